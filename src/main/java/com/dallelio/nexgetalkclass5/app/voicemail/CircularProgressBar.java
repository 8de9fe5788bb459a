/*
 * Sets up the paints once in the constructor, with sizes scaled by screen density. The setters
 * change the title, colour or progress and call invalidate so onDraw repaints. onDraw works out
 * square bounds from the current view size on every pass, then paints the track, the progress arc
 * starting at the top and the centred title.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * A ProgressBar drawn as a ring: a grey track, an arc for progress/max (a quarter arc while
 * indeterminate) and an optional title in the middle, e.g. the percentage of the inbox used.
 */
public class CircularProgressBar extends ProgressBar {

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF circleBounds = new RectF();
    private String title = "";

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is the determinate one, so setProgress takes effect.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Strokes are 4 dp wide, e.g. 8 px at density 2.
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1976D2"));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * density);
        titlePaint.setColor(Color.DKGRAY);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Takes a colour resource id, e.g. R.color.dallelio_blue.
     */
    public void setProgressColor(int colorResId) {
        // Expects a colour resource id; a raw colour value is not a valid id for
        // ContextCompat.getColor.
        progressPaint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stroke is centred on the arc path, so insetting by a whole stroke width keeps it
        // inside the view. For a 200x100 view with an 8 px stroke, size is 84, left is 58 and top
        // is 8.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        circleBounds.set(left, top, left + size, top + size);
        canvas.drawArc(circleBounds, 0, 360, false, trackPaint);

        // Progress 30 of max 120 sweeps 90 degrees. A max of 0 draws no arc instead of dividing by
        // zero.
        float sweep = isIndeterminate() ? 90 : (getMax() > 0 ? 360f * getProgress() / getMax() : 0);
        // A start of -90 degrees is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(circleBounds, -90, sweep, false, progressPaint);

        if (title != null && !title.isEmpty()) {
            // ascent is negative and descent positive, so subtracting half their sum puts the
            // middle of the text on the circle's centre.
            float y = circleBounds.centerY() - (titlePaint.descent() + titlePaint.ascent()) / 2f;
            canvas.drawText(title, circleBounds.centerX(), y, titlePaint);
        }
    }
}
