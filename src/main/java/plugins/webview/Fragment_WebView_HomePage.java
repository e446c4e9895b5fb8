/*
 * Hosts a Cordova web view for the "Home" page, with a title bar, back buttons and a tips button
 * that the arguments can configure. Here a titlebarColor argument also shows the title bar and
 * sets its colour. Without arguments, setView seeds WebPlugin with the public files and
 * version.txt and opens the asset copy of Home/index.html. With arguments, it opens a named page,
 * preferring a downloaded copy, or a raw path. On start, the page is reloaded once the user is
 * logged in with a non-empty getGesterpassworld value, or whenever the shared change flag is set;
 * onRefre reloads the default page.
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

/**
 * 该类为页面插件中对应“首页”的页面的 Fragment
 */
public class Fragment_WebView_HomePage extends BaseFragment
{
    /**
     * Stays true until a start finds the user logged in with a non-empty getGesterpassworld value,
     * so every start re-checks that condition until it first holds.
     */
    private boolean isFirst = true;
    
    /**
     * Static, so it is shared by every instance: webviewStatusHasChanged sets it, and the next
     * onStart that skips the first-start branch clears it and reloads.
     */
    private static boolean webviewStatusChanged = false;
    
    /**
     * Public, and null until setView assigns it; exit, onStart and the click listener dereference
     * it.
     */
    public CordovaWebView mainView = null;

    /**
     * Shown and given the titlebarColor background only in the argument branch of setView.
     */
    private LinearLayout titlebar_layout;
    private LinearLayout backbutton_layout;
    private ImageButton back_img_bt;
    private Button back_text_bt;
    private TextView title_text;
    private TextView spliteline_text;
    private Button tips_bt;

    private String tipsUrl;
    
