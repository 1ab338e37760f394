/*
 * Sends a bitmap as PNG bytes in the body of a single HTTP POST and records the response status;
 * the save task runs it on its background thread. Call upload before getStatusCode. Until then, or
 * after a request exception, the code is 0.
 */
package biz.talronix.signature.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class SignatureUploader {
	private String url;
	private Bitmap bitmap;
	private int statusCode;
	private Activity activity;

	public SignatureUploader(final String url, final Bitmap bitmap,
			final Activity activity) {
		this.url = url;
		this.bitmap = bitmap;
		this.activity = activity;
	}

	public final Boolean upload() {
		boolean result = false;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100,
				byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();

		ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		// The whole PNG is held in memory, so the entity can declare its exact length.
		InputStreamEntity inputStreamEntity = new InputStreamEntity(bais, byteArray.length);
		inputStreamEntity.setContentType("binary/octet-stream");
		httpPost.setEntity(inputStreamEntity) ;

		try {
			HttpResponse response = httpclient.execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 counts as success, but other codes are still kept for the caller.
			result = statusCode == HttpStatus.SC_OK;
		} catch (Exception exception) {
			Log.e(activity.getPackageName(), "Error uploading signature",
					exception);
		} finally {
			// The client is shut down whether or not the request succeeded, so each upload uses a
			// fresh connection manager.
			httpclient.getConnectionManager().shutdown();
		}

		return new Boolean(result);
	}

	public final int getStatusCode() {
		return statusCode;
	}
}
