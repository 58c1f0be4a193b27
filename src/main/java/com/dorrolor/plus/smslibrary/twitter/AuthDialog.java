/*
 * Shows the Twitter authorization page in a WebView inside a dialog sized to the screen, with a
 * custom title bar. onCreate builds a progress dialog, then a vertical container that holds the
 * title view above the web view, and finally adds the container. The web view's client uses the
 * shared progress dialog, title view and listener fields to show loading, update the title, and
 * report the result.
 */
package com.dorrolor.plus.smslibrary.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;

public class AuthDialog extends Dialog {
	
	/**
	 * This field and the three below are package-visible because AuthWebViewClient reads them
	 * while pages load.
	 */
	ProgressDialog progressDialog;
	WebView webView;
	TextView titleView;
	WebAuthCallback listener;
	private LinearLayout container;
	private String url;
	
	static final FrameLayout.LayoutParams FULL_SIZE_PARAMS = new FrameLayout.LayoutParams(
	        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	public AuthDialog(Context context, String url, WebAuthCallback listener){
		super(context);
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Created before the web view starts loading, because the web client shows it as soon as a
		// page starts.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		// The title bar is built first because its requestWindowFeature call must come before
		// addContentView below.
		buildTitleBar();
		setupWebView();
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		double[] dimensions = new double[2];
		// Portrait uses 87% of the width and 82% of the height, landscape uses 75% of each; e.g. a
		// 480x800 portrait screen gives 417x656.
		if(display.getWidth() < display.getHeight()){
			dimensions[0] = display.getWidth() * 0.87;
			dimensions[1] = display.getHeight() * 0.82;
		}else{
			dimensions[0] = display.getWidth() * 0.75;
		    dimensions[1] = display.getHeight() * 0.75;
		}
		
		addContentView(container, new FrameLayout.LayoutParams(
		(int)dimensions[0], (int)dimensions[1]));
		
	}
	
	private void buildTitleBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		Drawable icon = getContext().getResources().getDrawable(R.drawable.twitter_icon);
		
		titleView = new TextView(getContext());
		titleView.setText("Twitter");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xFFBBD7E9);
		titleView.setPadding(6, 4, 4, 4);
		titleView.setCompoundDrawablePadding(6);
		titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

		container.addView(titleView);
	}
	
	private void setupWebView(){
		// Clears all stored cookies before loading, so each sign-in starts without a saved web
		// session.
		CookieSyncManager.createInstance(getContext());
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.removeAllCookie();
	    
	    webView = new WebView(getContext());
	    webView.setVerticalScrollBarEnabled(false);
	    webView.setHorizontalScrollBarEnabled(false);
	    webView.setWebViewClient(new AuthWebViewClient(this));
	    // JavaScript is enabled for the authorization page.
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.loadUrl(url);
	    webView.setLayoutParams(FULL_SIZE_PARAMS);
	    
	    container.addView(webView);
	}
}
