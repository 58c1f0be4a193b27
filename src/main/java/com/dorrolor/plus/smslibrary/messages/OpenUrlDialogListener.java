/*
 * Dialog button handler that dismisses the dialog and then opens the stored URL with an
 * ACTION_VIEW intent. The intent is started through the owning AppLauncherDialog, letting the
 * system choose an app that handles the URL.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlDialogListener implements DialogInterface.OnClickListener
{
	final AppLauncherDialog owner;
	final String url;

	OpenUrlDialogListener(AppLauncherDialog appLauncherDialog, String url)
	{
		this.owner = appLauncherDialog;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		owner.startActivity(intent);
	}
}
