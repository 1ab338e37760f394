/*
 * Callback pair receiving either a success result or an exception, each with a Context.
 */
package com.velberio.zainiq.controller.interfaces;

import android.content.Context;

public interface OnResponse {

	public void onSuccess(Object result, Context context);
	public void onException(Exception e, Context context);
}
