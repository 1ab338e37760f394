package com.velberio.zainiq.controller.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Longest side, in pixels, of a compressed image.
     */
    private static final int MAX_SIZE = 1024;

    private static final int JPEG_QUALITY = 80;

    /**
     * Scales the image at filePath down, turns it by the mode the callers pick from its EXIF
     * orientation and returns it as a Base64 (DEFAULT) JPEG: 1 turns it 90 degrees, 2 turns it 180
     * degrees and 3 leaves it as it is.
     */
    public static String compressImage(String filePath, int mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Power-of-two sample size, so the decoded image is at most about MAX_SIZE on its
        // longest side.
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        int degrees = 0;
        if (mode == 1) {
            degrees = 90;
        } else if (mode == 2) {
            degrees = 180;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes a Base64 image; null when the bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
