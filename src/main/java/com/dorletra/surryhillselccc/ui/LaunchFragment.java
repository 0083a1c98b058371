/*
 * Shows the launch layout and nothing else; it holds no state and sets no listeners.
 */
package com.dorletra.surryhillselccc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletra.surryhillselccc.R;

/**
 * The launch screen, shown while LaunchActivity checks the session.
 */
public class LaunchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_launch, container, false);
    }
}
