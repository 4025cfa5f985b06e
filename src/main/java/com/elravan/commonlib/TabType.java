/*
 * Tab styles; with ICON, GSLTabLayout also sets each tab's image.
 */
package com.elravan.commonlib;

public enum TabType {
	ICON
}
