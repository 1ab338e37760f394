package com.velberio.zainiq.controller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.constants.MainFragmentCategories;
import com.velberio.zainiq.controller.fragments.update.ChangePasswordFragment;
import com.velberio.zainiq.controller.fragments.update.RegistrationFragment;
import com.velberio.zainiq.controller.fragments.update.SimSwapFragment;
import com.velberio.zainiq.controller.interfaces.ImageController;

import java.util.Locale;

/**
 * Hosts the screen chosen by the "index" extra (a MainFragmentCategories index) and the steps it
 * opens with BaseFragment.gotoFragment, all in the one container.
 */
public class DetailesActivity extends AppCompatActivity {

    /**
     * Marker naming the screen in front; the screens read it with equals().
     */
    public static String ME = "";
    /**
     * Base64 signature image written by SignatureFragment; "" when there is none.
     */
    public static String signature = "";
    public static Locale sysLocale;
    /**
     * The fragment that attached last; activity results are forwarded to it.
     */
    private ImageController imageController1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailes);
        sysLocale = getResources().getConfiguration().locale;
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            int index = getIntent().getIntExtra("index", -1);
            Fragment fragment = null;
            if (index == MainFragmentCategories.SIM_REGISTRATION.getIndex()) {
                fragment = new RegistrationFragment();
            } else if (index == MainFragmentCategories.SIM_SWAP.getIndex()) {
                fragment = new SimSwapFragment();
            } else if (index == MainFragmentCategories.CHANGE_PASSWORD.getIndex()) {
                fragment = new ChangePasswordFragment();
            }
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    public void setImageController1(ImageController imageController1) {
        this.imageController1 = imageController1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super delivers results of Fragment.startActivityForResult to that fragment. The forwarded
        // code is the raw one, so such a result matches no request code a second time.
        super.onActivityResult(requestCode, resultCode, data);
        imageController1.onMyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super delivers the result of Fragment.requestPermissions to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
