/*
 * Shows a share menu centered across the screen, placed above its anchor or below it when the
 * popup is taller than the space above. The constructor inflates the layout, installs it as
 * content and loads the slide animation. setItemClickListener wires one listener to six menu
 * entries. show calls prepare, measures the content, computes the position and then animates the
 * inner container.
 */
package com.dorrolor.plus.smslibrary.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.popup.ActionItem;

import java.util.ArrayList;

public class SharePopup extends PopupBase {
	private final View popupView;
	private final Context context;
	private final Animation slideAnimation;
	private final LayoutInflater inflater;
	private ViewGroup popupParent;

	private ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private boolean animated;
	private int arrowPosition;
	private OnClickListener itemClickListener;

	public SharePopup(View anchor) {
		super(anchor);
		this.context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupView = inflater.inflate(R.layout.popup_share, null);
		setContentView(popupView);
		
		
		
		slideAnimation = AnimationUtils.loadAnimation(anchor.getContext(),
				R.anim.rail);
		slideAnimation.setInterpolator(new PopupInterpolator(this));
		
		popupParent = (ViewGroup)popupView.findViewById(R.id.popupParent);
		
		arrowPosition = 4;
		animated = true;
	}

	/**
	 * The same listener is set on all six entries and onClick receives the clicked view, so the
	 * listener must tell them apart by that view; calling this again replaces it on each entry.
	 */
	public void setItemClickListener(OnClickListener l) {
		itemClickListener = l;
		
		TextView shareFacebook = (TextView)popupView.findViewById(R.id.shareFacebook);
		TextView copyMessage = (TextView)popupView.findViewById(R.id.copyMessage);
		TextView shareViaSms = (TextView)popupView.findViewById(R.id.shareViaSms);
		TextView scheduleSms = (TextView)popupView.findViewById(R.id.scheduleSms);
		TextView shareTwitter = (TextView)popupView.findViewById(R.id.shareTwitter);
		TextView editSms = (TextView)popupView.findViewById(R.id.editSms);

		
		shareFacebook.setOnClickListener(itemClickListener);
		copyMessage.setOnClickListener(itemClickListener);
		shareViaSms.setOnClickListener(itemClickListener);
		scheduleSms.setOnClickListener(itemClickListener);
		shareTwitter.setOnClickListener(itemClickListener);
		editSms.setOnClickListener(itemClickListener);
	}

	public void show  () {
		// prepare throws IllegalStateException when there is no content, but the constructor has
		// already set it.
		prepare();

		int xPos = 0, yPos = 0;

		int[] location = new int[2];

		anchorView.getLocationOnScreen(location);

		// Anchor bounds in screen coordinates, built from its on-screen top-left corner plus its
		// width and height.
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchorView.getWidth(), location[1] + anchorView.getHeight());

		popupView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT));

		// Measuring before showing gives the width and height that the position math needs.
		popupView.measure(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Example: a 1080-wide display and a 600-wide popup give xPos = (1080 - 600) / 2 = 240.
		int popupWidth = popupView.getMeasuredWidth();
		int popupHeight = popupView.getMeasuredHeight();

		// centered horizontally on the screen
		xPos = (windowManager.getDefaultDisplay().getWidth() - popupWidth) / 2;

		// above the anchor, or below it when there is not enough room above
		int yAbove = anchorRect.top - popupHeight - 5;
		// Example: with an anchor top of 300 and bottom of 360, a 200-high popup goes at y = 300 -
		// 200 - 5 = 95, while a 400-high popup exceeds 300 and goes at y = 360.
		if (popupHeight > anchorRect.top)
			yPos = anchorRect.bottom;
		else
			yPos = yAbove;

		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);

		if (animated)
			popupParent.startAnimation(slideAnimation);
	}

}
