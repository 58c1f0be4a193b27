package com.dorrolor.plus.smslibrary.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Has no layout of its own; it only starts TongueTwisterService, then finishes.
 */
public class StartFetchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent startTTIntent = new Intent(this,
				TongueTwisterService.class);
		// The zero year and month replace the service's defaults of 2010 and 5.
		startTTIntent.putExtra("command", "tonguetwister");
		startTTIntent.putExtra("year", 0);
		startTTIntent.putExtra("month", 0);
		startService(startTTIntent);
		finish();
		
		
	}
}
