/*
 * Full-screen dialog that loads a URL in a JavaScript-enabled WebView; getFullScreenDialog builds
 * and shows it.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏网页弹窗
 */
public class WebDialog extends Dialog {

    private WebDialog(Activity activity, String url) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
    }

    public static WebDialog getFullScreenDialog(Activity activity, String url) {
        WebDialog dialog = new WebDialog(activity, url);
        dialog.show();
        return dialog;
    }
}
