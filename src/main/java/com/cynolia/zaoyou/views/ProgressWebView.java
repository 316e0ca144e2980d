/*
 * WebView that keeps every link inside itself, draws a thin horizontal progress bar along its top
 * and reports page starts and full loads to one optional listener. The bar is shown while progress
 * is below 100 and hidden at 100, which is also when loadcomplete fires. onloading fires from the
 * WebViewClient with the starting URL. Neither callback fires until setOnloadingListener has set a
 * listener.
 */
package com.cynolia.zaoyou.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 带进度条的webview，页面开始加载和加载完毕时回调OnloadingListener
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;
    private OnloadingListener onloadingListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's LayoutParams take width, height, x and y, so the bar is full width, 6 px high,
        // at the top-left corner.
        addView(progressbar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps links in this view instead of
                // handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (onloadingListener != null) {
                    onloadingListener.onloading(url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                    if (onloadingListener != null) {
                        onloadingListener.loadcomplete();
                    }
                } else {
                    progressbar.setVisibility(VISIBLE);
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setOnloadingListener(OnloadingListener onloadingListener) {
        this.onloadingListener = onloadingListener;
    }

    public interface OnloadingListener {
        void onloading(String url);

        void loadcomplete();
    }
}
