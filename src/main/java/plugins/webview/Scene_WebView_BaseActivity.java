/*
 * Hosts a Cordova web view inside the app's base activity and turns JSON requests from web plugins
 * into server requests. doNetworkAction parses the request JSON, fills the inherited application,
 * attribute and parameter lists, and runs doRequest2 on the cached thread pool. The success
 * listener posts After_REQUEST_SUCCESS_WEB to the inherited handler, and doAfterRequestSuccessWEB
 * answers the stored CallbackContext according to the request name: it caches an IP list, starts
 * the update dialog and APK download, or stores user-instruction entries. setCallBackContext has
 * to be called before a request, or no reply reaches the plugin.
 */
package plugins.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

import plugins.util.DownLoaderTask;
import plugins.util.Util;
import plugins.util.ZipExtractorTask;

/**
 * Serves as the CordovaInterface for its web view and as the delegate for download and unzip
 * tasks; the delegate callbacks and doDownLoadWork have empty bodies here, so subclasses can
 * override them.
 */
public class Scene_WebView_BaseActivity extends BaseActivity implements CordovaInterface, DownLoaderTask.Delegate, ZipExtractorTask.Delegate
{
    // The webview for our app
    public CordovaWebView mainView;
    // Plugin waiting for an activity result
    protected CordovaPlugin mActivityResultCallback;
    public String downloadUrl;
    /**
     * Static, so the flag is shared by every instance of this activity; in this class only
     * webviewStatusHasChanged sets it, and nothing here resets it.
     */
    public static boolean webviewStatusChanged =false;
    public String floderName;
	/**
	 * A cached pool handed to plugins through getThreadPool, and also used by doNetworkAction to
	 * run the blocking request off the UI thread.
	 */
	protected final ExecutorService mThreadPool = Executors.newCachedThreadPool();
	/**
	 * Set by getUpdateInfo to a status message and saved to preferences in its finally block; if
	 * no branch sets it, the value left by an earlier call is saved again.
	 */
	String updateInfo;
	
	/**
	 * version, updateUrl and must come from the update response's summary object; a must value of
	 * "n" makes the update optional in showUpdataDialogCustom.
	 */
	String version; 
	String updateUrl; 
	String must;
	/**
	 * Rebuilt by each successful update check, one line per resultBean entry.
	 */
	String updateContent = "";
	/**
	 * Created by downloadAPK; onDestroy unregisters it only if it was created.
	 */
	BroadcastReceiver downloadComplete = null;

	/**
	 * Built during activity construction, so it is bound to the main looper and getUpdateInfo,
	 * which shows a dialog, runs on the UI thread.
	 */
	public MyHandler myHandler = new MyHandler();
	public class MyHandler extends Handler {

