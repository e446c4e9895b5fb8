/*
 * Entry screen of real-name authentication, offering an individual path and a merchant path.
 * onCreate reads two rule-page URLs from PreferenceUtil; initView then loads them into two
 * WebViews, and bindData wires the four clickable rows. Tapping a path row routes by the
 * authentication flag from QtpayAppData to the agreement, credential-upload or info-view screen,
 * then finishes this screen. Tapping a rule header toggles that path's rule section and swaps its
 * arrow image, with the two boolean fields holding each section's expanded state between taps.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

/**
 * @描述:用户实名认证初始页
 */
public class Authenticate extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_geti;
    LinearLayout ll_show_yewuguize_geti;
    LinearLayout yewuguize_geti;
    LinearLayout ll_shanghu;
    LinearLayout ll_show_yewuguize_shanghu;
    LinearLayout yewuguize_shanghu;
    ImageView iv_renzheng_1;
    ImageView iv_renzheng_2;
    /**
     * Both sections start collapsed, and each flag flips on every tap of its header.
     */
    boolean getiRuleShown = false;
    boolean shanghuRuleShown = false;
    private WebView tv_rule1;
    private WebView tv_rule2;
    /**
     * Filled from the launching intent in bindData and forwarded only to the agreement screen on
     * the individual path.
     */
    String filltype = "";
    private String rule1, rule2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate);
        setTitleLeftBack();
        setTitleName(getResources()
                .getString(com.example.payresources.R.string.realname_authentication));
        // Both URLs must be read before initView, which loads them straight into the WebViews; an
        // unset key yields an empty string.
        rule2 = PreferenceUtil.getInstance(this).getString(
                "signmerchantText.info", "");
        rule1 = PreferenceUtil.getInstance(this).getString(
                "signPersonText.info", "");
        initView();
        bindData();
    }

    public void initView() {
        ll_geti = (LinearLayout) findViewById(R.id.ll_geti);
        ll_show_yewuguize_geti = (LinearLayout) findViewById(R.id.ll_show_yewuguize_geti);
        yewuguize_geti = (LinearLayout) findViewById(R.id.yewuguize_geti);

        ll_shanghu = (LinearLayout) findViewById(R.id.ll_shanghu);
        ll_show_yewuguize_shanghu = (LinearLayout) findViewById(R.id.ll_show_yewuguize_shanghu);
        yewuguize_shanghu = (LinearLayout) findViewById(R.id.yewuguize_shanghu);

        iv_renzheng_1 = (ImageView) findViewById(R.id.iv_renzheng_1);
        iv_renzheng_2 = (ImageView) findViewById(R.id.iv_renzheng_2);

        tv_rule1 = (WebView) findViewById(R.id.tv_rule1);
        tv_rule2 = (WebView) findViewById(R.id.tv_rule2);

        WebSettings wSet1 = tv_rule1.getSettings();
        wSet1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        wSet1.setJavaScriptEnabled(true);
        // Caching is off, so the rule pages are fetched again on each visit.
        wSet1.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings wSet2 = tv_rule2.getSettings();
        wSet2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        wSet2.setJavaScriptEnabled(true);
        wSet2.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A load failure is reported as a toast carrying the WebView's error description; nothing
        // else is done.
        tv_rule1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LOG.showToast(Authenticate.this, description);
            }
        });
        tv_rule2.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LOG.showToast(Authenticate.this, description);
            }
        });
        tv_rule1.loadUrl(rule1);
        tv_rule2.loadUrl(rule2);
    }

    public void bindData() {
        filltype = getIntent().getStringExtra("filltype");
        ll_geti.setOnClickListener(this);
        ll_show_yewuguize_geti.setOnClickListener(this);
        ll_shanghu.setOnClickListener(this);
        ll_show_yewuguize_shanghu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_geti:
                // Routing by authentication flag: 0 goes to the agreement, 1 to credential upload,
                // and 2 to 4 to the info view. Any other value leaves intent null, so nothing
                // starts and this screen stays open.
                switch (QtpayAppData.getInstance(Authenticate.this)
                        .getAuthenFlag()) {
                    case 0:
                        intent = new Intent(Authenticate.this,
                                AuthenticateAgreement.class);
                        intent.putExtra("filltype", filltype);
                        break;
                    case 1:
                        intent = new Intent(Authenticate.this,
                                UserCredentialsUpload.class);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        intent = new Intent(Authenticate.this,
                                UserInfoView.class);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    // Every screen reached from the individual row gets type "geti", which the
                    // agreement and signature screens use to pick the individual branch.
                    intent.putExtra("type", "geti");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_show_yewuguize_geti:
                // Opening shows the section and switches to the open arrow image; closing reverses
                // both.
                if (!getiRuleShown) {
                    getiRuleShown = true;
                    yewuguize_geti.setVisibility(View.VISIBLE);
                    iv_renzheng_1
                            .setImageResource(R.drawable.img_shiming_jiantou12);
                } else {
                    getiRuleShown = false;
                    yewuguize_geti.setVisibility(View.GONE);
                    iv_renzheng_1
                            .setImageResource(R.drawable.img_shiming_jiantou11);
                }
                break;
            case R.id.ll_shanghu:
                switch (QtpayAppData.getInstance(Authenticate.this)
                        .getAuthenFlag()) {
                    // Case 0 starts the agreement screen itself with type "shanghu" and finishes
                    // at once, instead of using the shared start below.
                    case 0:
                        intent = new Intent(Authenticate.this,
                                AuthenticateAgreement.class);
                        intent.putExtra("type", "shanghu");
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        intent = new Intent(Authenticate.this,
                                MerchantCredentialsUpload.class);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        intent = new Intent(Authenticate.this,
                                MerchantInfoView.class);
                        break;
                    default:
                        break;
                }
                // The isFinishing check stops a second launch after case 0, which has already
                // started its screen and called finish. Cases 1 to 4 reach this start while the
                // screen is still running.
                if (intent != null && !isFinishing()) { startActivity(intent); finish(); }
                break;
            case R.id.ll_show_yewuguize_shanghu:
                if (!shanghuRuleShown) {
                    shanghuRuleShown = true;
                    yewuguize_shanghu.setVisibility(View.VISIBLE);
                    iv_renzheng_2.setImageResource(R.drawable.img_shiming_jiantou22);
                } else {
                    shanghuRuleShown = false;
                    yewuguize_shanghu.setVisibility(View.GONE);
                    iv_renzheng_2.setImageResource(R.drawable.img_shiming_jiantou21);
                }
                break;
            default:
                break;
        }
    }
}
