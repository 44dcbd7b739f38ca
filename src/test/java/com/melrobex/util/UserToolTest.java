/*
 * Checks UserTool's static bridge. Callback handles start at -1, and the logout handle keeps the
 * value passed to userLogout. loginSucc takes both good and malformed JSON without throwing. Calls
 * made from another thread are posted to the main looper, not run at once.
 */
package com.melrobex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrobex.sanguo.SGActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserToolTest {

	@After
	public void tearDown() {
		// The SGActivity set up below registers with the shared NetListener, which must be
		// destroyed after the test.
		NetListener.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	@Test
	public void bridgeKeepsHandlesAndRunsOnTheUiThread() throws Exception {
		assertEquals(-1, UserTool.getLoginCallbackFunc());
		assertEquals(-1, UserTool.getLogoutCallbackFunc());
		UserTool.userLogout(8);
		assertEquals(8, UserTool.getLogoutCallbackFunc());

		UserTool.loginSucc("{\"uid\":\"10001\",\"nickName\":\"hero\",\"level\":\"3\"}");
		UserTool.loginSucc("{uid:");

		// The script thread's calls are made only after UserTool has an activity context.
		UserTool.setContext(Robolectric.setupActivity(SGActivity.class));
		Thread script = new Thread(() -> {
			UserTool.userLogin();
			UserTool.sdkLogout();
			UserTool.gameBackKey();
			UserTool.enterCustomerServiceCenter("{}");
		});
		script.start();
		script.join();
		// The looper is still busy after the thread ends, which shows the calls were queued.
		// Draining it then runs them on the main thread, where any failure would surface.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
