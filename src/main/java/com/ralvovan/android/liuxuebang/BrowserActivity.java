/*
 * Full-screen web view for the URL passed as "access_url", with JavaScript on, zoom off, default
 * caching and an app tag added to the user agent. Back navigation is handled only when the key is
 * released: onBackPressed does nothing and onKeyDown swallows BACK. onKeyUp then either steps back
 * in the page history or closes the screen. Page and chrome events go to BrowserWebViewClient and
 * BrowserChromeClient.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvovan.base.BaseActivity;

public class BrowserActivity extends BaseActivity {
	WebView webView;
	TextView titleView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_display);
        this.findViewById(R.id.view_back).setOnClickListener(new BrowserBackClickListener(this));
        this.titleView = (TextView) this.findViewById(R.id.text_view_title);
        webView = (WebView) findViewById(R.id.ad_webview_id);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // 设置缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 在UA后追加APP标识
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + "/ShunshunAPP");
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);

        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        // 关闭缩放
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        // 关闭缩放控件
        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptEnabled(true);//可用JS

        // 重写webViewClient
        webView.setWebViewClient(new BrowserWebViewClient(this));
        BrowserChromeClient bcc = new BrowserChromeClient(this);
        webView.setWebChromeClient(bcc);
        String accessUrl = getIntent().getStringExtra("access_url");
        // With no URL extra the view stays blank and nothing is loaded.
        if (!TextUtils.isEmpty(accessUrl)) {
            webView.loadUrl(accessUrl);
        }
    }

    /**
     * Left empty so the default handling does not finish the activity; onKeyUp owns BACK.
     */
    @Override
	public void onBackPressed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Taking the BACK press here stops the default handling from firing before onKeyUp runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With history present, BACK moves one page back; for example, after following two links,
		// two releases return to the first page and a third closes the screen.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回网页上一页
			webView.goBack();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			handled = true;
		}
		// Returns false for every key except BACK and never calls super.
		return handled;
	}

}
