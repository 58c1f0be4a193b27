/*
 * Handles the dialog's Yes button by opening the stored store URL with an ACTION_VIEW intent,
 * started through the fragment.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketLinkClickListener implements DialogInterface.OnClickListener {
	final CategoryListFragment fragment;
	final String url;
	
	MarketLinkClickListener(CategoryListFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(url));
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			// If no installed app can open the URL, a short toast is shown instead.
			Toast.makeText(
					fragment.getActivity(),
					"Is Android Play Store Installed?",
					Toast.LENGTH_SHORT).show();
		}
	}
}
