/*
 * Dialog button handler that views its stored url with an ACTION_VIEW intent started from the
 * owning fragment.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
	final QuotesListFragment owner;
	final String url;
	OpenUrlClickListener(QuotesListFragment owner,String url) {
		this.owner = owner;
		this.url=url;
	}
	public void onClick(DialogInterface dialog,
			int which) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			owner.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(owner.getActivity(),
					"Is Android Play Store Installed?",
					Toast.LENGTH_SHORT).show();
		}
	}
}
