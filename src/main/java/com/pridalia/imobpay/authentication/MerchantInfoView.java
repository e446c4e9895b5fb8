/*
 * Shows the user's stored authentication details and audit result, and lets a user whose audit
 * failed reopen the entry form. initView binds the views and uses the "PowerMsg" extra to show or
 * hide a red-dot ImageView; bindData hides the details and sends a "UserInfoQuery.Req" request.
 * The success callbacks post After_REQUEST_SUCCESS to the inherited handler, and
 * doAfterRequestSuccess tells the request types apart by the current value of the shared
 * application parameter. analyzeJson fills the fields and the AuthUserInfo that onClick passes to
 * MerchantInfoAdd. Clicks act only while authenFlag is 4.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.guarantee.GuaranteeAdd;
import com.pridalia.imobpay.authentication.guarantee.GuaranteeList;
import com.pridalia.imobpay.bean.AuthUserInfo;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.StringUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息查询页面
 * */
public class MerchantInfoView extends BaseActivity implements View.OnClickListener {

    TextView tv_RealName, tv_certPid, tv_MerchantName, tv_MerchantAddr, tv_BusinessNumber, tv_result, tv_user_level;
    LinearLayout content, lin_level, lin_senior, lin_guarantee;
    ImageView iv_next, iv_point;
    Button bt_next, bt_next_guarantee;
    /**
     * Filled by analyzeJson from the query response; powermsg also comes from the intent and from
     * the GetPowerMessage response.
     */
    String realName, certPid, merchantName, merchantAddres, businessNumber,
            remark, tagdesc, viplevel, powermsg, datastring, grauanteelist, grauanteeadd; // 商家信息
    /**
     * Audit state from the response: 2, 3 and 4 pick a result text, 4 also enables the retry
     * actions, and 0 is set when the response data is empty.
     */
    int authenFlag;       // 认证标志
    Param pridaliaTransType;
    private String[] levels = { "普通用户", "一星级用户", "二星级用户", "三星级用户", "四星级用户", "五星级用户" };
    String vipname, result;
    /**
     * Created up front so analyzeJson can always fill it and onClick can pass it even if parsing
     * failed.
     */
    AuthUserInfo authinfo = new AuthUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate_merchant_info_view);

        initView();

        bindData();

    }

    /**
     * 初始化界面
     */
    public void initView() {
        setTitleLeftBack();
        setTitleName(getResources().getString(com.example.payresources.R.string.merchant_Info_view));
        // The value "0" makes the red dot visible further down; any other value, including null,
        // hides it.
        powermsg = getIntent().getStringExtra("PowerMsg");
        tv_RealName = (TextView) findViewById(R.id.tv_RealName);
        tv_certPid = (TextView) findViewById(R.id.tv_certPid);

        tv_MerchantName = (TextView) findViewById(R.id.tv_MerchantName);
        tv_MerchantAddr = (TextView) findViewById(R.id.tv_MerchantAddr);
        tv_BusinessNumber = (TextView) findViewById(R.id.tv_BusinessNumber);
        content = (LinearLayout) findViewById(com.example.payresources.R.id.content);

        tv_result = (TextView) findViewById(R.id.tv_result);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
        bt_next_guarantee = (Button) findViewById(R.id.bt_next_guarantee);

        lin_level = (LinearLayout) findViewById(R.id.lin_level);
        tv_user_level = (TextView) findViewById(R.id.tv_user_level);
        lin_senior = (LinearLayout) findViewById(R.id.lin_senior);
        lin_guarantee = (LinearLayout) findViewById(R.id.lin_guarantee);
        lin_guarantee = (LinearLayout) findViewById(R.id.lin_guarantee);
        iv_point = (ImageView) findViewById(R.id.iv_point);
        iv_point.setVisibility(View.INVISIBLE);
        lin_guarantee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MerchantInfoView.this, GuaranteeList.class));
            }
        });
        lin_senior.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the same PowerMsg value on to the SeniorList screen.
                startActivity(new Intent(MerchantInfoView.this, SeniorList.class)
                        .putExtra("PowerMsg", powermsg));
            }
        });

        if ("0".equals(powermsg)) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.GONE);
        }

    }

    /**
     * 事件绑定
     */
    public void bindData() {
        bt_next.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        bt_next_guarantee.setOnClickListener(this);
        // The details and retry controls stay hidden until a successful query fills them in
        // doAfterRequestSuccess.
        bt_next.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        // Parameters must be built before doRequest reads them from the inherited lists.
        initQtPatParams();
        doRequest();
    }

    /**
     * 初始化参数
     */
    @Override
    public void initQtPatParams() {
        super.initQtPatParams();
        pridaliaApplication = new Param("application", "UserInfoQuery.Req");
        pridaliaTransType = new Param("transType", "00");
        // Sends the mobile number stored in QtpayAppData in the inherited mobile-number parameter.
        pridaliaMobileNO.setValue(QtpayAppData.getInstance(this).getMobileNo());
    }

    /**
     * 发送请求
     */
    public void doRequest() {
        // Adds the query operation and transType "00" to the inherited lists before the base
        // request is sent.
        pridaliaAttributeList.add(pridaliaApplication);
        pridaliaParameterList.add(pridaliaTransType);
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

    /**
     * 请求信息
     */
    public void doRequestPoint() {
        // Reuses the same Param object instead of making a new one, so doAfterRequestSuccess
        // follows whichever request type was set last.
        pridaliaApplication.setValue("GetPowerMessage.Req");
        pridaliaAttributeList.add(pridaliaApplication);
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

    /**
     * 请求成功后执行方法
     */
    @Override
    public void doAfterRequestSuccess() {
        // The application value tells the shared success path which response it is handling.
        if (pridaliaApplication.getValue().equals("UserInfoQuery.Req")) {
            analyzeJson(pridaliaResult.getData());
            QtpayAppData.getInstance(this).setAuthenFlag(authenFlag);
            // Any flag other than 2, 3 or 4 leaves result unchanged; state 3 also hides the level
            // and senior rows and shows vipname.
            switch (authenFlag) {
            case 2:
                result = getResources().getString(com.example.payresources.R.string.audit_documents);
                break;
            case 3:
                result = getResources().getString(com.example.payresources.R.string.audit_success);
                lin_level.setVisibility(View.GONE);
                tv_user_level.setText(vipname);
                lin_senior.setVisibility(View.GONE);
                break;
            case 4:
                result = getResources().getString(com.example.payresources.R.string.audit_failure);

                break;
            default:
                break;
            }

            // Values are masked through the StringUnit helpers before display; the audit
            // description shown is tagDesc from the response.
            tv_RealName.setText(StringUnit.realNameJiaMi(merchantName));
            tv_certPid.setText(StringUnit.certPidJiaMi(certPid));
            tv_MerchantName.setText(StringUnit.certPidJiaMi(realName));
            tv_MerchantAddr.setText(StringUnit.certPidJiaMi(merchantAddres));
            tv_BusinessNumber.setText(StringUnit.certPidJiaMi(businessNumber));
            tv_result.setText(tagdesc);
            content.setVisibility(View.VISIBLE);
            // Only a failed audit shows the retry button and arrow and makes the result text
            // clickable for the failure reason.
            if (authenFlag == 4) {
                iv_next.setVisibility(View.VISIBLE);
                bt_next.setVisibility(View.VISIBLE);
                tv_result.setOnClickListener(this);
                iv_next.setOnClickListener(this);
            }
        } else if (pridaliaApplication.getValue().equals("GetPowerMessage.Req")) {
            datastring = pridaliaResult.getData();
            JSONObject jsonObj;
            try {
                // If the data isn't valid JSON, the exception is logged and powermsg keeps its
                // previous value for the dot check below.
                jsonObj = new JSONObject(datastring);
                powermsg = JsonUtils.getValueFromJSONObject(jsonObj, "FLAG");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ("0".equals(powermsg)) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 解析返回数据
     * 
     * @param jsonstring
     */
    public void analyzeJson(String jsonstring) {
        try {

            // Null or empty data resets most fields to empty and authenFlag to 0; the merchant
            // name, address, licence and remark keep their earlier values.
            if (jsonstring != null && jsonstring.length() > 0) {
                JSONObject jsonObj = new JSONObject(jsonstring);
                // Fields are read only when result.resultCode is "0000"; any other code leaves all
                // fields as they were.
                if ("0000".equals(jsonObj.getJSONObject("result").getString("resultCode"))) {
                    JSONObject userinfo = jsonObj.getJSONObject("resultBean");
                    realName = JsonUtils.getValueFromJSONObject(userinfo, "realName");
                    certPid = JsonUtils.getValueFromJSONObject(userinfo, "certPid");
                    merchantName = JsonUtils.getValueFromJSONObject(userinfo, "customerName");
                    businessNumber = JsonUtils.getValueFromJSONObject(userinfo, "businessLicence");
                    merchantAddres = JsonUtils.getValueFromJSONObject(userinfo, "customerAddr");
                    // getInt throws if authenFlag is missing, which skips the remaining reads and
                    // the authinfo update through the catch below.
                    authenFlag = userinfo.getInt("authenFlag");
                    remark = JsonUtils.getValueFromJSONObject(userinfo, "remark");
                    viplevel = JsonUtils.getValueFromJSONObject(userinfo, "vipLevel");
                    tagdesc = JsonUtils.getValueFromJSONObject(userinfo, "tagDesc");
                    grauanteelist = JsonUtils.getValueFromJSONObject(userinfo, "guarantorId");
                    grauanteeadd = JsonUtils.getValueFromJSONObject(userinfo, "auditFlag");
                    vipname = JsonUtils.getValueFromJSONObject(userinfo, "vipLevelDescription");
                }
            } else {
                realName = "";
                certPid = "";
                authenFlag = 0;
                viplevel = "";
                tagdesc = "";
                grauanteelist = "";
                grauanteeadd = "";
                vipname = "";
            }
            // Runs for both branches, so authinfo carries whatever field values are current to
            // MerchantInfoAdd.
            authinfo.setName(realName);
            authinfo.setIdcard(certPid);
            authinfo.setMerchantname(merchantName);
            authinfo.setMerchantaddress(merchantAddres);
            authinfo.setBussinessnumber(businessNumber);
            QtpayAppData.getInstance(this).setTagDesc(tagdesc);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Every click is ignored unless the last query reported a failed audit (4).
        if (authenFlag == 4) {
            switch (v.getId()) {
            case com.example.payresources.R.id.bt_next:
                // 这里把之前填写过得内容传到下一页面
                startActivity(new Intent(MerchantInfoView.this, MerchantInfoAdd.class).putExtra("AUTHINFO", authinfo));
                MerchantInfoView.this.finish();
                break;
            case R.id.tv_result:
            case R.id.iv_next:
                Intent intent = new Intent(this, AuthenticateCausesOfFailure.class);
                // The server's remark text is handed to the failure-reason screen.
                intent.putExtra("remark", remark);
                startActivity(intent);
                break;
            case R.id.bt_next_guarantee:
                startActivity(new Intent(this, GuaranteeAdd.class));
                finish();
                break;
            default:
                break;
            }
        }
    }
}
