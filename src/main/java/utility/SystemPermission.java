/*
 * Tracks and requests the dialer's runtime permissions for contacts, microphone, SMS, external
 * storage and drawing over other apps. A lazily created shared instance fills static granted flags
 * from the platform when it is built, and checkPermissions asks for all five at once with request
 * code 100. The per-permission request methods read those static flags to pick one of two dialogs:
 * an explanation whose OK button starts the system request, or a denied notice whose button opens
 * the app's settings page. Every dialog path casts the supplied context, or a fragment's context,
 * to Activity, so it must be an Activity.
 */
package utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

public class SystemPermission {
    /**
     * Single shared instance returned by newInstance; the constructor also assigns it, so a direct
     * new call replaces the shared one.
     */
    private static SystemPermission systemPermission;
    /**
     * Granted flags: set to true by checkAllPermission when the platform reports the permission
     * held; nothing in this class sets them back to false.
     */
    public static boolean PERMISSION_GRANTED_CONTACT;
    public static boolean PERMISSION_GRANTED_AUDIO;
    public static boolean PERMISSION_GRANTED_SMS;
    public static boolean PERMISSION_GRANTED_READ_EXTERNAL_STORAGE;
    public static boolean PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW;

    /**
     * Companion flags read by the request methods to choose the settings dialog over the
     * explanation dialog; checkAllPermission clears each one when its permission is granted.
     */
    public static boolean PERMISSION_NAA_DENY_CONTACT;
    public static boolean PERMISSION_NAA_DENY_AUDIO;
    public static boolean PERMISSION_NAA_DENY_SMS;
    public static boolean PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE;
    public static boolean PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW;

    private String TAG = SystemPermission.class.getSimpleName();

