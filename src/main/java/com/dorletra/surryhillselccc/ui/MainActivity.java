/*
 * Main screen with a navigation drawer and one container. The container shows either the home grid
 * (position 0) or a single reused WebViewFragment for every other menu item. Positions index
 * mMenuItems, loaded in onCreate from MenuService. onMenuItemSelected swaps the fragment, then
 * updates the title, colour, action bar and web URL, and checks authentication, logging out if the
 * check fails. Application.onHomeScreen mirrors whether position 0 is showing, for LaunchActivity.
 */
package com.dorletra.surryhillselccc.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.AuthenticationService;
import com.dorletra.surryhillselccc.data.api.MenuService;
import com.dorletra.surryhillselccc.data.api.model.AuthenticationResult;
import com.dorletra.surryhillselccc.data.api.model.MenuItem;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity
        implements MenuItemSelectionCallbacks {

    public ArrayList<MenuItem> getmMenuItems() {
        return mMenuItems;
    }

    private final String TAG = "MainActivity";
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;

    private WebViewFragment mWebViewFragment;
    private HomeFragment mHomeFragment;

    /**
     * Starts at 0 because onCreate always shows the home fragment first.
     */
    private int mCurrentSelectedMenuItemPosition = 0;
    /**
     * Selections are ignored until onCreate has finished.
     */
    private boolean mIsCreated;
    private ArrayList<MenuItem> mMenuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Every position used below, from the drawer or from HomeFragment, is an index into this
        // list.
        mMenuItems = MenuService.INSTANCE.getMenuItems();

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        mWebViewFragment = new WebViewFragment();
        mHomeFragment = new HomeFragment();
        FragmentManager fm = getSupportFragmentManager();
        // The home fragment is placed at once so the container is never empty on first display.
        fm.beginTransaction().replace(R.id.container, mHomeFragment).commit();

        mTitle = getResources().getString(R.string.app_name);
        setupActionBar();
        // Position 0 makes updateActionBar hide the bar, since the home screen shows its own logo.
        updateActionBar(0);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        Application.onHomeScreen = mCurrentSelectedMenuItemPosition == 0;
        mIsCreated = true;
    }

    @Override
    protected void onResume() {

        super.onResume();

        MenuService.INSTANCE.fetchNotifications(new MenuService.OnMenuNotificationsResponseListener() {
            @Override
            public void onMenuNotificationsResponse() {

                // Rebuilds the grid after notifications arrive. This relies on mHomeFragment's
                // view having been created.
                mHomeFragment.refreshGridViewData();
            }
        });
    }

    private void setupActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus, the current position is reapplied so the
            // drawer's highlight matches the screen shown.
            mNavigationDrawerFragment.setSelectedMenuItem(mCurrentSelectedMenuItemPosition, true);
        }
    }

    @Override
    public void onMenuItemSelected(int position) {

        // Choosing the item already shown does nothing: no reload and no auth check.
        if (mIsCreated && mCurrentSelectedMenuItemPosition != position) {

            // The auth check does not block the switch below. onLogout may run after the new
            // screen is already shown.
            Application.checkAuthStatus(new AuthenticationService.OnAuthResponseListener() {
                @Override
                public void onAuthResponse(AuthenticationResult response) {

                    if (!response.result) {
                        onLogout();
                    }
                }
            });

            Fragment clickedFragment;

            if (position == 0) {
                clickedFragment = mHomeFragment;
            } else {
                clickedFragment = mWebViewFragment;
            }

            // Load the fragment with new transaction
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, clickedFragment)
                    .commit();

            // Forces the replace to finish now so the WebViewFragment's view exists before setUrl.
            // Otherwise getWebView() would still be null and setUrl would skip loading.
            getSupportFragmentManager().executePendingTransactions();

            // Position must lie inside mMenuItems. HomeFragment's +1 offset relies on entry 0
            // being the home item.
            MenuItem selectedMenuItem = mMenuItems.get(position);
            mTitle = selectedMenuItem.text;

            ActionBar ab = getActionBar();
            if (ab != null) {
                updateActionBar(position);
            }

            // An empty url keeps whatever page the shared web fragment last loaded.
            if (selectedMenuItem.url.length() > 0) {
                mWebViewFragment.setUrl(selectedMenuItem.url);
            }

            mCurrentSelectedMenuItemPosition = position;
            mNavigationDrawerFragment.setSelectedMenuItem(position);

            Application.onHomeScreen = position == 0;
        }
    }

    public void updateActionBar(int position) {


        MenuItem selectedMenuItem = mMenuItems.get(position);

        // The item's color must be a string Color.parseColor accepts, such as "#RRGGBB". Anything
        // else makes it throw IllegalArgumentException.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(selectedMenuItem.color));
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);

        if (position == 0) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    private void onLogout() {

        // The login screen is opened on top, and this activity is not finished.
        Application.onLogOut();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