    String titleName;
    String titlebarColor;
    String titleNameColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle)
    {

        // Inflates through a copy of the inflater bound to the hosting activity, so the views are
        // built with the activity's context.
        LayoutInflater localInflater = inflater.cloneInContext(getActivity());
        View rootView = localInflater.inflate(R.layout.scene_webview_root,container,
                false);

        // A null bundle selects the default Home page; any non-null bundle takes the configured
        // branch.
        Bundle bd = getArguments();
        setView(rootView, bd);
        return rootView;
    }

	private void setView(View view, Bundle bd)
    {
        mainView = (CordovaWebView) view.findViewById(R.id.mainView);

        titlebar_layout = (LinearLayout) view.findViewById(com.example.payresources.R.id.titlebar_layout);
        backbutton_layout = (LinearLayout) view.findViewById(com.example.payresources.R.id.backbutton_layout);
        back_img_bt = (ImageButton) view.findViewById(com.example.payresources.R.id.back_img_bt);
        back_text_bt = (Button) view.findViewById(com.example.payresources.R.id.back_text_bt);
        title_text = (TextView) view.findViewById(com.example.payresources.R.id.title_text);
        spliteline_text = (TextView) view.findViewById(com.example.payresources.R.id.spliteline_text);
        // The split line starts hidden and is shown only when a splitLineColor argument is given.
        spliteline_text.setVisibility(View.GONE);
        tips_bt = (Button) view.findViewById(com.example.payresources.R.id.tips_bt);

        // One listener serves all three buttons and tells them apart by identity in onClick.
        back_img_bt.setOnClickListener(clickListenter);
        back_text_bt.setOnClickListener(clickListenter);
        tips_bt.setOnClickListener(clickListenter);

        String startPage = "index.html";     //默认的首页url
        String floderName = "Home";          //默认的页面的文件夹名
        
        if(bd==null) {    //默认
			// Seeds <filesDir>/WebPlugin/Public from the bundled Public.zip only when that folder
			// is absent, so an existing copy is kept.
			if (!Util.checkPathExist(getActivity(), getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/Public/")) {
				//在应用内部存储路径下copy公共文件
				String filePath = getActivity().getFilesDir().getAbsolutePath()+"/PluginDownloadTemp/";
				String fileName = "Public.zip";
				String sourceFilePath = "www/Others/Public.zip";
				String unZipPath = getActivity().getFilesDir().getAbsolutePath()+"/WebPlugin";

				//并且在复制文件完成后解压各个文件
				initPublicFiles(filePath,fileName,sourceFilePath,unZipPath);
			}

			// A failed copy of version.txt is only logged, and the page still loads.
			if (!Util.checkPathExist(getActivity(), getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/version.txt")) {   //先将version.txt文件拷贝到应用的内部存储路径
				String sourceFilePath = "www/Others/version.txt";
				String filePath = getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/";
				String fileName = "version.txt";

				try {
					Util.copyBigDataToSD(filePath, fileName, sourceFilePath, getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
            //WebView 加载 HTML 页面
            StringBuffer sb = new StringBuffer("file:///android_asset/www/");
            if(floderName != null) {
                sb.append(floderName);
                sb.append("/");
            }
            if(startPage != null) {
                sb.append(startPage);
            }
       
            mainView.loadUrl(sb.toString());//加载url
           
        } else {

            //title_bar
            String titlebarColor = bd.getString("titlebarColor");
            String titleName = bd.getString("titleName");
            String titleNameColor = bd.getString("titleNameColor");
            String splitLineColor = bd.getString("splitLineColor");
            String tipsButtonName = bd.getString("tipsButtonName");
            String tipsButtonNameColor = bd.getString("tipsButtonNameColor");
            tipsUrl = bd.getString("tipsUrl");

            // Everything in the title bar, including the bar itself, is styled only when
            // titlebarColor is non-empty.
            if(titlebarColor != null && !titlebarColor.isEmpty()){
                titlebar_layout.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException for a string it does not
                // recognise, so every colour argument must be a valid colour string.
                titlebar_layout.setBackgroundColor(Color.parseColor(titlebarColor));

                if(titleName != null && !titleName.isEmpty() && titleNameColor != null && !titleNameColor.isEmpty()) {
                    title_text.setText(titleName);
                    title_text.setTextColor(Color.parseColor(titleNameColor));
                }
                if(splitLineColor != null && !splitLineColor.isEmpty()){
                    spliteline_text.setVisibility(View.VISIBLE);
                    spliteline_text.setBackgroundColor(Color.parseColor(splitLineColor));
                }

                // The tips button appears only when its label, label colour and target URL are all
                // non-empty.
                if(tipsButtonName != null && !tipsButtonName.isEmpty() 
                        && tipsButtonNameColor != null && !tipsButtonNameColor.isEmpty()
                        && tipsUrl != null && !tipsUrl.isEmpty()){
                    tips_bt.setVisibility(View.VISIBLE);
                    tips_bt.setText(tipsButtonName);
                    tips_bt.setTextColor(Color.parseColor(tipsButtonNameColor));
                }
            }

            //web_view
            startPage = bd.getString("startPage");
            // A startPage argument names a page file; without it, the raw path argument is loaded
            // instead.
            if(startPage != null){
            	floderName = bd.getString("floderName");
            	StringBuffer sb = new StringBuffer(getActivity().getFilesDir().getAbsolutePath());
    	        sb.append("/WebPlugin/");
    	        if(floderName != null){
    	            sb.append(floderName);
    	            sb.append("/");
    	        }
    	        if(startPage != null){
    	            sb.append(startPage);
    	        }
    	        if(Util.checkPathExist(getActivity(), sb.toString())){
    	            sb.insert(0, "file://");
    	        }else{
    	        	sb.replace(0, sb.length(), "file:///android_asset/www/");
    		        if(floderName != null){
    		            sb.append(floderName);
    		            sb.append("/");
    		        }
    		        if(startPage != null){
    		            sb.append(startPage);
    		        }
    	        }
    	        mainView.loadUrl(sb.toString());
            }else {
            	// The path string is loaded unchanged; when it is also null, nothing is loaded.
            	String urlString = bd.getString("path");
                if(urlString != null){
                    mainView.loadUrl(urlString);//加载url
                }
            }
        }
        
    }

	/**
	 * Rebuilds the default Home/index.html URL, preferring the copy under <filesDir>/WebPlugin and
	 * falling back to the asset tree; it does nothing while the fragment has no activity.
	 */
	public void loadWebUrl() {
        //WebView 加载 HTML 页面
        String startPage = "index.html";     //默认的首页url
        String floderName = "Home";          //默认的页面的文件夹名
        if(getActivity() != null) {
	        File fp = getActivity().getFilesDir();
	        if(fp != null) {
	            String path = fp.getAbsolutePath();

	            if(path != null) {
	                StringBuffer sb = new StringBuffer(path);
	                sb.append("/WebPlugin/");
	                if(floderName != null) {
	                    sb.append(floderName);
	                    sb.append("/");
	                }
	                if(startPage != null) {
	                    sb.append(startPage);
	                }
	                if(Util.checkPathExist(getActivity(), sb.toString())) {
	                	mainView.loadUrl("file://" + sb.toString());
	                }else{   //如果没有更新过html文件，就从assets文件夹里面读取
	                	StringBuffer sb1 = new StringBuffer("file:///android_asset/www/");
	                	if(floderName != null) {
	                		sb1.append(floderName);
	                        sb1.append("/");
	                    }
	                	if(startPage != null) {
	                		sb1.append(startPage);
	                	}
	                	mainView.loadUrl(sb1.toString());
	                }
	            }
	        }
        }
    }

    /**
     * Lets the Cordova web view release its resources; it needs onCreateView to have run first.
     */
    public void exit() {
        mainView.handleDestroy();
    }

	/**
	 * Ignored until the view has been inflated and title_text is set.
	 */
	public void changeTitleName(String titleName) {
        if(title_text != null) {
            title_text.setText(titleName);
        }
    }

    public void webviewStatusHasChanged() {
        webviewStatusChanged = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first qualifying start reloads and clears isFirst. While that condition fails, the
        // else branch still lets a pending change flag trigger a reload.
        if(isFirst && QtpayAppData.getInstance(getActivity().getApplicationContext()).isLogin()
                && !QtpayAppData.getInstance(getActivity().getApplicationContext()).getGesterpassworld().equals("")){
            mainView.reload();
            isFirst = false;
        }else if(webviewStatusChanged){
            webviewStatusChanged = false;
            mainView.reload();
        }
    }

    @Override
    public void onRefre() {
        // The base implementation is empty, so only loadWebUrl has an effect, replacing the
        // current page with the default one.
        super.onRefre();
        loadWebUrl();
    }

    /**
     * Created with the fragment, so it already exists when setView attaches it.
     */
    View.OnClickListener clickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == tips_bt){
                Dialog_Tips dialogTips = new Dialog_Tips(getActivity(),"");
                dialogTips.url = tipsUrl;
                dialogTips.show();
            } else {
                // Back walks the web view history first and finishes the hosting activity only
                // when there is nothing left to go back to.
                if(mainView.canGoBack()) {
                    mainView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        }
    };
    
    /**
     * Extraction into unZipPath starts only when the copy to filePath+fileName reports success.
     * Any exception is logged and swallowed, and the default page still loads from assets.
     */
    private void initPublicFiles(String filePath, String fileName,
			String sourceFilePath, String unZipPath) {
		try {
			boolean result = Util.copyBigDataToSD(filePath,fileName,sourceFilePath,getActivity());
			if(result){
				ZipExtractorTask zipTask = new ZipExtractorTask(filePath+fileName,
						unZipPath,
						getActivity(),
						true,
						true);
				zipTask.execute();//开始解压
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
