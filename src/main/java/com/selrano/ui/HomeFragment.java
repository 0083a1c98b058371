/*
 * Home screen showing a logo and a grid of menu entries. onAttach requires the host activity to
 * implement MenuItemSelectionCallbacks, and grid taps are forwarded to it. onCreateView also asks
 * LogoManager for the custom logo and fills the grid from MenuService. The host calls
 * refreshGridViewData again when menu data changes; that call needs onCreateView to have run first
 * so mGridView exists.
 */
package com.selrano.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.api.MenuService;
import com.selrano.data.storage.LogoManager;
import com.selrano.ui.adapters.HomeMenuItemAdapter;

public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private ImageView mLogoView;
    private GridView mGridView;
    private MenuItemSelectionCallbacks mCallbacks;

    public HomeFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallbacks = (MenuItemSelectionCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the required interface, so a wrong host fails at
            // attach time instead of on the first tap.
            throw new ClassCastException("Activity must implement MenuItemSelectionCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mLogoView = (ImageView) rootView.findViewById(R.id.home_logo);
        mGridView = (GridView) rootView.findViewById(R.id.home_grid_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid cells are offset by one because menu position 0 is the home screen itself:
                // tapping the first cell (0) selects menu item 1.
                mCallbacks.onMenuItemSelected(position+1);
            }
        });

        LogoManager.INSTANCE.getCustomLogo(new LogoManager.OnCustomLogoResult() {
            @Override
            public void onSuccess(Drawable logo) {
                mLogoView.setImageDrawable(logo);
                mLogoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // On failure the logo view is still made visible, with its drawable left
                // unchanged.
                mLogoView.setVisibility(View.VISIBLE);
            }
        });

        refreshGridViewData();

        return rootView;
    }

    public void refreshGridViewData() {
        mGridView.setAdapter(new HomeMenuItemAdapter(Application.getContext(), MenuService.INSTANCE.getMenuItems()));
    }
}
