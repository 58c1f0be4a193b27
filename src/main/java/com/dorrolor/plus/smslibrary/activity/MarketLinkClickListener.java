package com.dorrolor.plus.smslibrary.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketLinkClickListener implements DialogInterface.OnClickListener {
	final CategoryListFragment f;
	final String url;
	
	MarketLinkClickListener(CategoryListFragment frag, String u) {
		this.f = frag;
		this.url = u;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Opens the store URL given to the prompt dialog.
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(url));
			f.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(
					f.getActivity(),
					"Is Android Play Store Installed?",
					Toast.LENGTH_SHORT).show();
		}
	}
}
