/*
 * Shows an activity page in a web view, using the "linkurl" and "linktitle" extras written by
 * start, and lets the user share it. loadIntentData reads the extras, sets the title and then
 * configures and loads the web view. share can be reached from the share button and also from page
 * JavaScript through the interface registered as "share_toWechat_js". It builds a one-key share
 * from the title, the page link and the app cache path as the image.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;

/**
 * 精彩活动详情明细
 */
public class CommunityDetailsActivity extends BaseActivity {

    private WebView webView;
    private TextView titleView;


    private String linkUrl = null;
    private String linkTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_community_details);
        // Must run first, because loadIntentData writes into titleView and setupWebView uses
        // webView.
        this.findViews();
        this.loadIntentData();
        this.bindListeners();
    }

    private void loadIntentData() {
        // Without extras, linkUrl stays null and the title is left unset, but setupWebView still
        // runs.
        if (this.getIntent().getExtras() != null) {
            this.linkTitle = this.getIntent().getExtras().getString("linktitle");
            this.titleView.setText(this.linkTitle);
            this.linkUrl = this.getIntent().getExtras().getString("linkurl");
        }
        this.setupWebView();
    }

    /**
     * 注册监听事件
     */
    private void bindListeners() {
        this.findViewById(R.id.view_back).setOnClickListener(this);
        this.findViewById(R.id.share).setOnClickListener(this);

    }

    /**
     * 获取各个视图的引用
     */
    private void findViews() {
        this.titleView = (TextView) this.findViewById(R.id.text_view_title);
        // Limits the title width to 8 ems so long activity names do not crowd the header.
        this.titleView.setMaxEms(8);
        this.webView = (WebView) this.findViewById(R.id.htmlpage);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        this.webView.loadUrl(linkUrl);
        this.webView.getSettings().setAppCacheEnabled(true);
        // 可用JS
        this.webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Makes this activity's @JavascriptInterface methods, such as share, callable from page
        // scripts under this name.
        this.webView.addJavascriptInterface(this, "share_toWechat_js");
        this.webView.getSettings().setUserAgentString(
                this.webView.getSettings().getUserAgentString()
                        + "/ShunshunAPP");
        // 重写webViewClient
        this.webView.setWebViewClient(new CommunityWebViewClient(this));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_back:
                this.finish();
                break;
            case R.id.share:
                this.share();
                break;

            default:
                break;
        }
    }

    /**
     * Called from page JavaScript as well as from onClick; calls from JavaScript arrive on a
     * WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void share() {
        com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "click_activity");
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setTitle(linkTitle);
        oks.setTitleUrl(linkUrl);
        // 分享文本，无标题时使用默认文字
        try {
            // A null or empty title falls back to the default text, so the share always carries
            // some text.
            if (TextUtils.isEmpty(linkTitle)) {
                oks.setText("暂无人回答");
            } else {
                oks.setText(linkTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        oks.setImagePath(App.getInstance().getCachePath());
        oks.setUrl(linkUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 启动函数
     *
     * @param context
     * @param title
     * @param url
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommunityDetailsActivity.class);
        intent.putExtra("linktitle", title);
        intent.putExtra("linkurl", url);
        // Started as a plain activity, without waiting for a result.
        context.startActivity(intent);
    }
}
