/*
 * Entry screen that checks authentication on every resume and sends the user to login or to
 * MainActivity. It shares Application.onHomeScreen with MainActivity: when the home screen is
 * already showing, this activity finishes instead of opening a second MainActivity.
 */
package com.dorletra.kidzville.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.data.api.AuthenticationService;
import com.dorletra.kidzville.data.api.model.AuthenticationResult;

public class LaunchActivity extends SingleFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so coming back to this activity from another one repeats
        // it.
        Application.checkAuthStatus(new AuthenticationService.OnAuthResponseListener() {
            @Override
            public void onAuthResponse(AuthenticationResult response) {
                if (!response.result) {
                    goLogin();
                } else {
                    goMain();
                }
            }
        });
    }

    @Override
    protected Fragment createFragment() {
        return new LaunchFragment();
    }

    /**
     * This activity does not finish here, so going back from login resumes it and runs the check
     * again.
     */
    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void goMain() {
        if (Application.onHomeScreen) {
            // the home screen is already showing, so close this activity
            // instead of starting another MainActivity
            Application.onHomeScreen = false;
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
