/*
 * Displays why an authentication attempt failed, using the launching intent's "remark" extra as
 * the cause text.
 */
package com.pridalia.imobpay.authentication;

import android.os.Bundle;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

/**
 * @描述:原因
 */
public class AuthenticateCausesOfFailure extends BaseActivity {
    TextView tv_time;
    TextView tv_Cause;
    String time;
    String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate_causes_of_failure);
        setTitleLeftBack();
        setTitleName(getResources().getString(com.example.payresources.R.string.cause_of_failure));

        initView();
        bindData();
    }

    public void initView() {
        tv_time = (TextView) findViewById(com.example.payresources.R.id.tv_time);
        tv_Cause = (TextView) findViewById(R.id.tv_Cause);
    }

    public void bindData() {

        remark = getIntent().getExtras().getString("remark");

        // Without a remark, the cause view keeps its layout text.
        if (remark != null) {
            tv_Cause.setText(remark);
        }

    }
}
