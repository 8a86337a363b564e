/*
 * Shows a web page whose URL comes from the "web_url" intent extra, and finishes at once when that
 * extra is absent. PageClient shows the progress bar when a page starts and hides it when the page
 * finishes. Back steps through WebView history before leaving the activity. When offline, an alert
 * is shown and nothing loads. A result for request code 222 reloads the URL after one second
 * through loadWebUrlRunnable.
 */
package com.lornenix.hdwallsappdesigns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.dialogs.DialogHelper;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

public class WebViewActivity extends AppCompatActivity {

    private ProgressBar webView_progress;
    private WebView webView;
    private String webUrl;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread here.
     */
    public Handler                   handler = new Handler();
    private String logTag=getClass().getSimpleName();

    /**
     * Clears pending copies of itself, then loads the stored URL; it must run on the WebView's
     * thread.
     */
    Runnable loadWebUrlRunnable=new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(loadWebUrlRunnable);
            webView.loadUrl(webUrl);
        }
    };

    public AppCompatActivity getActivity(){
        return this;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 222 triggers the reload, replacing any reload already pending.
        if(requestCode==222) {
            handler.removeCallbacks(loadWebUrlRunnable);
           handler.postDelayed(loadWebUrlRunnable, 1000);
        }
    }

    @Override
    public void onBackPressed(){
        if(webView.canGoBack()){
            webView.goBack();
        }
        else{
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(R.string.privacy_policy);
        }
        // All three checks are needed before reading the extra. On early finish, webView stays
        // null, which onDestroy checks for.
        if(getIntent()==null || getIntent().getExtras()==null || !getIntent().getExtras().containsKey("web_url")){
            finish();
            return;
        }
        this.webUrl=getIntent().getExtras().getString("web_url");
        webView_progress = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Loads only when a network is available; otherwise the alert is shown and the page stays
        // empty until a 222 result reloads it.
        if(AppUtils.isNetworkAvailable(getActivity())) {
            webView.loadUrl(webUrl);
        }
        else {
            final DialogHelper dialogHelper=new DialogHelper();
            dialogHelper.showAlert(getActivity(),getString(R.string.title_connection),getString(R.string.msg_connection_not_available),true);
        }
    }

    /**
     * Each navigation shows the progress bar in onPageStarted and hides it in onPageFinished.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            webView_progress.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            Logger.debug(logTag,"onPageFinished url:"+url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webView_progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onDestroy() {
        if(webView!=null) {
            try {
                // Child views are removed before destroy so the WebView is released with nothing
                // attached.
                webView.removeAllViews();
                webView.destroy();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
