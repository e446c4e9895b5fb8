/*
 * Collects the user's signature and submits the card for review through three chained requests,
 * then opens VerificationFlashPayCardStep5. Confirming a signature uploads it through
 * doRequestUploadpic. Each successful upload stores its type in actionType and posts
 * After_REQUEST_SUCCESS, and doAfterRequestSuccess reads the picUrl from the reply. The signature
 * URL triggers the card photo upload, and the card photo URL triggers doRequestUploadCardInfo,
 * whose success moves on to the next screen. The shared pridaliaApplication parameter carries the
 * request name, which is how the replies are told apart.
 */
package com.pridalia.imobpay.flashpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.view.FingerPaintView;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sf.json.JSONObject;

/**
 * 
 * <br>
 * 类描述:签名并提交信用卡信息
 * 
 */
public class VerificationFlashPayCardStep4 extends BaseActivity {
	
	private ImageView iv_back;
	private FingerPaintView fingerpaint;
	private Bitmap bitmap,cardPicBt;
	private String signPicUrl,cardPicUrl;
	/**
	 * Values for actionType that mark which picture upload the current reply belongs to.
	 */
	private static int UPLOAD_IMG = 1;
	private static int UPLOAD_CARD_PIC = 2;
	private String cardNumber,year;
	/**
	 * Stays -1 until the first picture upload succeeds.
	 */
	private int actionType = -1;
	// 请求参数
	private Param pridaliaImg;
	private Param pridaliaImgSign;
	private Param pridaliaImgApplyType;
	
	private Param pridaliaCardNo;
	private Param pridaliaCardTerm;
	private Param pridaliaCardPic;
	private Param pridaliaSignPic;
	private Param pridaliaBindType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashpay_step4);
		init();
		initView();
		initQtPatParams();
	}

	public void init() {
		if(getIntent()!=null){
			cardNumber = getIntent().getExtras().getString("cardNumber");
			year = getIntent().getExtras().getString("year");
			// The card photo arrives as compressed bytes in "cardpic" and is decoded once here for
			// the later upload.
			byte[] bis = getIntent().getByteArrayExtra("cardpic");
			cardPicBt = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		}
	}

	public void initView() {
		iv_back = (ImageView) findViewById(com.example.payresources.R.id.iv_left);
		fingerpaint = (FingerPaintView) findViewById(com.example.payresources.R.id.fingerpaint);
		iv_back.setOnClickListener(this);
		fingerpaint.setMenuText("", getCurrentTime(), "清除", "签名确认");
		fingerpaint.SetLeftClick(new FingerPaintView.FingerPaintClickListener() {

			@Override
			public void onClick(View iv) {
				// Clearing needs an existing signature; otherwise only a toast appears.
				if (fingerpaint.isSigned()) {
					fingerpaint.clearSign();
					fingerpaint.setSigned(false);
				} else {
					LOG.showToast(VerificationFlashPayCardStep4.this, "请先签名");
				}
			}
		});
		fingerpaint.SetRightClick(new FingerPaintView.FingerPaintClickListener() {

			@Override
			public void onClick(View iv) {
				// Locks the pad so the signature can't change while it uploads. Without a
				// signature, the confirm tap does nothing.
				if (fingerpaint.isSigned()) {
					fingerpaint.setlockSignature(true);
					bitmap = fingerpaint.SaveAsBitmap();
					doRequestUploadpic(bitmap,UPLOAD_IMG);
				}
			}
		});
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

		pridaliaApplication = new Param("application");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case com.example.payresources.R.id.iv_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	public String getCurrentTime(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		return df.format(new Date());
	}
	
	public void doRequestUploadpic(Bitmap bitmap2,final int type) {
		// The picture is sent as a hex string together with a digest of the same raw bytes,
		// computed by CryptoUtils.
		byte[] imgBytes = BitmapUntils.getContent(bitmap2);
		// 请求参数
		pridaliaImg = new Param("img", BitmapUntils.bytesToHexString(imgBytes));
		pridaliaImgSign = new Param("imgSign", CryptoUtils.getInstance()
				.EncodeDigest(imgBytes));

		// The request name set here is read back in doAfterRequestSuccess to route the reply.
		pridaliaApplication.setValue("UploadFlashPayPic.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		// 请求参数赋值
		pridaliaParameterList.add(pridaliaImg);
		pridaliaParameterList.add(pridaliaImgSign);
		// 发起请求
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				actionType = type;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed() {
			}

			@Override
			public void onLoginAnomaly() {
			}

			@Override
			public void onOtherState() {
			}
		});
	}
	
	public void doRequestUploadCardInfo(String picU,String signPic) {
		// 请求参数
		pridaliaApplication.setValue("UploadFlashPayinfo.Req");
		pridaliaCardNo = new Param("cardNo", cardNumber);
		pridaliaCardTerm = new Param("cardTerm", year);
		pridaliaCardPic = new Param("cardPic", picU);
		pridaliaSignPic = new Param("signPic", signPic);
		pridaliaBindType = new Param("bindType", "SF");
		// 请求参数赋值
		pridaliaParameterList.add(pridaliaCardNo);
		pridaliaParameterList.add(pridaliaCardTerm);
		pridaliaParameterList.add(pridaliaCardPic);
		pridaliaParameterList.add(pridaliaSignPic);
		pridaliaParameterList.add(pridaliaBindType);
		// 发起请求
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed() {
			}

			@Override
			public void onLoginAnomaly() {
			}

			@Override
			public void onOtherState() {
			}
		});
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Replies are routed by the current request name and, for picture uploads, also by
		// actionType.
		if (pridaliaApplication.getValue().equals("UploadFlashPayPic.Req")) {
			if (actionType == UPLOAD_IMG) {
				// The signature's picUrl is kept and the card photo is uploaded next. If no card
				// photo was decoded, or the reply lacks resultBean or picUrl, the chain stops
				// without a message.
				if(cardPicBt!=null){
					LOG.showLog("TAG", pridaliaResult.getData());
					JSONObject jo = JSONObject.fromObject(pridaliaResult.getData());
					if (jo.has("resultBean")) {
						JSONObject jo2 = jo.getJSONObject("resultBean");
						LOG.showLog("TAG", jo2.toString());
						if (jo2.has("picUrl")) {
							signPicUrl = jo2.getString("picUrl");
							doRequestUploadpic(cardPicBt,UPLOAD_CARD_PIC);
						}
					}
				}
			} else if (actionType == UPLOAD_CARD_PIC) {
					JSONObject jo = JSONObject.fromObject(pridaliaResult.getData());
					if (jo.has("resultBean")) {
						JSONObject jo2 = jo.getJSONObject("resultBean");
						LOG.showLog("TAG", jo2.toString());
						if (jo2.has("picUrl")) {
							// With both URLs known, the card details are submitted.
							cardPicUrl = jo2.getString("picUrl");
							doRequestUploadCardInfo(cardPicUrl,signPicUrl);
						}
					}
			}
		} else if (pridaliaApplication.getValue().equals("UploadFlashPayinfo.Req")) {
			Intent intent = new Intent(VerificationFlashPayCardStep4.this,
					VerificationFlashPayCardStep5.class);
			intent.putExtra("cardNo", cardNumber);
			startActivityForResult(intent, 8886);
			// CLOSE_ALL is returned to the calling screen before this one finishes; Step5 has
			// already been started.
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
		}
	}
}
