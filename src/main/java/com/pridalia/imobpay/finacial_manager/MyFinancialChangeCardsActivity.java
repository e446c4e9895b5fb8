/*
 * Runs a screen for swapping the bank card tied to a financing account: the user types a new card
 * number, picks a head bank and branch through other activities, picks a province and city from a
 * bundled JSON list, and attaches three photos. Flags record each requirement, and changgeState
 * recomputes them to enable or grey out the confirm button. Each photo goes through camera or
 * gallery, then a crop, then showPicFromCamera, which caches a scaled copy and stores its path
 * under a per-slot preference key; onResume reloads the photos from those keys. Submitting starts
 * a background thread that encodes the bitmaps, fills the request parameters and calls doRequest,
 * posting messages to myhandler so the loading dialog and success screen are handled on the UI
 * thread.
 */
package com.pridalia.imobpay.finacial_manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.adapter.CityInfoAdapter;
import com.pridalia.imobpay.adapter.ProvinceInfoAdapter;
import com.pridalia.imobpay.bean.CityInfo;
import com.pridalia.imobpay.bean.ProvinceInfo;
import com.pridalia.imobpay.dialog.FinancialUploadPhotoDialog;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.UnitTransformUtil;
import com.pridalia.imobpay.usercenter.SelectBank;
import com.pridalia.imobpay.usercenter.SelectSubBranch;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views wired in initView and dispatches them by view id in
 * onClick; the photo menu uses itemsOnClick instead.
 */
