/*
 * Sets a new six-digit payment password and submits it, closing the whole flow on success. Digits
 * come from a grid fed by a secure keyboard. The grid listener saves a complete six-digit entry in
 * newpsw and sets IsCanPress. The next button and the keyboard callback getcardpwd both check
 * IsCanPress before calling doRetrievePassword, which sends the encrypted password through
 * doRequest. On success, doAfterRequestSuccess shows a prompt dialog and starts a background
 * thread. After two seconds that thread messages MyHandler, which dismisses the dialog, returns
 * CLOSE_ALL and finishes the activity.
 */
package com.pridalia.imobpay.accountsecurity;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.interfac.CardpwdListener;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.view.SecKeyboardView;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.PromptDialog;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.qtjni.PridaLiaEncode;

public class RetrievePaymentPassword extends BaseActivity implements
        View.OnClickListener, CardpwdListener {
    private LinearLayout linear_back;
    private RelativeLayout rela_show;
    private KeyboardView mKeyboardView;
    private Button bt_next;
    private ImageView iv_selct;
    private PromptDialog promptDialog;
    private GridPasswordView gridpassword ;
    /**
     * Built during construction on the UI thread, so the default constructor binds it to the main
     * looper and handleMessage may touch the dialog and finish the activity.
     */
    private MyHandler myhandler = new MyHandler();
    private Boolean IsCanPress = false;
    /**
     * True means the digits are shown; it starts true to match setPasswordVisibility(true) in
     * initView.
     */
    private Boolean IsAgree = true;
    final int WEAK_PWD = 1;//弱密码
    final int MODERATE_PWD = 2;//中密码
    final int STRENGH_PWD = 3;//强密码
    /**
     * newpsw holds the last complete six-digit entry from the grid listener and is what
     * doRetrievePassword sends.
     */
    private String psw, phone, realName, mobileMac, certType, certPid, newpsw;
    String type;
    boolean ischaoshi = false;
    Param qtoaypassType, pridaliaAppType, pridaliaCertPid, pridaliaCertType, pridaliaMobileMac, pridaliaNewPassword,
            pridaliaOrderId, pridaliaPassword, pridaliaRealName, pridaliaReferrerMobileNo, pridaliaUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_new_passworld);
        // The Params must exist before doRetrievePassword fills them, and bindData must come after
        // initView because it sets bt_next's text.
        initQtPatParams();
        initView();
        bindData();
    }

    public void initView() {
        promptDialog = new PromptDialog(this, "修改成功");
        mKeyboardView = (KeyboardView) findViewById(com.example.payresources.R.id.keyboard_view);
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        bt_next = (Button) findViewById(R.id.loginp_next);
        iv_selct = (ImageView) findViewById(R.id.loginp_iv_box_select);
        rela_show = (RelativeLayout) findViewById(R.id.loginp_rela_show);
        gridpassword = (GridPasswordView) findViewById(com.example.payresources.R.id.gridpass);
        new SecKeyboardView(this, gridpassword,
                mKeyboardView, this, true);
        linear_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        rela_show.setOnClickListener(this);
        gridpassword.setOnPasswordChangedListener(passlistener);
        gridpassword.setOnClickListener(this);
        // Digits start visible, in step with IsAgree and the visible iv_selct.
        gridpassword.setPasswordVisibility(true);

    }

    public void bindData() {
        // getExtras() returns null when the intent has no extras, so callers must always pass
        // phone and mobileMac; the identity fields arrive only in the "findpwd" flow.
        phone = getIntent().getExtras().getString("phone");
        mobileMac = getIntent().getExtras().getString("mobileMac");
        type = getIntent().getExtras().getString("type");
        if ("findpwd".equals(type)) {
            realName = getIntent().getExtras().getString("realName");
            certType = getIntent().getExtras().getString("certType");
            certPid = getIntent().getExtras().getString("certPid");
            bt_next.setText("保存密码");
        }
    }

    @Override
    public void initQtPatParams() {
        super.initQtPatParams();
        pridaliaApplication = new Param("application");
        pridaliaOrderId = new Param("orderId", "");
        pridaliaRealName = new Param("realName");
        pridaliaNewPassword = new Param("newPassword");
        pridaliaCertType = new Param("certType");
        pridaliaCertPid = new Param("certPid");
        pridaliaMobileMac = new Param("mobileMac");
        qtoaypassType = new Param("passType");

    }

    // 简单判断密码强度 1/弱 2/中 3/强
    public int checkPassword(String passwordStr) {
        // Same rules as in RetrievePassword, e.g. an all-digit entry such as "123456" matches
        // regexZ first and returns WEAK_PWD.
        String regexZ = "\\d{1,20}$";// 数字
        String regexS = "[a-zA-Z]{1,20}$";// 字符
        String regexT = "^[0-9|a-z|A-Z]{1,20}$";// 数字和字符
        String regexQ = "^[0-9|a-z|A-Z|[^0-9|^a-z|^A-Z]]{1,20}$";// 数字和字符和其他（组合：加特殊字符）
        int code = 0;
        if (passwordStr == null || passwordStr.length() == 0)
            code = WEAK_PWD;
        else if (passwordStr.matches(regexZ))
            code = WEAK_PWD;
        else if (passwordStr.matches(regexS))
            code = WEAK_PWD;
        else if (passwordStr.matches(regexT))
            code = MODERATE_PWD;
        else if (passwordStr.matches(regexQ))
            code = STRENGH_PWD;
        else
            code = STRENGH_PWD;

        return code;
    }

    public void doRetrievePassword() {
        // newpsw was set when the sixth digit was entered; both callers check IsCanPress first, so
        // this runs only with a complete entry.
        psw = newpsw;
        pridaliaApplication.setValue("RetrievePassword.Req");
        pridaliaAttributeList.add(pridaliaApplication);
        QtpayAppData.getInstance(this).setPhone(phone);
        QtpayAppData.getInstance(this).setMobileNo(phone);
        pridaliaRealName.setValue(realName);
        // Only the value computed from the password and phone is sent, never the plain digits.
        pridaliaNewPassword.setValue(PridaLiaEncode.encryptUserPwd(psw, phone, false));
        pridaliaCertType.setValue(certType);
        pridaliaCertPid.setValue(certPid);
        pridaliaMobileMac.setValue(mobileMac);
        // This screen sends passType "07"; RetrievePassword sends "06" with the same other
        // parameters.
        qtoaypassType.setValue("07");
        pridaliaParameterList.add(pridaliaRealName);
        pridaliaParameterList.add(pridaliaNewPassword);
        pridaliaParameterList.add(pridaliaCertType);
        pridaliaParameterList.add(pridaliaCertPid);
        pridaliaParameterList.add(pridaliaMobileMac);
        pridaliaParameterList.add(qtoaypassType);
        doRequest(new onRequestSuccessListener() {

            @Override
            public void onTradeSuccess() {
                // Success posts After_REQUEST_SUCCESS to the inherited handler; the remaining
                // callbacks are empty in this class.
                handler.sendEmptyMessage(After_REQUEST_SUCCESS);
            }

            @Override
            public void onTradeFailed() {
            }

            @Override
            public void onOtherState() {
            }

            @Override
            public void onLoginAnomaly() {
            }
        });
    }

    @Override
    public void getcardpwd(String password) {
        // The argument is ignored; with fewer than six digits a toast asks for a six-digit payment
        // password.
        if (IsCanPress) {
            doRetrievePassword();
        } else {
            LOG.showToast(getApplicationContext(), "请输入6位支付密码");
        }
    }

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
                // Saved only at six digits, so a shorter entry never replaces the last complete
                // one.
                RetrievePaymentPassword.this.newpsw = psw;
            }
        }

        @Override
        public void onMaxLength(String psw) {
            // Also stores newpsw, but leaves IsCanPress and the button unchanged.
            newpsw = psw;
        }
    };
    @Override
    protected void doAfterRequestSuccess() {
        // The base handling runs first; this class then acts only for RetrievePassword.Req.
        super.doAfterRequestSuccess();
        if (pridaliaApplication.getValue().equals("RetrievePassword.Req")) {
            promptDialog.show();
            // The thread only waits: it sleeps 2000 ms, then posts to myhandler, so the dialog
            // stays up about two seconds without blocking the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        Message msg = myhandler.obtainMessage();
                        // arg1 is set to 100, but handleMessage does not read it; any message
                        // closes the screen.
                        msg.arg1 = 100;
                        myhandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        // If the sleep is interrupted no message is sent, so the dialog stays up
                        // and the activity stays open.
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.payresources.R.id.backbutton_layout:
                finish();
                break;
            case R.id.loginp_next:
                if (IsCanPress) {
                    doRetrievePassword();
                }
                break;

            case R.id.loginp_rela_show:
                // Flips digit visibility in the grid and the check image together, keeping IsAgree
                // in step with both.
                if (IsAgree) {
                    iv_selct.setVisibility(View.GONE);
                    gridpassword.setPasswordVisibility(false);
                    IsAgree = !IsAgree;
                } else {
                    iv_selct.setVisibility(View.VISIBLE);
                    gridpassword.setPasswordVisibility(true);
                    IsAgree = !IsAgree;
                }
                break;
            default:
                break;
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            promptDialog.dismiss();
            // The result is set before finish() so the caller receives CLOSE_ALL.
            RetrievePaymentPassword.this.setResult(PridaliaAppConfig.CLOSE_ALL);
            RetrievePaymentPassword.this.finish();
        }

    }
}
