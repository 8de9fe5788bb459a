package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Sets drawables scaled to the screen, so the screens look alike on every size. A factor divides
 * the screen: setImage(view, res, 14) makes a square a fourteenth of the screen width wide;
 * setImage(view, res, 3, 0.95f) makes the image a third of the screen height high and the screen
 * width divided by 0.95 wide (the call screen's dial pad background).
 */
public class ImageResize {
    private static final String TAG = ImageResize.class.getSimpleName();
    // Call controls and footer tabs
    private static final int DEFAULT_FACTOR = 6;
    // Dial pad digits: three in a row, four rows
    private static final float NUMBER_HEIGHT_FACTOR = 11;
    private static final float NUMBER_WIDTH_FACTOR = 5;
    private final Context context;

    public ImageResize(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void setImage(ImageView imageView, int drawable) {
        setImage(imageView, drawable, DEFAULT_FACTOR);
    }

    public void setImage(ImageView imageView, int drawable, int factor) {
        int size = getScreenWidth() / factor;
        setScaledImage(imageView, drawable, size, size);
    }

    public void setImage(ImageView imageView, int drawable, int factor, String description) {
        setImage(imageView, drawable, factor);
        imageView.setContentDescription(description);
    }

    /**
     * An ImageView gets the image, any other view (a Button) gets it as its background.
     */
    public void setImage(View view, int drawable, float heightFactor, float widthFactor) {
        setScaledImage(view, drawable, (int) (getScreenWidth() / widthFactor), (int) (getScreenHeight() / heightFactor));
    }

    public void setImageNumber(ImageView imageView, int drawable) {
        setImage(imageView, drawable, NUMBER_HEIGHT_FACTOR, NUMBER_WIDTH_FACTOR);
    }

    public void setImageNumber(ImageView imageView, int drawable, int heightFactor, int widthFactor) {
        setImage(imageView, drawable, heightFactor, widthFactor);
    }

    private void setScaledImage(View view, int drawable, int width, int height) {
        try {
            Bitmap bitmap = getResizedBitmap(BitmapFactory.decodeResource(context.getResources(), drawable), width, height);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setImage " + drawable, e);
        }
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * Bounds are what setCompoundDrawables draws the drawable at.
     */
    public Drawable scaleDrawable(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The caller's photo for the call notification, round and at the notification's icon size;
     * null when the photo cannot be read.
     */
    public Bitmap getCallerNotificationLargeIcon(String photoUri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(photoUri))) {
            return getNotificationIcon(BitmapFactory.decodeStream(inputStream));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getCallerNotificationLargeIcon " + photoUri, e);
            return null;
        }
    }

    public Bitmap getCallerNotificationLargeIcon(int drawable) {
        try {
            return getNotificationIcon(BitmapFactory.decodeResource(context.getResources(), drawable));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getCallerNotificationLargeIcon " + drawable, e);
            return null;
        }
    }

    private Bitmap getNotificationIcon(Bitmap bitmap) {
        int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        return getRoundedCornerBitmap(getResizedBitmap(bitmap, width, height), Math.min(width, height) / 2);
    }
}
