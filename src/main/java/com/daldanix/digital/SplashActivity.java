/*
 * Sets itself as the listener of the layout's SplashView; when the view reports its animation
 * done, MainActivity is started and this screen finishes.
 */
package com.daldanix.digital;

import android.content.Intent;
import android.os.Bundle;

import com.daldanix.digital.customview.SplashView;

/**
 * The launcher: shows the plant turning green, then opens MainActivity.
 */
public class SplashActivity extends LDigitalActivity implements SplashView.SplashViewResponse {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		((SplashView) findViewById(R.id.splashView)).setSplashViewResponse(this);
	}

	@Override
	public void splashAnimationComplete() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes the splash off the back stack, so Back from MainActivity does not show
		// it again.
		finish();
	}
}
