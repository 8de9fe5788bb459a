/*
 * Lets rows of the CallDetails list be swiped left to delete them, painting a red strip with a
 * delete icon behind a row while it is dragged. getMovementFlags allows a left swipe and no drag.
 * onSwiped passes the adapter position to CallDetails.removeItem and refreshes the adapter.
 * onChildDraw paints the background first and then hands over to the default drawing that moves
 * the row.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

public class CallDetailsSwipeController extends ItemTouchHelper.Callback {

    private CallDetails context;
    private CallDetailsAdapter callDetailsAdapter;
    private Paint paint = new Paint();
    private String TAG = CallDetailsSwipeController.class.getSimpleName();
    /**
     * Set to LEFT in the constructor and not changed anywhere in this class.
     */
    private  int swipeFlags ;


    public CallDetailsSwipeController(CallDetails context , CallDetailsAdapter callDetailsAdapter) {
        this.context = context;
        this.callDetailsAdapter = callDetailsAdapter;
        this.swipeFlags = ItemTouchHelper.LEFT;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        AndroidLogger.log(1, TAG,"convertToAbsoluteDirection Executed");
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
        // Zero drag flags mean rows cannot be reordered; only the left swipe is enabled.
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns -1 (NO_POSITION) when the holder is no longer tied to an
        // adapter position, so such swipes are ignored.
        int position = viewHolder.getAdapterPosition();
        if(direction == ItemTouchHelper.LEFT)
        {
            if (position > -1) {
                // removeItem already deletes the record and notifies the adapter; the calls after
                // it refresh the rows below. When the list becomes empty, the getItemCount calls
                // here trigger callLogIsEmpty and the activity finishes.
                this.context.removeItem(position);
                this.callDetailsAdapter.notifyItemRemoved(position);
                this.callDetailsAdapter.notifyItemRangeChanged(position, this.callDetailsAdapter.getItemCount());
                this.callDetailsAdapter.notifyDataSetChanged();
                AndroidLogger.log(1, TAG,"clear: " + this.callDetailsAdapter.getItemCount());
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        AndroidLogger.log(1, TAG,"onChildDraw executed!!");
        // Activated rows return here before the default drawing, so they get no red background and
        // are not moved by it.
        if (viewHolder.itemView.isActivated())
        {
            AndroidLogger.log(1, TAG,"itemView isActivated executed!!");
            return;
        }

        // Paints only while the finger is still dragging left (dX below zero); once released, the
        // row animates without the background.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive)
        {
            View itemView = viewHolder.itemView;
            float height = itemView.getBottom() - itemView.getTop();
            float widthInset = height / 3.0F;
            if (dX < 0)
            {
                try
                {

                    /* Draw the background behind the item swiped to the left */
                    paint.setColor(Color.parseColor("#D32F2F"));
                    RectF rect = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    c.drawRect(rect, paint);

                    /* Decode the delete icon from resources */
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.voicemaildelete);
                    AndroidLogger.log(1, TAG,"getWidth size: "+ bmp.getWidth());
                    AndroidLogger.log(1, TAG,"getHeight size: "+ bmp.getHeight());

                    // Example with a 90 px row: widthInset is 30 and recalWidthInset 4.5, so the
                    // icon spans from right minus 90 to right minus 4.5 across and from top plus
                    // 4.5 to bottom minus 4.5 down, while the red rectangle grows from right plus
                    // dX to the right edge.
                    float recalWidthInset = (widthInset * 0.15f);
                    c.drawBitmap(
                            bmp,
                            null,
                            new RectF(itemView.getRight() - widthInset * 3f,
                                    itemView.getTop() + recalWidthInset,
                                    itemView.getRight() - recalWidthInset,
                                    itemView.getBottom() - recalWidthInset),
                            paint);
                }
                catch (Exception e)
                {e.printStackTrace();}
            }
        }
        // Delegating after the background is painted lets the row be drawn on top of it, shifted
        // by dX.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
