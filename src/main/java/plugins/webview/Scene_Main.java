/*
 * Hosts a tabbed screen whose bottom bar items map to fragment classes created by reflection from
 * scene parameters. Those parameters come from static fields or, if either is missing, from JSON
 * saved in preferences. Tapping an item hides the current fragment and shows or lazily creates the
 * one at that index, except items whose class name contains "LiangPin", which start an activity
 * instead. The activity also runs one download queue: each downloaded archive is unzipped into
 * WebPlugin, its version records are merged into an index file, and then the next queued download
 * starts. Financing requests record a type string and an action code, which doAfterRequestSuccess
 * uses to pass the result to the current fragment.
 */
package plugins.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.tongyi.zhangguibao.ManagFragments;
import com.android.tongyi.zhangguibao.bianmin.R;
import com.google.gson.Gson;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.activity.StoreFragment;
import com.pridalia.imobpay.inteface.FragmentListener;
import com.pridalia.imobpay.net.HttpsUtils;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.usercenter.LoginPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

import plugins.bottombar.BottomBar;
import plugins.bottombar.Bottom_Item;
import plugins.util.DownLoaderTask;
import plugins.util.Plugin_Dialog_Alert;
import plugins.util.Util;
import plugins.util.ZipExtractorTask;

/**
 * Acts as the delegate for dialog buttons, fragment data requests and bottom bar taps, so all of
 * those callbacks end up in this one instance.
 */
