/*
 * Lets a host activity receive the menu position the user picked.
 */
package com.norlera.ui;

public interface MenuItemSelectionCallbacks {
	void onMenuItemSelected(int position);
}
