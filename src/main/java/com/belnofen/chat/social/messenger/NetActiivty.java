/*
 * Shows the page from the "url" extra in a WebView, with a progress bar, the page title as the
 * screen title, and ad slot 30 in a container. onCreate reads the extra and runs initViews before
 * loadUrl, because initViews assigns webView and sets its settings and clients. http and https
 * links load in the same WebView, back steps through its history before closing the screen, and
 * slot 30 is preloaded in onCreate, shown on each onResume and released in onDestroy.
 */
package com.belnofen.chat.social.messenger;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zastra.dc.BaseActivity;
import com.zastra.dc.internal.service.AdCacheService;

public class NetActiivty extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net);


        AdCacheService.preloadAd(30);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // AppNetActivity fills this extra from its urls array.
        String url = getIntent().getStringExtra("url");
        initViews();
        webView.loadUrl(url);
    }

    private void initViews() {
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progress);
        progressBar.setBackgroundColor(Color.WHITE);
        webView = findViewById(R.id.webview);
        configureWebView(webView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            // The cache path and cache are set only when a cache directory is available.
            if (getCacheDir() != null) {
                settings.setAppCachePath(getCacheDir().getAbsolutePath());
                settings.setAppCacheEnabled(true);
            }

            settings.setDomStorageEnabled(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setAllowContentAccess(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page's title replaces the screen title as it arrives.
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the bar directly.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden when a page ends and shown again when the next one starts, so the bar
                // appears once per navigation.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after view.loadUrl keeps http and https navigation in this
                // WebView; other schemes and an empty url go to the default, which returns false
                // and lets the WebView handle them.
                boolean handle = false;
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        handle = true;
                    } else {
                        handle = super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    handle = super.shouldOverrideUrlLoading(view, url);
                }
                return handle;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // Back walks the page history first: after opening A, then B, the first back returns
            // to A and the next one closes the screen.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        AdCacheService.showAd(30, container);

    }

    @Override
    protected void onDestroy() {
        // Releases the slot preloaded in onCreate, before super.onDestroy.
        AdCacheService.releaseAd(30);
        super.onDestroy();
    }
}
