package com.velberio.zainiq.controller.server.controller;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one RestWebService subclass off the main thread. The class is created through its no-arg
 * constructor and its callService gets the execute params. An Exception result, returned or
 * thrown, goes to exceptionHandler; anything else (String, ResponseWrapper or null) goes to
 * onResponseReady. Both callbacks run on the main thread and do nothing here, so callers override
 * them. The context may be the application context, so nothing here shows UI.
 */
public class GetWebserviceTask extends AsyncTask<String, Void, Object> implements OnResponseReady {

	// Fields stay private: the anonymous subclasses in fragments use simple names such as context
	// for the enclosing fragment's members, and an inherited field would hide them.
	private Context context;
	private Class webserviceClass;

	public GetWebserviceTask(Context context, Class webserviceClass) {
		this.context = context;
		this.webserviceClass = webserviceClass;
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			RestWebService webService = (RestWebService) webserviceClass.newInstance();
			return webService.callService(params);
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Exception) {
			exceptionHandler((Exception) result);
		} else {
			onResponseReady(result);
		}
	}

	@Override
	public void onResponseReady(Object object) {
	}

	@Override
	public void exceptionHandler(Exception e) {
	}
}
