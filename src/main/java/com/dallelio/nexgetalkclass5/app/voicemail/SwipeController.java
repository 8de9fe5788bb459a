package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

/**
 * Swipes on voicemail rows: left deletes the message on the server, right marks it read or
 * unread. Dragging is disabled, and so is swiping a row whose player is open.
 */
class SwipeController extends ItemTouchHelper.Callback {

    private Context context;
    private Paint paint = new Paint();
    private VoiceMailRecycleViewAdapter mAdapter;

    public SwipeController(Context context, VoiceMailRecycleViewAdapter mAdapter) {
        this.context = context;
        this.mAdapter = mAdapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // -1 if the row left the adapter; both adapter methods ignore negative positions.
        int position = viewHolder.getAdapterPosition();
        AndroidLogger.log(1, "onSwiped", "position " + position + " direction " + direction);

        if (direction == ItemTouchHelper.LEFT) {
            mAdapter.removeVoiceMailMessage(position);
        } else if (direction == ItemTouchHelper.RIGHT) {
            mAdapter.changeVoiceMailFileReadStatus(position);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No swiping while the player of the row is open
        if (viewHolder instanceof VoiceMailViewHolder
                && ((VoiceMailViewHolder) viewHolder).getRelativeLayoutVmPlayer().getVisibility() == View.VISIBLE) {
            return 0;
        }
        // Swipe left and right
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Rows with an open player are neither painted nor moved.
        if (viewHolder.itemView.isActivated()) {
            return;
        }

        // Painted only while the finger is down
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            float height = itemView.getBottom() - itemView.getTop();
            float width = height / 3;
            try {
                if (dX > 0) {
                    // The icon tells what the swipe will do: a read message becomes unread.
                    paint.setColor(Color.parseColor("#999999"));
                    c.drawRect(new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom()), paint);
                    boolean isRead = "Read".equals(mAdapter.getFileReadStatus(viewHolder.getAdapterPosition()));
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), isRead ? R.drawable.voicemailunread : R.drawable.voicemail_read);
                    RectF icon_dest = new RectF(itemView.getLeft() + (width * 3 / 4), itemView.getTop() + width * 0.15f, itemView.getLeft() + (3.5f * width), itemView.getBottom() - width * 0.15f);
                    c.drawBitmap(icon, null, icon_dest, paint);
                } else {
                    paint.setColor(Color.parseColor("#D32F2F"));
                    c.drawRect(new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom()), paint);
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.voicemaildelete);
                    RectF icon_dest = new RectF(itemView.getRight() - 3 * width, itemView.getTop() + (width * 0.15f), itemView.getRight() - (width * 0.15f), itemView.getBottom() - width * 0.15f);
                    c.drawBitmap(icon, null, icon_dest, paint);
                }
            } catch (Exception e) {
                AndroidLogger.error(1, "onChildDraw", "onChildDraw", e);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
