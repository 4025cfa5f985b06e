/*
 * Holds drawable resource ids as int constants, passed wherever a drawable id is expected, such as
 * the notification icon in GslHelper.
 */
package com.elravan.commonlib;

public final class DrawableRes {
    public static final int bluetooth_dim = 2130837504;
    public static final int bluetooth_green = 2130837505;
    public static final int dialpad = 2130837506;
    public static final int hold = 2130837507;
    public static final int hold_grn = 2130837508;
    public static final int list_divider = 2130837509;
    public static final int logo = 2130837510;
    public static final int mute = 2130837511;
    public static final int mute_grn = 2130837512;
    public static final int speker = 2130837513;
    public static final int speker_grn = 2130837514;

    /**
     * Public constructor, although every member is static.
     */
    public DrawableRes(){}
}
