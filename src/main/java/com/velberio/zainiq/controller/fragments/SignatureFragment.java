package com.velberio.zainiq.controller.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;

import java.io.ByteArrayOutputStream;

import biz.talronix.signature.util.BitmapUtil;
import biz.talronix.signature.view.SignatureView;
import biz.talronix.signature.view.SignatureViewFactory;

/**
 * Signature pad opened from the registration and SIM swap forms. Save leaves the drawing in
 * DetailesActivity.signature as a Base64 JPEG, which the form reads in onResume, and goes back.
 */
public class SignatureFragment extends BaseFragment {

    private static final int STROKE_WIDTH = 8;
    private SignatureView signatureView;
    private Button saveBtn, clearBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View InputFragmentView = inflater.inflate(R.layout.fragment_signature, container, false);

        // Width and height 0 let the panel fill the holder. The background is painted into the
        // bitmap itself, so the saved image is opaque white where nothing was drawn.
        signatureView = SignatureViewFactory.get(getActivity(), 0, 0, STROKE_WIDTH, Color.BLACK, Color.WHITE);
        FrameLayout holder = (FrameLayout) InputFragmentView.findViewById(R.id.signature_holder);
        holder.addView(signatureView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        saveBtn = (Button) InputFragmentView.findViewById(R.id.btn_signature_save);
        clearBtn = (Button) InputFragmentView.findViewById(R.id.btn_signature_clear);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clearBitmap();
            }
        });

        return InputFragmentView;
    }

    /**
     * An untouched pad is not saved. The drawing is cropped to the signed area, then encoded as
     * JPEG, the format the offline queue stores it in (signature.jpeg).
     */
    private void save() {
        if (!signatureView.isModified()) {
            Toast.makeText(getActivity(), R.string.toast_required_sign, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = BitmapUtil.crop(signatureView.getBitmap(), Color.WHITE);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        DetailesActivity.signature = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // The form skips opening the keyboard when it comes back from here.
        DetailesActivity.ME = "signature";
        getFragmentManager().popBackStack();
    }
}
