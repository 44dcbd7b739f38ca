/*
 * Tracks the device's network state as a single NetState value and reports it to one listener. The
 * constructor registers netReceiver for connectivity and Wi-Fi network-state broadcasts, then
 * posts a delayed handler message that computes the first state. Each broadcast, and a one-second
 * recheck the receiver can schedule, turns ConnectivityManager and WifiManager readings into a
 * NetState and passes it to judgeState. judgeState is the one place that writes netState and calls
 * the listener. getInstance shares one instance through a static field, which destroy clears after
 * unregistering the receiver.
 */
package com.melrobex.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class NetListener {

	/**
	 * Shared instance returned by getInstance; every constructor call overwrites it, and destroy
	 * resets it to null so the next getInstance builds a new one.
	 */
	private static NetListener netListener;

	public enum NetState {
		/**
		 * Wifi已连接(3g不一定)
		 */
		WIFI_CONNECTED,
		/**
		 * Wifi连接中
		 */
		WIFI_CONNECTING,
		/**
		 * Wifi关闭中
		 */
		WIFI_CLOSING,
		/**
		 * Wifi关闭
		 */
		WIFI_CLOSED,
		/**
		 * 流量打开
		 */
		MOBILE_OPEN,
		/**
		 * 流量和wifi都无网络
		 */
		WITHOUT_NET,

		/**
		 * Value before the first state is computed; no code path assigns it afterwards, so
		 * getNetState returns it only until the first judgeState call.
		 */
		WITHOUT_INIT;
	}

	public interface OnNetChangeListener {

		public void onNetChange(NetState netState);
	}

	/**
	 * Last state passed to judgeState; the receiver and handler start from it, so an event that
	 * matches no branch keeps the previous state.
	 */
	private NetState netState = NetState.WITHOUT_INIT;

	private OnNetChangeListener listener;

	private WifiManager mWifi;

	private ConnectivityManager manager;

	private Context context;

	/**
	 * When true, judgeState notifies on every computed state, repeats included; when false, only
	 * on a change.
	 */
	private boolean always = false;

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Starting from the current state means an unknown action, network type or Wi-Fi state
			// (the default branches) leaves it unchanged, and judgeState sees no change.
			NetState state = netState;

			String action = intent.getAction();
			NetworkInfo netInfo = manager.getActiveNetworkInfo();

			Log.i("NetListener", "当前Action-" + action);

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

				// No active network while Wi-Fi is enabled is read as Wi-Fi still connecting; with
				// Wi-Fi off it means no network at all.
				if (netInfo == null) {
					if (mWifi.isWifiEnabled())
						state = NetState.WIFI_CONNECTING;
					else
						state = NetState.WITHOUT_NET;

				} else {
					int type = netInfo.getType();

					switch (type) {
					case ConnectivityManager.TYPE_MOBILE:
						if (netInfo.isConnectedOrConnecting())
							state = NetState.MOBILE_OPEN;
						else
							state = NetState.WITHOUT_NET;
						break;

					case ConnectivityManager.TYPE_WIFI:
						if (netInfo.isConnected())
							state = NetState.WIFI_CONNECTED;
						else
							state = NetState.WITHOUT_NET;

						break;

					default:
						Log.e("NetListener", "其他网络连接类型-" + type);
						break;
					}

				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				int wState = mWifi.getWifiState();

				switch (wState) {
				case WifiManager.WIFI_STATE_DISABLING:
					state = NetState.WIFI_CLOSING;
					break;

				case WifiManager.WIFI_STATE_DISABLED:
					// The check reads the previous netState, so if an earlier connectivity
					// broadcast already reported WITHOUT_NET, a later Wi-Fi-disabled event keeps
					// WITHOUT_NET instead of switching to WIFI_CLOSED.
					if (state != NetState.WITHOUT_NET)
						state = NetState.WIFI_CLOSED;
					break;

				case WifiManager.WIFI_STATE_ENABLED:
					// Wi-Fi is on but no network is active yet. Clearing queued messages first
					// leaves exactly one pending recheck, message 99 a second later, and this also
					// drops a pending message 9.
					if (netInfo == null) {
						state = NetState.WIFI_CONNECTING;

						// 稍后再查一次网络状态
						handler.removeCallbacksAndMessages(null);
						handler.sendEmptyMessageDelayed(99, 1000);
					} else if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
						state = NetState.MOBILE_OPEN;
					} else {

						switch (netInfo.getState()) {
						case CONNECTED:
							state = NetState.WIFI_CONNECTED;
							break;

						case CONNECTING:
							state = NetState.WIFI_CONNECTING;
							break;

						case DISCONNECTED:
							state = NetState.WIFI_CLOSED;
							break;

						case DISCONNECTING:
							state = NetState.WIFI_CLOSING;
							break;

						default:
							state = NetState.WIFI_CONNECTING;
							break;
						}
					}
					break;

				default:
					Log.e("NetListener", "其他Wifi变化类型-" + wState);
					break;
				}
			}
			judgeState(state);
			Log.i("NetListener", "网络状态-" + netState);

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by the constructor 100 ms after registering the receiver, to compute the
			// initial state.
			case 9:
				initNetState();
				break;

			// Recheck scheduled by the receiver, using the same mapping as its Wi-Fi-enabled
			// branch; if there is still no active network the state stays WIFI_CONNECTING and no
			// further retry is queued.
			case 99:
				NetState state = netState;

				NetworkInfo netInfo = manager.getActiveNetworkInfo();
				if (netInfo == null) {
					state = NetState.WIFI_CONNECTING;

				}

				else if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
					state = NetState.MOBILE_OPEN;
				}

				else {

					switch (netInfo.getState()) {
					case CONNECTED:
						state = NetState.WIFI_CONNECTED;
						break;

					case CONNECTING:
						state = NetState.WIFI_CONNECTING;
						break;

					case DISCONNECTED:
						state = NetState.WIFI_CLOSED;
						break;

					case DISCONNECTING:
						state = NetState.WIFI_CLOSING;
						break;

					default:
						state = NetState.WIFI_CONNECTING;
						break;
					}
				}
				judgeState(state);
				break;
			}
		}
	};

	public NetListener(Context context) {
		// The application context holds the receiver registration independently of any activity
		// passed in, and destroy unregisters through this same context.
		this.context = context.getApplicationContext();
		netListener = this;

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		this.context.registerReceiver(netReceiver, filter);

		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mWifi.startScan();

		// The initial state is computed later on the handler, so getNetState returns WITHOUT_INIT
		// for roughly the first 100 ms.
		handler.sendEmptyMessageDelayed(9, 100);
	}

	/**
	 * Unlike the receiver, this treats no active network as WITHOUT_NET even when Wi-Fi is
	 * enabled, and counts any non-Wi-Fi type as MOBILE_OPEN.
	 */
	private void initNetState() {

		NetState state = netState;

		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo == null)
			state = NetState.WITHOUT_NET;
		else {
			int netType = netInfo.getType();

			if (netType == ConnectivityManager.TYPE_WIFI) {
				if (netInfo.isConnected())
					state = NetState.WIFI_CONNECTED;
				else
					state = NetState.WIFI_CONNECTING;
			} else
				state = NetState.MOBILE_OPEN;
		}

		judgeState(state);
		Log.i("NetListener", "网络初始化状态-" + netState);
	}

	public NetState getNetState() {

		Log.w("NetListener", "当前网络状态-" + netState);
		return netState;
	}

	public void setOnNetChangedListener(OnNetChangeListener listener) {
		setOnNetChangedListener(listener, false);
	}

	/**
	 * Replaces any earlier listener, since only one is held; it is called from judgeState inside
	 * the receiver or the handler.
	 */
	public void setOnNetChangedListener(OnNetChangeListener listener, boolean always) {
		Log.w("NetListener", "当前网络状态监听器-" + listener + "  总是监听?" + always);
		this.listener = listener;
		this.always = always;
	}

	public void destroy() {
		// A second call finds context already null, so unregisterReceiver throws inside the try
		// and the exception is only printed.
		try {
			handler.removeCallbacksAndMessages(null);
			context.unregisterReceiver(netReceiver);
			context = null;
			netListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener runs before netState is updated, so getNetState called inside onNetChange still
	 * returns the previous state.
	 */
	private void judgeState(NetState state) {
		if (listener != null) {

			if (always) {
				listener.onNetChange(state);
				netState = state;
			} else if (state != netState) {
				listener.onNetChange(state);
				netState = state;
			}
		} else
			netState = state;

	}

	public void openWifi() {
		mWifi.setWifiEnabled(true);
	}

	public void closeWifi() {
		mWifi.setWifiEnabled(false);
	}

	/**
	 * Creates the instance on first use; later calls ignore the context argument and return the
	 * existing object.
	 */
	public static NetListener getInstance(Context context) {
		Log.e("NetListener", "当前对象-" + netListener);

		if (netListener == null) {
			netListener = new NetListener(context);
		}

		return netListener;
	}

	public static String getLocalIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress == 0)
			return null;
		return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));

	}
}
