/*
 * Main screen that swaps its container between the home grid and one shared web view fragment
 * according to the selected menu position. Menu items are read from MenuService in onCreate.
 * Position 0 is home; any other position loads that item's url in the web fragment and shows an
 * action bar coloured after the item. Each selection also rechecks the login asynchronously and
 * opens LoginActivity if the check fails. Application.onHomeScreen is set after onCreate and after
 * each selection to whether home is shown, and LaunchActivity reads it.
 */
package com.selrano.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.api.AuthenticationService;
import com.selrano.data.api.MenuService;
import com.selrano.data.api.model.AuthenticationResult;
import com.selrano.data.api.model.MenuItem;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements MenuItemSelectionCallbacks {

    /**
     * TAGS & CONSTANTS
     */
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * FIELDS
     */
    private ArrayList<MenuItem> mMenuItems;
    /**
     * Starts at 0 to match the home fragment placed in onCreate, so a first selection of home is
     * ignored as unchanged.
     */
    private int mCurrentSelectedMenuItemPosition = 0;

    public ArrayList<MenuItem> getmMenuItems() {
        return mMenuItems;
    }

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private WebViewFragment mWebViewFragment;
    private HomeFragment mHomeFragment;
    private CharSequence mTitle;

    private boolean mIsCreated;  //Menu selections are ignored until onCreate has completed

    /**
     * LIFECYCLE
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMenuItems = MenuService.INSTANCE.getMenuItems();

        mNavigationDrawerFragment = (NavigationDrawerFragment)  getFragmentManager().findFragmentById(R.id.navigation_drawer);

        mWebViewFragment = new WebViewFragment();
        mHomeFragment = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .replace(R.id.container, mHomeFragment)
                .commit();

        mTitle = getResources().getString(R.string.app_name);
        setupActionBar();
        // Position 0 is home, so this colours the bar from the first item, titles it with the app
        // name and hides it.
        updateActionBar(0);

        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.drawer_layout));
        Application.onHomeScreen = true;
        mIsCreated = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After each resume, the notification fetch rebuilds the home grid's adapter from
        // MenuService.
        MenuService.INSTANCE.fetchNotifications(new MenuService.OnMenuNotificationsResponseListener() {
            @Override
            public void onMenuNotificationsResponse() {
                mHomeFragment.refreshGridViewData();
            }
        });
    }

    /**
     * UI
     */

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Event handlers
     */

    //Re-applies the current drawer selection when the window regains focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            mNavigationDrawerFragment.setSelectedMenuItem(mCurrentSelectedMenuItemPosition, true);
        }
    }

    @Override
    public void onMenuItemSelected(final int position) {
        // Nothing happens before onCreate finishes or when the current position is selected again.
        if (!mIsCreated || mCurrentSelectedMenuItemPosition == position)
            return;

        // The auth check does not block the switch below; a failed result only calls onLogout.
        Application.checkAuthStatus(new AuthenticationService.OnAuthResponseListener() {
            @Override
            public void onAuthResponse(AuthenticationResult response) {
                if (!response.result) {
                    onLogout();
                }
            }
        });

        Fragment fragment;
        if (position == 0) {
            fragment = mHomeFragment;
        } else {
            fragment = mWebViewFragment;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Runs the replace immediately, so the fragment switch is applied before the url is handed
        // to the web fragment below.
        getSupportFragmentManager().executePendingTransactions();

        MenuItem selectedMenuItem = mMenuItems.get(position);
        // mTitle must be set before updateActionBar, which reads it for the bar title.
        mTitle = selectedMenuItem.text;

        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            updateActionBar(position);
        }

        // An item with an empty url leaves the web fragment on its previous page.
        if (selectedMenuItem.url.length() > 0) {
            mWebViewFragment.setUrl(selectedMenuItem.url);
        }

        mCurrentSelectedMenuItemPosition = position;

        mNavigationDrawerFragment.setSelectedMenuItem(position);
        // For example, selecting position 3 stores 3, marks it in the drawer and sets onHomeScreen
        // to false.
        Application.onHomeScreen = position == 0;
    }

    public void updateActionBar(int position) {
        final MenuItem selectedMenuItem = mMenuItems.get(position);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so each
        // item's color must be a form such as #RRGGBB.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(selectedMenuItem.color));

        final ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);

        // The bar is hidden on home and shown for every other position.
        if (position == 0) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    /**
     * HELPER METHODS
     */

    private void onLogout() {
        Application.onLogOut();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

}
