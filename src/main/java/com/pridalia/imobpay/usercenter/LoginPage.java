/*
 * Runs the phone-and-password login screen and a chain of three server requests that follows a
 * successful login. The login button checks the input and sends UserLogin.Req.
 * doAfterRequestSuccess tells the replies apart by the current value of pridaliaApplication: it
 * stores the login data, sends GetRbCustomerPer.Req, then UserInfoQuery.Req, and finally picks the
 * next screen from the stored pay-password flag and the launching intent. A drop-down of up to
 * five recent phone numbers is read from the private file account.obj at start and written back
 * when the activity is destroyed. If a gesture password is stored, the form is never built and
 * gesture verification opens instead.
 */
package com.pridalia.imobpay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.PreferenceUtil;
import com.pridalia.imobpay.accountsecurity.GesturePassword;
import com.pridalia.imobpay.accountsecurity.GestureVerifyActivity;
import com.pridalia.imobpay.accountsecurity.SetPaymentPassworld;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.qtjni.PridaLiaEncode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_Main;

/**
 * Each request method sets pridaliaApplication before calling doRequest, so the value it holds
 * when a success arrives decides which branch of doAfterRequestSuccess runs; reordering the calls
 * or reusing that Param for another request would send a reply to the wrong branch.
 */
public class LoginPage extends BaseActivity implements View.OnClickListener {

