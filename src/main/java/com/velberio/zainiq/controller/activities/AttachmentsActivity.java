/*
 * Collects photo attachments for one of three flows, chosen by the "Type" intent extra:
 * "Registration", "SimSwap" or "Rectify". Rows live in static lists on HomePageActivity that other
 * screens share, and a freshly built AllocateAdapter shows them each time fillData runs. Tapping a
 * row's attach icon records its index, checks runtime permissions and launches a camera that
 * writes to temp.jpg; onActivityResult may first swap in a larger copy the camera saved to the
 * gallery, then encodes the image as a string into that row. Save checks that every row has an
 * image and that a minimum count is met; Registration and SimSwap then just finish, while Rectify
 * builds a RectifyContractRequest and hands it to the presenter. The callbacks at the end show
 * connectivity and server errors, or reset and close the screen.
 */
package com.velberio.zainiq.controller.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.server.controller.OnResponseReady;
import com.velberio.zainiq.controller.server.model.AllocateModel;
import com.velberio.zainiq.controller.server.model.ContractRectifyValidationResponse;
import com.velberio.zainiq.controller.server.model.ErrorResponse;
import com.velberio.zainiq.controller.server.model.PosProfileWrapper;
import com.velberio.zainiq.controller.server.model.RectifyContractRequest;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.BitmapUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.controller.values.C;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.rectifyAttachments.RectifyAttachmentsPresenter;
import com.velberio.zainiq.mvp.rectifyAttachments.RectifyAttachmentsPresenterImpl;
import com.velberio.zainiq.mvp.rectifyAttachments.RectifyAttachmentsView;
import com.velberio.zainiq.view.adapters.AllocateAdapter;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClientException;

public class AttachmentsActivity extends AppCompatActivity implements View.OnClickListener, OnResponseReady, RectifyAttachmentsView {

    public static final String TAG = AttachmentsActivity.class.getSimpleName();
    private ListView inboxListView;
    private AllocateAdapter allocateAdapter;
    /**
     * activityType decides which static list the screen edits and how Save behaves; contractNumber
     * and msisdn are read from the intent and used only when the Rectify request is built.
     */
    private String activityType, title, contractNumber, msisdn;
    private Button reset, save;
    /**
     * Position of the row whose icon was tapped last; the camera result is written into this row,
     * so it is saved and restored together with resultingFile.
     */
    private int indexClick;
    /**
     * Created once per activity and filled in place by prepareData, so a field set by an earlier
     * submit stays when a later value is null.
     */
    private RectifyContractRequest rectifyContractRequest;
    private RectifyAttachmentsPresenter presenter;
    protected OnResponseReady onResponseReady;
    protected CustomDialog errorDialog;
    /**
     * Request code for the permission dialog only; the camera activity uses request code 100,
     * checked in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] and grantResults[1], which
     * match CAMERA and WRITE_EXTERNAL_STORAGE in this array.
     */
    private static String[] PERMISSIONS_REQ = {Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The temp.jpg target that startCameraActivity hands to the camera; onActivityResult reads it
     * after the capture.
     */
    protected File resultingFile;

    //region [ Callbacks ]----------------------------------------------------------------------------------------------

    private View.OnClickListener onIconClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row view carries its list position as an Integer tag, so the handler knows
            // which row's icon or remove button was pressed.
            indexClick = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.txt_attached:
                    checkBuildVersion();
                    break;
                case R.id.remove_item:
                    if (activityType.equals("Registration") ||activityType.equals("SimSwap")) {
                        // The element is looked up by index in the flow's static list and removed
                        // through the adapter, followed by a refresh of the list view.
                        allocateAdapter.remove(HomePageActivity.allocateModelLists.get(indexClick));
                    } else if (activityType.equals("Rectify")) {
                        allocateAdapter.remove(HomePageActivity.rectifyLists.get(indexClick));
                    }
                    allocateAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    //endregion

    //region [ Life Cycle ]---------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        AppUtils.unfortunatelyStopped(this);
        AppUtils.getLayoutDirection(this);
        activityType = getIntent().getStringExtra("Type");
        contractNumber = getIntent().getStringExtra("ContractNumber");
        msisdn = getIntent().getStringExtra("Msisdn");
        // A camera result may reach a new instance: the photo's file and row come back with it.
        if (savedInstanceState != null && savedInstanceState.getString("resultingFile") != null) {
            resultingFile = new File(savedInstanceState.getString("resultingFile"));
            indexClick = savedInstanceState.getInt("indexClick");
        }
        // DetailesActivity.ME is a static marker that this screen sets to "attachments" here and
        // in navigateToMainFragment, and to "rectify" on back.
        DetailesActivity.ME="attachments";
        rectifyContractRequest = new RectifyContractRequest();
        // The presenter gets this activity both as its context and as the RectifyAttachmentsView
        // it reports back to.
        presenter = new RectifyAttachmentsPresenterImpl(this, this);
        onResponseReady = this;

        // init must come before fillData, because fillData attaches the adapter to the ListView
        // that init looks up; if init throws ExceptionHandling, fillData is skipped and the
        // exception is swallowed.
        try {
            init();
            fillData();
        } catch (ExceptionHandling exceptionHandling) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is only written once a capture has been started, which matches the non-null
        // check that restores it in onCreate.
        if (resultingFile != null) {
            outState.putString("resultingFile", resultingFile.getPath());
            outState.putInt("indexClick", indexClick);
        }
    }

