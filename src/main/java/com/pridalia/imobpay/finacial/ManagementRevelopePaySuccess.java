/*
 * Shows the screen that follows a red envelope payment and lets the sender share it over WeChat
 * through ShareSDK. The "sourceType" extra picks the mode. "00" shares a single envelope notice
 * directly. "01" fetches the envelope codes in onStart and shows the share button once
 * doAfterRequestSuccess parses them. "02" shares a prepared message and asks before discarding.
 * For "01" and "02", sharing goes through RedEnvelope_Dialog_SharePanel, which calls back
 * dialogPressed with the chosen target. Most exits go through backToHomepage, which returns the
 * CLOSE_ALL result to the caller.
 */
package com.pridalia.imobpay.finacial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.tongyi.zhangguibao.WXEntryCallbackListener;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.convenience.RedEnvelope_Dialog_SharePanel;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagementRevelopePaySuccess extends BaseActivity implements View.OnClickListener,RedEnvelope_Dialog_SharePanel.Delegate{
	private Button confirm_bt;
	private ImageView iv_right;
	private String sourceType;
	/**
	 * Guards onStart so the "01" code fetch runs on the first start only, not each time the screen
	 * comes back to the front.
	 */
	private boolean isfirst = true;
	private String orderId;
	private RedEnvelope_Dialog_SharePanel panel;
	private String amount_str;
	/**
	 * Holds the red envelope codes from the resultBean array of the fetch response; it stays null
	 * until a fetch succeeds.
	 */
	private JSONArray codeArray;
	private String greets;
	private String sendMessage;
	/**
	 * This is 0 when the extra is absent, which drops the "还剩…个未领取" clause from the shared text.
	 */
	private int remainingCount;
	private String TAG = "ManagementRevelopePaySuccess";
	private IWXAPI wxapi;
	
	/**分享回调事件**/
	private PlatformActionListener platformActionListener;
	/**
	 * True once the codes are fetched; "02" sets it on click because its message is already
	 * prepared. It decides between opening the share panel and fetching again.
	 */
	private boolean getSucceed;
	/**微信回调的监听器**/
	private WXEntryCallbackListener wXEntryCallbackListener=new WXEntryCallbackListener(){
		
		@Override
		public void onCompleted(int ERRORCODE, String errsrt) {

			// -2 (cancelled) has no break and falls into -4, so both detach this listener and
			// finish without a result. 0 leaves through backToHomepage, and other codes are
			// ignored.
			switch (ERRORCODE) {
			case -2:// 用户取消，继续按拒绝处理
				LogUtil.printInfo(TAG + "分享取消");
			case -4:// 拒绝
				LogUtil.printInfo(TAG + "分享拒绝");
				setWXEntryCallbackListener(null);
				finish();
				break;
			case 0:// 发送成功
				backToHomepage();
				LogUtil.printInfo(TAG + "分享成功:");
				break;
			default:
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_revenlope_success);
		// Requires extras carrying "sourceType"; onStart and onClick call equalsIgnoreCase on it
		// without a null check.
		sourceType = (String) getIntent().getExtras().get("sourceType");
		if(getIntent().hasExtra("sendMessageStr")){
			sendMessage = getIntent().getExtras().getString("sendMessageStr");
			LogUtil.printInfo("sendMessage::"+sendMessage);
		}
		// "00" and "01" get the order, its amount in cents (key "amout"), the greeting and the
		// remaining count, as the paying screen puts them.
		orderId = getIntent().getStringExtra("orderId");
		amount_str = getIntent().getStringExtra("amout");
		greets = getIntent().getStringExtra("greets");
		remainingCount = getIntent().getIntExtra("remainingCount", 0);
		// initQtPatParams must run here because it creates pridaliaApplication, which
		// getRedPackCheckCode writes to when onStart calls it.
		initQtPatParams();
		initView();
		initWeixin();
	}
	
	/**
	 * 初始化微信接口类
	 */
	private void initWeixin(){
		// Creates and registers the API once; weixinAction does nothing while it is null.
		if(wxapi==null){
			wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
			wxapi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(sourceType.equalsIgnoreCase("01")){
			if(isfirst){
				isfirst = false;
				getRedPackCheckCode();
			}
		}
	}
	
	public void backToHomepage(){
		// 返回调用页
		setResult(PridaliaAppConfig.CLOSE_ALL);
		setWXEntryCallbackListener(null);
		if(alert!=null && alert.isShowing()){
			alert.dismiss();
		}
		finish();
		
	}

	private void loadDiscardDecidedDialog() {
		// 询问是否放弃红包
		if (alert == null) {
			alert = new Dialog_Alert(this, "确定要放弃吗", "放弃这个红包后就没有机会了", "不放弃", "确定放弃");
			alert.setCancelable(false);
			alert.show();
			alert.confirm_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 放弃,直接退出
							alert.dismiss();
							backToHomepage();
						}
					});
			alert.cancel_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 不放弃，直接隐藏
					alert.dismiss();
				}
			});
		} else {
			if (!alert.isShowing()) {
				alert.show();
			}
		}
	}
	
	private void initView(){
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.redenvelope_close);
		iv_right.setOnClickListener(this);
		setTitleLeftBack();
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
		// The button is hidden by default. "00" and "02" show it at once, while "01" keeps it
		// hidden until doAfterRequestSuccess reveals it.
		confirm_bt.setVisibility(View.GONE);
		if(sourceType!=null && sourceType.equalsIgnoreCase("00")){
			setTitleName("通知好友");
			confirm_bt.setText("红包已发出，赶快去告诉TA");
			confirm_bt.setVisibility(View.VISIBLE);
		}else if(sourceType!=null && sourceType.equalsIgnoreCase("01")){
			setTitleName("获取红包密码");
			confirm_bt.setText("重新获取红包兑换码");
		}else if(sourceType!=null && sourceType.equalsIgnoreCase("02")){
			setTitleName("获取红包密码");
			confirm_bt.setText("已获取红包密码，赶快分享给大家");
			confirm_bt.setVisibility(View.VISIBLE);
			findViewById(com.example.payresources.R.id.iv_left).setVisibility(View.GONE);
			findViewById(R.id.tv_right2).setVisibility(View.GONE);
			iv_right.setVisibility(View.VISIBLE);
			// Replaces the listener set above, so in "02" the close icon asks before discarding
			// instead of reaching onClick.
			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					loadDiscardDecidedDialog();
				}
			});
		}
	}
	
	/**
	 *  
	 * 执行分享方法
	 * @param sp 请求分享对象
	 */
	public void doWeixinAction(Platform.ShareParams sp){
		
		// Example with greets "Hi": the text is Hi, then a blank line, then the sentence with the
		// decoded amount before 元, then the download prompt and the service_download link, each on
		// its own CRLF line.
		StringBuffer sb = new StringBuffer();
		sb.append(greets!=null?greets:"");
		sb.append("\r\n");
		sb.append("\r\n");
		String amountstr = MoneyEncoder.decodeFormat(amount_str);
		sb.append("我通过【"+getResources().getString(com.example.payresources.R.string.app_name)+"】给你发了"+amountstr+"元红包，"+"赶快去领！");
		sb.append("\r\n");
		sb.append("如果你还没安装客户端，赶紧来下载：");
		sb.append("\r\n");
		sb.append(getResources().getString(com.example.payresources.R.string.service_download));
		sp.setText(sb.toString());
		Platform plat = ShareSDK.getPlatform(this, "Wechat");
		// A listener is attached only if setPlatformActionListener was called beforehand.
		if(platformActionListener!=null){
			plat.setPlatformActionListener(platformActionListener);
		}
		plat.share(sp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only "02" traps Back to ask about discarding; returning true consumes the key, so the
		// activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(sourceType!=null && sourceType.equalsIgnoreCase("02"))) {
			loadDiscardDecidedDialog();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	public void onClick(View v) {
		// ShareSDK is initialised on every click, before the share params are built.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		switch (v.getId()) {
		case com.example.payresources.R.id.iv_left:
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
			break;
		case R.id.confirm_bt:
			if(sourceType.equalsIgnoreCase("00")){
				doWeixinAction(sp);
			}else if(sourceType.equalsIgnoreCase("01") || sourceType.equalsIgnoreCase("02")){
				// For "02" the message came with the intent, so the panel opens without a fetch.
				// For "01", a click before a successful fetch retries getRedPackCheckCode.
				if(sourceType.equalsIgnoreCase("02")){
					getSucceed = true;
				}
				if(getSucceed == true){
					if(panel == null){
						// The panel is created once, with mode "01" and this activity as its
						// delegate, so dialogPressed receives the chosen target.
						panel = new RedEnvelope_Dialog_SharePanel(this,"01");
						panel.delegate = this;
					}
					panel.show();
				}else{
					getRedPackCheckCode();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void weixinAction(int type, String info) {
		if(wxapi!=null){
			WXTextObject textobj = new WXTextObject();
			textobj.text = info;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textobj;
			msg.description = textobj.text;
			msg.title = "";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Type 0 sends to a WeChat chat and any other value sends to Moments. The transaction
			// is the current time in milliseconds, and the listener is registered after sending so
			// onCompleted handles WeChat's reply.
			if (type == 0) {// 好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else // 朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			wxapi.sendReq(req);
			setWXEntryCallbackListener(wXEntryCallbackListener);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.printInfo("requestCode:"+requestCode+"    resultCode:"+resultCode);
		// Any result returned from a started activity, whatever its codes, closes this screen with
		// CLOSE_ALL.
		backToHomepage();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化请求参数
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Replaces the base value with a fresh "application" param, which getRedPackCheckCode
		// fills and doAfterRequestSuccess checks.
		pridaliaApplication = new Param("application");
	}
	
	/**
	 * 分析返回的json
	 * @param jsonstring
	 */
	public void analyzeJson(String jsonstring){
		try {
			// Null or empty input, or a response without resultBean, leaves codeArray as it was; a
			// parse error is only logged.
			if(jsonstring!=null&&jsonstring.length()>0){
				
				JSONObject jsonObj = new JSONObject(jsonstring);
				if(jsonObj.has("resultBean")){
					codeArray = jsonObj.getJSONArray("resultBean");
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
	
	
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		//获取红包密码
		if(pridaliaApplication.getValue().equals("GetRedPackCheckCode.Req")){
			//获取密码成功
			analyzeJson(pridaliaResult.getData());
			getSucceed = true;
			confirm_bt.setVisibility(View.VISIBLE);
			confirm_bt.setText("已获取红包密码，赶快分享给大家");
		}
	}
	
	/**
	 * Adds the application and orderId params to the request lists on each call. Success posts
	 * After_REQUEST_SUCCESS to handler, and the other outcomes do nothing.
	 */
	public void getRedPackCheckCode() {
		pridaliaApplication.setValue("GetRedPackCheckCode.Req");
		Param orderId_pm = new Param("orderId", orderId);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(orderId_pm);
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
	public void dialogPressed(int _index) {
		// _index 0 shares to WeChat friends and 1 shares to Moments; any other index shares
		// nothing. "02" sends the intent's sendMessageStr unchanged.
		if(sourceType!=null && sourceType.equalsIgnoreCase("02")){
			ShareSDK.initSDK(this);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(sendMessage);
			if(_index==0){
				Platform plat = ShareSDK.getPlatform(this, "Wechat");
				if(platformActionListener!=null){
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			}else if(_index==1){
				Platform plat = ShareSDK.getPlatform(this, "WechatMoments");
				if(platformActionListener!=null){
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			}
			
		}else{
			// Example with three codes and remainingCount 2: the text reads
			// "…给大家发了3个红包，共计<amount>元，还剩2个未领取，赶快去领！", then the hint to use any one code, then the
			// codes joined by ";" and CRLF.
			int packagecount = 0;
			if(codeArray!=null){
				packagecount = codeArray.length();
			}
			StringBuffer sb = new StringBuffer();
			sb.append(greets!=null?greets:"");
			sb.append("\r\n");
			sb.append("\r\n");
			String amountstr = MoneyEncoder.decodeFormat(amount_str);
			sb.append("我通过【"+getResources().getString(com.example.payresources.R.string.app_name)+"】给大家发了"+packagecount+"个红包，共计"+amountstr+"元，");
			if(remainingCount>0){
				sb.append("还剩"+remainingCount+"个未领取，");
			}
			sb.append("赶快去领！");
			sb.append("\r\n");
			sb.append("如果你还没安装客户端，赶紧来下载：");
			sb.append("\r\n");
			sb.append(getResources().getString(com.example.payresources.R.string.service_download));
			sb.append("\r\n");
			sb.append("\r\n");
			// With no codes, neither hint line is added; only the blank lines follow.
			if(packagecount>1){
				sb.append("登录客户端，输入任意一组红包密码，即可领取，先到先得！");
			}else if(packagecount==1){
				sb.append("登录客户端，输入下方的红包密码，即可领取，先到先得！");
			}
			sb.append("\r\n");
			sb.append("\r\n");
			if(codeArray!=null){
				boolean firsttime = true;
				for(int i = 0; i<codeArray.length();i++){
					String code = "";
					try {
						// A code that fails to read is still appended as an empty string, so the
						// separators stay in step with the array.
						code =codeArray.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(firsttime == false){
						sb.append(";");
						sb.append("\r\n");
					}else{
						firsttime = false;
					}
					sb.append(code);
				}
			}
			ShareSDK.initSDK(this);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(sb.toString());
			if(_index==0){
				Platform plat = ShareSDK.getPlatform(this, "Wechat");
				if(platformActionListener!=null){
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			}else if(_index==1){
				Platform plat = ShareSDK.getPlatform(this, "WechatMoments");
				if(platformActionListener!=null){
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			}
		}
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}


	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}
	
	
	
	
}
