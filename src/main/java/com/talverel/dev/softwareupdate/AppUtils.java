/*
 * Static helpers that format byte sizes, decimals and dates, render a Drawable into a Bitmap and
 * scale it, and read the current time.
 */
package com.talverel.dev.softwareupdate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {

    public static void log(String msg) {
    }

    private static long BYTES_PER_KB = 1024;

    /**
     * Chooses the largest binary unit the size reaches and keeps one decimal, e.g. 1,572,864 bytes
     * gives 1.5M, 512 gives 0.5K and 0 gives 0.0K; negative sizes fall into the K branch.
     */
    public static String formatSize(long size) {

        // GB ~
        if (size >= 1073741824L) return formatDecimal(size / 1.073741824E09, 1) + "G";

        // 1 MB ~ 1 GB
        if (size >= 1048576L) return formatDecimal(size / 1.048576E06, 1) + "M";

        // < 1 MB
        if (size < 1048576L) return formatDecimal((double) size / BYTES_PER_KB, 1) + "K";

        return "";
    }

    public static String formatDecimal(double r, int digit) {
        // new BigDecimal(double) keeps the exact binary value, so the half-down rule only bites on
        // exact ties: 0.25 becomes 0.2 and 0.75 becomes 0.7 at one digit.
        BigDecimal b = new BigDecimal(r);
        return b.setScale(digit, BigDecimal.ROUND_HALF_DOWN).toString();
    }

    public static String formatDate(long time) {
        // Uses the default locale and time zone, so the same instant can print as different days
        // on different devices.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    // convert drawable to bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        // Intrinsic size is -1 for drawables without one, such as colour fills, so each side is
        // clamped to at least 1 pixel; non-opaque drawables get ARGB_4444 to keep alpha, opaque
        // ones the smaller RGB_565.
        bitmap = Bitmap.createBitmap(
                Math.max(drawable.getIntrinsicWidth(), 1), Math.max(
                        drawable.getIntrinsicHeight(), 1),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the intrinsic size so the drawing fills the bitmap created above.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    // resize drawable bitmap
    public static Bitmap resizeDrawableBitmap(Drawable drawable, int dst_w, int dst_h) {
        // Renders at intrinsic size first, then scales with filtering on for smoother output.
        return Bitmap.createScaledBitmap(drawableToBitmap(drawable), dst_w, dst_h, true);
    }

    // resize drawable
    public static Drawable resizeDrawable(Context context, Drawable drawable, int width, int height) {
        return new BitmapDrawable(context.getResources(), resizeDrawableBitmap(drawable, width, height));
    }

    public static String getNowTime() {
        // Local time to the minute in the default zone, e.g. 2-digit month and 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static long getNowTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

}
