package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line after every row but the last. The inset (in pixels) keeps the line away from
 * both ends: left and right for a vertical list, top and bottom for a horizontal one.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int orientation;
    private int inset;
    private int dividerSize;

    public LineDividerItemDecoration(Context context, int orientation, int inset) {
        this.orientation = orientation;
        this.inset = inset;
        // One density-independent pixel, at least one real pixel.
        this.dividerSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#DDDDDD"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + inset, top, parent.getWidth() - parent.getPaddingRight() - inset, top + dividerSize, paint);
            } else {
                float left = child.getRight() + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop() + inset, left + dividerSize, parent.getHeight() - parent.getPaddingBottom() - inset, paint);
            }
        }
    }
}
