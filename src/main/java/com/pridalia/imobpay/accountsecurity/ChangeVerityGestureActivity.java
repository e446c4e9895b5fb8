/*
 * Checks the user's existing gesture before letting them set a new one. A GestureContentView is
 * built with the saved code and reports each attempt through checkedSuccess or checkedFail.
 * Success opens GesturePassword and closes this page, while each failure shows a red count with a
 * shake. On the third failure the user is logged out, the saved gesture is cleared and LoginPage
 * opens.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.gesture.GestureContentView;
import com.pridalia.imobpay.gesture.GestureDrawline;
import com.pridalia.imobpay.gesture.LockIndicator;
import com.pridalia.imobpay.usercenter.LoginPage;

public class ChangeVerityGestureActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 是否是第一次进入
     */
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
    /**
     * 密码
     */
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    private LinearLayout linear_back;

    private LockIndicator mLockIndicator;
    /**
     * 手势密码显示进行提示的组建
     */
    private TextView mTextTip;
    /**
     * 手势密码区间
     */
    private FrameLayout mGestureContainer;
    /**
     * 手势密码视图
     */
    private GestureContentView mGestureContentView;
    /***
     * 记录手势密码验证失败的次数（达到3次后跳转到账户登陆界面）
     */
    private int mTimers=0;
    /**
     * 重复确认手势密码
     */
    private boolean mIsFirstInput = true;
    /**
     * 第一次手势密码
     */
    private String mFirstPassword = null;
    /**
     * 再次设置手势密码
     */
    private String mConfirmPassword = null;

    /**
     * 已保存的手势密码
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_verify_gesture);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        linear_back.setOnClickListener(this);
        // Read once at init; this is the code the content view is given to check against.
        result = QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld();
        // Built with true and the saved code, unlike first-time setup, which passes false and "".
        // Results here arrive at the checked callbacks, so onGestureCodeInput is left empty.
        mGestureContentView = new GestureContentView(this, true,
                result, new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {// 判断通过后，跳转页面
                // Cleared at once, with no delay, since the page is leaving.
                mGestureContentView.clearDrawlineState(0L);
                Intent intent=new Intent(ChangeVerityGestureActivity.this, GesturePassword.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void checkedFail() {
                // The count is raised before the message is built, so the first failure reads
                // 密码错误1次 and the third reads 密码错误3次.
                mTimers++;
                // The wrong path stays drawn for 1300 ms so the user can see it.
                mGestureContentView.clearDrawlineState(1300L);

                // 左右移动动画
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误" + mTimers + "次</font>"));
                Animation shakeAnimation = AnimationUtils.loadAnimation(ChangeVerityGestureActivity.this, R.anim.shake);
                mTextTip.startAnimation(shakeAnimation);


                // Exactly 3 ends the check. Login and the gesture code are both cleared before
                // LoginPage opens, and finish() stops any further attempts on this page.
                if(mTimers==3) {
                    QtpayAppData.getInstance(getApplicationContext()).setLogin(false);
                    QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
                    Intent intent = new Intent(ChangeVerityGestureActivity.this, LoginPage.class);
                    startActivity(intent);
                    finish();
                }

            }

        });
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator with an empty path.
        updateCodeList("");

    }

    /**
     * 密码的相关处理
     *
     * @param inputCode
     * @return
     */
    private boolean isInputPassValidate(String inputCode) {
        // Null, empty or shorter-than-4 codes fail; for example "123" gives false and "1234" gives
        // true.
        if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
            return false;
        }
        return true;
    }

    /**
     * 更新状态列表内容
     *
     * @param input
     */
    private void updateCodeList(String input) {
        mLockIndicator.setPath(input);
    }

    @Override
    public void onClick(View v) {
        // Back closes the page and leaves the saved gesture as it was.
        switch (v.getId()) {
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
