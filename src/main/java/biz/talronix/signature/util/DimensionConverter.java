/*
 * Converts a dimension string such as "12dp" or "3.5mm" into a whole number of pixels for the
 * given display metrics. stringToPixel trims the text and rejects empty input or characters above
 * 0xff. It then splits the text by regex into a number and a suffix, looks the suffix up in the
 * unit table through findUnit, scales the number and rounds it. Each failure throws a plain
 * Exception.
 */
package biz.talronix.signature.util;

import android.util.DisplayMetrics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionConverter
{
	/**
	 * The empty suffix makes a bare number such as "48" count as pixels.
	 */
	private final static Unit[] units = {
		new Unit("", Unit.KIND_PIXEL),
		new Unit("px", Unit.KIND_PIXEL),
		new Unit("dip", Unit.KIND_DIP),
		new Unit("dp", Unit.KIND_DIP),
		new Unit("sp", Unit.KIND_SIP),
		new Unit("pt", Unit.KIND_PT),
		new Unit("in", Unit.KIND_IN),
		new Unit("mm", Unit.KIND_MM)
	};

	/**
	 * Matching is exact and case-sensitive after trimming, so " dp" resolves to dp and "DP" yields
	 * null, which stringToPixel turns into an exception; a null suffix maps to plain pixels.
	 */
	private static Unit findUnit(String str)
	{
		if (str != null)
		{
			str = str.trim();

			for (Unit u : units)
			{
				if (u.suffix.equals(str))
				{
					return u;
				}
			}
		}
		else
		{
			return units[0];
		}

		return null;
	}

	public static int stringToPixel(String str, DisplayMetrics metrics) throws Exception
	{
		str = str.trim();

		final int length = str.length();

		if (length <= 0)
		{
			throw new Exception();
		}

		final char[] c = str.toCharArray();

		for (int i = 0; i < length; i++)
		{
			if (c[i] > 0xff)
			{
				throw new Exception();
			}
		}

		if ((c[0] < '0') &&
			(c[0] > '9') && 
			(c[0] != '.'))
		{
			throw new Exception();
		}

		// The number needs at least one leading digit, so ".5dp" fails to match and throws; any
		// trailing text becomes the suffix.
		Pattern pattern = Pattern.compile("(-?[0-9]+(?:\\.[0-9]+)?)(.*)");

		Matcher matcher = pattern.matcher(str);

		if (matcher.matches())
		{
			String digits = matcher.group(1);
			String dimension = matcher.group(2);

			float size = 0.0F;

			try
			{
				size = Float.parseFloat(digits);
			}
			catch (NumberFormatException e)
			{
				throw new Exception();
			}

			Unit unit = findUnit(dimension);

			if (unit != null)
			{
				switch (unit.kind)
				{
					case Unit.KIND_PIXEL:
						break;
					// Physical units go through horizontal dpi: an inch is xdpi pixels, a
					// millimetre is xdpi/25.4 and a point is xdpi/72.
					case Unit.KIND_IN:
						size *= metrics.xdpi;
						break;
					case Unit.KIND_MM:
						size *= metrics.xdpi * (1.0F / 25.4F);
						break;
					case Unit.KIND_PT:
						size *= metrics.xdpi * (1.0F / 72);
						break;
					case Unit.KIND_DIP:
						size *= metrics.density;
						break;
					case Unit.KIND_SIP:
						// sp follows the user's font scale as well as the density.
						size *= metrics.scaledDensity;
						break;
				}

				// Adds 0.5 before truncating to round; e.g. "2mm" at xdpi 254 gives 20.0, which
				// becomes 20.
				return (int)(size + 0.5);
			}
		}

		throw new Exception();
	}

	private static final class Unit
	{
		public static final int KIND_PIXEL = 0;
		public static final int KIND_DIP   = 1;
		public static final int KIND_SIP   = 2;
		public static final int KIND_PT    = 3;
		public static final int KIND_IN    = 4;
		public static final int KIND_MM    = 5;

		Unit(String suffix, int kind)
		{
			this.suffix = suffix;
			this.kind   = kind;
		}

		int    kind;
		String suffix;
	}
}
