/*
 * Runs GameInfo.initGameInfo under Robolectric twice. The first run has a mounted card, registered
 * disk stats and a set Android ID, and reads back each fact. The second run has no card, no
 * manifest meta-data and a negative version code, and checks the fallbacks.
 */
package com.melrobex.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void gathersTheFactsOfAMountedDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100 blocks in all, 50 free and 10 available. The expected free space below is
		// 10 blocks times the shadow block size, so GameInfo reports the available count, not the
		// free count.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 10);
		Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");

		GameInfo info = GameInfo.getInstance().initGameInfo(app, "sanguo");

		assertTrue(new File(info.getGameExternalStorageDirectory()).isDirectory());
		// The path ends with a slash after the game folder name.
		assertEquals(Environment.getExternalStorageDirectory() + "/sanguo/", info.getGameExternalStorageDirectory());
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, info.getFreeSpaceOnSd());
		// Setting the meta-data to null in the next test turns the channel into "local", so the
		// channel comes from the application's meta-data.
		assertEquals("1", info.getGameChannel());
		assertEquals("1", info.getVersionCode());
		assertEquals("1.0", info.getVersionName());
		assertEquals("Sanguo", info.getGameName());
		assertEquals("9774d56d682e549c", info.getAndroidId());
		assertEquals(android.os.Build.MODEL, info.getModel());
	}

	@Test
	public void fallsBackWithoutCardChannelOrVersionCode() {
		// Editing the shadow's own PackageInfo changes what the package manager returns for this
		// app. No storage state is set here, so the card counts as absent.
		PackageInfo pkg = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		pkg.applicationInfo.metaData = null;
		pkg.versionCode = -1;

		GameInfo info = GameInfo.getInstance().initGameInfo(app, "sanguo");

		// Without a card the folder is "" rather than null and free space is 0. A version code of
		// -1 reads back as "0".
		assertEquals("", info.getGameExternalStorageDirectory());
		assertEquals(0, info.getFreeSpaceOnSd());
		assertEquals("local", info.getGameChannel());
		assertEquals("0", info.getVersionCode());
	}
}
