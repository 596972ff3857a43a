/*
 * Static bitmap helpers. They decode a file at a reduced size picked from the requested size,
 * decode a resource at a given sample size, rotate a bitmap and draw one bitmap over another. Each
 * method returns a new Bitmap and leaves its inputs as they are.
 */
package com.gartavel.corelib.ultis;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.File;

public class BitmapUtils {
    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * the size asked.
     */
    public static Bitmap decodeBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass decodes no pixels. It only fills outWidth and outHeight.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Example: a 4000x3000 file with a 1000x1000 request. Sample 2 gives 2000x1500, which
        // fits, so the loop doubles to 2. At sample 4 the height would be 750, which is below
        // 1000, so the loop stops and the result is about 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size goes straight to the decoder. For example, 4 returns a quarter of the
        // width and height.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // Passing the matrix to createBitmap sizes the result to the rotated bounds, so 90 degrees
        // on 640x480 gives 480x640; the true flag smooths the result.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A new bitmap of the background's size, with the foreground drawn over it at the top left.
     */
    public static Bitmap overlay(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
                background.getConfig());
        Canvas canvas = new Canvas(result);
        // The background is copied unchanged. The foreground is not scaled, and any part beyond
        // the background's edges is cut off.
        canvas.drawBitmap(background, new Matrix(), null);
        canvas.drawBitmap(foreground, 0, 0, null);
        return result;
    }
}
