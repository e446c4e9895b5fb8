/*
 * Runs a payment screen for an order passed in the launching intent, where the user requests an
 * SMS code, enters it with a password, and submits payment. onCreate reads the extras, finds the
 * views, wires the listeners, then builds the request parameters, in that order, because the
 * listeners need the views and the parameters need the extras. Both requests go through the
 * inherited doRequest. On success, doAfterRequestSuccess checks the request name left in
 * pridaliaApplication to tell which request finished. A code request starts a 60-second resend
 * countdown, which a Timer thread drives through timehandler, and a payment opens a result screen.
 */
package com.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.payresources.R;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.LOG;
import com.pay.tool.MResource;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.qtjni.PridaLiaEncode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 	彩票付款
 */
@SuppressWarnings("deprecation")
public class Lottery_Scene_Pay extends BaseActivity implements View.OnClickListener{
   private EditText password_et; 
   private EditText verification_code_et;
   private Button bt_next;
   private TextView tv_prompt;
   /**
    * Set only by the password watcher. It is true once the password has at least six characters,
    * and it gates the next button.
    */
   private boolean checkvalue = false;
   /**
    * Replaced with a new Timer before each countdown, because a cancelled java.util.Timer cannot
    * schedule further tasks.
    */
   private Timer timer = new Timer();
   private Param pridaliaOrderId;
   private Param pridaliaAppType;
   /**
    * Holds the trade description from the payment result, which is handed to the success screen as
    * "convenicepaysucced".
    */
   private String words ="";
   private String appuser;
   private String clientversion;
   private String clientype;
   private String api_sign_key;
   private String host;
   private OrderInfo orderinfo;
   private String mobileNo;//手机号码
   
