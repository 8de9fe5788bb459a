/*
 * Hosts the dialer's main screen: four footer image buttons each swap one fragment into the
 * rootLayout container and repaint all four icons, so the active tab shows its coloured drawable
 * and the rest show grey ones. onCreate picks the first fragment, which is call history when the
 * launching intent carries the missed-call extra and the dial pad otherwise. onResume registers a
 * connectivity receiver and sends the user back to MainActivity when OpcodePresenter's flag is
 * false or InitializePjsipStack's account is null; onPause unregisters that receiver. The contact
 * tab opens the system phone picker once contact permission is held. onActivityResult turns a
 * picked contact, or a 3099 result, into a "number" argument for a new CallDialClass fragment.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLogs;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyAccount;

import java.util.Arrays;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

/**
 * The public tab methods take a View, which is the signature Android needs for layout onClick
 * handlers; none of them reads that argument.
 */
public class RootFunction extends AppCompatActivity
{

    /**
     * Request code passed to startActivityForResult in moveToContactBook and matched again in
     * onActivityResult; it has to stay different from 3099, the other code handled there.
     */
    private final int PICK_CONTACT = 1;
    private String TAG = RootFunction.class.getSimpleName();
    /**
     * Only the tab methods and onCreate write this field; the two result paths in onActivityResult
     * build a local variable with the same name, so this field keeps the previous tab's fragment.
     */
    private Fragment selectedFragment;
    private ImageButton callHistoryButton,callContactButton,dialPadButton,settingsButton;
    private ImageResize imageResize;
    /**
     * Stays false unless DialerProperties.SHOW_PACKAGES was set when onCreate ran. It chooses
     * MyAccountClass or SettingsClass for the fourth tab and decides which icon pair that button
     * uses.
     */
    private boolean showAccount;
    /**
     * onResume replaces this with a new instance before registering it, so onPause always
     * unregisters the instance registered by the most recent onResume.
     */
    private NetworkChangeReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Any exception during setup, including one from super.onCreate or setContentView, is
        // caught and only logged, and every step after the failing one is skipped.
        try
        {
            AndroidLogger.log(Log.WARN, TAG,"Starting root function's onCreate!!"+OpcodePresenter.recievedOpcodeDetails);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_root_functionality);
            receiver = new NetworkChangeReceiver();

            // The four buttons are looked up inside the footer view rather than across the whole
            // activity layout.
            View footerView=findViewById(R.id.footer_view);
            imageResize=new ImageResize(getApplicationContext());
            callHistoryButton=footerView.findViewById(R.id.call_history_button);
            callContactButton=footerView.findViewById(R.id.call_contact_button);
            dialPadButton=footerView.findViewById(R.id.dialpad_button);
            settingsButton=footerView.findViewById(R.id.setting_button);

            // The preferences file name comes from a string resource, so every reader of this flag
            // has to use the same resource to see the same file.
            SharedPreferences prefs=getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
                if(DialerProperties.SHOW_PACKAGES)
                    showAccount=prefs.getBoolean(getApplicationContext().getResources().getString(R.string.show_my_account), false);

