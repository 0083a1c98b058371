/*
 * Hosts LoginFragment. When a login is reported, it starts RegistrationIntentService to send the
 * push token and then opens MainActivity.
 */
package com.dorletra.surryhillselccc.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorletra.surryhillselccc.service.RegistrationIntentService;

public class LoginActivity extends SingleFragmentActivity implements LoginFragment.OnLoginListener {

    @Override
    protected Fragment createFragment() {

        return new LoginFragment();
    }

    @Override
    public void onLogin() {

        Intent registrationServiceIntent = new Intent(this, RegistrationIntentService.class);
        // Token registration runs in its own service, so opening the main screen does not wait for
        // it.
        startService(registrationServiceIntent);

        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }
}
