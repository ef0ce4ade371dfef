/*
 * Declares two no-argument callbacks, onEnable and onDisable, for implementers to fill in.
 */
package com.tornevo.cytevia.utils;

public interface EnableAndDisableViews {

    void onEnable();

    void onDisable();
}
