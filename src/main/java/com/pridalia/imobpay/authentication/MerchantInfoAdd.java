/*
 * Collects a merchant's legal-person name, ID number, merchant name, licence number and address,
 * checks their lengths as the user types, and submits them as a "UserUpdateInfo.Req" request.
 * onCreate reads an optional AuthUserInfo extra, then initView finds the views, bindData attaches
 * the text watchers and pre-fills the fields, and initQtPatParams builds the request parameters.
 * Each watcher keeps one of five boolean flags; checkButton recolours the next button from them,
 * and checkInput uses them to block submission. On a valid click the captured text goes into the
 * parameters and setRequest sends them; on success the returned user data is stored in
 * QtpayAppData and MerchantCredentialsUpload opens.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.bean.AuthUserInfo;
import com.pridalia.imobpay.tools.LOG;

/**
 * 添加商户信息
 */
public class MerchantInfoAdd extends BaseActivity implements View.OnClickListener {

    /**
     * Input fields; each has its own TextWatcher in bindData that sets the matching flag below.
     */
    EditText legal_et, iDNumber_et, merchantName_et, licenseNumber_et, merchantAddress_et;
    Button bt_next;
    /**
     * Filled from the input fields by checkInput on every click, whether or not validation passes.
     */
    String realname, idcardnum, merchantName, merchantAddres, businessNumber, filltype;
    /**
     * Request parameters created in initQtPatParams; the merchant name, address and licence ones
     * start empty and get their values in onClick.
     */
    Param pridaliaCertType, pridaliaUserType, pridaliaEmail, pridaliaMerchantName, pridaliaMerchantAddres, pridaliaLicence, qtpayflag;
    /**
     * Validity flags, each written only by its field's watcher; all five true turns the button
     * blue and lets checkInput pass.
     */
    boolean isNameEntered = false, isIDEntered = false, isMerchantNameEntered = false, isBusinessNumber = false, isBusinessAddress = false;
    AuthUserInfo authinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate_merchant_info_add);
        // The extra is present when MerchantInfoView sends the earlier answers back for
        // re-editing; without it the form starts empty.
        if (getIntent().getExtras() != null) {
            authinfo = (AuthUserInfo) getIntent().getExtras().get("AUTHINFO");
        }
        // initView must run before bindData, which attaches listeners to the views it looks up.
        initView();
        bindData();
        initQtPatParams();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        setTitleLeftBack();
        setTitleName(getResources().getString(com.example.payresources.R.string.merchant_Info_add));
        iDNumber_et = (EditText) findViewById(R.id.iDNumber_et);
        legal_et = (EditText) findViewById(R.id.legal_et);
        merchantName_et = (EditText) findViewById(R.id.merchantName_et);
        licenseNumber_et = (EditText) findViewById(R.id.licenseNumber_et);
        merchantAddress_et = (EditText) findViewById(R.id.merchantAddress_et);
        bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
    }

    /**
     * 检查用户输入合法性
     */
    public boolean checkInput() {
        boolean isAllow;
        isAllow = false;
        // Text is captured before the checks, so the fields hold the latest input even when a
        // toast is shown.
        realname = legal_et.getText().toString() + "";
        idcardnum = iDNumber_et.getText().toString() + "";
        merchantName = merchantName_et.getText().toString();
        businessNumber = licenseNumber_et.getText().toString();
        merchantAddres = merchantAddress_et.getText().toString();
        // Checks run in field order and only the first failing field gets a toast, e.g. a valid
        // name with a 17-character ID shows only the ID message.
        if (!isNameEntered) {
            LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_correct_name));
        } else if (!isIDEntered) {
            LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_the_correct_id_number));
        } else if (!isMerchantNameEntered) {
            LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_merchantname));
        } else if (!isBusinessNumber) {
            LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_the_correct_business_licensenumber));
        } else if (!isBusinessAddress) {
            LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_the_correct_business_address));
        } else {
            isAllow = true;
        }

        return isAllow;
    }

    /**
     * 初始化参数
     */
    @Override
    public void initQtPatParams() {
        super.initQtPatParams();
        // Replaces the inherited application parameter so the base request names this update
        // operation.
        pridaliaApplication = new Param("application", "UserUpdateInfo.Req");
        pridaliaCertType = new Param("certType", "01");
        pridaliaUserType = new Param("userType", "01");
        pridaliaEmail = new Param("email", "test@163.com");
        // Empty placeholders; onClick sets the real values before setRequest adds these objects to
        // the request.
        pridaliaMerchantName = new Param("merchantName", "");
        pridaliaMerchantAddres = new Param("merchantAddres", "");
        pridaliaLicence = new Param("businessLicence", "");
        qtpayflag = new Param("flag", "1");
    }

    /**
     * 设置请求
     */
    public void setRequest() {
        try {
            // Appends to the inherited attribute and parameter lists that the base doRequest
            // sends.
            pridaliaAttributeList.add(pridaliaApplication);
            pridaliaParameterList.add(pridaliaCertType);
            pridaliaParameterList.add(pridaliaUserType);
            pridaliaParameterList.add(pridaliaEmail);
            pridaliaParameterList.add(pridaliaMerchantName);
            pridaliaParameterList.add(pridaliaMerchantAddres);
            pridaliaParameterList.add(pridaliaLicence);
            // Name and ID number are wrapped in new Param objects here from the strings checkInput
            // captured.
            pridaliaParameterList.add(new Param("realName", realname));
            pridaliaParameterList.add(new Param("certPid", idcardnum));
            doRequest(new onRequestSuccessListener() {

                @Override
                public void onTradeSuccess() {

                    // Copies fields of the server result into the app-wide QtpayAppData store
                    // before the next screen reads them.
                    QtpayAppData.getInstance(MerchantInfoAdd.this).setRealName(pridaliaResult.getMerchantName());
                    QtpayAppData.getInstance(MerchantInfoAdd.this).setCustomerName(pridaliaResult.getRealName());
                    QtpayAppData.getInstance(MerchantInfoAdd.this).setAuthenFlag(pridaliaResult.getAuthenFlag());
                    QtpayAppData.getInstance(MerchantInfoAdd.this).setUserType(pridaliaResult.getUserType());
                    Intent intent = new Intent(MerchantInfoAdd.this, MerchantCredentialsUpload.class);
                    startActivity(intent);
                    // Finishing removes this form from the back stack, so Back from the upload
                    // screen skips it.
                    MerchantInfoAdd.this.finish();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件绑定
     */
    public void bindData() {
        filltype = getIntent().getStringExtra("filltype");
        bt_next.setOnClickListener(this);
        legal_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Valid from two characters upward, e.g. "Al" passes and "A" fails.
                if (s.toString().length() > 1) {
                    isNameEntered = true;
                } else {
                    isNameEntered = false;
                }
                checkButton();
            }
        });

        iDNumber_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked: exactly 18 characters passes, 17 or 19 fails, and
                // the characters themselves are not examined.
                if (s.toString().length() == 18) {
                    isIDEntered = true;
                } else {
                    isIDEntered = false;
                }
                checkButton();
            }
        });

        merchantName_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least three characters.
                if (s.toString().length() > 2) {
                    isMerchantNameEntered = true;
                } else {
                    isMerchantNameEntered = false;
                }
                checkButton();
            }
        });

        licenseNumber_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least six characters, e.g. "12345" fails and "123456" passes.
                if (s.toString().length() > 5) {
                    isBusinessNumber = true;
                } else {
                    isBusinessNumber = false;
                }
                checkButton();
            }
        });

        merchantAddress_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least six characters, like the licence number.
                if (s.toString().length() > 5) {
                    isBusinessAddress = true;
                } else {
                    isBusinessAddress = false;
                }
                checkButton();
            }
        });
        // Runs after the watchers are attached, so each setText fires afterTextChanged and
        // recomputes the flags and the button colour for the pre-filled values.
        if (authinfo != null) {
            iDNumber_et.setText(authinfo.getIdcard());
            legal_et.setText(authinfo.getName());
            merchantName_et.setText(authinfo.getMerchantname());
            licenseNumber_et.setText(authinfo.getBussinessnumber());
            merchantAddress_et.setText(authinfo.getMerchantaddress());
        }
    }

    /**
     * Changes only the background; the button stays clickable, so checkInput is what actually
     * blocks an incomplete form.
     */
    public void checkButton() {
        if (isNameEntered && isIDEntered && isMerchantNameEntered && isBusinessNumber && isBusinessAddress) {
            bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_blue);
        } else {
            bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_gray);
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.example.payresources.R.id.bt_next:
            if (checkInput()) {
                // The Params from initQtPatParams get the captured text only after validation,
                // just before the request is built.
                pridaliaMerchantName.setValue(merchantName);
                pridaliaMerchantAddres.setValue(merchantAddres);
                pridaliaLicence.setValue(businessNumber);
                setRequest();
            }
            break;
        default:
            break;
        }
    }
}
