/*
 * Shows menu pages in a WebView and exposes this fragment to page JavaScript as
 * AndroidWebViewHost. Through it, pages can add calendar events and save images. onCreateView
 * copies cookies from the app's cookie store into the WebView, enables JavaScript, and feeds
 * touches to a gesture detector. Each single tap runs a script from resources with the tap
 * position. MyWebViewClient records each page's host as loading starts, and the bridge methods act
 * only while that host equals the portal host. Links to other hosts open in an external app, and
 * image-save results go back to page JavaScript and to a toast.
 */
package com.dorletra.surryhillselccc.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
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
import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.Constants;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.model.WebViewCallback;
import com.dorletra.surryhillselccc.data.http.ImageDownloadService;
import com.dorletra.surryhillselccc.data.model.Event;
import com.dorletra.surryhillselccc.data.storage.PhotoAlbumManager;
import com.dorletra.surryhillselccc.service.EventService;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpCookie;

public class WebViewFragment extends BaseWebViewFragment
        implements GestureDetector.OnGestureListener {

    private final String LOG_TAG = "WebViewFragment";

    /**
     * Host that counts as the portal, both for bridge calls and for keeping navigation inside the
     * WebView.
     */
    private static final String PORTAL_HOST = Constants.HTTP_HOST;

    private String url;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while bridge methods read it on
     * the WebView's JavaScript thread.
     */
    private volatile String mPageHost;

    public final String WEB_VIEW_HOST_NAME = "AndroidWebViewHost";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WebView webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        mGestureDetector = new GestureDetectorCompat(webView.getContext(), this);

        // Set cookie value to that of native CookieStore for WebView
        CookieManager webViewCookieManager = CookieManager.getInstance();
        for (HttpCookie cookie : Application.getCookieManager().getCookieStore().getCookies()) {

            // Each cookie is set for its domain as name=value only. Path, expiry and other
            // attributes are not carried over.
            webViewCookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote inspection of page content is turned on only on KitKat or later and only for
            // debuggable builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Downloading images in WebView
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mGestureDetector.onTouchEvent(event);
                // Returning false leaves the touch to the WebView, so scrolling and link clicks
                // still work. The detector only observes.
                return false;
            }
        });

        webView.addJavascriptInterface(this, WEB_VIEW_HOST_NAME);

        return webView;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String path) {

        // For example, a path "/news" becomes the base URL plus "/news", decorated with the app
        // id. When getWebView() is null the request is dropped, not queued.
        String fullPath = Application.decorateUrlWithAppId(Constants.HTTP_BASE_URL + path);

        if (!fullPath.equals(path)) {

            if (getWebView() != null) {

                getWebView().loadUrl(fullPath);
            }
        }
    }

    private boolean isPortalPage() {

        // Before any page has started, mPageHost is null and this returns false.
        return PORTAL_HOST.equals(mPageHost);
    }

    @JavascriptInterface
    public void sendMessage(int messageType, String messageBody){

        // Calls from pages on any other host are ignored.
        if (!isPortalPage()) {
            return;
        }

        switch (messageType) {

            // Type 2 is the only message acted on. Every other type returns without effect.
            case 2: // calendar event

                addCalendarEvent(messageBody);
                break;

            default:
                return;
        }
    }

    public void addCalendarEvent(String eventJSON) {

        // fromJSON returns null for JSON it cannot parse, and the user then sees an error dialog,
        // shown from the main thread, as pages call in on a bridge thread.
        Event event = Event.fromJSON(eventJSON);
        if (event == null) {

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

            // The parcelled event goes to EventService, which opens the calendar insert screen.
            Intent eventService = new Intent(getActivity(), EventService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Event.PARCEL_KEY, event);
            eventService.putExtras(bundle);
            getActivity().startService(eventService);
        }
    }

    @JavascriptInterface
    public void downloadImageFromWebView(final String imageUrl) {

        // Image saving is gated by the same portal-host check as sendMessage.
        if (!isPortalPage()) {
            return;
        }

        ImageDownloadService.downloadImage(imageUrl, new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onResponse(Response response, byte[] bytes) {

                // Images are saved into an album named after the app.
                String albumName = getResources().getString(R.string.app_name);
                String imageName = getImageNameFromUrl(imageUrl);
                PhotoAlbumManager.INSTANCE.saveImageToAlbum(bytes, albumName, imageName,
                        new PhotoAlbumManager.OnSaveImageToAlbumResult() {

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

                // Notify user that image could not be downloaded
                Toast.makeText(Application.getContext(), R.string.error_image_download, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getImageNameFromUrl(String url) {

        // Takes the last path segment, then the text after its last '-'. For example
        // ".../img/1234-beach.jpg" gives "1234-beach.jpg" and then "beach.jpg". A name with no '-'
        // is returned whole, and a trailing '/' is ignored by split.
        String[] urlSegments = url.split("/");
        String imageNameSegments[] = urlSegments[urlSegments.length - 1].split("-");

        // split drops trailing empty strings, so a segment such as "-" yields an empty array. The
        // whole segment is then used instead.
        return imageNameSegments.length > 0 ? imageNameSegments[imageNameSegments.length - 1] :
                urlSegments[urlSegments.length - 1];
    }

    private void notifyUserImageDownloadResult(String albumName, boolean result) {

        // operationType and status are the fields the page's JavaScript callback receives in the
        // JSON below.
        String operationType = "image.gallery.save";
        String status = result ? "success" : "error";
        String messageTemplate = getResources().
                getString(result ? R.string.success_image_saved : R.string.error_image_save);
        // The resource template takes the album name as its one format argument.
        String message = String.format(messageTemplate, albumName);

        // Construct WebView callback that handles the result within JavaScript
        WebViewCallback webViewCallback = new WebViewCallback(operationType, status, message);

        // Convert callback to JSON
        Gson gson = new Gson();
        String json = gson.toJson(webViewCallback);

        // Pass the result to the page's JavaScript callback
        String js = getResources().getString(R.string.webview_js_process_callback);
        // The callback script resource is formatted with the JSON and run in the page.
        getWebView().loadUrl(String.format(js, json));

        Toast.makeText(Application.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void askWebViewForImageDownload(MotionEvent e) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        String js = getResources().getString(R.string.webview_js_get_image);
        // Dividing by density turns screen pixels into density-independent pixels, with the
        // fraction truncated. A tap at x=300 on a density-2.0 screen is sent as 150.
        getWebView().loadUrl(String.format(js, (int)(e.getX() / displayMetrics.density),
                (int)(e.getY() / displayMetrics.density)));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // Every single tap sends the query script, including taps on links and text. Returning
        // false leaves the tap to the WebView.
        askWebViewForImageDownload(e);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Default web view client
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Runs for every page load, so the bridge's portal check always follows the page now
            // loading. URLs without a host, and a null url, give null and fail the check.
            mPageHost = url == null ? null : Uri.parse(url).getHost();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Open external links in external browser apps
            boolean overrideUrl = false;

            String host = Uri.parse(url).getHost();
            // For non-portal hosts, returning true stops the WebView loading the page and hands
            // the URL to an external viewer. Portal URLs return false and load in place.
            if (!PORTAL_HOST.equals(host)) {
                overrideUrl = true;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this link, so it stays unopened.
                }
            }

            return overrideUrl;
        }
    }

    /**
     * Shows JavaScript alerts as native dialogs
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            Log.d(LOG_TAG, message);
            new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(true)
                .show();

            // Confirming at once releases the blocked page script without waiting for the dialog.
            // Returning true stops the WebView showing its own alert.
            result.confirm();

            // Return true to suppress local alert
            return true;
        }
    }
}
