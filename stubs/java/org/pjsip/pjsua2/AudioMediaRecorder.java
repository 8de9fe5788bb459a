/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a recorder port. createRecorder starts a 16 kHz 16-bit mono WAV file; delete() ends it with one
 * sample per tick of the recorded time and writes the sizes into its header. No sound reaches
 * this machine's bridge, so the samples are silence.
 */
package org.pjsip.pjsua2;

import java.io.RandomAccessFile;

public class AudioMediaRecorder extends AudioMedia {
    private static final int SAMPLE_RATE = 16000;
    private RandomAccessFile file;
    private long startNanos;

    public AudioMediaRecorder() {
    }

    public synchronized void createRecorder(String file_name) throws Exception {
        if (file != null)
            throw new Exception("Object already exists (PJ_EEXISTS)");
        file = new RandomAccessFile(file_name, "rw");
        file.setLength(0);
        writeHeader(0);
        startNanos = System.nanoTime();
        addPort();
        Endpoint.log("recording to " + file_name);
    }

    public synchronized void delete() {
        removePort();
        if (file == null)
            return;
        try {
            long samples = (System.nanoTime() - startNanos) / 1000000L * SAMPLE_RATE / 1000L;
            byte[] silence = new byte[8192];
            for (long left = samples * 2; left > 0; left -= silence.length)
                file.write(silence, 0, (int) Math.min(silence.length, left));
            writeHeader(samples * 2);
            file.close();
            Endpoint.log("recording ended, " + samples + " samples");
        } catch (Exception e) {
            Endpoint.log("recording failed: " + e);
        }
        file = null;
    }

    private void writeHeader(long dataBytes) throws Exception {
        file.seek(0);
        file.writeBytes("RIFF");
        writeInt(36 + dataBytes);
        file.writeBytes("WAVEfmt ");
        writeInt(16);
        writeShort(1);
        writeShort(1);
        writeInt(SAMPLE_RATE);
        writeInt(SAMPLE_RATE * 2);
        writeShort(2);
        writeShort(16);
        file.writeBytes("data");
        writeInt(dataBytes);
    }

    private void writeInt(long value) throws Exception {
        for (int i = 0; i < 4; i++)
            file.write((int) (value >> (8 * i)) & 0xff);
    }

    private void writeShort(int value) throws Exception {
        file.write(value & 0xff);
        file.write((value >> 8) & 0xff);
    }
}
