/*
 * Closes the popup's window when a touch lands outside it; returning true consumes that outside
 * touch, while any other touch returns false and is handled normally.
 */
package com.dorrolor.plus.smslibrary.popupwindow;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
	final PopupBase popup; // popup to be dismissed on event

	DismissTouchListener(PopupBase popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean result = false;
		if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			result = true;
		}
		return result;
	}
}
