/*
 * Holds public int constants with consecutive values that code can pass wherever an animation
 * resource id is expected; the class has no behaviour beyond these static fields.
 */
package com.elravan.commonlib;

public final class AnimRes {
    public static final int abc_fade_in = 2130968576;
    public static final int abc_fade_out = 2130968577;
    public static final int abc_slide_in_bottom = 2130968578;
    public static final int abc_slide_in_top = 2130968579;
    public static final int abc_slide_out_bottom = 2130968580;
    public static final int abc_slide_out_top = 2130968581;
    public static final int anim_in = 2130968582;
    public static final int anim_out = 2130968583;
    public static final int anim_out_left = 2130968584;
    public static final int anim_out_right = 2130968585;
    public static final int bouncingpoint = 2130968586;
    public static final int slide_out_down = 2130968587;
    public static final int slide_up_dialog = 2130968588;
    public static final int slidedown = 2130968589;
    public static final int slidein = 2130968590;
    public static final int slideout = 2130968591;
    public static final int slideup = 2130968592;

    /**
     * An instance carries no state, because every value here is static.
     */
    public AnimRes(){}
}
