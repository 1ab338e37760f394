package com.velberio.zainiq.controller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.controller.OnResponseReady;
import com.velberio.zainiq.controller.server.model.AllocateModel;
import com.velberio.zainiq.controller.server.model.GeneralConfig;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.RegistrationPhotoWebService;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.controller.values.C;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.springframework.web.client.RestClientException;

/**
 * Started service that uploads each transaction folder under C.IMAGES_REQUEST_DIRECTORY on a
 * background thread. A folder is deleted only when the server answers with a String; the others
 * stay for the next start.
 */
public class PhotosRequestService extends Service implements OnResponseReady {

    private Context context;
    protected OnResponseReady onResponseReady;
    protected CustomDialog errorDialog;
    private static GeneralConfig generalConfig;
    private boolean callAsyncTask = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        onResponseReady = this;
        context = getApplicationContext();

        // The upload loop runs on its own thread because onStartCommand runs on the main thread,
        // and file reads and encoding are slow.
        Worker worker = new Worker();
        worker.startId = startId;
        Thread t = new Thread(worker);
        t.start();

        // The system does not restart the service if it is killed; unsent folders stay on disk for
        // the next start.
        return Service.START_NOT_STICKY;
    }


    /**
     * Maps REST failures by cause: a timeout, no connection, or otherwise a server error. Non-REST
     * exceptions get the general error title. Any failure while showing the dialog is swallowed.
     */
    @Override
    public void exceptionHandler(Exception exception) {

        try {
            final CustomDialog dialog = new CustomDialog(ZainApplication
                    .getInstance().getApplicationContext());
            dialog.setTitle(getString(R.string.titles_dialog_connectivity));
            int id;

            if (exception instanceof RestClientException) {
                if (exception.getCause() instanceof SocketTimeoutException) {
                    id = R.string.messages_error_dialog_connectivity_timeout;
                } else if (exception.getCause() instanceof ConnectException) {
                    id = R.string.messages_error_dialog_internet_connectivity;
                } else {
                    id = R.string.messages_error_server;
                }
            } else {
                dialog.setTitle(getString(R.string.titles_dialog_general_error));
                id = R.string.unknown_error;
            }

            dialog.setMessage(getString(id));
            dialog.setCancelable(false);
            dialog.show();
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

        } catch (Exception e) {

        }
    }



    @Override
    public void onResponseReady(Object result) {

    }

    /**
     * Holds the last GetWebserviceTask started, so the loop waits for it to finish before sending
     * the next folder.
     */
    Object result = null;

    private class Worker implements Runnable {

        private int startId;
        /** Folders whose upload failed in this run; they stay on disk for the next start. */
        private final List<String> failed = Collections.synchronizedList(new ArrayList<String>());

        public Worker() {

        }

        @Override
        public void run() {

            try {
                File[] transactionsDirectories = getTransactionFolders(C.IMAGES_REQUEST_DIRECTORY);

                // The loop ends when no transaction folder remains to be tried, or when listing
                // the directory throws.
                while (transactionsDirectories != null) {
                    try {
                        if ((result instanceof GetWebserviceTask)) {
                            GetWebserviceTask getWebserviceTask = ((GetWebserviceTask) result);

                            // A new upload starts only after the previous task is FINISHED;
                            // otherwise the loop lists the directory again and checks again. The
                            // folders are listed afresh, as that task has just deleted its folder
                            // or marked it failed.
                            if (getWebserviceTask.getStatus().equals(AsyncTask.Status.FINISHED)
                                    && (transactionsDirectories = getTransactionFolders(C.IMAGES_REQUEST_DIRECTORY)) != null) {
                                // Always sends the first entry of the listing; listFiles gives no
                                // guaranteed order.
                                sendPhotoRequest(RegistrationPhotoWebService.class,
                                        preparePhotoRequest(C.IMAGES_REQUEST_DIRECTORY, transactionsDirectories[0]),
                                        C.IMAGES_REQUEST_DIRECTORY
                                );

                             }

                        } else {
                            sendPhotoRequest(RegistrationPhotoWebService.class,
                                    preparePhotoRequest(C.IMAGES_REQUEST_DIRECTORY, transactionsDirectories[0]),
                                    C.IMAGES_REQUEST_DIRECTORY
                            );
                        }

                    } catch (Exception e) {
                        // A folder that can't be read or sent waits for the next start.
                        failed.add(transactionsDirectories[0].getName());
                    } finally {
                        // Listing again in finally refreshes the queue after every attempt,
                        // including failed ones, so deleted and failed folders drop out.
                        transactionsDirectories = getTransactionFolders(C.IMAGES_REQUEST_DIRECTORY);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Cleared on exit, whether the loop ended normally or with an exception.
                AppConstants.THREAD_RUNNING = false;
                PhotosRequestService.this.stopSelf(startId);
            }


        }

        /**
         * Lists the transaction folders not yet failed in this run. Returns null for a missing,
         * unreadable or empty directory, so callers only ever see a non-empty array.
         */
        protected File[] getTransactionFolders(String path) {
            File mainFolders = new File(path);
            File[] folders = mainFolders.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isDirectory() && !failed.contains(file.getName());
                }
            });
            if (folders == null) {
                return null;
            } else if (folders.length == 0) {
                return null;
            }
            return folders;
        }

        /**
         * The folder name is the transaction id. Files are matched by name prefix, and every file
         * starting with "attached" becomes one attachment. A folder or image that can't be read
         * throws, so no partly filled request is sent.
         */
        protected RegistrationPhotoRequest preparePhotoRequest(String mainFolder, File transactionFolder) {
            RegistrationPhotoRequest registrationPhotoRequest = new RegistrationPhotoRequest();
            try {
                File mainFolders = new File(mainFolder);
                String mainFolderPath = mainFolders.getPath();
                List<AllocateModel> attachments = new ArrayList<>();
                String transactionId = transactionFolder.getName();
                registrationPhotoRequest.setTransactionId(transactionId);
                File[] filesInFolder = transactionFolder.listFiles();
                for (File file : filesInFolder) {
                    String pathFileName = mainFolderPath + "/" + transactionId + "/" + file.getName();
                    if (file.getName().startsWith("personalImg.jpeg")) {
                        registrationPhotoRequest.setPersonalImg(openFile(new File(pathFileName)));
                    }
                    if (file.getName().startsWith("signature.jpeg")) {
                        registrationPhotoRequest.setSignature(openFile(new File(pathFileName)));
                    }
                    if (file.getName().startsWith("fingerPrint.jpeg")) {
                        registrationPhotoRequest.setFingerPrint(openFile(new File(pathFileName)));
                    }
                    if (file.getName().startsWith("attached")) {
                        AllocateModel allocateModel = new AllocateModel();
                        allocateModel.setAttached(openFile(new File(pathFileName)));
                        attachments.add(allocateModel);
                    }
                }
                registrationPhotoRequest.setAttachments(attachments);
                registrationPhotoRequest.setExtraFieldsFlag(AppPrefs.getExtraFieldsFlag(ZainApplication.getInstance().getApplicationContext()));
                // Requests from this queue are always sent with the offline flag "1".
                registrationPhotoRequest.setOfflineFlag("1");


            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            return registrationPhotoRequest;
        }

        /**
         * Decodes the image and re-encodes it as JPEG at quality 100, then as Base64. Throws if the
         * file cannot be opened or decoded (a null bitmap throws).
         */
        protected String openFile(File file) {
            String encodedImage = "";
            FileInputStream fileInputStreamReader = null;
            try {

                fileInputStreamReader = new FileInputStream(file);

                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStreamReader);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                byte[] byteArray = out.toByteArray();

                // Base64.DEFAULT inserts line breaks into the output.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            } catch (Exception ex) {
                throw new RuntimeException(ex);
            } finally {

                try {
                    if (fileInputStreamReader != null) {
                        fileInputStreamReader.close();
                    }
                } catch (Exception ignore) {
                }
            }
            return encodedImage;
        }

        /**
         * Deletes only the files directly inside mainFolder/path, then the folder itself; a nested
         * subfolder would make those deletes fail.
         */
        protected void deleteFile(String path, String mainFolder) {
            File mainFolderPath = new File(mainFolder);

            try {

                File traxFolderPath = new File(mainFolderPath.toString() + "/" + path);

                if (traxFolderPath.exists()) {

                    if (traxFolderPath.isDirectory()) {
                        File[] files = traxFolderPath.listFiles();

                        for (File file : files) {
                            file.delete();
                        }
                        traxFolderPath.delete();
                    }

                }

            } catch (Exception e) {
                Log.d("Error : ", e.getMessage());
            }
        }

        protected void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        }

        /**
         * The task is stored in result before it executes, so the loop can poll its status. A
         * String response deletes the transaction folder. A ResponseWrapper is forwarded to the
         * service's onResponseReady; then, as on any other answer or exception, the folder stays
         * and is marked failed for this run.
         */
        public void sendPhotoRequest(Class webserviceClass, final RegistrationPhotoRequest request, final String path) throws ExceptionHandling {

            try {
                 // Captured so the anonymous task can call deleteFile on this worker.
                 final Worker myWorker = this;
                result = new GetWebserviceTask(ZainApplication

                        .getInstance().getApplicationContext(),
                        webserviceClass) {


                    @Override
                    public void onResponseReady(Object result) {
                        Log.d("tag3 " + request.getTransactionId(), " message3 , time3 :" + Calendar.getInstance().getTime());
                        super.onResponseReady(result);
                        if (!(result instanceof String)) {
                            failed.add(request.getTransactionId());
                        }
                        if (result != null) {
                            if (result instanceof String) {
                                Log.d("tag4 " + request.getTransactionId(), " message4 , time4 : " + Calendar.getInstance().getTime());

                                myWorker.deleteFile(request.getTransactionId(), path);

                                Log.d("tag5 " + request.getTransactionId(), " message5 , time5 : " + Calendar.getInstance().getTime());

                            } else if (result instanceof ResponseWrapper) {

                                PhotosRequestService.this.onResponseReady.onResponseReady(result);

                            }
                        }
                    }

                    @Override
                    public void exceptionHandler(Exception exception) {
                        failed.add(request.getTransactionId());
                        PhotosRequestService.this.onResponseReady.exceptionHandler(exception);
                    }

                };
                ((GetWebserviceTask) result).execute(JsonUtils.toJsonString(request));

            } catch (Exception ex) {
                // Any failure building or starting the task is rethrown; the loop catches it and
                // lists the directory again.
                throw new ExceptionHandling(ex.toString());
            }

        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Stops the service when its task is removed; this does not interrupt the worker thread.
        stopSelf();

    }
}
