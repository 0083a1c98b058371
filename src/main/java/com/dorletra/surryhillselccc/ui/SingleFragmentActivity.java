package com.dorletra.surryhillselccc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorletra.surryhillselccc.R;

/**
 * An activity that shows one fragment, the one its subclass creates.
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

    /**
     * Called only when the container holds no fragment, so not when a recreated activity gets its
     * fragment back.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must contain R.id.fragment_container.
        setContentView(R.layout.activity_fragment);

        // A recreated activity gets its fragment back from the manager, so it is added only once.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }
}
