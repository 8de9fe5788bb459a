/*
 * Drives swipe-to-delete for the call-recording list through ItemTouchHelper. getMovementFlags
 * allows only left swipes, and none while a row's player is open. A finished left swipe hands the
 * row's adapter position to the adapter's deleteCallRecordDetail. While the finger is down,
 * onChildDraw paints a coloured strip and an icon in the space the row uncovers, before the
 * default drawing moves the row itself.
 */
package com.dallelio.nexgetalkclass5.app.callrecording;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

class CallRecordingSwipeController extends ItemTouchHelper.Callback {

    private Context context;
    private Paint paint = new Paint();
    private CallRecordingRecycleViewAdapter mAdapter;

    boolean swipeBack = false;


    public CallRecordingSwipeController(Context context, CallRecordingRecycleViewAdapter mAdapter) {
        this.context = context;
        this.mAdapter = mAdapter;
    }


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Dragging is not enabled in the flags, so no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        // This can be -1 (NO_POSITION) if the row is already being removed; the adapter ignores
        // negative positions.
        int position = viewHolder.getAdapterPosition();

        if (direction == ItemTouchHelper.LEFT) {
            mAdapter.deleteCallRecordDetail(position);
        }

    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        AndroidLogger.log(1, "convertToDirection", "convertToAbsoluteDirection Executed");
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // No swiping while the player of the row is open
        if (viewHolder instanceof CallRecordingViewHolder
                && ((CallRecordingViewHolder) viewHolder).getRelativeLayoutCallRecordingPlayer().getVisibility() == View.VISIBLE) {
            // Zero flags turn off both drag and swipe for this row.
            return 0;
        }

        // Swipe left only
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        AndroidLogger.log(android.util.Log.WARN,"onChildDraw","onChildDraw executed!!");


        // Rows activated by an open player return before any drawing, including the super call, so
        // they are neither painted behind nor moved.
        if (viewHolder.itemView.isActivated()) {
            AndroidLogger.log(1, "onChildDraw", "itemView isActivated executed!!");
            return;
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Drawn only while the finger is down; the settle animation after release shows the
            // row without a background.
            if (isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                float height = itemView.getBottom() - itemView.getTop();
                // The icon box is sized from a third of the row height: for a 150 px row, width is
                // 50, so the delete icon spans from 150 px to 7.5 px left of the right edge, inset
                // 7.5 px at top and bottom.
                float width = height / 3;

                try {

                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#999999"));
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.voicemailunread);
                        RectF icon_dest = new RectF(itemView.getLeft() + (width * 3 / 4), itemView.getTop() + width * 0.15f, itemView.getLeft() + (3.5f * width), itemView.getBottom() - width * 0.15f);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    } else {
                        paint.setColor(Color.parseColor("#D32F2F"));

                        // dX is negative here: with a right edge of 1080 and dX of -200, the red
                        // strip spans 880 to 1080, the area the row has slid off.
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background, paint);

                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.voicemaildelete);
                        AndroidLogger.log(1, "onChildDraw","getWidth size: " +icon.getWidth());
                        AndroidLogger.log(1, "onChildDraw","getHeight size: " +icon.getHeight());
                        RectF icon_dest = new RectF(itemView.getRight() - 3 * width, itemView.getTop() + (width * 0.15f), itemView.getRight() - (width * 0.15f), itemView.getBottom() - width * 0.15f);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The default implementation moves the row by dX over the painted background.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
