/*
 * Crops a bitmap to the smallest rectangle that holds every pixel whose color differs from a given
 * background color, which defaults to transparent. It scans rows up from the bottom and down from
 * the top, then columns in from the left and right, and each scan stops at the first differing
 * pixel. Any side that finds none falls back to the full extent.
 */
package biz.talronix.signature.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil
{
    public static Bitmap crop(Bitmap bitmap)
    {
    	return crop(bitmap, Color.TRANSPARENT);
    }
    
    public static Bitmap crop(Bitmap bitmap, int pixel)
    {
		int t = 0;
		int b = 0;
		int l = 0;
		int r = 0;
		
		loopB:
		for (b = bitmap.getHeight() - 1; b >= 0; b--)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				if (bitmap.getPixel(x, b) != pixel)
				{
					break loopB;
				}
			}
		}
		// nothing but background: keep the full extent
		if (b < 0)
		{
			b = bitmap.getHeight() - 1;
		}

		loopT:
		for (t = 0; t < bitmap.getHeight(); t++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				if (bitmap.getPixel(x, t) != pixel)
				{
					break loopT;
				}
			}
		}
		if (t >= bitmap.getHeight())
		{
			t = 0;
		}

		loopL:
		for (l = 0; l < bitmap.getWidth(); l++)
		{
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				if (bitmap.getPixel(l, y) != pixel)
				{
					break loopL;
				}
			}
		}
		if (l >= bitmap.getWidth())
		{
			l = 0;
		}

		loopR:
		for (r = bitmap.getWidth() - 1; r >= 0; r--)
		{
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				if (bitmap.getPixel(r, y) != pixel)
				{
					break loopR;
				}
			}
		}
		if (r < 0)
		{
			r = bitmap.getWidth() - 1;
		}
		
		// Width and height add 1 because r and b are inclusive edges; e.g. l=2 and r=5 keep
		// columns 2 to 5, a width of 4.
		return Bitmap.createBitmap(bitmap, l, t, (r - l) + 1, (b - t) + 1);
    }
}
