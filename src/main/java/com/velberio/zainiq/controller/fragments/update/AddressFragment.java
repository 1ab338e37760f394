package com.velberio.zainiq.controller.fragments.update;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.fragments.BaseFragment;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.controller.server.model.RegistrationRequest;
import com.velberio.zainiq.controller.utils.GetLookupType;
import com.velberio.zainiq.view.adapters.LookupAdapter;

import java.util.List;

/**
 * Last step of the extra-fields registration (RegistrationFragment, CustomerDetailsFragment, then
 * this one): the governorate and the address. Register sends RegistrationFragment.registrationRequest
 * through RegistrationFragment.sendRequest.
 */
public class AddressFragment extends BaseFragment {

    private Context context;
    private RegistrationPhotoRequest registrationPhotoRequest;
    private List<LookupResponse> governorateList;
    private LookupAdapter governorateAdapter;
    private Spinner governorateSpinner;
    private EditText addressEditText;
    private Button registrationBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View InputFragmentView = inflater.inflate(R.layout.fragment_address, container, false);
        DetailesActivity.ME = "address";
        context = getContext();

        // The photo request that RegistrationFragment collected, handed on by CustomerDetailsFragment.
        registrationPhotoRequest = (RegistrationPhotoRequest) getArguments().getSerializable("registrationPhotoRequest");

        governorateSpinner = (Spinner) InputFragmentView.findViewById(R.id.spinner_governorate);
        addressEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_address);
        registrationBtn = (Button) InputFragmentView.findViewById(R.id.buttonRegister);

        fillData();

        registrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prePareRequest();
                sendRequest();
            }
        });

        return InputFragmentView;
    }

    public void fillData() {
        governorateList = GetLookupType.getLookupType(context, "governorate");
        if (governorateList != null) {
            governorateAdapter = new LookupAdapter(context, R.layout.item_lookup, governorateList);
            governorateSpinner.setAdapter(governorateAdapter);
        }
    }

    /**
     * The spinner position indexes governorateList, whose id is what the request carries.
     */
    public void prePareRequest() {
        Integer keyIndex = governorateSpinner.getSelectedItemPosition();
        RegistrationFragment.registrationRequest.setGovernorate(governorateList.get(keyIndex).getId());
        RegistrationFragment.registrationRequest.setAddress(addressEditText.getText().toString().trim());
    }

    /**
     * Goes back to RegistrationFragment (popping this fragment and CustomerDetailsFragment) and
     * lets it send, so its progress dialog, result dialog and reset() work on its live form.
     * Re-creating its view replaces both static requests (init), so the collected ones are put
     * back before the send.
     */
    private void sendRequest() {
        RegistrationRequest registrationRequest = RegistrationFragment.registrationRequest;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStackImmediate();
        fm.popBackStackImmediate();
        RegistrationFragment.registrationRequest = registrationRequest;
        HomeFragment.registrationPhotoRequest = registrationPhotoRequest;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof RegistrationFragment) {
                try {
                    ((RegistrationFragment) fragment).sendRequest();
                } catch (ExceptionHandling exceptionHandling) {

                }
            }
        }
    }
}
