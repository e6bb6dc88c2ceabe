/*
 * Shows a tab's website inside a WebView fragment, or a centered placeholder text when no URL can
 * be found. onCreateView resolves the URL from the tab's properties or the app-wide ones and
 * inflates the real layout only then; onViewCreated then configures the WebView and loads the
 * page. Loading checks connectivity, sends a few hosts to an external browser and otherwise shows
 * an offline overlay with a reload button. Downloads pass through static fields and a storage
 * permission check before being handed to DownloadManager. File inputs open a picker with request
 * code 101 whose result is fed back to the waiting WebView callback.
 */
package com.brideno.refactor.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.fullScreenWebview.FullScreenWebViewFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class LVAWebTab extends LVAFragment {

    /**
     * These three static fields hold the pending download between onDownloadStart and the
     * permission result. Being static, they are shared by every instance, and a newer download
     * replaces them.
     */
    public static String fileDownloadURL;
    public static String fileDownloadContentDisposition;
    public static String fileDownloadMimeType;
    protected WebView mWebView;
    protected ProgressBar progressBar;
    protected String url;
    /**
     * Callback from the older openFileChooser path; onActivityResult answers it and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser; answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> afterLolipop;
    /**
     * True only when onCreateView inflated the real layout. On the placeholder path mWebView stays
     * null, so setup is skipped and loadUrl, onResume and onPause do nothing.
     */
    private boolean mIsWebViewAvailable;

    /**
     * The tab id goes into the arguments that onCreateView checks. For example, a WebTabAutoLogin
     * property of "1" gives an AutoLoginWebview; "0" or a missing property gives a plain
     * LVAWebTab.
     */
    public static LVAWebTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        LVAWebTab fragment;
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null && tab.getProperties() != null && tab.getProperties().get("WebTabAutoLogin") != null
                && tab.getProperties().get("WebTabAutoLogin").equals("1")) {
            fragment = new AutoLoginWebview();
        } else {
            fragment = new LVAWebTab();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No arguments, or a tab map not yet loaded, yields the placeholder before any lookup.
        if (getArguments() == null || LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.size() == 0) {
            return getInvalidWebTab();
        }

        String tabId = getTabId();
        if (TextUtils.isEmpty(tabId)) return getInvalidWebTab();

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null) {
            // isValidWebTab also stores the resolved address in url, which setupBusinessLogic
            // loads later, so this call must come before onViewCreated runs.
            if (isValidWebTab(tab)) {
                mIsWebViewAvailable = true;
                return inflater.inflate(R.layout.fragment_webtab, container, false);
            }

            return getInvalidWebTab();
        } else {
            return getInvalidWebTab();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mIsWebViewAvailable){
            setupView(view);
            setupBusinessLogic();
        }
    }

    private void setupBusinessLogic() {
        loadUrl(url);
    }

    protected boolean isValidWebTab(Tab tab) {
        if (tab != null && tab.getProperties() != null) {
            this.url = tab.getProperties().get("Website");
        }

        if (TextUtils.isEmpty(url)) {
            this.url = LVATabUtilities.appProperties.get("Website");
        }

        return !TextUtils.isEmpty(this.url);
    }

    @NonNull
    protected TextView getInvalidWebTab() {
        TextView textView = new TextView(getContext());
        textView.setClickable(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(GetPropertiesApp.getColorText());
        textView.setTypeface(LVATabUtilities.getCustomFont1());
        textView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        textView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.there_is_no_content_to_load)));
        return textView;
    }

    /**
     * Does nothing when the address is empty or the WebView was never set up. The external-browser
     * test reads the field url, while the launched address is the parameter; the callers in this
     * class pass the field itself.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (mWebView != null) {
                if (LVATabUtilities.isConnected()) {
                    // Addresses containing any of these substrings open outside the WebView.
                    if (this.url.contains("zoom.us")||this.url.contains("//m.me/") || this.url.contains("tryinteract.com")) {
                        Log.e("BRIDENO", "Open in external browser.");
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Pinning the intent to the Chrome package makes startActivity throw
                        // ActivityNotFoundException when that app is absent, which leads to the
                        // fallback below.
                        launchBrowser.setPackage("com.android.chrome");
                        try {
                            LVATabUtilities.context.startActivity(launchBrowser);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            if(url.contains("//m.me/")){
                                // For m.me links the fallback opens the support URL instead of the
                                // original address.
                                String supportUrl = GetPropertiesApp.getUrlSupport();
                                launchBrowser.setPackage(null);
                                launchBrowser.setData(Uri.parse(supportUrl));
                                LVATabUtilities.context.startActivity(launchBrowser);
                            }else{
                                launchBrowser.setPackage(null);
                                LVATabUtilities.context.startActivity(launchBrowser);
                            }
                        }
                        // The WebView loads nothing on this path, so its progress bar is hidden
                        // directly.
                        hideProgressBar();
                    } else {
                        mWebView.loadUrl(url);
                    }

                    // The offline overlay is hidden after any attempt made while connected,
                    // whether in-app or external.
                    hideNoInternetView();
                } else {
                    // While offline, the overlay's reload button calls loadUrl again, so the
                    // connectivity check repeats on each tap.
                    showNoInternetView();
                }
            }
        }
    }

    /**
     * Styling and the click listener are applied each time the overlay is shown; the listener
     * replaces any earlier one.
     */
    private void showNoInternetView() {
        if (getView() != null) {
            View noInternetView = getView().findViewById(R.id.content_no_internet);
            if (noInternetView != null) {
                noInternetView.setVisibility(View.VISIBLE);
                TextView content_no_internet_message = noInternetView.findViewById(com.brideno.core.R.id.message);
                Button content_no_internet_reload_button = noInternetView.findViewById(R.id.reload);
                noInternetView.setBackgroundColor(GetPropertiesApp.getColorScheme());
                content_no_internet_reload_button.setTextColor(GetPropertiesApp.getColorText());
                content_no_internet_reload_button.setBackgroundColor(GetPropertiesApp.getColorScheme());
                content_no_internet_reload_button.setTypeface(LVATabUtilities.getCustomFont1());
                content_no_internet_reload_button.setAllCaps(false);
                content_no_internet_reload_button.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.reload)));
                content_no_internet_message.setGravity(Gravity.CENTER);
                content_no_internet_message.setTextColor(GetPropertiesApp.getColorText());
                content_no_internet_message.setTypeface(LVATabUtilities.getCustomFont1());
                content_no_internet_message.setBackgroundColor(GetPropertiesApp.getColorScheme());
                content_no_internet_message.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
                // The single-argument setTextSize uses scaled pixels, so this size follows the
                // user's font scale.
                content_no_internet_message.setTextSize(23);

                content_no_internet_reload_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl(url);
                    }
                });
            }

        }
    }

    private void hideNoInternetView() {
        if (getView() != null) {
            View noInternetView = getView().findViewById(R.id.content_no_internet);
            if (noInternetView != null) {
                noInternetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The inflated layout must contain the webview and determinateBar ids; the bar is tinted with
     * the highlight colour.
     */
    private void setupView(View view) {
        mWebView = view.findViewById(R.id.webview);
        mWebView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        progressBar = view.findViewById(R.id.determinateBar);
        progressBar.setProgressTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));
        setupSettingWebView();
    }

    private void setupSettingWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSupportZoom(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Compatibility mode lets the WebView decide case by case whether plain-HTTP subresources
        // load on HTTPS pages.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Subclasses can override getLvaWebViewClient to supply their own client.
        LVAWebViewClient webViewClient = getLvaWebViewClient();
        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Not an override: older WebView versions call this hidden method by name. It shares
            // request code 101 with onShowFileChooser, so onActivityResult tells them apart by
            // which callback is set.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 101);
                mUploadMessage = uploadMsg;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer filePathCallback; the
                // result arrives later in onActivityResult.
                Intent intent = fileChooserParams.createIntent();
                startActivityForResult(intent, 101);
                afterLolipop = filePathCallback;
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("onProgressChanged", String.valueOf(newProgress));
                if (progressBar != null) {
                    // For example, 40 sets the bar to 40 and shows it, 100 hides it, and 0 changes
                    // nothing.
                    if (newProgress > 0 && newProgress < 100) {
                        setProgress(newProgress);
                        showProgressBar();
                    } else if (newProgress == 100) {
                        hideProgressBar();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View mView, CustomViewCallback callback) {
                // Only FrameLayout custom views, as used for HTML5 fullscreen video, are moved
                // into a full-screen fragment under the tag that onHideCustomView looks up; other
                // views are ignored.
                if (mView instanceof FrameLayout) {
                    FullScreenWebViewFragment fullScreenWebViewFragment = FullScreenWebViewFragment.newInstance();
                    fullScreenWebViewFragment.setView(mView);
                    FullScreenNavigator.open(fullScreenWebViewFragment, "VideoWebviewFragment");
                }
            }

            // The orientation argument is ignored; both overloads behave the same.
            @Override
            public void onShowCustomView(View mView, int requestedOrientation, CustomViewCallback callback) {
                onShowCustomView(mView, callback);
            }

            @Override
            public void onHideCustomView() {
                // The tag check makes back run only when the full-screen fragment is actually
                // present.
                if (FullScreenNavigator.findFragmentByTag("VideoWebviewFragment") != null) {
                    FullScreenNavigator.back();
                }
            }

            @Override
            public View getVideoLoadingProgressView() {
                // Returning null lets the WebView use its default loading view.
                return null;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                // Stored statically because, when permission is missing, the download resumes in
                // onRequestPermissionsResult instead of here.
                fileDownloadURL = url;
                fileDownloadContentDisposition = contentDisposition;
                fileDownloadMimeType = mimeType;

                checkPermissionsAndDownloadFile();
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every non-down event is consumed, so each key acts once, on press.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // Back goes back in WebView history only when there is history, canBack allows it
                // and the page's original URL is not the tab's start address; otherwise the
                // activity handles back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack() && canBack() && !mWebView.getOriginalUrl().equals(url)) {
                        mWebView.goBack();
                    } else {
                        LVATabUtilities.mainActivity.onBackPressed();
                    }
                    return true;
                }
                // Keys other than back fall through to the WebView.
                return false;
            }
        });
    }

    /**
     * The progress-bar helpers guard against null because the bar exists only after setupView.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected LVAWebViewClient getLvaWebViewClient() {
        return new LVAWebViewClient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful pick sends the picked URI to the old callback, or the parsed result to the
        // newer one. Any other result sends null or an empty parse, so the page's file input is
        // not left waiting.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Uri dataUri = intent == null ? null : intent.getData();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(dataUri);
                } else if (afterLolipop != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        afterLolipop = null;
                    }
                }
                mUploadMessage = null;
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                } else if (afterLolipop != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, null));
                        afterLolipop = null;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the view hierarchy is torn down by super.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Reset so a later onCreateView must find a valid URL again before setup runs.
        mIsWebViewAvailable = false;
        super.onDestroy();
    }

    /**
     * With storage permission granted, the download is enqueued now; otherwise permission is
     * requested with Config.fileDownloadRequestCode and the flow continues in
     * onRequestPermissionsResult.
     */
    public void checkPermissionsAndDownloadFile() {
        if (ContextCompat.checkSelfPermission(LVATabUtilities.mainActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.e("VIDAPP", "Permission is granted");
            try {
                downloadFileAfterPemissionGranted();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Toast.makeText(LVATabUtilities.context, "Cannot Download File!", Toast.LENGTH_SHORT).show();
            }
        } else {

            Log.e("VIDAPP", "Permission is revoked");
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Config.fileDownloadRequestCode);
        }
    }

    /**
     * Reads the static download fields. guessFileName builds the saved name from URL, content
     * disposition and MIME type, and the file goes to the public Downloads folder with a
     * notification on completion. DownloadManager.Request throws IllegalArgumentException for
     * non-HTTP(S) addresses such as a data: URL, and callers turn that into a toast.
     */
    public static void downloadFileAfterPemissionGranted() throws IllegalArgumentException {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileDownloadURL));
        String filename = URLUtil.guessFileName(fileDownloadURL, fileDownloadContentDisposition, fileDownloadMimeType);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager dm = (DownloadManager) LVATabUtilities.mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_file)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission ends the flow silently; no download starts and no message is shown.
        if (requestCode == Config.fileDownloadRequestCode) {
            // Only the first result is checked because a single permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("VIDAPP", "Permission: " + permissions[0] + "was " + grantResults[0]);
                try {
                    downloadFileAfterPemissionGranted();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Toast.makeText(LVATabUtilities.context, "Cannot Download File!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * When logged out, the result depends on whether the tab is locked until sign-in; when logged
     * in, it is always false.
     */
    @Override
    public boolean isShowLoginScreen() {
        if (!CheckoutApp.loggedIn()) {
            return isLockedUntilSignInTab(getTabId());
        } else {
            return false;
        }
    }

    /**
     * Loads only when the WebView's original URL differs from the tab address, so returning to the
     * unchanged start page does not reload it.
     */
    public void reloadUrl() {
        if (mWebView != null) {
            if (TextUtils.isEmpty(url)) return;
            if (!url.equals(mWebView.getOriginalUrl())) {
                loadUrl(url);
            }
        }
    }

    /**
     * Becoming visible updates the login screen. When no login screen applies, adjust-resize is
     * set while visible and cleared when hidden. Clearing removes only that flag, so a mode of
     * adjust-resize plus state-hidden keeps state-hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TabLayoutNavigator.showLoginScreen(isShowLoginScreen());
        }

        if (!isShowLoginScreen() && LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getWindow() != null) {
            if (isVisibleToUser) {
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(LVATabUtilities.mainActivity.getWindow().getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Checked by the back-key handler; this class always allows going back in history.
     */
    public boolean canBack() {
        return true;
    }

}
