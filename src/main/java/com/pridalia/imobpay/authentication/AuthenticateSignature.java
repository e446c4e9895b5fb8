/*
 * Captures a handwritten signature and uploads it. A FingerPaintView supplies the drawing area
 * with a clear button and a next button. Next, once something is signed, locks the pad, saves it
 * as a bitmap and calls doRequest, which checks login and the bitmap. initRequest then adds the
 * request name, location, merchant and order ids, the image as a hex string and a digest of the
 * same bytes to the inherited lists, and sends them. On success, the type extra decides whether
 * the individual or merchant info-entry screen opens next.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.view.FingerPaintView;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @描述:签名页面
 */
public class AuthenticateSignature extends BaseActivity implements
        View.OnClickListener {
    FingerPaintView fingerpaint;
    ImageView iv_left;
    Bitmap bitmap;
    Intent intent;

    Param pridaliaLongitude;
    Param pridaliaLatitude;
    /**
     * These are sent with fixed values; the order id defaults to "IDSIGN" and is blanked in
     * onCreate for the guarantee type.
     */
    Param pridaliaMerchantId = new Param("merchantId", "0");
    Param pridaliaOrderId = new Param("orderId", "IDSIGN");

    String type;
    String filltype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate_signature);
        // type is read first so the order id can be adjusted before any request is built.
        type = getIntent().getExtras().getString("type");
        if ("guarantee".equals(type)) {
            pridaliaOrderId.setValue("");
        }
        initView();
        initFingerView();
        initQtPatParams();
    }

    @Override
    public void initQtPatParams() {
        super.initQtPatParams();
        pridaliaApplication = new Param("application", "UserSignatureUpload.Req");
        pridaliaLongitude = new Param("longitude", ""
                + PhoneinfoUtils.getLocationInfo(AuthenticateSignature.this).longitude);
        pridaliaLatitude = new Param("latitude", ""
                + PhoneinfoUtils.getLocationInfo(AuthenticateSignature.this).latitude);

    }

    public void initView() {
        iv_left = (ImageView) findViewById(com.example.payresources.R.id.iv_left);
        iv_left.setOnClickListener(this);
        filltype = getIntent().getStringExtra("filltype");
    }

    public void initFingerView() {
        fingerpaint = (FingerPaintView) findViewById(com.example.payresources.R.id.fingerpaint);
        // Menu labels are the agreement text formatted with the app name, the current time, and
        // the clear and next captions.
        fingerpaint.setMenuText(MessageFormat.format(getResources().getString(com.example.payresources.R.string.agree_agreement), getResources().getString(com.example.payresources.R.string.app_name)),
                getCurrentTime(), getResources().getString(com.example.payresources.R.string.clear_signature),
                getResources().getString(R.string.Next_step_Perfect_information));
        fingerpaint.SetLeftClick(new FingerPaintView.FingerPaintClickListener() {

            @Override
            public void onClick(View iv) {
                // Clearing works only on a signed pad; otherwise a "please sign first" toast is
                // shown.
                if (fingerpaint.isSigned()) {
                    fingerpaint.clearSign();
                    fingerpaint.setSigned(false);
                } else {
                    LOG.showToast(AuthenticateSignature.this, "请先签名");
                }
            }
        });
        fingerpaint.SetRightClick(new FingerPaintView.FingerPaintClickListener() {

            @Override
            public void onClick(View iv) {
                // An unsigned pad ignores the tap silently; a signed one is locked, saved as a
                // bitmap and sent.
                if (fingerpaint.isSigned()) {
                    fingerpaint.setlockSignature(true);
                    bitmap = fingerpaint.SaveAsBitmap();
                    doRequest();
                }

            }
        });
    }

    /**
     * Formats the current moment as year-month-day with 24-hour time to the second in the China
     * locale; the result is shown on the signature pad.
     */
    public String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        return df.format(new Date());
    }

    /**
     * Either failed check shows a toast and stops: not logged in, or the saved bitmap is null.
     */
    public void doRequest() {
        if (QtpayAppData.getInstance(AuthenticateSignature.this).isLogin()) {
            if (bitmap != null) {
                initRequest();
            } else {
                LOG.showToast(
                        this,
                        getResources().getString(
                                com.example.payresources.R.string.sign_save_fail));
            }
        } else {
            LOG.showToast(
                    this,
                    getResources().getString(
                            com.example.payresources.R.string.please_login_first));
        }
    }

    public void initRequest() {
        pridaliaAttributeList.add(pridaliaApplication);
        pridaliaParameterList.add(pridaliaLongitude);
        pridaliaParameterList.add(pridaliaLatitude);
        pridaliaParameterList.add(pridaliaMerchantId);
        pridaliaParameterList.add(pridaliaOrderId);
        // The bitmap bytes are taken twice, once for the hex image string and once for the
        // CryptoUtils digest, so both parameters describe the same image.
        pridaliaParameterList
                .add(new Param("signPicAscii",
                        BitmapUntils
                                .changeBytesToHexString(BitmapUntils
                                        .getBitmapByte(bitmap))));
        pridaliaParameterList.add(new Param("picSign", CryptoUtils.getInstance()
                .EncodeDigest(BitmapUntils.getBitmapByte(bitmap))));
        // Hands the lists to the inherited request sender; only the success callback has handling.
        doRequest(new onRequestSuccessListener() {

            @Override
            public void onTradeSuccess() {
                // A guarantee signature, or any type other than "geti" and "shanghu", stays on
                // this screen after a successful upload.
                if (type != null && type.equals("geti")) {
                    intent = new Intent(AuthenticateSignature.this,
                            UserInfoAdd.class);
                    intent.putExtra("type", type);
                    intent.putExtra("filltype", filltype);
                    startActivity(intent);
                    finish();
                } else if (type != null && type.equals("shanghu")) {
                    intent = new Intent(AuthenticateSignature.this,
                            MerchantInfoAdd.class);
                    intent.putExtra("type", type);
                    intent.putExtra("filltype", filltype);
                    startActivity(intent);
                    finish();
                }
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title icon closes the screen without uploading.
            case com.example.payresources.R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
