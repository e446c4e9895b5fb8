/*
 * Account security screen linking to the login-password, payment-password and gesture-password
 * pages. The gesture lock counts as on when QtpayAppData holds a non-empty gesture code, and only
 * then is the "change" row shown. init and onResume both re-derive the switch icon, the row
 * visibility and IsOpen from that code. onClick first sends logged-out users to LoginPage.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pay.tool.PreferenceUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.usercenter.LoginPage;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rela_login, rela_payment, rela_gesture, rela_changeGesture;
    private LinearLayout linear_back;
    private ImageView iv_switch;
    /**
     * Mirrors whether a gesture code is stored; onClick reads it to decide which way the switch
     * flips.
     */
    private Boolean IsOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        setTitleName("账户安全");
        rela_login = (RelativeLayout) findViewById(R.id.acc_rela_login);
        rela_payment = (RelativeLayout) findViewById(R.id.acc_rela_payment);
        rela_gesture = (RelativeLayout) findViewById(R.id.acc_rela_gesture);
        rela_changeGesture = (RelativeLayout) findViewById(R.id.acc_rela_gesture_change);
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        iv_switch = (ImageView) findViewById(R.id.gesture_iv_right);

        rela_login.setOnClickListener(this);
        rela_payment.setOnClickListener(this);
        rela_gesture.setOnClickListener(this);
        rela_changeGesture.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        IsOpen = PreferenceUtil.getInstance(AccountSecurityActivity.this).getBoolean("GestureOpen", false);
        // The stored gesture code decides IsOpen and the look here; an empty string means no
        // gesture is set.
        if (!(QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals(""))) {
            iv_switch.setBackgroundResource(R.drawable.gesture_open);//手势密码已经设置好，直接设置为开的样式
            rela_changeGesture.setVisibility(View.VISIBLE);
            IsOpen = true;
        } else {
            iv_switch.setBackgroundResource(R.drawable.gesture_close);
            rela_changeGesture.setVisibility(View.GONE);
            IsOpen = false;
        }


    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Every click except the back button first requires login. A logged-out user is sent
        // to LoginPage and the clicked action does not run.
        if (v.getId() != com.example.payresources.R.id.backbutton_layout
                && !QtpayAppData.getInstance(this).isLogin()) {
            intent.setClass(this, LoginPage.class);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.acc_rela_login://登录密码
                intent.setClass(this, LoginPasswold.class);
                startActivity(intent);
                break;
            case R.id.acc_rela_payment://支付密码
                intent.setClass(this, PaymentPassworldActivity.class);
                startActivity(intent);
                break;
            case R.id.gesture_iv_right://手势密码的开关

                // Turning the switch off erases the stored code to "", so turning it back on needs
                // a new gesture to be drawn.
                if (IsOpen) {//开
                    iv_switch.setBackgroundResource(R.drawable.gesture_close);
                    rela_changeGesture.setVisibility(View.GONE);
                    IsOpen = !IsOpen;
                    QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
                } else {
                    //未设置过手势密码时，进入手势密码设置界面
                    if ((QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals(""))) {
                        iv_switch.setBackgroundResource(R.drawable.gesture_open);
                        rela_changeGesture.setVisibility(View.VISIBLE);
                        IsOpen = !IsOpen;
                        intent.setClass(this, GesturePassword.class);
                        startActivity(intent);
                    } else {
                        // The switch reads closed yet a code is stored: the click changes nothing.
                        return;
                    }


                }
                break;
            case R.id.acc_rela_gesture_change:
                //点击了"修改"，先验证原手势密码
                intent.setClass(this, ChangeVerityGestureActivity.class);
                startActivity(intent);
                break;
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init on first show and again on every return from a child page, so the switch
        // and change row follow whatever code those pages saved or cleared.
        if (!(QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals(""))) {
            iv_switch.setBackgroundResource(R.drawable.gesture_open);
            rela_changeGesture.setVisibility(View.VISIBLE);
            IsOpen = true;
        } else {
            iv_switch.setBackgroundResource(R.drawable.gesture_close);
            rela_changeGesture.setVisibility(View.GONE);
            IsOpen = false;
        }
    }
}
