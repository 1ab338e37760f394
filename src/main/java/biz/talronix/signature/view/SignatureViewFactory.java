/*
 * Inflates a layout found by resource name, casts its root to SignatureView and runs initPanel
 * with the given size, stroke and background, so callers get a view with its panel in place. A
 * root of any other type makes the cast throw.
 */
package biz.talronix.signature.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class SignatureViewFactory
{
	public static SignatureView get(Context context, int width, int height, int strokeWidth, int strokeColor, int backgroundColor)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final int id     = context.getResources().getIdentifier("biz_talronix_signature_layout", "layout", context.getPackageName());
		final View layout = inflater.inflate(id, null);

		SignatureView view = (SignatureView)layout;

		view.initPanel(width, height, strokeWidth, strokeColor, backgroundColor);

		return view;
	}
}
