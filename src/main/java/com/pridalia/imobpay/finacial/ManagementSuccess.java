/*
 * Shows the result screen after a wealth-product purchase and, when the stored purchase status
 * marks a red-packet purchase, runs a chain of requests to obtain red-packet passwords. init reads
 * the status from preferences, builds the request Params in initQtPatParams and starts
 * getRedPacket with type 1. doAfterRequestSuccess then uses the shared application Param to move
 * on to reqestOrder, then JFPalAcctPay, then a second getRedPacket with type 2.
 * handleRevelopePassword parses both red-packet replies and, on the second, builds sendMessageStr
 * from the returned keys. A non-empty sendMessageStr makes the close button and the back key ask
 * before leaving, and sendRevelope passes it to the send page.
 */
package com.pridalia.imobpay.finacial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财购买成功页面
 */
public class ManagementSuccess extends BaseActivity{
	private ImageView successImg;//理财购买成功图标
	private TextView full_tv_shuoming;//理财renvelope购买成功页面表头
	private Button revelope_send_bt;//理财renvelope购买成功页面红包发送按钮
	/**
	 * Holds the shareable text: greeting, amount line and comma-joined keys. Empty means nothing
	 * is ready to send, so close and back leave without the discard dialog.
	 */
	private String sendMessageStr="";//发送组合信息
	private String greets = "";//红包问候语
	/**
	 * Kept as the raw redMoney string, read as cents. It is divided by 100 only for display and is
	 * sent unchanged as orderAmt and as payAmount.
	 */
	private String redPacketMoney="";//理财红包金额
	private String redPacketCount = "";//红包数量
	/**
	 * Starts as the characters after the status digit in the stored preference. After JFPalAcctPay
	 * succeeds it is replaced with the new order id for the second red-packet request.
	 */
	private String productId;//获取红包时使用，代表理财产品Id
	
	protected Dialog_Alert alert;//alert提示框，起价值红包购买时是否放弃
	/**
	 * First character of the stored preference value; it picks between the red-packet flow and the
	 * plain success screen.
	 */
	private String status;//理财购买成功后状态
	private String value;//保存表示当前状态的值
	private OrderInfo orderinfo;//购买理财后返回的orderInfo信息
	private PreferenceUtil preferenceUtil;
	
	private Param mobileMac;//获取红包参数类
	private Param password;//获取红包参数类
	private Param acctType;//获取红包参数类
	private Param pridaliaPayAmount;//获取红包参数类
	private Param pridaliaFlag;//获取红包参数类
	private Param pridaliaMerchantId;//获取红包参数类
	private Param pridaliaProductId;//获取红包参数类
	private Param pridaliaOrderId;//获取红包参数类
	private Param pridaliaOrderAmt;//获取红包参数类
	private Param pridaliaOrderDesc;//获取红包参数类
	private Param pridaliaOrderRemark;//获取红包参数类
	private Param pridaliaPayTool;//获取红包参数类
	
	private TextView close;
	
