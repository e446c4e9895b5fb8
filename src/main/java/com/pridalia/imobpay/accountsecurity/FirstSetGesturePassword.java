/*
 * Sets up a first gesture in two drawings. The first valid drawing is kept in mFirstPassword and
 * shown on the LockIndicator. The second must equal it, and then the code is saved to QtpayAppData
 * and Scene_Main opens with loginState "LoginSuccess". A mismatch shakes a red hint and waits for
 * another confirming drawing, and the tips button leaves with RESULT_OK.
 */
package com.pridalia.imobpay.accountsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.gesture.GestureContentView;
import com.pridalia.imobpay.gesture.GestureDrawline;
import com.pridalia.imobpay.gesture.LockIndicator;

import plugins.webview.Scene_Main;

/***
 * 首次进行手势密码的设置
 *
 */
public class FirstSetGesturePassword extends BaseActivity implements View.OnClickListener{
    /**
     * 是否是第一次进入
     */
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
    /**
     * 密码
     */
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    private LinearLayout linear_back;

    /**
     * Tips button, hidden once setup succeeds.
     */
    private Button bt_tips;
    private LockIndicator mLockIndicator;
    /**
     * 手势密码显示进行提示的组件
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_first);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        bt_tips = (Button) findViewById(com.example.payresources.R.id.tips_bt);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        linear_back.setOnClickListener(this);
        bt_tips.setOnClickListener(this);
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false,
                "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                // A short drawing returns before mIsFirstInput changes, so it counts as neither
                // the first drawing nor the confirming one.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                // mFirstPassword is set only here, on the first valid drawing.
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);

                } else {
                    // Compared with equals, so the confirming drawing must produce exactly the
                    // same string.
                    if (inputCode.equals(mFirstPassword)) {
                        bt_tips.setVisibility(View.GONE);
                        Toast.makeText(FirstSetGesturePassword.this,
                                "设置成功", Toast.LENGTH_SHORT).show();
                        mGestureContentView.clearDrawlineState(0L);
                        // Saved only after both drawings match; AccountSecurityActivity treats
                        // this non-empty code as the gesture being on.
                        QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld(inputCode);
                        //设置成功后跳转到主界面
                         Intent intent = new Intent(FirstSetGesturePassword.this,
                                Scene_Main.class);
                         intent.putExtra("loginState","LoginSuccess");
                        startActivity(intent);

                        // finish() drops this page, so going back from the main screen does not
                        // return to setup.
                        finish();
                    } else {

                        // On a mismatch mFirstPassword is kept, so only the confirming drawing is
                        // redone.
                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(FirstSetGesturePassword.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
                // Reached after both branches. After the first valid drawing every later one is a
                // confirmation, and nothing sets this back to true, so a mismatch never restarts
                // from the first step.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator empty until the first valid drawing.
        updateCodeList("");
    }

    /**
     * 密码的相关处理
     *
     * @param inputCode
     * @return
     */
    private boolean isInputPassValidate(String inputCode) {

        // For example "123" fails and "1234" passes; null and "" fail as well.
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
        switch (v.getId()) {
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
            case com.example.payresources.R.id.tips_bt:
                //直接退出
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
