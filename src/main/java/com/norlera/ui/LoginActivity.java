/*
 * Hosts the login screen. After a successful login it starts GCM token registration in the
 * background and opens the main screen.
 */
package com.norlera.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norlera.service.RegistrationIntentService;

public class LoginActivity extends SingleFragmentActivity implements LoginFragment.OnLoginListener {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    public void onLogin() {
        Intent registrationServiceIntent = new Intent(this, RegistrationIntentService.class);
        startService(registrationServiceIntent);

        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
