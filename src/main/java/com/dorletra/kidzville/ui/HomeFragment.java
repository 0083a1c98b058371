/*
 * Home-screen fragment showing a logo and a grid of menu items. The host activity must implement
 * MenuItemSelectionCallbacks, and grid taps are forwarded there as menu positions. The logo view
 * becomes visible once LogoManager reports either success or failure. The grid can be rebuilt from
 * MenuService on demand.
 */
package com.dorletra.kidzville.ui;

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

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.MenuService;
import com.dorletra.kidzville.data.storage.LogoManager;
import com.dorletra.kidzville.ui.adapters.HomeMenuItemAdapter;

public class HomeFragment extends Fragment {
    private final static String TAG = "HomeFragment";
    private MenuItemSelectionCallbacks mCallbacks;
    private GridView mGridView;
    private ImageView mLogoView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The exception is rethrown with a message naming the required interface, so a host
            // that lacks it fails as soon as the fragment attaches.
            mCallbacks = (MenuItemSelectionCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MenuItemSelectionCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mLogoView = (ImageView) view.findViewById(R.id.home_logo);
        mGridView = (GridView) view.findViewById(R.id.home_grid_view);
        // For example, a tap on the third cell (position 2) asks the activity for menu item 3.
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Add one to the position since the first item (position = 0)
                // is reserved for ourselves
                mCallbacks.onMenuItemSelected(position + 1);
            }
        });

        // This callback may run twice, first with the cached logo and then with the downloaded
        // one, so the last result delivered is the one shown.
        LogoManager.INSTANCE.getCustomLogo(new LogoManager.OnCustomLogoResult() {

            @Override
            public void onSuccess(Drawable logo) {
                mLogoView.setImageDrawable(logo);
                mLogoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // On failure the view is still shown, keeping whatever drawable the layout gave
                // it.
                mLogoView.setVisibility(View.VISIBLE);
            }
        });

        refreshGridViewData();
        return view;
    }

    /**
     * Public so the activity can rebuild the grid after notifications arrive; it needs
     * onCreateView to have run, because mGridView is set there.
     */
    public void refreshGridViewData() {
        mGridView.setAdapter(new HomeMenuItemAdapter(Application.getContext(), MenuService.INSTANCE.getMenuItems()));

    }

}
