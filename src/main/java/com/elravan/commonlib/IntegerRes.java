/*
 * Holds public int constants that code can pass wherever an integer resource id is expected; the
 * class has no behaviour.
 */
package com.elravan.commonlib;

public final class IntegerRes {
    public static final int AppIdentity = 2131361796;
    public static final int LifeTime = 2131361795;
    public static final int abc_max_action_buttons = 2131361793;
    public static final int google_play_services_version = 2131361792;
    public static final int tab_icon_size = 2131361794;

    public IntegerRes(){}
}
