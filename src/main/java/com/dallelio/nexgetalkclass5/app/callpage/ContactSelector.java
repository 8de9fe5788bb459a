/*
 * Lets the user type a number or pick a phone contact, and returns the number with RESULT_OK. Both
 * ways end in sendCallee, which sets the result and finishes. onCreate stores this activity in
 * CallActivity's static callDisconnectListener, and closeContactSelectorActivity finishes it when
 * CallActivity calls it. onDestroy clears that reference only if it still points here, so a later
 * selector's registration is kept. Backing out without choosing sets no result, so the caller gets
 * Android's default RESULT_CANCELED.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

/**
 * Picks the number for a second call or a transfer: typed in, or chosen from the contacts. The
 * number goes back to CallActivity under "Callee Name". It closes by itself when the call ends.
 */
public class ContactSelector extends Activity implements CallDisconnectListener {

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private final int PICK_CONTACT = 1;
    private String TAG = ContactSelector.class.getSimpleName();
    private EditText calleeNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_selector);
            calleeNumber = findViewById(R.id.callee_number);
            CallActivity.callDisconnectListener = this;
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ContactSelector onCreate", e);
        }
    }

    public void pickFromContacts(View view) {
        // The picker browses phone rows, so the returned URI points at one number, and the NUMBER
        // column can be read from it.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    public void selectCallee(View view) {
        // Trimmed before the empty check, so a number of only spaces shows the toast and the
        // screen stays open.
        String number = calleeNumber.getText().toString().trim();
        if (number.equals("")) {
            Toast.makeText(this, R.string.enter_callee_number, Toast.LENGTH_SHORT).show();
            return;
        }
        sendCallee(number);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, is ignored and leaves this screen open for
        // another try.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri contactData = data.getData();
                Cursor contactCursor = getContentResolver().query(contactData, null, null, null, null);
                if (contactCursor != null) {
                    // An empty cursor sends nothing back.
                    if (contactCursor.moveToFirst()) {
                        String number = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces, brackets, dashes, '*' and '+' are dropped, as on the dial pad.
                        number = number.replaceAll("\\s", "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "").replaceAll("\\*", "").replaceAll("\\+", "");
                        // For example, "+1 (234) 567-89" has become "123456789" by this point.
                        AndroidLogger.log(5, TAG, "Contact number picked: " + number);
                        sendCallee(number);
                    }
                    contactCursor.close();
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "ContactSelector onActivityResult", e);
            }
        }
    }

    private void sendCallee(String number) {
        Intent result = new Intent();
        result.putExtra("Callee Name", number);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void closeContactSelectorActivity() {
        AndroidLogger.log(5, TAG, "Call ended, closing contact selector!!");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Another selector may have registered since; its reference must not be cleared here.
        if (CallActivity.callDisconnectListener == this) {
            CallActivity.callDisconnectListener = null;
        }
        super.onDestroy();
    }
}
