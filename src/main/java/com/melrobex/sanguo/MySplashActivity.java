/*
 * Shows the QuickSdk splash screen on a white background and, when the splash stops, opens
 * PermissionActivity and finishes itself.
 */
package com.melrobex.sanguo;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class MySplashActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		Intent intent = new Intent(MySplashActivity.this, PermissionActivity.class);
		startActivity(intent);
		MySplashActivity.this.finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

}
