/*
 * Inflates a layout whose root is a WebView and returns it as the fragment's view. getWebView can
 * return it only between onCreateView and onDestroyView.
 */
package com.dorletra.surryhillselccc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorletra.surryhillselccc.R;

/**
 * A fragment whose whole view is a WebView.
 */
public class BaseWebViewFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mWebView = (WebView) inflater.inflate(R.layout.fragment_webview, container, false);
        return mWebView;
    }

    @Override
    public void onDestroyView() {

        mWebView = null;
        super.onDestroyView();
    }

    /**
     * Null while the fragment has no view.
     */
    public WebView getWebView() {

        return mWebView;
    }
}
