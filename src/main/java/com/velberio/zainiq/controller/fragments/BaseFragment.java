package com.velberio.zainiq.controller.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.controller.OnResponseReady;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.controller.service.PhotosRequestService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.controller.values.C;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Base of the screens hosted in DetailesActivity: navigation within its container, the camera
 * capture helpers and the shared error dialogs. The helpers follow AttachmentsActivity.
 */
public class BaseFragment extends Fragment implements OnResponseReady {

    protected CustomDialog errorDialog;
    /**
     * Shared handler for ResponseWrapper results and exceptions of the requests in subclasses.
     */
    protected OnResponseReady onResponseReady = this;
    /**
     * Set once the fragment is destroyed; request callbacks then skip their UI work.
     */
    protected boolean isDestroyed;
    /**
     * Set by startCameraActivity before the camera launches and read in onActivityResult.
     */
    protected File resultingFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera result may reach this fragment recreated while the camera was open.
        if (savedInstanceState != null && savedInstanceState.getString("resultingFile") != null) {
            resultingFile = new File(savedInstanceState.getString("resultingFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (resultingFile != null) {
            outState.putString("resultingFile", resultingFile.getPath());
        }
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Replaces the content of DetailesActivity's container; Back returns to the current screen.
     */
    public void gotoFragment(Fragment fragment, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void gotoFragment(Fragment fragment, FragmentManager fragmentManager, Bundle bundle) {
        fragment.setArguments(bundle);
        gotoFragment(fragment, fragmentManager);
    }

    /**
     * Starts the camera writing to C.IMAGES_TEMP_DIRECTORY/temp.jpg. It is started through this
     * fragment, so the result arrives in this fragment's onActivityResult with requestCode.
     */
    protected void startCameraActivity(int requestCode) {

        File mediaStorageDir = new File(C.IMAGES_TEMP_DIRECTORY);
        mediaStorageDir.mkdirs();

        String preferredPackagename = null;

        // Prefer a known system camera app; otherwise any app that handles image capture.
        PackageManager packageManager = getActivity().getPackageManager();
        List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int n = 0; n < list.size(); n++) {
            if (((list.get(n).flags & ApplicationInfo.FLAG_SYSTEM) & 1) == 1) {
                String packageName = list.get(n).packageName;
                if (packageName.equalsIgnoreCase("com.sec.android.app.camera")
                        || packageName.equalsIgnoreCase("com.huawei.camera")
                        || packageName.equalsIgnoreCase("com.android.internal.app.ResolverActivity")
                        || packageName.equalsIgnoreCase("com.sonyericsson.android.camera")) {
                    preferredPackagename = packageName;
                    break;
                }
            }
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (preferredPackagename != null) {
            cameraIntent.setPackage(preferredPackagename);
        }
        // The file name is fixed, so each capture overwrites the last one.
        resultingFile = new File(mediaStorageDir.toString() + "/temp.jpg");

        Uri uriSavedImage = Uri.fromFile(resultingFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        // Must run before the camera launches, so the snapshot does not include the new photo.
        FillPhotoList();
        startActivityForResult(cameraIntent, requestCode);
    }

    // Remembers the gallery images present before the camera is launched
    protected void FillPhotoList() {

        AppUtils.GalleryList.clear();

        String[] projection = new String[]{MediaStore.Images.Media.DISPLAY_NAME};
        Cursor c = null;
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (u != null)
            c = getActivity().managedQuery(u, projection, null, null, null);

        if (c != null && c.moveToFirst()) {
            do {
                AppUtils.GalleryList.add(c.getString(0));
            } while (c.moveToNext());
        }
    }

    // Copies a larger copy that the camera saved to the gallery over the result file and removes it from the gallery
    protected void movingCapturedImageFromDCIMtoMerchandising() {
        // Index 0 is SIZE, 1 DISPLAY_NAME, 2 DATA and 3 _ID.
        String[] projection = new String[]{MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor c = null;
        boolean bFound;
        File f;
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (resultingFile != null) {
            if (u != null && resultingFile.length() > 0)
                c = getActivity().managedQuery(u, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // The first gallery entry not in the FillPhotoList snapshot is the camera's
                    // own copy of this capture.
                    bFound = false;
                    for (String sGallery : AppUtils.GalleryList) {
                        if (sGallery.equalsIgnoreCase(c.getString(1))) {
                            bFound = true;
                            break;
                        }
                    }

                    if (!bFound) {
                        f = new File(c.getString(2));
                        if (f.exists() && resultingFile.length() < c.getLong(0)) {
                            if (resultingFile.delete()) {
                                try {
                                    resultingFile.createNewFile();
                                    FileChannel source = null;
                                    FileChannel destination = null;
                                    try {
                                        source = new FileInputStream(f).getChannel();
                                        destination = new FileOutputStream(resultingFile).getChannel();
                                        destination.transferFrom(source, 0, source.size());
                                    } finally {
                                        if (source != null) {
                                            source.close();
                                        }
                                        if (destination != null) {
                                            destination.close();
                                        }
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }

                        ContentResolver cr = getActivity().getContentResolver();
                        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + c.getString(3), null);
                        // Only the first new gallery entry is handled.
                        break;
                    }
                } while (c.moveToNext());
            }
        }
    }

    /**
     * Deletes path/name; a directory is emptied first.
     */
    protected void deletFile(String name, String path) {

        File mainFolder = new File(path);
        try {
            File folder = new File(mainFolder.toString() + "/" + name);
            if (folder.exists() && folder.isDirectory()) {
                for (File child : folder.listFiles()) {
                    deleteRecursive(child);
                }
            }
            folder.delete();

        } catch (Exception e) {
            Log.d("Error : ", e.getMessage());
        }
    }

    protected void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    /**
     * Uploads the photos of a registration. A String reply means they arrived, so a copy queued
     * earlier under path/transactionId is deleted. Any other reply or a failure queues the request
     * under path for PhotosRequestService.
     */
    public void sendPhotoRequest(Class webServiceClass, final RegistrationPhotoRequest request, final String path) throws ExceptionHandling {
        try {
            new GetWebserviceTask(ZainApplication.getInstance().getApplicationContext(), webServiceClass) {

                @Override
                public void onResponseReady(Object result) {
                    super.onResponseReady(result);
                    if (result instanceof String) {
                        deletFile(request.getTransactionId(), path);
                    } else {
                        queuePhotoRequest(request, path);
                    }
                }

                @Override
                public void exceptionHandler(Exception exception) {
                    queuePhotoRequest(request, path);
                }

            }.execute(JsonUtils.toJsonString(request));

        } catch (Exception ex) {
            throw new ExceptionHandling(ex.toString());
        }
    }

    private void queuePhotoRequest(RegistrationPhotoRequest request, String path) {
        AppUtils.saveImageInExternal(request, path);
        // THREAD_RUNNING prevents a second start of the service.
        if (!AppConstants.THREAD_RUNNING) {
            Context context = ZainApplication.getInstance().getApplicationContext();
            context.startService(new Intent(context, PhotosRequestService.class));
            AppConstants.THREAD_RUNNING = true;
        }
    }

    @Override
    public void exceptionHandler(Exception exception) {
        new OnResponseImpl().onException(exception, getActivity());
    }

    /**
     * Only a ResponseWrapper shows a dialog, with the server's error.
     */
    @Override
    public void onResponseReady(Object output) {
        new OnResponseImpl().onSuccess(output, getActivity());
    }
}
