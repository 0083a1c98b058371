/*
 * Shows the server's pages in a web view and connects them to the app. It copies the app's HTTP
 * cookies into the web view, loads the address given through setUrl, and registers itself as a
 * JavaScript bridge. Through the bridge, pages can ask for a calendar event to be added, which
 * goes to EventService, or for an image to be downloaded into a photo album, with the outcome sent
 * back into the page and shown as a toast. Single taps run a script asking the page about an image
 * at the tapped point. Links to any other host open in outside apps.
 */
package com.norlera.ui;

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
import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.api.model.WebViewCallback;
import com.norlera.data.http.ImageDownloadService;
import com.norlera.data.model.Event;
import com.norlera.data.storage.PhotoAlbumManager;
import com.norlera.service.EventService;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

public class WebViewFragment extends BaseWebViewFragment implements
        GestureDetector.OnGestureListener {
    private final String LOG_TAG = "WebViewFragment";
    public final String WEB_VIEW_HOST_NAME = "AndroidWebViewHost";

    private GestureDetectorCompat mGestureDetector;

    /**
     * Holds the full decorated address. It is kept even while no web view exists, so onCreateView
     * can load it later.
     */
    private String url;
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // The relative path is appended to the base address and decorated. A web view loads it
        // only when the result differs from the stored address, so choosing the same item again
        // does not reload the page.
        String newUrl = Application.decorateUrlWithAppId("https://app.school-portal.example/" + url);
        if (!newUrl.equals(this.url) && getWebView() != null) {
            getWebView().loadUrl(newUrl);
        }
        this.url = newUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WebView webView = (WebView)super.onCreateView(inflater, container, savedInstanceState);

        mGestureDetector = new GestureDetectorCompat(webView.getContext(), this);

        CookieManager webViewCookieManager = CookieManager.getInstance();
        // Only each cookie's name and value are copied, keyed by its domain; path, expiry and
        // secure attributes are not passed on. The copy happens before any page loads, so the
        // first request already carries these cookies.
        List<HttpCookie> cookies = Application.getCookieManager().getCookieStore().getCookies();
        for (HttpCookie cookie : cookies) {
            webViewCookieManager.setCookie(
                    cookie.getDomain(),
                    cookie.getName() + "=" + cookie.getValue()
            );
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // Remote debugging of page content is switched on only for debuggable builds on API 19 and
        // above, where this method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value is discarded, so the gesture callbacks below only
                // observe taps, and the values they return change nothing.
                mGestureDetector.onTouchEvent(event);

                /**
                 * return false in order not to capture other events like scroll
                 */
                return false;
            }
        });

        // Every method marked @JavascriptInterface becomes callable from page scripts, for example
        // AndroidWebViewHost.sendMessage(2, json).
        webView.addJavascriptInterface(this, WEB_VIEW_HOST_NAME);

        // A url set before this view existed, or shown before it was last destroyed, loads now
        if (url != null) {
            webView.loadUrl(url);
        }

        return webView;
    }

    /**
     * Page scripts call this on the web view's bridge thread, not on the main thread.
     */
    @JavascriptInterface
    public void sendMessage(int type, String params) {
        /**
         * Switch here will be used to determine different functionality provided by the host
         * application according to the case value which represents the type of the operation
         */
        switch (type)
        {
            /**
             * This case will be used to add an operation on the calendar
             */
            case 2:
                // params carries the event JSON unchanged.
                addCalendarEvent(params);
                break;
            default:
                break;
        }
    }

    /**
     * A null result from Event.fromJSON is treated as unparseable input and shown as an error
     * dialog. Otherwise the event travels as a parcel to EventService, which opens the calendar
     * insert screen.
     */
    public void addCalendarEvent(String params) {
        Event event = Event.fromJSON(params);
        if (event == null) {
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
        }
        else {
            Intent calendarIntent = new Intent(getActivity(), EventService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Event.PARCEL_KEY, event);
            calendarIntent.putExtras(bundle);
            getActivity().startService(calendarIntent);
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void downloadImageFromWebView(final String path){

        // The path goes to the downloader as given. On success, the file name used in the album
        // comes from the path's last segment.
        ImageDownloadService.downloadImage(path, new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onResponse(Response response, byte[] bytes) {
                String albumName = getResources().getString(R.string.app_name);
                String imageName = getImageNameFromUrl(path);
                PhotoAlbumManager.INSTANCE.saveImageToAlbum(bytes, albumName, imageName, new PhotoAlbumManager.OnSaveImageToAlbumResult() {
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
                // A failed download only shows a toast; the page gets no callback in this case.
                Toast.makeText(Application.getContext(), R.string.error_image_download, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the last path segment and keeps what follows its last dash: for example,
     * a/b/1234-sunset.jpg gives sunset.jpg, and a segment without a dash is kept whole. split
     * drops trailing empty strings, so a path ending in / yields the segment before the slash. A
     * segment made only of dashes splits into an empty array and falls to the else branch.
     */
    private String getImageNameFromUrl(String path) {
        String imageName;

        String[] urlParts = path.split("/");
        String[] imageNameParts = urlParts[urlParts.length - 1].split("-");
        if (imageNameParts.length > 0) {
            imageName = imageNameParts[imageNameParts.length - 1];
        }
        else {
            imageName = urlParts[urlParts.length - 1];
        }

        return imageName;
    }

    private void notifyUserImageDownloadResult(String albumName, boolean result)
    {
        // type and status go into the callback object passed to the page; status is either success
        // or error.
        String type = "image.gallery.save";
        String status = result ? "success" : "error";

        String messageTemplate = getResources().getString(
                result
                        ? R.string.success_image_saved
                        : R.string.error_image_save);

        // The album name reported by PhotoAlbumManager fills the placeholder in the chosen message
        // template.
        String message = String.format(messageTemplate, albumName);
        WebViewCallback webViewCallback = new WebViewCallback(type, status, message);
        String json = new Gson().toJson(webViewCallback);

        // The script template is filled with the JSON and run in the page through loadUrl, which
        // gives the page the outcome. The same message is also shown as a toast.
        String javascript = getResources()
                .getString(R.string.webview_js_process_callback);
        getWebView().loadUrl(String.format(javascript, json));

        Toast.makeText(Application.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Divides the touch point by the display density before passing it to the script. For example,
     * a tap at x=300 on a screen with density 2.0 becomes 150, and the int cast drops any
     * fraction.
     */
    private void askWebViewForImageDownload(MotionEvent e)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        String javascript = getResources()
                .getString(R.string.webview_js_get_image);

        getWebView().loadUrl(
                String.format(
                        javascript,
                        (int)(e.getX() / displayMetrics.density),
                        (int)(e.getY() / displayMetrics.density)));
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Every single tap sends the request script, whatever lies under the finger.
        askWebViewForImageDownload(motionEvent);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    private class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(LOG_TAG, message);

            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
            // confirm() is called right after show(), so the page's alert() returns without
            // waiting for the dialog to close. Returning true stops the web view from showing its
            // own alert dialog.
            result.confirm();

            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from loading the link. Only the app's own host,
            // matched exactly, loads inside the app, so subdomains are also treated as foreign.
            boolean overrideLoading = false;

            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // Links without a host (mailto:, tel:, ...) are handed to other apps as well
            if (!"app.school-portal.example".equals(host)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this link, so it stays unopened
                }
                overrideLoading = true;
            }

            return overrideLoading;
        }
    }
}
