/*
 * Holds a fixed style resource id as an int constant.
 */
package com.elravan.commonlib;

public final class StyleRes {
    public static final int GSLDialogAnimation = 2131099648;

    public StyleRes(){}
}
