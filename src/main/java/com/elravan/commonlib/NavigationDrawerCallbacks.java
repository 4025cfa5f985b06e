/*
 * Declares no methods; implementing it only marks a type.
 */
package com.elravan.commonlib;

public interface NavigationDrawerCallbacks {

}
