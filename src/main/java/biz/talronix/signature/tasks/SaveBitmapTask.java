/*
 * Background task that saves the signature bitmap, cropped if requested, either to a PNG file or
 * by uploading it to a URL, while a progress dialog is shown. The callback must be an Activity,
 * because it is cast to Activity and Context for the dialog, the logging and the opening of result
 * pages. After an upload, the success or failure URL is opened in a viewer. The outcome and any
 * message are handed to the callback in onPostExecute.
 */
package biz.talronix.signature.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import biz.talronix.signature.util.BitmapUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpStatus;

public class SaveBitmapTask extends AsyncTask<Object, Void, Boolean> {
	protected Callback callback;
	/**
	 * Error text passed to the callback. It stays empty on success and is never set by the upload
	 * path.
	 */
	protected String message = "";
	private ProgressDialog progressDialog;

	public SaveBitmapTask(final Callback callback) {
		this.callback = callback;
	}


	private static boolean isNotEmpty(final String value) {
		return (value != null && value.length() > 0);
	}

	private void openViewer(final String url) {
		// A null or empty URL opens nothing.
		if (!isNotEmpty(url)) {
			return;
		}

		try {
			// Called from the background method; a failure to start the viewer is only logged and
			// never changes the result.
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			((Activity) callback).startActivity(viewIntent);
		} catch (Exception exception) {
			Log.e("Signature Capture",
					"No HTML viewer installed or URL is malformed", exception);
		}
	}

	private Boolean uploadBitmap(final String uploadURL,
			final String successURL, final String failureURL,
			final Bitmap bitmap) {
		SignatureUploader signatureUploader = new SignatureUploader(uploadURL,
				bitmap, (Activity) callback);
		Boolean result = signatureUploader.upload();

		if (result) {
			decrementRemainingCredit();
		}

		// The page choice rests on the status code alone, and an exception leaves that code at 0,
		// which opens the failure URL.
		if (signatureUploader.getStatusCode() == HttpStatus.SC_OK) {
			openViewer(successURL);
		} else {
			openViewer(failureURL);
		}

		return result;
	}

	private Boolean saveToFile(final String fileName, final Bitmap bitmap) {

		Boolean result;

		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			// flag is false if compression fails, and it becomes the result.
			boolean flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			try {
				fos.flush();
				fos.close();
			} catch (IOException exception) {
				// A close error sets the message even though the result can still be true.
				this.message = "Error writing file (IOException)";
				Log.e(((Activity) callback).getPackageName(), this.message,
						exception);
			}

			// The credit hook fires after a successful compress, even if flush or close then
			// failed.
			if (flag) {
				decrementRemainingCredit();
			}

			result = new Boolean(flag);

		} catch (FileNotFoundException exception) {
			this.message = "Error writing file (FileNotFoundException)";
			Log.e(((Activity) callback).getPackageName(), this.message,
					exception);
			result = new Boolean(false);
		}

		return result;
	}

	/**
	 * Returns the message ID to display in the progress dialog
	 */
	protected int getProgressDialogMessageID() {
		Context context = (Context) callback;

		int stringID = context.getResources().getIdentifier(
				"biz_talronix_signature_ProgressMessage", "string",
				context.getPackageName());

		return stringID;
	}

	/**
	 * Hook called after a successful save or upload; does nothing by default
	 */
	protected void decrementRemainingCredit() {
	}

	/**
	 * Show a "please wait" progress dialog
	 */
	@Override
	protected void onPreExecute() {
		int stringID = getProgressDialogMessageID();
		Context context = (Context) callback;
		progressDialog = ProgressDialog.show(context, "",
				context.getString(stringID), true);
	}

	/**
	 * Perform the actual save or upload of the signature bitmap on the
	 * background thread
	 */
	@Override
	protected Boolean doInBackground(final Object... args) {

		int i = 0;
		String fileName = (String) args[i++];
		String uploadURL = (String) args[i++];
		Bitmap bitmap = (Bitmap) args[i++];
		boolean crop = (Boolean) args[i++];
		String successURL = (String) args[i++];
		String failureURL = (String) args[i++];

		// The background colour argument is optional; 0 is used when it is absent or null.
		Integer backgroundColor = new Integer(0);

		if (args.length > i && args[i] != null) {
			backgroundColor = (Integer) args[i++];
		}

		if (crop) {
			bitmap = BitmapUtil.crop(bitmap, backgroundColor.intValue());
		}

		// A non-empty upload URL takes precedence, so fileName is ignored when both are given.
		return (isNotEmpty(uploadURL)) ? uploadBitmap(uploadURL, successURL,
				failureURL, bitmap) : saveToFile(fileName, bitmap);
	}

	/**
	 * Save or upload of signature complete, hide the progress dialog and call
	 * the callback's onBitmapSaved
	 */
	@Override
	protected void onPostExecute(final Boolean result) {

		// Dismissal errors are swallowed so that the callback below is still reached.
		if (progressDialog != null) {

			try {
				progressDialog.dismiss();
			} catch (Exception exception) {
				// no worries
			}
			progressDialog = null;
		}

		this.callback.onBitmapSaved(result, this.message);
	}

	/**
	 * Denotes the callback methods between the activity and the save/upload
	 * task
	 */
	public interface Callback {
		public void onBitmapSaved(Boolean success, String message);
	}
}
