/*
 * Shows portal pages in a WebView and connects them to the app. onCreateView copies the app's HTTP
 * cookies into the WebView, enables JavaScript and exposes this fragment to page scripts as
 * AndroidWebViewHost. Through it, sendMessage adds calendar events via EventService, and
 * downloadImageFromWebView saves images to a photo album. Every single tap runs a script from
 * resources with the tap position in density-independent pixels. Save results reach the page
 * through another script and the user through a toast, and page links to other hosts open in other
 * apps.
 */
package com.selrano.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.api.model.WebViewCallback;
import com.selrano.data.http.ImageDownloadService;
import com.selrano.data.model.Event;
import com.selrano.data.storage.PhotoAlbumManager;
import com.selrano.service.EventService;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

public class WebViewFragment extends BaseWebViewFragment implements GestureDetector.OnGestureListener {

    private final String LOG_TAG = WebViewFragment.class.getSimpleName();

    public final String WEB_VIEW_HOST_NAME = "AndroidWebViewHost";

    /**
     * Full decorated URL of the current page; setUrl compares against it to skip reloads, and
     * onCreateView loads it when the view is rebuilt.
     */
    private String url;
    private GestureDetectorCompat mGestureDetector;

    public WebViewFragment() { super(); }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create and build the WebView
        WebView webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        // This fragment is the gesture listener, and of its callbacks only onSingleTapUp acts.
        mGestureDetector = new GestureDetectorCompat(webView.getContext(), this);

        //Sync webview cookie manager with api service cookie manager
        CookieManager webViewCookieManager = CookieManager.getInstance();
        // Each cookie in the app's java.net cookie store is set in the WebView's CookieManager
        // with its domain and its name=value only, so page requests carry the same cookies as API
        // calls.
        List<HttpCookie> cookieList = Application.getCookieManager().getCookieStore().getCookies();
        for (HttpCookie cookie: cookieList) {
            webViewCookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // setWebContentsDebuggingEnabled exists from API 19, and it is turned on only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning false leaves each event to the WebView, so scrolling and links keep
                // working while the detector only observes.
                return false;
            }
        });

        // Page scripts can call only this object's @JavascriptInterface methods, and those calls
        // arrive on a WebView background thread, not the main thread.
        webView.addJavascriptInterface(this, WEB_VIEW_HOST_NAME);

        // A url set before this view existed, or shown before it was last destroyed, loads now
        if (url != null) {
            webView.loadUrl(url);
        }

        return webView;
    }

    public String getUrl() { return url; }

    public void setUrl(String url) {
        // Relative paths are joined to the portal base and passed through decorateUrlWithAppId. A
        // URL equal to the current one is not reloaded, and without a view the URL is only stored
        // for onCreateView.
        String urlDecorated = Application.decorateUrlWithAppId("https://app.portal.example/" + url);
        if (!urlDecorated.equals(this.url) && getWebView()!= null) {
            getWebView().loadUrl(urlDecorated);
        }
        this.url = urlDecorated;
    }

    /**
     * CALLBACKS FOR WEBVIEW
     */

    @JavascriptInterface
    public void sendMessage(int type, String json) {
        // Only type 2 is handled; every other type is ignored with no reply to the page.
        switch (type) {
            case 2:  // calendar event
                addCalendarEvent(json);
                break;
            default:
                break;
        }
    }

    public void addCalendarEvent(String json) {
        // A null event means the JSON did not yield an event; in that case an error dialog is
        // shown instead of the calendar insert.
        Event calendarEvent = Event.fromJSON(json);

        if (calendarEvent == null) {
            // Pages call in on a bridge thread; the dialog is shown from the main thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.error_calendar_event_add)
                            .setCancelable(true)
                            .show();
                }
            });
        } else {
            // The event travels as a parcelable under Event.PARCEL_KEY, the key EventService reads
            // it back with.
            Intent calendarIntent = new Intent(getActivity(), EventService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Event.PARCEL_KEY, calendarEvent);
            calendarIntent.putExtras(bundle);

            getActivity().startService(calendarIntent);
        }
    }

    // Client for WebView browser; links to other hosts open externally
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Only the exact portal host stays in the WebView, where false lets it load. Any other
            // host, subdomains included, goes to an ACTION_VIEW intent, and true stops the WebView
            // from loading it.
            if ("app.portal.example".equals(uri.getHost())) {
                return false;
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this link, so it stays unopened
                }
                return true;
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d(LOG_TAG, message);
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
            // The alert is confirmed at once, so the page script continues without waiting for the
            // dialog, and returning true keeps the WebView from showing its own.
            result.confirm();
            return true;
        }
    }

    /***********************************************************************************************
     ** IMAGE DOWNLOADING
     ***********************************************************************************************/
    @JavascriptInterface
    public void downloadImageFromWebView(final String url) {
        ImageDownloadService.downloadImage(url, new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onResponse(Response response, byte[] imageBytes) {
                // The album is named after the app, and the file after the last segment of the
                // URL.
                String albumName = getResources().getString(R.string.app_name);
                String imageName = getImageNameFromUrl(url);

                PhotoAlbumManager.INSTANCE.saveImageToAlbum(imageBytes, albumName, imageName, new PhotoAlbumManager.OnSaveImageToAlbumResult() {
                    @Override
                    public void onSuccess(String albumName, String imageName) {
                        notifyUserImageDownloadResult(albumName, true);
                    }

                    @Override
                    public void onFailure(String albumName, String imageName) {
                        notifyUserImageDownloadResult(albumName, false);
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A failed download shows only a toast; the page gets no callback in this case.
                Toast.makeText(Application.getContext(), R.string.error_image_download, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getImageNameFromUrl(String url) {
        // Example: for images/12-logo.png the last segment is 12-logo.png, splitting on dashes
        // gives 12 and logo.png, and logo.png is used; a segment without dashes is used whole.
        String[] urlParts = url.split("/");
        String[] imageNameParts = urlParts[urlParts.length-1].split("-");
        return imageNameParts.length > 0 ? imageNameParts[imageNameParts.length-1] : urlParts[urlParts.length-1];
    }

    private void notifyUserImageDownloadResult(String albumName, boolean successful) {
        String type = "image.gallery.save";
        String result = successful ? "success" : "error";
        int messageId = successful ? R.string.success_image_saved : R.string.error_image_save;
        // The message resource takes the album name as its format argument.
        String message = String.format(getResources().getString(messageId), albumName);

        WebViewCallback webViewCallback = new WebViewCallback(type, result, message);
        String webViewCallbackJSON = new Gson().toJson(webViewCallback);

        String js = getResources().getString(R.string.webview_js_process_callback);
        // The callback's Gson JSON is formatted into the script resource and run in the page, and
        // the same message is then shown as a toast.
        getWebView().loadUrl(String.format(js, webViewCallbackJSON));
        Toast.makeText(Application.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void askWebViewForImageDownload(MotionEvent motionEvent) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String js                   = getResources().getString(R.string.webview_js_get_image);
        // Touch coordinates are in screen pixels; dividing by density gives density-independent
        // pixels, so a tap at x 300 on a 2.0 density screen sends 150, truncated to an int.
        getWebView().loadUrl(String.format(js, (int)(motionEvent.getX() / metrics.density), (int)(motionEvent.getY() / metrics.density)));
    }
    /** GESTURE DETECTOR **/

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Every single tap queries the page, not only taps on images; the return value is unused
        // because the touch listener ignores the detector's result.
        askWebViewForImageDownload(e);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
