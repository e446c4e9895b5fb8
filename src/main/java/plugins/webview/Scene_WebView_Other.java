/*
 * Shows a Cordova web view page with an optional title bar configured from Intent extras. onCreate
 * inflates the layout and binds the title-bar views, then styles them only when titlebarColor is
 * given; the back button, split line and tips button each need their own extras as well. It loads
 * thirdPartyUrl when that extra is present. One click listener serves all three buttons: the tips
 * button opens a Dialog_Tips with tipsUrl, and either back button steps back in web history or
 * finishes the activity.
 */
package plugins.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

import org.apache.cordova.CordovaWebView;

import plugins.Dialog_Tips;
import plugins.util.Plugin_Dialog_Alert;

/**
 * The Plugin_Dialog_Alert.Delegate callbacks have empty bodies here.
 */
public class Scene_WebView_Other extends Scene_WebView_BaseActivity implements Plugin_Dialog_Alert.Delegate
{
	private TextView title_text;
	private Button tips_bt;
	private ImageButton back_img_bt;
	private LinearLayout titlebar_layout, backbutton_layout;
	private Button back_text_bt;
	private TextView spliteline_text;
	private String tipsUrl;
	private String thirdPartyUrl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Called first, so the base class's request params exist before the layout is built.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_webview_root);
		mainView = (CordovaWebView) findViewById(R.id.mainView);
		
		
		
		title_text = (TextView) findViewById(com.example.payresources.R.id.title_text);
		tips_bt = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		back_img_bt = (ImageButton) findViewById(com.example.payresources.R.id.back_img_bt);
		titlebar_layout = (LinearLayout) findViewById(com.example.payresources.R.id.titlebar_layout);
		backbutton_layout = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		back_text_bt = (Button) findViewById(com.example.payresources.R.id.back_text_bt);
		spliteline_text = (TextView) findViewById(com.example.payresources.R.id.spliteline_text);
		// Hidden by default; it is shown only when splitLineColor is supplied.
		spliteline_text.setVisibility(View.GONE);

		tips_bt.setOnClickListener(clickListenter);
		back_img_bt.setOnClickListener(clickListenter);
		back_text_bt.setOnClickListener(clickListenter);

		// With no extras, the title bar is left unstyled and no URL is loaded.
		Bundle bd = getIntent().getExtras();
		if (bd != null)
		{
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

			// Color.parseColor accepts strings such as "#RRGGBB" and throws
			// IllegalArgumentException for unknown strings.
			if (titlebarColor != null && !titlebarColor.isEmpty())
			{
				titlebar_layout.setVisibility(View.VISIBLE);
				titlebar_layout.setBackgroundColor(Color.parseColor(titlebarColor));

				if (titleName != null && !titleName.isEmpty() && titleNameColor != null && !titleNameColor.isEmpty())
				{
					title_text.setText(titleName);
					title_text.setTextColor(Color.parseColor(titleNameColor));
				}

				if (backType != null && !backType.isEmpty())
				{
					// Integer.valueOf throws NumberFormatException for non-numeric text. A value
					// of 1 shows the white arrow and 2 the gray one; any other positive value
					// shows the layout with its default image, and 0 or less leaves it unchanged.
					int backtype = Integer.valueOf(backType);
					if (backtype > 0)
					{
						backbutton_layout.setVisibility(View.VISIBLE);

						if (backButtonName != null && !backButtonName.isEmpty() && backButtonNameColor != null
						        && !backButtonNameColor.isEmpty())
						{
							back_text_bt.setText(backButtonName);
							back_text_bt.setTextColor(Color.parseColor(backButtonNameColor));
						}
						// 根据灰色白色显示图片
						if (backtype == 1)
						{
							back_img_bt.setImageResource(R.drawable.back_white);
						}
						else if (backtype == 2)
						{
							back_img_bt.setImageResource(com.example.payresources.R.drawable.back_gray);
						}

					}
				}

				if (splitLineColor != null && !splitLineColor.isEmpty())
				{
					spliteline_text.setVisibility(View.VISIBLE);
					spliteline_text.setBackgroundColor(Color.parseColor(splitLineColor));

				}

				// The tips button appears only when its name, its color and tipsUrl are all
				// non-empty.
				if (tipsButtonName != null && !tipsButtonName.isEmpty() && tipsButtonNameColor != null
				        && !tipsButtonNameColor.isEmpty() && tipsUrl != null && !tipsUrl.isEmpty())
				{
					tips_bt.setVisibility(View.VISIBLE);
					tips_bt.setText(tipsButtonName);
					tips_bt.setTextColor(Color.parseColor(tipsButtonNameColor));
				}

			}
			// Loaded even without a title bar; an empty string is not null, so it is passed to
			// loadUrl as well.
			thirdPartyUrl =  bd.getString("thirdPartyUrl");
			if(thirdPartyUrl!= null)
			{
				
				mainView.loadUrl(thirdPartyUrl);
			}

		}

	}
	
	View.OnClickListener clickListenter = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Views are compared by identity; every view other than tips_bt is treated as a back
			// button.
			if (v == tips_bt)
			{
				Dialog_Tips tips = new Dialog_Tips(Scene_WebView_Other.this, "");
				tips.url = tipsUrl;
				tips.show();
			}
			else
			{
				// Steps back through web history first, and finishes the activity only when no
				// history is left.
				if (mainView.canGoBack())
				{
					mainView.goBack();
				}
				else
				{
					finish();
				}

			}

		}
	};

	@Override
	public void dialogClickConfirm_callback(int tag)
	{
		
	}

	@Override
	public void dialogClickCancel_callback(int tag)
	{
		
	}

}
