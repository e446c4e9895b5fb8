package plugins;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridalia.imobpay.tools.PreferenceUtil;

/**
 * The tips of a screen (its title bar's tips button). url names the tip: a key under which GetUserNote.Req
 * stored the instruction (its insUrl) in the preferences, or an address itself. An address (http, https,
 * file) is shown as a page, other stored text as text.
 */
public class Dialog_Tips extends Dialog {

	/** The tip's preference key, or its address. */
	public String url;

	public Dialog_Tips(Context context, String url) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.url = url;
	}

	/** What the dialog shows for url: the stored text or address, else url when it is an address, else "". */
	public String getTip() {
		if (url == null || url.isEmpty()) {
			return "";
		}
		String tip = PreferenceUtil.getInstance(getContext()).getString(url, "");
		if (tip.isEmpty() && isAddress(url)) {
			tip = url;
		}
		return tip;
	}

	private static boolean isAddress(String s) {
		return s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://");
	}

	@Override
	public void show() {
		Context context = getContext();
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = (int) (12 * dp);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText("温馨提示");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		layout.addView(title);

		String tip = getTip();
		LinearLayout.LayoutParams body = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (300 * dp));
		if (isAddress(tip)) {
			WebView page = new WebView(context);
			page.loadUrl(tip);
			layout.addView(page, body);
		} else {
			ScrollView scroll = new ScrollView(context);
			TextView text = new TextView(context);
			text.setText(tip.isEmpty() ? "暂无提示信息" : tip);
			text.setTextColor(Color.DKGRAY);
			text.setPadding(0, pad, 0, pad);
			scroll.addView(text);
			layout.addView(scroll, tip.length() > 200 ? body
					: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		Button ok = new Button(context);
		ok.setText("知道了");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
		super.show();
	}
}
