/*
 * Main screen with a navigation drawer whose positions index MenuService's menu items. Position 0
 * shows the home grid with the action bar hidden. Any other position shows one shared web view
 * fragment loading that item's url, with the bar coloured and titled from the item. Each selection
 * also checks the session asynchronously and sends the user to login if the check fails.
 * Application.onHomeScreen is set from whether position 0 is showing, and LaunchActivity reads it.
 */
package com.norlera.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.api.AuthenticationService;
import com.norlera.data.api.MenuService;
import com.norlera.data.api.model.AuthenticationResult;
import com.norlera.data.api.model.MenuItem;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements MenuItemSelectionCallbacks {

	private final String TAG = "MainActivity";

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	
	/**
	 * Both fragments are created once and swapped in and out of the container, so the web view
	 * fragment keeps its URL between selections.
	 */
	private HomeFragment mHomeFragment;
	private WebViewFragment mWebViewFragment;

    private ArrayList<MenuItem> mMenuItems;
    public ArrayList<MenuItem> getmMenuItems() {
        return mMenuItems;
    }

    /**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	
	/**
	 * Set only at the end of onCreate, so any selection arriving earlier is ignored.
	 */
	private boolean mIsCreated;
    /**
     * Starts at 0 to match the home fragment placed in the container during onCreate.
     */
    private int mCurrentSelectedMenuItemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be loaded before updateActionBar(0) below, which reads item 0 from this list.
        mMenuItems = MenuService.INSTANCE.getMenuItems();

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

        mWebViewFragment = new WebViewFragment();
        mHomeFragment = new HomeFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

		fragmentManager.beginTransaction().replace(R.id.container, mHomeFragment).commit();
		
		mTitle = getResources().getString(R.string.app_name);

        setupActionBar();
        // Relies on mMenuItems and mTitle already being set above; position 0 hides the bar for
        // the home screen.
        updateActionBar(0);

        // Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout));
				
		Application.onHomeScreen = true;
		
		mIsCreated = true;
	}

    @Override
    protected void onResume() {
        super.onResume();

        // When notifications arrive, the home grid is rebuilt, which requires the home fragment's
        // view to exist at that point.
        MenuService.INSTANCE.fetchNotifications(new MenuService.OnMenuNotificationsResponseListener() {
            @Override
            public void onMenuNotificationsResponse() {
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
        if(hasFocus) {
            // Re-applies the highlight for the current position each time the window regains
            // focus, keeping the drawer in step with the screen.
            mNavigationDrawerFragment.setSelectedMenuItem(mCurrentSelectedMenuItemPosition, true);
        }
    }

    @Override
	public void onMenuItemSelected(int position) {
		// Selecting the item that is already showing does nothing.
		if (mIsCreated && mCurrentSelectedMenuItemPosition != position) {
			// The check runs asynchronously. The screen switch below proceeds regardless, and a
			// failed check later logs the user out.
			Application.checkAuthStatus(new AuthenticationService.OnAuthResponseListener() {
				@Override
				public void onAuthResponse(AuthenticationResult result) {
					if (!result.result) {
						onLogout();
					}
				}
			});

            Fragment fragment;
            if (position == 0) {
                fragment = mHomeFragment;
            }
            else {
                fragment = mWebViewFragment;
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			// Runs the replace immediately instead of on a later pass of the main loop, so the
			// chosen fragment is attached before its URL is set below.
			getSupportFragmentManager().executePendingTransactions();

            MenuItem selectedMenuItem = mMenuItems.get(position);
            mTitle = selectedMenuItem.text;

			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
                updateActionBar(position);
			}
			
			// An item whose url is empty leaves the web view on its previous page.
			if (selectedMenuItem.url.length() > 0) {
				mWebViewFragment.setUrl(selectedMenuItem.url);
			}

            mCurrentSelectedMenuItemPosition = position;
			mNavigationDrawerFragment.setSelectedMenuItem(position);
            Application.onHomeScreen = position == 0;
		}
	}

    public void updateActionBar(int position) {
        MenuItem menuItem = mMenuItems.get(position);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, for example #3366CC, and
        // throws IllegalArgumentException for a value it cannot parse.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(menuItem.color));
        ActionBar actionBar = getActionBar();

        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);

        if (position == 0) {
            actionBar.hide();
        }
        else {
            actionBar.show();
        }
    }

    /**
     * Clears the app's session state through Application.onLogOut before opening login. This
     * activity is not finished here.
     */
    private void onLogout() {
        Application.onLogOut();

        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
    }
}