public class MyFinancialChangeCardsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout confirmLayout;

	/**
	 * Popup under the card field that repeats the typed number in large text; it is shown, resized
	 * and dismissed by the text and focus listeners.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * One flag per photo slot: the first is iv_notice (slot 1), the second iv_idcard_a (slot 2),
	 * the third iv_idcard_b (slot 3); onResume and showPicFromCamera set them, deleteMyPhoto
	 * clears them.
	 */
	private boolean hasFisrtPic = false;
	private boolean hasSecondPic = false;
	private boolean hasThirdPic = false;

	/**
	 * True when the number without spaces has at least 15 characters; written by the text watcher
	 * and again by checkCardInvalid on submit.
	 */
	private boolean isCardNumRegular = false;

	/**
	 * The selection flags cascade: a new bank clears province, city and branch, a new province
	 * clears city and branch, and a new city clears branch.
	 */
	private boolean isBankselected = false;

	private boolean isProvinceSelected = false;

	private boolean isCitySelected = false;

	private boolean isBranchSelected = false;

	/**
	 * Conjunction of all eight flags, recomputed in changgeState; only it decides whether the
	 * confirm views are clickable.
	 */
	private boolean isok = false;


	/**
	 * Reentrancy toggle for show: the setText inside show fires onTextChanged again, and this flag
	 * makes that nested call just flip back to false instead of reformatting forever.
	 */
	private boolean isRun = false;

	private ImageView iv_notice;

	private ImageView iv_idcard_a;

	private ImageView iv_idcard_b;
	/**
	 * Read again inside the dialog's item and dismiss listeners, so its value at that moment
	 * decides which selections are updated or cleared.
	 */
	private int dialogType = 0; // 控制弹框的属性 1，省份 ，2，城市。
	private TextView bt_next;

	private EditText number_tv;

	private TextView tv_bank;

	private TextView tv_province;

	private TextView tv_city;

	private TextView tv_branch;

	/**
	 * Reused for both the SelectBank and the SelectSubBranch launches in onClick.
	 */
	private Intent intent = null;


	/**
	 * Provinces parsed once in initListData, each carrying its own city list; pPosition indexes
	 * into this list.
	 */
	private ArrayList<ProvinceInfo> allcitys = new ArrayList<ProvinceInfo>();

	/**
	 * imgTempName holds the full path of the latest camera or crop file; the other three hold the
	 * cache paths written for slots 1, 2 and 3.
	 */
	private String imgTempName = "";
	private String imgCardName = "";
	private String imgCardReverseName = "";
	private String imgProfile = "";
	/**
	 * Account number of the card passed in the launching intent, sent as cardNo, while the typed
	 * number is sent as accountNo.
	 */
	private String oldCardNo;
	/**
	 * Response description captured after the request and shown in the failure toast by
	 * isUploadSuccess.
	 */
	private String infos = "";


	// bankjiben
	private String bankId = "";
	/**
	 * Codes of the chosen province and city; both are emptied when a higher-level selection
	 * changes.
	 */
	private String bankProvinceId = "";
	private String bankCityId = "";
	// 用于根据ID显示银行名称
	private BankCardInfo bankCardInfo;

	// 输入字符串
	private String inputStr = "";


	/**
	 * Message codes for myhandler; the upload thread posts START_UPLOADED, BANK_UPLOADED_SUCCESS
	 * and UPLOADED_FINISH.
	 */
	final int START_UPLOADED = 0;
	final int FIRST_UPLOADED_SUCCESS = 1;
	final int SECOND_UPLOADED_SUCCESS = 2;
	final int THRID_UPLOADED_SUCCESS = 3;
	final int BANK_UPLOADED_SUCCESS = 4;
	final int UPLOADED_FINISH = 5;

	/**
	 * Request codes for the camera, gallery and crop activities, routed in onActivityResult.
	 */
	final int TAKE_PHOTO = 11;

	final int PICK_PHOTO = 12;

	final int CROP_PHOTO = 13;

	final int SHOW_PROVINCE = 1;
	final int SHOW_CITY = 2;
	/**
	 * BANK_SELECTED and SUBBRANCH_SELECTED are the request codes used with
	 * SelectBank and SubBranch.
	 */
	final int BANK_SELECTED = 1;

	final int SUBBRANCH_SELECTED = 4;

	/**
	 * Folder on external storage that startPhotoZoom uses for the crop output file.
	 */
	final String financialFilepath = Environment.getExternalStorageDirectory()
			+ File.separator + "imobpay";

	/**
	 * Destination file handed to the crop activity; its path is also saved as "cropPath".
	 */
	private File cropfile;
	private String picPath;

	/**
	 * Created on the main thread as a field, so handleMessage runs there even though messages are
	 * posted from the upload thread; dialogs and activity starts therefore stay on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case START_UPLOADED:
				// A new loading dialog is created for each upload and kept in progressDialog for
				// the later dismiss calls.
				progressDialog = new Dialog_Loading(
						MyFinancialChangeCardsActivity.this);
				progressDialog.show();
				break;
			// Posted from onTradeSuccess, so the loading dialog closes as soon as the request
			// succeeds.
			case BANK_UPLOADED_SUCCESS:
				progressDialog.dismiss();
				break;
			// Posted last by uploadPicsAndBankInfo, after the request has returned, so
			// isUploadSuccess sees the isokflag value set by the callback.
			case UPLOADED_FINISH:
				progressDialog.dismiss();

				if (isUploadSuccess()) {
					Intent intent = new Intent(MyFinancialChangeCardsActivity.this,
							FinancialSupplySucessfulActivty.class);
					startActivityForResult(intent, 8886);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_change_cards_activity);
		getTextWidthAndHeight();
		initPopWindow();
		initView();
		initQtPatParams();
	}

	private void initView() {
		// Without extras bankCardInfo stays null and oldCardNo is never set.
		if (getIntent().getExtras() != null) {
			bankCardInfo = (BankCardInfo) getIntent().getExtras().get(
					"bankCardInfo");
			// Saves the old card number now, because bankCardInfo is later replaced by the objects
			// returned from SelectBank and SelectSubBranch.
			oldCardNo=bankCardInfo.getAccountNo();
		}
		setTitleName(getString(R.string.str_change_cards_title));
		confirmLayout = (LinearLayout) findViewById(R.id.confirm_changecards_layout);
		confirmLayout.setOnClickListener(this);
		findViewById(R.id.layout_branch).setOnClickListener(this);
		findViewById(R.id.layout_bank).setOnClickListener(this);
		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.iv_next1).setOnClickListener(this);
		findViewById(R.id.iv_next2).setOnClickListener(this);
		findViewById(R.id.iv_next3).setOnClickListener(this);
		findViewById(R.id.iv_next4).setOnClickListener(this);
		iv_notice = (ImageView) findViewById(R.id.iv_notice);
		iv_notice.setOnClickListener(this);
		iv_idcard_a = (ImageView) findViewById(R.id.iv_face1);
		iv_idcard_a.setOnClickListener(this);
		iv_idcard_b = (ImageView) findViewById(R.id.iv_face2);
		iv_idcard_b.setOnClickListener(this);
		bt_next = (TextView) findViewById(R.id.confirm_changecards_tv);
		bt_next.setOnClickListener(this);
		number_tv = (EditText) findViewById(R.id.card_number);
		// onTextChanged reformats the digits via show; afterTextChanged then updates the length
		// flag and the button state.
		number_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0)
					show(s);
				else
					mPopupWindow.dismiss();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().length() > 0) {
					mPopupWindow.showAsDropDown(number_tv);
					String ss = s.toString().replace(" ", "");
					// Example: "6222 0212 3456 789" becomes "622202123456789", 15 characters, so
					// the flag turns true; 14 digits leave it false.
					if (ss.length() >= 15) {
						isCardNumRegular = true;
					} else {
						isCardNumRegular = false;
					}
				} else {
					mPopupWindow.dismiss();
				}
				changgeState();
			}
		});
		number_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (number_tv.getText().toString().length() > 0) {
						mPopupWindow.showAsDropDown(number_tv);
					}
				} else {
					mPopupWindow.dismiss();
				}
			}
		});
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bank.setOnClickListener(this);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_province.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_branch = (TextView) findViewById(R.id.tv_branch);
		tv_branch.setOnClickListener(this);
		// Starts the city list at the first province until the user picks one.
		pPosition = 0;
		initListData();
		changgeState();
		// 获取截图尺寸
		menuUploadWindow = new FinancialUploadPhotoDialog(this, itemsOnClick);
		// Half the screen width minus 60dp, with height at 65 percent. Example: 1080 px wide at
		// density 3 gives (1080 - 180) / 2 = 450 and 450 * 65 / 100 = 292; these set the crop
		// aspect ratio and half the crop output size.
		picwidth = (PhoneinfoUtils.getWindowsWidth(this) - UnitTransformUtil
				.dip2px(this, 60)) / 2;
		picheight = picwidth * 65 / 100;
	}

	/**
	 * Rewrites the text as groups of four digits separated by spaces. Example: "6222021234" gives
	 * "6222 " at index 0 and "0212 " at index 4, then stops because 12 is not below 10, and
	 * appends "34" for "6222 0212 34". A final full group gets no trailing space, so "12345678"
	 * becomes "1234 5678".
	 */
	private void show(CharSequence s) {
		if (s != null && s.length() > 0) {
			if (!isRun) {
				isRun = true;
				inputStr = "";
				String newStr = s.toString().replace(" ", "");
				int index = 0;
				for (index = 0; index + 4 < newStr.length(); index += 4) {
					inputStr += newStr.substring(index, index + 4) + " ";
				}
				inputStr += newStr.substring(index, newStr.length());
				// This setText fires the watcher again; isRun makes that nested pass a no-op.
				number_tv.setText(inputStr);
				tishi.setText(inputStr);
				// Puts the cursor at the end because setText would otherwise reset it.
				number_tv.setSelection(inputStr.length());
				resetPopWindow();

			} else {
				isRun = false;
			}
		}
	}

	/**
	 * popupwindow 文本长度改变时重设PopupWindow大小
	 ***/
	public void resetPopWindow() {
		// When the formatted text has more characters than fit on one popup line, the popup gets
		// the taller height; otherwise it returns to the height set in initPopWindow.
		if (inputStr.length() > maxPopTextNum)
			popHight = UnitTransformUtil.sp2px(this, 95)
					+ UnitTransformUtil.dip2px(this, 25);
		else
			popHight = UnitTransformUtil.sp2px(this, 45)
					+ UnitTransformUtil.dip2px(this, 30);
		mPopupWindow.update(popWidth, popHight);
		LOG.showLog("(inputStr.length()) =" + inputStr.length());
	}

	/** 获取单个字符的宽高 **/
	public void getTextWidthAndHeight() {
		// Measures the glyph "9" at 40sp; its width becomes textwidth, from which initPopWindow
		// derives how many characters fit across the popup.
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.setTextSize(UnitTransformUtil.sp2px(this, 40));
		pFont.getTextBounds("9", 0, 1, rect);
		textwidth = rect.width();
		textheight = rect.height();
		LOG.showLog("textwidth:" + rect.width() + " " + "textheight: "
				+ rect.height());
	}

	TextView tishi;
	int popWidth;
	int popHight;
	int maxPopTextNum;
	int textwidth;
	int textheight;
	View popupWindowview;

	/**
	 * 初始化pop对象
	 */
	@SuppressLint("InflateParams")
	private void initPopWindow() {
		popupWindowview = LayoutInflater.from(this).inflate(
				R.layout.dialog_enlargetext_bottom, null);
		tishi = (TextView) popupWindowview.findViewById(R.id.tishi);
		popWidth = PhoneinfoUtils.getWindowsWidth(this)
				- UnitTransformUtil.dip2px(this, 30);
		popHight = UnitTransformUtil.sp2px(this, 45)
				+ UnitTransformUtil.dip2px(this, 30);
		// Characters per popup line: the popup width minus 6dp, divided by one glyph width, in
		// integer division.
		maxPopTextNum = (popWidth - UnitTransformUtil.dip2px(this, 6))
				/ textwidth;
		mPopupWindow = new PopupWindow(popupWindowview, popWidth, popHight);
		mPopupWindow.update();
		// Any touch on the enlarged text closes the popup; returning false leaves the event
		// unconsumed.
		tishi.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mPopupWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * 上传数据数据检查
	 * 
	 * @return
	 */
	private boolean checkParamIsOK() {
		// Reruns the length check so a short number shows a toast on submit, then requires every
		// selection and all three photos.
		isCardNumRegular = checkCardInvalid();
		return isCardNumRegular && isBankselected && isProvinceSelected
				&& isCitySelected && isBranchSelected && hasFisrtPic
				&& hasSecondPic && hasThirdPic;
	}

	/**
	 * change the state UI of commit bottom.
	 */
	public void changgeState() {
		isok = isCardNumRegular && isBankselected && isProvinceSelected && isCitySelected && isBranchSelected && hasFisrtPic &&
				hasSecondPic && hasThirdPic;
		 // Put back the placeholder prompt for each level that is no longer selected, for example
		 // after a cascade reset.
		 if (!isBankselected)
			tv_bank.setText(getResources()
					.getString(com.example.payresources.R.string.select_bank));

		 if (!isProvinceSelected)
			tv_province.setText(getResources().getString(
					com.example.payresources.R.string.select_province_bank));

		 if (!isCitySelected)
			tv_city.setText(getResources().getString(
					com.example.payresources.R.string.select_bank_city));
		if (!isBranchSelected)
			tv_branch.setText(getResources().getString(
					com.example.payresources.R.string.select_the_account_where_the_branch));

		// Clickability and background follow isok; the confirm click handler still calls
		// checkParamIsOK before it submits.
		if (isok) {
			confirmLayout.setClickable(true);
			bt_next.setClickable(true);
			confirmLayout.setBackgroundResource(R.drawable.bt_change_card);
		} else {
			confirmLayout.setClickable(false);
			bt_next.setClickable(false);
			confirmLayout.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_gray);
		}
	}

	// //// 网络请求部分
	Param pridaliaCardIds;
	Param pridaliaTradeCode;
	Param pridaliaPic;
	Param pridaliaPidImg;
	Param pridaliaPidAntiImg;

	@Override
	public void initQtPatParams() {
		// Sets isNeedThread to false and creates the application parameter and the three image
		// parameters; the images get their values only in uploadPicsAndBankInfo.
		super.initQtPatParams();
		isNeedThread = false;
		pridaliaApplication = new Param("application", "UserIdentityPicUpload2.Req");
		pridaliaPidImg = new Param("pidImg");
		pridaliaPidAntiImg = new Param("pidAntiImg");
		pridaliaPic = new Param("pic");
	}

	Param pridaliaUserName;
	Param pridaliaBankId;
	Param pridaliaBindType;
	Param pridaliaCardNo;
	Param pridaliaAccountNo;

	Param pridaliaCityid;
	Param pridaliaCertPid;

	/**
	 * convinced bank parameters
	 */
	public void initBankBundleParams() {

		// Each parameter object is created once and kept, so a second submit only overwrites its
		// value.
		if (pridaliaTradeCode == null) {
			pridaliaTradeCode = new Param("tradeCode",
					PridaliaAppConfig.MY_FINANCIAL_BIND_CARD_TRADECODE);
		}
		if (pridaliaUserName == null) {
			pridaliaUserName = new Param("userName");
		}
		// Real name and cert id come from the shared app data, with an empty string sent when they
		// are null.
		String str = QtpayAppData.getInstance(getApplicationContext())
				.getRealName();
		if (str == null) {
			pridaliaUserName.setValue("");
		} else {
			pridaliaUserName.setValue(str);
		}
		if (pridaliaBankId == null) {
			pridaliaBankId = new Param("bankId");
		}

		// The bankId parameter carries the branch bank id from bankCardInfo, while cardIdx below
		// carries its bank id; bankCardInfo here is whatever SelectBank or SelectSubBranch
		// returned last.
		str = bankCardInfo.getBranchBankId().toString();
		if (str == null) {
			pridaliaBankId.setValue("");
		} else {
			pridaliaBankId.setValue(str);
		}
		if (pridaliaBindType == null) {
			pridaliaBindType = new Param("bindType", "L");
		}
		if (pridaliaCardNo == null) {
			pridaliaCardNo = new Param("cardNo");
		}
		str = oldCardNo;
		if (str == null) {
			pridaliaCardNo.setValue("");
		} else {
			pridaliaCardNo.setValue(str);
		}
		if (pridaliaAccountNo == null) {
			pridaliaAccountNo = new Param("accountNo");
		}
		// The new card number is sent without the display spaces.
		str = number_tv.getText().toString().replace(" ", "");
		if (str == null) {
			pridaliaAccountNo.setValue("");
		} else {
			pridaliaAccountNo.setValue(str);
		}
		if (pridaliaCardIds == null) {
			pridaliaCardIds = new Param("cardIdx");
		}

		str = bankCardInfo.getBankId().toString();
		if (str == null) {
			pridaliaCardIds.setValue("");
		} else {
			pridaliaCardIds.setValue(str);
		}
		if (pridaliaCityid == null) {
			pridaliaCityid = new Param("cityid");
		}

		str = bankCityId;
		if (str == null) {
			pridaliaCityid.setValue("");
		} else {
			pridaliaCityid.setValue(str);
		}
		if (pridaliaCertPid == null) {
			pridaliaCertPid = new Param("certPid");
		}

		str = QtpayAppData.getInstance(getApplicationContext()).getCertPid();
		if (str == null) {
			pridaliaCertPid.setValue("");
		} else {
			pridaliaCertPid.setValue(str);
		}
		// Runs on the upload thread, so the request is built and sent off the UI thread.
		getBankbundleParams();
	}

	public void getBankbundleParams() {
		// Replaces the application name set in initQtPatParams before the attribute is queued.
		pridaliaApplication.setValue("UplodFinancingPic.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaTradeCode);
		pridaliaParameterList.add(pridaliaUserName);
		pridaliaParameterList.add(pridaliaBankId);
		pridaliaParameterList.add(pridaliaBindType);
		pridaliaParameterList.add(pridaliaCardNo);
		pridaliaParameterList.add(pridaliaAccountNo);
		pridaliaParameterList.add(pridaliaCardIds);
		pridaliaParameterList.add(pridaliaCityid);
		pridaliaParameterList.add(pridaliaCertPid);

		// Image parameters are queued last, with the values set from the three bitmaps before this
		// call.
		pridaliaParameterList.add(pridaliaPic);
		pridaliaParameterList.add(pridaliaPidAntiImg);
		pridaliaParameterList.add(pridaliaPidImg);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// Also sets isokflag, which isUploadSuccess reads when UPLOADED_FINISH arrives.
				myhandler.sendEmptyMessage(BANK_UPLOADED_SUCCESS);
				isokflag = true;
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
		// Read right after doRequest returns, then cleared so a later attempt cannot show this
		// response description again.
		if (pridaliaResult != null) {
			infos = pridaliaResult.getRespDesc();
			pridaliaResult = null;
		}
	}

	/** 获取城市原始json数据 **/
	public String getRawCitys() {
		// Reads the raw cities resource line by line and joins the lines without separators, which
		// the JSON parser accepts; on a read error it returns whatever was read before the
		// failure.
		InputStream in = getResources().openRawResource(R.raw.cities);// openRawResource(id)打开raw文件夹下的文件，并返回流文件

		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();

	}

	/**
	 * 获取城市列表
	 */
	public void initListData() {
		// Expects an object whose "resultBean" array holds provinces with provinceCode,
		// provinceName and a "citys" array of cityCode and cityName. A parse error stops the loop,
		// and provinces added before the bad entry stay in allcitys.
		String jsonString = getRawCitys().toString();
		try {
			JSONArray citysArray = new JSONObject(jsonString)
					.getJSONArray("resultBean");
			for (int i = 0; i < citysArray.length(); i++) {
				ProvinceInfo provinceinfo = new ProvinceInfo();
				JSONObject province = citysArray.getJSONObject(i);
				JSONArray citys = province.getJSONArray("citys");
				ArrayList<CityInfo> cityslist = new ArrayList<CityInfo>();
				for (int j = 0; j < citys.length(); j++) {
					JSONObject cityjson = citys.getJSONObject(j);
					CityInfo city = new CityInfo(cityjson.getString("cityCode"),
							cityjson.getString("cityName"));
					cityslist.add(city);
				}
				provinceinfo.setProvinceCode(province.getString("provinceCode"));
				provinceinfo.setProvinceName(province.getString("provinceName"));
				provinceinfo.setCityslist(cityslist);
				allcitys.add(provinceinfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private int pPosition = 0; // 用于记录被选中省份的值

	/**
	 * 城市选择和省份选择 dialog
	 */
	public void createDialog() {
		// Builds a list dialog whose content depends on dialogType; in city mode it lists the
		// cities of the province at pPosition.
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(com.example.payresources.R.color.white));
		final Dialog dialog = new Dialog(this);
		if (dialogType == SHOW_PROVINCE) {
			dialog.setTitle(getResources().getString(
					com.example.payresources.R.string.please_select_a_provinces));
			ProvinceInfoAdapter pAdapter = new ProvinceInfoAdapter(this, allcitys);
			lv.setAdapter(pAdapter);
		} else if (dialogType == SHOW_CITY) {
			dialog.setTitle(getResources().getString(
					com.example.payresources.R.string.please_select_a_city));
			CityInfoAdapter cAdapter = new CityInfoAdapter(this, allcitys.get(pPosition)
					.getCityslist());
			lv.setAdapter(cAdapter);
		}
		// With cancel disabled, only an item click closes the dialog.
		dialog.setCancelable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				/*
				 * 选择完省份后，给城市一个默认值，如果省份下面没有城市，则清空城市显示
				 */
				if (dialogType == SHOW_PROVINCE) {
					// Picking a province shows its first city as a default, but bankCityId and
					// isCitySelected are cleared again a few steps later, so a city counts only
					// after a pick in the city dialog that opens next.
					pPosition = position;
					bankProvinceId = allcitys.get(pPosition).getProvinceCode();
					tv_province.setText(allcitys.get(pPosition)
							.getProvinceName());
					// A province without cities blanks the city text; the city dialog that follows
					// then has an empty list.
					if (allcitys.get(pPosition).getCityslist().size() < 1) {
						tv_city.setText("");
					} else {
						tv_city.setText(allcitys.get(pPosition).getCityslist()
								.get(0).getCityName());
						bankCityId = allcitys.get(pPosition).getCityslist()
								.get(0).getCityCode();
					}
					dialog.dismiss();
					// Switched before the nested createDialog, which reads it to build the city
					// list.
					dialogType = SHOW_CITY;
					isProvinceSelected = true;
					isCitySelected = false;
					isBranchSelected = false;
					bankCityId = "";
					createDialog();
				} else if (dialogType == SHOW_CITY) {
					// Stores the chosen city code and name and clears the branch, since a branch
					// belongs to a city.
					bankCityId = allcitys.get(pPosition).getCityslist()
							.get(position).getCityCode();
					tv_city.setText(allcitys.get(pPosition).getCityslist()
							.get(position).getCityName());
					isCitySelected = true;
					isBranchSelected=false;
				}
				// Closes the dialog and refreshes the placeholders and the button.
				dialog.dismiss();
				changgeState();
			}
		});
		dialog.setContentView(lv);
		// Resets the levels below the current one based on dialogType as it is when the listener
		// runs.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialogType == SHOW_PROVINCE) {
					isCitySelected = false;
					isBranchSelected = false;
					bankCityId = "";
				} else if (dialogType == SHOW_CITY) {
					isBranchSelected = false;
				}
			}

		});

		dialog.show();
	}

	private FinancialUploadPhotoDialog menuUploadWindow;

	/**
	 * 银行卡号的检查
	 * 
	 * @return
	 */
	private boolean checkCardInvalid() {
		// Returns false and shows a toast when fewer than 15 digits remain after removing spaces.
		boolean ischeck = true;
		String cardid = number_tv.getText().toString().replace(" ", "");
		if (cardid.length() < 15) {
			LOG.showToast(this,
					getResources().getString(com.example.payresources.R.string.card_digit_error));
			ischeck = false;
		}
		return ischeck;
	}

	/**
	 * 确保提交参数ok
	 * 
	 * @return
	 */
	public boolean isParamsOK() {
		// Gate before opening SelectSubBranch. The bank needs both its flag and a non-empty id,
		// while the province and city checks fail only when the flag is false and the code is
		// empty; for example a chosen province with no city leaves bankCityId empty, so the city
		// toast appears.
		boolean b = false;

		if (!isBankselected || bankId.length() == 0) {

			LOG.showToast(
					this,
					getResources().getString(com.example.payresources.R.string.please_select_head_bank));
		} else if (!isProvinceSelected && bankProvinceId.length() == 0) {
			LOG.showToast(this, getResources().getString(
					com.example.payresources.R.string.please_select_province_bank));

		} else if (!isCitySelected && bankCityId.length() == 0) {
			LOG.showToast(this,
					getResources().getString(com.example.payresources.R.string.please_select_bank_city));
		} else {
			b = true;
		}
		return b;
	}

	private boolean isokflag = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case BANK_SELECTED:// 返回银行
				// A new head bank replaces bankCardInfo and invalidates the province, city and
				// branch chosen for the old bank.
				bankCardInfo = (BankCardInfo) data.getExtras().get(
						"bankCardInfo");
				bankId = bankCardInfo.getBankId();
				tv_bank.setText(bankCardInfo.getBankName());
				isBankselected = true;
				isProvinceSelected = false;
				isCitySelected = false;
				isBranchSelected = false;
				bankProvinceId = "";
				bankCityId = "";
				changgeState();

				break;
			case SUBBRANCH_SELECTED:// 返回支行
				// The returned object replaces bankCardInfo, so its branch bank id is what
				// initBankBundleParams sends.
				isBranchSelected = true;
				bankCardInfo = (BankCardInfo) data.getExtras().get(
						"bankCardInfo");
				tv_branch.setText(bankCardInfo.getBranchBankName());
				changgeState();
				break;

			case TAKE_PHOTO:// 拍照
				if (resultCode == RESULT_OK)
					showPicFromCamera(null);
				break;
			case PICK_PHOTO:// 相册
				if (data != null) {
					Uri mImageCaptureUri = data.getData();
					if (mImageCaptureUri.toString().subSequence(0, 7)
							.equals("content")) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = getContentResolver().query(
								mImageCaptureUri, proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);
						actualimagecursor.close();
						System.out.println("处理之后" + img_path);
						PreferenceUtil.getInstance(this).saveString("tempPath",
								img_path);
					} else {
						System.out.println("相册返回"
								+ mImageCaptureUri.toString().substring(7));
						PreferenceUtil.getInstance(this).saveString("tempPath",
								mImageCaptureUri.toString().substring(7));
					}
					// The crop always starts from the picked URI; the saved "tempPath" is not used
					// by this method.
					startPhotoZoom(data.getData());
				}
				break;
			case CROP_PHOTO:// 裁剪
				LOG.showLog(
						"jics  crop",
						QtpayAppData.getInstance(this).getMobileNo()
								+ QtpayAppData.getInstance(this).getPhone());
				if (resultCode == RESULT_OK) {
					// Reads the crop destination that startPhotoZoom saved before launching the
					// crop.
					String filepath = PreferenceUtil.getInstance(this)
							.getString("cropPath", "");
					showPicFromCamera(filepath);
				}
				break;
			default:
				break;
			}
		}

	}

	/** 裁剪图片方法实现 **/
	public void startPhotoZoom(Uri uri) {

		// Launches the crop activity with aspect picwidth:picheight and an output twice that size;
		// with 450 by 292 the output is 900 by 584.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", picwidth);
		intent.putExtra("aspectY", picheight);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", picwidth * 2);
		intent.putExtra("outputY", picheight * 2);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("noFaceDetection", true);
		// Reuses the camera temp name when takePic saved one, otherwise builds a timestamped name;
		// either way it starts with "/" and is placed under financialFilepath.
		picPath = PreferenceUtil.getInstance(getApplicationContext())
				.getString("temp_financial_image_name", "");
		if (TextUtils.isEmpty(picPath))
			picPath = "/temp_" + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".jpg";
		picPath = financialFilepath + picPath;

		// Inserts "crop" before the extension, so "/temp_X.jpg" gives "temp_Xcrop.jpg" in that
		// folder.
		if (picPath.endsWith(".png")) {
			cropfile = new File(picPath.toString().replace(".png", "crop.png"));
		} else {
			cropfile = new File(picPath.toString().replace(".jpg", "crop.jpg"));
		}
		// The path is stored in preferences so the CROP_PHOTO branch can find the file when the
		// result returns.
		PreferenceUtil.getInstance(this).saveString("cropPath",
				cropfile.getAbsolutePath());
		intent.putExtra("output", Uri.fromFile(cropfile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CROP_PHOTO);

	}

	/** 图库选取图片 **/
	public void selectPic() {

		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(getImage, PICK_PHOTO);
		LOG.showLog("调用相册", "请求码 2");

	}

	/** 删除照片 **/
	private void deleteMyPhoto() {
		// Clears the slot's preference key so onResume will not restore the photo, then resets its
		// flag and placeholder.
		if (selectiv == 1) {
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_notice_image_name", "");
			hasFisrtPic = false;
			iv_notice.setImageResource(R.drawable.finacial_notice_book);
		} else if (selectiv == 2) {
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img1", "");
			hasSecondPic = false;
			iv_idcard_a.setImageResource(R.drawable.financial_face1);
		} else if (selectiv == 3) {
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img2", "");
			hasThirdPic = false;
			iv_idcard_b.setImageResource(R.drawable.financial_face2);
		}
		changgeState();

	}

	/**
	 * 通过判断当前上传的照片，设置不同的显示
	 * 
	 * @param view
	 */
	private void showCameraDialog(View view) {
		// Saves the slot so showPicFromCamera can read it back when the camera or crop result
		// returns.
		PreferenceUtil.getInstance(this).saveInt("financial_selectiv",
				selectiv);
		if (selectiv == 1) {
			String str = PreferenceUtil.getInstance(getApplicationContext())
					.getString("temp_notice_image_name", "");

		} else if (selectiv == 2) {
			String str = PreferenceUtil.getInstance(getApplicationContext())
					.getString("face_identity_img1", "");

		} else if (selectiv == 3) {
			String str = PreferenceUtil.getInstance(getApplicationContext())
					.getString("face_identity_img2", "");

		}
		// 显示窗口
		menuUploadWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private int picwidth;
	private int picheight;
	private int selectiv;

	/**
	 * 确认变更银行卡
	 */
	private void changeCardsInfo() {
		doUploadPicsAndBankInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// layout_branch, tv_province and iv_next2 all open the province dialog.
		case R.id.layout_branch:// 开户行省份
		case R.id.tv_province:
		case R.id.iv_next2:
			dialogType = SHOW_PROVINCE;
			createDialog();
			break;
		case R.id.tv_city:
		case R.id.iv_next3:// 开户行城市
			// The city dialog needs a chosen province, because it lists the cities of pPosition.
			if (isProvinceSelected) {
				dialogType = SHOW_CITY;
				createDialog();
			} else {
				LOG.showToast(this, getResources()
						.getString(com.example.payresources.R.string.please_select_province_bank));
			}
			break;
		case com.example.payresources.R.id.iv_left:
			finish();
			break;
		case R.id.layout_bank: // 开户行
		case R.id.tv_bank:
		case R.id.iv_next1:
			intent = new Intent(MyFinancialChangeCardsActivity.this,
					SelectBank.class);
			intent.putExtra("bankCardInfo", bankCardInfo);
			intent.putExtra("fromtype", 1);
			startActivityForResult(intent, BANK_SELECTED);

			break;
		case R.id.tv_branch:
		case R.id.iv_next4:// 开户支行
			// Before launching SelectSubBranch the chosen bank, province and city are copied into
			// bankCardInfo, which is passed as the extra.
			if (isParamsOK()) {
				intent = new Intent(MyFinancialChangeCardsActivity.this,
						SelectSubBranch.class);
				bankCardInfo.setBankId(bankId);
				bankCardInfo.setBankProvinceId(bankProvinceId);
				bankCardInfo.setBankCityId(bankCityId);
				intent.putExtra("bankCardInfo", bankCardInfo);
				intent.putExtra("fromtype", 1);
				startActivityForResult(intent, SUBBRANCH_SELECTED);
			}
			break;
		case R.id.iv_notice:
			// selectiv records which of the three photo slots the menu actions apply to.
			selectiv = 1;
			showCameraDialog(view);
			break;
		case R.id.iv_face1:
			selectiv = 2;
			showCameraDialog(view);
			break;
		case R.id.iv_face2:
			selectiv = 3;
			showCameraDialog(view);
			break;
		case R.id.confirm_changecards_layout:
		case R.id.confirm_changecards_tv:
			// checkParamIsOK shows the card-length toast when needed; the other failures just
			// return false.
			if (checkParamIsOK()) {
				changeCardsInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检测APP是否处于登录状态，是否上传了三张图片
	 */
	public void doUploadPicsAndBankInfo() {
		// Requires login, then clears the four photo preference keys before uploading, so the
		// photos are no longer restored from them once the submit starts.
		if (QtpayAppData.getInstance(this).isLogin()) {
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_financial_image_name", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_notice_image_name", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img1", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img2", "");
			// The flags still reflect the photos in memory; the upload runs on a new thread and
			// reports back through myhandler.
			if (hasFisrtPic && hasSecondPic && hasThirdPic) {
				new Thread() {
					public void run() {
						uploadPicsAndBankInfo();
					};
				}.start();
			} else {

				LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_upload_all_pic));
			}
		} else {
			LOG.showToast(getApplicationContext(), getResources()
					.getString(com.example.payresources.R.string.please_login_first));
		}
	}

	private Bitmap myBitmap1;

	private Bitmap myBitmap2;

	private Bitmap myBitmap3;


	/**
	 * 上传银行卡信息
	 */
	public void uploadPicsAndBankInfo() {
		// Shows the loading dialog first, then fills pic, pidImg and pidAntiImg from myBitmap1,
		// myBitmap2 and myBitmap3 in that order, sends the request, and finally posts
		// UPLOADED_FINISH.
		myhandler.sendEmptyMessage(START_UPLOADED);

		BitmapUntils.getContent(myBitmap1);
		pridaliaPic.setValue(BitmapUntils.changeBytesToHexString(BitmapUntils
				.getBitmapByte(myBitmap1)));

		BitmapUntils.getContent(myBitmap2);
		pridaliaPidImg.setValue(BitmapUntils.changeBytesToHexString(BitmapUntils
				.getBitmapByte(myBitmap2)));

		BitmapUntils.getContent(myBitmap3);
		pridaliaPidAntiImg.setValue(BitmapUntils.changeBytesToHexString(BitmapUntils
				.getBitmapByte(myBitmap3)));


		initBankBundleParams();

		myhandler.sendEmptyMessage(UPLOADED_FINISH);
	}

	/**
	 * 根据返回码，判断上传绑定卡信息是否成功
	 * 
	 * @return
	 */
	public boolean isUploadSuccess() {
		// Returns true when isokflag is set; otherwise shows this prefix plus the captured
		// response description as a toast and returns false.
		String msginfo = "上传绑定卡信息失败，失败原因： ";
		boolean b = true;
		if (!isokflag) {
			msginfo += infos + "\r\n";
			LOG.showToast(this, msginfo);
			b = false;
		}
		return b;
	}

	/** 调用相机 **/
	@SuppressLint("SimpleDateFormat")
	public void takePic() {
		// Does nothing when the loader reports no usable external storage.
		if (AsyncImageLoader.avaiableSdcard()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddhhmmss");
			// Stored with a leading "/" so showPicFromCamera can append it to the app's external
			// files folder directly.
			imgTempName = "/temp_" + format2.format(new Date()) + ".jpg";
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_financial_image_name", imgTempName);
			LOG.showLog("imgTempName=" + imgTempName);

			// The camera writes to the app's external files folder under the saved temp name.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getExternalFilesDir(null), imgTempName)));
			intent.putExtra("scale", true);

			startActivityForResult(intent, TAKE_PHOTO);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving with the back key clears the four photo keys, so a later visit starts with no
		// restored photos.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_financial_image_name", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_notice_image_name", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img1", "");
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img2", "");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs after onActivityResult, so a path just written by showPicFromCamera is picked up
		// here. Each non-empty slot key sets that slot's flag and loads its bitmap; a bitmap
		// returned right away is shown at once, otherwise the callback shows it when it arrives.
		super.onResume();
		String profile_img = PreferenceUtil.getInstance(getApplicationContext())
				.getString("temp_notice_image_name", "");
		LOG.showLog("profile_img=" + profile_img);
		if (!TextUtils.isEmpty(profile_img)) {
			hasFisrtPic = true;
			myBitmap1 = AsyncImageLoader.loadDrawable(profile_img,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null
									&& iv_notice != null)
								iv_notice.setImageBitmap(imageDrawable);

						}
					});
			if (myBitmap1 != null)
				iv_notice.setImageBitmap(myBitmap1);
		}
		String identity_img1 = PreferenceUtil.getInstance(getApplicationContext())
				.getString("face_identity_img1", "");
		LOG.showLog("identity_img1=" + identity_img1);
		if (!TextUtils.isEmpty(identity_img1)) {
			hasSecondPic = true;
			myBitmap2 = AsyncImageLoader.loadDrawable(identity_img1,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
                                                String imageUrl) {
							if (imageDrawable != null
									&& iv_idcard_a != null)
								iv_idcard_a.setImageBitmap(imageDrawable);

						}
					});
			if (myBitmap2 != null)
				iv_idcard_a.setImageBitmap(myBitmap2);

		}
		String identity_img2 = PreferenceUtil.getInstance(getApplicationContext())
				.getString("face_identity_img2", "");

		LOG.showLog("identity_img3=" + identity_img2);
		if (!TextUtils.isEmpty(identity_img2)) {
			hasThirdPic = true;
			myBitmap3 = AsyncImageLoader.loadDrawable(identity_img2,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
                                                String imageUrl) {
							if (imageDrawable != null
									&& iv_idcard_b != null)
								iv_idcard_b.setImageBitmap(imageDrawable);

						}
					});

			if (myBitmap3 != null)
				iv_idcard_b.setImageBitmap(myBitmap3);
		}
		changgeState();
	}

	/**
	 * 拍照结束后处理
	 * 
	 * @param filePath
	 */
	public void showPicFromCamera(String filePath) {
		// With no path (camera result) the file is the app's external files folder plus the saved
		// temp name; a crop result passes its own path.
		if (TextUtils.isEmpty(filePath)) {
			imgTempName = getExternalFilesDir(null)
					+ PreferenceUtil.getInstance(getApplicationContext())
							.getString("temp_financial_image_name", "");
		} else {
			imgTempName = filePath;
		}
		// Sample size grows with file size in 100 KB steps, capped at 10. Example: a 768000-byte
		// file gives 768000 / 102400 = 7; a 50 KB file gives 1; a 2 MB file gives 20, capped to
		// 10.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		File dF = new File(imgTempName);
		long len = dF.length();
		LOG.showLog("len = " + Long.toString(len));
		if (len > 100 * 1024) {
			int sample = (int) (len / (100 * 1024));
			options.inSampleSize = (sample > 10) ? 10 : sample;
			LOG.showLog("sample = " + Integer.toString(sample));
		} else
			options.inSampleSize = 1;
		LOG.showLog("sample=" + Integer.toString(options.inSampleSize));

		LOG.showLog("imgTempName=" + imgTempName);

		// Slot saved by showCameraDialog, defaulting to 1 if none was stored.
		selectiv = PreferenceUtil.getInstance(getApplicationContext()).getInt(
				"financial_selectiv", 1);
		// Clears the loader's cache so a later onResume reloads the new file instead of an older
		// bitmap.
		AsyncImageLoader.clearImageMap();
		switch (selectiv) {
		case 1:
			hasFisrtPic = true;
			// The view is detached from the old bitmap before that bitmap is recycled.
			iv_notice.setImageBitmap(null);
			if (myBitmap1 != null) {
				if (!myBitmap1.isRecycled()) {
					myBitmap1.recycle();
				}
			}
			myBitmap1 = null;
			System.gc();
			imgCardName = imgTempName;
			myBitmap1 = BitmapFactory.decodeFile(imgCardName, options);

			// The cache name is the last path segment without its first character, prefixed with
			// IMOB_; "temp_Xcrop.jpg" becomes "IMOB_emp_Xcrop.jpg" under imageCachePath.
			String[] name = imgCardName.split("/");
			imgCardName = name[name.length - 1];
			imgCardName = "IMOB_"
					+ imgCardName.substring(1, imgCardName.length());
			imgCardName = PridaliaAppConfig.imageCachePath + imgCardName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"temp_notice_image_name", imgCardName);

			// Writes the decoded bitmap to the cache path just stored in preferences, which
			// onResume reloads.
			AsyncImageLoader.savePic(myBitmap1, imgCardName);
			break;
		case 2:
			hasSecondPic = true;
			iv_idcard_a.setImageBitmap(null);
			if (myBitmap2 != null) {
				if (!myBitmap2.isRecycled()) {
					myBitmap2.recycle();
				}
			}
			myBitmap2 = null;
			System.gc();
			imgCardReverseName = imgTempName;
			myBitmap2 = BitmapFactory.decodeFile(imgCardReverseName, options);

			name = imgCardReverseName.split("/");
			imgCardReverseName = name[name.length - 1];
			imgCardReverseName = "IMOB_"
					+ imgCardReverseName.substring(1,
							imgCardReverseName.length());
			imgCardReverseName = PridaliaAppConfig.imageCachePath
					+ imgCardReverseName;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img1", imgCardReverseName);
			AsyncImageLoader.savePic(myBitmap2, imgCardReverseName);

			break;
		case 3:
			hasThirdPic = true;
			iv_idcard_b.setImageBitmap(null);
			if (myBitmap3 != null) {
				if (!myBitmap3.isRecycled()) {
					myBitmap3.recycle();
				}
			}
			myBitmap3 = null;
			System.gc();
			imgProfile = imgTempName;
			// Slot 3 halves the sample size, so it decodes at higher resolution; 7 becomes 3,
			// while 1 stays 1.
			if (options.inSampleSize > 1)
				options.inSampleSize = options.inSampleSize / 2;
			myBitmap3 = BitmapFactory.decodeFile(imgProfile, options);

			name = imgProfile.split("/");
			imgProfile = name[name.length - 1];
			imgProfile = "IMOB_"
					+ imgProfile.substring(1, imgProfile.length());
			imgProfile = PridaliaAppConfig.imageCachePath + imgProfile;
			PreferenceUtil.getInstance(getApplicationContext()).saveString(
					"face_identity_img2", imgProfile);
			AsyncImageLoader.savePic(myBitmap3, imgProfile);
			break;
		default:
			break;
		}
		// The full-size camera capture is no longer needed once it has been decoded.
		if (TextUtils.isEmpty(filePath)) {
			// Runs only for a camera result; a crop output file is left in place.
			dF.delete();
		}
	}

	/**
	 *
	 * listenr when click upload dialog
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The menu is dismissed first; each action then applies to the slot in selectiv.
		public void onClick(View v) {
			menuUploadWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				takePic();
				break;
			case R.id.btn_pick_photo:
				selectPic();
				break;
			case R.id.btn_delete_photo:
				deleteMyPhoto();
				break;
			default:
				break;
			}
		}
	};

}
