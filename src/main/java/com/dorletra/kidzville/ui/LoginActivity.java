/*
 * Hosts the login fragment. On login it starts token registration in the background and opens
 * MainActivity, without finishing itself.
 */
package com.dorletra.kidzville.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorletra.kidzville.service.RegistrationIntentService;

public class LoginActivity extends SingleFragmentActivity implements LoginFragment.OnLoginListener {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    public void onLogin() {
        Intent registrationServiceIntent  = new Intent(this, RegistrationIntentService.class);
        startService(registrationServiceIntent);
        startActivity(new Intent(this, MainActivity.class));
    }
}
