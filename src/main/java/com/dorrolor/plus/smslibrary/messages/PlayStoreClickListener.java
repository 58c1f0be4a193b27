/*
 * When a dialog button is clicked, the fragment opens the stored URL with a view intent, which
 * usually points to a store page.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class PlayStoreClickListener implements DialogInterface.OnClickListener {
	
	final MessageFragment fragment;
	final String url;
	
	PlayStoreClickListener(MessageFragment fragment, String url){
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try
		{
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			fragment.startActivity(marketIntent);
		}
		catch(ActivityNotFoundException e){
			// If no activity can handle the URL, a short toast is shown instead of the exception
			// reaching the caller.
			Toast.makeText(fragment.getSherlockActivity(), "Is Android Play Store Installed?", Toast.LENGTH_SHORT).show();
		}
	}
}