    /**
     * Order matters: index 0 contacts, 1 audio, 2 SMS, 3 storage, 4 overlay, and every check and
     * request below picks its permission by that index.
     */
    private static final String[] PERMISSIONS_REQUIRED = { Manifest.permission.READ_CONTACTS,Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_SMS , Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Registers itself as the shared instance before filling the static flags, so the flags
     * reflect the platform state at creation time.
     */
    public SystemPermission(Context context){
            systemPermission=this;
            checkAllPermission(context);
    }

    // Marks granted permissions; external storage is not needed for the overall result
    private boolean checkAllPermission(Context context){

        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[0]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_CONTACT =true;
            PERMISSION_NAA_DENY_CONTACT =false;
        }
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[1]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_AUDIO =true;
            PERMISSION_NAA_DENY_AUDIO=false;
        }
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[2]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_SMS =true;
            PERMISSION_NAA_DENY_SMS=false;
        }
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[3]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_READ_EXTERNAL_STORAGE =true;
            PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE =false;
        }
        // Goes through the helper so the API-level split for the overlay permission applies here
        // as well.
        if(checkSystemAlertPermission(context)){
            PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW =true;
            PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW =false;
        }

        // Example: contacts, SMS and audio granted but overlay off gives false, which makes
        // checkPermissions show its dialog.
        if(PERMISSION_GRANTED_CONTACT && PERMISSION_GRANTED_SMS && PERMISSION_GRANTED_AUDIO && PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW )
        {
            return true;
        }

        return false;
    }
    /**
     * Lazy accessor: the context is used only on the first call, to build the instance and fill
     * the flags; later calls return the same object without rechecking.
     */
    public static SystemPermission newInstance(Context context){

        if(systemPermission==null){
            systemPermission=new SystemPermission(context);
        }
        return systemPermission;
    }


    /**
     * Unlike checkAllPermission, these check methods query the platform on each call and leave the
     * static flags untouched.
     */
    public boolean checkContactPermission(Context context){

        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[0]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;

    }
    public boolean checkAudioPermission(Context context){

        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[1]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;

    }
    public boolean checkSMSPermission(Context context){
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[2]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }
    public boolean checkExternalStoragePermission(Context context){
        AndroidLogger.log(1,TAG,"checkExternalStoragePermission executed!");
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[3]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }
    /**
     * Returns the live overlay state without updating PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW.
     */
    public boolean checkSystemAlertPermission(Context context){
        // Display over other apps is granted in the system settings from API 23, not at run time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(context);
        // Below API 23 falls back to the ordinary permission check on index 4.
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[4]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }
    /**
     * Asks for all permissions together; the caller's Activity receives the outcome for request
     * code 100 in its permission result callback.
     */
    public void checkPermissions(Context context){

        if(!checkAllPermission(context)){

            // Starts true so the result stays true only if every permission wants a rationale; the
            // first false one ends the loop and selects the second message.
            boolean permissionRationale =true;
            for(String permission : PERMISSIONS_REQUIRED){
                permissionRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,permission);
                if(permissionRationale == false){
                    break;
                }
            }

            String dialogMsg;
            if(permissionRationale){
                dialogMsg = "Dialer needs some permissions to run this APP!";
            }else{
                dialogMsg = "Dialer needs some permissions to run this APP, please grant them ";
            }


            // Skipped on a finishing Activity so no dialog is attached to a window that is going
            // away.
            if(!((Activity) context).isFinishing()) {
                // Not cancelable, so the user can only leave by pressing OK, which requests every
                // entry in PERMISSIONS_REQUIRED at once.
                new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage(dialogMsg)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> androidx.core.app.ActivityCompat.requestPermissions((Activity) context,PERMISSIONS_REQUIRED,100))
                        .create()
                        .show();
            }


        }else{
            // Reached only when checkAllPermission returns true.
            Toast.makeText(context,"You've granted all required permissions!",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Activity overload: the request result goes to that Activity under code 101.
     */
    public void requestForContactPermissions(Context context){
       processContactPermissionRequest(context,null,false);
    }
    /**
     * Fragment overload: requesting through the fragment routes the result for code 101 to the
     * fragment's own callback.
     */
    public void requestForContactPermissions(Fragment fragmentinstance){
        processContactPermissionRequest(null,fragmentinstance,true);
    }

    /**
     * Picks a dialog from the static flags: not granted and not NAA-denied shows the explanation,
     * NAA-denied shows the settings notice, and granted without NAA-deny shows nothing; e.g.
     * GRANTED true, NAA_DENY false enters the else branch and returns at its first check.
     */
    private void processContactPermissionRequest(Context context,Fragment fragment,boolean isFragment){
        AlertDialog.Builder dialogBuilder;
        if(isFragment){
            // A fragment with no context gives null here, which the null checks below turn into an
            // early return.
            context = fragment.getContext();
        }


        if(!PERMISSION_GRANTED_CONTACT && !PERMISSION_NAA_DENY_CONTACT)
            {
                if(context == null || ((Activity) context).isFinishing())
                {
                    return;
                }

                // The lambda needs an effectively final copy because context may be reassigned
                // above.
                Context dialogContext = context;
                dialogBuilder = new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage("Dialer needs Contact permissions to get the contact number,name,picture please grant it")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            if(isFragment){
                                fragment.requestPermissions(new String[]{PERMISSIONS_REQUIRED[0]}, 101);
                            }else {
                                androidx.core.app.ActivityCompat.requestPermissions((Activity) dialogContext, new String[]{PERMISSIONS_REQUIRED[0]}, 101);
                            }
                        });
        }else {
            // Covers the granted case and a null or finishing context; only an NAA-denied contact
            // permission with a live Activity continues.
            if(!PERMISSION_NAA_DENY_CONTACT || context == null || ((Activity) context).isFinishing())
            {
                return;
            }

            Context dialogContext = context;
            dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("App Permission Denied")
                    .setMessage("Dialer doesn't have access to your Contact\n   *We need to access contact name and images to show you \n   *To access contact number to make call\nHere's how to allow permission to access your Contact\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Contact")
                    .setCancelable(true)
                    .setPositiveButton("Go To Settings", (dialog, which) -> {
                        // Opens the system details page for this package, where the user can
                        // switch the permission on by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",dialogContext.getPackageName(),null);
                        intent.setData(uri);
                        dialogContext.startActivity(intent);
                    });
        }

        // Every path reaching here has assigned dialogBuilder; the others have returned.
        dialogBuilder.create().show();

    }

    public void requestForAudioPermissions(Context context){
       processAudioPermissionRequest(context,null,false);
    }

    public void requestForAudioPermissions(Fragment fragmentinstance){
        processAudioPermissionRequest(null,fragmentinstance,true);
    }
    /**
     * Same decision as the contact flow, written as if/else-if with the dialog shown inside each
     * branch, so a granted permission or a missing Activity simply falls through to the end log.
     */
    private void processAudioPermissionRequest(Context context,Fragment fragment,boolean isFragment){
        AlertDialog.Builder dialogBuilder;
        if(isFragment){
            context = fragment.getContext();
        }
        AndroidLogger.log(1,TAG,"requestForAudioPermissions starts!!");
        if( !PERMISSION_GRANTED_AUDIO && !PERMISSION_NAA_DENY_AUDIO ){
            if(context != null && !((Activity) context).isFinishing()){
                // Effectively final copy for the lambda, since context may have been reassigned
                // from the fragment.
                Context contextFinal = context;
                dialogBuilder = new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage("Dialer needs permission to access microphone to make call so please allow it!")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) ->{
                                    if(isFragment)
                                    {
                                        // Request code 103 identifies the microphone request in
                                        // the result callback.
                                        fragment.requestPermissions(new String[]{PERMISSIONS_REQUIRED[1]},103);
                                    }else {
                                        androidx.core.app.ActivityCompat.requestPermissions((Activity) contextFinal, new String[]{PERMISSIONS_REQUIRED[1]}, 103);
                                    }
                                }
                        );
                dialogBuilder.create().show();
            }
        }else if(PERMISSION_NAA_DENY_AUDIO && context != null && !((Activity) context).isFinishing()){
            Context contextFinal = context;
            dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("App Permission Denied")
                    .setMessage("Dialer doesn't have access to your Microphone\n   *Dialer should capture your voice to make call so turn  it on\nHere's how to turn on your Microphone\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Microphone")
                    .setCancelable(true)
                    .setPositiveButton("Go To Settings", (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",contextFinal.getPackageName(),null);
                        intent.setData(uri);
                                contextFinal.startActivity(intent);
                            });
            dialogBuilder.create().show();
        }
        AndroidLogger.log(Log.WARN,TAG,"requestForAudioPermissions ends!!");
    }

    /**
     * Activity-only SMS flow with request code 102; the context is cast without a null check, so
     * it must be a non-null Activity.
     */
    public void requestForSMSPermissions(Context context){
        AlertDialog.Builder dialogBuilder;
        if(!PERMISSION_GRANTED_SMS && !PERMISSION_NAA_DENY_SMS){
            if(((Activity) context).isFinishing())
            {
                return;
            }

            dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("Permissions Required")
                    .setMessage("We need SMS permissions to automatically read SMS , please grant it!")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> androidx.core.app.ActivityCompat.requestPermissions((Activity) context,new String[]{PERMISSIONS_REQUIRED[2]},102));
        }else {
            // Granted without NAA-deny returns here with no dialog.
            if(!PERMISSION_NAA_DENY_SMS || ((Activity) context).isFinishing()){
                return;
            }


            dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("App Permission Denied")
                    .setMessage("Dialer doesn't have access to your SMS Record\n   *We need to automatically read SMS so turn on it\nHere's how to turn on your SMS\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch SMS")
                    .setCancelable(true)
                    .setPositiveButton("Go To Settings", (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",context.getPackageName(),null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    });
        }
        dialogBuilder.create().show();
    }

    /**
     * Same two-dialog pattern for storage with request code 104; the context must be a non-null
     * Activity.
     */
    public void requestForExternalStoragePermission(Context context){
        AndroidLogger.log(Log.WARN,TAG,"requestForExternalStoragePermission executed");
        AlertDialog.Builder dialogBuilder;
        if(!PERMISSION_GRANTED_READ_EXTERNAL_STORAGE && !PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE){
            if(((Activity) context).isFinishing())
            {
                return;
            }

            dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("Permissions Required")
                    .setMessage("Allow Dialer\b to access your ringtone files on your devices and its SD Cards")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> androidx.core.app.ActivityCompat.requestPermissions((Activity) context,new String[]{PERMISSIONS_REQUIRED[3]},104));
        }else {
            // Granted without NAA-deny returns here with no dialog.
            if(!PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE || ((Activity) context).isFinishing()){
                return;
            }

            dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("App Permission Denied")
                    .setMessage("Dialer doesn't have access to your External storage\n   *We should read your SDcard for default ringtone present in external storage\nHere's how to turn on your Storage\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Storage")
                    .setCancelable(true)
                    .setPositiveButton("Go To Settings", (dialog, which) -> {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",context.getPackageName(),null);
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                });
        }

        dialogBuilder.create().show();
    }


    /**
     * Overlay access is not requested through requestPermissions, so both dialogs send the user to
     * the overlay settings screen and no request code is used.
     */
    public void requestForSystemAlertPermission(Context context){
        AlertDialog.Builder dialogBuilder;

        if(!PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW && !PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW){
            AndroidLogger.log(Log.WARN,TAG,"entered into PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW false case");
            // As in the other request methods, no dialog is shown on a finishing activity.
            if(!((Activity) context).isFinishing())
            {
                AndroidLogger.log(Log.WARN,TAG,"entered into activity not finishing");
            }
            else
            {
                return;
            }

             dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("Permissions Required")
                    .setMessage("Enable Display over others\b to receive incoming call")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        // Below API 23 the OK button only dismisses the dialog, as the overlay
                        // settings action exists from that level.
                        if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.M)) {
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
                            ((Activity) context).startActivity(intent);
                        }
                            });
        }else{
            // Granted without NAA-deny, or a finishing Activity, ends the method with no dialog.
            if(!PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW || ((Activity) context).isFinishing()){
                return;
            }
              dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle("App Permission Denied")
                    .setMessage("Dialer app doesn't have access to display over other apps\n   *To recieve incoming call when app is in background follow the below steps\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Display over apps")
                    .setCancelable(true)
                    .setPositiveButton("Go To Settings", (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        // Uri.fromParts with a null fragment gives the same package: URI as the
                        // parse call in the first branch.
                        Uri uri = Uri.fromParts("package",context.getPackageName(),null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    });
        }

        dialogBuilder.create().show();
    }

    public void requestSystemAlertPermission(){

    }


}
