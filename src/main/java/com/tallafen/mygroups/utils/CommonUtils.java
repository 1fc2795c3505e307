/*
 * Stateless helpers the screens call for feedback and device identity. A progress dialog comes
 * back already showing and is meant to be passed back to cancelProgressDialog when the work ends.
 * The ANDROID_ID read here is what the screens send as added_by, e.g. "device-1" under the tests.
 */
package com.tallafen.mygroups.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.widget.Toast;

public class CommonUtils {

    /**
     * Draws the text in the given size and colour on a transparent bitmap of its size.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent() is negative, so its negation is the distance from the top edge to the baseline;
        // e.g. ascent -30 and descent 8 give baseline 30 and height 38.
        float baseline = -paint.ascent();
        // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating, e.g.
        // 41.6 becomes 42.
        int width = (int) (paint.measureText(text) + 0.5f);
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawText(text, 0, baseline, paint);
        return image;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so the back key cannot close it while a request is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void cancelProgressDialog(ProgressDialog progressDialog) {
        // Does nothing for null or an already hidden dialog, so a second call is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
