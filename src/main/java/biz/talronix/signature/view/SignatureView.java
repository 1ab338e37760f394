/*
 * Wraps a SignaturePanel in a LinearLayout and forwards bitmap access to it. The panel exists only
 * after initPanel, which SignatureViewFactory calls after inflation; until then setBitmap and
 * clearBitmap do nothing and getBitmap returns null. initPanel adds the panel to a child layout
 * found by resource name, and adds it nowhere if that child is absent.
 */
package biz.talronix.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SignatureView extends LinearLayout
{
	private SignaturePanel panel;
	
	public SignatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SignatureView(Context context)
	{
		super(context);
	}

	public void setBitmap(Bitmap bitmap)
    {
    	if (panel != null)
    	{
        	panel.setBitmap(bitmap);
    	}
    }
	
	public Bitmap getBitmap()
    {
		return panel != null ? panel.getBitmap() : null;
    }
	
	public void clearBitmap()
    {
		if (panel != null)
		{
			panel.clearBitmap();
		}
    }
	
	public boolean isModified()
	{
		return panel.isModified();
	}
	
	final void initPanel(int width, int height, int strokeWidth, int strokeColor, int backgroundColor)
	{
		final Context context = getContext();

		panel = new SignaturePanel(
				context,
				width,
				height,
				strokeWidth,
				strokeColor,
				backgroundColor);

		final int id = getResources().getIdentifier("biz_talronix_signature_SignaturePanelHolder", "id", getContext().getPackageName());

		LinearLayout layout = (LinearLayout)findViewById(id);

		if (layout != null)
		{
			layout.addView(panel);
		}
	}
}
