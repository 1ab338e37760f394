package com.velberio.zainiq.mvp.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.model.vos.NotificationResponse;

/**
 * Opened from a push notification with the "notification" extra, whose title and message it shows.
 * Without that extra it goes on to the home screen. Either way it refreshes the reference lists.
 */
public class MainActivity extends AppCompatActivity implements MainView {

    private MainPresenter mainPresenter;
    private TextView titleTextView;
    private TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleTextView = (TextView) findViewById(R.id.text_notification_title);
        messageTextView = (TextView) findViewById(R.id.text_notification_message);
        mainPresenter = new MainPresenterImpl(this, this);
        mainPresenter.getData();
        showIntent();
    }

    /**
     * The notification intent is SINGLE_TOP, so a notice tapped while this screen is on top
     * arrives here instead of in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showIntent();
    }

    private void showIntent() {
        if (getIntent().getSerializableExtra("notification") != null) {
            navigateToNotification();
        } else {
            navigateToMainFragment();
        }
    }

    @Override
    protected void onDestroy() {
        mainPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void navigateToMainFragment() {
        startActivity(new Intent(this, HomePageActivity.class));
        finish();
    }

    @Override
    public void navigateToNotification() {
        NotificationResponse notificationResponse = (NotificationResponse) getIntent().getSerializableExtra("notification");
        titleTextView.setText(notificationResponse.getTitle());
        messageTextView.setText(notificationResponse.getMessage());
    }
}
