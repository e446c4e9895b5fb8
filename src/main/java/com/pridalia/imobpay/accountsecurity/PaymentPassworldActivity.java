/*
 * Collects a six-digit payment password and passes it to the next screen of the change-password
 * flow. The grid's change listener watches the entry length. At exactly six digits it turns the
 * next button blue, sets IsCanPress and saves the digits in psw. Two paths submit: the secure
 * keyboard's getcardpwd callback and the next button. Each checks IsCanPress, then starts
 * PaymentNewPassworldActivity for a result with the saved psw. The forget link opens
 * FindThePassword instead and closes this screen.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.interfac.CardpwdListener;
import com.pay.view.SecKeyboardView;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.usercenter.FindThePassword;

/**
 * <p>
 * 支付密码App 旧支付码
 */
public class PaymentPassworldActivity extends BaseActivity implements
        CardpwdListener, View.OnClickListener {
    private KeyboardView mKeyboardView;
    private LinearLayout linear_back;
    private GridPasswordView gridpassword;
    private Button bt_next;
    private TextView tv_fotget;
    private String psw;
    /**
     * True only while the grid holds exactly six digits; both submit paths read this flag rather
     * than re-checking psw.
     */
    private Boolean IsCanPress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_passworld);
        init();
        initQtPatParams();
    }

    public void init() {
        setTitleName("修改支付密码");
        mKeyboardView = (KeyboardView) this.findViewById(com.example.payresources.R.id.keyboard_view);
        linear_back = (LinearLayout) this.findViewById(com.example.payresources.R.id.backbutton_layout);
        gridpassword = (GridPasswordView) findViewById(com.example.payresources.R.id.gridpass);
        bt_next = (Button) findViewById(R.id.loginp_next);
        tv_fotget = (TextView) findViewById(R.id.loginp_tv_forget);
        // The keyboard object is not kept in a field; this activity is passed in as the
        // CardpwdListener whose getcardpwd handles submission.
        new SecKeyboardView(this, gridpassword,
                mKeyboardView, this, true);
        linear_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_fotget.setOnClickListener(this);
        gridpassword.setIsShowSoft(false);
        gridpassword.setOnPasswordChangedListener(passlistener);
        gridpassword.setPasswordVisibility(false);
    }
    /**
     * Keeps the button look and IsCanPress in step with the entry, e.g. five digits gives grey and
     * false, six gives blue, true and psw saved.
     */
    GridPasswordView.OnPasswordChangedListener passlistener=new GridPasswordView.OnPasswordChangedListener(){


        @Override
        public void onChanged(String psw) {

            if (psw.length() != 6) {
                bt_next.setBackgroundColor(getResources().getColor(
                        R.color.bg_gray));
                bt_next.setTextColor(getResources().getColor(
                        R.color.tv_gray));
                IsCanPress = false;
            } else {
                bt_next.setBackgroundColor(getResources().getColor(
                        R.color.bg_blue));
                bt_next.setTextColor(getResources().getColor(
                        R.color.tv_white));
                IsCanPress = true;
                // psw changes only at six digits, so a shorter entry never overwrites it;
                // IsCanPress turning false is what stops a stale value being sent.
                PaymentPassworldActivity.this.psw = psw;
            }
        }

        @Override
        public void onMaxLength(String psw) {
            PaymentPassworldActivity.this.psw = psw;
        }
    };
    @Override
    public void initQtPatParams() {
        super.initQtPatParams();
    }

    @Override
    public void getcardpwd(String password) {
        // The password argument is not used; the value sent is psw as captured by the grid
        // listener.
        if (IsCanPress) {
            Intent intent = new Intent();
            intent.setClass(this, PaymentNewPassworldActivity.class);
            intent.putExtra("passworld", psw);
            // Same launch as the next button: the entered password travels under the "passworld"
            // extra with request code 8886.
            startActivityForResult(intent, 8886);
        } else {
            LOG.showToast(this, "请输入6位密码");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
            case R.id.loginp_next:
                // Unlike getcardpwd, a tap with fewer than six digits does nothing and shows no
                // toast.
                if (IsCanPress) {
                    intent.setClass(this, PaymentNewPassworldActivity.class);
                    intent.putExtra("passworld", psw);
                    startActivityForResult(intent, 8886);
                }

                break;
            case R.id.loginp_tv_forget:
                intent.setClass(this, FindThePassword.class);
                intent.putExtra("isWhat", "Payment");
                startActivity(intent);
                // Finishing after starting FindThePassword removes this screen from the back
                // stack.
                finish();
                break;
        }
    }
}
