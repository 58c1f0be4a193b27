/*
 * Dialog button handler whose click simply dismisses the dialog it belongs to, whichever button
 * was pressed.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final AppLauncherDialog owner;

	DismissDialogListener(AppLauncherDialog appLauncherDialog)
	{
		this.owner = appLauncherDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
