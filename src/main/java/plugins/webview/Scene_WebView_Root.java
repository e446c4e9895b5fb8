/*
 * Hosts a Cordova web view as an activity and loads one of four pages on create: a downloaded
 * plugin page under files/WebPlugin, its bundled asset copy, a given URL, or the default welcome
 * page. Intent extras can also style a title bar. The activity also acts as the activity side of
 * Cordova plugins. It stores a callback plugin and a CallbackContext, forwards activity results to
 * that plugin, and answers the context itself for photo capture and crop, contact phone picks and
 * result strings. Download and unzip callbacks install plugins, and updatePluginVersion then
 * merges each plugin's version entries into version.txt. The camera or album, then crop, steps
 * pass file paths to each other through the PreferenceUtil keys picPath, tempPath and cropPath.
 */
package plugins.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.SelectPicPopupWindow;
import com.pridalia.imobpay.net.HttpsUtils;
import com.pridalia.imobpay.tools.BitmapUntils;
import com.pridalia.imobpay.tools.ContactHelper;
import com.pridalia.imobpay.tools.DateUtil;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

import plugins.Dialog_Tips;
import plugins.util.DownLoaderTask;
import plugins.util.Plugin_Dialog_Alert;
import plugins.util.Util;
import plugins.util.ZipExtractorTask;

/**
 * The HandlerLeak suppression covers myHandler, an anonymous Handler subclass that holds an
 * implicit reference to this activity for as long as messages are queued.
 */
@SuppressLint("HandlerLeak")
public class Scene_WebView_Root extends Scene_WebView_BaseActivity implements Plugin_Dialog_Alert.Delegate{

    /**第一次onStart时不刷新webview*/
    private boolean isFirst = true;


    private LinearLayout titlebar_layout;
    private LinearLayout backbutton_layout;
    private ImageButton back_img_bt;
    private Button back_text_bt;
    private TextView title_text;
    private TextView spliteline_text;
    private Button tips_bt;
    /**
     * Read from the tipsUrl extra in onCreate and handed to Dialog_Tips when tips_bt is tapped. It
     * stays null when the activity starts without extras.
     */
    private String tipsUrl;


    /**
     * Holds the numbers of a contact that has more than one phone, so the single-choice dialog's
     * click handler can index the chosen entry.
     */
    private String[] mPhoneString = null;
    /**
     * Last phone number taken by setAccount; set to empty when the picked contact has no number.
     */
    private String phoneNumber = "";

    /** 标题栏按钮点击：提示按钮弹出提示，其它按钮后退或关闭页面 */
    View.OnClickListener clickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reference comparison picks out the tips button. The back image, back text and back
            // layout all share this listener and fall through to navigation.
            if (view == tips_bt) {
                Dialog_Tips tips = new Dialog_Tips(Scene_WebView_Root.this, "");
                tips.url = tipsUrl;
                tips.show();
            } else if (mainView.canGoBack()) {
                mainView.goBack();
            } else {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_webview_root);

        // mainView is an inherited field. It must be assigned before any branch below calls
        // loadUrl on it.
        this.mainView = (CordovaWebView) findViewById(R.id.mainView);
        this.backToRootScene = true;



        // The title bar views come from the R class of a separate resources package, not from this
        // app's R.
        titlebar_layout = (LinearLayout)findViewById(com.example.payresources.R.id.titlebar_layout);
        backbutton_layout = (LinearLayout)findViewById(com.example.payresources.R.id.backbutton_layout);
        back_img_bt = (ImageButton)findViewById(com.example.payresources.R.id.back_img_bt);
        back_text_bt = (Button)findViewById(com.example.payresources.R.id.back_text_bt);
        title_text = (TextView)findViewById(com.example.payresources.R.id.title_text);
        spliteline_text = (TextView)findViewById(com.example.payresources.R.id.spliteline_text);
        // The split line starts hidden and is shown only when a splitLineColor extra is supplied.
        spliteline_text.setVisibility(View.GONE);
        tips_bt = (Button)findViewById(com.example.payresources.R.id.tips_bt);

        back_img_bt.setOnClickListener(clickListenter);
        back_text_bt.setOnClickListener(clickListenter);
        tips_bt.setOnClickListener(clickListenter);
        backbutton_layout.setOnClickListener(clickListenter);


