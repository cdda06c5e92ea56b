package com.zenvovex.collegesublet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Helpers shared by the screens.
 */
public final class GlobalMethods {

    private GlobalMethods() {
    }

    public static void showShortToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public static void showProgressBar(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    public static void hideProgressBar(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * @return true when the end comes after the start.
     */
    public static boolean compareDates(Date start, Date end) {
        return end.after(start);
    }

    /**
     * @return the bitmap as JPEG bytes at the given quality (0 to 100).
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * @return true for an address ending in .edu, whatever its case.
     */
    public static boolean isEmailEdu(String email) {
        return email.toLowerCase().endsWith(".edu");
    }

    public static boolean compareString(String first, String second) {
        return first.equals(second);
    }
}
