/*
 * Checks the form locally, then hands the credentials to the app's AuthenticationService. A
 * successful login is reported to the host activity through OnLoginListener. A progress view
 * replaces the form while the request runs, and a refusal shows the service's message on the
 * password field.
 */
package com.dorletra.surryhillselccc.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.Constants;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.AuthenticationService;
import com.dorletra.surryhillselccc.data.api.model.AuthenticationResult;

/**
 * The login screen: an e-mail and password form, and links to the portal's pages for a forgotten
 * password and for requesting access.
 */
public class LoginFragment extends Fragment {

    /**
     * Implemented by the host activity, which onAttach requires.
     */
    public interface OnLoginListener {
        void onLogin();
    }

    /**
     * Passwords of 1 to 3 characters fail locally, before any request is made.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;

    private OnLoginListener mListener;
    private EditText mEmailView;
    private EditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            mListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {

            // Rethrown with a message naming the interface the activity lacks.
            throw new ClassCastException("Activity must implement OnLoginListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        mEmailView = (EditText) rootView.findViewById(R.id.email_text);
        mPasswordView = (EditText) rootView.findViewById(R.id.password_text);
        mProgressView = rootView.findViewById(R.id.login_progress);
        mLoginFormView = rootView.findViewById(R.id.login_form);

        rootView.findViewById(R.id.email_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                attemptLogin();
            }
        });
        // The portal has no API endpoints for these two; its pages open in the browser.
        rootView.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openPortalPage(Constants.HTTP_FORGOTTEN_PASSWORD_PATH);
            }
        });
        rootView.findViewById(R.id.need_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openPortalPage(Constants.HTTP_NEED_ACCOUNT_PATH);
            }
        });

        return rootView;
    }

    /**
     * A field that fails its check shows the error and takes the focus, and nothing is sent.
     */
    private void attemptLogin() {

        // Errors from the previous attempt are cleared first so only the current ones show.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
        }

        // The email is checked after the password, so when both fail the email field is set last
        // and takes the focus.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
        }

        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        // Hides the form while the request runs, so the button cannot be pressed again until the
        // answer arrives.
        showProgress(true);
        Application.getAuthenticationService().login(email, password, new AuthenticationService.OnAuthResponseListener() {
            @Override
            public void onAuthResponse(AuthenticationResult result) {

                // The form comes back on either outcome.
                showProgress(false);
                if (result.result) {
                    // On success the host takes over, and the fragment does nothing more.
                    mListener.onLogin();
                } else {
                    // The refusal text comes from the service's result and shows as the password
                    // field's error.
                    mPasswordView.setError(result.message);
                    mPasswordView.requestFocus();
                }
            }
        });
    }

    private void showProgress(boolean show) {

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void openPortalPage(String path) {

        // The page opens in whichever app handles VIEW intents for the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.HTTP_BASE_URL + path)));
    }
}
