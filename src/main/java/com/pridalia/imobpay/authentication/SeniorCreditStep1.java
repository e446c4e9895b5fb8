/*
 * Runs the first step of verifying a credit card. card.io scans the card number and, when
 * available, a card image. A Cardno screen then asks the user to confirm the number, and the
 * confirmed number is sent to the server. Requests are built into the lists shared with
 * BaseActivity and sent with doRequest. Each success posts After_REQUEST_SUCCESS, and
 * doAfterRequestSuccess picks the next step from the application value last sent. A check request
 * is followed either by an image upload, when a scan image exists, or by SeniorCreditStep3 to
 * photograph the card; an upload leads to SeniorCreditSucced.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class SeniorCreditStep1 extends BaseActivity {

	/*message*/
	TextView tv_1;
	ImageView iv_scancard;
	Button bt_next;
	/**
	 * Request codes: 100 marks the card.io scan and 50 the Cardno confirmation; only the scan code
	 * is tested in onActivityResult.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;
	private int SWIPING_CARD = 50;
	/**
	 * Scanned card number; an empty string means no successful scan yet, and both the next button
	 * and onActivityResult test for that.
	 */
	String resultScanStr ="";
	
	/*pridalia data.*/
	Param qtpayflag;
	Param pridaliaAccountNo;
	/**
	 * Card image returned by the scan. It is null when none came back, and then the flow goes to
	 * SeniorCreditStep3 for a photo instead of uploading this image.
	 */
	Bitmap  cc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step1);
		initView();
		// initQtPatParams must run before any request method, because uploadcardno writes into the
		// Params created there.
		initQtPatParams();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/*初始化*/
	public void initView(){
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
		
		/*message area*/
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1.setText(Html.fromHtml(getResources().getString(com.example.payresources.R.string.senior_credit_step110)+ "<font color=#117ffa>" + getResources().getString(com.example.payresources.R.string.senior_credit_step111)
				+ "</font>" + getResources().getString(com.example.payresources.R.string.senior_credit_step112)));

		iv_scancard = (ImageView) findViewById(R.id.iv_scancard);
		iv_scancard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentscan();
			}
		});
		
		
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a scanned number there is nothing to confirm, so only a toast is shown;
				// otherwise the Cardno confirmation opens again, for example after a mismatch.
				if("".equals(resultScanStr)){
					LOG.showToast(SeniorCreditStep1.this, "请先识别信用卡");
				}else{
					startActivityForResult(new Intent(SeniorCreditStep1.this, Cardno.class).putExtra("CARDNOType", "SENIOR"), SWIPING_CARD);	
				}
			}
		});
	}
	
	/*qt pay initialize.*/
	@Override
	public void initQtPatParams(){
		super.initQtPatParams();
		// The application Param starts without a value; uploadcardno fills it in, and
		// doAfterRequestSuccess reads it to tell which request succeeded.
		pridaliaApplication = new Param("application");
		qtpayflag = new Param("flag","01");
		pridaliaAccountNo = new Param("accountNo");
	}
	
	/*upload bnak card no */
	public void uploadcardno(){
						// Check request: the scanned number goes out as accountNo together with
						// flag 01.
						pridaliaApplication.setValue("CheckAdvancedVip.Req");
						pridaliaAccountNo.setValue(resultScanStr);
						pridaliaAttributeList.add(pridaliaApplication);
						pridaliaParameterList.add(qtpayflag);
						pridaliaParameterList.add(pridaliaAccountNo);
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
	
	//upload bank pic!!
		public void uploadcardpic(){
			pridaliaAccountNo.setValue(resultScanStr);
			// The image is sent twice: picSign holds the digest from CryptoUtils.EncodeDigest over
			// the bitmap bytes, and signPicAscii holds the same bytes as hex text.
			pridaliaParameterList.add(new Param("picSign",CryptoUtils.getInstance().EncodeDigest(BitmapUntils.getBitmapByte(cc))));
			pridaliaParameterList.add(new Param("signPicAscii",BitmapUntils.changeBytesToHexString(BitmapUntils.getBitmapByte(cc))));
			
			// A new application Param replaces the one used by uploadcardno, so the later success
			// is recognised as the upload rather than the check.
			pridaliaApplication = new Param("application","UploadAdvancedVip.Req");
			pridaliaAttributeList.add(pridaliaApplication);
			pridaliaParameterList.add(qtpayflag);
			pridaliaParameterList.add(pridaliaAccountNo);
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
		super.doAfterRequestSuccess();
		// After the check request, cc decides the path: without a scan image the user photographs
		// the card in SeniorCreditStep3, which receives the number as CARDNO.
		if(pridaliaApplication.getValue().equals("CheckAdvancedVip.Req")){
			if(cc==null){
				startActivityForResult(new Intent(this, SeniorCreditStep3.class).putExtra("CARDNO", resultScanStr), 8888);
			}else{
				uploadcardpic();
			}
		}else if(pridaliaApplication.getValue().equals("UploadAdvancedVip.Req")){
			startActivityForResult(new Intent(this, SeniorCreditSucced.class), 8888);
		}
	}
	
	/*scan card methods.*/
	public void intentscan() {
        Intent scanIntent = new Intent(SeniorCreditStep1.this, CardIOActivity.class);
        // Asks card.io for the card image and skips its confirmation screen. Expiry, CVV and
        // postal code are not required, so only the number is collected, and manual entry stays
        // allowed.
        scanIntent.putExtra("io.card.payment.returnCardImage", true);
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.hideLogo", true);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}
	
	/*handle scan and card check results.*/
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Any request that returns QT_RESULT_OK is taken as the Cardno confirmation. Its result
		// extra must equal resultScanStr exactly before the check request is sent; a mismatch only
		// shows a toast.
		if (resultCode != RESULT_OK) {
			if(resultCode==PridaliaAppConfig.QT_RESULT_OK){
				String signdata=data.getExtras().getString("result");
				LogUtil.printInfo("Cardno confirmation result received");
				if(signdata.equals(resultScanStr)){
					uploadcardno();
				}else{
					LOG.showToast(this, "卡片信息不一致，请重新验证！");
				}
			}else{
				// Scan results are read only on this branch, that is, when the returned code is
				// neither RESULT_OK nor QT_RESULT_OK.
				if (requestCode == MY_SCAN_REQUEST_CODE) {
			            String resultStr;
			            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
			                CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");
			                if(data.hasExtra("io.card.payment.capturedCardImage")){
			                	if(data.hasExtra("io.card.payment.returnCardImage")){
			                		System.out.println("bbbbbb");
			                	}
			                }
			                // The captured image, if present, is kept in cc for a later upload and
			                // shown in place of the scan button.
			                cc = CardIOActivity.getCapturedCardImage(data);
			                if(cc!=null){
			                	iv_scancard.setImageBitmap(cc);
			                }
			                resultStr = scanResult.cardNumber;
			                resultScanStr = resultStr;
			            }else{
			            	// A result without scan data clears the number, so the next button
			            	// refuses to continue.
			            	resultScanStr = "";
			            }
			            // A successful scan opens the Cardno confirmation at once, without waiting
			            // for the next button.
			            if(!"".equals(resultScanStr)){
			            	startActivityForResult(new Intent(this, Cardno.class).putExtra("CARDNOType", "SENIOR"),SWIPING_CARD);
			            }
			    }
			}
		}
	}

}
