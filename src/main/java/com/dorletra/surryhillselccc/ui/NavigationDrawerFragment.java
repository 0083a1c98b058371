/*
 * Lives in a DrawerLayout supplied by the host, which must implement MenuItemSelectionCallbacks
 * and must be a MainActivity, since onActivityCreated casts to it. The list is filled from the
 * activity's menu items, and a tap closes the drawer and reports the position. setSelectedMenuItem
 * lets the host mark the current item without a callback. setUp must run before the options menu
 * is used, because onOptionsItemSelected reads the toggle that setUp creates.
 */
package com.dorletra.surryhillselccc.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorletra.surryhillselccc.R;

import java.util.ArrayList;

/**
 * The navigation drawer: lists the menu items of MainActivity and reports a tapped one through
 * MenuItemSelectionCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    private MenuItemSelectionCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * The checked row. It starts at the first item and is applied again when the list is filled in
     * onActivityCreated.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            mCallbacks = (MenuItemSelectionCallbacks) activity;
        } catch (ClassCastException e) {

            throw new ClassCastException("Activity must implement MenuItemSelectionCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root is the ListView, which is the fragment's whole view.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    /**
     * The menu items are read here, once MainActivity's onCreate has loaded them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The action bar's home button reaches the drawer toggle through the options menu.
        setHasOptionsMenu(true);

        ArrayList<String> texts = new ArrayList<>();
        // Only the texts go into the adapter, so list positions match indexes in getmMenuItems.
        for (com.dorletra.surryhillselccc.data.api.model.MenuItem menuItem : ((MainActivity) getActivity()).getmMenuItems()) {
            texts.add(menuItem.text);
        }
        mDrawerListView.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, texts));
        // Applies a position that setSelectedMenuItem may have stored before the list existed.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
    }

    /**
     * Joins the drawer to the action bar: its home button opens and closes the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {

        // The view that selectItem closes the drawer on.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Makes the toggle's icon match whether the drawer is open right now.
        mDrawerToggle.syncState();
    }

    private void selectItem(int position) {

        // Null until setUp has run; a tap is still reported then, and only the drawer is not
        // closed.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onMenuItemSelected(position);
    }

    public void setSelectedMenuItem(int position) {

        setSelectedMenuItem(position, false);
    }

    /**
     * Marks the item as the current one; with refresh the list is marked again even where the
     * position is unchanged. Neither form calls back.
     */
    public void setSelectedMenuItem(int position, boolean refresh) {

        // Example: with position 2 current, setSelectedMenuItem(2) does nothing, while
        // setSelectedMenuItem(2, true) checks row 2 again.
        if (refresh || position != mCurrentSelectedPosition) {
            mCurrentSelectedPosition = position;
            // Before onCreateView the position is only stored, and onActivityCreated applies it
            // later.
            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(position, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home button press to open or close the drawer; other items fall
        // through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
