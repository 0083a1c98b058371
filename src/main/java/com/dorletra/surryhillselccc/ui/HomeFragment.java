/*
 * Home screen showing the logo and a grid of menu entries. onAttach requires the host activity to
 * implement MenuItemSelectionCallbacks, and grid taps are forwarded there. onCreateView requests
 * the logo from LogoManager and fills the grid from MenuService. refreshGridViewData lets the host
 * rebuild the grid later, as MainActivity does after notifications arrive.
 */
package com.dorletra.surryhillselccc.ui;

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

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.MenuService;
import com.dorletra.surryhillselccc.data.storage.LogoManager;
import com.dorletra.surryhillselccc.ui.adapters.HomeMenuItemAdapter;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private GridView mGridView;
    private ImageView mLogoView;
    private MenuItemSelectionCallbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // Rethrowing with a readable message makes a wrong host fail at attach time rather
            // than on the first tap.
            mCallbacks = (MenuItemSelectionCallbacks) activity;
        } catch (ClassCastException e) {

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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Menu position 0 is this home screen itself, so grid cells are offset by one.
                // Tapping the first cell (0) selects menu item 1.
                mCallbacks.onMenuItemSelected(position + 1);
            }
        });

        // LogoManager may call back twice, with the cached logo and then the downloaded one. The
        // later drawable simply replaces the earlier.
        LogoManager.INSTANCE.getCustomLogo(new LogoManager.OnCustomLogoResult() {
            @Override
            public void onSuccess(Drawable logoDrawable) {

                mLogoView.setImageDrawable(logoDrawable);
                mLogoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

                // Allow logo to load on failure as well
                mLogoView.setVisibility(View.VISIBLE);
            }
        });

        refreshGridViewData();

        return rootView;
    }

    public void refreshGridViewData() {

        // A fresh adapter is built from MenuService's current items on each call. mGridView is
        // only assigned in onCreateView, so this must not run before the view exists.
        mGridView.setAdapter(new HomeMenuItemAdapter(Application.getContext(), MenuService.INSTANCE.getMenuItems()));
    }
}
