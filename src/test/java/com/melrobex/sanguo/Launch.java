/*
 * play drives the start-up and returns the activities it built, which LaunchTest checks. open
 * turns each started intent into a fully set-up activity and records it in order. Between screens,
 * the main looper's clock is moved forward so posted delays run. The permission answer is applied
 * to the app and to the telephony shadow before the result callback is called by hand.
 */
package com.melrobex.sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melrobex.entity.GameInfo;
import com.melrobex.util.NetListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as a player does, with Robolectric as the host: the launcher's activity from the
 * manifest, the splash running out, the permission request answered (-Danswer=deny refuses it),
 * then the game screen. Prints each screen that opens and what the game screen gathered. Outside
 * the normal test run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Any value of the answer property other than "deny", including none, grants.
		play(!"deny".equals(System.getProperty("answer")));
	}

	/** The screens that opened, in order. */
	static List<Activity> play(boolean grant) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Marking the card mounted lets GameInfo create its storage folder instead of falling back
		// to "".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The launcher activity is resolved from the manifest rather than named here, so the walk
		// starts where a real launch would.
		launcher.setClassName(app, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		List<Activity> screens = new ArrayList<Activity>();
		Activity screen = open(launcher, screens);

		// Two seconds covers the splash's 1.5 s posted delay. After that the splash has called
		// onSplashStop and started the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = open(shadowOf(screen).getNextStartedActivity(), screens);

		PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		System.out.println("  asks for " + Arrays.toString(request.requestedPermissions) + ", player " + (grant ? "grants" : "refuses"));
		// A new int array is all zeros, which equals PERMISSION_GRANTED. On refusal every entry is
		// overwritten with denied. Granting also records the permissions on the app, so later
		// permission checks pass.
		int[] results = new int[request.requestedPermissions.length];
		if (grant)
			shadowOf(app).grantPermissions(request.requestedPermissions);
		else
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		// The telephony shadow checks the phone permission separately. When it is refused, reading
		// the device id throws SecurityException, which Stack.getDeviceId turns into a null IMEI.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(grant);
		// Robolectric does not answer the request itself, so the callback is called directly.
		// PermissionActivity then starts the game screen and finishes.
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		screen = open(shadowOf(screen).getNextStartedActivity(), screens);

		// Lets NetListener deliver its first state, which SGActivity shows as a toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GameInfo info = GameInfo.getInstance();
		System.out.println("  storage=" + info.getGameExternalStorageDirectory() + " free=" + info.getFreeSpaceOnSd() + " mac=" + info.getMacAddr()
				+ " channel=" + info.getGameChannel() + " versionCode=" + info.getVersionCode() + " versionName=" + info.getVersionName()
				+ " gameName=" + info.getGameName() + " packagePath=" + info.getPackagePath() + " imei=" + info.getIMEI()
				+ " androidId=" + info.getAndroidId() + " model=" + info.getModel());
		// getInstance returns the shared listener that SGActivity registered with.
		System.out.println("  network=" + NetListener.getInstance(screen).getNetState() + ", toast: " + ShadowToast.getTextOfLatestToast());
		return screens;
	}

	private static Activity open(Intent intent, List<Activity> screens) throws Exception {
		// The intent names the class as a string. asSubclass throws ClassCastException if that
		// class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Screen: " + type.getSimpleName());
		// setup runs the activity through create, start, resume and visible. So its onCreate work,
		// such as the permission request or gathering GameInfo, is done on return.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		screens.add(screen);
		return screen;
	}
}
