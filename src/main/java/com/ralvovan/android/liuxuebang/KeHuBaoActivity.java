/*
 * Hosts one fixed web page: onCreate shows loading and loads the page into a WebView with
 * JavaScript, app cache, a wide viewport and an extended user agent. Both the hardware back key
 * and the on-screen back button step back through the web history, and they finish the activity
 * only when there is no history left.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvovan.base.BaseActivity;

public class KeHuBaoActivity extends BaseActivity {

    private static final String TAG = KeHuBaoActivity.class.getSimpleName();
    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehubao);
        initViews();
        showLoading();
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.loadUrl("http://clients.campus-app.example/");
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // Keeps the default user agent and appends a suffix to it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+"/CampusAPP");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new KeHuWebViewClient(this));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only when there is web history to go back through; after finish the
        // method still returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return false;
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webpage);
        findViewById(R.id.view_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.view_back:
                goBackOrFinish();
                break;
        }
    }

    private void goBackOrFinish() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }
}
