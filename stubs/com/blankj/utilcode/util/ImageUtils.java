// Replacement for utilcode's ImageUtils (com.blankj:utilcode): the bitmap helpers the app calls.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** The decoded file, or null when it is no image. */
    public static Bitmap getBitmap(String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }

    /** Keeps one pixel in sampleSize along each side. */
    public static Bitmap compressBySampleSize(Bitmap src, int sampleSize, boolean recycle) {
        if (src == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        byte[] bytes = bitmap2Bytes(src, Bitmap.CompressFormat.JPEG);
        if (recycle && !src.isRecycled()) src.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Re-encodes as JPEG at the highest quality whose bytes fit in maxByteSize. */
    public static Bitmap compressByQuality(Bitmap src, long maxByteSize, boolean recycle) {
        if (src == null || maxByteSize <= 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] bytes = out.toByteArray();
        if (bytes.length > maxByteSize) {
            // Binary search over quality 0..100 for the largest that fits.
            int low = 0, high = 100;
            byte[] best = null;
            while (low <= high) {
                int mid = (low + high) / 2;
                out.reset();
                src.compress(Bitmap.CompressFormat.JPEG, mid, out);
                if (out.size() <= maxByteSize) {
                    best = out.toByteArray();
                    low = mid + 1;
                } else {
                    high = mid - 1;
                }
            }
            if (best == null) {
                out.reset();
                src.compress(Bitmap.CompressFormat.JPEG, 0, out);
                best = out.toByteArray();
            }
            bytes = best;
        }
        if (recycle && !src.isRecycled()) src.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
