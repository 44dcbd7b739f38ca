/*
 * Feeds NetListener fake connectivity and wifi broadcasts through Robolectric shadows and records
 * each state it reports. start registers the recorder and idles so the first report arrives.
 * network sets the active network, and a negative type means none. broadcast sends an action and
 * drains the main looper. The flag passed at registration decides whether a state equal to the
 * last one is reported again.
 */
package com.melrobex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melrobex.util.NetListener.NetState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetListenerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * Every state the listener reports, in order.
	 */
	private final List<NetState> heard = new ArrayList<NetState>();
	private NetListener listener;

	@After
	public void tearDown() {
		listener.destroy();
	}

	/**
	 * With always false, a report equal to the previous one is dropped; with true it is repeated.
	 * The 100 ms idle lets the report of the state found at registration arrive.
	 */
	private void start(boolean always) {
		listener = NetListener.getInstance(app);
		listener.setOnNetChangedListener(heard::add, always);
		idle(100);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void network(int type, NetworkInfo.State state) {
		// The NetworkInfo is marked available, with the given type and state.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// idle(0) runs the queued delivery without moving the clock, so delayed rechecks stay
		// pending.
		idle(0);
	}

	@Test
	public void mapsConnectivityBroadcastsToStates() {
		// The network is set before start, so the first report comes from the state found at
		// registration.
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
		start(false);
		assertEquals(NetState.WIFI_CONNECTING, listener.getNetState());

		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		// No network while wifi is still on reads as WIFI_CONNECTING. After wifi is switched off,
		// the same broadcast reads as WITHOUT_NET.
		network(-1, null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		wifi.setWifiEnabled(false);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		// The repeated broadcast gives MOBILE_OPEN again. With always false it is not reported, so
		// the list ends with a single MOBILE_OPEN.
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

		assertEquals(List.of(NetState.WIFI_CONNECTING, NetState.WIFI_CONNECTED, NetState.WIFI_CONNECTING, NetState.WITHOUT_NET, NetState.MOBILE_OPEN), heard);
	}

	@Test
	public void mapsWifiBroadcastsAndRechecksALateNetwork() {
		network(-1, null);
		start(true);
		assertEquals(NetState.WITHOUT_NET, listener.getNetState());

		wifi.setWifiEnabled(false);
		// Wifi off with no network stays WITHOUT_NET, and with always true it is reported a second
		// time.
		broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		assertEquals(NetState.WITHOUT_NET, listener.getNetState());

		wifi.setWifiEnabled(true);
		// Turning wifi on reports WIFI_CONNECTING at once. The network only connects afterwards,
		// and the one-second idle lets a delayed recheck report WIFI_CONNECTED without another
		// broadcast.
		broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		idle(1000);
		// A disconnected wifi network reports WIFI_CLOSED even while wifi stays on. Switching wifi
		// off then reports it again.
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifi.setWifiEnabled(false);
		broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		assertEquals(List.of(NetState.WITHOUT_NET, NetState.WITHOUT_NET, NetState.WIFI_CONNECTING, NetState.WIFI_CONNECTED, NetState.WIFI_CLOSED,
				NetState.WIFI_CLOSED), heard);
	}

	@Test
	public void wifiBroadcastOnMobileIsNotWifiConnected() {
		network(-1, null);
		start(true);
		// After a wifi broadcast with nothing connected, the recheck finds the mobile network and
		// reports MOBILE_OPEN. A later wifi broadcast while on mobile also gives MOBILE_OPEN, not
		// a wifi state.
		broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		idle(1000);
		broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		assertEquals(List.of(NetState.WITHOUT_NET, NetState.WIFI_CONNECTING, NetState.MOBILE_OPEN, NetState.MOBILE_OPEN), heard);
	}

	@Test
	public void controlsWifiAndStopsOnDestroy() throws Exception {
		start(false);
		listener.closeWifi();
		assertEquals(false, wifi.isWifiEnabled());
		listener.openWifi();
		assertEquals(true, wifi.isWifiEnabled());

		// No connection info has been set yet, so there is no address.
		assertEquals(null, NetListener.getLocalIp(app));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// These four bytes are the address that the next assertion expects in dotted form.
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 0, 2, 15 }));
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("10.0.2.15", NetListener.getLocalIp(app));

		// getInstance keeps returning the one shared listener until destroy.
		assertSame(listener, NetListener.getInstance(app));
		listener.destroy();
		heard.clear();
		// After destroy the receiver reports nothing, and getInstance builds a new listener, which
		// tearDown then destroys.
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(List.of(), heard);
		assertNotSame(listener, listener = NetListener.getInstance(app));
	}
}
