/*
 * Loads image files into ImageViews on a background AsyncTask, decoding each one downsampled
 * towards the view's layout width and height. While loading, the view shows an AsyncDrawable that
 * wraps the placeholder bitmap and holds a weak reference to its task. Before a new load starts,
 * cancelPotentialWork reads that drawable to find any task already running for the view. If the
 * task is for the same data, the new load is skipped; otherwise the old task is cancelled. When a
 * task finishes, it sets its bitmap only if it is still the task attached to that view, so a
 * reused view never shows a stale image.
 */
package lu.ralsalor.app.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageResizerUtils {
    private static final String TAG = "ImageResizerUtils";
    private final Resources mResources;
    private final Bitmap mPlaceHolderBitmap;

    public ImageResizerUtils(Context context, int placeHolderId) {
        mResources = context.getResources();
        // The placeholder is decoded once, in the constructor, and shared by every AsyncDrawable
        // this instance creates.
        mPlaceHolderBitmap = BitmapFactory.decodeResource(mResources, placeHolderId);
    }

    public void loadFileImage(Object data, ImageView imageView) {
        // Starts a new task only when the view has no running load for the same data. Setting the
        // AsyncDrawable before execute() makes the task discoverable from the view straight away.
        if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(mResources, mPlaceHolderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(data);
        }
    }

    class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

        private final WeakReference<ImageView> imageViewReference;
        private final int mLayoutHeight;
        private final int mLayoutWidth;
        /**
         * Holds the path being loaded so cancelPotentialWork can compare it. It is only set once
         * doInBackground starts, so a task that has not begun running yet compares as different
         * data.
         */
        private Object data;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);

            // Layout sizes are read on the calling thread when the task is created, and used as
            // the target size for decoding.
            mLayoutHeight = imageView.getLayoutParams().height;
            mLayoutWidth = imageView.getLayoutParams().width;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            data = params[0];

            // data must be a file path String; any other type fails this cast inside the
            // background thread.
            return decodeSampledBitmapFromFile((String) data, mLayoutWidth, mLayoutHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped even if decoding finished.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                // Sets the bitmap only if the view's current AsyncDrawable still points to this
                // task. If the view started a newer load, this result is discarded.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;

            // Returns false for the same data so that a load already in progress is reused. For
            // different data, cancel(true) may interrupt the background decode, and true lets the
            // caller start a new load.
            if (bitmapData != null && bitmapData.equals(data)) {
                return false;

            } else {
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }

    static class AsyncDrawable extends BitmapDrawable {

        /**
         * A weak reference, so the drawable does not keep a finished or abandoned task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns null when the view is null or shows anything other than an AsyncDrawable, for
     * example after the final bitmap has been set.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the image dimensions
     * into options; the second decodes pixels using the sample size computed from them.
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Same two-pass decode as decodeSampledBitmapFromFile, but for a drawable resource.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Without downsampling, the sample size stays 1. Otherwise it takes the smaller of the two
        // integer ratios, so both decoded sides stay at least as large as requested. For example,
        // 4000x3000 with a 1000x500 target gives a width ratio of 4 and a height ratio of 6, so 4
        // is chosen and the result is 1000x750.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height / reqHeight;
            final int widthRatio = width / reqWidth;
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

}
