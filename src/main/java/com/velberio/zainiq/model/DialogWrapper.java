package com.velberio.zainiq.model;

import android.content.Context;

/**
 * What AppUtils.showAlertDialog shows: a title and message on the given context. When isFinished
 * is set, closing the dialog also finishes the context's Activity.
 */
public class DialogWrapper {

    private Context context;
    private String title;
    private String message;
    private boolean isFinished;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
}