   /**
    * Compared against "paysenior" to choose the success screen. It stays null if the extra is
    * absent.
    */
   String payFortype= "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "redenvelope_scene_pay"));
		  getData();
		  initView();
		  bindData();
		  initQtPatParams(appuser, clientversion, clientype, api_sign_key, host,mobileNo);
	}
    public void initView(){
        password_et = (EditText) findViewById(MResource.getIdByName(getApplicationContext(), "id", "password_et"));
        verification_code_et = (EditText) findViewById(MResource.getIdByName(getApplicationContext(), "id", "verification_code_et"));
        bt_next = (Button) findViewById(MResource.getIdByName(getApplicationContext(), "id", "bt_next"));
        tv_prompt = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "tv_prompt"));
    } 
    public void bindData(){
    	tv_prompt.setOnClickListener(this);
    	bt_next.setOnClickListener(this);
    	
    	password_et.addTextChangedListener(new TextWatcher(){
    	    public void onTextChanged(CharSequence s, int start, int before, int count){}
    	    public void beforeTextChanged(CharSequence s, int start, int count,int after){}
    	    public void afterTextChanged(Editable s) {
    	    	String psdString=s.toString();
    	    	 // A length above 5 means at least six characters. For example, "12345" keeps
    	    	 // checkvalue false, and "123456" sets it true and switches the button background.
    	    	 if(psdString.length() > 5){
    	    		 checkvalue = true;
    	    		 bt_next.setBackgroundResource(com.android.tongyi.zhangguibao.bianmin.R.drawable.active_listselector);
    	    	 }else{
    	    		 checkvalue = false;
    	    		 bt_next.setBackgroundResource(com.android.tongyi.zhangguibao.bianmin.R.drawable.add_credit);
    	    	 }
    	    }
    	    });
    	
    	
    } 
    public void getData(){
    	appuser = getIntent().getExtras().getString("appuser");
		clientversion = getIntent().getExtras().getString("clientversion");
		clientype = getIntent().getExtras().getString("clientype");
		api_sign_key =getIntent().getExtras().getString("api_sign_key");
		host = getIntent().getExtras().getString("host");
		orderinfo = (OrderInfo) getIntent().getExtras().get("orderinfo");
		payFortype=getIntent().getStringExtra("PayForSenior"); 
		mobileNo = getIntent().getStringExtra("MobileNo");
		
	}
    
	public void startCountdown() {
		TimerTask task = new TimerTask() {
			// Each tick sends the current value and then decrements it. The tick after 1 s sends
			// 60, the next sends 59, and the tick at 61 s sends 0, which ends the countdown.
			int shyusecond = 60;
			@Override
			public void run() {
				// 需要做的事:发送消息
				Message msg = new Message();
				msg.what = shyusecond--;
				Lottery_Scene_Pay.this.timehandler.sendMessage(msg);
			}
		};
		// 1秒后开始执行线程，每隔1秒执行
		timer.schedule(task, 1000, 1000);
	}
	/**
	 * Created with the looper of the thread that constructs the activity, so timer ticks from the
	 * Timer thread are applied to the views there.
	 */
	Handler timehandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				tv_prompt.setTextColor(getResources().getColor(R.color.text_a));
				tv_prompt.setText(getResources().getString(R.string.resend)+ "(" + msg.what + ")");
				tv_prompt.setClickable(false);
			} else {
				// Reached when a tick carries 0. The timer is stopped and the prompt becomes
				// clickable again so another code can be requested.
				timer.cancel();
				tv_prompt.setText(getResources().getString(R.string.resend_verification_code));
				tv_prompt.setClickable(true);
				tv_prompt.setTextColor(getResources().getColor(R.color.reg_tishi2));
			}
		}
	};
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:// 下一步
			// Validation runs in this order: password length, then a non-empty SMS code, then
			// login state. The first failure shows a toast and sends nothing.
			if(!checkvalue){
				LOG.showToast(Lottery_Scene_Pay.this, getResources().getString(R.string.password_must_be_at_least_6));
				return;
			}
			String verifycode=verification_code_et.getText().toString();
			if(verifycode.isEmpty()){
				LOG.showToast(Lottery_Scene_Pay.this, "请输入短信验证码");
				return;
			}
			 if (QtpayAppData.getInstance(this).isLogin()) {
				 JFPalAcctPay();
			 }else{
				 LOG.showToast(this, getResources().getString(R.string.please_login_first));
			 } 
			break;
		case R.id.tv_prompt:// 发送验证码
			if (QtpayAppData.getInstance(this).isLogin()) {
    			getMobileMac();
    		}else{
    			LOG.showToast(this, getResources().getString(R.string.please_login_first));
    		}
			break;
		default:
			break;
		}
	}
	@Override
	public void initQtPatParams(String appuser, String clientversion,
			String clientype, String api_sign_key, String host, String mobileNo) {
		super.initQtPatParams(appuser, clientversion, clientype, api_sign_key, host,mobileNo);
		// Runs after the parent has set up the shared configuration. The application Param gets
		// its request name later, from getMobileMac or JFPalAcctPay.
		pridaliaApplication = new Param("application");
		pridaliaAppType= new Param("appType","JFPalCash");
		// Sent empty with the SMS code request. The payment request adds its own orderId taken
		// from the order.
		pridaliaOrderId= new Param("orderId","");
	}
	public void getMobileMac() {
		pridaliaApplication.setValue("GetMobileMac.Req");
		pridaliaAttributeList.add(pridaliaApplication);
			//添加参数
			pridaliaParameterList.add(pridaliaAppType);
			pridaliaParameterList.add(pridaliaOrderId);
			pridaliaToken.setValue("0002");
		
		// 做网络请求处理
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
			// pridaliaApplication still holds the name of the last request sent, so that name
			// decides which branch runs.
			if (pridaliaApplication.getValue().equals("GetMobileMac.Req")) {
				timer.cancel();
				// The previous timer may already be cancelled by an earlier countdown or may still
				// be running, so it is cancelled and replaced before scheduling.
				timer = new Timer(); 
				startCountdown();
				LOG.showToast(this, getResources().getString(R.string.sms_has_been_issued_please_note_that_check));
			}else if (pridaliaApplication.getValue().equals("JFPalAcctPay.Req")) {
				words=pridaliaResult.getTradeDesc();
				Intent intent;
				// The literal comes first, so a null payFortype falls through to
				// PaymentSuccessful.
				if("paysenior".equals(payFortype)){
					intent = new Intent(this,SeniorCreditSucced.class);
				}else{
					intent = new Intent(this,PaymentSuccessful.class);
				} 
				intent.putExtra("convenicepaysucced", words);
            	// Whatever the child screen returns is handled in onActivityResult, which looks
            	// only at the result code.
            	startActivityForResult(intent, 8888);
			}
			
	}
	
	public void JFPalAcctPay() {
        pridaliaApplication.setValue("JFPalAcctPay.Req");
        Param acctType = new Param("acctType","00");
        // The typed SMS code is sent as mobileMac.
        Param mobileMac = new Param("mobileMac",verification_code_et.getText().toString());
        Param merchantId = new Param("merchantId",orderinfo.getMerchantId());
        Param productId = new Param("productId",orderinfo.getProductId());
        Param orderId = new Param("orderId",orderinfo.getOrderId());
        Param orderAmt = new Param("orderAmt",MoneyEncoder.encodeToPost(orderinfo.getOrderAmt()));
		// The password is encrypted together with the logged-in user's phone number from
		// QtpayAppData before it is added.
		Param password = new Param("password",PridaLiaEncode.encryptUserPwd(password_et.getText().toString(),QtpayAppData.getInstance(this).getPhone(),
						PridaliaPayConfig.DEBUG));
        pridaliaAttributeList.add(pridaliaApplication);
        pridaliaParameterList.add(acctType);
        pridaliaParameterList.add(password);
        pridaliaParameterList.add(mobileMac);
        pridaliaParameterList.add(merchantId);
        pridaliaParameterList.add(productId);
        pridaliaParameterList.add(orderId); 
        pridaliaParameterList.add(orderAmt);
        // 进行网络请求
        doRequest(new onRequestSuccessListener() {
                @Override
                public void onTradeSuccess() {
                        handler.sendEmptyMessage(After_REQUEST_SUCCESS);
                }
                @Override
                public void onTradeFailed() {}
                @Override
                public void onOtherState() {}
                @Override
                public void onLoginAnomaly() {}
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child screen returns CLOSE_AT_SWIPER, this screen finishes with CLOSE_ALL,
		// passing the close request on to whatever started it.
		if(PridaliaAppConfig.CLOSE_AT_SWIPER==resultCode){
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		// Drops ticks that are already queued so that no pending message updates tv_prompt after
		// the activity is destroyed.
		timehandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
