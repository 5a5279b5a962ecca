// Stands in for Capacitor's Bridge: holds the WebView that shows the app's web build from its assets.
package com.getcapacitor;

import android.app.Activity;
import android.webkit.WebView;

public class Bridge {
  private final WebView webView;

  Bridge(Activity activity) {
    webView = new WebView(activity);
    webView.getSettings().setJavaScriptEnabled(true);
    activity.setContentView(webView);
    // This loads the asset file directly, whereas Capacitor serves the web build from a local
    // server.
    webView.loadUrl("file:///android_asset/public/index.html");
  }

  public WebView getWebView() {
    return webView;
  }
}
