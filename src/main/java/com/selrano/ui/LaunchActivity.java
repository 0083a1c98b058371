/*
 * Routing screen that checks the login state every time it resumes. Unauthenticated users go to
 * LoginActivity and this screen closes; authenticated users go to MainActivity, and this screen
 * stays beneath it. When it resumes again while Application.onHomeScreen is set, which
 * MainActivity does while showing home, it clears the flag and closes instead of opening
 * MainActivity a second time.
 */
package com.selrano.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selrano.Application;
import com.selrano.data.api.AuthenticationService;
import com.selrano.data.api.model.AuthenticationResult;

public class LaunchActivity extends SingleFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();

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

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Back on the login screen then leaves the app instead of routing to it again
        finish();
    }

    private void goMain() {
        if (Application.onHomeScreen) {
            Application.onHomeScreen = false;
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
