/*
 * Lets the user choose individual or merchant real-name authentication and opens
 * AuthenticationInfo with type "geti" or "shanghu". Both choices send the same filltype "a", and
 * this screen stays open beneath the next one.
 */
package com.pridalia.imobpay.RealNameAuthentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

/***
 * 实名认证方式
 *
 */
public class AuthenticationMode extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_back;
    private RelativeLayout rela_merchant, rela_indiv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_mode);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        rela_indiv = (RelativeLayout) findViewById(R.id.mode_rela_Individual);
        rela_merchant = (RelativeLayout) findViewById(R.id.mode_rela_Merchant);

        linear_back.setOnClickListener(this);
        rela_indiv.setOnClickListener(this);
        rela_merchant.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the two choice branches fill it and start it.
        Intent intent = new Intent();
        // A click on any other view matches no case and does nothing.
        switch (v.getId()) {
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
            case R.id.mode_rela_Individual:
                intent.setClass(this, AuthenticationInfo.class);
                intent.putExtra("type", "geti");
                intent.putExtra("filltype", "a");
                startActivity(intent);
                // There is no finish() here, so backing out of AuthenticationInfo returns to this
                // chooser.
                break;
            case R.id.mode_rela_Merchant:
                intent.setClass(this, AuthenticationInfo.class);
                intent.putExtra("type", "shanghu");
                intent.putExtra("filltype", "a");

                startActivity(intent);

                break;

        }
    }

}
