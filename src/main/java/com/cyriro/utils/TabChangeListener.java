package com.cyriro.utils;

/**
 * Switches the main window to the tab at a position.
 */
public interface TabChangeListener {
    void onChanged(int position);
}
