package com.google.ads;

/**
 * Stand-in for the banner ad SDK's AdListener: the callbacks an AdView makes. Here only
 * onFailedToReceiveAd is ever called (see AdView).
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
