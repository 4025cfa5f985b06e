// Stand-in for Google Play services' GoogleCloudMessaging (not served): only the members the app calls.
// Nothing leaves the machine; register hands back an id made from the sender id and the package.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) instance = new GoogleCloudMessaging(context.getApplicationContext());
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		// Builds the id locally, unlike the real method, which blocks while registering with the
		// messaging servers.
		return "stub-" + String.join(",", senderIds) + "-" + context.getPackageName();
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
