/*
 * Lets the user set a new login password in a plain text field and submits it to the server.
 * onCreate builds the request Params first, then the views, then reads the intent extras. A text
 * watcher enables the next button at six or more characters and updates the strength icon on each
 * edit using checkPassword. The next button runs doRetrievePassword, which fills and encrypts the
 * request and calls doRequest. On success the inherited handler receives After_REQUEST_SUCCESS,
 * and doAfterRequestSuccess sends the user to LoginPage with the stored session cleared.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.PromptDialog;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.usercenter.LoginPage;
import com.pridalia.qtjni.PridaLiaEncode;

public class RetrievePassword extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_back;
    private EditText et_passworld;
    private ImageView iv_box, iv_qd, iv_selct;
    private Button bt_next;
    private TextView tv_forget, tv_remember;
    private Boolean IsCanPress = false;
    /**
     * Tracks whether the password is shown in plain text; it flips together with iv_selct's
     * visibility in onClick.
     */
    private Boolean IsAgree = true;
    private PromptDialog promptDialog;
    /**
     * Levels returned by checkPassword and mapped in afterTextChanged to the pwd_l, pwd_m and
     * pwd_h images.
     */
    final int WEAK_PWD = 1;//弱密码
    final int MODERATE_PWD = 2;//中密码
    final int STRENGH_PWD = 3;//强密码
    boolean ischaoshi = false;
    private String psw, phone, realName, mobileMac, certType, certPid, newpsw;
    String type;
    Param qtoaypassType, pridaliaAppType, pridaliaCertPid, pridaliaCertType, pridaliaMobileMac, pridaliaNewPassword,
            pridaliaOrderId, pridaliaPassword, pridaliaRealName, pridaliaReferrerMobileNo, pridaliaUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new_passworld);
        // initQtPatParams must run first because it creates the Param objects doRetrievePassword
        // fills; bindData comes after initView because it sets text on bt_next.
        initQtPatParams();
        initView();
        bindData();
    }

    public void initView() {
        setTitleLeftBack();
        setTitleName(getResources().getString(com.example.payresources.R.string.set_password));
        promptDialog = new PromptDialog(this, "修改成功");
        linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
        et_passworld = (EditText) findViewById(R.id.loginp_et_p);
        bt_next = (Button) findViewById(R.id.loginp_next);
        tv_forget = (TextView) findViewById(R.id.loginp_tv_forget);
        tv_remember = (TextView) findViewById(R.id.loginp_tv_remenber);
        iv_selct = (ImageView) findViewById(R.id.loginp_iv_box_select);
        iv_box = (ImageView) findViewById(R.id.loginp_iv_box);
        iv_qd = (ImageView) findViewById(R.id.pwd_qd);
        bt_next.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_remember.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        iv_box.setOnClickListener(this);
        iv_selct.setVisibility(View.VISIBLE);
        // 0x91 is TYPE_CLASS_TEXT with the visible-password variation, so the text starts out shown. This
        // matches IsAgree starting true and iv_selct being visible.
        et_passworld.setInputType(0x00000091);
        et_passworld.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any six or more characters enable the button, e.g. "abc12" keeps it grey and
                // IsCanPress false, while "abc123" turns it blue and sets IsCanPress true.
                if (s.length() >= 6) {
                    bt_next.setBackgroundColor(getResources().getColor(
                            R.color.bg_blue));
                    bt_next.setTextColor(getResources().getColor(
                            R.color.tv_white));
                    IsCanPress = true;
                } else {
                    bt_next.setBackgroundColor(getResources().getColor(
                            R.color.bg_gray));
                    bt_next.setTextColor(getResources().getColor(
                            R.color.tv_gray));
                    IsCanPress = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength is rechecked on every edit, including below six characters, so the icon
                // changes before the button is enabled.
                int result = checkPassword(s.toString() + "");
                switch (result) {
                    case WEAK_PWD:
                        iv_qd.setImageResource(R.drawable.pwd_l);
                        break;
                    case MODERATE_PWD:
                        iv_qd.setImageResource(R.drawable.pwd_m);
                        break;
                    case STRENGH_PWD:
                        iv_qd.setImageResource(R.drawable.pwd_h);
                        break;
                    default:
                        iv_qd.setImageResource(R.drawable.pwd_l);
                        break;
                }


            }
        });

    }

    public void bindData() {
        // getExtras() returns null when the launching intent has no extras, so callers must always
        // supply at least phone and mobileMac.
        phone = getIntent().getExtras().getString("phone");
        mobileMac = getIntent().getExtras().getString("mobileMac");
        type = getIntent().getExtras().getString("type");
        // Only the "findpwd" flow supplies realName, certType and certPid; in any other flow these
        // fields are still null when doRetrievePassword sets them.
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
        // pridaliaApplication comes from the base class and is replaced after
        // super.initQtPatParams(); doAfterRequestSuccess later reads its value to recognise this
        // request.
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
        // matches() must cover the whole string, so the missing ^ anchors change nothing, but the
        // order of checks does: "123456" matches regexZ and "abcdef" regexS, both weak; "abc123"
        // matches only regexT, moderate; "abc12#" fails regexT and the '#' is accepted by regexQ's
        // negated class, strong.
        String regexZ = "\\d{1,20}$";// 数字
        String regexS = "[a-zA-Z]{1,20}$";// 字符
        String regexT = "^[0-9|a-z|A-Z]{1,20}$";// 数字和字符
        String regexQ = "^[0-9|a-z|A-Z|[^0-9|^a-z|^A-Z]]{1,20}$";// 数字和字符和其他（组合：加特殊字符）
        int code = 0;
        // An empty field counts as weak, so the icon shows pwd_l after the text is cleared.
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
        // Reads the field at tap time rather than a cached value, so whatever the field holds when
        // next is pressed is what gets sent.
        psw = et_passworld.getText() + "";
        pridaliaApplication.setValue("RetrievePassword.Req");
        pridaliaAttributeList.add(pridaliaApplication);
        QtpayAppData.getInstance(this).setPhone(phone);
        QtpayAppData.getInstance(this).setMobileNo(phone);
        pridaliaRealName.setValue(realName);
        // The request carries only the value encryptUserPwd computes from the password and phone,
        // not the plain text.
        pridaliaNewPassword.setValue(PridaLiaEncode.encryptUserPwd(psw, phone, false));
        pridaliaCertType.setValue(certType);
        pridaliaCertPid.setValue(certPid);
        pridaliaMobileMac.setValue(mobileMac);
        // This screen sends passType "06"; RetrievePaymentPassword builds the same parameters but
        // sends "07".
        qtoaypassType.setValue("06");
        pridaliaParameterList.add(pridaliaRealName);
        pridaliaParameterList.add(pridaliaNewPassword);
        pridaliaParameterList.add(pridaliaCertType);
        pridaliaParameterList.add(pridaliaCertPid);
        pridaliaParameterList.add(pridaliaMobileMac);
        pridaliaParameterList.add(qtoaypassType);
        // Only success acts here, by posting After_REQUEST_SUCCESS to the inherited handler; the
        // other three callbacks are empty in this class.
        doRequest(new onRequestSuccessListener() {

            @Override
            public void onTradeSuccess() {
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
    protected void doAfterRequestSuccess() {
        // Acts only when the request sent was RetrievePassword.Req, the value doRetrievePassword
        // set on pridaliaApplication.
        if (pridaliaApplication.getValue().equals("RetrievePassword.Req")) {
            LOG.showToast(this,
                    getResources().getString(com.example.payresources.R.string.password_has_been_set_successfully));
            // The result is set before finish() so the calling activity receives WILL_BE_CLOSED.
            setResult(PridaliaAppConfig.WILL_BE_CLOSED);
            Intent intent2 = new Intent(RetrievePassword.this, LoginPage.class);
            startActivity(intent2);
            finish();
            // Code after finish() still runs; it clears the login flag and stored user fields, so
            // LoginPage starts signed out.
            QtpayAppData.getInstance(getApplicationContext()).setLogin(false);
            QtpayAppData.getInstance(getApplicationContext()).setRealName("");
            QtpayAppData.getInstance(getApplicationContext()).setMobileNo("");
            QtpayAppData.getInstance(getApplicationContext()).setPhone("");
            QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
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
            case R.id.loginp_iv_box:
            // The box image and its label share one toggle.
            case R.id.loginp_tv_remenber:
                // IsAgree true means the password is currently shown
                if (IsAgree) {
                    iv_selct.setVisibility(View.GONE);
                    // 0x81 is TYPE_CLASS_TEXT with the password variation, which masks the
                    // characters; the else branch restores the visible form.
                    et_passworld.setInputType(0x00000081);
                    IsAgree = !IsAgree;
                } else {
                    iv_selct.setVisibility(View.VISIBLE);
                    et_passworld.setInputType(0x00000091);
                    IsAgree = !IsAgree;
                }
                break;
            default:
                break;
        }
    }

}
