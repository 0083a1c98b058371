package com.selrano.ui;

/**
 * Implemented by the host activity; fragments pass it the chosen menu position.
 */
public interface MenuItemSelectionCallbacks {
    void onMenuItemSelected(int position);
}