		public MyHandler() {
			super();
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg1 10 is the update-check signal sent from the ClientUpdate2.Req branch of
			// doAfterRequestSuccessWEB.
			if (msg.arg1 == 10) {
				getUpdateInfo(pridaliaResult.getData());
			}

		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Runs after super.onCreate, so the application param it creates replaces the one the base
		// class set up.
		initQtPatParams();
		
	}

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
		this.mActivityResultCallback = plugin;
	}
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode)
	{
		// The plugin is stored first, so onActivityResult can route the result back to it.
		mActivityResultCallback = command;
		this.startActivityForResult(intent, requestCode);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Once a plugin is stored, it receives every later result as well, because the field is
		// never cleared here.
		if (mActivityResultCallback != null)
		{
			mActivityResultCallback.onActivityResult(requestCode, resultCode, intent);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * The plugin call that is currently waiting; every reply path in this class answers through
	 * it.
	 */
	protected CallbackContext	mActivityCallbackContext;
	public void setCallBackContext(CallbackContext callbackContext)
	{
		
		mActivityCallbackContext =	callbackContext;
	}
	Param flag;
	@Override
	public void downloadError()
	{
	
	}
	@Override
	public void unzipComplete_callback( String sourcePath, String destPath,boolean Silence)
	{
	}
	@Override
	public void unzipCancel_callback()
	{
	}
	@Override
	public void downloadComplete_callback(String fileName)
	{
       
	}


	@Override
	public void downloadCancel_callback()
	{
	  
	}

	public void webviewStatusHasChanged()
	{	
		webviewStatusChanged =true;
	}
	
	public void doDownLoadWork(String url ,String targetPath, String cachePath)
	{
		
	}
	
	@Override
	public void initQtPatParams()
	{
		super.initQtPatParams();
		// doNetworkAction sets this param's value to the request name, and
		// doAfterRequestSuccessWEB branches on that value.
		pridaliaApplication = new Param("application");
	}
	public void doNetworkAction(String pdata)
	{
		try
		{

			// Null or empty input returns at once, without sending a request or answering the
			// callback.
			if (pdata == null||pdata.isEmpty())
			{
				return;
			}
			JSONObject jsonObj = JSONObject.fromObject(pdata);  
		
			if(jsonObj.has("application"))
			{
				String application = jsonObj.getString("application");
				
				// CompareModules.Req attaches WebPlugin/version.txt, parsed as a JSON array, as
				// the "modules" parameter; a missing file, a read error or bad JSON just leaves
				// the parameter out.
				if(application.equalsIgnoreCase("CompareModules.Req"))
				{
					String targetPath = getFilesDir().getAbsolutePath()+"/WebPlugin/version.txt";
					if (Util.checkPathExist(this, targetPath))
					{
						String temp = "";
						InputStreamReader isr = null;
						try
						{
							File urlFile = new File(targetPath);
							isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
							BufferedReader br = new BufferedReader(isr);
							String line = null;
							while ((line = br.readLine()) != null)
							{
								// Lines are joined with no separator, so the file's line breaks
								// are dropped before parsing.
								temp += line;
							}
							br.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// Runs even when reading throws, so the stream is always closed; on
							// success br.close has already closed it.
							closeQuietly(isr);
						}
						if (temp != null && !temp.equalsIgnoreCase(""))
						{
							try
							{

								JSONArray tempJsonArray =JSONArray.fromObject(temp);	
								Param pm = new Param("modules",tempJsonArray);
								LOG.showLog("TAG", "modules——center"+temp);
								pridaliaParameterList.add(pm);

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				  
				}
				else if(application.equalsIgnoreCase("CompareBottom.Req"))
				{
					// CompareBottom.Req sends bottom_version.txt as a raw string and does not
					// parse it as JSON.
					String targetPath = getFilesDir().getAbsolutePath() + "/WebPlugin/" + "bottom_version.txt";
					if (Util.checkPathExist(this, targetPath))
					{
						String temp = "";
						InputStreamReader isr = null;
						try
						{
							File urlFile = new File(targetPath);
							isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
							BufferedReader br = new BufferedReader(isr);
							String line = null;
							while ((line = br.readLine()) != null)
							{
								temp += line;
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
							LOG.showLog("TAG", "modules——bottom"+temp);
							Param pm = new Param("modules",temp);
							pridaliaParameterList.add(pm);
						}
					  
					}
				}
				// The application attribute is added only when the key is present; without it, the
				// request is still sent with just the parameters.
				pridaliaApplication.setValue(application);
				pridaliaAttributeList.add(pridaliaApplication);
			}
			
            // Every other key becomes a parameter, except mobileNo, which fills its own param, and
            // instrVersion, whose sent value is replaced by the stored instr_version (default
            // "0.0.0"). For example,
            // {"application":"GetUserNote.Req","instrVersion":"9","cityId":"5"} yields the
            // application attribute, instrVersion set to the stored value, and cityId "5".
            Iterator it=jsonObj.keys();  
            while(it.hasNext())
            {
                String key=(String)it.next();  
                String value=jsonObj.getString(key);
                if(key.equalsIgnoreCase("application"))
                {
                	continue;
                }else if(key.equalsIgnoreCase("mobileNo"))
                {
                	pridaliaMobileNO.setValue(value);
                }else if(key.equalsIgnoreCase("instrVersion"))
                {
                	Param pm = new Param(key, 
                			PreferenceUtil.getInstance(this).getString("instr_version", "0.0.0"));
                	
                	pridaliaParameterList.add(pm);
                }else{
                Param pm = new Param(key, value);
                pridaliaParameterList.add(pm);
                }
            }  
           
            // The request runs on the pool, and success is only signalled through the handler, so
            // the reply logic that follows does not run on this worker thread.
            getThreadPool().execute(new Runnable()
			{

			       
				public void run()
				{
			        doRequest2(new BaseActivity.onRequestSuccessListener() {
			                @Override
			                public void onTradeSuccess() {
			                	handler.sendEmptyMessage(After_REQUEST_SUCCESS_WEB);

			                }

			                @Override
			                public void onOtherState() {
			                }

			                @Override
			                public void onTradeFailed() {
			                    // A failed trade answers error with an empty message; onOtherState
			                    // and onLoginAnomaly send no reply from here.
			                    if (mActivityCallbackContext != null) {
			                    	mActivityCallbackContext.error("");
			                    }
			                    
			                }

			                @Override
			                public void onLoginAnomaly() {
			                }
			        });
			      }
					
			});
		} 
		catch (JSONException  e ) 
		{ 
			// Malformed JSON is only logged, so no request is sent and the callback is never
			// answered.
			e.printStackTrace(); 
		} 

	
	}

	@Override
	protected void doAfterRequestSuccessWEB()
	{
		super.doAfterRequestSuccessWEB();
		
		// With no callback context, nothing is dispatched, including the update and user-note
		// handling.
		if (mActivityCallbackContext != null)
		{
			if(pridaliaApplication.getValue().equals("GetIPList.Req"))
			{

				String ipList  = pridaliaResult.getIpList();
				if(ipList != null)
				{
					try
					{
					org.json.JSONArray jsonArray = new  org.json.JSONArray(ipList);       
					   
	                if(jsonArray != null && jsonArray.length() != 0)
	                {
	                	//保存数据
	               
	                	 String iplist_old = PreferenceUtil.getInstance(getActivity())
	                			.getString("ipList", null);
	                	 
	                	 // Preferences are written, and hosts reassigned, only when the list
	                	 // differs from the stored copy. For example, a stored ["a"] and a
	                	 // received ["a"] skip the save but still answer success.
	                	 if(iplist_old == null || !(iplist_old.equals(jsonArray.toString())))
	                	 {
	                		 PreferenceUtil.getInstance(getActivity())
	                			.saveString("ipList", jsonArray.toString());
	                		 
	                		//IP列表有变更，重新分配默认主机
	                			QtpayAppData.getInstance(getApplicationContext()).assignDefaultHostname(true);
		                	
	                	 }
	                	
	                	

						mActivityCallbackContext.success(pridaliaResult.getResXml());
	                }else
	                {
	                	mActivityCallbackContext.error("");
	                }
					}
					catch(org.json.JSONException ex)
					{
						ex.printStackTrace();
						// A parse failure, a null list and an empty array all answer error("").
						mActivityCallbackContext.error("");
					}
				}else
				{
					mActivityCallbackContext.error("");
				}
				
			}else if(pridaliaApplication.getValue().equals("GetActivePictures.Req"))
			{
				mActivityCallbackContext.success(pridaliaResult.getResXml());
			}else if(pridaliaApplication.getValue().equals("ClientUpdate2.Req")){
				
				
				// The update response is handed to myHandler rather than handled inline.
				Message msg = myHandler.obtainMessage();
                msg.arg1 = 10;
                myHandler.sendMessage(msg);
			}else if(pridaliaApplication.getValue().equals("GetUserNote.Req")){ 

				// The instructions are stored first; doGetAdvertiseImage then sends the reply for
				// this request.
				getUserInstructionFromJson(pridaliaResult.getData());
				doGetAdvertiseImage();
			}
			else
			{
				// Any other request name is answered with the raw response.
				mActivityCallbackContext.success(pridaliaResult.getResXml());
			}
		}
		
	}
	@Override
	protected void doAfterRequestSuccess()
	{
		super.doAfterRequestSuccess();
		
	}

	
	@Override
	protected void doAfterRequestMessage()
	{
		super.doAfterRequestMessage();
		// Server messages are reported through success, not error, as a JSON string with respCode
		// and respDesc keys.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("respCode", pridaliaResult.getRespCode());
		map.put("respDesc", pridaliaResult.getRespDesc());
		org.json.JSONObject jsonObj = new org.json.JSONObject(map);
		if(jsonObj.toString()!=null){
			
			if(mActivityCallbackContext!=null){
			mActivityCallbackContext.success(jsonObj.toString());
			} 
		}
	}
	
	public void getUpdateInfo(String pdata) {
		try {
			
			JSONObject jsonObj = JSONObject.fromObject(pdata);
			// Only result codes 0000, 0001 and 0002 are handled; any other code sends no reply,
			// and only updateInfo is saved.
			if("0000".equals(jsonObj.getJSONObject("result").getString(
					"resultCode"))) {
				
				updateInfo ="发现新版本";
				
				JSONArray resultBeans = jsonObj.getJSONArray("resultBean");
				if(resultBeans==null){
					return;
				}
				updateContent = "";
				// For example, two beans with "Fix A" and "Fix B" give "Fix A\nFix B\n".
				for (int i = 0; i < resultBeans.size(); i++) {

				updateContent += resultBeans.getJSONObject(i).getString("updateContent")+"\n"
						;
				}
				 version = jsonObj.getJSONObject("summary")
						.getString("version");
				 updateUrl = jsonObj.getJSONObject("summary")
						.getString("updateUrl");
				 must = jsonObj.getJSONObject("summary")
				.getString("must");
				//触发对话框，进入下载更新apk
				LOG.showLog("version "+version+" updateUrl ="+updateUrl+" must ="+
				must+" updateContent = "+updateContent);
				
				// The update details are saved so that later screens can read them from
				// preferences.
				PreferenceUtil	.getInstance(this).saveString("version", version);
				PreferenceUtil	.getInstance(this).saveString("updateContent", updateContent);
				PreferenceUtil	.getInstance(this).saveString("updateUrl", updateUrl);
				PreferenceUtil .getInstance(this).saveString("must", must);		
				showUpdataDialogCustom();
				return;
			} else {
			if("0001".equals(jsonObj.getJSONObject("result").getString(
					"resultCode"))) {
				updateInfo ="查询失败";
				mActivityCallbackContext.success(pridaliaResult.getResXml());
			}
			if("0002".equals(jsonObj.getJSONObject("result").getString(
					"resultCode"))) {
				updateInfo ="不需要更新";
				mActivityCallbackContext.success(pridaliaResult.getResXml());
			}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing JSON key, answers error("") when a callback is
			// set.
			if (mActivityCallbackContext != null) {
				mActivityCallbackContext.error("");
			}
		} finally{
			
			
			PreferenceUtil.getInstance(this).saveString("updateInfo", updateInfo);
			}
			
			return;
		
	}
	
	private void showUpdataDialogCustom() {
		
		// A must value of "n" gets a cancel label; any other value, including null, passes an
		// empty cancel label.
		if ("n".equals(must)) {

			alert = new Dialog_Alert(this, "版本升级", updateContent, "取消", "确定");
		}else {
			
			alert = new Dialog_Alert(this, "版本升级", updateContent, "", "确定");
		}
		
		
		alert.setCancelable(false);
		alert.show();
		
		alert.confirm_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alert.dismiss();
				LOG.showLog("下载apk,开始更新");
				// Confirming dismisses the dialog and hands updateUrl to downloadAPK, so no reply
				// is sent to the plugin on this path.
				downloadAPK(updateUrl);
				
				
			}
		});
		
		alert.cancel_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alert.dismiss();
				// Cancelling answers the plugin with the raw response so the page can go on.
				mActivityCallbackContext.success(pridaliaResult.getResXml());
				
			}
		});
		
	}
	
	/** 下载更新apk */
	public void downloadAPK(String url) {
		
		//监听器
		downloadComplete = new BroadcastReceiver() {
			@SuppressLint("NewApi")
			@Override
			public void onReceive(Context context, Intent intent) {
		
				// Reads the id of the finished download, asks DownloadManager for its content Uri,
				// and starts the package installer with it.
				long id = intent.getExtras().getLong(
						DownloadManager.EXTRA_DOWNLOAD_ID);

				DownloadManager dm = (DownloadManager)
						getSystemService(DOWNLOAD_SERVICE);
				dismisPdl();
				//下载完成之后要安装
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				install.setDataAndType(dm.getUriForDownloadedFile(id),
						"application/vnd.android.package-archive");
				startActivity(install);
				// The app's own process ends right after the installer is started.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		
		//			监听下载完成的广播
		registerReceiver(downloadComplete, 
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		
		// Before Honeycomb, the URL is opened in a viewer and the activity finishes, so the
		// receiver registered above never gets a download to install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();

		} else {
			
			DownloadManager downloadManager = (DownloadManager) 
					getSystemService(DOWNLOAD_SERVICE);

			Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// For a URL ending in /pay.apk, the extension is "apk", the MIME type comes from
			// MimeTypeMap, and the file is saved as Downloads/imobpay/pay.apk.
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(extension);
			request.setMimeType(mimeString);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			request.setVisibleInDownloadsUi(true);

			// With no slash, index is -1 and the whole URL becomes the file name.
			int index = url.lastIndexOf("/");
			String fname = url.substring(index + 1);

			request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "imobpay/" + fname);
			downloadManager.enqueue(request);
			
			// The loading dialog stays up until the completion receiver calls dismisPdl.
			showPdl();
			LOG.showLog("开始下载文件" + fname);

		}
	}
	public void showPdl()
	{
		// A new dialog is created on each call; the old reference is dropped without being
		// dismissed.
		progressDialog = null;
		progressDialog = new Dialog_Loading(this);
		progressDialog.show();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		dismisPdl();
		if(downloadComplete != null){
			unregisterReceiver(downloadComplete);
		}
	}
	
	public void dismisPdl()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
	// 查询用户使用指导
		public void getUserInstructionFromJson(String pdata) {
			try {			
				JSONObject jsonObj = JSONObject.fromObject(pdata);
				if ("0000".equals(jsonObj.getJSONObject("result").getString(
						"resultCode"))) {
					// The summary's appPhone and version are saved; instr_version is later sent as
					// instrVersion by doNetworkAction, and an empty version stores "0.0.0".
					String appPhone = jsonObj.getJSONObject("summary")
							.getString("appPhone");
					String version = jsonObj.getJSONObject("summary")
							.getString("version");
					LogUtil.printInfo("version=="+version);
					PreferenceUtil.getInstance(this).saveString("appPhone",
							appPhone);
					if(!version.equals("")&&version!=null){
						PreferenceUtil.getInstance(this).saveString("instr_version",
								version);
					}else{
						PreferenceUtil.getInstance(this).saveString("instr_version",
								"0.0.0");
					}
					
				
					JSONArray instructions = jsonObj.getJSONArray("resultBean");
					// Each entry is saved under its paramId, with insUrl as the value, so the
					// preference keys are the ones the server sends.
					for (int i = 0; i < instructions.size(); i++) {
						String instrCode=  instructions.getJSONObject(i).getString("paramId");
						String instrContent = instructions.getJSONObject(i).getString("insUrl");
						PreferenceUtil	.getInstance(this).saveString(instrCode, instrContent);
						
					}
				}	
			} catch (JSONException e) {			
				// Errors are only logged; the caller still goes on to doGetAdvertiseImage.
				e.printStackTrace();
			}
		}
		
      public void doGetAdvertiseImage()
	{
		// Resets the attribute list to GetActivePictures.Req and adds a "flag" parameter of
		// activePic, leaving earlier parameters in place. No request is sent here; the callback is
		// answered with the current response.
		pridaliaAttributeList.clear();
		
		pridaliaApplication.setValue("GetActivePictures.Req");

		pridaliaAttributeList.add(pridaliaApplication);

		flag = new Param("flag");
		flag.setValue("activePic");
		pridaliaParameterList.add(flag);
		
		mActivityCallbackContext.success(pridaliaResult.getResXml());
	
	}

	/**
	 * Ignores null and logs close errors instead of throwing them, so a call from a finally block
	 * cannot hide an earlier exception.
	 */
	public static void closeQuietly(InputStreamReader reader)
	{
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
