/*
 * Collects the capture screen's settings from the launching intent's extras and falls back to
 * defaults when an extra is missing or invalid. The drawable area defaults to the display size.
 * Colours are read as hexadecimal strings, and width and height as dimension strings converted to
 * pixels with the display metrics. Every value is fixed once the constructor returns and is read
 * through getters.
 */
package biz.talronix.signature;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import biz.talronix.signature.util.DimensionConverter;

final class InputParameters {

	private String title = "Signature Capture";

	private int strokeWidth = 8;
	private int strokeColor = Color.BLACK;
	/**
	 * Zero unless an extra supplies a colour; this value goes to the view and to the save task for
	 * cropping.
	 */
	private int backgroundColor = 0;

	/**
	 * Sizes in pixels, set from the display first and then possibly overridden by the extras.
	 */
	private int width;
	private int height;

	private String fileName = null;
	private String uploadURL = null;
	private String successURL;
	private String failureURL;

	private boolean crop = true;

	public InputParameters(final Activity activity) {

		// by default the drawable area is the size of the display
		Display display = activity.getWindowManager().getDefaultDisplay();

		int originalOrientation = display.getOrientation();

		width = display.getWidth();
		height = display.getHeight();

		if (originalOrientation != display.getOrientation()) {
			width = display.getWidth();
			height = display.getHeight();
		}

		Bundle extras = activity.getIntent().getExtras();

		if (extras == null) {
			// Without extras every field keeps its default, and the size stays at the display
			// size.
			return;
		}

		String string = extras.getString("biz.talronix.signature.Title");

		if (string != null) {
			this.title = string;
		}

		// getInt returns 0 for a missing key, so only a positive stroke width replaces the default
		// of 8.
		int stringWidth = extras
				.getInt("biz.talronix.signature.StrokeWidth");

		if (stringWidth > 0) {
			strokeWidth = stringWidth;
		}

		string = extras.getString("biz.talronix.signature.StrokeColor");
		if (string != null) {
			try {
				// The text is parsed as a long and then narrowed, so eight-digit ARGB strings with
				// the high bit set still fit. For example, "FF000000" parses to 4278190080 and
				// becomes the int -16777216. Invalid text leaves the previous colour.
				this.strokeColor = (int) Long.parseLong(string, 16);
			} catch (NumberFormatException exception) {
			}
		}

		string = extras
				.getString("biz.talronix.signature.BackgroundColor");
		if (string != null) {
			try {
				this.backgroundColor = (int) Long.parseLong(string, 16);
			} catch (NumberFormatException exception) {
			}
		}

		string = extras.getString("biz.talronix.signature.FileName");

		if (string != null) {
			this.fileName = string;
		}

		string = extras.getString("biz.talronix.signature.UploadURL");

		if (string != null) {
			this.uploadURL = string;
		}

		// Crop defaults to true when the extra is absent.
		this.crop = extras.getBoolean("biz.talronix.signature.Crop",
				true);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		string = extras.getString("biz.talronix.signature.Width");

		if (string != null) {
			try {
				// A conversion exception or a result of zero or less keeps the display-based
				// width; the height below follows the same rule.
				int newStringWidth = DimensionConverter.stringToPixel(string,
						dm);
				if (newStringWidth > 0) {
					width = newStringWidth;
				}
			} catch (Exception exception) {
			}
		}

		string = extras.getString("biz.talronix.signature.Height");

		if (string != null) {
			try {
				int newStringHeight = DimensionConverter.stringToPixel(string,
						dm);
				if (newStringHeight > 0) {
					height = newStringHeight;
				}
			} catch (Exception exception) {
			}
		}

		string = extras.getString("biz.talronix.signature.SuccessURL");

		if (string != null) {
			this.successURL = string;
		}

		string = extras.getString("biz.talronix.signature.FailureURL");

		if (string != null) {
			this.failureURL = string;
		}
	}

	public final String getTitle() {
		return title;
	}

	public final int getStrokeWidth() {
		return strokeWidth;
	}

	public final int getStrokeColor() {
		return strokeColor;
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getUploadURL() {
		return uploadURL;
	}

	public final boolean isCrop() {
		return crop;
	}

	public final String getSuccessURL() {
		return successURL;
	}

	public final String getFailureURL() {
		return failureURL;
	}
}
