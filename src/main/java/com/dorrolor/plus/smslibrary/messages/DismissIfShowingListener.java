/*
 * Closes the fragment's shared dialog on click, but only while it is showing, so a second tap does
 * nothing.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.view.View;

class DismissIfShowingListener implements View.OnClickListener {

	final MessageFragment fragment;
	
	DismissIfShowingListener(MessageFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.dialog.isShowing()){
			fragment.dialog.dismiss();
		}		
	}
	
}
