/*
 * Shows an authentication agreement page and moves on to the signature screen. bindData reads the
 * type and filltype extras, picks the agreement URL from PreferenceUtil by type, and loads it into
 * a WebView with JavaScript enabled. The next button forwards type to AuthenticateSignature, and
 * also filltype for the individual and merchant types, then finishes this screen.
 */
package com.pridalia.imobpay.authentication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

/**
 * @描述:实名认证协议
 */
@SuppressLint("SetJavaScriptEnabled")
public class AuthenticateAgreement extends BaseActivity implements View.OnClickListener {
    WebView webview;

    Button bt_next;
    String type;
    String filltype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate_agreement);
        setTitleLeftBack();
        bindData();
    }


    public void bindData() {
        webview = (WebView) findViewById(R.id.webview);

        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LOG.showToast(AuthenticateAgreement.this, description);
            }
        });
        // filltype may be null when the caller did not send it; it is only passed along.
        filltype = getIntent().getStringExtra("filltype");
        type = getIntent().getExtras().getString("type");
        bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
        bt_next.setOnClickListener(this);
        String weburl = "";
        // Only the URL differs between branches; the title is the same. Any type other than "geti"
        // or "guarantee", including "shanghu" and null, loads the merchant agreement URL.
        if (type != null && "geti".equals(type)) {
            setTitleName(getResources().getString(
                    com.example.payresources.R.string.authentication_protocol));
            weburl = PreferenceUtil
                    .getInstance(this)
                    .getString(
                            "signPerson.info", "");
        } else if (type != null && "guarantee".equals(type)) {
            setTitleName(getResources().getString(
                    com.example.payresources.R.string.authentication_protocol));
            weburl = PreferenceUtil.getInstance(this).getString(
                    "guarantee.info", "");
        } else {
            setTitleName(getResources().getString(
                    com.example.payresources.R.string.authentication_protocol));
            weburl = PreferenceUtil.getInstance(this).getString(
                    "signmerchant.info", "");
        }
        // An unset preference key leaves weburl empty.
        webview.loadUrl(weburl);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case com.example.payresources.R.id.bt_next:
                // Unlike the URL choice, the next button accepts only the three known types; a
                // null or other type shows a parameter-error toast and stays on this screen. The
                // guarantee branch forwards type but not filltype.
                if (type != null && "geti".equals(type)) {
                    intent = new Intent(AuthenticateAgreement.this,
                            AuthenticateSignature.class);
                    intent.putExtra("filltype", filltype);
                    intent.putExtra("type", "geti");
                    startActivity(intent);
                    finish();
                } else if (type != null && "shanghu".equals(type)) {

                    intent = new Intent(AuthenticateAgreement.this,
                            AuthenticateSignature.class);
                    intent.putExtra("filltype", filltype);
                    intent.putExtra("type", "shanghu");
                    startActivity(intent);
                    finish();
                } else if (type != null && "guarantee".equals(type)) {
                    intent = new Intent(AuthenticateAgreement.this,
                            AuthenticateSignature.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                } else {
                    LOG.showToast(getApplicationContext(),
                            getResources().getString(com.example.payresources.R.string.parameter_error));
                }
                break;
            default:
                break;
        }
    }
}
