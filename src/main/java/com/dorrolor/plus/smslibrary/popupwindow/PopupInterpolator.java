package com.dorrolor.plus.smslibrary.popupwindow;

import android.view.animation.Interpolator;

/**
 * The share popup's slide curve: rises past the end position (to 1.2 at about 70% of the time)
 * and settles back just short of 1, so the items overshoot and spring back.
 */
class PopupInterpolator implements Interpolator {
	PopupInterpolator(SharePopup popup) {
	}

	@Override
	public float getInterpolation(float t) {
		final float inner = (t * 1.55f) - 1.1f;
		return 1.2f - inner * inner;
	}
}
