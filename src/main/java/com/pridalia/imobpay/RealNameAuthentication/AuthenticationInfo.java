/*
 * Shows a web page of authentication instructions and, when the user taps next, opens
 * AuthenticateSignature for the photo step. The launching intent supplies type and filltype. Type
 * picks which saved URL is loaded and whether next does anything, while filltype is passed on
 * unchanged to the photo step.
 */
package com.pridalia.imobpay.RealNameAuthentication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.AuthenticateSignature;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

/***
 * 展示认证流程信息页，并同意后照片要求后，去拍照
 *
 */
public class AuthenticationInfo extends BaseActivity implements View.OnClickListener {
    private Button bt_next;
    private LinearLayout linear_back;
    private String type;
    private WebView webview;
    private String filltype = "";//填写方式，标识认证资料的填写
    /**
     * Page address read from preferences in init; it stays null until then.
     */
    private String weburl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_info);
        init();
    }

    /**
     * Reads the intent, wires the clicks and loads the page. The intent must carry extras, because
     * type is read through getExtras() directly; filltype may be absent and is then null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        filltype = getIntent().getStringExtra("filltype");
        type = getIntent().getExtras().getString("type");
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
        webview = (WebView) findViewById(R.id.webview);
        linear_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        //拍照前的阅读信息数据获取
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is turned on for the loaded page.
        webview.getSettings().setJavaScriptEnabled(true);
        // A load error only raises a toast with the error description; the WebView stays on screen
        // and the next button still works.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                LOG.showToast(AuthenticationInfo.this, description);
            }
        });
        // The page URL comes from saved preferences. "geti" selects signPerson.info,
        // "shanghu" selects guarantee.info, and any other value, null included, falls to
        // signmerchant.info.
        if (null != type && "geti".equals(type)) {    //个人认证
            weburl = PreferenceUtil.getInstance(this).getString("signPerson.info", "");
        } else if (null != type && "shanghu".equals(type)) { //商户认证
            weburl = PreferenceUtil.getInstance(this).getString("guarantee.info", "");
        } else {
            weburl = PreferenceUtil.getInstance(this).getString("signmerchant.info", "");
        }
        // An unset preference yields the default "", and that empty string is what gets loaded.
        webview.loadUrl(weburl);
    }

    @Override
    public void onClick(View v) {
        // Next forwards only for "geti" or "shanghu"; for any other type, which loads the
        // signmerchant.info page, tapping next does nothing. In both forwarding cases finish()
        // removes this page, so going back from the photo step skips it.
        switch (v.getId()) {
            case com.example.payresources.R.id.bt_next:
                if (null != type && "geti".equals(type)) { //个人进入拍照界面
                    Intent intent = new Intent(this, AuthenticateSignature.class);
                    intent.putExtra("type", "geti");
                    intent.putExtra("filltype", filltype);
                    startActivity(intent);
                    finish();
                } else if (null != type && "shanghu".equals(type)) {//商户进入拍照
                    Intent intent = new Intent(this, AuthenticateSignature.class);
                    intent.putExtra("type", "shanghu");
                    intent.putExtra("filltype", filltype);
                    startActivity(intent);
                    finish();
                }
                break;
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
            default:
                break;
        }
    }

}
