/*
 * Screen that takes a contract number and an MSISDN, checks them and sends them through
 * RectifyContractPresenterImpl. On validate, isValidInputs runs its checks in a fixed order and
 * stops at the first failure with a Snackbar; passing values are trimmed into one reused
 * RectifyContractRequest. The MSISDN can also be filled by a barcode scan started for a result. On
 * success the presenter calls navigateToMainFragment, which opens AttachmentsActivity with the
 * trimmed fields. A static flag on DetailesActivity is set to "rectify" on creation, and onResume
 * finishes this screen once that flag reads "attachments".
 */
package com.velberio.zainiq.mvp.rectifyContract;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.AttachmentsActivity;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.server.model.RectifyContractRequest;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.mvp.updatechecker.UpdateCheckerActivity;

public class RectifyContractActivity extends AppCompatActivity implements RectifyContractView {

EditText contractNumber, msisdnEditText;
    Button validate, reset;
    /**
     * One object reused for every validate press; both fields are overwritten each time.
     */
    private RectifyContractRequest rectifyContractRequest;
    private RectifyContractPresenter presenter;
    /**
     * Read from resources in onCreate before initToolbar, which uses it.
     */
    private String title;
    TextView textViewMSISDN;
    /**
     * Request code for the scan; onActivityResult matches results against it.
     */
    private Integer scanMSISDN = 1;
    TextView contractDetailsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectify_contract);
        AppUtils.getLayoutDirection(this);
        // Marks this screen in a static flag that onResume reads back.
        DetailesActivity.ME="rectify";

        contractNumber = (EditText) findViewById(R.id.etxt_contract_number);
        msisdnEditText = (EditText) findViewById(R.id.etxt_msisdn);
        textViewMSISDN = (TextView) findViewById(R.id.scanMSISDN);
        contractDetailsTextView=(TextView)findViewById(R.id.text_contract_details);

        validate = (Button) findViewById(R.id.btn_validate);
        reset = (Button) findViewById(R.id.btn_reset);
        contractNumber.requestFocus();
        AppUtils.openKeyBoard();
        // Must be set before initToolbar is called, since the title comes from this field.
        title = getResources().getString(R.string.rectify_contract_activity_title);
        contractDetailsTextView.setTypeface(null, Typeface.BOLD);
        initToolbar();
        rectifyContractRequest = new RectifyContractRequest();
        // The activity is both the view the presenter navigates and the context its interactor
        // uses for dialogs.
        presenter = new RectifyContractPresenterImpl(this, this);

        // Shared by both fields: on gaining focus the cursor moves to the end, so a field holding
        // 10 characters gets its cursor at index 10.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setSelection(((EditText) v).getText().length());
                }
            }
        };

        contractNumber.setOnFocusChangeListener(onFocusChangeListener);
        msisdnEditText.setOnFocusChangeListener(onFocusChangeListener);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reset();
            }
        });

        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValidInputs()) {

                    // The values sent are trimmed, as the length checks count them.
                    rectifyContractRequest.setContractNumber(contractNumber.getText().toString().trim());
                    rectifyContractRequest.setMsisdn(msisdnEditText.getText().toString().trim());
                    // Navigation happens only through the presenter's success callback, not here.
                    presenter.validateCredentials(rectifyContractRequest);
                }
            }
        });

        textViewMSISDN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanMSISDN();
            }
        });
    }

    /**
     * Restores the MSISDN prefix that isValidInputs requires, clears the contract number and
     * refocuses it.
     */
    public void reset() {
        contractNumber.setText("");
        msisdnEditText.setText("96478");
        contractNumber.requestFocus();
        AppUtils.openKeyBoard();
    }

    /**
     * Arabic or Kurdish locale codes pick the mirrored back icon and English the plain one; any
     * other language keeps the default icon. The language comes from a static locale on
     * UpdateCheckerActivity.
     */
    private void initToolbar() {
        ActionBar ab = getSupportActionBar();

        if (ab != null) {

            if (UpdateCheckerActivity.sysLocale.getLanguage().contains("ar") || UpdateCheckerActivity.sysLocale.getLanguage().contains("ku")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back_ar);
            } else if (UpdateCheckerActivity.sysLocale.getLanguage().contains("en")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
            }
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(title);
        }
    }

    /**
     * Checks run in order, and only the first failure is shown, with focus moved to that field.
     * The contract number must be non-empty and at least 16 characters after trimming; the MSISDN
     * must be non-empty, at least 13 characters after trimming, and start with the prefix. A
     * 12-character MSISDN fails the length check before the prefix is tested.
     */
    public boolean isValidInputs() {
        boolean flag = false;
        // Emptiness is tested on the raw text, so a field of spaces passes here and then fails the
        // trimmed length check below.
        if (contractNumber.getText().toString().equals("")) {
            Snackbar.make(findViewById(android.R.id.content), R.string.required_contract_number, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            contractNumber.requestFocus();
        } else if (contractNumber.getText().toString().trim().length() < 16) {
            Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_contract_number_length, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            contractNumber.requestFocus();
        } else if (msisdnEditText.getText().toString().equals("")) {
            Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_msisdn, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            msisdnEditText.requestFocus();
        } else if (msisdnEditText.getText().toString().trim().length() < 13) {
            Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_msisdn_length, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            msisdnEditText.requestFocus();
        } else if (!msisdnEditText.getText().toString().startsWith("96478")) {
            Snackbar.make(findViewById(android.R.id.content), R.string.toast_required_fill_msisdn_formate, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            msisdnEditText.requestFocus();
        } else {
            flag = true;
        }
        return flag;

    }

    public void scanMSISDN() {
        scan(scanMSISDN);
    }


    /**
     * The key doubles as the request code that onActivityResult compares against.
     */
    private void scan(Integer key) {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, key);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the MSISDN request code that carry data are handled; the result code is
        // not compared.
        if (requestCode == scanMSISDN && data != null) {
            String msisdn = data.getStringExtra("SCAN_RESULT").toString();
            // The scanned text passes through AppUtils.replaceNumber before filling the field and
            // is checked only on the next validate press.
            msisdn = AppUtils.replaceNumber(msisdn);
            msisdnEditText.setText(msisdn);
            Log.i("SCAN_RESULT", "SCAN_RESULT: " + data.getStringExtra("SCAN_RESULT"));
        }
    }

    /**
     * Reads the fields again rather than the request object, trimmed the same way as when the
     * request was sent.
     */
    @Override
    public void navigateToMainFragment() {
        Intent attashment=new Intent(this,AttachmentsActivity.class);
        attashment.putExtra("Type","Rectify");
        attashment.putExtra("ContractNumber",contractNumber.getText().toString().trim());
        attashment.putExtra("Msisdn",msisdnEditText.getText().toString().trim());
        startActivity(attashment);

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean par = false;
        switch (item.getItemId()) {
            // The toolbar home button acts as back; any other item goes to the base class.
            case android.R.id.home: {
                onBackPressed();
                par = true;
            }
            break;
            default: {
                par = super.onOptionsItemSelected(item);
            }
            break;
        }
        return par;
    }

    @Override
    protected void onDestroy() {
        // The presenter drops its view before teardown, so a late success does not navigate.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes this screen on return once the static flag reads "attachments"; onCreate set it
        // to "rectify".
        if(DetailesActivity.ME.equals("attachments"))
        {
            finish();
        }
    }
}
