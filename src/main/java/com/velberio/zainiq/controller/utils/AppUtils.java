package com.velberio.zainiq.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.model.DialogWrapper;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class AppUtils {

    public static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Assets file that holds the server URLs (URL_LIVE, URL_PRIVACY).
     */
    private static final String CONFIG_FILE = "config.properties";

    /**
     * Gallery images listed before the camera starts, so the copy the camera adds can be told
     * apart.
     */
    public static List<String> GalleryList = new ArrayList<>();

    /**
     * Set when the app language changes; LoginActivity then restarts itself once.
     */
    public static boolean updatedLocale;

    /**
     * The handler installed by unfortunatelyStopped. It is installed once, so calling
     * unfortunatelyStopped on every onCreate does not chain it to itself.
     */
    private static Thread.UncaughtExceptionHandler crashHandler;

    //region [ Config ]

    /**
     * Reads key from the assets config.properties; null when the key is missing.
     */
    public static String getProperty(String key, Context context) throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = context.getAssets().open(CONFIG_FILE);
        try {
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }
        return properties.getProperty(key);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //endregion

    //region [ Dialogs ]

    /**
     * Shows the wrapper's title and message in a CustomDialog that only OK closes. When the
     * wrapper is flagged isFinished, OK also finishes the Activity it was shown on.
     */
    public static void showAlertDialog(final DialogWrapper dialogWrapper) {
        final CustomDialog dialog = new CustomDialog(dialogWrapper.getContext());
        dialog.setTitle(dialogWrapper.getTitle());
        dialog.setMessage(dialogWrapper.getMessage());
        dialog.setCancelable(false);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogWrapper.isFinished() && dialogWrapper.getContext() instanceof Activity) {
                    ((Activity) dialogWrapper.getContext()).finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows message in a CustomDialog on the activity; OK closes it.
     */
    public static void showAlert(String message, Activity activity) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_name));
        dialog.setMessage(message);
        dialog.show();
    }

    //endregion

    //region [ Locale and input ]

    /**
     * "RIGHT_TO_LEFT" or "LEFT_TO_RIGHT", from the layout direction of the activity's
     * configuration.
     */
    public static String getLayoutDirection(Activity activity) {
        if (activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return "RIGHT_TO_LEFT";
        }
        return "LEFT_TO_RIGHT";
    }

    /**
     * Replaces Arabic-Indic and Persian digits with ASCII digits; other characters are kept.
     */
    public static String replaceNumber(String number) {
        StringBuilder result = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Shows the soft keyboard for the focused field. It is forced, so a second call does not
     * hide it again.
     */
    public static void openKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) ZainApplication.getInstance()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static String getSystemDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    //endregion

    //region [ Files ]

    /**
     * Writes the request's images to dir/transactionId/ for PhotosRequestService: personalImg.jpeg,
     * signature.jpeg, fingerPrint.jpeg and attached0.jpeg, attached1.jpeg, ... Each file holds the
     * bytes decoded from the Base64 field; empty fields are skipped.
     */
    public static void saveImageInExternal(RegistrationPhotoRequest request, String dir) {
        try {
            File transactionFolder = new File(dir, request.getTransactionId());
            transactionFolder.mkdirs();
            writeBase64File(new File(transactionFolder, "personalImg.jpeg"), request.getPersonalImg());
            writeBase64File(new File(transactionFolder, "signature.jpeg"), request.getSignature());
            writeBase64File(new File(transactionFolder, "fingerPrint.jpeg"), request.getFingerPrint());
            if (request.getAttachments() != null) {
                for (int i = 0; i < request.getAttachments().size(); i++) {
                    writeBase64File(new File(transactionFolder, "attached" + i + ".jpeg"), request.getAttachments().get(i).getAttached());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "saveImageInExternal", e);
        }
    }

    private static void writeBase64File(File file, String base64) throws IOException {
        if (base64 == null || base64.isEmpty()) {
            return;
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } finally {
            out.close();
        }
    }

    /**
     * Appends msg to the text file name.txt in folder on the external storage.
     */
    public static void writeExceptionsFile(String name, String folder, String msg) {
        try {
            File directory = new File(Environment.getExternalStorageDirectory(), folder);
            directory.mkdirs();
            FileWriter writer = new FileWriter(new File(directory, name + ".txt"), true);
            try {
                writer.append(String.valueOf(msg)).append("\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "writeExceptionsFile", e);
        }
    }

    /**
     * Writes the stack trace of any uncaught exception to the exceptions file, then lets the
     * previous handler stop the app as usual.
     */
    public static void unfortunatelyStopped(Activity activity) {
        if (crashHandler != null) {
            return;
        }
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeExceptionsFile("Crash " + getSystemDateTime("yyyy-MM-dd HH-mm-ss"), "zain_iraq", Log.getStackTraceString(throwable));
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    //endregion
}
