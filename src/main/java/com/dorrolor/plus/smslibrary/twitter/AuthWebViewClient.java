/*
 * Watches the authorization web view. The callback URL goes to the dialog's listener and closes
 * the dialog, and load errors are reported to the listener and close it too. Page starts and
 * finishes show and hide the progress dialog and update the title.
 */
package com.dorrolor.plus.smslibrary.twitter;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
	
	final AuthDialog dialog;
	
	AuthWebViewClient(AuthDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){      
	    Log.d("Twitter-WebView", "Redirecting URL " + url);
	       
	    // The OAuth callback is handed to the listener instead of being loaded
	    if(url.startsWith("twitterapp://connect")) {
	    	dialog.listener.onCallbackUrl(url);
	    	dialog.dismiss();
	        return true;
	    }else if (url.startsWith("authorize")){
	    	return false;
	    }
	    
	    return true;        
	}
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("Twitter-WebView", "Page error: " + description);
             
        super.onReceivedError(view, errorCode, description, failingUrl);
        dialog.listener.onError(description);
        dialog.dismiss();
    }
         
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("Twitter-WebView", "Loading URL: " + url);        
        super.onPageStarted(view, url, favicon);
        dialog.progressDialog.show();
    }
         
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A missing or empty page title leaves the current title, which starts as "Twitter".
        String title = dialog.webView.getTitle();
        if(title != null && title.length() > 0){
            dialog.titleView.setText(title);
        }
        dialog.progressDialog.dismiss();
    }
}
