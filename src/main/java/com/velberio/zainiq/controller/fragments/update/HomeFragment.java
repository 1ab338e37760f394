/*
 * Builds the home screen, whose entries open SIM registration, contract rectification or SIM swap.
 * The rectify and SIM swap cards are shown or removed from the layout according to stored
 * preference flags. Clicks start DetailesActivity with a category index extra, or start
 * RectifyContractActivity. onCreate and onResume write this fragment's marker into the static
 * DetailesActivity.ME field. After the view exists, onViewCreated parses the stored POS profile
 * JSON into posProfile. Activity results reaching onMyActivityResult are handed to
 * onActivityResult.
 */
package com.velberio.zainiq.controller.fragments.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.MainFragmentCategories;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.fragments.BaseFragment;
import com.velberio.zainiq.controller.interfaces.ImageController;
import com.velberio.zainiq.controller.server.model.PosProfileWrapper;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.rectifyContract.RectifyContractActivity;

public class HomeFragment extends BaseFragment implements ImageController {

	public static final String TAG = HomeFragment.class.getSimpleName();
	TextView simRegistration;
	TextView rectifyContract;
	private CardView rectify;
	private CardView simSwap;
	private Context context;
	private PosProfileWrapper posProfile;
	protected ProgressDialog progressDialog;

	TextView versionText;

	/**
	 * Static and shared, and replaced by a fresh instance each time onCreateView runs, so anything
	 * stored on the previous instance is dropped whenever the view is rebuilt.
	 */
	public static RegistrationPhotoRequest registrationPhotoRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View InputFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
		context = getContext();
		simRegistration = (TextView) InputFragmentView.findViewById(R.id.text_sim_registration);
		rectifyContract = (TextView) InputFragmentView.findViewById(R.id.text_rectify_contract);
		rectify = (CardView) InputFragmentView.findViewById(R.id.app_rectify_contract);
		simSwap = (CardView) InputFragmentView.findViewById(R.id.app_sim_seap);

		versionText = (TextView) InputFragmentView.findViewById(R.id.version_text);
		// Appends to the layout's own text instead of replacing it, so the label becomes that
		// text, a space, then the version name. A fresh view is inflated on every call, so the
		// version is never appended twice to the same TextView.
		versionText.append(" " + AppUtils.getVersionName(ZainApplication.getInstance().getApplicationContext()));

		registrationPhotoRequest = new RegistrationPhotoRequest();

		// GONE removes the card from layout measurement entirely, so the remaining cards close up
		// around the hidden one rather than leaving an empty slot.
		if (AppPrefs.getRectifyFunctionFlag(context)) {
			rectify.setVisibility(View.VISIBLE);
		} else {
			rectify.setVisibility(View.GONE);
		}
		if (AppPrefs.getSimSwapFlag(context)) {
			simSwap.setVisibility(View.VISIBLE);
		} else {
			simSwap.setVisibility(View.GONE);
		}

		// The "index" extra is the only thing telling DetailesActivity which category to open;
		// this one and the SIM swap listener differ only in the index they send.
		simRegistration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, DetailesActivity.class);
				i.putExtra("index", MainFragmentCategories.SIM_REGISTRATION.getIndex());
				startActivity(i);
			}
		});
		rectifyContract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, RectifyContractActivity.class);
				startActivity(i);
			}
		});

		// Unlike the other two entries, this listener sits on the CardView itself, so the whole
		// card is the tap target.
		simSwap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, DetailesActivity.class);
				i.putExtra("index", MainFragmentCategories.SIM_SWAP.getIndex());
				startActivity(i);
			}
		});
		return InputFragmentView;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		// Set here and again in onResume, so the shared marker names this fragment whenever it
		// returns to the foreground, whatever value was written in between.
		DetailesActivity.ME = "homefragment";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// Any parse failure is caught and ignored, which leaves posProfile at its previous
			// value, null on the first run.
			posProfile = JsonUtils.toJavaObject(AppPrefs.getPOS(getActivity()), PosProfileWrapper.class);
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		DetailesActivity.ME = "homefragment";
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


	}

	private void init(View view) throws ExceptionHandling {



	}


	/**
	 * Uses the host activity's support fragment manager, so it may only be called while the
	 * fragment is attached; getActivity() is null otherwise.
	 */
	public void openNextFragment() {
		gotoFragment(new CustomerDetailsFragment(), getActivity().getSupportFragmentManager());
	}


	/**
	 * ImageController entry point: the result is handed unchanged to this fragment's own
	 * onActivityResult.
	 */
	@Override
	public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
}
