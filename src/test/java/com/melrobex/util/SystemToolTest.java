/*
 * Checks SystemTool's static helpers under Robolectric. It covers device and app facts read
 * through an activity, fallbacks when the package cannot be found, storage paths that exist only
 * with a mounted writable card, and intents handed to other apps for a URL and an APK.
 */
package com.melrobex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SystemToolTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void readsDeviceAndAppFacts() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("8986001");
		HashMap<String, String> info = SystemTool.getLocalInfo(activity);
		assertEquals("356938035643809", info.get("deviceId"));
		assertEquals("8986001", info.get("simSerialNumber"));
		// SDK is the platform level Robolectric runs at, so this expectation is tied to that
		// configured level.
		assertEquals("35", info.get("SDK"));

		// The expected MAC is the fixed value Android reports to apps instead of a real hardware
		// address.
		assertEquals("02:00:00:00:00:00", SystemTool.getLocalMacAddress(activity));
		assertEquals(activity.getPackageCodePath(), SystemTool.getPackagePath(activity));
		// A missing meta-data key reads as "" and as version 0. GAME_CHANNEL, which is present in
		// the manifest, parses as 1.
		assertEquals("", SystemTool.getApplicationMetaDataFromAndroidManifestFile(activity, "NO_SUCH_KEY"));
		assertEquals(1, SystemTool.getDBVersion(activity, "GAME_CHANNEL"));
		assertEquals(0, SystemTool.getDBVersion(activity, "NO_SUCH_KEY"));
	}

	@Test
	public void failedLookupsFallBack() {
		// Wrapping the activity with an unknown package name makes the package-manager lookups
		// fail, which reaches the fallbacks.
		Context unknown = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "no.such.package";
			}
		};
		Calendar now = Calendar.getInstance();
		// On a failed lookup getDBVersion returns the day of month, the zero-based month and the
		// year added together. For example, day 5 with month index 2 gives the year plus 7.
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + now.get(Calendar.MONTH) + now.get(Calendar.YEAR), SystemTool.getDBVersion(unknown, "DB"));
		assertEquals("", SystemTool.getVersionName(unknown));
		assertEquals("", SystemTool.getApplicationMetaDataFromAndroidManifestFile(unknown, "GAME_CHANNEL"));
	}

	@Test
	public void storageOnlyWithAMountedWritableCard() {
		// Robolectric starts with the card unmounted, so each storage helper returns null or 0.
		assertFalse(SystemTool.isSDCardEnable());
		assertNull(SystemTool.getGameResourcePath("sanguo"));
		assertNull(SystemTool.getGameExternalStorageDirectory(activity, "sanguo", "img"));
		assertEquals(0, SystemTool.getFreeSpaceOnSd());

		// A read-only mount still counts as unavailable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(SystemTool.isSDCardEnable());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().getPath();
		// The repeated call gives the same path. The resource path has no trailing slash, while
		// the storage directory path has one, and that call also creates the folder.
		assertEquals(root + "/sanguo/resource", SystemTool.getGameResourcePath("sanguo"));
		assertEquals(root + "/sanguo/resource", SystemTool.getGameResourcePath("sanguo"));
		assertEquals(root + "/sanguo/img/", SystemTool.getGameExternalStorageDirectory(activity, "sanguo", "img"));
		assertTrue(new File(root + "/sanguo/img").isDirectory());
	}

	@Test
	public void handsUrlsAndApksToOtherApps() throws Exception {
		// openUrl starts an ACTION_VIEW intent on the parsed URL.
		SystemTool.openUrl(activity, "https://example.com/news");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.com/news"), browser.getData());

		File apk = new File(activity.getCacheDir(), "update.apk");
		try {
			// installApk throws FileNotFoundException while the file does not exist.
			SystemTool.installApk(activity, apk);
			fail();
		} catch (FileNotFoundException expected) {
		}
		// Once the file exists, the installer intent carries its file URI and the APK MIME type.
		assertTrue(apk.createNewFile());
		SystemTool.installApk(activity, apk);
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}
}