public class Scene_Main extends Scene_WebView_BaseActivity implements Plugin_Dialog_Alert.Delegate, FragmentListener,
		BottomBar.Delegate
{
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static Scene_Main instance = null;
	private FragmentTabHost tabhost;
	/**
	 * Cleared on the first onStart.
	 */
	private boolean isfirst = true;
	/**
	 * Action codes that the request success listeners store in actiontype; doAfterRequestSuccess
	 * passes the code with the result so the receiving fragment can tell which request finished.
	 */
	final int PUBLICPIC_SUCCESS = 16;
	final int CHECK_QUZI_OPEN_RIGHT = 17;
	final int FINANCELIST = 31;
	final int WHETHERBUY = 32;
	final int APPLY_FINACE = 33;
	final int PERSON_MON = 34;
	final int USER_AUTH = 35;
	/**
	 * -1 means no pending action. It is reset to -1 after each result has been passed on.
	 */
	int actiontype = -1;
	/**
	 * The type string last given to doDataRequest. Whether it contains "2" or "5" decides which
	 * fragment class receives the result.
	 */
	private String fragmentaction;
	/**
	 * Sent as the pageSize parameter of the financing list request.
	 */
	private int PageNum = 5;
	Param qtpaycurepage;
	Param pridaliaPagesize;
	Param pridaliaProducid;
	/**
	 * Parallel lists under the keys name, icon_on, icon_off and name_color, one element per bottom
	 * item.
	 */
	public static Map<String, ArrayList<String>> bottombarParam;
	/**
	 * One map per bottom item, at the same index as the item it configures.
	 */
	public static ArrayList<Map<String, String>> sceneParam;
	// 存放Fragment的数组
	ArrayList<BaseFragment> fragmentArray;
	// 存放Fragment的className的数组
	ArrayList<String> classNameArray;
	/**
	 * The fragment currently shown. It is hidden on the next tab switch and is the only fragment
	 * that doAfterRequestSuccess delivers to.
	 */
	public BaseFragment currentfrag;
	BottomBar bottombar;
	// 标题字体颜色
	String titleNameColor;
	// 标题字体
	String titleName;
	// 标题背景颜色
	String titlebarColor;
	/**
	 * Index of the last tapped item. After a plugin update, the tab at this index is refreshed if
	 * its folder was the one updated. Reset to 0 when request code 54 rebuilds the screen.
	 */
	private int lastButtonId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// instance is assigned only after the layout is set, just before init builds the tabs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmanager);
		instance = this;
		init();
	}

	private void init()
	{
		// Also runs when request code 54 rebuilds the screen, so the layout is set here and not
		// only in onCreate.
		setContentView(R.layout.activity_fragmanager);
		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// A placeholder tab gives the tab host content until the first fragment is added. The
		// click handler removes it by its "blank" tag.
		tabhost.addTab(
				tabhost.newTabSpec("blank").setIndicator("blank"),
				BlankFragment.class, null);
		// Both static fields must be present. If either is null, both are rebuilt from
		// preferences.
		if (Scene_Main.bottombarParam != null && Scene_Main.sceneParam != null)
		{
			initBottombar();
		}
		else
		{
			String str_bbp = PreferenceUtil.getInstance(getActivity())
					.getString("bottombarParam", "");
			String str_sp = PreferenceUtil.getInstance(getActivity())
					.getString("sceneParam", "");

			// Both saved strings must be non-empty. Otherwise the bottom bar is not built and only
			// a toast is shown.
			if (!str_bbp.equals("") && !str_sp.equals(""))
			{
				bottombarParam = getSaveBottomBarParam(str_bbp);
				sceneParam = getSaveSceneParam(str_sp);
				initBottombar();
			}
			else
			{
				LOG.showToast(getApplicationContext(), "数据丢失，请重启");
			}
		}
		String bottom_version = PreferenceUtil.getInstance(getActivity())
				.getString("bottom_version", "");
		// Reads the saved bottom_version JSON and queues downloads for entries flagged for update.
		// An empty string queues nothing.
		IsNeedDownLoad(bottom_version);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Writes nothing to outState beyond what super saves. The bottom bar data survives through
		// the static fields and preferences.
		super.onSaveInstanceState(outState);

		Gson gs = new Gson();

		LOG.showLog("TAG", "onSaveInstanceState");
	}

	private void initBottombar()
	{
		// Guarded so the bar and first fragment are built only once per screen. Request code 54
		// clears bottombar to force a rebuild.
		if (bottombar == null)
		{
			bottombar = (BottomBar) findViewById(R.id.bottombar);
			bottombar.delegate = this;

			if (bottombarParam != null && bottombarParam.size() > 0)
			{
				// The four lists are used by index. A key missing from the map passes a null list.
				bottombar.setValue(bottombarParam.get("name"),
						bottombarParam.get("icon_on"),
						bottombarParam.get("icon_off"),
						bottombarParam.get("name_color"));

				bottombar.setItemBecomeClicked(null);
			}
			if (sceneParam != null && sceneParam.size() > 0)
			{
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				// Only non-empty class names are collected. The click handler reads
				// classNameArray, fragmentArray and sceneParam with the same index, so this relies
				// on every scene entry having a class name.
				if (classNameArray == null)
				{
					classNameArray = new ArrayList<String>();
				}

				for (int i = 0; i < sceneParam.size(); i++)
				{
					String classNameByAndroid = sceneParam.get(i).get(
							"classNameByAndroid");
					if (classNameByAndroid != null
							&& !classNameByAndroid.isEmpty())
					{
						classNameArray.add(classNameByAndroid);
					}
				}

				if (classNameArray != null && classNameArray.size() > 0)
				{
					// Padded with nulls so set(index) works for every item. A null slot means that
					// fragment has not been created yet.
					if (fragmentArray == null)
					{
						fragmentArray = new ArrayList<BaseFragment>();
						while (fragmentArray.size() < classNameArray.size())
						{
							fragmentArray.add(null);
						}
					}
					// Only the first scene's fragment is created now. The others are created on
					// their first tap.
					Map<String, String> map = sceneParam.get(0);

					try
					{
						// Requires a public no-argument constructor. If creation fails, the
						// exception is only printed, and slot 0 and currentfrag stay unset.
						BaseFragment frag = (BaseFragment) Class.forName(map.get("classNameByAndroid")).newInstance();
						Bundle bundle = new Bundle();
						// Every display key is copied here whatever the funcType. A key missing
						// from the map gives a null string in the bundle.
						bundle.putString("titlebarColor", sceneParam.get(0).get("titlebarColor"));
						bundle.putString("titleName", sceneParam.get(0).get("titleName"));
						bundle.putString("floderName", sceneParam.get(0).get("floderName"));
						bundle.putString("startPage", sceneParam.get(0).get("startPage"));
						bundle.putString("titleNameColor", sceneParam.get(0).get("titleNameColor"));
						bundle.putString("titlebarColor", sceneParam.get(0).get("titlebarColor"));
						bundle.putString("splitLineColor", sceneParam.get(0).get("splitLineColor"));
						bundle.putString("tipsButtonName", sceneParam.get(0).get("tipsButtonName"));
						bundle.putString("tipsButtonNameColor", sceneParam.get(0).get("tipsButtonNameColor"));
						bundle.putString("tipsUrl", sceneParam.get(0).get("tipsUrl"));
						frag.setArguments(bundle);
						// The class name is used as the fragment tag, so a tag lookup by class
						// name finds this fragment.
						ft.add(R.id.realtabcontent, frag, map.get("classNameByAndroid"));
						
						currentfrag = frag;
						ft.commit();
						fragmentArray.set(0, frag);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (isfirst)
			isfirst = false;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so processExtra reads the new extras rather than those of the
		// intent that first launched the activity.
		setIntent(intent);
		LOG.showLog("TAG", "onNewIntent");

		if (intent != null)
		{
			Bundle bd = intent.getExtras();

			if (bd != null)
			{
				String bottomMsg = bd.getString("bottomMsg");
				Log.i("TAG", "bottomMsg是" + bottomMsg);
			}
		}
		processExtra();
	}

	// 处理Intent附带的结果，登录成功后刷新首个Fragment
	private void processExtra()
	{
		// Reads the intent stored by onNewIntent.
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bd = intent.getExtras();
			if (bd != null)
			{
				int result = bd.getInt("result");
				String loginState = bd.getString("loginState");
				// 8886 is also the request code the click handler uses to start LoginPage. Here it
				// closes this screen with CLOSE_ALL. finish() does not return early, so the login
				// check below still runs.
				if (result == 8886)
				{
					setResult(PridaliaAppConfig.CLOSE_ALL);
					finish();
				}
				// Only the first tab's fragment is refreshed, and only if it has been created.
				if (loginState != null && loginState.equals("LoginSuccess"))
				{
					if (fragmentArray != null)
					{
						BaseFragment temp = fragmentArray
								.get(0);
						if (temp != null)
						{
							temp.onRefre();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LOG.showLog("TAG", "来到了onResume");

	}

	// Also handed on to the tab fragments: a flagged web tab reloads on its next start.
	@Override
	public void webviewStatusHasChanged()
	{
		super.webviewStatusHasChanged();
		if (fragmentArray != null)
		{
			for (BaseFragment temp : fragmentArray)
			{
				if (temp != null)
				{
					temp.webviewStatusHasChanged();
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// 返回键由onKeyDown处理
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public ExecutorService getThreadPool()
	{
		return mThreadPool;
	}

	@Override
	public Object onMessage(String id, Object data)
	{
		return null;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin)
	{
		mActivityResultCallback = plugin;
	}

	@Override
	public void startActivityForResult(CordovaPlugin plugin, Intent intent,
			int reqCode)
	{
		// Stores the plugin so that onActivityResult passes the result to it rather than to super.
		mActivityResultCallback = plugin;

		startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The stored plugin is not cleared after use, so later results keep going to the same
		// plugin until another one is set.
		if (mActivityResultCallback != null)
		{
			mActivityResultCallback.onActivityResult(requestCode, resultCode, intent);
			if (resultCode == PridaliaAppConfig.CLOSE_ALL)
			{
				finish();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
			if (resultCode == PridaliaAppConfig.CLOSE_ALL)
			{
				finish();
			}
		}
		// Runs after the result has been passed on, whichever branch ran above.
		switch (requestCode)
		{
		case 53:
			// "Y" leads to the personal money request and "N" to the open-status query. Any other
			// key value does nothing. Setting fragmentaction to a "5" type makes the result go to
			// ManagFragments.
			if (QtpayAppData.getInstance(this).getAuthKey().equals("Y"))
			{
				fragmentaction = "PersonMon5";
				doUserMoney();
			}
			else if (QtpayAppData.getInstance(this).getAuthKey().equals("N"))
			{
				fragmentaction = "ApplyFinace5";
				doQueryOpen();
			}
			break;
		case 54:
			// Clears the cached bar, fragments and index so that init, through initBottombar,
			// builds everything again from the scene parameters.
			bottombar = null;
			fragmentArray = null;
			classNameArray = null;
			lastButtonId = 0;
			init();
			break;
		}
		// Passes CLOSE_ALL on to the activity that started this one before finishing.
		if (PridaliaAppConfig.CLOSE_ALL == resultCode)
		{
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
		}
	}

	@Override
	public void setCallBackContext(CallbackContext callbackContext)
	{
		mActivityCallbackContext = callbackContext;
	}

	@Override
	public void unzipComplete_callback(String sourcePath, String destPath,
			boolean silence)
	{
		// Without network it reports an error to the JavaScript callback and does nothing else.
		// The downloaded archive stays in place and the queue is not advanced.
		if (!HttpsUtils.checkNet(getApplicationContext()))
		{
			PluginResult mPlugin = new PluginResult(PluginResult.Status.ERROR, "下载失败");
			mPlugin.setKeepCallback(false);
			if (mActivityCallbackContext != null)
				mActivityCallbackContext.sendPluginResult(mPlugin);
		}
		else if (Util.deletePath(this, sourcePath))
		{
			// updatePluginVersion, which is also what advances the queue, runs only in this
			// non-silent branch.
			if (!silence)
			{
				StringBuffer sb = new StringBuffer("{");
				sb.append("\"application\":\"downloadPlugin\", ");
				sb.append("\"status\":\"1\", ");
				sb.append("\"floderName\":\"");
				// The queue head is the entry whose archive was just unzipped.
				sb.append(downloadArrayUrl.get(0).get("floderName"));
				sb.append("\"}");

				PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, sb.toString());
				mPlugin.setKeepCallback(false);
				updatePluginVersion(destPath, downloadArrayUrl.get(0).get("floderName"));
				if (mActivityCallbackContext != null)
					mActivityCallbackContext.sendPluginResult(mPlugin);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void updatePluginVersion(String destPath, String floName)
	{
		String pluginVersion = "";
		StringBuffer sb = new StringBuffer(destPath);
		// With floName "shop" and destPath ".../WebPlugin" the path is
		// ".../WebPlugin/shop/version.txt". With an empty or null floName it is
		// ".../WebPlugin/version.txt".
		if (floName != null && !floName.equalsIgnoreCase(""))
		{
			sb.append("/");
			sb.append(floName);
		}
		sb.append("/");
		sb.append("version.txt");
		String pluginVersionPath = sb.toString();
		if (Util.checkPathExist(this, pluginVersionPath))
		{
			InputStreamReader isr = null;
			try
			{
				// 打开文件
				File urlFile = new File(pluginVersionPath);
				isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
				BufferedReader br = new BufferedReader(isr);

				String line = null;
				// Lines are joined without separators, so the JSON must not depend on line breaks.
				while ((line = br.readLine()) != null)
				{
					pluginVersion = pluginVersion + line;
				}
				br.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeQuietly(isr);
			}
		}

		// If version text was found, it is merged. Otherwise the else branch at the end only
		// removes the queue head and moves on.
		if (pluginVersion != null && !pluginVersion.equalsIgnoreCase(""))
		{
			LOG.showLog("TAG", "下载的内容是" + pluginVersion);
			StringBuffer sbu = new StringBuffer(destPath);
			sbu.append("/");
			// The index file named by the queue entry, for example "version.txt" or
			// "bottom_version.txt", inside destPath.
			sbu.append(downloadArrayUrl.get(0).get("fileName"));
			String versionPath = sbu.toString();
			LOG.showLog("TAG", "路径是" + versionPath);

			JSONArray jsonObj = null;
			if (!Util.checkPathExist(this, versionPath))
			{
				jsonObj = new JSONArray();
			}
			else
			{
				String temp = "";
				InputStreamReader isr = null;
				try
				{
					// 打开文件
					File urlFile = new File(versionPath);
					isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
					BufferedReader br = new BufferedReader(isr);

					String line = null;
					while ((line = br.readLine()) != null)
					{
						temp = temp + line;
					}
					br.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					closeQuietly(isr);
				}
				if (temp != null && !temp.equalsIgnoreCase(""))
				{
					try
					{
						jsonObj = JSONArray.fromObject(temp);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			// A missing, empty or unparsable index file gives an empty array, so the merge starts
			// fresh.
			if (jsonObj == null)
			{
				jsonObj = new JSONArray();
			}

			// A single object replaces at most the first existing entry with the same name,
			// ignoring case, and is then appended. An object without "name" is not added. For
			// example, [{name:a},{name:b}] merged with {name:A} becomes [{name:b},{name:A}].
			if (Util.getJSONType(pluginVersion) == Util.JSON_TYPE.JSON_TYPE_OBJECT)
			{
				try
				{
					JSONObject jsonObject = JSONObject.fromObject(pluginVersion);

					if (jsonObject.has("name"))
					{
						String name = jsonObject.getString("name");

						if (name != null)
						{
							if (jsonObj.size() > 0)
							{
								for (int i = 0; i < jsonObj.size(); i++)
								{
									JSONObject dic_temp = jsonObj.getJSONObject(i);
									String dic_name = dic_temp.getString("name");
									if (dic_name != null
											&& dic_name.equalsIgnoreCase(name))
									{
										jsonObj.remove(i);
										break;
									}
								}
							}
						}
						jsonObj.add(jsonObject);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (Util.getJSONType(pluginVersion) == Util.JSON_TYPE.JSON_TYPE_ARRAY)
			{

				try
				{
					// All matching entries are removed first, one per incoming name, and then
					// every incoming record is appended. The surviving old entries keep their
					// order, followed by the new ones in file order.
					JSONArray jsonArray = JSONArray.fromObject(pluginVersion);

					for (int i = 0; i < jsonArray.size(); i++)
					{
						JSONObject _dic = jsonArray.getJSONObject(i);
						String name = _dic.getString("name");

						if (name != null)
						{
							if (jsonObj.size() > 0)
							{
								for (int j = 0; j < jsonObj.size(); j++)
								{
									JSONObject dic_temp = jsonObj.getJSONObject(j);
									String dic_name = dic_temp.getString("name");
									if (dic_name != null
											&& dic_name.equalsIgnoreCase(name))
									{
										jsonObj.remove(j);
										break;
									}
								}
							}
						}
					}

					for (int i = 0; i < jsonArray.size(); i++)
					{
						jsonObj.add(jsonArray.getJSONObject(i));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			String jsonStr = jsonObj.toString();

			if (jsonStr != null && !jsonStr.equalsIgnoreCase(""))
			{
				Util.writeTxtToFile(jsonStr,
						destPath + "/",
						downloadArrayUrl.get(0).get("fileName"),
						true);
				LOG.showLog("TAG", "写入的路径是" + destPath + "/" + 
						downloadArrayUrl.get(0).get("fileName") + 
						"写入的数据是" + jsonStr);
				// The folder of the tab last tapped. If it matches the updated folder, that tab's
				// fragment reloads so the new files show at once.
				String shownFloderName = sceneParam.get(lastButtonId).get("floderName");
				if (shownFloderName != null && downloadArrayUrl.get(0).get("floderName").equals(shownFloderName))
				{
					BaseFragment temp = fragmentArray.get(lastButtonId);
					if (temp != null)
					{
						temp.onRefre();
					}
				}

				// The queue head is removed only after its index has been written, then the next
				// queued URL starts downloading into PluginDownloadTemp.
				downloadArrayUrl.remove(0);
				if (downloadArrayUrl.size() > 0)
				{
					beiginDownLoaderTask(downloadArrayUrl.get(0).get("url"),
							getActivity().getFilesDir().getAbsolutePath() + "/PluginDownloadTemp", this);
				}
			}
		}
		else
		{
			// With no version text nothing is written, but the queue still advances so later
			// downloads are not blocked.
			downloadArrayUrl.remove(0);
			if (downloadArrayUrl.size() > 0)
			{
				beiginDownLoaderTask(downloadArrayUrl.get(0).get("url"),
						getActivity().getFilesDir().getAbsolutePath() + "/PluginDownloadTemp", this);
			}
		}
	}

	@Override
	public void unzipCancel_callback()
	{

	}

	@Override
	public void downloadComplete_callback(String fileName)
	{
		// Extracts PluginDownloadTemp/<fileName> into WebPlugin. unzipComplete_callback continues
		// the chain. Without network only a toast is shown and the queue head stays in place.
		if (HttpsUtils.checkNet(getApplicationContext()))
		{
			ZipExtractorTask task = new ZipExtractorTask(getFilesDir().getAbsolutePath()
					+ "/PluginDownloadTemp/"
					+ fileName,
					getFilesDir().getAbsolutePath()
							+ "/WebPlugin",
					this,
					true,
					false);
			task.execute();
			LOG.showLog("TAG",
					"完成路径是" + getFilesDir().getAbsolutePath() + "/PluginDownloadTemp/");
		}
		else
		{
			LOG.showToast(getApplicationContext(),
					getResources().getString(com.example.payresources.R.string.check_net_is_available));
		}
	}

	@Override
	public void downloadCancel_callback()
	{

	}

	@Override
	public void dialogClickConfirm_callback(int tag)
	{
		// Tags 1000 and 1002 both download downloadUrl as a "version.txt" entry, which goes to the
		// front of the queue. Tag 1001 deletes the whole WebPlugin directory if it exists.
		if (tag == 1000)
		{
			if (downloadUrl != null && !downloadUrl.isEmpty())
			{
				doDownLoadWork(downloadUrl, getFilesDir().getAbsolutePath() + "/PluginDownloadTemp", "version.txt");
			}
		}
		else if (tag == 1001)
		{
			if (Util.checkPathExist(this, getFilesDir().getAbsolutePath() + "/WebPlugin"))
			{
				boolean result = Util.deletePath(this, getFilesDir().getAbsolutePath() + "/WebPlugin");
				if (!result)
				{
					Log.i("", "");
				}
			}
		}
		else if (tag == 1002)
		{
			if (downloadUrl != null && !downloadUrl.isEmpty())
			{
				doDownLoadWork(downloadUrl, getFilesDir().getAbsolutePath() + "/PluginDownloadTemp", "version.txt");
			}
		}
	}

	@Override
	public void dialogClickCancel_callback(int tag)
	{

	}

	@Override
	public void doDownLoadWork(String url, String targetPath, String fileName)
	{
		// Calls super first. The folder name read below comes from the field floderName, so
		// callers set it before calling this method.
		super.doDownLoadWork(url, targetPath, fileName);

		LOG.showLog("TAG", "beigin下载的路径是" + targetPath);
		StringBuffer sb = new StringBuffer("{");
		sb.append("\"application\":\"downloadPlugin\", ");
		sb.append("\"status\":\"0\", ");
		sb.append("\"floderName\":\"");
		sb.append(floderName);
		sb.append("\"}");

		if (!HttpsUtils.checkNet(getApplicationContext()))
		{
			PluginResult mPlugin = new PluginResult(PluginResult.Status.ERROR, "下载失败");
			mPlugin.setKeepCallback(false);
			if (mActivityCallbackContext != null)
				mActivityCallbackContext.sendPluginResult(mPlugin);
		}
		else
		{
			// Sends status 0 with keepCallback true, so the JavaScript callback stays open for the
			// later status 1 or error result.
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, sb.toString());
			mPlugin.setKeepCallback(true);
			if (mActivityCallbackContext != null)
				mActivityCallbackContext.sendPluginResult(mPlugin);

			Map<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("floderName", floderName);
			hashmap.put("url", url);
			hashmap.put("fileName", fileName);
			// "version.txt" entries jump to the front and start at once, even while another
			// download is running. Other entries wait at the back. For example, with queue [A],
			// adding version entry V gives [V, A] and V starts.
			if (fileName.equals("version.txt"))
			{
				downloadArrayUrl.add(0, hashmap);
				beiginDownLoaderTask(downloadArrayUrl.get(0).get("url"), targetPath, this);
				LOG.showLog("TAG", downloadArrayUrl.toString());
			}
			else
			{
				downloadArrayUrl.add(hashmap);
				// A size of 1 means the queue was empty, so nothing is downloading and this entry
				// must start the chain itself.
				if (downloadArrayUrl.size() == 1)
				{
					beiginDownLoaderTask(downloadArrayUrl.get(0).get("url"), targetPath, this);
				}
			}
		}
	}

	public void beiginDownLoaderTask(String url, String targetPath, Context context)
	{
		// A null mUrl means the task could not use the URL. The head entry is dropped and the next
		// one is tried, so the recursion goes at most as deep as the queue is long.
		DownLoaderTask task = new DownLoaderTask(url, targetPath, context);
		if (task.mUrl == null)
		{
			Toast.makeText(this, "地址有误，无法完成下载", Toast.LENGTH_SHORT).show();
			downloadArrayUrl.remove(0);
			if (downloadArrayUrl.size() > 0)
			{
				// Retries always download into PluginDownloadTemp, whatever targetPath this call
				// was given.
				beiginDownLoaderTask(downloadArrayUrl.get(0).get("url"),
						getActivity().getFilesDir().getAbsolutePath() + "/PluginDownloadTemp",
						this);
			}
		}
		else
		{
			task.execute();
		}
	}

	@Override
	public void downloadError()
	{
		// A failed download is dropped from the queue, and the next entry starts so one bad URL
		// does not stall the rest.
		super.downloadError();
		downloadArrayUrl.remove(0);
		if (downloadArrayUrl.size() > 0)
		{
			beiginDownLoaderTask(downloadArrayUrl.get(0).get("url"),
					getActivity().getFilesDir().getAbsolutePath() + "/PluginDownloadTemp",
					this);
		}
	}

	/**
	 * The download queue. Each entry holds floderName, url and fileName. The head is the download
	 * in progress, and completion, error and the bad-URL case each remove it.
	 */
	public ArrayList<Map<String, String>> downloadArrayUrl = new ArrayList<Map<String, String>>();

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void initQtPatParams()
	{
		// Creates the Param objects that the request methods reuse. They call setValue on them
		// before each request, so this must run before doQueryOpen, checkAuth, doPost, checkHave
		// and doUserMoney.
		super.initQtPatParams();
		pridaliaApplication = new Param("application");
		qtpaycurepage = new Param("curePage", "");
		pridaliaPagesize = new Param("pageSize", PageNum + "");
		pridaliaProducid = new Param("productId");
	}

	@Override
	public void doDataRequest(Object type)
	{
		// type must be a String or this cast throws. An unknown type only updates fragmentaction
		// and sends no request.
		fragmentaction = (String) type;
		if ("PublicPic2".equals(type))
		{
			SelectPublicPic("");
		}
		else if ("ApplyFinace5".equals(type))
		{
			doQueryOpen();
		}
		else if ("PersonMon5".equals(type))
		{
			doUserMoney();
		}
		else if ("Auth5".equals(type))
		{
			checkAuth();
		}
	}

	@Override
	public void doDataRequest(Object type, String params)
	{
		// params is the page number for "FinanceList5" and the product id for "Whetherbuy5".
		fragmentaction = (String) type;
		if ("FinanceList5".equals(type))
		{
			doPost(params);
		}
		else if ("Whetherbuy5".equals(type))
		{
			checkHave(params);
		}
	}

	/**
	 * 查询广告图片
	 */
	public void SelectPublicPic(String flag)
	{
		// Unlike the other requests, this builds a new application Param instead of reusing the
		// shared one, and sends the flag as a parameter. Only success sets an action code; the
		// other listener callbacks do nothing.
		pridaliaApplication = new Param("application", "SelectPublicPic.Req");
		Param qtpayflag = new Param("flag", flag);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(qtpayflag);
		doRequest(new BaseActivity.onRequestSuccessListener()
		{
			@Override
			public void onTradeSuccess()
			{
				actiontype = PUBLICPIC_SUCCESS;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed()
			{

			}

			@Override
			public void onOtherState()
			{

			}

			@Override
			public void onLoginAnomaly()
			{

			}
		});
	}

	@Override
	protected void doAfterRequestSuccess()
	{
		super.doAfterRequestSuccess();
		// For example, "PublicPic2" contains "2" and goes to StoreFragment, while "FinanceList5"
		// contains "5" and goes to ManagFragments. None of the "5" types contain "2", so the first
		// test never catches them.
		if (fragmentaction != null)
		{
			if (fragmentaction.contains("2"))
			{
				// An exact class match is required, so a subclass or any other tab in front does
				// not receive the result.
				if (currentfrag.getClass() == StoreFragment.class)
				{
					((StoreFragment) currentfrag).send(actiontype, pridaliaResult);
				}
			}
			else if (fragmentaction.contains("5"))
			{
				if (currentfrag.getClass() == ManagFragments.class)
				{
					((ManagFragments) currentfrag).send(actiontype, pridaliaResult);
				}
			}
			// Cleared so a later success that sets no code is not mistaken for the earlier action.
			actiontype = -1;
		}
	}

	/**
	 * 查询是否已开通理财
	 */
	private void doQueryOpen()
	{
		// Reuses the shared application Param from initQtPatParams and only changes its value.
		// Success stores APPLY_FINACE for the receiving fragment.
		pridaliaApplication.setValue("ApplyFinancing.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new BaseActivity.onRequestSuccessListener()
		{
			@Override
			public void onTradeSuccess()
			{
				actiontype = APPLY_FINACE;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed()
			{

			}

			@Override
			public void onOtherState()
			{

			}

			@Override
			public void onLoginAnomaly()
			{

			}
		});

	}

	/**
	 * 查询用户认证信息
	 */
	public void checkAuth()
	{
		// Sends two fixed id parameters with the certification request. Success stores USER_AUTH.
		pridaliaApplication.setValue("GetCertification.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(new Param("merchantId", "0002000035"));
		pridaliaParameterList.add(new Param("productId", "0000000001"));
		doRequest(new BaseActivity.onRequestSuccessListener()
		{
			@Override
			public void onTradeSuccess()
			{
				actiontype = USER_AUTH;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed()
			{

			}

			@Override
			public void onOtherState()
			{

			}

			@Override
			public void onLoginAnomaly()
			{

			}
		});
	}

	/**
	 * 请求理财产品列表接口
	 * 
	 * @param page
	 */
	public void doPost(String page)
	{
		// Sends the page string as curePage with the page size from PageNum (5). Success stores
		// FINANCELIST.
		pridaliaApplication.setValue("GetFinancingList.Req");
		qtpaycurepage.setValue(page + "");
		pridaliaParameterList.add(qtpaycurepage);
		pridaliaParameterList.add(pridaliaPagesize);
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new BaseActivity.onRequestSuccessListener()
		{

			@Override
			public void onTradeSuccess()
			{
				actiontype = FINANCELIST;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed()
			{

			}

			@Override
			public void onOtherState()
			{

			}

			@Override
			public void onLoginAnomaly()
			{

			}
		});
	}

	/**
	 * 请求是否购买过该理财产品
	 * 
	 * @param producId
	 *            理财产品ID
	 */
	public void checkHave(String producId)
	{
		// The product id goes into the reused productId Param. Success stores WHETHERBUY.
		pridaliaApplication.setValue("QueryWhetherBuy.Req");
		pridaliaProducid.setValue(producId);
		pridaliaParameterList.add(pridaliaProducid);
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new BaseActivity.onRequestSuccessListener()
		{
			@Override
			public void onTradeSuccess()
			{
				actiontype = WHETHERBUY;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed()
			{

			}

			@Override
			public void onOtherState()
			{

			}

			@Override
			public void onLoginAnomaly()
			{

			}
		});
	}

	/**
	 * search user money
	 */
	private void doUserMoney()
	{
		// Sends no extra parameters. Success stores PERSON_MON.
		pridaliaApplication.setValue("GetPersonalMoney.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new BaseActivity.onRequestSuccessListener()
		{
			@Override
			public void onTradeSuccess()
			{
				actiontype = PERSON_MON;
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed()
			{

			}

			@Override
			public void onOtherState()
			{

			}

			@Override
			public void onLoginAnomaly()
			{

			}
		});
	}

	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean is;
		// Back goes through the double-press exit logic and returns false. Other keys keep the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exit();
			is = false;
		}
		else
		{
			is = super.onKeyDown(keyCode, event);
		}
		return is;
	}

	public void exit()
	{
		// 判断2次点击事件时间
		if ((System.currentTimeMillis() - exitTime) > 5000)
		{
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
		else
		{

			if (fragmentArray != null && fragmentArray.size() != 0)
			{
				// Every created fragment gets exit() before the activity finishes. Null slots,
				// tabs never opened, are skipped.
				for (int i = 0; i < fragmentArray.size(); i++)
				{
					BaseFragment temp = fragmentArray.get(i);
					if (temp != null)
					{
						temp.exit();
					}
				}
				finish();
			}
			else
			{
				finish();
			}
		}
	}

	@Override
	public void callback_BottomBar_Clicked(Bottom_Item item, int index)
	{
		// Index 0 is open without login. Any other index starts LoginPage with request code 8886,
		// and the tab and lastButtonId stay unchanged.
		if (!QtpayAppData.getInstance(CTX).isLogin() && index > 0)
		{
			Intent intent = new Intent();
			intent.setClass(this, LoginPage.class);
			startActivityForResult(intent, 8886);
		}
		else
		{
			// These classes open as a separate activity. The shown fragment and the bar selection
			// stay as they were, but lastButtonId still moves to this index.
			if (classNameArray.get(index).contains("LiangPin"))
			{
				Intent intent;
				try
				{
					intent = new Intent(this, Class.forName(classNameArray.get(index)));
					startActivity(intent);
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Removes the placeholder tab the first time a real fragment replaces it.
				Fragment frag = fm.findFragmentByTag("blank");
				if (frag != null)
				{
					ft.remove(frag);
				}
				if (currentfrag != null)
				{
					ft.hide(currentfrag);
				}
				BaseFragment temp = fragmentArray.get(index);

				if (temp == null)
				{
					try
					{
						temp = (BaseFragment) Class.forName(sceneParam.get(index).get("classNameByAndroid")).newInstance();

						Bundle bundle = new Bundle();

						// Only funcType "1" tabs get the title and page settings. Other types
						// receive an empty bundle.
						if ("1".equals(sceneParam.get(index).get("funcType")))
						{
							bundle.putString("titlebarColor", sceneParam.get(index).get("titlebarColor"));
							bundle.putString("titleName", sceneParam.get(index).get("titleName"));
							bundle.putString("floderName", sceneParam.get(index).get("floderName"));
							bundle.putString("startPage", sceneParam.get(index).get("startPage"));
							bundle.putString("titleNameColor", sceneParam.get(index).get("titleNameColor"));
							bundle.putString("titlebarColor", sceneParam.get(index).get("titlebarColor"));
							bundle.putString("splitLineColor", sceneParam.get(index).get("splitLineColor"));
							bundle.putString("tipsButtonName", sceneParam.get(index).get("tipsButtonName"));
							bundle.putString("tipsButtonNameColor", sceneParam.get(index).get("tipsButtonNameColor"));
							bundle.putString("tipsUrl", sceneParam.get(index).get("tipsUrl"));
						}
						temp.setArguments(bundle);
						ft.add(R.id.realtabcontent, temp, sceneParam.get(index).get("classNameByAndroid"));
						fragmentArray.set(index, temp);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// An existing fragment is shown again, not recreated. The three class-name
					// patterns below also reload their content on every revisit.
					ft.show(temp);
					if (classNameArray.get(index).contains("ManagFragments"))
					{
						temp.onRefre();
					}
					else if (classNameArray.get(index).contains(
							"Fragment_WebView_Account"))
					{
						temp.onRefre();
					}
					else if (classNameArray.get(index).contains(
							"Fragment_WebView_Other"))
					{
						temp.onRefre();
					}
				}
				currentfrag = temp;
				// The hide, add or show, and placeholder removal are committed as one transaction
				// before the bar marks the item as selected.
				ft.commit();
				bottombar.setItemBecomeClicked(item);
			}
			lastButtonId = index;
		}
	}

	public void IsNeedDownLoad(String data)
	{
		// data is a JSON array of plugin records. An empty string skips everything, and a parse
		// error is only printed.
		boolean equals = data.equals("");
		try
		{
			if (!equals)
			{
				org.json.JSONArray jaNew = new org.json.JSONArray(data);
	
				for (int j = 0; j < jaNew.length(); j++)
				{
					if (JsonUtils.getValueFromJSONObject(jaNew.getJSONObject(j),
							"funcType").equals("1"))
					{
						// Update flags "1" and "2" are handled the same way. The record's name is
						// stored in floderName first, because doDownLoadWork copies that field
						// into the queue entry. Each entry therefore keeps its own folder even
						// though the field is overwritten for every record.
						if (JsonUtils.getValueFromJSONObject(
								jaNew.getJSONObject(j), "updateflag").equals("1"))
						{
							floderName = JsonUtils.getValueFromJSONObject(
									jaNew.getJSONObject(j), "name");
							LOG.showLog("TAG", "有更新 name是" + floderName);
							String downloadurl = JsonUtils.getValueFromJSONObject(
									jaNew.getJSONObject(j), "updateUrl");
							((Scene_WebView_BaseActivity) getActivity()).doDownLoadWork(
									downloadurl,
									getActivity().getFilesDir().getAbsolutePath()
											+ "/PluginDownloadTemp",
									"bottom_version.txt");
						}
						if (JsonUtils.getValueFromJSONObject(
								jaNew.getJSONObject(j), "updateflag").equals("2"))
						{
							floderName = JsonUtils.getValueFromJSONObject(
									jaNew.getJSONObject(j), "name");
							LOG.showLog("TAG", "有更新 name是" + floderName);
							String downloadurl = JsonUtils.getValueFromJSONObject(
									jaNew.getJSONObject(j), "updateUrl");
							((Scene_WebView_BaseActivity) getActivity()).doDownLoadWork(
									downloadurl,
									getActivity().getFilesDir().getAbsolutePath()
											+ "/PluginDownloadTemp",
									"bottom_version.txt");
						}
					}
				}
			}
		}
		catch (org.json.JSONException e)
		{
			e.printStackTrace();
		}
	}

	public Map<String, ArrayList<String>> getSaveBottomBarParam(String json)
	{
		// Turns saved JSON such as {"name":["A","B"]} into a map with name=[A,B]. Keys missing
		// from the JSON are left out of the map, so initBottombar then passes null for them.
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		ArrayList<String> name = new ArrayList<String>();
		ArrayList<String> icon_on = new ArrayList<String>();
		ArrayList<String> name_color = new ArrayList<String>();
		ArrayList<String> icon_off = new ArrayList<String>();
		JSONObject jo = JSONObject.fromObject(json);
		JSONArray ja;
		if (jo.has("name_color"))
		{
			ja = jo.getJSONArray("name_color");
			for (int j = 0; j < ja.size(); j++)
			{
				name_color.add(ja.getString(j));
			}
			map.put("name_color", name_color);
		}
		if (jo.has("icon_on"))
		{
			ja = jo.getJSONArray("icon_on");
			for (int j = 0; j < ja.size(); j++)
			{
				icon_on.add(ja.getString(j));
			}
			map.put("icon_on", icon_on);
		}
		if (jo.has("icon_off"))
		{
			ja = jo.getJSONArray("icon_off");
			for (int j = 0; j < ja.size(); j++)
			{
				icon_off.add(ja.getString(j));
			}
			map.put("icon_off", icon_off);
		}
		if (jo.has("name"))
		{
			ja = jo.getJSONArray("name");
			for (int j = 0; j < ja.size(); j++)
			{
				name.add(ja.getString(j));
			}
			map.put("name", name);
		}

		return map;
	}

	/**
	 * 解析保存的场景参数，funcType为1时读取
	 * floderName、startPage、titleName、titleNameColor、titlebarColor、
	 * splitLineColor、tipsButtonName、tipsButtonNameColor、tipsUrl
	 */
	public ArrayList<Map<String, String>> getSaveSceneParam(String json)
	{
		ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
		JSONArray ja = JSONArray.fromObject(json);
		// Every array element gives a map, even an empty one, so map i still matches bottom item
		// i.
		for (int i = 0; i < ja.size(); i++)
		{
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jo = ja.getJSONObject(i);
			if (jo.has("classNameByAndroid"))
			{
				map.put("classNameByAndroid", jo.getString("classNameByAndroid"));
			}
			if (jo.has("needLogin"))
			{
				map.put("needLogin", jo.getString("needLogin"));
			}
			if (jo.has("funcType"))
			{
				map.put("funcType", jo.getString("funcType"));
			}
			
			// Entries whose funcType is not "1" keep only classNameByAndroid, needLogin and
			// funcType. Their tabs therefore read null for every display key.
			if ("1".equals(jo.optString("funcType")))
			{
				if (jo.has("floderName"))
				{
					map.put("floderName", jo.getString("floderName"));
				}
				if (jo.has("startPage"))
				{
					map.put("startPage", jo.getString("startPage"));
				}
				if (jo.has("titleName"))
				{
					map.put("titleName", jo.getString("titleName"));
				}
				if (jo.has("titleNameColor"))
				{
					map.put("titleNameColor", jo.getString("titleNameColor"));
				}
				if (jo.has("titlebarColor"))
				{
					map.put("titlebarColor", jo.getString("titlebarColor"));
				}
				if (jo.has("splitLineColor"))
				{
					map.put("splitLineColor", jo.getString("splitLineColor"));
				}
				if (jo.has("tipsButtonName"))
				{
					map.put("tipsButtonName", jo.getString("tipsButtonName"));
				}
				if (jo.has("tipsButtonNameColor"))
				{
					map.put("tipsButtonNameColor", jo.getString("tipsButtonNameColor"));
				}
				if (jo.has("tipsUrl"))
				{
					map.put("tipsUrl", jo.getString("tipsUrl"));
				}
				if (jo.has("needLogin"))
				{
					map.put("needLogin", jo.getString("needLogin"));
				}
			}
			
			arrayList.add(map);
		}
		return arrayList;
	}
}
