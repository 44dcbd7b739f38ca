/*
 * Game screen: hands itself to the UserTool bridge, gathers device and app facts into GameInfo
 * under the folder name "sanguo", shows the loading layout, and toasts each network state that the
 * shared NetListener reports.
 */
package com.melrobex.sanguo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvato.fscq.R;
import com.melrobex.entity.GameInfo;
import com.melrobex.util.NetListener;
import com.melrobex.util.NetListener.NetState;
import com.melrobex.util.NetListener.OnNetChangeListener;
import com.melrobex.util.UserTool;

public class SGActivity extends Activity implements OnNetChangeListener {

	private NetListener netListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserTool.setContext(this);
		GameInfo.getInstance().initGameInfo(this, "sanguo");
		netListener = NetListener.getInstance(this);
		netListener.setOnNetChangedListener(this);
		setContentView(R.layout.qk_game_view_loading);
	}

	@Override
	public void onNetChange(NetState netState) {
		Toast.makeText(this, netState.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Destroying the shared listener stops its broadcast reports, and the next getInstance
		// builds a fresh one.
		netListener.destroy();
		super.onDestroy();
	}
}
