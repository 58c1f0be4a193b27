/*
 * Receives results from the two token threads on the handler's thread and always closes the login
 * progress dialog first. It then opens the auth page, finishes the sign-in, or reports which step
 * failed.
 */
package com.dorrolor.plus.smslibrary.twitter;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	
	final TwitterLogin login;
	
	LoginHandler(TwitterLogin login){
		this.login =login;
	}
	
	// what: 0 = success, 1 = failure; arg1: 1 = request token step, 2 = access token step
	@Override
	public void handleMessage(Message msg){
		login.progressDialog.dismiss();
		if(msg.what == 1){
			if(msg.arg1 == 1)
				login.listener.onError("Error getting request token");
			else
				login.listener.onError("Error getting access token");
		}else{
			if(msg.arg1 == 1)
				login.showAuthDialog((String)msg.obj);
			else
				login.listener.onCallbackUrl("");
		}
	}

}
