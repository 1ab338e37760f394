/*
 * Activity that reads its launch parameters, shows a drawable signature view, and on Save hands
 * the drawn bitmap and the parameters to a background save or upload task. The task reports back
 * through the callback. Subclasses supply the menu resource and the clear and save item IDs. The
 * bitmap is carried across configuration changes, so a rotation keeps the drawing. While the
 * drawing is modified, Back is blocked with a toast.
 */
package biz.talronix.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import biz.talronix.signature.tasks.SaveBitmapTask;
import biz.talronix.signature.view.SignatureView;
import biz.talronix.signature.view.SignatureViewFactory;

public abstract class CaptureBase extends Activity implements
		SaveBitmapTask.Callback {

	private SignatureView signatureView;
	protected InputParameters inputParameters;

	protected abstract int getMenuID();

	protected abstract int getMenuItemClearID();

	protected abstract int getMenuItemSaveID();

	/**
	 * Factory hook that lets a subclass supply its own task subclass; the activity passes itself
	 * as the callback.
	 */
	protected SaveBitmapTask getSaveBitmapTask(
			final SaveBitmapTask.Callback callBack) {
		return new SaveBitmapTask(callBack);
	}

	protected void onDone() {

		String fileName = inputParameters.getFileName();
		String uploadURL = inputParameters.getUploadURL();

		// With neither a file target nor an upload URL there is nothing to do, so the activity
		// ends cancelled without an error extra.
		if (fileName == null && uploadURL == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {

			// Arguments must follow the order in which the task's background method reads them:
			// file name, upload URL, bitmap, crop flag, success URL, failure URL, background
			// colour.
			getSaveBitmapTask(this).execute(fileName, uploadURL,
					signatureView.getBitmap(),
					new Boolean(inputParameters.isCrop()),
					inputParameters.getSuccessURL(),
					inputParameters.getFailureURL(),
					new Integer(inputParameters.getBackgroundColor()));
		}
	}

	protected void cancelActivity(final String errorMessage) {
		final Intent data = new Intent();
		data.putExtra("biz.talronix.signature.ErrorMessage",
				errorMessage);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Parameters must be read before the view is built, because the view's size, stroke and
		// colours come from them.
		inputParameters = new InputParameters(this);

		setTitle(inputParameters.getTitle());

		signatureView = SignatureViewFactory.get(this,
				inputParameters.getWidth(), inputParameters.getHeight(),
				inputParameters.getStrokeWidth(),
				inputParameters.getStrokeColor(),
				inputParameters.getBackgroundColor());

		// attempting to get back the prior bitmap
		Object retainedView = getLastNonConfigurationInstance();

		// Restores the bitmap returned by onRetainNonConfigurationInstance before the previous
		// instance was destroyed.
		if (retainedView != null && retainedView instanceof Bitmap) {
			signatureView.setBitmap((Bitmap) retainedView);
		}

		setContentView(signatureView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(getMenuID(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final int itemId = item.getItemId();

		// The IDs come from method calls, not constants, so they are compared with if/else rather
		// than a switch.
		if (itemId == getMenuItemClearID()) {
			signatureView.clearBitmap();
		} else if (itemId == getMenuItemSaveID()) {
			onDone();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * During orientation change, we won't lose the signature
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return signatureView.getBitmap();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean result = true;

		// While the drawing is modified, each new Back press is consumed and shows a toast instead
		// of leaving. Auto-repeat events and an unmodified view get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& signatureView.isModified()) {

			Toast toast = Toast.makeText(
					this,
					this.getResources()
							.getIdentifier(
									"biz_talronix_signature_ToastMessage",
									"string", this.getPackageName()),
					Toast.LENGTH_LONG);

			toast.show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