	private TextView tv_forget, tv_reg;
	private Button bt_sure;
	private ImageView iv_close, iv_show, iv_clear, iv_bg,iv_showUser;
	private EditText et_user, et_passworld;
	/**
	 * True while the password is shown in plain text; each tap on the eye icon flips it.
	 */
	private Boolean is_see = false;
	private RelativeLayout rela_login;
	private ListView lv_remenber;
	private LinearLayout linear_list;
	private UserListAdapter userlistAdapter;
	/**
	 * Remembered phone numbers, oldest first; replaced by the list read in initUserList and kept
	 * to at most five entries in onDestroy.
	 */
	private ArrayList<String> userList=new ArrayList<String>();
	/**
	 * Whether the remembered-account drop-down is open; read and changed by changeListVisibility,
	 * the username watcher and the adapter's delete button.
	 */
	private boolean show=false;
	private boolean isLogin2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras();
		// An empty gesture password means none is set, so the login form is built; any other value
		// closes this page and opens gesture verification. init has to follow setContentView
		// because its findViewById calls need the inflated layout.
		if (QtpayAppData.getInstance(getApplicationContext())
				.getGesterpassworld().equals(""))
		{
			setContentView(R.layout.loginpage);
			init();
			initUserList();
			initQtPatParams();
		}else
		{
			finish();
			Intent intent=new Intent(this,GestureVerifyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();// 初始化 钱体一中的公共参数
		// Presets the request name to UserLogin.Req; doLogin sets the same value again because the
		// later requests in the chain overwrite it.
		pridaliaApplication = new Param("application", "UserLogin.Req");
		pridaliaReferrerMobileNo = new Param("referrerMobileNo");
	}

	/**
	 * 
	 * 登录界面的初始化
	 * 
	 */
	public void init() {
		et_user = (EditText) findViewById(R.id.lp_et_username);
		et_passworld = (EditText) findViewById(R.id.lp_et_password);

		tv_reg = (TextView) findViewById(R.id.lp_tv_phone_reg);
		tv_forget = (TextView) findViewById(R.id.lp_tv_forgetpasswod);

		iv_close = (ImageView) findViewById(R.id.lp_iv_close);
		iv_show = (ImageView) findViewById(R.id.lp_iv_see);
		iv_clear = (ImageView) findViewById(R.id.lp_iv_clear);
		iv_bg = (ImageView) findViewById(R.id.lp_iv_bg);

		rela_login = (RelativeLayout) findViewById(R.id.loginp_rela);
		bt_sure = (Button) findViewById(R.id.bt_login);
		iv_showUser=(ImageView)findViewById(R.id.lp_iv_remenber);
		linear_list=(LinearLayout)findViewById(R.id.login_user_select);
		lv_remenber=(ListView)findViewById(R.id.login_listview);
		bt_sure.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_show.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_reg.setOnClickListener(this); 
		iv_showUser.setOnClickListener(this);
		checkPassworldIsNull();
	}

	public boolean checkInput() {
		/**
		 * 登录界面结果检查
		 * 
		 */

		boolean flag = false;
		// The rule is exactly 11 characters, of any kind. For example, "1380013800" (10
		// characters) shows the phone-number toast and returns false, and a valid number with an
		// empty password shows the password toast.
		phone = et_user.getText().toString() + "";
		pwd = et_passworld.getText().toString() + "";
		if (phone.length() != 11) {
			LOG.showToast(LoginPage.this,
					getResources().getString(com.example.payresources.R.string.please_enter_correct_phone_number));
		} else if (pwd.length() == 0) {

			LOG.showToast(LoginPage.this, getResources().getString(com.example.payresources.R.string.please_enter_password));
		} else {
			flag = true;
		}
		return flag;

	}


	/**
	 * Set by checkInput and read by doLogin and by the UserLogin.Req branch of
	 * doAfterRequestSuccess.
	 */
	private String phone;
	private String pwd;
	private Param pridaliaReferrerMobileNo;

	public void doLogin() {
		/** 进行 网络请求处理 **/
		/* 将参数增加到集合中 */
		pridaliaApplication.setValue("UserLogin.Req");
		// The password is sent as the output of PridaLiaEncode.encryptUserPwd(pwd, phone, false);
		// the same encoded value is later saved under "mima".
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("password", PridaLiaEncode
				.encryptUserPwd(pwd, phone, false)));
		// 给本地增加 电话号码 mobileNO
		QtpayAppData.getInstance(LoginPage.this).setPhone(phone);
		QtpayAppData.getInstance(LoginPage.this).setMobileNo(phone);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// Success is posted to the handler as After_REQUEST_SUCCESS; the other callbacks
				// do nothing here.
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onOtherState() {

			}

			@Override
			public void onTradeFailed() {

			}

			@Override
			public void onLoginAnomaly() {

			}
		});

	}

	@Override
	protected void doAfterRequestFailure() {
		super.doAfterRequestFailure();
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Step one of the chain copies each reply field into QtpayAppData and marks the user as
		// logged in. Fields joined with "" turn a null into the text "null" instead of a null
		// reference.
		if (pridaliaApplication.getValue().equals("UserLogin.Req")) {
			/** 保存结果 到 APP数据库中 **/
			QtpayAppData.getInstance(LoginPage.this).setToken(
					pridaliaResult.getToken());
			QtpayAppData.getInstance(LoginPage.this).setMobileNo(
					pridaliaResult.getMobileNo());
			QtpayAppData.getInstance(LoginPage.this).setPhone(
					pridaliaResult.getMobileNo());
			QtpayAppData.getInstance(LoginPage.this).setCustomerName(
					pridaliaResult.getUserName() + "");
			QtpayAppData.getInstance(LoginPage.this).setRealName(
					pridaliaResult.getRealName() + "");
			QtpayAppData.getInstance(LoginPage.this).setLogin(true);
			QtpayAppData.getInstance(LoginPage.this).setAuthenFlag(
					pridaliaResult.getAuthenFlag());
			QtpayAppData.getInstance(LoginPage.this).setCustomerId(
					pridaliaResult.getCustomerId());
			QtpayAppData.getInstance(LoginPage.this).setCertPid(
					pridaliaResult.getCertPid());
			QtpayAppData.getInstance(LoginPage.this).setCertType(
					pridaliaResult.getCertType());
			QtpayAppData.getInstance(LoginPage.this).setUserType(
					pridaliaResult.getUserType());
			QtpayAppData.getInstance(LoginPage.this).setEmail(
					pridaliaResult.getEmail() + "");
			QtpayAppData.getInstance(LoginPage.this).setTransLogNo(
					pridaliaResult.getTransLogNo());
			QtpayAppData.getInstance(LoginPage.this).setTagDesc(
					pridaliaResult.getTagDesc());
			QtpayAppData.getInstance(LoginPage.this).setAuthKey(
					pridaliaResult.getAuthKey());
			QtpayAppData.getInstance(LoginPage.this).setPayPassFlag(
					pridaliaResult.getPayPassFlag());
			
			//保存登录用户名密码
			PreferenceUtil.getInstance(this).saveString("zhanghao", phone);
			PreferenceUtil.getInstance(this).saveString("mima", PridaLiaEncode.encryptUserPwd(pwd, phone, false));
			
			//导入推送别名
			JPushInterface.setAlias(getApplicationContext(), QtpayAppData.getInstance(
					getApplicationContext()).getCustomerId(), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                	LOG.showLog("TAG", "返回码是" + i +"|" + s);
                }
            });
			
			//转到瑞宝请求
			GetRbCustomerPer();
			
		} else if (pridaliaApplication.getValue().equals("GetRbCustomerPer.Req")) {
			// Step two stores the Ruibao flags, then sends step three.
			parseRuibaoJson(pridaliaResult.getData());
			doRequestUserInfo();
		} 
		else if (pridaliaApplication.getValue().equals("UserInfoQuery.Req")) {
			
			    // Step three decides which screen follows the login.
			    analyzeUserInfoJson(pridaliaResult.getData());
			
		}

	}
	
	/**
	 *登录成功 查询 个人信息
	 *
	 */
	
	
	public void doRequestUserInfo() {

		// Queries the profile of the stored mobile number with transType "00"; the reply comes
		// back through the UserInfoQuery.Req branch.
		pridaliaApplication.setValue("UserInfoQuery.Req");
		Param pridaliaTransType = new Param("transType", "00");
		pridaliaMobileNO.setValue(QtpayAppData.getInstance(this).getMobileNo());
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaTransType);
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}
			
			@Override
			public void onOtherState() {
				
			}
			
			@Override
			public void onTradeFailed() {
				
			}
			
			@Override
			public void onLoginAnomaly() {
				
			}
		});

	}
	
	
	//登录成功转向瑞宝 请求
	
	public void GetRbCustomerPer() {
		// Adds only the request name. On a trade failure or another state, the page returns
		// RESULT_OK and closes. The user-info query and its screen choice are then skipped, while
		// the data stored in step one stays in place.
		pridaliaApplication.setValue("GetRbCustomerPer.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}
			
			@Override
			public void onOtherState() {
				setResult(RESULT_OK);
				finish();
				
			}
			
			@Override
			public void onTradeFailed() {
				setResult(RESULT_OK);
				finish();
				
			}
			
			@Override
			public void onLoginAnomaly() {
				
			}
		});

	}
	/** 个人信息-个人身份标签查询
	 * @param jsonstring
	 */
	public void analyzeUserInfoJson(String jsonstring)
	{
		try{
			if(jsonstring != null && jsonstring.length() > 0)
			{
		  
				JSONObject jsonObj = new JSONObject(jsonstring);
				
				JSONObject res = jsonObj.getJSONObject("result");
				// Only resultCode "0000" continues; any other code leaves the page open with
				// nothing changed. A missing "result" or "resultBean" throws JSONException, which
				// is only printed.
				if("0000".equals(res.getString("resultCode")))
				{
					JSONObject userinfo = jsonObj.getJSONObject("resultBean");
					String vip = JsonUtils.getValueFromJSONObject(userinfo, "vipLevelDescription");
					String vipLev =  JsonUtils.getValueFromJSONObject(userinfo, "vipLevel");
					String Checkrange = JsonUtils.getValueFromJSONObject(userinfo, "checkrange");
					QtpayAppData.getInstance(getApplicationContext()).setVipDesc(vip);
					QtpayAppData.getInstance(getApplicationContext()).setVipLevel(vipLev);
					QtpayAppData.getInstance(LoginPage.this).setCheckrange(Checkrange);
					
					// A pay-password flag of "0" sends the user to SetPaymentPassworld first.
					// Otherwise, a LoginFlag of "ResetGesturePassword" opens GesturePassword, any
					// other LoginFlag returns RESULT_OK to the caller, and no LoginFlag opens
					// Scene_Main with loginState "LoginSuccess".
					if (QtpayAppData.getInstance(LoginPage.this)
							.getPayPassFlag().equals("0")) {
						Intent intent = new Intent();
						intent.setClass(LoginPage.this,
								SetPaymentPassworld.class);
						startActivity(intent);
						finish();
					} else {
						if (getIntent().getExtras() != null
								&& getIntent().getExtras().getString("LoginFlag") != null){
							if (getIntent().getExtras().getString("LoginFlag").equals("ResetGesturePassword")){
								Intent intent = new Intent();
								intent.setClass(LoginPage.this,
										GesturePassword.class);
								startActivity(intent);
								finish();
							}else{
								//通知其它页面登录成功
								setResult(RESULT_OK);
								finish();
							}	
						}
						else{
							Intent intent = new Intent(LoginPage.this,
									Scene_Main.class);
							intent.putExtra("loginState", "LoginSuccess");
							startActivity(intent);
							// Scene_Main is already started when CLOSE_SCENE_MAIN is set as the
							// result for the caller.
							setResult(PridaliaAppConfig.CLOSE_SCENE_MAIN);
							finish();
						}
					}
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void parseRuibaoJson(String jsonstring){
        
        try {
            if(jsonstring != null && jsonstring.length() > 0){
                JSONObject jsonObj = new JSONObject(jsonstring);
                
                if(jsonObj.has("resultBean")){
                	
                	JSONObject resultBean = jsonObj.getJSONObject("resultBean");
                	if(resultBean != null){
                		// Reset to false first, so a reply without "flag", or with any flag other
                		// than "0" (compared ignoring case), leaves the user marked as not a
                		// Ruibao user. The raw flag is stored as it is, and a reply without
                		// resultBean changes nothing.
                		QtpayAppData.getInstance(this).setRuibaoUser(false);
                		if(resultBean.has("flag")){
                			String flag = resultBean.getString("flag");
                			QtpayAppData.getInstance(
                    				getApplicationContext()).setRuibaoflag(flag);
                			if(flag != null && flag.equalsIgnoreCase("0")){
                				QtpayAppData.getInstance(this).setRuibaoUser(true);
                			}
                		}
                		
                	}
                }
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        
    }
	@Override
	public void onBackPressed() {

		// backToRootScene comes from BaseActivity; when it is true, back starts another screen and
		// this page is not finished.
		if (backToRootScene) {
			gobackToRootScene();
		} else {
			super.onBackPressed();
		}

	}

	/*
	 * 返回到主页
	 */
	public void gobackToRootScene() {
		
		// Uses the same pay-password check as after login: flag "0" leads to setting a payment
		// password, and anything else leads to Scene_Main.
		if (QtpayAppData.getInstance(LoginPage.this).getPayPassFlag()
				.equals("0")) {
			Intent intent = new Intent();
			intent.setClass(LoginPage.this, SetPaymentPassworld.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(LoginPage.this, Scene_Main.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.bt_login:

			// The login request is sent only after checkInput passes, so an invalid form sends
			// nothing.
			if (checkInput()) {
				doLogin();
			}

			break;
		case R.id.lp_iv_clear:
			et_passworld.setText("");
			break;
		case R.id.lp_iv_close:
			// Closing leads to Login2 rather than just finishing this page.
			intent.setClass(LoginPage.this, Login2.class);
			startActivity(intent);
			finish();
			break;
		case R.id.lp_iv_remenber:
			//保存用户名点击事件
			changeListVisibility();
			break;
		case R.id.lp_iv_see:
			// When is_see is true the password is currently visible, so this branch masks it
			// again; both branches flip is_see and swap the eye icon.
			if (is_see) {
				// 密码不可见输入
				et_passworld
						.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				iv_show.setBackgroundResource(R.drawable.see_un);
				is_see = !is_see;
			} else {
				// 密码可见输入
				et_passworld.setInputType(0X00000091);
				et_passworld.setPressed(false);
				iv_show.setBackgroundResource(R.drawable.see);
				is_see = !is_see;
			}
			break;

		case R.id.lp_tv_forgetpasswod:
			intent.setClass(LoginPage.this, FindThePassword.class);
			intent.putExtra("isWhat", "Login");
			startActivity(intent);
			break;
		case R.id.lp_tv_phone_reg:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	/** 设置监听 **/
	public void checkPassworldIsNull() {
		// The clear icon is shown only while the password field has text.
		et_passworld.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					iv_clear.setVisibility(View.GONE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing in the username field while the drop-down is open closes it and resets
				// the arrow icon.
				if(s.length()>0&&show)
				{
					show=false;
					iv_showUser.setImageResource(R.drawable.account_pulldown);
					linear_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
				
			}
		});

	}
	
/**
 *点击用户列表框隐藏显示
 * 
 */
	
public void changeListVisibility()
{
	// Opens only when the list is closed and at least one number is remembered; every other call,
	// including a tap with an empty list, closes it. A new adapter is made on each opening, so it
	// shows the current userList.
	if(!show&&userList.size()>0)
	{
		show=true;
		iv_showUser.setImageResource(R.drawable.account_pulldown1);
		linear_list.setVisibility(View.VISIBLE);
		userlistAdapter=new UserListAdapter();
		lv_remenber.setAdapter(userlistAdapter);
		lv_remenber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// setText fires the username watcher while show is still true, which already
				// closes the list; the next three lines repeat that.
				et_user.setText(userList.get(position));
				show=false;
				iv_showUser.setImageResource(R.drawable.account_pulldown);
				linear_list.setVisibility(View.GONE);
			}
		});
		
	}else
	{
		show=false;
		iv_showUser.setImageResource(R.drawable.account_pulldown);
		linear_list.setVisibility(View.GONE);
	}
}

/**
 *初始化用户数据
 * 
 */
private void initUserList(){
	ObjectInputStream inStream=null;
	InputStream is=null;
	try{
		// A missing or unreadable account.obj, or any other failure while reading, is caught and
		// leaves userList as the empty list it started as.
		is=openFileInput("account.obj");
		inStream=new ObjectInputStream(is);
		if(inStream!=null){
			userList=(ArrayList<String>)inStream.readObject();
		}
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		// Closing the object stream also closes the file stream beneath it, so the file stream is
		// closed on its own only when the object stream was never created.
		if(inStream!=null){
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(is!=null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
/**
 * 保存历史账号
 * 
 * **/
@Override
protected void onDestroy(){
	super.onDestroy();
	// History is saved only when the form was built; on the gesture path et_user is null and
	// nothing is written.
	if(et_user==null||et_user.getText()==null)return;
	String phone=et_user.getText().toString();
	if(phone!=null&&phone.length()>0){
		// Removing before adding moves a repeated number to the end instead of duplicating it, and
		// dropping index 0 keeps at most five entries. For example, [a,b,c,d,e] plus c gives
		// [a,b,d,e,c] with nothing dropped, and plus f gives six entries, so a is removed.
		userList.remove(phone);
		userList.add(phone);
		if(userList!=null&&userList.size()>5){
			userList.remove(0);
		}
		ObjectOutputStream outStream=null;
		try {
			// MODE_PRIVATE rewrites the file with the whole list each time; a failed write is not
			// reported.
			FileOutputStream out=openFileOutput("account.obj",MODE_PRIVATE);
			outStream=new ObjectOutputStream(out);
			outStream.writeObject(userList);
		} catch (Exception e) {
			// 保存失败时不记录历史账号
		}finally{
			if(outStream!=null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
/**
 * 返回到登录2页面
 * 
 * ***/
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = false;
    	// The back key opens Login2, closes this page and returns false; other keys go to the
    	// default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    result=false;
    Intent intent = new Intent();
    intent.setClass(LoginPage.this, Login2.class);
    startActivity(intent);
    finish();
}
	 else
	 {
		 result = super.onKeyDown(keyCode, event);
	 }
    return result;
}

/**
 * An inner class, so it reads userList, show and the activity's views directly.
 */
class UserListAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view=LayoutInflater.from(LoginPage.this).inflate(R.layout.login_userlist_item, null);
		TextView tv=(TextView)view.findViewById(R.id.zhanghao);
		ImageView ivdel=(ImageView)view.findViewById(R.id.ivdel);
		tv.setText(userList.get(position));
		ivdel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the number from userList only; the file keeps it until onDestroy writes
				// the list again. When the last number goes, the drop-down closes and the arrow
				// changes to img_login_listoff.
				userList.remove(position);
				userlistAdapter.notifyDataSetChanged();
				if(userList.size()==0){
					show=false;
					iv_showUser.setImageResource(R.drawable.img_login_listoff);
					linear_list.setVisibility(View.GONE);	
				}
			}
		});
		
		return view;
	}
}


}
