/*
 * Maps four car colors, each a hex color code string, to a string resource id; getColorName scans
 * the entries and returns the resource of the first code that matches, ignoring case.
 */
package com.teldania.nekso.views;

import com.teldania.nekso.R;

public enum CarColor {
    GREEN("#008000", R.string.hint_car_model),
    SILVER("#C0C0C0", R.string.stop),
    WHITE("#FFFFFF", R.string.com_facebook_tooltip_default),
    YELLOW("#FFFF00", R.string.facebook_content_provider_passenger);

    private static final long serialVersionUID = 8774L;
    private final String code;
    private final int resId;

    CarColor(String code, int resId) {
        this.code = code;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Gets the related color name resource for the given color hex triplet.
     * Never returns invalid name
     */
    public static int getColorName(String colorCode) {
        for (CarColor c : CarColor.values()) {
            if (c.getCode().equalsIgnoreCase(colorCode)) {
                return c.getResId();
            }
        }

        // A null or unlisted code, such as "#000000", matches no entry, because equalsIgnoreCase
        // returns false for null, and falls back to YELLOW's resource.
        return CarColor.YELLOW.getResId();
    }
}
