package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the banner ad SDK's AdView: an empty view. No ad server here, so every loadAd
 * answers the listener's onFailedToReceiveAd with NO_FILL at once.
 */
public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Releases the banner; the stand-in holds only its listener. */
	public void destroy() {
		listener = null;
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd: no fill");
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
