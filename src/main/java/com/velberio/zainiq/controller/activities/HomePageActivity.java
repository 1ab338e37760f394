package com.velberio.zainiq.controller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.constants.MainFragmentCategories;
import com.velberio.zainiq.controller.fragments.update.HomeFragment;
import com.velberio.zainiq.controller.server.model.AllocateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen shown after login. It hosts HomeFragment and offers change password in its menu.
 */
public class HomePageActivity extends AppCompatActivity {

    /**
     * Attachments of the registration and SIM swap forms. Readers use it without a null check.
     */
    public static List<AllocateModel> allocateModelLists = new ArrayList<>();
    /**
     * Attachments of a contract rectification; AttachmentsActivity creates it when null.
     */
    public static List<AllocateModel> rectifyLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change_password) {
            Intent i = new Intent(this, DetailesActivity.class);
            i.putExtra("index", MainFragmentCategories.CHANGE_PASSWORD.getIndex());
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
