/*
 * Dispatches taps in a MessageFragment's share popup by view id, closing the popup first in every
 * known case. The current message text goes to SMS sharing, Facebook, Twitter, the clipboard or an
 * external scheduler app, or else the edit dialog opens. Posting to Twitter needs a connected
 * client; otherwise the connection flow starts instead.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.common.AppConstants;

class ShareClickListener implements View.OnClickListener {
	
	final MessageFragment fragment;
	
	ShareClickListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {	
		
		switch(v.getId())
		{
			case R.id.shareViaSms:
				fragment.sharePopup.dismiss();
				// Of all the share paths, only this one stores the cursor position before the text
				// is handed off.
				fragment.position = fragment.cursor.getPosition();
				fragment.shareText(fragment.currentSmsText());
				break; 
			case R.id.shareFacebook:
				fragment.sharePopup.dismiss();
				fragment.postToFacebook(fragment.currentSmsText());
				break;
			case R.id.shareTwitter:
				fragment.sharePopup.dismiss();
				// If the client is not connected, the connect flow starts and nothing is posted on
				// this tap.
				if(fragment.twitterClient.isConnected()){
					String message = fragment.currentSmsText();
					fragment.showTwitterPostDialog(message);
				}else
					fragment.toggleTwitterConnection();
				break;
			case R.id.copyMessage:
				fragment.sharePopup.dismiss();
				ClipboardManager cm = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		        cm.setText(fragment.currentSmsText());
		        Toast.makeText(fragment.getActivity(), "Copied!", Toast.LENGTH_SHORT).show();
				break;
			case R.id.scheduleSms:
				fragment.sharePopup.dismiss();
				// The scheduler is started only if its package is installed, and the text goes in
				// as an extra whose key comes from a string resource. Otherwise an install prompt
				// with the store link is shown.
				if(fragment.isPackageInstalled(fragment.getString(R.string.component_scheduler))){
			      	Intent smsSchedulerIntent = new Intent(Intent.ACTION_MAIN,null);
		            smsSchedulerIntent.setComponent(new ComponentName(fragment.getString(R.string.component_scheduler), fragment.getString(R.string.component_class_scheduler)));
		            smsSchedulerIntent.setAction(fragment.getString(R.string.sms_scheduler_action));
		            smsSchedulerIntent.addCategory(fragment.getString(R.string.sms_scheduler_category));
		            smsSchedulerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            smsSchedulerIntent.putExtra(fragment.getString(R.string.sms_text), fragment.currentSmsText());
		            fragment.startActivity(smsSchedulerIntent);
				}else{
					fragment.showConfirmDialog("SMS Scheduler", "Install SMS Scheduler!", fragment.getString(R.string.market_scheduler));
				}
		      	break;
			case R.id.editSms:
				fragment.sharePopup.dismiss();
				fragment.showTwitterEditDialog();
				break;
			// Unknown ids are only logged, and the popup stays open.
			default:
				Log.w(AppConstants.APP_NAME, "in on click listener");
		}
	}
}
