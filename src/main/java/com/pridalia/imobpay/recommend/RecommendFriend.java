/*
 * Lists the users the current user has recommended. The count passed in the friend_num extra
 * decides the path: zero shows the empty view with no request, and any other number sends a
 * GetShareUserList request with a fixed offset parameter. doAfterRequestSuccess turns each entry
 * of the reply's userList into a map and hands the list to FriendListAdapter. initQtPatParams must
 * run before init, because init may send the request.
 */
package com.pridalia.imobpay.recommend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class RecommendFriend extends BaseActivity {

	private ListView lv_friend;
	/**
	 * Each row maps the keys moblieNo, customerName and regDate; rows are appended on each
	 * successful reply.
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	private FriendListAdapter adapter;
	private LinearLayout ll_default;

	private Param pridaliaOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_friend);
		// This must run before init, because init may call doFriendList, which adds
		// pridaliaApplication and pridaliaOffset.
		initQtPatParams();
		init();
	}

	@SuppressLint("NewApi")
	public void init() {
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.Recommended_buddy_list));
		lv_friend = (ListView) findViewById(R.id.friend_share_list);
		ll_default = (LinearLayout) findViewById(R.id.recomm_friend_drafault_linearlayout);
		int count =0;
		Bundle bd = getIntent().getExtras();
		// string转int型
        if (bd != null) {
        	// A missing extra counts as "0"; a non-numeric value makes Integer.valueOf throw
        	// NumberFormatException.
        	String value = bd.getString("friend_num", "0");
        	count = Integer.valueOf(value);
		}

		// The count only decides whether to request the list; the rows themselves come from the
		// server.
		if (count == 0) {
			lv_friend.setVisibility(View.GONE);
			ll_default.setVisibility(View.VISIBLE);
		} else {
			doFriendList();
		}
	}

	/**
	 * @Title: initQtPatParams
	 * @Description:初始化接口请求数据
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application",
				"GetShareUserList.Req");
		// Fixed offset value sent with each list request.
		pridaliaOffset = new Param("offset", "100");
	}

	public void doFriendList() {
		// The application goes into the attribute list and the offset into the parameter list that
		// doRequest sends.
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaOffset);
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
		String result = pridaliaResult.getResXml();
		// A null reply changes nothing, so the list and empty view keep their current visibility.
		if (result != null) {
			Log.i("TAG", "result" + result);
			JSONObject jo = new JSONObject();
			jo = JSONObject.fromObject(result);
			// An empty-string userList means no users; any other value is read as an array.
			if (!jo.get("userList").equals("")) {
				JSONArray ja = jo.getJSONArray("userList");
				Log.i("TAG", ja.toString());
				for (int i = 0; i < ja.size(); i++) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					JSONObject userJo = ja.getJSONObject(i);
					hashMap.put("moblieNo", userJo.getString("moblieNo"));
					hashMap.put("customerName", userJo.getString("customerName"));
					// The date is stored with its label text already in front, ready for display.
					hashMap.put("regDate",
							"注册日期" + userJo.getString("regDate"));
					mList.add(hashMap);
				}
			}
			// The list is shown and the empty view hidden even when userList had no rows.
			adapter = new FriendListAdapter(RecommendFriend.this, mList);
			lv_friend.setAdapter(adapter);
			lv_friend.setVisibility(View.VISIBLE);
			ll_default.setVisibility(View.GONE);
		}
	}
}
