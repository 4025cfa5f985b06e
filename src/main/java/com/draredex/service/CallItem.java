/*
 * Holds one call's identifiers, direction and PBX flag, stamped with a creation time.
 */
package com.draredex.service;

public class CallItem {
	public String callId;
	public String CLI;
	public String number;
	public String name;
	public boolean isIncoming;
	public boolean isPbxCall;
	/**
	 * Set in milliseconds when the object is built, so it records when this item was created.
	 */
	public long initiateTime = System.currentTimeMillis();

	public CallItem(String callId, String CLI, String number, String name, boolean isIncoming, boolean isPbxCall) {
		this.callId = callId;
		this.CLI = CLI;
		this.number = number;
		this.name = name;
		this.isIncoming = isIncoming;
		this.isPbxCall = isPbxCall;
	}
}
