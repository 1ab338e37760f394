package com.velberio.zainiq.controller.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.server.model.ErrorResponse;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.springframework.web.client.RestClientException;

/**
 * Shared handler that the interactors extend: the server's error reply and a failed call are shown
 * in a dialog on the given context.
 */
public class OnResponseImpl implements OnResponse {

	/**
	 * True once the screen that context names is destroyed: its window takes no dialog, and its
	 * presenter has dropped it, so a late reply is left alone.
	 */
	protected static boolean isGone(Context context) {
		return context instanceof Activity && ((Activity) context).isDestroyed();
	}

	/**
	 * Only a ResponseWrapper shows a dialog, and its payload is read as an ErrorResponse. Any other
	 * result is ignored here.
	 */
	@Override
	public void onSuccess(Object result, Context context) {
		if (result instanceof ResponseWrapper) {
			final CustomDialog errorDialog = new CustomDialog(context);

			ResponseWrapper<ErrorResponse> responseWrapper = (ResponseWrapper) result;
			String msg = responseWrapper.getResponse().getErrorDesc();
			errorDialog.setTitle(context.getString(R.string.titles_dialog_general_error));
			errorDialog.setMessage(msg);

			errorDialog.show();
			errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					errorDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onException(Exception exception, Context context) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(context.getString(R.string.titles_dialog_connectivity));
		int msgId;

		// Only RestClientException causes are told apart: timeout, refused connection, or anything
		// else as a server error. Every other exception gets the general error title.
		if (exception instanceof RestClientException) {
			if (exception.getCause() instanceof SocketTimeoutException) {
				msgId = R.string.messages_error_dialog_connectivity_timeout;
			} else if (exception.getCause() instanceof ConnectException) {
				msgId = R.string.messages_error_dialog_internet_connectivity;
			} else {
				msgId = R.string.messages_error_server;
			}

		} else {
			dialog.setTitle(context.getString(R.string.titles_dialog_general_error));
			msgId = R.string.unknown_error;
		}

		dialog.setMessage(context.getString(msgId));
		dialog.setCancelable(false);
		dialog.show();
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}
}
