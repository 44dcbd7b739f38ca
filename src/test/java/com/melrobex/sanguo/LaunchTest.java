/*
 * Runs Launch.play once with the permissions granted and once refused, both with a fixed fake
 * device id. Each path must pass through the splash, permission and game screens, and only the
 * grant exposes the IMEI.
 */
package com.melrobex.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorvato.fscq.R;
import com.melrobex.entity.GameInfo;
import com.melrobex.util.NetListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The id is set before play, so GameInfo finds it when the phone permission is granted.
		shadowOf(tm).setDeviceId("356938035643809");
	}

	@After
	public void tearDown() {
		// NetListener is a shared instance that outlives the test. Destroying it keeps its
		// receiver from reporting into the next test.
		NetListener.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	@Test
	public void playerWhoGrantsReachesTheGameWithTheImei() throws Exception {
		assertScreens(Launch.play(true));
		assertEquals("356938035643809", GameInfo.getInstance().getIMEI());
	}

	@Test
	public void playerWhoRefusesStillReachesTheGame() throws Exception {
		assertScreens(Launch.play(false));
		assertNull(GameInfo.getInstance().getIMEI());
	}

	private static void assertScreens(List<Activity> screens) {
		assertEquals(Arrays.asList(MySplashActivity.class, PermissionActivity.class, SGActivity.class),
				Arrays.asList(screens.get(0).getClass(), screens.get(1).getClass(), screens.get(2).getClass()));
		// Both earlier screens finish themselves after starting the next one.
		assertTrue(screens.get(0).isFinishing() && screens.get(1).isFinishing());
		assertEquals(Arrays.asList(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(screens.get(1)).getLastRequestedPermission().requestedPermissions));
		// Finding the loading image shows that SGActivity's layout was set.
		assertNotNull(screens.get(2).findViewById(R.id.qk_img_loading));
		// The toast is SGActivity echoing the network state that NetListener found in this
		// environment.
		assertEquals("MOBILE_OPEN", ShadowToast.getTextOfLatestToast());
	}
}
