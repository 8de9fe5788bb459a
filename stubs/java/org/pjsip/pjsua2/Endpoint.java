/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the library. libCreate starts the stack's worker, one thread on which every callback runs, as
 * the real stack's worker does; libDestroy ends the calls and the registrations and stops it.
 */
package org.pjsip.pjsua2;

import android.util.Log;

import java.io.FileWriter;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Endpoint {
    private static final String TAG = "pjsua2";
    private static ScheduledThreadPoolExecutor worker;
    private static String logFile = "";
    static long sipPort = 5060;

    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();

    public void libCreate() throws Exception {
        synchronized (Endpoint.class) {
            if (worker != null)
                throw new Exception("Object already exists (PJ_EEXISTS)");
            worker = new ScheduledThreadPoolExecutor(1, r -> {
                Thread thread = new Thread(r, "pjsua2-worker");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    public void libInit(EpConfig prm) throws Exception {
        logFile = prm.logConfig.filename;
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        sipPort = cfg.port;
        log("SIP transport " + type + " on port " + sipPort);
        return 0;
    }

    public void libStart() throws Exception {
        AudDevManager.soundDevice.addPort();
        log("library started");
    }

    public void libDestroy() throws Exception {
        Switch.shutdown();
        AudioMedia.clearBridge();
        synchronized (Endpoint.class) {
            if (worker != null)
                worker.shutdownNow();
            worker = null;
        }
        log("library destroyed");
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }

    /** Runs the task on the worker after the delay, as a network event would arrive. */
    static void post(Runnable task, long delayMillis) {
        synchronized (Endpoint.class) {
            if (worker == null) {
                log("library not running, event dropped");
                return;
            }
            worker.schedule(() -> {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e(TAG, "callback failed", t);
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /** True when the worker has no task queued or running. */
    static boolean idle() {
        synchronized (Endpoint.class) {
            return worker == null || (worker.getQueue().isEmpty() && worker.getActiveCount() == 0);
        }
    }

    static void log(String line) {
        Log.i(TAG, line);
        if (logFile == null || logFile.isEmpty())
            return;
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + logFile, e);
        }
    }
}
