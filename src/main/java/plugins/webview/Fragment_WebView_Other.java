/*
 * A web-view screen that shows local HTML pages inside a Cordova web view and draws an optional,
 * configurable title bar. With no arguments it first unpacks shared web files and a version file
 * from the app assets into internal storage, then loads the bundled Others/index.html. With
 * arguments it styles the title bar and loads either a page from internal storage, which falls
 * back to a bundled default page, or a given path. Back buttons walk the web history before
 * closing the activity, and onStart and onRefre reload the page when told to.
 */
package plugins.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;

import java.io.File;

import org.apache.cordova.CordovaWebView;

import plugins.Dialog_Tips;
import plugins.util.Util;
import plugins.util.ZipExtractorTask;

public class Fragment_WebView_Other extends BaseFragment {
	
	public  CordovaWebView mainView = null;
	
	private String floderName = "Others";
	private String startPage = "index.html";
	private String tipsUrl;
	private String pagePath;
	
	private ImageButton back_img_bt;
	private Button back_text_bt;
	private LinearLayout titlebar_layout;
	private TextView spliteline_text;
	private Button tips_bt;
	private TextView title_text;
	private boolean isFirst=true;
	/**
	 * Static, so a change flagged on any instance makes the next onStart of any instance reload
	 * once, and that reload clears it.
	 */
	private static boolean webviewStatusChanged = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle bundle) {
		// The inflater is re-bound to the host activity so the layout's views, including the
		// Cordova web view, get the activity as their context.
		View rootView = inflater.cloneInContext(getActivity()).inflate(R.layout.scene_webview_root, container, false);
		Bundle bd = getArguments();
		setView(rootView,bd);
		return rootView;
	}
	
	String titleName;
	String titlebarColor;
	String titleNameColor;
	private void setView(View view,Bundle bd){
		mainView = (CordovaWebView)view.findViewById(R.id.mainView);
		titlebar_layout = (LinearLayout)view.findViewById(com.example.payresources.R.id.titlebar_layout);
		back_img_bt = (ImageButton)view.findViewById(com.example.payresources.R.id.back_img_bt);
		back_text_bt = (Button)view.findViewById(com.example.payresources.R.id.back_text_bt);
		title_text = (TextView)view.findViewById(com.example.payresources.R.id.title_text);
		spliteline_text = (TextView)view.findViewById(com.example.payresources.R.id.spliteline_text);
		spliteline_text.setVisibility(View.GONE);
		tips_bt = (Button)view.findViewById(com.example.payresources.R.id.tips_bt);
		back_img_bt.setOnClickListener(clickListenter);
		back_text_bt.setOnClickListener(clickListenter);
		tips_bt.setOnClickListener(clickListenter);
		if(bd == null){
			
			// The shared files are copied and unpacked only when the WebPlugin/Public folder is
			// missing, so later launches skip the work.
			if(!Util.checkPathExist(getActivity(), getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin/Public/")){

				String destPath = getActivity().getFilesDir().getAbsolutePath()+"/PluginDownloadTemp/";
				String destFileName = "Public.zip";
				String sourceFilePath = "www/Others/Public.zip";
				String unZipPath = getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin";
				
				initPublicFiles(destPath, destFileName, sourceFilePath, unZipPath);
				
				
			}
			
			// version.txt is copied from the assets only if it is not already present; copy errors
			// are printed and ignored.
			if(!Util.checkPathExist(getActivity(), getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin/version.txt")){
				
				String sourceFilePath = "www/Others/version.txt";
				String destPath = getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin/";
				String destFileName = "version.txt";
				
				try {
					Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(!Util.checkPathExist(getActivity(), getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin/version.txt")){
				
				String sourceFilePath = "www/Others/version.txt";
				String destPath = getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin/";
				String destFileName = "version.txt";
				
				try {
					Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			StringBuffer sb = new StringBuffer("file:///android_asset/www/");
			if(floderName!=null){
				sb.append(floderName);
				sb.append("/");
			}
			if(startPage!=null){
				sb.append(startPage);
			}
			mainView.loadUrl(sb.toString());
		}else{
			String titlebarColor = bd.getString("titlebarColor");
			String titleName = bd.getString("titleName");
			String titleNameColor = bd.getString("titleNameColor");
			String splitLineColor = bd.getString("splitLineColor");
			String tipsButtonName = bd.getString("tipsButtonName");
			String tipsButtonNameColor = bd.getString("tipsButtonNameColor");
			tipsUrl = bd.getString("tipsUrl");
			// Every title bar style step depends on a non-empty bar color; a color string that
			// Color.parseColor cannot read makes it throw.
			if(titlebarColor!=null&&!titlebarColor.isEmpty()){
				titlebar_layout.setVisibility(View.VISIBLE);
				titlebar_layout.setBackgroundColor(Color.parseColor(titlebarColor));
				if(titleName!=null&&!titleName.isEmpty()&&titleNameColor!=null&&!titleNameColor.isEmpty()){
					title_text.setText(titleName);
					title_text.setTextColor(Color.parseColor(titleNameColor));
				}
				if(splitLineColor!=null&&!splitLineColor.isEmpty()){
					spliteline_text.setVisibility(View.VISIBLE);
					spliteline_text.setBackgroundColor(Color.parseColor(splitLineColor));
				}
				// The tips button is shown only when its label, its label color and its target URL
				// are all present.
				if(tipsButtonName!=null&&!tipsButtonName.isEmpty()
						&&tipsButtonNameColor!=null&&!tipsButtonNameColor.isEmpty()
						&&tipsUrl!=null&&!tipsUrl.isEmpty()){
					tips_bt.setVisibility(View.VISIBLE);
					tips_bt.setText(tipsButtonName);
					tips_bt.setTextColor(Color.parseColor(tipsButtonNameColor));
				}
			}
			// A startPage argument takes precedence over path, and floderName is always replaced,
			// even by null. For example, floderName "Shop" and startPage "a.html" give
			// <filesDir>/WebPlugin/Shop/a.html, and a null folder gives
			// <filesDir>/WebPlugin/a.html.
			String argStartPage = bd.getString("startPage");
			if(argStartPage!=null){
				startPage = argStartPage;
				floderName = bd.getString("floderName");
				StringBuffer sb = new StringBuffer(getActivity().getFilesDir().getAbsolutePath());
				sb.append("/WebPlugin/");
				if(floderName!=null){
					sb.append(floderName);
					sb.append("/");
				}
				if(startPage!=null){
					sb.append(startPage);
				}
				if(Util.checkPathExist(getActivity(), sb.toString())){
					sb.insert(0, "file://");
				}else{
					// fall back to the bundled default page
					sb.replace(0, sb.length(), "file:///android_asset/www/");
					sb.append("Others");
					sb.append("/");
					sb.append("default.html");
				}
				mainView.loadUrl(sb.toString());
			}else{
				// Only this branch sets pagePath, which onRefre later prefers over rebuilding the
				// URL.
				String path = bd.getString("path");
				if(path!=null){
					pagePath = path;
					mainView.loadUrl(path);
				}
			}
		}
	}
	
	@Override
	public void exit(){
		mainView.handleDestroy();
	}
	
	/**
	 * The tips button opens a dialog for tipsUrl; either back button steps back in the web history
	 * and finishes the activity once no history is left.
	 */
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==tips_bt){
				Dialog_Tips dialog = new Dialog_Tips(getActivity(), "");
				dialog.url = tipsUrl;
				dialog.show();
			}else{
				if(mainView.canGoBack()){
					mainView.goBack();
				}else{
					getActivity().finish();
				}
			}
		}
	};

	public void changeTitleName(String titleName){
		if(title_text!=null){
			title_text.setText(titleName);
		}
	}
	
	public void webviewStatusHasChanged(){
		webviewStatusChanged = true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The first-start reload happens only for a logged-in user with a non-empty gesture
		// password, and isFirst is cleared only in that case, so the check repeats on later starts
		// until it passes.
		if(isFirst&&QtpayAppData.getInstance(getActivity().getApplicationContext()).isLogin()&&!QtpayAppData.getInstance(getActivity().getApplicationContext()).getGesterpassworld().equals("")){
			mainView.reload();
			isFirst=false;
		}else if(webviewStatusChanged){
			webviewStatusChanged = false;
			mainView.reload();
		}
	}
	
	@Override
	public void onRefre() {
		super.onRefre();
		if(pagePath!=null){
			mainView.loadUrl(pagePath);
		}else{
			loadWebUrl();
		}
	}
	
	/**
	 * The zip asset is copied into destPath and then extracted in the background into unZipPath
	 * only when the copy reports success. Any exception is printed and swallowed, so the screen
	 * still loads.
	 */
	private void initPublicFiles(String destPath,String destFileName,String sourceFilePath,String unZipPath ){
		try {
			boolean result = Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, getActivity());
			if(result){
				ZipExtractorTask zip = new ZipExtractorTask(destPath+destFileName, unZipPath, getActivity(), true, true);
				zip.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each step is null-guarded, so calling this without an attached activity does nothing. With
	 * the default fields it loads <filesDir>/WebPlugin/Others/index.html if that file exists, or
	 * the bundled Others/default.html if not.
	 */
	public void loadWebUrl(){
		if(getActivity()!=null){
			File fp = getActivity().getFilesDir();
			if(fp!=null){
				String path = fp.getAbsolutePath();
				if(path!=null){
					StringBuffer sb = new StringBuffer(path);
					sb.append("/WebPlugin/");
					if(floderName!=null){
						sb.append(floderName);
						sb.append("/");
					}
					if(startPage!=null){
						sb.append(startPage);
					}
					if(Util.checkPathExist(getActivity(), sb.toString())){
						mainView.loadUrl("file://"+sb.toString());
					}else{
						StringBuffer sb1 = new StringBuffer("file:///android_asset/www/");
						sb1.append("Others");
						sb1.append("/");
						sb1.append("default.html");
						mainView.loadUrl(sb1.toString());
					}
				}
			}
		}
	}
}
