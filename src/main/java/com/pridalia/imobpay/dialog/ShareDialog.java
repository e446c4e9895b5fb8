/*
 * Sends a page link through ShareSDK to a WeChat friend or Moments, or through an SMS app. The
 * constructor starts loading the optional picture, and a WeChat share sends whatever bitmap
 * picture holds at tap time, so a tap before loading ends shares without it. Each button dismisses
 * the dialog first. share builds the ShareSDK request, and join builds the text from content and
 * link.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.tools.AsyncImageLoader;
import com.pridalia.imobpay.tools.LOG;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享: a page link to a WeChat friend (fTitle, fContent), to WeChat Moments (qTitle) or by SMS
 * (fContent and the link). The picture at picUrl, once loaded, goes with the WeChat shares. A
 * context that is a PlatformActionListener hears how each WeChat share ended.
 */
public class ShareDialog extends Dialog {

	final Context context;
	final String fTitle, fContent, qTitle, url;
	/**
	 * Set from loadDrawable's return value and again when its callback fires. It stays null when
	 * picUrl is null or empty.
	 */
	Bitmap picture;
	/**
	 * Read in onCreate, so a subclass must set it in its constructor, before the dialog is first
	 * shown.
	 */
	boolean smsShown = true;

	public ShareDialog(Context context, String fTitle, String fContent, String qTitle, String url) {
		this(context, fTitle, fContent, qTitle, url, null);
	}

	public ShareDialog(Context context, String fTitle, String fContent, String qTitle, String url, String picUrl) {
		super(context, R.style.mydialog);
		this.context = context;
		this.fTitle = fTitle;
		this.fContent = fContent;
		this.qTitle = qTitle;
		this.url = url;
		if (picUrl != null && picUrl.length() > 0) {
			picture = AsyncImageLoader.loadDrawable(picUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					picture = imageDrawable;
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_panel);
		findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share("Wechat", fTitle, fContent);
			}
		});
		findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moments gets qTitle as both title and text, so fContent is not sent there.
				share("WechatMoments", qTitle, qTitle);
			}
		});
		View sms = findViewById(R.id.share_sms);
		sms.setVisibility(smsShown ? View.VISIBLE : View.GONE);
		sms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body", join(fContent, url));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LOG.showToast(context, "无法发送短信");
				}
			}
		});
		findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void share(String platformName, String title, String text) {
		dismiss();
		// initSDK is called on every share, before getPlatform, rather than once at construction.
		ShareSDK.initSDK(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitle(title);
		sp.setText(join(text, url));
		sp.setUrl(url);
		if (picture != null) {
			sp.setImageData(picture);
		}
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// Only a context that implements PlatformActionListener is told the result. Otherwise no
		// listener is set here.
		if (context instanceof PlatformActionListener) {
			platform.setPlatformActionListener((PlatformActionListener) context);
		}
		platform.share(sp);
	}

	/**
	 * With link "L", join("Hi", "L") gives "Hi L" and join(null, "L") gives "L". Without a link,
	 * join("Hi", null) gives "Hi" and join(null, "") gives "".
	 */
	private static String join(String text, String link) {
		if (link == null || link.length() == 0) {
			return text == null ? "" : text;
		}
		return (text == null || text.length() == 0) ? link : text + " " + link;
	}
}
