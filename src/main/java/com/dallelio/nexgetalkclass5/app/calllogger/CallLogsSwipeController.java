/*
 * Turns a left swipe on a recent-call row into a removal through the owning CallLogs screen, and
 * paints a red strip with a delete icon behind the row while the finger is still dragging it left.
 * ItemTouchHelper asks getMovementFlags which gestures are allowed, calls onChildDraw on each
 * frame of the gesture and calls onSwiped once the row has passed its swipe threshold. The list is
 * only read here, to bound the positions handed to removeItem.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;

import java.util.ArrayList;

import utility.AndroidLogger;

/**
 * Swipe handling for the recent-call list, as CallDetailsSwipeController does for one number: only
 * a left swipe is enabled, it deletes the row (all calls of that number on that day) through
 * CallLogs.removeItem, and a red delete background is painted while the row is dragged.
 */
public class CallLogsSwipeController extends ItemTouchHelper.Callback {

    private CallLogs callLogs;
    private CallLogsAdapter callLogsAdapter;
    /**
     * Used only as a prefix in log lines.
     */
    private String listName;
    private ArrayList<CallLoggerRecords> list;
    /**
     * One Paint reused on every frame; its colour is set again before each draw.
     */
    private Paint paint = new Paint();
    private String TAG = CallLogsSwipeController.class.getSimpleName();

    public CallLogsSwipeController(CallLogs callLogs, CallLogsAdapter callLogsAdapter, String listName, ArrayList<CallLoggerRecords> list) {
        this.callLogs = callLogs;
        this.callLogsAdapter = callLogsAdapter;
        this.listName = listName;
        this.list = list;
    }

    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
        // Swipe left only, no dragging
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Never reorders: the movement flags allow no drag, so this is not expected to run.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder's current adapter position, which is -1 when the holder is no longer bound to
        // a row.
        int position = viewHolder.getAdapterPosition();
        AndroidLogger.log(1, TAG, listName + " swiped position " + position + " direction " + direction);
        // -1 means the holder is no longer bound to a row.
        if (direction == ItemTouchHelper.LEFT && position > -1 && position < list.size()) {
            // The position must lie in 0..list.size()-1, so a stale or already removed row is
            // ignored rather than passed on.
            this.callLogs.removeItem(position);
            AndroidLogger.log(1, TAG, listName + " rows left: " + this.callLogsAdapter.getItemCount());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Draws only while the finger is down and the row moves left; once released, only super
        // runs, so the settle animation shows no red strip.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive && dX < 0) {
            View itemView = viewHolder.itemView;
            float height = itemView.getBottom() - itemView.getTop();
            // A third of the row height, e.g. a 90 px row gives 30 px.
            float widthInset = height / 3.0F;
            try {
                paint.setColor(Color.parseColor("#D32F2F"));
                // dX is negative, so the strip runs from right + dX to the right edge and widens
                // as the swipe goes further; e.g. dX = -120 paints the last 120 px.
                c.drawRect(new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom()), paint);

                // The icon is decoded from resources on every frame of the swipe.
                Bitmap bmp = BitmapFactory.decodeResource(callLogs.getResources(), R.drawable.voicemaildelete);
                // Margin of 15% of the inset, e.g. 30 px gives 4.5 px; the icon box then spans 3 ×
                // 30 = 90 px back from the right edge, so its width equals the row height, and it
                // does not move with dX.
                float recalWidthInset = (widthInset * 0.15f);
                c.drawBitmap(bmp, null,
                        new RectF(itemView.getRight() - widthInset * 3f,
                                itemView.getTop() + recalWidthInset,
                                itemView.getRight() - recalWidthInset,
                                itemView.getBottom() - recalWidthInset),
                        paint);
            } catch (Exception e) {
                // A drawing failure is only logged; super still runs below, so the row keeps
                // moving.
                AndroidLogger.error(1, TAG, "onChildDraw", e);
            }
        }
        // Runs for every state, outside the if, so the row is still translated by dX while
        // settling and in any other action state.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
