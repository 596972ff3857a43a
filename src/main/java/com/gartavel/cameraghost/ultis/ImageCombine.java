/*
 * Stamps a randomly chosen ghost drawable onto a captured photo off the main thread. excute starts
 * an AsyncTask that reads the photo's EXIF orientation, decodes and rotates the photo, and decodes
 * a ghost at a random sample size. It then merges the two through BitmapUtils.overlay and writes
 * the result back over the same file as PNG. The CallBack receives true or false on the main
 * thread.
 */
package com.gartavel.cameraghost.ultis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.AsyncTask;

import com.gartavel.cameraghost.R;
import com.gartavel.corelib.ultis.BitmapUtils;
import com.gartavel.corelib.ultis.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ImageCombine {
    public interface CallBack {
        void onCallback(boolean success);
    }

    /**
     * Drawable ids that randomGhost picks from; the index range comes from the array length, so an
     * id added here becomes eligible with no other change.
     */
    final static int[] ghosts = new int[]{
            R.drawable.ghost_1,
            R.drawable.ghost_2,
            R.drawable.ghost_3,
            R.drawable.ghost_4,
            R.drawable.ghost_5,
            R.drawable.ghost_6,
            R.drawable.ghost_7,
            R.drawable.ghost_8,
            R.drawable.ghost_9,
            R.drawable.ghost_10,
            R.drawable.ghost_11,
            R.drawable.ghost_12,
            R.drawable.ghost_13,
            R.drawable.ghost_14
    };

    /**
     * capturedFile is handed to execute and arrives as files[0]; a null handle just means nobody
     * is told the result.
     */
    public static void excute(final Context context, File capturedFile, final CallBack handle) {
        new AsyncTask<File, Void, Boolean>() {
            // Holds the raw EXIF tag after the first try block, and the switch then overwrites it
            // with rotation degrees, so those two steps must stay in this order.
            int orientation;

            @Override
            protected Boolean doInBackground(File... files) {
                if (files.length == 0) {
                    return false;
                }

                final String path = files[0].getPath();
                final Point screenSize = ScreenUtils.getScreenSize(context);
                try {
                    ExifInterface exif = new ExifInterface(path);
                    // ORIENTATION_UNDEFINED is used when the tag is absent; if the file cannot be
                    // read, orientation keeps its initial 0.
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Random random = new Random();

                // Passes one sixth of each screen dimension as the target size; for example, a
                // 1080 by 1920 screen requests 180 by 320.
                Bitmap backImage = BitmapUtils.decodeBitmapFromFile(files[0], screenSize.x / 6, screenSize.y / 6);
                // The ghost is decoded at a sample size of 2, 3 or 4.
                final int sampleSize = random.nextInt(3) + 2;

                Bitmap overlayBitmap = BitmapUtils.decodeBitmapFromResource(context.getResources(),
                        randomGhost(), sampleSize);

                // Convert the EXIF orientation tag to rotation degrees
                switch (orientation) {
                    // For example, ORIENTATION_ROTATE_90 becomes 90, while flipped, transposed,
                    // normal and undefined tags all fall to the default and leave the photo
                    // unrotated.
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                }
                backImage = BitmapUtils.RotateBitmap(backImage, orientation);
                Bitmap bmOverlay = Bitmap.createBitmap(backImage.getWidth(), overlayBitmap.getHeight(), backImage.getConfig());
                Canvas canvas = new Canvas(bmOverlay);
                canvas.drawBitmap(backImage, new Matrix(), null);
                canvas.drawBitmap(overlayBitmap,
                        random.nextInt(screenSize.x - overlayBitmap.getWidth()),
                        random.nextInt(screenSize.y - overlayBitmap.getHeight()),
                        null);

                // The merged bitmap from BitmapUtils.overlay replaces the ghost reference and is
                // the image that gets saved.
                overlayBitmap = BitmapUtils.overlay(backImage, overlayBitmap);

                FileOutputStream out = null;
                try {
                    // Opens the original path for writing, so the captured photo is replaced in
                    // place; the PNG format ignores the quality argument.
                    out = new FileOutputStream(path);
                    overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs on both success and failure; a close error is only logged and does not
                    // change the returned result.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // onPostExecute runs on the main thread, so the callback may touch views; success
                // is false only for an empty argument list or a failed write.
                if (handle != null) handle.onCallback(success);
            }
        }.execute(capturedFile);
    }

    /**
     * Returns ghosts[index] with index from 0 to length minus one, that is 0 to 13 for the
     * fourteen entries.
     */
    private static int randomGhost() {
        Random random = new Random();
        int index = random.nextInt(ghosts.length);
        return ghosts[index];
    }
}