    public void checkBuildVersion() {

        // From API 23 (M) permissions are granted at runtime and must be checked first; on older
        // versions they are granted at install, so the camera starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            chechPermission();
        } else {

            // 100 is the request code that onActivityResult requires before it processes a
            // capture.
            startCameraActivity(100);

        }
    }

    public void chechPermission() {
        // Check if the camera and storage permissions have been granted
        Log.i(TAG, "Show button pressed. Checking permission.");
        // All three permissions must already be granted to skip the dialog; if any one is missing,
        // all three are requested again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            startCameraActivity(100);

        } else {
            requestPermission();
        }

    }

    private void requestPermission() {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        // Both branches issue the same request with the same code; the rationale case only logs a
        // different message.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)
                ||ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                ||ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
            Log.i(TAG,
                    "Displaying camera permission rationale to provide additional context.");

            ActivityCompat.requestPermissions(this, PERMISSIONS_REQ,
                    REQUEST_CAMERA);

        } else {

            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQ,
                    REQUEST_CAMERA);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:

                // grantResults can be empty when the request is interrupted, so the length is
                // checked before indexing; only the first two results are compared.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {

                    startCameraActivity(100);

                } else {
                    Toast.makeText(this, "Unable to continue without granting permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Looks up the buttons and list, then sets the title and Save label for each flow: "save" for
     * Registration and SimSwap, "submit" for Rectify. title must be set before initToolbar reads
     * it.
     */
    public void init() throws ExceptionHandling {
        save = (Button) findViewById(R.id.btn_save);
        reset = (Button) findViewById(R.id.btn_reset);
        save.setOnClickListener(this);
        reset.setOnClickListener(this);
        inboxListView = (ListView) findViewById(R.id.lst_inbox);
        if (activityType.equals("Registration")) {
            title = getResources().getString(R.string.app_slogan2);
            save.setText(getResources().getString(R.string.button_labels_save));
        } else if (activityType.equals("Rectify")) {
            title = getResources().getString(R.string.attachment_activity_title);
            save.setText(getResources().getString(R.string.button_labels_submit));
        } else if (activityType.equals("SimSwap")) {
            title = getResources().getString(R.string.title_sim_swap);
            save.setText(getResources().getString(R.string.button_labels_save));
        }
        initToolbar();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank row is added only when the list is empty or its last row already has an
                // image, so blank rows never pile up. Example: rows [attached, empty] show the
                // fill-attached snackbar and add nothing; rows [attached] gain a fresh
                // AllocateModel.
                if (activityType.equals("Registration") ||activityType.equals("SimSwap")) {
                    if (HomePageActivity.allocateModelLists.size() > 0) {
                        if (TextUtils.isEmpty(HomePageActivity.allocateModelLists.get(HomePageActivity.allocateModelLists.size() - 1).getAttached())) {
                            Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else {
                            allocateAdapter.add(new AllocateModel());
                        }
                    }else{
                        allocateAdapter.add(new AllocateModel());
                    }
                } else if (activityType.equals("Rectify")){
                    if (HomePageActivity.rectifyLists.size()> 0) {
                        if (TextUtils.isEmpty(HomePageActivity.rectifyLists.get(HomePageActivity.rectifyLists.size()-1).getAttached())) {
                            Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else {
                            allocateAdapter.add(new AllocateModel());
                        }
                    }else{
                        allocateAdapter.add(new AllocateModel());
                    }
                }

                // Runs after every tap, including one refused by the snackbar, so the last row is
                // brought into view.
                scrollMyListViewToBottom();
            }
        });
    }

    private void scrollMyListViewToBottom() {
        // Posting delays setSelection until the ListView has processed the adapter change, so
        // getCount already includes the new row.
        inboxListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                inboxListView.setSelection(allocateAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Creates the shared lists lazily, then builds a new adapter over the flow's list. It is
     * called from onCreate, onResume, after each capture and from reset, so the view reflects
     * whatever the static lists hold at that moment.
     */
    private void fillData() {
        if (HomePageActivity.allocateModelLists == null) {
            HomePageActivity.allocateModelLists = new ArrayList<>();
        }
        if (HomePageActivity.rectifyLists == null) {
            HomePageActivity.rectifyLists = new ArrayList<>();
        }
        if (activityType.equals("Registration") ||activityType.equals("SimSwap")) {
            allocateAdapter = new AllocateAdapter(this, R.layout.item_allocate, HomePageActivity.allocateModelLists, onIconClicked);
        } else if (activityType.equals("Rectify")){
            allocateAdapter = new AllocateAdapter(this, R.layout.item_allocate, HomePageActivity.rectifyLists, onIconClicked);
        }
        inboxListView.setAdapter(allocateAdapter);
        scrollMyListViewToBottom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Only camera request 100 with RESULT_OK is processed; a cancelled capture leaves the
            // row unchanged.
            if (requestCode == 100  && resultCode == RESULT_OK) {
                // Must run before the image is encoded and before deletFile removes temp.jpg,
                // because it reads and may overwrite resultingFile.
                movingCapturedImageFromDCIMtoMerchandising();
                // The EXIF orientation is read from resultingFile after the possible gallery swap,
                // so it describes the image that gets encoded.
                ExifInterface exif = new ExifInterface(resultingFile.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
                String imageBase64 = "";
                // NORMAL, ROTATE_90 and ROTATE_270 pass 1 to compressImage, ROTATE_180 and
                // FLIP_HORIZONTAL pass 2, and UNDEFINED passes 3. Any other orientation leaves
                // imageBase64 as "", which the row then stores and which displayConfirmDialog
                // counts as missing.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        imageBase64 = BitmapUtils.compressImage(resultingFile.getPath(), 1);
                        break;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        imageBase64 = BitmapUtils.compressImage(resultingFile.getPath(), 3);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        imageBase64 = BitmapUtils.compressImage(resultingFile.getPath(), 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        imageBase64 = BitmapUtils.compressImage(resultingFile.getPath(), 2);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        imageBase64 = BitmapUtils.compressImage(resultingFile.getPath(), 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        imageBase64 = BitmapUtils.compressImage(resultingFile.getPath(), 2);
                        break;
                }
                // The string goes into the static list entry and into the adapter's item at the
                // same index, and fillData then rebuilds the adapter so the row shows it.
                if (activityType.equals("Registration") ||activityType.equals("SimSwap")) {
                    HomePageActivity.allocateModelLists.get(indexClick).setAttached(imageBase64);
                }else if (activityType.equals("Rectify")){
                    HomePageActivity.rectifyLists.get(indexClick).setAttached(imageBase64);
                }
                allocateAdapter.getItem(indexClick).setAttached(imageBase64);
                fillData();
                // temp.jpg is removed only after encoding; the next capture writes a new one to
                // the same path.
                deletFile("temp.jpg",C.IMAGES_TEMP_DIRECTORY);

            }
        }catch (Exception e){
            // Any failure here, such as a missing file or an index beyond the list, is only
            // logged, and the row keeps its previous value.
            Log.i(TAG,e.toString());
        }

    }
    //endregion

    //region [ View ]---------------------------------------------------------------------------------------------------

    private void initToolbar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The back arrow follows the layout direction string; any other value keeps the
            // default indicator.
            if (AppUtils.getLayoutDirection(this).equals("RIGHT_TO_LEFT")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back_ar);
            } else if (AppUtils.getLayoutDirection(this).equals("LEFT_TO_RIGHT")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
            }
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(title);
        }
    }

    //endregion

    //region [ Override methods ]---------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Leaving through back clears both static lists via reset, so attachments of every flow
        // are discarded, not only the current one.
        super.onBackPressed();
        DetailesActivity.ME="rectify";
        reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume picks up changes that other screens made to the shared lists while
        // this one was hidden.
        fillData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button goes through onBackPressed, so it sets the same marker
                // and clears the lists as a back press does.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    //endregion

    //region [ Implementations]-----------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Nothing happens unless validation passes. Registration and SimSwap finish
                // without clearing the lists, leaving them for the calling screens; Rectify fills
                // the request and passes it to the presenter.
                if (displayConfirmDialog()) {
                    if (activityType.equals("Registration") ||activityType.equals("SimSwap")) {
                        finish();
                    } else if (activityType.equals("Rectify")) {
                        prepareData();
                        presenter.validateCredentials(rectifyContractRequest);
                    }
                }
                break;
            case R.id.btn_reset:
                reset();
                break;
        }
    }

    private void prepareData() {
        try {
            // POS profile and SIM transaction id come from JSON stored in AppPrefs; each value is
            // copied only when it is non-null, and a parse failure skips the remaining fields
            // without reporting anything.
            PosProfileWrapper posProfile = JsonUtils.toJavaObject(AppPrefs.getPOS(this), PosProfileWrapper.class);
            ContractRectifyValidationResponse simTransactionId = JsonUtils.toJavaObject(AppPrefs.getSimTransactionId(this), ContractRectifyValidationResponse.class);
            if (posProfile != null) {
                rectifyContractRequest.setPosId(posProfile.getId());
            }if (simTransactionId != null) {
                rectifyContractRequest.setSimTransactionId(simTransactionId.getSimTransactionId());
            }if (msisdn != null){
                rectifyContractRequest.setMsisdn(msisdn);
            }if (contractNumber != null){
                rectifyContractRequest.setContractNumber(contractNumber);
            }

        } catch (Exception e) {

        }
        // Set outside the try, so the attachments reach the request even when reading the
        // preferences fails.
        rectifyContractRequest.setAttachments(HomePageActivity.rectifyLists);
    }

    /**
     * Clears both flows' lists whatever activityType is, empties the adapter and then rebuilds it
     * over the now empty list.
     */
    public void reset() {
        HomePageActivity.allocateModelLists.clear();
        HomePageActivity.rectifyLists.clear();
        allocateAdapter.clear();
        fillData();
    }

    /**
     * Linear scan of installed applications; returns true on the first exact, case-sensitive
     * package name match, and false otherwise.
     */
    public boolean isPackageExists(String targetPackage){
        boolean isExists = false;
        PackageManager pm= getPackageManager();
        List<ApplicationInfo> packages= pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    protected void startCameraActivity(int type) {

        // Creates the temp directory if it is absent; mkdirs returns false when it already exists,
        // which is ignored here.
        File mediaStorageDir = new File(C.IMAGES_TEMP_DIRECTORY);
        mediaStorageDir.mkdirs();

        String preferredPackagename = null;

        // Walks installed apps in the order the package manager returns them and stops at the
        // first system app whose package name matches one of four fixed names, ignoring case; that
        // package becomes the camera intent's target.
        List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int n = 0; n < list.size(); n++) {

            int re = list.get(n).flags & ApplicationInfo.FLAG_SYSTEM;
            Log.i("#####" , re  + " ----- " + list.get(n).loadLabel(getPackageManager()).toString() + "----" +list.get(n).packageName);
            // Prefer a known system camera app
            if (((list.get(n).flags & ApplicationInfo.FLAG_SYSTEM) & 1) == 1) {

                if (list.get(n).packageName.equalsIgnoreCase("com.sec.android.app.camera")) {
                    preferredPackagename = list.get(n).packageName;
                    break;
                }
                else if (list.get(n).packageName.equalsIgnoreCase("com.huawei.camera")) {
                    preferredPackagename = list.get(n).packageName;
                    break;
                }
                else if (list.get(n).packageName.equalsIgnoreCase("com.android.internal.app.ResolverActivity")) {
                    preferredPackagename = list.get(n).packageName;
                    break;
                }else if (list.get(n).packageName.equalsIgnoreCase("com.sonyericsson.android.camera")) {
                    preferredPackagename = list.get(n).packageName;
                    break;
                }

            }

        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo mInfo = getPackageManager().resolveActivity(cameraIntent, 0);
        String defaultCameraPackage = mInfo.activityInfo.name;

        // With no match the intent keeps no package, and the platform chooses which camera app
        // handles the capture.
        if (preferredPackagename != null) {

            cameraIntent.setPackage(preferredPackagename);

        }
        resultingFile = new File(mediaStorageDir.toString() + "/temp.jpg");

        Uri uriSavedImage = Uri.fromFile(resultingFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        // The gallery snapshot must be taken before launch so that onActivityResult can spot the
        // single new entry the camera may add.
        FillPhotoList();
        startActivityForResult(cameraIntent, type);
    }

    @Override
    public void exceptionHandler(Exception exception) {
        // RestClientException is classified by its cause: SocketTimeoutException gives the timeout
        // message, ConnectException the internet message, any other cause the server message. Any
        // other exception type gets the general-error title, which replaces the connectivity
        // title, and the unknown-error message.
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.titles_dialog_connectivity));
        int msgId;

        if (exception instanceof RestClientException) {
            if (exception.getCause() instanceof SocketTimeoutException) {
                msgId = R.string.messages_error_dialog_connectivity_timeout;
            } else if (exception.getCause() instanceof ConnectException) {
                msgId = R.string.messages_error_dialog_internet_connectivity;
            } else {
                msgId = R.string.messages_error_server;
            }

        } else {
            dialog.setTitle(getString(R.string.titles_dialog_general_error));
            msgId = R.string.unknown_error;
        }

        dialog.setMessage(getString(msgId));
        // The dialog can't be cancelled by back or an outside tap; only its OK button closes it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponseReady(Object output) {
        // Only a ResponseWrapper is handled; it is cast without a type check to a wrapper of
        // ErrorResponse and its getErrorDesc text is shown. Any other output shows nothing.
        if (output instanceof ResponseWrapper){
            errorDialog = new CustomDialog(this);

            ResponseWrapper<ErrorResponse> responseWrapper = (ResponseWrapper) output;
            String msg = responseWrapper.getResponse().getErrorDesc();
            errorDialog.setTitle(getString(R.string.titles_dialog_general_error));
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

    /**
     * Checks rows first, then the count. Any row with an empty attachment fails with the
     * fill-attached snackbar; otherwise Registration and Rectify need at least 3 rows and SimSwap
     * at least 2. Example: SimSwap with one attached row passes the loop, then 1 < 2 shows the
     * swap message and returns false. An unknown type returns true.
     */
    public boolean displayConfirmDialog() {
        if (activityType.equals("Registration")) {
            if (HomePageActivity.allocateModelLists.size() > 0) {
                for (int i = 0; i < HomePageActivity.allocateModelLists.size(); i++) {
                    if (TextUtils.isEmpty(HomePageActivity.allocateModelLists.get(i).getAttached())) {
                        Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return false;
                    }
                }
            }
            if (HomePageActivity.allocateModelLists.size() == 0 || HomePageActivity.allocateModelLists.size() < 3) {
                Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached_img, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return false;
            }

        } else if (activityType.equals("SimSwap")){
            if (HomePageActivity.allocateModelLists.size() > 0) {
                for (int i = 0; i < HomePageActivity.allocateModelLists.size(); i++) {
                    if (TextUtils.isEmpty(HomePageActivity.allocateModelLists.get(i).getAttached())) {
                        Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return false;
                    }
                }
            }
            if (HomePageActivity.allocateModelLists.size() == 0 || HomePageActivity.allocateModelLists.size() < 2) {
                Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached_img_swap, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return false;
            }

        }else if (activityType.equals("Rectify")){
            if (HomePageActivity.rectifyLists.size() > 0) {
                for (int i = 0; i < HomePageActivity.rectifyLists.size(); i++) {
                    if (TextUtils.isEmpty(HomePageActivity.rectifyLists.get(i).getAttached())) {
                        Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return false;
                    }
                }
            }
            if (HomePageActivity.rectifyLists.size() == 0 || HomePageActivity.rectifyLists.size() < 3) {
                Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_attached_img, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void navigateToMainFragment() {
        DetailesActivity.ME="attachments";
        reset();
        finish();
    }

    //endregion
    @Override
    protected void onDestroy() {
        // The presenter is told first, before the activity's own teardown in super.onDestroy.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Joins path and name. A directory is emptied depth first, because File.delete fails on a
     * non-empty directory, and then the entry itself is deleted; for a plain file like temp.jpg
     * only the final delete runs.
     */
    protected void deletFile(String name,String path){

        File mainFolder = new File(path);
        try{
            File folder = new File(mainFolder.toString()+"/" + name);
            if (folder.exists() && folder.isDirectory()) {
                for (File child : folder.listFiles()) {
                    deleteRecursive(child);
                }
            }
            folder.delete();

        }catch(Exception e){
            Log.d("Error : ", e.getMessage());
        }
    }

    /**
     * Children are removed before their parent directory for the same reason; a plain file goes
     * straight to delete.
     */
    protected void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    // Remembers the gallery images present before the camera is launched
    protected void FillPhotoList(){

        // Rebuilds the shared snapshot from scratch with the DISPLAY_NAME of every image in the
        // external MediaStore; managedQuery ties the cursor to this activity's lifecycle.
        AppUtils.GalleryList.clear();

        String[] projection = new String[] { MediaStore.Images.Media.DISPLAY_NAME };
        Cursor c = null;
        String sGallery="";
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (u !=null)
            c = managedQuery(u, projection,null, null, null);

        if (c != null && c.moveToFirst()) {
            do {
                sGallery = c.getString(0);

                AppUtils.GalleryList.add(sGallery);

            } while (c.moveToNext());
        }

    }

    // Copies a larger copy that the camera saved to the gallery over the result file and removes it from the gallery
    protected void movingCapturedImageFromDCIMtoMerchandising()
    {
        // Cursor columns are read below by position: 0 SIZE, 1 DISPLAY_NAME, 2 DATA (file path), 3
        // _ID.
        String[] projection = new String[] { MediaStore.Images.Media.SIZE,MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        Cursor c = null;
        boolean bFound=false;
        File f;
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (resultingFile != null)
        {
            // The query runs only when the camera has written something to resultingFile; an empty
            // or missing file leaves the cursor null and nothing happens.
            if (u !=null && resultingFile.length() > 0)
                c = managedQuery(u, projection,null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // The first gallery row whose name isn't in the snapshot is taken as the new
                    // capture; the break after handling it means at most one entry is processed.
                    bFound=false;

                    for(String sGallery : AppUtils.GalleryList)
                    {
                        if(sGallery.equalsIgnoreCase(c.getString(1))) {
                            bFound=true;
                            break;
                        }
                    }

                    if(!bFound){

                        f=new File(c.getString(2));

                        if(f.exists()){

                            // The gallery copy replaces temp.jpg only when it is larger. Example:
                            // temp.jpg of 200 KB against a 2 MB gallery image is deleted,
                            // recreated and filled with all source.size() bytes through
                            // transferFrom.
                            if(resultingFile.length() < c.getLong(0)){

                                if(resultingFile.delete()) {
                                    try {
                                        resultingFile.createNewFile();

                                        FileChannel source = null;
                                        FileChannel destination = null;
                                        try {
                                            source = new FileInputStream(f).getChannel();
                                            destination = new FileOutputStream(resultingFile).getChannel();
                                            destination.transferFrom(source, 0, source.size());
                                        }finally {
                                            if(source != null) {
                                                source.close();
                                            }
                                            if(destination != null) {
                                                destination.close();
                                            }
                                        }

                                    }catch (IOException e)
                                    {
                                    }

                                }

                            }
                        }

                        // The new gallery row is deleted from the MediaStore by its _ID whether or
                        // not its file existed or was copied.
                        ContentResolver cr = getContentResolver();
                        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + c.getString(3), null);

                        break;
                    }

                } while (c.moveToNext());
            }

        }


    }

}
