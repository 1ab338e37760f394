/*
 * Stand-in for the ZXing barcode scanner screen (com.google.zxing.client.android.CaptureActivity),
 * which drives the device camera and cannot run here. Instead of decoding a barcode, the screen
 * takes the code typed into its field: OK returns RESULT_OK with the code in the "SCAN_RESULT"
 * extra, as the scanner does; Back returns RESULT_CANCELED with no data.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velberio.zainiq.R;

public class CaptureActivity extends Activity {

    private EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        codeEditText = (EditText) findViewById(R.id.zxing_scan_code);

        findViewById(R.id.zxing_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", codeEditText.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
