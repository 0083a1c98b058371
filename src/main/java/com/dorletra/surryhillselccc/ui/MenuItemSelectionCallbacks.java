package com.dorletra.surryhillselccc.ui;

/**
 * A callback interface that activities hosting the menu fragments must
 * implement. This mechanism allows activities to be notified of item
 * selections.
 */
public interface MenuItemSelectionCallbacks {
    /**
     * Callback for when an item has been selected.
     */
    public void onMenuItemSelected(int position);
}
