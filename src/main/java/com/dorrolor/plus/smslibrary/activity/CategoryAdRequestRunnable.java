/*
 * Builds an ad request that marks two fixed devices and the emulator as test devices, plus one
 * more when AppConstants.DEBUG is set. It then loads the request into the activity's adView, which
 * must already be non-null.
 */
package com.dorrolor.plus.smslibrary.activity;

import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.google.ads.AdRequest;

class CategoryAdRequestRunnable implements Runnable {
	final CategoryVisibilityActivity activity;

	CategoryAdRequestRunnable(CategoryVisibilityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice("9D15A37802EFE7DDED779851E4810F3D");
		adRequest.addTestDevice("913DF653A695DD44C012A0117A1B74F0");
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		if (AppConstants.DEBUG) {
			adRequest.addTestDevice("CDF5612A8CA31AA653B8974A17394943");
		}
		activity.adView.loadAd(adRequest);
	}
}
