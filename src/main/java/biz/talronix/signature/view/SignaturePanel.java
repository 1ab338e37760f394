/*
 * Records finger strokes into an offscreen bitmap. While a finger moves, onTouchEvent grows a
 * smoothed Path, and onDraw paints that path over the bitmap. When the finger lifts, the path, or
 * a single dot for a tap, is drawn into the bitmap through its canvas, then the path is reset and
 * the panel is marked modified. The bitmap is made in the constructor when both sizes are
 * positive, and otherwise at the first draw from the view's size; setBitmap and clearBitmap
 * replace the bitmap and its canvas together.
 */
package biz.talronix.signature.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;

final class SignaturePanel extends View
{
	private Bitmap  bitmap;
	private Paint   bitmapPaint;
	
	private boolean hasBitmap = false;

	private Canvas  canvas;
	private Path    path;
	private Paint   strokePaint;
	
	/**
	 * Last touch sample: it is the quadratic control point for the next move and the place where a
	 * tap's dot goes.
	 */
	private float   lastX;
	private float   lastY;
	
	private boolean modified = false;
	
	private int backgroundColor = Color.TRANSPARENT;
	
	private boolean moved = false;
	
	public SignaturePanel(
			Context context,
			int     width,
			int     height,
			int     strokeWidth,
			int     strokeColor,
			int     backgroundColor)
	{
		super(context);
		
		// Zero means MATCH_PARENT, a negative constant, so the positive-size check below fails and
		// the bitmap waits for the first draw.
		if (width  == 0)
		{
			width  = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		
		if (height == 0)
		{
			height = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		setLayoutParams(new ViewGroup.LayoutParams(
				width,
				height));
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		
		this.backgroundColor = backgroundColor;

		path        = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		hasBitmap = false;
		
		if ((width > 0) &&
			(height > 0))
		{
			initBitmap(width, height);
		}
	}
	
	/**
	 * A failed allocation is retried once after System.gc(); a second OutOfMemoryError propagates.
	 * Every pixel is then set to backgroundColor, so new and cleared bitmaps start as that color.
	 */
	private Bitmap createBitmap(int width, int height)
	{
		Bitmap bitmap = null;
		
		try
		{
		     bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		catch (OutOfMemoryError oom)
		{
			System.gc();
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
	     final int color = backgroundColor;
		
		final int data[] = new int[width * height];
		Arrays.fill(data, color);
		
		bitmap.setPixels(data, 0, width, 0, 0, width, height);
		
		return bitmap;
	}
	
	private void initBitmap(int width, int height)
	{
		 bitmap      = createBitmap(width, height);
		 canvas      = new Canvas(bitmap);
		
		hasBitmap = true;
	}
	
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		if (!hasBitmap)
		{
			initBitmap(getWidth(), getHeight());
		}

		final Resources resources = getResources();
		
		final int id = resources.getIdentifier("biz_talronix_signature_Background", "color", getContext().getPackageName());

		final int color = resources.getColor(id);
		
		// The color resource is painted first, so it shows wherever the bitmap is transparent.
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, strokePaint);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		final float x = event.getX();
		final float y = event.getY();
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				moved = false;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				final float dX = Math.abs(x - lastX);
				final float dY = Math.abs(y - lastY);
				
				if (dX >= 0 ||
					dY >= 0)
				{
					// The previous sample is the control point and the midpoint to the new sample
					// is the end; e.g. samples (0,0) then (10,20) give quadTo(0,0,5,10), which
					// makes curves instead of corners.
					path.quadTo(
							lastX,
							lastY,
							(x + lastX) / 2,
							(y + lastY) / 2);
					lastX = x;
					lastY = y;
					
					moved = true;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (moved)
				{
					path.lineTo(lastX, lastY);
				}
				else
				{
					canvas.drawPoint(lastX, lastY, strokePaint);
				}
				// Drawing the path into the bitmap and then resetting it keeps onDraw from
				// painting the stroke twice.
				canvas.drawPath(path, strokePaint);
				path.reset();
				
				modified = true;

			    invalidate();
				break;
		}
		
		// Returning true for DOWN keeps the gesture's move and up events coming to this view.
		return true;
	}
	
	/**
	 * Returns the live bitmap, so later strokes and clearBitmap's recycle affect the caller's
	 * reference.
	 */
	public final Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public final void setBitmap(Bitmap bitmap)
	{
		final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				bitmap.getWidth(),
				bitmap.getHeight());
		
		setLayoutParams(params);
		
		// Strokes draw straight into the given bitmap, so it must be mutable; modified keeps its
		// value.
		hasBitmap       = true;
		this.bitmap     = bitmap;
		this.canvas     = new Canvas(this.bitmap);
	    
	    invalidate();
	}
	
	public final void clearBitmap()
	{
		if (bitmap != null)
		{
			final int width  = bitmap.getWidth();
			final int height = bitmap.getHeight();
			
			bitmap.recycle();
			bitmap = null;
			
			bitmap = createBitmap(width, height);
			
			canvas = new Canvas(bitmap);
		    
		    invalidate();
		    
		    modified = false;
		}
	}
	
	final boolean isModified()
	{
		return modified;
	}
}
