/*
 * Shows a web page in a WebView, picking the title and the URL from the UrlType extra. Each known
 * type has its own title string and, for most, a URL kept in PreferenceUtil under its own key with
 * "" as the default. Any other type, including a missing extra, falls to the AuthTips.info entry.
 * Load errors are shown as a toast carrying the WebView's error description.
 */
package com.pridalia.imobpay.convenience;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.text.MessageFormat;

/**
 * 业务指南类
 */
public class BussinessInstruction extends BaseActivity {

	private String urltype;
	private String weburl;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.public_progresswebview);
		setTitleLeftBack();
		urltype = getIntent().getStringExtra("UrlType");
		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings wSet = webview.getSettings();
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every visit fetch the page again instead of reusing a cached copy.
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Setting a WebViewClient keeps followed links inside this WebView rather than handing
		// them to an external browser.
		webview.setWebViewClient(new WebViewClient() {

			/**
			 * 报错
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LOG.showToast(BussinessInstruction.this, description);
			}

		});

		// The checks compare the literal against urltype, so a null UrlType matches none of them
		// and takes the final else branch.
		if ("POS".equals(urltype)) {
			setTitleName(getResources().getString(com.example.payresources.R.string.title_view_pos));
			weburl = PreferenceUtil.getInstance(this).getString("posloan.info",
					"");
		} else if ("VIP".equals(urltype)) {
			// MessageFormat fills the placeholder in the VIP title with the app_name string.
			setTitleName(MessageFormat.format(
					getResources().getString(com.example.payresources.R.string.title_view_vip),
					getResources().getString(com.example.payresources.R.string.app_name)));
			weburl = PreferenceUtil.getInstance(this).getString(
					"vipapply.info", "");
		} else if ("ANGENCY".equals(urltype)) {
			setTitleName(getResources().getString(com.example.payresources.R.string.title_view_angency));
		} else if ("GAME".equals(urltype)) {
			setTitleName(getResources().getString(com.example.payresources.R.string.title_view_game));
			weburl = PreferenceUtil.getInstance(this).getString(
					"gamecharge.info", "");
		} else if ("Common".equals(urltype)) {
			setTitleName(getResources().getString(com.example.payresources.R.string.pubicservice_18));
			weburl = PreferenceUtil.getInstance(this).getString(
					"pubreagreement.info", "");
		} else if ("CreditRules".equals(urltype)) {
			setTitleName(getResources().getString(com.example.payresources.R.string.senior_txt203));
			weburl = PreferenceUtil.getInstance(this).getString(
					"senioragreement.info", "");
		} else {
			setTitleName(getResources().getString(com.example.payresources.R.string.title_photo_tips));
			weburl = PreferenceUtil.getInstance(this).getString("AuthTips.info",
					"");
		}
		// The URL is passed exactly as read from preferences, so an unset key yields an empty
		// string here.
		webview.loadUrl(weburl);
	}
}
