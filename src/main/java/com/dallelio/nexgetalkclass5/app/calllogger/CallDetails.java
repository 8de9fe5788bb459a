/*
 * Shows the call history for one phone number. onCreate reads the number and name from the
 * launching intent. setCallLogDetails then loads that number's records from DatabaseHelper into a
 * list shared with CallDetailsAdapter and attaches a left-swipe controller. Swiping a row calls
 * back into removeItem, which deletes the database record and the list entry at the same index.
 * Tapping a row returns the number to the caller through passingData, and the adapter calls
 * callLogIsEmpty to close the screen once no records remain.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.voicemail.LineDividerItemDecoration;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

public class CallDetails extends AppCompatActivity implements InfoClickListener, CallDetailsListener {
    /**
     * Backing list handed to the adapter by reference; removeItem changes it in place, so an index
     * here is the same row index in the adapter.
     */
    private ArrayList<CallDetailRecords> callDetailRecords;
    private CallDetailsAdapter callDetailsAdapter;
    private String TAG = CallDetails.class.getSimpleName();
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Both are set from the launching intent in onCreate; getContactPic later overwrites name with
     * the name from the contact book lookup.
     */
    private String number, name;
    private DatabaseHelper db;
    private ImageView contactpic;
    private SystemPermission systemPermission;

    //Used to change the status bar color.
    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21, so on older devices the method does nothing
        // and the theme's bar color stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar color is only drawn when the window draws system bar backgrounds and
            // is not translucent, so both flags are changed before the color is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * Needs number set and contactpic found, which setCallLogDetails does before calling it; it
     * also sets name, which the header shows afterwards.
     */
    private void getContactPic() {
        ContactInfo contactInfo=ContactInfoHelper.getInstance().getContactDetails(this,number);
        name=contactInfo.getName();
        String sImageUri=contactInfo.getPhotoUri();

        // The string "noPhotoURI" marks a contact without a photo; in that case a round badge is
        // built from the upper-cased first letter of the name on a random material color.
        if(sImageUri.equals("noPhotoURI"))
        {
            AndroidLogger.log(3, TAG,"stored contact without image Image is NUll");
            String firstLetter = name.substring(0,1);
            String text =""+ firstLetter;
            text = text.toUpperCase();
            TextDrawable drawable = TextDrawable.builder().buildRound(text, generator.getRandomColor());
            // The bundled unknown_contact drawable is used only when the badge has no size;
            // getDrawable(int) needs API 21, so below that the view keeps its current image.
            if(drawable.getIntrinsicHeight() > 0 || drawable.getIntrinsicWidth() > 0)
            {
                contactpic.setImageDrawable(drawable);
            }
            else
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    contactpic.setImageDrawable(getDrawable(R.drawable.unknown_contact));
                }
            }
        }
        else
        {
            Uri imageUri= Uri.parse(sImageUri);
            AndroidLogger.log(5, TAG,"Image path "+imageUri);
            Bitmap thumbnail= null;
            try {

                // The photo stream is only opened while contact permission is held; otherwise
                // thumbnail stays null and the letter badge below is shown.
                if (systemPermission.checkContactPermission(this))
                {
                    InputStream photoStream = getContentResolver().openInputStream(imageUri);
                    thumbnail = BitmapFactory.decodeStream(photoStream);
                    photoStream.close();
                    AndroidLogger.log(5,TAG,"Permission granted");
                }
                else
                {
                    thumbnail = null;
                    AndroidLogger.log(5,TAG,"Permission denied");
                }
                AndroidLogger.log(3, TAG,"bitmap 1:"+thumbnail);
            } catch (FileNotFoundException e) {
                AndroidLogger.log(3, TAG,"bitmap 2:"+thumbnail);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                AndroidLogger.log(3, TAG,"bitmap 2:"+thumbnail);
                e.printStackTrace();
            }
            if(thumbnail!=null)
            {
                AndroidLogger.log(3, TAG,"bitmap 3:"+thumbnail);
                // The decoded photo is shown after ImageResize rounds its corners.
                Bitmap rounded =  ImageResize.getRoundedCornerBitmap(thumbnail, 100);
                contactpic.setImageBitmap(rounded);
            }
            else  if(thumbnail==null)
            {
                AndroidLogger.log(3, TAG,"stored contact without image:"+thumbnail);
                String firstLetter = name.substring(0,1);
                String text =""+ firstLetter;
                text = text.toUpperCase();

                TextDrawable drawable = TextDrawable.builder().buildRound(text, generator.getRandomColor());

                contactpic.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Must run after number is read from the intent, since the query and the header both use it;
     * the DatabaseHelper created here is kept in db for removeItem.
     */
    private void setCallLogDetails()
    {
        AndroidLogger.log(5,TAG,"CallLogs setCallLogDetails start");
        RecyclerView callDetailView = findViewById(R.id.moredetails_history_view_id);
        db = new DatabaseHelper(this);

        this.callDetailRecords = new ArrayList<>();


        callDetailView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        callDetailView.setItemAnimator(new DefaultItemAnimator());

        // Loads only the rows for this number; if none come back, the adapter calls callLogIsEmpty
        // when the RecyclerView asks for its item count, and the activity closes.
        this.callDetailRecords.addAll(db.getCallerInfo(number));
        AndroidLogger.log(3, TAG,"callDetailRecords count "+this.callDetailRecords.size());
        AndroidLogger.log(5,TAG,"CallLogs before calling CallDetailsAdapter");
        this.callDetailsAdapter = new CallDetailsAdapter(this.callDetailRecords, this, this);
        callDetailView.setAdapter(this.callDetailsAdapter);
        AndroidLogger.log(5,TAG,"CallLogs Afer called CallDetailsAdapter");
        // The controller holds this activity so a left swipe can call removeItem with the row's
        // adapter position.
        CallDetailsSwipeController swipeController = new CallDetailsSwipeController(this, this.callDetailsAdapter);
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(callDetailView);
        callDetailView.addItemDecoration(new LineDividerItemDecoration(this, LinearLayout.VERTICAL,15));

        TextView contactname=findViewById(R.id.contactname_details);
        TextView contactnumber=findViewById(R.id.more_details_contactnumber);
        contactpic=findViewById(R.id.more_details_contactpic);

        // getContactPic replaces name with the contact book name, so the header text is set only
        // after it returns.
        getContactPic();
        contactname.setText(name);
        contactnumber.setText(number);
        AndroidLogger.log(5,TAG,"CallLogs setCallLogDetails end");
    }

    @Override
    public void callLogIsEmpty() {
        // Called by the adapter whenever it reports zero items, for example after the last record
        // is swiped away, so the screen closes instead of showing an empty list.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidLogger.log(5,TAG,"CallLogs onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moredetails_history_item);

        systemPermission = new SystemPermission(this);
        changeNotificationBarColor();
        setButtonImages();

        Intent intent=getIntent();
        if(intent!=null)
        {
            number  = intent.getStringExtra("number");
            name  = intent.getStringExtra("name");
        }
        setCallLogDetails();
    }

    @Override
    public void passingData(String num) {
        // The tapped number travels back in the "number" extra with RESULT_OK; finish then
        // delivers it to whichever activity started this screen for a result.
        Intent resultIntent = new Intent(this, RootFunction.class);
        resultIntent.putExtra("number", num);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Reads the record's id before removing the entry, so the database delete and the list removal
     * hit the same row; an out-of-range position fails at get before anything is deleted, and the
     * exception is logged.
     */
    public void removeItem(int position)
    {
        try {
            CallDetailRecords details = this.callDetailRecords.get(position);
            db.deleteSingleRecord(details.getId());
            this.callDetailRecords.remove(position);
            this.callDetailsAdapter.notifyItemRemoved(position);
            this.callDetailsAdapter.notifyDataSetChanged();
        }catch (Exception e)
        {
            e.printStackTrace();
            AndroidLogger.error(3,TAG, "removeItem(int position)",e);
        }
    }

    /**
     * Colors the header, sets its title and makes the back arrow finish the activity; onCreate
     * calls it after setContentView so the header views exist.
     */
    public void setButtonImages()
    {
        ImageResize resize = new ImageResize(this);
        View headerView = findViewById(R.id.header);
        headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        TextView title = headerView.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.call_view_tile_hint));

        ImageView backButton=headerView.findViewById(R.id.back_button);
        resize.setImage(backButton,R.drawable.back_button_header,13);
        backButton.setOnClickListener(v -> finish());


    }

}
