/*
 * Shows one fixed web page in a full-screen activity, inside a WebView that has JavaScript turned
 * on and an up button in the action bar. onCreate inflates the layout, finds the WebView and the
 * progress bar, and installs the clients through initWebView before it loads the page, so the
 * first load already reports its progress. The page start, finish and error callbacks show or hide
 * the progress bar and rebuild the options menu. The up button closes the activity.
 */
package com.dranevia.hindiforkids.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevia.hindiforkids.R;

public class BrowserActivity extends AppCompatActivity
{
    private ProgressBar progressBar;

    private WebView webView;

    /**
     * Adds no overrides and ignores its Context, so the WebView keeps the default WebChromeClient
     * behaviour.
     */
    private class BrowserChromeClient extends WebChromeClient
    {
        public BrowserChromeClient(Context context)
        {
        }
    }

    /**
     * Must run after onCreate has assigned webView and progressBar, because every callback below
     * reaches progressBar through the outer instance.
     */
    private void initWebView()
    {
        WebViewClient webViewClient;
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
        webViewClient = new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                BrowserActivity.this.progressBar.setVisibility(View.GONE);
                BrowserActivity.this.invalidateOptionsMenu();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                BrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
                BrowserActivity.this.invalidateOptionsMenu();
            }

            // Hides the bar on error as well as on finish, so a failed load does not leave it
            // spinning.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                BrowserActivity.this.progressBar.setVisibility(View.GONE);
                BrowserActivity.this.invalidateOptionsMenu();
            }

            // Loads each link in this same WebView and returns true to mark the navigation as
            // handled, so links never open an outside app.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                BrowserActivity.this.webView.loadUrl(url);
                return true;
            }
        };
        this.webView.setWebViewClient(webViewClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(false);
    }

    public void setFullScreen()
    {
        // Passing the same flag as both value and mask sets only the fullscreen bit and leaves the
        // other window flags as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");
        this.webView = (WebView)findViewById(R.id.webView);
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar);
        initWebView();
        this.webView.loadUrl("http://maker.example/pages/privacypolicy_kids.html");
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow finishes the activity, but the item still goes to super, and super's return
        // value is what the caller gets.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
