/*
 * Binds the activity to its background service. On connect it stores the local service instance,
 * opens the call control screen if a call is active, then calls serviceConnected. On disconnect it
 * clears service so that sends return "-3".
 */
package com.elravan.commonlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.draredex.service.CommonCallControl;
import com.draredex.service.DraredexVoip;

class VoipServiceConnection implements ServiceConnection {
	final GenActivity activity;

	VoipServiceConnection(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.activity.gph.log("service connection disconnected");
		this.activity.service = null;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The cast holds only for the in-process binder that this service returns.
		DraredexVoip.LocalBinder b = (DraredexVoip.LocalBinder) binder;

		this.activity.service = b.getServerInstance();
		
		if(this.activity.service.isCallRunning()){
			this.activity.routeActivity(CommonCallControl.class);
		}
		
		this.activity.serviceConnected();
		this.activity.gph.log("bind service connected home activity");

	}
}
