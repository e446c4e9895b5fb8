package com.pridalia.imobpay.convenience;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

/**
 * The partner mall (良品商城): its product page PridaliaAppConfig.LiangPin in a WebView. Opened by
 * class name from Scene_Main's bottom bar; no extras. A screen started from here that answers 8886
 * (a finished payment) does not close the mall: BaseActivity calls setticketresult instead, which
 * reloads the page so it shows the new order state.
 */
public class LiangPin extends BaseActivity {

	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liangpin);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.liangpin_title));
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// Links open inside the page rather than in a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(PridaliaAppConfig.LiangPin);
	}

	@Override
	public void setticketresult() {
		webview.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
