/*
 * Shows the category visibility screen. It applies the background chosen in preferences, places a
 * smart banner AdView in ad_layout, and adds CategoryVisibilityFragment to the content area on
 * first creation. The activity is the banner's AdListener. adRetryTask runs on the main-thread
 * handler as soon as the activity starts, and again 60 seconds after each failure while no ad has
 * loaded. It is removed on stop, so no retry runs while the activity is stopped. Analytics
 * tracking starts and stops with the activity.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

public class CategoryVisibilityActivity extends SherlockFragmentActivity implements AdListener {
	private final Handler handler = new Handler();
	private final Runnable adRetryTask = new CategoryAdRequestRunnable(this);
	/**
	 * Set by the first received ad and never cleared, so later failures neither hide the banner
	 * nor schedule retries.
	 */
	private boolean adLoaded;
	private SharedPreferences prefs;
	AdView adView;

    @Override
    protected void onStart() {
        super.onStart();
        // Posted rather than run inline. onStop removes it, so every start posts one fresh run.
        handler.post(adRetryTask);
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(adRetryTask);
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to 0 when the preference was never saved, and backgroundDrawable maps 0 to
		// the light brown background.
		int backgroundColor = prefs.getInt("backgroundColorValue", 0);

        LinearLayout top = (LinearLayout) findViewById(R.id.mainParentLayout);
        top.setBackgroundDrawable(backgroundDrawable(backgroundColor));

		LinearLayout topLayout = (LinearLayout) findViewById(R.id.ad_layout);
		adView = new AdView(this, AdSize.SMART_BANNER, AppConstants.AD_UNIT_ID);
		topLayout.addView(adView);
		adView.setAdListener(this);

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			CategoryVisibilityFragment fragment = new CategoryVisibilityFragment();

            Bundle bundle = new Bundle();
            FragmentTransaction transaction = this.getSupportFragmentManager()
                    .beginTransaction();
            fragment.setArguments(bundle);

            transaction.replace(R.id.content_main_activity, fragment, "").commit();
		}
	}
    private Drawable backgroundDrawable(int color)
    {

        Drawable drawable;
        // Values other than 0, 1 and 2 fall back to the light brown background, the same as 0.
        switch (color)
        {
            case 0 : drawable = getResources().getDrawable(R.drawable.background_light_brown);
                break;
            case 1: drawable = getResources().getDrawable(R.drawable.background_brown_texture);
                break;
            case 2: drawable = getResources().getDrawable(R.drawable.background_dark);
                break;
            default: drawable = getResources().getDrawable(R.drawable.background_light_brown);
        }
        return drawable;
    }

	@Override
	public void onDismissScreen(Ad ad) {
        if (AppConstants.DEBUG) Log.d(AppConstants.LOG_TAG, "onDismissScreen");
        if (AppConstants.DEBUG)	Toast.makeText(this, "onDismissScreen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		// Acts only while nothing has loaded yet, and the empty banner stays hidden until
		// onReceiveAd shows it.
		if (!adLoaded) {
			adView.setVisibility(View.GONE);
			// Retry in a bit
			handler.removeCallbacks(adRetryTask);
			// Removing the task first leaves at most one pending retry when failures arrive before
			// the previous retry ran. 60000 ms is one minute.
			handler.postDelayed(adRetryTask,
					60000L);
		}
        // The log line and toast below run only when AppConstants.DEBUG is true.
        String msg = "onFailedToReceiveAd (" + error + ")";
        if (AppConstants.DEBUG) Log.d(AppConstants.LOG_TAG, msg);
        if (AppConstants.DEBUG) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLeaveApplication(Ad ad) {
        if (AppConstants.DEBUG) Log.d(AppConstants.LOG_TAG, "onLeaveApplication");
        if (AppConstants.DEBUG)	Toast.makeText(this, "onLeaveApplication", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPresentScreen(Ad ad) {
        if (AppConstants.DEBUG) Log.d(AppConstants.LOG_TAG, "onPresentScreen");
        if (AppConstants.DEBUG)	Toast.makeText(this, "onPresentScreen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		adLoaded = true;
		// Show the ad
		adView.setVisibility(View.VISIBLE);
        if (AppConstants.DEBUG) Log.d(AppConstants.LOG_TAG, "onReceiveAd");
        if (AppConstants.DEBUG)	Toast.makeText(this, "onReceiveAd", Toast.LENGTH_SHORT).show();

	}

}
