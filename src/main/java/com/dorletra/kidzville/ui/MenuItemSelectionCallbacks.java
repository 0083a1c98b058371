/*
 * The host activity implements this to receive menu selections by position, where 0 is home.
 */
package com.dorletra.kidzville.ui;

public interface MenuItemSelectionCallbacks {
    void onMenuItemSelected(int position);
}
