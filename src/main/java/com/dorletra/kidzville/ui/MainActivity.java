/*
 * Main screen with a navigation drawer and one container. The container swaps between a single
 * HomeFragment (position 0) and a single WebViewFragment reused for every other position, with its
 * URL set per item. Menu items are read from MenuService in onCreate and indexed by position for
 * title, color and URL. Each accepted selection rechecks authentication and logs out on a negative
 * result. Application.onHomeScreen is kept true exactly while position 0 is showing, for
 * LaunchActivity to read.
 */
package com.dorletra.kidzville.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.AuthenticationService;
import com.dorletra.kidzville.data.api.MenuService;
import com.dorletra.kidzville.data.api.model.AuthenticationResult;
import com.dorletra.kidzville.data.api.model.MenuItem;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements MenuItemSelectionCallbacks {
    private final String TAG = "MainActivity";
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    /**
     * Starts at 0 to match the home fragment added in onCreate, so selecting position 0 first is
     * ignored.
     */
    private int mCurrentSelectedMenuItemPosition = 0;
    /**
     * Set as the last step of onCreate; onMenuItemSelected ignores every call until then.
     */
    private boolean mIsCreated;
    private WebViewFragment mWebViewFragment;
    private HomeFragment mHomeFragment;
    private ArrayList<MenuItem> mMenuItems;

    /**
     * Returns the same list used for selection, so a caller's positions match the ones handled
     * here.
     */
    public ArrayList<MenuItem> getmMenuItems() {
        return mMenuItems;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The list must hold at least one item, because updateActionBar(0) below reads index 0.
        mMenuItems = MenuService.INSTANCE.getMenuItems();

        // The drawer is looked up through the framework fragment manager, not the support one used
        // for the container.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mWebViewFragment = new WebViewFragment();
        mHomeFragment = new HomeFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Home is shown directly rather than through onMenuItemSelected, which mIsCreated still
        // blocks at this point.
        fragmentManager.beginTransaction().replace(R.id.container, mHomeFragment).commit();

        mTitle = getResources().getString(R.string.app_name);
        setupActionBar();
        // mTitle is the app name here, and position 0 hides the action bar, so the app starts with
        // no bar visible.
        updateActionBar(0);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        Application.onHomeScreen = true;
        mIsCreated = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume fetches menu notifications again and rebuilds the home grid when they
        // arrive; mHomeFragment must have created its view by then.
        MenuService.INSTANCE.fetchNotifications(new MenuService.OnMenuNotificationsResponseListener() {
            @Override
            public void onMenuNotificationsResponse() {
                mHomeFragment.refreshGridViewData();
            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        actionBar.setIcon(colorDrawable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The drawer selection is set again each time the window regains focus.
            mNavigationDrawerFragment.setSelectedMenuItem(mCurrentSelectedMenuItemPosition, true);
        }
    }

    @Override
    public void onMenuItemSelected(int position) {
        // assuring that onMenuItemSelected isn't called until onCreate has fully completed
        if (mIsCreated && mCurrentSelectedMenuItemPosition != position) {
            // The check is asynchronous: the switch below goes ahead at once, and a negative
            // result later calls onLogout.
            Application.checkAuthStatus(new AuthenticationService.OnAuthResponseListener() {
                @Override
                public void onAuthResponse(AuthenticationResult response) {
                    if (!response.result) {
                        onLogout();
                    }
                }
            });

            Fragment targetFragment;

            if (position == 0) {
                targetFragment = mHomeFragment;
            } else {
                targetFragment = mWebViewFragment;
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.container, targetFragment).commit();
            // The replace is applied now, so the target fragment is attached before setUrl is
            // called below.
            getSupportFragmentManager().executePendingTransactions();

            MenuItem selectedMenuItem = mMenuItems.get(position);
            mTitle = selectedMenuItem.text;

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                updateActionBar(position);
            }

            // An item with an empty URL leaves setUrl uncalled.
            if (selectedMenuItem.url.length() > 0) {
                mWebViewFragment.setUrl(selectedMenuItem.url);
            }

            mCurrentSelectedMenuItemPosition = position;
            mNavigationDrawerFragment.setSelectedMenuItem(position);
            // For example, selecting position 3 clears the flag and returning to 0 sets it again,
            // so LaunchActivity then finishes instead of opening another MainActivity.
            Application.onHomeScreen = position == 0;
        }
    }

    /**
     * The item's color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException. The title comes from mTitle, not from the item, so callers set
     * mTitle first.
     */
    public void updateActionBar(int position) {
        MenuItem selectedMenuItem = mMenuItems.get(position);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(selectedMenuItem.color));
        ActionBar actionBar = getActionBar();

        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);

        // hides AND shows the action bar, depending on if it's on the home fragment
        if (position == 0) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    /**
     * Finishes after starting login, so pressing back does not return to this screen.
     */
    private void onLogout() {
        Application.onLogOut();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