	/**
	 * 获取红包请求的flag参数：1获取红包信息，2获取红包密码
	 */
    int type = 1;
	/**
	 * 发送红包页面的请求码
	 */
	private static final int FINANCIAL_ELOPE_REQUEST = 8888;
	/**
	 * 返回主页面的结果码
	 */
	private static final int MGTOHOME = 8886;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managements_suc);
		 init(); 
	}
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		
		// orderinfo from the intent extras must be non-null here, because the orderId and
		// orderRemark Params read from it directly.
		pridaliaApplication = new Param("application");
		pridaliaPayAmount = new Param("payAmount");
		pridaliaFlag = new Param("flag");
		pridaliaMerchantId = new Param("merchantId","0002000039");
		pridaliaProductId = new Param("productId",productId);
		// Starts with the product id and is overwritten with the real order id in JFPalAcctPay.
		pridaliaOrderId = new Param("orderId",orderinfo.getProductId());
		pridaliaOrderAmt = new Param("orderAmt");
		pridaliaPayTool = new Param("payTool","01");
		String phonenum = QtpayAppData.getInstance(this).getMobileNo();
		pridaliaOrderDesc = new Param("orderDesc",phonenum);
		pridaliaOrderRemark = new Param("orderRemark",orderinfo.getOrderRemark());
		acctType = new Param("acctType", "00");
		mobileMac = new Param("mobileMac", "1111");
		password = new Param("password", "1111");
		// getRedPacket reads productId, so init must set it before this method runs.
		getRedPacket();
	}
	/**
	 * 获取理财红包密码
	 */
	public void getRedPacket() {
		
		
		// Flag 1 asks for red-packet info and flag 2 for its passwords. handleRevelopePassword
		// flips type between the two.
		pridaliaFlag.setValue(Integer.toString(type));
		// With type 2 the red-packet amount is sent. With type 1 the order amount is sent, or "0"
		// when no orderinfo came with the intent.
		String money = "0";
		if(type == 2)money = redPacketMoney;
		else if(orderinfo!=null)money = orderinfo.getOrderAmt();
    	pridaliaPayAmount.setValue(money);
        pridaliaApplication.setValue("GetRedPacket.Req");
        pridaliaProductId.setValue(productId);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaProductId);
		pridaliaParameterList.add(pridaliaPayAmount);
		pridaliaParameterList.add(pridaliaFlag);
		// Only onTradeSuccess posts After_REQUEST_SUCCESS. Every other outcome posts
		// REQUEST_Failure.
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed() {
				handler.sendEmptyMessage(REQUEST_Failure);
			}
			
			@Override
			public void onOtherState() {
				handler.sendEmptyMessage(REQUEST_Failure);
			}
			
			@Override
			public void onLoginAnomaly() {
				handler.sendEmptyMessage(REQUEST_Failure);
			}
		});
	}
	/**
	 * 请求订单
	 */
	public void reqestOrder() {
		pridaliaApplication.setValue("RequestOrder.Req");
		// Joins count, greeting and product id with "|", so count 3, greeting "Hi" and product P01
		// give "3|Hi|P01".
		pridaliaOrderRemark.setValue(redPacketCount+"|"+greets+"|"+productId);
		pridaliaOrderAmt.setValue(redPacketMoney);
    	pridaliaProductId.setValue("0000000000");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaMerchantId);
		pridaliaParameterList.add(pridaliaProductId);
		pridaliaParameterList.add(pridaliaOrderAmt);
		pridaliaParameterList.add(pridaliaPayTool);
		pridaliaParameterList.add(pridaliaOrderDesc);
		pridaliaParameterList.add(pridaliaOrderRemark);
		// Unlike getRedPacket, the failed-trade and login-anomaly outcomes post no message here,
		// so the chain stops without a screen change from this class.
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
				handler.sendEmptyMessage(REQUEST_Failure);
			}
			
			@Override
			public void onLoginAnomaly() {
			}
		});
	}
	
	public void JFPalAcctPay () {
		pridaliaApplication.setValue("JFPalAcctPay.Req");
		pridaliaOrderAmt.setValue(redPacketMoney);
		pridaliaProductId.setValue("0000000000");
		// Uses the order id stored from the RequestOrder reply, so this must run only after that
		// reply has been handled.
		pridaliaOrderId.setValue(orderinfo.getOrderId());
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(acctType);
		pridaliaParameterList.add(password);
		pridaliaParameterList.add(mobileMac);
		pridaliaParameterList.add(pridaliaMerchantId);
		pridaliaParameterList.add(pridaliaProductId);
		pridaliaParameterList.add(pridaliaOrderId);
		pridaliaParameterList.add(pridaliaOrderAmt);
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
				handler.sendEmptyMessage(REQUEST_Failure);
			}
			
			@Override
			public void onLoginAnomaly() {
			}
		});
	}

	/**
	 * Request fail call back method
	 */
	@Override
	protected void doAfterRequestFailure() {
		super.doAfterRequestFailure();
		// Clearing sendMessageStr lets close and back leave without the discard dialog. The image
		// falls back to the plain success icon.
		sendMessageStr="";
		successImg.setBackgroundResource(R.drawable.mg_suc);
	}
	/**
	 * Request success call back method
	 */
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// The same pridaliaApplication Param is reused for every request, so its current value tells
		// which response arrived.
		if (pridaliaApplication.getValue().equals("GetRedPacket.Req") && pridaliaResult!=null&& pridaliaResult.getData()!=null) {
			try {
				handleRevelopePassword(pridaliaResult.getData().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(pridaliaApplication.getValue().equals("RequestOrder.Req")&& pridaliaResult!=null){
			// Stores the new order id on orderinfo before paying, because JFPalAcctPay and the
			// following productId both read it from there.
			orderinfo.setOrderId(pridaliaResult.getOrderId());
			JFPalAcctPay();
		} else if(pridaliaApplication.getValue().equals("JFPalAcctPay.Req")){
			// The second red-packet request is keyed by the new order id and priced with
			// redPacketMoney. type is already 2 here, since handleRevelopePassword set it right
			// after calling reqestOrder.
			productId = orderinfo.getOrderId();
			pridaliaPayAmount.setValue(redPacketMoney);
			getRedPacket();
		}
	}

	/**
	 * 解析获取红包请求的返回数据
	 */
    public void handleRevelopePassword(String data) throws JSONException {
    	// Parses the result data directly. JSON errors propagate to doAfterRequestSuccess, which
    	// only prints them.
    	JSONObject jsonO = new JSONObject(pridaliaResult.getData().toString());
        if(type == 1){
        	JSONObject resultBean = null;
            int length = jsonO.length();
            // Each pass reads the same "resultBean" key, so the loop's only effect is that an
            // empty object leaves resultBean null. A missing key throws JSONException instead.
            for (int i=0;i<length;i++) {
	            resultBean = jsonO.getJSONObject("resultBean");
            }
        	if(resultBean != null){
        		Double num = Double.valueOf(0);
        		//红包金额，将从红包获取
        		redPacketMoney = JsonUtils.getValueFromJSONObject(resultBean, "redMoney");
        		if(redPacketMoney!=null&&redPacketMoney.length()>0){
        			// For example, redMoney "500" gives 5.0 in the header text.
        			num=(Double.valueOf(redPacketMoney))/100;
        			String vaule = MessageFormat.format(getResources().getString(R.string.mg_rendvelope_suc_mianshuo), num);
        			 
        			         
        	         full_tv_shuoming.setText(vaule);  
        		}

        		//祝福语，将从红包获取
        	   	greets = JsonUtils.getValueFromJSONObject(resultBean, "redContent");
        	   	//红包数量
        	   	redPacketCount = JsonUtils.getValueFromJSONObject(resultBean, "count");
        		// type becomes 2 only after the order request is sent. Its reply goes to the
        		// RequestOrder branch, so type 2 first matters for the getRedPacket that follows
        		// payment.
        		reqestOrder();
        		type = 2;
        	}else {
        		sendMessageStr="";
        		successImg.setBackgroundResource(R.drawable.mg_suc);
			}
        }else {
        	// Resets to 1 so a later getRedPacket starts again with the info request.
        	type = 1;
        	JSONArray resultBeans = jsonO.getJSONArray("resultBeans");
        	if(resultBeans.length() == 0){
        		sendMessageStr="";
        		successImg.setBackgroundResource(R.drawable.mg_suc);
        	}else
	        {    		
        		//红包密码
    			full_tv_shuoming.setVisibility(View.VISIBLE);		
				revelope_send_bt.setVisibility(View.VISIBLE);
				successImg.setBackgroundResource(R.drawable.mg_rendvelope_suc);
	        	//红包金额（元）
	    		String value = StringUnit.formatPriceToString(Double.valueOf(Double.valueOf(redPacketMoney) / 100), 2);
	    		StringBuffer sb = new StringBuffer();
	    		sb.append(greets);
	    		sb.append("\r\n");
	    		sb.append("我得了一个"+value+"元的现金大红包，" + "我通过【" + getResources().getString(com.example.payresources.R.string.app_name) + "】发给大家，快来领！");
	    		sb.append("\r\n");
	    		sb.append("下载手机客户端：" + getResources().getString(com.example.payresources.R.string.service_download) + "，除了输入下方的密码抢红包，你也可以投资麒麟赚大钱！");
	    		sb.append("\r\n");
	    		
	    		if(resultBeans!=null&&resultBeans.length()>0){
	    			boolean firsttime = true;
	    			// Keys are joined by commas with no trailing comma: "a", "b", "c" give
	    			// "a,b,c". A bean that fails to parse adds an empty string between commas.
	    			for(int i = 0;i < resultBeans.length();i++){
	    				
	    				String code = "";
	    				try {
	    					code = JsonUtils.getValueFromJSONObject(resultBeans.getJSONObject(i), "key");
	    					
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    				if(!firsttime)
	    					sb.append(",");
	    				else
	    					firsttime = false;
	    				sb.append(code);
	    			}
	    			
	    			sendMessageStr = sb.toString();
	    			 
	    		}
	            else
	            {
	    			sendMessageStr="";
	    			successImg.setBackgroundResource(R.drawable.mg_suc);
    			}
	      }
        }
	}
	
	/**
	 * send revelope
	 */
	public void sendRevelope()
	{
		Intent intent = new Intent(ManagementSuccess.this,ManagementRevelopePaySuccess.class);
		// The send page gets the prepared text and is started with request code 8888.
		intent.putExtra("sourceType", "02");
		intent.putExtra("sendMessageStr", sendMessageStr);
		startActivityForResult(intent, FINANCIAL_ELOPE_REQUEST);
	}
	/**
	 * 返回主页面
	 */
	public void backToHomepage(){
		
		//如果是理财购买投资红包返回页面，货币型基金购买返回页面，则返回返回码为8886
		if(status.equals(PridaliaAppConfig.MYFINANCIAL_INVESTMENT_REVELOPE)||status.equals(PridaliaAppConfig.MYFINANCIAL_VALUE_REVELOPE)){
			// Both branches set 8886, so the caller sees the same result code whatever the status.
			setResult(MGTOHOME);
		}else{
			setResult(MGTOHOME);
		}

		
		
		// Dismisses the dialog before finish so it is not left showing over a finished activity.
		if(alert!=null&&alert.isShowing())
			alert.dismiss();
		finish();
	}
	
	/**
	 * 加载起价值红包购买是否放弃alert对话框
	 */
	public void loadDiscardDecidedDialog(){
		// The dialog and its listeners are created on the first call only. Later calls just
		// re-show the same instance.
		if(alert==null){
    		alert = new Dialog_Alert(this,"确定要放弃吗","放弃这个红包后就没有机会了","不放弃", "确定放弃");
    		// Not cancelable, so the user must pick one of the two buttons to close it.
    		alert.setCancelable(false);
    		alert.show();
    		// The confirm button abandons the red packet and leaves. The cancel button goes on to
    		// the send page.
    		alert.confirm_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
					backToHomepage();
				}
			});
    		alert.cancel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
					sendRevelope();
				}
			});
    	}else{
    		if(!alert.isShowing())
        		alert.show();
    	}
	}
	
	/**
	 * 初始化布局
	 */
	public void init(){
		
    	// Without extras orderinfo stays null, and initQtPatParams then fails for red-packet
    	// statuses.
    	if(getIntent().getExtras()!=null)
    		orderinfo = (OrderInfo)getIntent().getExtras().get("orderinfo");
    	preferenceUtil = PreferenceUtil.getInstance(this);
    	setTitleName(getResources().getString(com.example.payresources.R.string.management_success));
    	
    	findViewById(com.example.payresources.R.id.iv_left).setVisibility(View.GONE);
    	findViewById(R.id.iv_right).setVisibility(View.GONE);
    	
    	close = (TextView)findViewById(R.id.tv_right2);
    	close.setText(R.string.str_close);
    	close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks before leaving only for the two red-packet statuses and only when a message
				// is ready. Otherwise it leaves at once.
				if(status.equals(PridaliaAppConfig.MYFINANCIAL_INVESTMENT_REVELOPE)||status.equals(PridaliaAppConfig.MYFINANCIAL_VALUE_REVELOPE)){
					if(sendMessageStr!=null&&sendMessageStr.length()>0){
						loadDiscardDecidedDialog();
					}else{
						LogUtil.printInfo("sendMessageStr is invalid!");
						backToHomepage();
					}
				}else{
					backToHomepage();
				}
			}
		});
    	
    	//发送按钮
    	revelope_send_bt = (Button)findViewById(R.id.anniu_iv_full);
    	revelope_send_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRevelope();
			}
		});
    	//显示密码的表头
    	full_tv_shuoming=(TextView)findViewById(R.id.full_tv_shuoming);
    	//理财购买成功图片
    	successImg = (ImageView)findViewById(R.id.full_iv_full);
    	
    	//获取理财产品购买返回的状态
    	value = preferenceUtil.getString(PridaliaAppConfig.MYFINANCIAL_REVELOPE_STATUS_PREF_NAME, "0");
		// For example "1P100" gives status "1" and productId "P100". The default "0" gives status
		// "0".
		status =  value.substring(0, 1);
		if(status.equals(PridaliaAppConfig.MYFINANCIAL_INVESTMENT_REVELOPE)||status.equals(PridaliaAppConfig.MYFINANCIAL_VALUE_REVELOPE)){

	    	// When the value is only the status digit, productId stays null.
	    	if(value.length()>1)
	    		productId = value.substring(1, value.length());
			
	    	initQtPatParams();
			close.setVisibility(View.VISIBLE);
		}else{
    		successImg.setBackgroundResource(R.drawable.mg_suc);
    		close.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result;
		// Intercepts the back key only for the literal statuses "1" and "3". Returning true keeps
		// the default back handling from finishing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && (status.equals("1")||status.equals("3"))){
			if(sendMessageStr!=null&&sendMessageStr.length()>0){
				loadDiscardDecidedDialog();
			}else{
				LogUtil.printInfo("sendMessageStr is invalid!");
				backToHomepage();
			}
			result = true;
		}else
			result = super.onKeyDown(keyCode, event); 
		
		return result;
	}
}
