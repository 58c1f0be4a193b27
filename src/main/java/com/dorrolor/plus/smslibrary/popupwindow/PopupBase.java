/*
 * Wraps a platform PopupWindow tied to an anchor view. The constructor builds the window and
 * installs the outside-touch dismisser, and subclasses supply content through setContentView.
 * prepare must run before each show to apply the background, the wrap-content size and the touch
 * settings. The init and onPreShow hooks are empty here, left for subclasses to override.
 */
package com.dorrolor.plus.smslibrary.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase {

	private View contentView;

	protected final PopupWindow popupWindow;

	protected final WindowManager windowManager;
	
	protected final View anchorView;

	private Drawable background = null;

	public PopupBase(View anchor) {
		anchorView = anchor;
		popupWindow = new PopupWindow(anchor.getContext());
		popupWindow.setTouchInterceptor(new DismissTouchListener(this));
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		// init runs inside this constructor, so an override sees subclass fields that are not yet
		// assigned.
		init();
	}

	protected void init() {
	}

	protected void onPreShow() {
	}

	protected void prepare() {
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		onPreShow();

		// With no background set, an empty BitmapDrawable is used, so the window always has one.
		if (background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(contentView);
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
