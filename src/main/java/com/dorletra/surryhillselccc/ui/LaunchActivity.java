/*
 * Routes the user by authentication each time this screen resumes. Application.checkAuthStatus is
 * asked, and a false result opens LoginActivity while a true one opens MainActivity.
 * Application.onHomeScreen, kept by MainActivity, lets a return from the home screen close this
 * activity instead of opening MainActivity again.
 */
package com.dorletra.surryhillselccc.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.data.api.AuthenticationService;
import com.dorletra.surryhillselccc.data.api.model.AuthenticationResult;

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

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    private void goMain() {

        if (Application.onHomeScreen) {

            // The flag is cleared before finishing, so it is consumed once. A later resume with a
            // true auth result opens MainActivity again.
            Application.onHomeScreen = false;
            finish();
        } else {

            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
    }
}
