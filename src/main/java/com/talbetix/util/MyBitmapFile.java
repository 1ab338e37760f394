package com.talbetix.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * An 8-bit gray image as a BMP file, and the Base64 form of a captured fingerprint bitmap.
 */
public class MyBitmapFile
{
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;
    private static final int PALETTE_SIZE = 256 * 4;

    private int mWidth;
    private int mHeight;
    private byte[] mRaw;

    /**
     * raw holds width * height gray levels, one byte each, row by row from the top.
     */
    public MyBitmapFile(int width, int height, byte[] raw)
    {
        mWidth = width;
        mHeight = height;
        mRaw = raw;
    }

    /**
     * The bytes of an uncompressed 8-bit BMP with a gray palette. BMP rows are stored bottom-up
     * and padded to 4 bytes.
     */
    public byte[] toBytes()
    {
        int rowSize = (mWidth + 3) & ~3;
        int imageSize = rowSize * mHeight;
        int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + PALETTE_SIZE;
        byte[] bmp = new byte[offset + imageSize];

        // BITMAPFILEHEADER
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, offset);

        // BITMAPINFOHEADER
        putInt(bmp, 14, INFO_HEADER_SIZE);
        putInt(bmp, 18, mWidth);
        putInt(bmp, 22, mHeight);
        putShort(bmp, 26, 1);
        putShort(bmp, 28, 8);
        putInt(bmp, 30, 0);
        putInt(bmp, 34, imageSize);
        putInt(bmp, 46, 256);
        putInt(bmp, 50, 256);

        // Gray palette: entry i is (i, i, i).
        int p = FILE_HEADER_SIZE + INFO_HEADER_SIZE;
        for (int i = 0; i < 256; i++)
        {
            bmp[p++] = (byte) i;
            bmp[p++] = (byte) i;
            bmp[p++] = (byte) i;
            bmp[p++] = 0;
        }

        for (int y = 0; y < mHeight; y++)
        {
            System.arraycopy(mRaw, y * mWidth, bmp, offset + (mHeight - 1 - y) * rowSize, mWidth);
        }
        return bmp;
    }

    /**
     * Base64 (DEFAULT) of the bitmap encoded as a JPEG at quality 100.
     */
    public static String bitMapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private static void putInt(byte[] buffer, int index, int value)
    {
        buffer[index] = (byte) value;
        buffer[index + 1] = (byte) (value >> 8);
        buffer[index + 2] = (byte) (value >> 16);
        buffer[index + 3] = (byte) (value >> 24);
    }

    private static void putShort(byte[] buffer, int index, int value)
    {
        buffer[index] = (byte) value;
        buffer[index + 1] = (byte) (value >> 8);
    }
}
