package com.melrobex.sanguo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PermissionActivity extends Activity {

	private static final int REQUEST_PERMISSIONS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phone state for the IMEI and SIM facts, storage for the game's folders on the SD card.
		requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Granted or not, the game starts; without them the IMEI is null and the storage path "".
		startActivity(new Intent(PermissionActivity.this, SGActivity.class));
		PermissionActivity.this.finish();
	}
}
