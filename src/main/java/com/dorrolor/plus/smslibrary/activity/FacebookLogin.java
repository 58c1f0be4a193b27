/*
 * Hosts the Facebook login fragment and forwards the activity's lifecycle events (create, resume,
 * pause, activity result, save state, destroy) to a UiLifecycleHelper, which the Facebook SDK uses
 * to track the session. Session changes reach statusCallback, which is built with this activity
 * when the fields are initialised.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrolor.plus.smslibrary.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

public class FacebookLogin extends FragmentActivity {

    private UiLifecycleHelper uiHelper;
    private Session.StatusCallback statusCallback = new FacebookSessionCallback(this);

    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before uiHelper.onCreate and every later forwarded callback,
        // because they all use this field.
        uiHelper = new UiLifecycleHelper(this, statusCallback);
        uiHelper.onCreate(savedInstanceState);

        setContentView(R.layout.facebook_login_fragment_wrapper);
        FragmentManager fm = getSupportFragmentManager();
        // The splash fragment comes from the inflated layout, so setContentView must run before
        // this lookup.
        Fragment fragment = fm.findFragmentById(R.id.splashFragment);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(fragment);
        transaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        uiHelper.onSaveInstanceState(bundle);
    }

}