            // These starting icons mark the dial pad as active; when the missed-call branch runs,
            // moveToCallHistory repaints them straight away.
            imageResize.setImage(callHistoryButton,R.drawable.calllog_grey);
            imageResize.setImage(callContactButton,R.drawable.contacts_grey);
            imageResize.setImage(dialPadButton,R.drawable.dialpad);
            if(showAccount)
                imageResize.setImage(settingsButton,R.drawable.my_account_gray);
            else
                imageResize.setImage(settingsButton,R.drawable.settings_grey);
            selectedFragment=null;
            // Only the presence of the extra matters here; its value is never read.
            if(getIntent().hasExtra(getResources().getString(R.string.show_missed_call)))
            {
                AndroidLogger.log(Log.WARN, TAG,"Showing missed call from pending intent!!");
                moveToCallHistory(callHistoryButton);
            }
            else
            {
                AndroidLogger.log(Log.WARN, TAG,"Booting from normal flow!!");
                selectedFragment=CallDialClass.newInstance();
                // replace removes whatever fragment sits in rootLayout, and without addToBackStack
                // the swap leaves no back stack entry.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rootLayout,selectedFragment);
                transaction.commit();
            }
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG,"Exception while calling on create in rootFunction!!");
        }
    }

    /**
     * Restarts the flow when either condition holds: with the flag true but the account null, for
     * example, the user is still sent to MainActivity. FLAG_ACTIVITY_CLEAR_TOP clears activities
     * above an existing MainActivity in the task, and finish() closes this screen so that back
     * does not return to it.
     */
    public void checkOpcodeDetails()
    {
        if(!OpcodePresenter.recievedOpcodeDetails||InitializePjsipStack.account==null)
        {
            MyAccount account = InitializePjsipStack.account;
            AndroidLogger.log(Log.WARN, TAG, "account is null onresume");
            AndroidLogger.log(1, TAG, "account and opcode details is null.we guess catch cleared.so start work flow again;-)");
            AndroidLogger.log(1, TAG, "account and opcode details is null. OpcodePresenter.receivedOpcodeDetails = " + OpcodePresenter.recievedOpcodeDetails);
            AndroidLogger.log(1, TAG, "account and opcode details is null. InitializePjsipStack.account==null is " + (InitializePjsipStack.account == null));
            Intent intent = new Intent(RootFunction.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Shows CallLogs and colours only the call history icon. Any exception is caught and logged,
     * which can leave the fragment swapped but the icons unchanged.
     */
    public void moveToCallHistory(View view)
    {
        try
        {
            selectedFragment=null;
            selectedFragment=CallLogs.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rootLayout, selectedFragment);
            transaction.commit();

            imageResize.setImage(callHistoryButton,R.drawable.calllog);
            imageResize.setImage(callContactButton,R.drawable.contacts_grey);
            imageResize.setImage(dialPadButton,R.drawable.dialpad_grey);
            if(showAccount)
                imageResize.setImage(settingsButton,R.drawable.my_account_gray);
            else
                imageResize.setImage(settingsButton,R.drawable.settings_grey);
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG, "Exception while trying to call history method");
        }

    }
    /**
     * Changes neither the fragment nor the icons. When permission is missing it only asks for it,
     * and the grant branch in onRequestPermissionsResult just shows a toast, so the picker opens
     * only on a later tap.
     */
    public void moveToContactBook(View view)
    {
        if (SystemPermission.newInstance(RootFunction.this).checkContactPermission(RootFunction.this))
        {
            // Picking from Phone.CONTENT_URI returns the URI of a single phone row, so
            // onActivityResult can read its NUMBER column directly.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(contactPickerIntent, PICK_CONTACT);
        }
        else
        {
            SystemPermission.newInstance(RootFunction.this).requestForContactPermissions(RootFunction.this);
        }
    }
    /**
     * Gives the same fragment and icon state as the normal onCreate path.
     */
    public void moveToDialPadPage(View view)
    {

        try
        {
            selectedFragment=null;
            selectedFragment=CallDialClass.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rootLayout, selectedFragment);
            transaction.commit();

            imageResize.setImage(callHistoryButton,R.drawable.calllog_grey);
            imageResize.setImage(callContactButton,R.drawable.contacts_grey);
            imageResize.setImage(dialPadButton,R.drawable.dialpad);
            if(showAccount)
                imageResize.setImage(settingsButton,R.drawable.my_account_gray);
            else
                imageResize.setImage(settingsButton,R.drawable.settings_grey);
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG, "Exception while trying to set moveToDialPadPage", e);
        }
    }
    /**
     * Unlike the other tab methods this one has no try/catch, so an exception here propagates to
     * the caller.
     */
    public void moveToSettingPage(View view)
    {
        selectedFragment=null;
        AndroidLogger.log(Log.WARN, TAG, "show account " + showAccount);
        if(showAccount)
        {
            AndroidLogger.log(Log.WARN, TAG, "show account " + showAccount);
            selectedFragment=MyAccountClass.newInstance();
        }
        else
            selectedFragment=SettingsClass.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, selectedFragment);
        transaction.commit();
        imageResize.setImage(callHistoryButton,R.drawable.calllog_grey);
        imageResize.setImage(callContactButton,R.drawable.contacts_grey);
        imageResize.setImage(dialPadButton,R.drawable.dialpad_grey);
        if(showAccount)
            imageResize.setImage(settingsButton,R.drawable.my_account_blue);
        else
        imageResize.setImage(settingsButton,R.drawable.settings);
    }
    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key never pops the entries the result paths push and
        // never finishes the activity by itself; what happens next is left to AlertClass with the
        // argument 4.
        AlertClass.alertMethod(RootFunction.this,"Do you want to close?","Confirm",4);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
        AndroidLogger.log(1, TAG, "Contact::Started");
        switch (reqCode)
        {
            case PICK_CONTACT:
                if(resultCode== Activity.RESULT_OK)
                {
                    try
                    {
                        // If data is null this line throws, and the catch below only prints the
                        // stack trace, so the icon reset is skipped as well.
                        Uri contactData = data.getData();
                        if(contactData!=null)
                        {
                            Cursor contactCursor = getContentResolver().query(contactData,null,null,null,null);
                            if (contactCursor != null)
                            {
                                // The return value is ignored, so an empty cursor makes getString
                                // throw; the finally still closes the cursor and the outer catch
                                // prints the trace.
                                contactCursor.moveToNext();
                                String number;
                                try {
                                    number = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                } finally {
                                    contactCursor.close();
                                }

                                // Strip spaces, brackets, dashes, '*' and '+' from the picked number
                                number = number.replaceAll("\\s","").replaceAll("\\(","").replaceAll("\\)","").replaceAll("-","").replaceAll("\\*","").replaceAll("\\+","");
                                // For example, a picked "+1 (555) 123-4567" reaches the bundle as
                                // "15551234567".
                                Bundle args=new Bundle();
                                args.putString("number",number);
                                Fragment selectedFragment=new CallDialClass();
                                selectedFragment.setArguments(args);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.rootLayout,selectedFragment);
                                // Only the two result paths call addToBackStack(null); the tab methods do not.
                                transaction.addToBackStack(null);
                                transaction.commit();

                                AndroidLogger.log(Log.DEBUG, TAG, "Contact Number from PhoneBook: " + number);
                            }
                        }
                        // Runs even when contactData or the cursor was null, so the dial pad icon
                        // is marked active although no fragment was swapped in.
                        imageResize.setImage(callHistoryButton,R.drawable.calllog_grey);
                        imageResize.setImage(callContactButton,R.drawable.contacts_grey);
                        imageResize.setImage(dialPadButton,R.drawable.dialpad);
                        if(showAccount)
                            imageResize.setImage(settingsButton,R.drawable.my_account_gray);
                        else
                            imageResize.setImage(settingsButton,R.drawable.settings_grey);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            // This branch has no try/catch, so a null data intent throws out of onActivityResult.
            case 3099: {
                if(resultCode== Activity.RESULT_OK)
                {
                    // When the extra is absent this is null, and the bundle then holds null under
                    // "number".
                    String number = data.getStringExtra("number");
                    Bundle args=new Bundle();
                    args.putString("number",number);
                    Fragment selectedFragment=new CallDialClass();
                    selectedFragment.setArguments(args);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.rootLayout,selectedFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    imageResize.setImage(callHistoryButton,R.drawable.calllog_grey);
                    imageResize.setImage(callContactButton,R.drawable.contacts_grey);
                    imageResize.setImage(dialPadButton,R.drawable.dialpad);
                    if(showAccount)
                        imageResize.setImage(settingsButton,R.drawable.my_account_gray);
                    else
                        imageResize.setImage(settingsButton,R.drawable.settings_grey);

                }
            }

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AndroidLogger.log(Log.WARN, TAG, "Checking Wifi or Mobile data start:activity pause");
        // Pairs with the registerReceiver call in onResume; each pause undoes the registration
        // made by the preceding resume.
        unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            AndroidLogger.log(Log.DEBUG, TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
            AndroidLogger.log(Log.DEBUG, TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
            AndroidLogger.log(Log.DEBUG, TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));

            switch (requestCode)
            {
                case 103:
                    AndroidLogger.log(Log.DEBUG, TAG, "AUDIO_REQUEST_PERMISSIONS result!!");
                    // An empty grantResults array makes this index throw; the outer catch logs it
                    // and no toast or flag change happens.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        Toast.makeText(this, "Permission granted to access mic " + TAG, Toast.LENGTH_SHORT).show();
                    }
                    else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                    {
                        boolean showRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                        // When showRationale is false after a denial, the static flag is set. Nothing in
                        // this class ever clears it again.
                        if (!showRationale)
                        {
                            SystemPermission.PERMISSION_NAA_DENY_AUDIO = true;
                        }
                        Toast.makeText(this, "Permission denied to access mic " + TAG, Toast.LENGTH_SHORT).show();
                    }
                    break;


                // The log names this case as the contact permission result; it changes only
                // SystemPermission's contact flag, not the audio one.
                case 101:
                    AndroidLogger.log(Log.DEBUG, TAG, "CONTACT_REQUEST_PERMISSIONS result!!");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        Toast.makeText(this, "Permission granted to access contact details " + TAG, Toast.LENGTH_SHORT).show();
                    }
                    else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                    {
                        // Same rule as the audio case: a false showRationale sets the contact
                        // flag, and it stays set for the rest of the process.
                        boolean showRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                        if (!showRationale)
                            SystemPermission.PERMISSION_NAA_DENY_CONTACT = true;
                        Toast.makeText(this, "Permission denied to access contact details " + TAG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG, "Incoming Activity onRequestPermissionsResult", e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        receiver = new NetworkChangeReceiver();
        // The receiver is registered by the connectivity-change action string, and a new instance
        // is created on every resume.
        registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // The check runs after registration, so if it calls finish() the normal onPause that
        // follows still finds a registered receiver to unregister.
        checkOpcodeDetails();
    }
}
