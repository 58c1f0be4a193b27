/*
 * Opens one of several companion apps chosen by a numeric category id, or offers to install it
 * when it is missing. newInstance packs the id and name into the fragment arguments.
 * onCreateDialog reads the id back and maps it to a launcher component and a store URL taken from
 * string resources. It then either starts that activity directly or builds an install prompt whose
 * buttons open the store or dismiss.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.dorrolor.plus.smslibrary.R;

public class AppLauncherDialog extends SherlockDialogFragment{
	
	/**
	 * Arguments are stored under "catId" and "catName"; only "catId" is read back in this class.
	 */
	public static AppLauncherDialog newInstance(int categoryId, String categoryName){
		
		AppLauncherDialog dialog = new AppLauncherDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("catId", categoryId);
		bundle.putString("catName", categoryName);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Stays null unless the install prompt is built; the null check further down relies on
		// that.
		Dialog dialog = null;
		int categoryId = getArguments().getInt("catId");
		
		Intent intent = new Intent(Intent.ACTION_MAIN,null);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		String playUrl = null;
		ComponentName component = null;
		
		// Each id from 372 to 380 maps to a package and class name pair and a store URL, all read
		// from string resources.
		switch(categoryId){
		      //SMS
			case 372:
				component = new ComponentName(getString(R.string.package_sms), getString(R.string.class_sms));	
				playUrl = getString(R.string.play_sms);			
				break;
			//MOTIVATIONAL
			case 373: 
				component = new ComponentName(getString(R.string.package_motivational), getString(R.string.class_motivational));
				playUrl = getString(R.string.play_motivational);
				break;
			//GRAFITI	 
			case 379: 
				component = new ComponentName(getString(R.string.package_graffiti), getString(R.string.class_graffiti));
				playUrl = getString(R.string.play_graffiti);
				break;			
			//MOBILE
			case 376: 
				component = new ComponentName(getString(R.string.package_mobile), getString(R.string.class_mobile));
				playUrl = getString(R.string.play_mobile);
				break;			
			//PICK UP LINES
			case 374: 
				component = new ComponentName(getString(R.string.package_pickuplines), getString(R.string.class_pickuplines));
				playUrl = getString(R.string.play_pickuplines);
				break;			
			//ASCII ART
			case 380: 	
				component = new ComponentName(getString(R.string.package_ascii), getString(R.string.class_ascii));
				playUrl = getString(R.string.play_ascii);
				break;
			//BIBLE QUOTES
			case 375: 		
				component = new ComponentName(getString(R.string.package_bible), getString(R.string.class_bible));
				playUrl = getString(R.string.play_bible);
				break;			
			//OMG
			case 377: 
				component = new ComponentName(getString(R.string.package_omg), getString(R.string.class_omg));
				playUrl = getString(R.string.play_omg);
				break;			
			//TWISTERS
			case 378: 	
				component = new ComponentName(getString(R.string.package_tongue), getString(R.string.class_tongue));
				playUrl = getString(R.string.play_tongue);
				break;
			// Unknown ids leave component null, so nothing launches and no install dialog is built.
			default:
				component = null;
		}
		// A null component is set as well, but the launch only happens inside the non-null branch
		// below.
		intent.setComponent(component);
		
		// The install dialog is only built when the app is missing; otherwise the fragment
		// dismisses itself and hands the framework a plain dialog, as it needs one.
		if(component != null){
			// The app counts as installed when the package manager knows its package; the activity
			// is then started and dialog stays null.
			if(isAppInstalled(component.getPackageName()))
				startActivity(intent);
			else{
				// The SMS category icon is used for every category. OK opens the store URL and
				// Cancel dismisses, through listeners that are given this fragment.
				dialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.cat_icon_sms).setTitle("Install")
				.setPositiveButton(R.string.ok, new OpenUrlDialogListener(this, playUrl))
				.setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create();
			}
		}
		if(dialog == null){
			dismiss();
			dialog = super.onCreateDialog(savedInstanceState);
		}
		return dialog;
	}
	
	/**
	 * Returns true when getPackageInfo finds the package and false when it throws
	 * NameNotFoundException; it needs the fragment to be attached to an activity.
	 */
	public boolean isAppInstalled(String packageName){
	    try {
			getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	    }
	    catch (PackageManager.NameNotFoundException e) {
	    	return false;
	    }
	    return true;
	}	

}
