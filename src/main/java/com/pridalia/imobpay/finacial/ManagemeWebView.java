/*
 * Shows an agreement or notice page in a web view, with both its title and its page address chosen
 * by the "webviewFlag" extra. The flag picks one of six fixed titles, and it is also the key under
 * which PreferenceUtil holds the URL to load. A flag with no stored URL therefore leaves the page
 * blank.
 */
package com.pridalia.imobpay.finacial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.view.ProgressWebView;

import java.text.MessageFormat;

public class ManagemeWebView extends BaseActivity{
	private String webviewFlag = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_progresswebview);
		setTitleLeftBack();
		// The default title fills the app name into the service_agreement pattern; it stays only
		// when the intent carries no extras.
		setTitleName(MessageFormat.format(getResources().getString(com.example.payresources.R.string.service_agreement),
				getResources().getString(com.example.payresources.R.string.app_name)));
		
		if(getIntent().getExtras()!=null){
			// A missing flag becomes an empty string, so the equals checks below never meet null
			// and none of them match.
			webviewFlag = getIntent().getExtras().getString("webviewFlag", "");
			setTitleName("用户须知");
		}
		
		if(webviewFlag.equals("confirmation.info")){
			setTitleName("确认函");
		}else if(webviewFlag.equals("buyback.info")){
			setTitleName("回购通知");
		}else if(webviewFlag.equals("advisoryServices.info")){
			setTitleName("投资人咨询服务协议");
		}else if(webviewFlag.equals("customerPrompt.info")){
			setTitleName("客户提示");
		}else if(webviewFlag.equals("loanContract.info")){
			setTitleName("债券转让服务协议");
		}else if(webviewFlag.equals("guaranteeContract.info")){
			setTitleName("风险揭示书");
		}
		
		WebView webview = (ProgressWebView) findViewById(R.id.webview);
		
		WebSettings wSet = webview.getSettings();
		// 默认是NARROW_COLUMNS，当页面内容大于屏幕的宽度时会按列进行拆分来适应屏幕
		// 现在设置为SINGLE_COLUMN可让所有的页面以适应屏幕一列宽度来显示，这样就不需要左右滑动了
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置是否可以用javascript执行脚本
		wSet.setJavaScriptEnabled(true);
		// 不使用缓存，只从网络获取数据
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 页面加载出错时提示错误信息
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Load failures only toast the WebView's error description; the page is not
				// retried.
				LOG.showToast(ManagemeWebView.this, description);
			}
		});
		String url = PreferenceUtil.getInstance(this).getString(webviewFlag, "");
		// An empty URL, from an unknown or unstored flag, skips loading.
		if (url.length() > 0) {
			webview.loadUrl(url);
		}
	}

}