        // Without extras the activity opens the default welcome page through initApp.
        Bundle bd = getIntent().getExtras();
        if (bd == null) {
            initApp();
        }else {
            String titlebarColor = bd.getString("titlebarColor");
            String titleName = bd.getString("titleName");
            String titleNameColor = bd.getString("titleNameColor");

            String backType = bd.getString("backType");
            String backButtonName = bd.getString("backButtonName");
            String backButtonNameColor = bd.getString("backButtonNameColor");

            String splitLineColor = bd.getString("splitLineColor");

            String tipsButtonName = bd.getString("tipsButtonName");
            String tipsButtonNameColor = bd.getString("tipsButtonNameColor");
            tipsUrl = bd.getString("tipsUrl");

            //设置自定义标题
            if (titlebarColor != null && !titlebarColor.isEmpty()) {
                titlebar_layout.setVisibility(View.VISIBLE);
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on anything else, so a malformed color extra makes
                // onCreate throw. Every title setting below applies only when titlebarColor is
                // given.
                titlebar_layout.setBackgroundColor(Color.parseColor(titlebarColor));


                // The title text is applied only when both the name and its color are given;
                // otherwise the layout's default title stays.
                if (titleName != null && !titleName.isEmpty() && titleNameColor != null && !titleNameColor.isEmpty()) {
                    title_text.setText(titleName);
                    title_text.setTextColor(Color.parseColor(titleNameColor));
                }

                if (backType != null && !backType.isEmpty()) {
                    // backType must be a numeric string, because Integer.valueOf throws
                    // NumberFormatException on anything else. 1 selects the white arrow and 2 the
                    // gray one. Other positive values show the button with the layout's image, and
                    // zero or a negative value leaves backbutton_layout untouched.
                    int backtype = Integer.valueOf(backType);
                     if (backtype > 0) {
                        backbutton_layout.setVisibility(View.VISIBLE);

                        if (backButtonName != null && !backButtonName.isEmpty() && backButtonNameColor != null
                                && !backButtonNameColor.isEmpty()) {
                            back_text_bt.setText(backButtonName);
                            back_text_bt.setTextColor(Color.parseColor(backButtonNameColor));
                        }

                        if (backtype == 1) {
                            back_img_bt.setImageResource(R.drawable.back_white);
                        }else if (backtype == 2) {
                            back_img_bt.setImageResource(com.example.payresources.R.drawable.back_gray);
                        }
                    }
                }

                if (splitLineColor != null && !splitLineColor.isEmpty()) {
                    spliteline_text.setVisibility(View.VISIBLE);
                    spliteline_text.setBackgroundColor(Color.parseColor(splitLineColor));
                }

                // The tips button needs a name, a color and a URL; if any one is missing it is
                // left as laid out.
                if (tipsButtonName != null && !tipsButtonName.isEmpty() && tipsButtonNameColor != null
                        && !tipsButtonNameColor.isEmpty() && tipsUrl != null && !tipsUrl.isEmpty()) {
                    tips_bt.setVisibility(View.VISIBLE);
                    tips_bt.setText(tipsButtonName);
                    tips_bt.setTextColor(Color.parseColor(tipsButtonNameColor));
                }
            }

            //设置自定义标题结束,如果这个参数为空，则使用默认的标题

            String startPage;
            if ((startPage = bd.getString("startPage")) != null) {
                String floderName = bd.getString("floderName");
                StringBuffer sb = new StringBuffer(getFilesDir().getAbsolutePath());
                String tempStr = "/";
                sb.append("/WebPlugin/");

                if (floderName != null) {
                    sb.append(floderName);
                    sb.append("/");
                }

                if (startPage != null){
                    sb.append(startPage);
                }

                // A downloaded copy in the files directory takes precedence over the asset copy
                // with the same relative path.
                if ((Util.checkPathExist(this, sb.toString()))) {
                    //说明已下载
                    sb.insert(0, "file://");
                }else {
                    //说明还没下载
                    sb.replace(0, sb.length(), "file:///android_asset/www/");

                    if (floderName != null) {
                        sb.append(floderName);
                        sb.append(tempStr);
                    }

                    if (startPage != null) {
                        sb.append(startPage);
                    }

                }

                mainView.loadUrl(sb.toString());
            }else {
                // Otherwise a full URL given in the path extra is loaded as it is.
                String path = bd.getString("path");
                if (path != null) {
                    mainView.loadUrl(path);

                    // The 1000 ms delay lets the new load begin before clearHistory drops the
                    // earlier entries. After that, back navigation from this page finishes the
                    // activity instead of returning to those entries.
                    mainView.postDelayed(new Runnable() {

                        public void run() {
                            mainView.clearHistory();
                        }
                    }, 1000);
                }else {
                    // Extras that carry neither startPage nor path also fall back to the welcome
                    // page.
                    initApp();
                }
            }
        }

    }

    public void initApp() {
        String floderName = "Welcome";
        String startPage = "index.html";

        // Checked on each call, so the archive is unpacked only while WebPlugin/Public is missing;
        // an existing Public folder is left alone.
        if (!(Util.checkPathExist(this, getFilesDir().getAbsolutePath() + "/WebPlugin/Public/"))) {
            String destPath2 = getFilesDir().getAbsolutePath() + "/PluginDownloadTemp/";
            String destFileName2 = "Public.zip";
            String sourceFilePath2 = "www/Others/Public.zip";
            String unZipPath = getFilesDir().getAbsolutePath() + "/WebPlugin";
            initPublicFiles(destPath2, destFileName2, sourceFilePath2, unZipPath);
        }


        //将初始的 verison.txt、bottom_version.txt文件拷贝到相应的文件夹
        String versionName = "version.txt";
        String destPath;
        // The seed copy gives later version merges a base file. An existing version.txt, which
        // updatePluginVersion may have rewritten, is never overwritten here.
        if (!(Util.checkPathExist(this, getFilesDir().getAbsolutePath() + "/WebPlugin/" + versionName))) {

            String sourceFilePath = "www/Others/" + versionName;
            destPath = getFilesDir().getAbsolutePath() + "/WebPlugin/";
            String destFileName = versionName;
            // Copy failures are only printed. Startup continues and the welcome page still loads.
            try {
                Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String bottomVersionName = "bottom_version.txt";
        if (!(Util.checkPathExist(this, getFilesDir().getAbsolutePath() + "/WebPlugin/" + bottomVersionName))) {
            //说明文件不存在,从asset中将文件拷贝到编辑文件中
            String sourceFilePath = "www/Others/" + bottomVersionName;
            destPath = getFilesDir().getAbsolutePath() + "/WebPlugin/";
            String destFileName = bottomVersionName;
            try {
                Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuffer sb = new StringBuffer("file:///android_asset/www/");
        if (floderName != null) {
            sb.append(floderName);
            sb.append("/");
        }

        if (startPage != null){
            sb.append(startPage);
        }

        mainView.loadUrl(sb.toString());
        // doExit runs on every welcome-page start, so opening the activity without a target page
        // clears the saved login, name, phone numbers and image keys.
        doExit();
    }


    /**
     * Posts a title change to myHandler, which was created on the main thread during construction,
     * so the views are touched only there whichever thread calls this. Only the exact string
     * "false" hides the bar. Any other value, such as "true" or "", shows the bar with the new
     * title. isVisible must not be null, or equals throws.
     */
    public void changeTitleName(String titleName, String isVisible) {
        Message message = new Message();
        if(isVisible.equals("false")) {
            message.arg2 = 0;
        }else {
            message.arg2 = 1;
        }
        // arg1 selects the action in handleMessage, arg2 carries visibility as 0 or 1, and obj
        // carries the title string.
        message.arg1 = TITLE;
        message.obj = titleName;
        myHandler.sendMessage(message);
    }

    /**标记webview状态已变化，下次onStart时刷新*/
    public void webviewStatusHasChanged() {
        webviewStatusChanged = true;
    }

    /**
     * Reloads on return to the activity only if webviewStatusHasChanged was called since the last
     * start. The first start is skipped because onCreate has just loaded a page.
     */
    protected void onStart() {
        super.onStart();

        if (isFirst) {
            isFirst = false;
        }else {
            if (webviewStatusChanged) {
                // The flag is reset before reloading, so one change triggers exactly one reload.
                webviewStatusChanged = false;
                mainView.reload();
            }
        }

    }


    /** 跳转页面时需要携带额外的数据，通过intent对象传递的 */
    Intent intent;

    /** 照片存放在的文件夹 */
    File file;

    /** 拍照获得的图片文件 */
    File picfile;

    /**
     * Crop output file. Its name is picPath with ".jpg" replaced by "crop.jpg", and its path is
     * also stored under the cropPath key.
     */
    File cropfile;

    /** 选择拍照或相册的弹出窗口 */
    private SelectPicPopupWindow menuWindow;

    //裁剪后的图片
    private Bitmap bitmap;

    //拍照生成的路径
    private String picPath;

    //文件名称
    private String fileName;

    /** 存放图片路径的临时变量 */
    private String tempPath;

    /**
     * arg1 code that myHandler treats as a title update. The request codes below must stay
     * distinct from 111 and 2, which onActivityResult also dispatches on.
     */
    private static final int TITLE = 1;
    /** 拍照请求码 */
    final int TAKE_PHOTO = 11;
    /** 相册请求码 */
    final int PICK_PHOTO = 12;
    /** 裁剪请求码 */
    final int CROP_PHOTO = 13;

    /**
     * These methods match the ones Cordova plugins call through CordovaInterface: the activity, a
     * thread pool, messages and activity-result routing.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns the inherited mThreadPool executor as it is.
     */
    public ExecutorService getThreadPool() {
        return this.mThreadPool;
    }

    /**
     * Returns null for every message id; no message is handled here.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * Only the most recent plugin set here receives onActivityResult; a later call replaces it.
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.mActivityResultCallback = plugin;
    }


    /**
     * Records the requesting plugin before launching, so onActivityResult can route the result
     * back to it.
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.mActivityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    /**
     * When a plugin callback is registered, each result is first forwarded to it and then also
     * handled here. Request codes 11, 12 and 13 drive the photo capture and crop chain, 111
     * handles a contact pick and 2 returns a result string. The result codes WILL_BE_CLOSED and
     * 1000 are checked separately for any request. With no plugin registered, the result goes only
     * to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (this.mActivityResultCallback != null) {
            this.mActivityResultCallback.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case TAKE_PHOTO:// 拍照返回
                    LOG.showLog("jics  take",QtpayAppData.getInstance(this).getMobileNo()+QtpayAppData.getInstance(this).getPhone());
                    //提取存放路径
                    picPath = PreferenceUtil.getInstance(this).getString("picPath","");
                    PreferenceUtil.getInstance(this).saveString("tempPath", picPath);
                    // Without the file, no crop is started and the JS callback gets no answer for
                    // this request.
                    if (new File(picPath).exists()) {
                        startPhotoZoom(Uri.fromFile(new File(picPath)));
                    }else {
                        LOG.showToast(getApplicationContext(), "照片保存失败");
                    }
                    break;

                case PICK_PHOTO : // 直接从相册获取
                    // data is null when the picker returns nothing; in that case neither tempPath
                    // nor cropping is touched.
                    if (data != null) {
                        Uri mImageCaptureUri = data.getData();
                        if(mImageCaptureUri.toString().subSequence(0, 7).equals("content")){      //content:// 形式的uri，查询真实路径
                            String[] proj = { MediaStore.Images.Media.DATA };

                            Cursor actualimagecursor = getContentResolver().query(mImageCaptureUri,proj,null,null,null);
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            String img_path = actualimagecursor.getString(actual_image_column_index);
                            actualimagecursor.close();
                            System.out.println("处理之后"+img_path);
                            PreferenceUtil.getInstance(this).saveString("tempPath", img_path);
                        }
                        else{
                            System.out.println("相册返回"+mImageCaptureUri.toString().substring(7));
                            PreferenceUtil.getInstance(this).saveString("tempPath", mImageCaptureUri.toString().substring(7));
                        }
                        // The crop writes to a file derived from picPath, which the album button
                        // also saved before opening the picker.
                        startPhotoZoom(data.getData());
                    }
                    break;

                case CROP_PHOTO  : //如果是裁剪照片
                    LOG.showLog("jics  crop",QtpayAppData.getInstance(this).getMobileNo()+QtpayAppData.getInstance(this).getPhone());
                    // A crop that does not return RESULT_OK sends nothing back to the JS side.
                    if (resultCode == RESULT_OK) {
                        //最终选择的文件路径
                        cropfile = new File(PreferenceUtil.getInstance(this).getString("cropPath", ""));
                        // Decodes at full size (sample size 1) in ARGB_4444, which uses half the
                        // memory per pixel of ARGB_8888. inPurgeable and inInputShareable are
                        // deprecated flags with no effect on recent Android.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 1;
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        options.inPurgeable=true;
                        options.inInputShareable=true;

                        //根据本地存放路径获取图片
                        if(bitmap != null && !bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                        bitmap = null;
                        if (cropfile.exists()) {//切图
                            bitmap = BitmapFactory.decodeFile(cropfile.getAbsolutePath(), options);
                        }
                        // If the crop file is missing or cannot be decoded, the uncropped image at
                        // tempPath (camera photo or album file) is sent instead.
                        if(bitmap == null){//未切图
                            tempPath = PreferenceUtil.getInstance(this).getString("tempPath", "");
                            bitmap = BitmapFactory.decodeFile(tempPath, options);
                        }
                        // If both decodes fail, the JS callback gets an error and the JSON reply
                        // is skipped.
                        if (bitmap == null) {
                            mActivityCallbackContext.error("图片读取失败");
                            break;
                        }

                        JSONObject jo = new JSONObject();
                        try {
                            // The image goes out under the key photoImage as the hex string from
                            // convertIconToString, not as Base64.
                            jo.put("photoImage", convertIconToString(bitmap));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mActivityCallbackContext.success(jo.toString());
                    }
                    break;
            }

            // These checks run after the switch for every request code, including the photo codes
            // above.
            if (requestCode == 111) {
                //通讯录选择手机号返回
                setAccount(data);
            }else if(requestCode == 2) {
                if (data != null) {
                    // The string in the result extra is passed to the waiting JS callback
                    // unchanged.
                    String signdata = data.getExtras().getString("result");
                    LogUtil.printInfo("Cardno result received");
                    LOG.showLog("TAG", "来到了回调");
                    mActivityCallbackContext.success(signdata);
                }
            }
            // When a child activity returns the close-all code, that code is passed upward and
            // this activity finishes too.
            if (resultCode == PridaliaAppConfig.WILL_BE_CLOSED) {
                setResult(PridaliaAppConfig.WILL_BE_CLOSED);
                finish();
            }

            // Result code 1000 delivers the result extra whatever the request code was; data must
            // then be non-null and carry extras.
            if (resultCode == 1000) {
                String signdata = data.getExtras().getString("result");
                mActivityCallbackContext.success(signdata);
            }
            return;
        }else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * The stored context answers photo, contact, result-string and download events. It is a single
     * slot, so a newer call replaces the context an earlier pending request would have answered.
     */
    public void setCallBackContext(CallbackContext callbackContext){
        mActivityCallbackContext = callbackContext;
    }

    /**
     * Handles the end of a zip extraction. With no network, the JS side receives an ERROR.
     * Otherwise the archive at sourcePath is deleted. For a non-silent extraction, the plugin's
     * versions are then merged and an OK reply with status 1 and floderName closes the callback. A
     * silent extraction sends nothing.
     */
    public void unzipComplete_callback(String sourcePath, String destPath, boolean silence) {
        if (!HttpsUtils.checkNet(getApplicationContext())) {
            PluginResult mPlugin = new PluginResult(PluginResult.Status.ERROR, "下载失败");
            // keepCallback false ends the JS callback, so no further results reach it.
            mPlugin.setKeepCallback(false);
            if (mActivityCallbackContext != null) {
                mActivityCallbackContext.sendPluginResult(mPlugin);
            }

        }else {
            //删掉压缩文件
            boolean result = Util.deletePath(this, sourcePath);

            // If deleting the archive fails, no result is sent and the version file is not
            // updated.
            if (result) {
                if (!silence) {
                    updatePluginVersion(destPath);
                    // Example reply for floderName Shop: {"application":"downloadPlugin",
                    // "status":"1", "floderName":"Shop"}. doDownLoadWork sends the same shape with
                    // status 0 when the download starts.
                    StringBuffer sb = new StringBuffer("{\"application\":\"downloadPlugin\", \"status\":\"1\", \"floderName\":\"");
                    sb.append(floderName);
                    sb.append("\"}");
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, sb.toString());
                    mPlugin.setKeepCallback(false);
                    mActivityCallbackContext.sendPluginResult(mPlugin);
                }

            }
        }
    }

    /**
     * Merges the freshly unpacked plugin's version list into the global list. It reads
     * <destPath>/<floderName>/version.txt as a JSON object or array, and loads the existing list
     * from destPath/fileName. It drops entries whose name matches a new one, ignoring case,
     * appends the new entries, and writes the result to destPath/version.txt. Nothing is written
     * when the plugin's version file is missing or empty.
     */
    @SuppressLint("NewApi")
    private void updatePluginVersion(String destPath) {
        String pluginVersion = "";
        StringBuffer sb = new StringBuffer(destPath);
        if (floderName != null && !floderName.equalsIgnoreCase("")) {
            sb.append("/");
            sb.append(floderName);
        }
        sb.append("/");
        sb.append("version.txt");
        String pluginVersionPath = sb.toString();
        if ((Util.checkPathExist(this, pluginVersionPath))) {
            //说明文件已存在
            InputStreamReader isr = null;
            try {
                File urlFile = new File(pluginVersionPath);
                // Lines are joined without separators, which JSON parsing tolerates.
                isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
                BufferedReader br = new BufferedReader(isr);

                String line = "";
                while ((line = br.readLine()) != null) {
                    pluginVersion+=line;
                }

                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	// br.close() is skipped when reading throws, so the underlying reader is closed
            	// here in every case.
            	closeQuietly(isr);
            }
        }

        // An empty or missing plugin version file stops the merge and leaves the global list
        // unchanged.
        if (pluginVersion == null ||pluginVersion.equalsIgnoreCase("")) {
            return;
        }

        sb = new StringBuffer(destPath);
        sb.append("/");
        // fileName comes from the last doDownLoadWork call. Its callers here pass "version.txt",
        // so the list is read from the same file it is later written to.
        sb.append(fileName);
        String versionPath = sb.toString();

        JSONArray jsonObj = null;
        if (!(Util.checkPathExist(this, versionPath))) {
            //说明文件不存在
            jsonObj = new JSONArray();
        }else {
            //说明文件存在
            //获取文件的版本号
            String temp = "";
            InputStreamReader isr = null;
            try {
                File urlFile = new File(versionPath);
                isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
                BufferedReader br = new BufferedReader(isr);

                String line = "";
                while ((line = br.readLine()) != null) {
                    temp+=line;
                }

                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	closeQuietly(isr);
            }

            // Unparseable content leaves jsonObj null. The next step then starts an empty list,
            // and the old entries are not carried into the file written back.
            if (temp != null && !temp.equalsIgnoreCase("")) {
                try {
                    jsonObj = JSONArray.fromObject(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //版本文件为空或无法解析时从空列表开始
        if (jsonObj == null) {
            jsonObj = new JSONArray();
        }

        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        // Example: the list [{name:A,v:1},{name:B,v:1}] with plugin {name:a,v:2} removes A, since
        // names compare ignoring case, and gives [{name:B,v:1},{name:a,v:2}].
        if (Util.getJSONType(pluginVersion) == Util.JSON_TYPE.JSON_TYPE_OBJECT) {
            try {
                jsonObject = JSONObject.fromObject(pluginVersion);
                // An object without a name key is neither matched nor added.
                if (jsonObject.has("name")) {
                    String name = jsonObject.getString("name");
                    if (name != null) {
                        //轮循寻找元素并删除
                        if (jsonObj.size() > 0) {
                            //HAS ELEMENTS
                            for (int i = 0; i < jsonObj.size(); i++){
                                // Only the first matching entry is removed. The break also avoids
                                // reading past the index shift that remove causes.
                                JSONObject dic_temp = jsonObj.getJSONObject(i);
                                // In json-lib, getString throws JSONException when the key is
                                // missing. An old entry without a name therefore ends the merge
                                // through the catch below, but the list is still written back.
                                String dic_name = dic_temp.getString("name");
                                if (dic_name != null) {
                                    if (dic_name.equalsIgnoreCase(name)) {
                                        jsonObj.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    //插入新元素
                    jsonObj.add(jsonObject);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (Util.getJSONType(pluginVersion) == Util.JSON_TYPE.JSON_TYPE_ARRAY){
            try {

                // For an array, matching old entries are removed for every new item first, and all
                // new items are appended afterwards, in the plugin's array order.
                jsonArray = JSONArray.fromObject(pluginVersion);

                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject _dic = jsonArray.getJSONObject(i);
                    String name = _dic.getString("name");

                    if (name != null ) {
                        //轮循寻找元素并删除
                        if (jsonObj.size() > 0) {
                            //HAS ELEMENTS
                            for (int j = 0; j < jsonObj.size(); j++){
                                JSONObject dic_temp = jsonObj.getJSONObject(j);
                                String dic_name = dic_temp.getString("name");
                                if (dic_name != null) {
                                    if (dic_name.equalsIgnoreCase(name)) {
                                        jsonObj.remove(j);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < jsonArray.size(); i++){
                    jsonObj.add(jsonArray.getJSONObject(i));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String jsonStr = jsonObj.toString();
        if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
            // The merged list always goes to destPath/version.txt, whatever fileName held.
            Util.writeTxtToFile(jsonStr, destPath+ "/", "version.txt", true);
        }
    }


    /**
     * 初始化H5+Native的通用Public内容
     * @param destPath
     * @param destFileName
     * @param sourceFilePath
     * @param unZipPath
     */
    private void initPublicFiles(String destPath, String destFileName, String sourceFilePath, String unZipPath) {
        //将asset中的文件拷贝到相应的文件夹
        try {
            // The archive is extracted only when the copy from assets reports success. A copy or
            // start failure is printed, and WebPlugin/Public stays missing until the next initApp
            // call.
            boolean result = Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, this);

            if (result) {
                ZipExtractorTask task = new ZipExtractorTask(destPath+destFileName, unZipPath, this, true, true);
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled extraction sends no result to the JS side.
     */
    public void unzipCancel_callback() {

    }

    /**
     * Extracts the downloaded archive from files/PluginDownloadTemp/<fileName> into
     * files/WebPlugin. If the network is gone at this point, the download is reported as failed
     * instead and nothing is extracted.
     */
    public void downloadComplete_callback(String fileName) {
        if (!HttpsUtils.checkNet(getApplicationContext())) {
            PluginResult mPlugin = new PluginResult(PluginResult.Status.ERROR, "下载失败");
            mPlugin.setKeepCallback(false);
            if (mActivityCallbackContext != null) {
                mActivityCallbackContext.sendPluginResult(mPlugin);
            }
            return;
        }else {
            ZipExtractorTask task = new ZipExtractorTask(getFilesDir().getAbsolutePath() + "/PluginDownloadTemp/" + fileName, getFilesDir().getAbsolutePath() + "/WebPlugin", this, true, false);
            task.execute();
        }
    }

    /**
     * A cancelled download sends no result; the callback opened by doDownLoadWork stays open.
     */
    public void downloadCancel_callback() {
    }


    /**
     * Tags 1000 and 1002 both restart the plugin download from the inherited downloadUrl into
     * PluginDownloadTemp. Tag 1001 deletes the whole WebPlugin folder, so later starts fall back
     * to asset pages and initApp unpacks Public again. Other tags do nothing.
     */
    public void dialogClickConfirm_callback(int tag) {
        if (tag == 1000 && downloadUrl != null && !downloadUrl.isEmpty()) {
            doDownLoadWork(downloadUrl, getFilesDir().getAbsolutePath()+"/PluginDownloadTemp", "version.txt");
        }else if (tag == 1001) {
            if (Util.checkPathExist(this, getFilesDir().getAbsolutePath()+"/WebPlugin")) {
                boolean result = Util.deletePath(this, getFilesDir().getAbsolutePath()+"/WebPlugin");
                if (!result) {
                    Log.i("", "");
                }
            }

        }else if (tag == 1002 && downloadUrl != null && !downloadUrl.isEmpty()) {
            doDownLoadWork(downloadUrl, getFilesDir().getAbsolutePath()+"/PluginDownloadTemp", "version.txt");
        }
    }

    public void dialogClickCancel_callback(int tag) {
    }

    /**
     * Calls the base implementation first, then remembers fileName for updatePluginVersion. With
     * no network, it sends an ERROR and stops. Otherwise it sends OK with status 0 and
     * keepCallback true, so the same JS callback can still receive the status 1 reply from
     * unzipComplete_callback, and then starts a DownLoaderTask.
     */
    public void doDownLoadWork(String url, String targetPath, String fileName) {
        super.doDownLoadWork(url, targetPath, fileName);
        this.fileName = fileName;
        StringBuffer sb = new StringBuffer("{\"application\":\"downloadPlugin\", \"status\":\"0\", \"floderName\":\"");
        sb.append(floderName);
        sb.append("\"}");

        if (!HttpsUtils.checkNet(getApplicationContext())) {
            PluginResult mPlugin = new PluginResult(PluginResult.Status.ERROR, "下载失败");
            mPlugin.setKeepCallback(false);
            if (mActivityCallbackContext != null) {
                mActivityCallbackContext.sendPluginResult(mPlugin);
            }
            return;
        }else {
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, sb.toString());
            mPlugin.setKeepCallback(true);
            // Unlike the error branch, this line requires setCallBackContext to have been called
            // first.
            mActivityCallbackContext.sendPluginResult(mPlugin);

            DownLoaderTask task = new DownLoaderTask(url, targetPath, this);
            // When the task's mUrl is null, only a toast is shown. The JS callback, kept open
            // above, then receives no further result.
            if (task.mUrl == null) {
                Toast.makeText(this, "地址有误，无法完成下载", Toast.LENGTH_SHORT).show();
            }else {
                task.execute();
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. arg2 0 hides
     * the bar, and 1 shows it with obj as the title; other arg1 values are ignored.
     */
    public Handler myHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch(msg.arg1) {
                case TITLE:
                    if (msg.arg2 == 0) {
                        titlebar_layout.setVisibility(View.GONE);
                    }else if (msg.arg2 == 1) {
                        titlebar_layout.setVisibility(View.VISIBLE);

                        if (title_text != null) {

                            title_text.setText((String) msg.obj);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Clears the session in the app data singleton and blanks the stored image-path preference
     * keys. The activity itself keeps running.
     */
    public void doExit() {
        QtpayAppData.getInstance(this).setLogin(false);
        QtpayAppData.getInstance(this).setRealName("");
        QtpayAppData.getInstance(this).setMobileNo("");
        QtpayAppData.getInstance(this).setPhone("");

        PreferenceUtil.getInstance(getApplicationContext()).saveString("temp_image_name", "");
        PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img1", "");
        PreferenceUtil.getInstance(getApplicationContext()).saveString("identity_img2", "");
        PreferenceUtil.getInstance(getApplicationContext()).saveString("certificate_img1", "");
        PreferenceUtil.getInstance(getApplicationContext()).saveString("profile_img1", "");
        PreferenceUtil.getInstance(getApplicationContext()).saveString("temp_credit_img", "");
        PreferenceUtil.getInstance(getApplicationContext()).saveString("credit_img", "");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies the Cordova web view and its plugins that the activity is being destroyed.
        this.mainView.handleDestroy();
    }

    /**
     * Answers the JS callback with a one-element JSON array such as [{"phone":"1234567"}]. One
     * number is sent at once. Several are offered in a single-choice dialog, and the chosen one is
     * sent on tap. No numbers sends nothing. +86, spaces and dashes are stripped, so "+86
     * 123-4567" becomes "1234567". A null intent does nothing.
     */
    private void setAccount(Intent intent) {
        final ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        // The map and list are final so the dialog listener can fill them later. A tap dismisses
        // the dialog, so they are filled only once.
        final HashMap<String, String> hashmap = new HashMap<String, String>();
        if (intent != null) {
            ArrayList<String> tPhone = ContactHelper.getContactPhoneNo(intent.getData(), this);
            if (tPhone.size() > 1) {

                mPhoneString = new String[tPhone.size()];
                for (int i = 0; i < tPhone.size(); i++) {
                    mPhoneString[i] = tPhone.get(i);
                }

                // The first item is preselected, but nothing is sent until an item is tapped.
                // Dismissing the dialog another way leaves the callback unanswered.
                new AlertDialog.Builder(this).setTitle("请选择电话号码").setSingleChoiceItems(mPhoneString, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                phoneNumber = mPhoneString[which];
                                dialog.dismiss();
                                String phone = phoneNumber.replace("+86", "").replace(" ", "").replace("-", "");
                                hashmap.put("phone", phone);
                                arrayList.add(hashmap);

                                mActivityCallbackContext.success(changeArrayDateToJson(arrayList));
                            }
                        }).show();


            } else if (tPhone.size() == 1) {
                phoneNumber = tPhone.get(0);
                String phone = phoneNumber.replace("+86", "").replace(" ", "").replace("-", "");
                hashmap.put("phone", phone);
                arrayList.add(hashmap);

                mActivityCallbackContext.success(changeArrayDateToJson(arrayList));
            } else {
                phoneNumber = "";
            }

            if (phoneNumber == null) {
                phoneNumber = "";
            }

            phoneNumber.replace("+86", "").replace(" ", "").replace("-", "");

        }
    }



    /**
     * Back first steps through web history and consumes the key. At the first page it calls finish
     * and still passes the key on to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mainView.canGoBack()) {
                this.mainView.goBack();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 弹出拍照或从相册选择的窗口 */
    public void setPhotoPopupWindow() {
        // The popup is anchored to the title bar view but placed at the bottom center of the
        // window; itemsOnClick handles its buttons.
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 0);
        menuWindow.showAtLocation(findViewById(com.example.payresources.R.id.titlebar_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The popup is dismissed before any branch, so it closes even when storage is unavailable.
        public void onClick(View v) {
            //关闭弹框
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (PhoneinfoUtils.IsSdCardCanBeUsed()) {
                        try {
                            String path = Environment.getExternalStorageDirectory() + File.separator + "imobpay";
                            String takeTag = "jics to  take";
                            // 创建File对象，用于存储拍照后的图片
                            file = new File(path);
                            if (!file.exists()) {
                                boolean b = file.mkdirs(); //创建文件夹
                                if (!b) {
                                    LOG.showToast(Scene_WebView_Root.this, "创建文件失败");
                                    return;
                                }
                                takeTag = "jics  to take";
                            }
                            String filename = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
                            picfile = new File(path, filename);
                            // The planned path is saved under picPath before the camera launches,
                            // because onActivityResult reads it back from preferences rather than
                            // from picfile.
                            PreferenceUtil.getInstance(Scene_WebView_Root.this).saveString("picPath", picfile.getAbsolutePath());

                            //将file转成Uri
                            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full image to picfile
                            // instead of returning only a thumbnail.
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
                            startActivityForResult(getImageByCamera, TAKE_PHOTO);
                            LOG.showLog(takeTag,QtpayAppData.getInstance(Scene_WebView_Root.this).getMobileNo()+QtpayAppData.getInstance(Scene_WebView_Root.this).getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LOG.showToast(getApplicationContext(), "无法启动相机");
                        }
                    } else {
                        LOG.showToast(getApplicationContext(), "SD卡目前不可用");
                    }

                    break;

                case R.id.btn_pick_photo:
                    // The album flow also plans a picPath. It is used only to name the crop output
                    // in startPhotoZoom; the picked image is never written there.
                    if (PhoneinfoUtils.IsSdCardCanBeUsed()) {
                        try {
                            String path = Environment.getExternalStorageDirectory() + File.separator + "imobpay";
                            // 创建File对象，用于存储拍照后的图片
                            file = new File(path);
                            if (!file.exists()) {
                                boolean b = file.mkdirs(); //创建文件夹
                                if (!b) {
                                    LOG.showToast(Scene_WebView_Root.this, "创建文件失败");

                                } else {
                                    String filename = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
                                    picfile = new File(path, filename);
                                }

                            } else {
                                String filename = "Goods_" + DateUtil.DateToStr(new java.util.Date()) + ".jpg";
                                picfile = new File(path, filename);
                            }
                            PreferenceUtil.getInstance(Scene_WebView_Root.this).saveString("picPath", picfile.getAbsolutePath());


                            Intent getImage = new Intent(Intent.ACTION_PICK);
                            // Limits the picker to images in the media store's external
                            // collection; the result arrives under PICK_PHOTO.
                            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(getImage, PICK_PHOTO);

                            LOG.showLog("调用相册", "请求码 2");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LOG.showToast(getApplicationContext(), "无法打开相册");
                        }
                    } else {
                        LOG.showToast(getApplicationContext(), "SD卡目前不可用");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /** 剪切图片 */
    public void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop scaled to 240x240 and written to the file saved under cropPath.
        // return-data false makes the image come back as that file rather than inside the result
        // intent.
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);


        //提取存放路径
        picPath = PreferenceUtil.getInstance(this).getString("picPath","");
        // replace changes every ".jpg" in the path, not only the extension. Example:
        // /x/Goods_T.jpg becomes /x/Goods_Tcrop.jpg.
        cropfile = new File(picPath.toString().replace(".jpg", "crop.jpg"));
        PreferenceUtil.getInstance(this).saveString("cropPath", cropfile.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropfile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_PHOTO);
    }



    /** Bitmap转换成字符串 */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Encodes the bitmap as JPEG at quality 90, then as Base64 with the DEFAULT flag, which
        // inserts line breaks. A null bitmap or a failed compress returns an empty string.
        String result = "";
        ByteArrayOutputStream bos = null;
        if (bitmap != null) {
            try {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);// 将bitmap放入字节数组流中

                bos.flush();// 将bos流缓存在内存中的数据全部输出，清空缓存
                bos.close();

                byte[] bitmapByte = bos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /** bitmap转string*/
    public static String convertIconToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组

        // The result is the hex string of the bytes BitmapUntils.getContent gives for the bitmap.
        // The bitmap must be non-null, or compress throws first.
        return BitmapUntils.bytesToHexString(BitmapUntils.getContent(bitmap));
    }

    /**
     * Turns each map into a JSON object and skips entries whose key or value is null or empty.
     * Maps are emitted in list order, with keys in HashMap iteration order. Example: [{phone=123}]
     * gives [{"phone":"123"}], and an empty list gives []. Returns null if json-lib throws.
     */
    public static String changeArrayDateToJson(ArrayList<HashMap<String, String>> stoneList) {
        JSONArray array;
        try {
            array = new JSONArray();
            JSONObject object = new JSONObject();
            for(int i = 0, count = stoneList.size(); i < count; i++) {
                Iterator<String> iter = stoneList.get(i).keySet().iterator();
                JSONObject stoneObject = new JSONObject();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    String value = stoneList.get(i).get(key);
                    if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                        stoneObject.put(key, value);
                    }
                }

                array.add(stoneObject);
            }

            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
