/*
 * On every resume, decides where the user goes next: to login when the auth check fails, otherwise
 * to the main screen. If MainActivity is already showing its home screen, this activity simply
 * closes back to it instead of starting a second main screen.
 */
package com.norlera.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norlera.Application;
import com.norlera.data.api.AuthenticationService;
import com.norlera.data.api.model.AuthenticationResult;

public class LaunchActivity extends SingleFragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();

        Application.checkAuthStatus(new AuthenticationService.OnAuthResponseListener() {
            @Override
            public void onAuthResponse(AuthenticationResult result) {
                if (!result.result) {
                    goLogin();
                }
                else {
                    goMain();
                }
            }
        });
    }

    @Override
    protected Fragment createFragment() {
        return new LaunchFragment();
    }

    private void goLogin() {
        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void goMain() {
        /**
         * If the home screen is already showing, just close this activity
         */
        if (Application.onHomeScreen) {
            // The flag is cleared before finishing, so a later launch check starts MainActivity
            // again unless MainActivity sets the flag once more.
            Application.onHomeScreen = false;
            finish();
        }
        else {
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }
}
