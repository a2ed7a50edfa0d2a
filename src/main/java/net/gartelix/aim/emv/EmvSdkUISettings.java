package net.gartelix.aim.emv;

import android.graphics.Color;

/**
 * The caller's look for the SDK's screens. Each id is a resource id of the calling application;
 * null keeps the layout's own look.
 */
public class EmvSdkUISettings {
    /** Colour resource of the signature screen's toolbar. */
    public static Integer BANNER_BACKGROUND_COLOR;
    /** Colour resource of the signature screen's background. */
    public static Integer BACKGROUND_COLOR_ID;
    /** Colour resource of the signature screen's texts. */
    public static Integer FONT_COLOR_ID;
    /** Drawable resource shown as the toolbar's logo. */
    public static Integer LOGO_DRAWABLE_ID;
    /** Drawable resource used as the buttons' background. */
    public static Integer BUTTON_DRAWABLE_ID;
    /** Colour resource of the buttons' text. */
    public static Integer BUTTON_TEXT_COLOR;
    /** Colour (not a resource) of the "Please Remove Card" banner. */
    public static int TOAST_COLOR = Color.RED;
}
