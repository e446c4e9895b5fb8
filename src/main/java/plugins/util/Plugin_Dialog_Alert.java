/*
 * A modal alert dialog with an optional title, body, cancel button and confirm button; any part
 * whose text is null or empty is hidden. The constructor takes the Context as its Delegate, so the
 * context must implement Delegate. Each button closes the dialog and then reports the caller-set
 * tag, which lets one delegate tell several dialogs apart.
 */
package plugins.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.payresources.R;

public class Plugin_Dialog_Alert extends Dialog {
	private String title;
	private String body;
	private String cancel;
	private String confirm;
	private TextView title_textview;
	private TextView body_textview;
	private Button cancel_button;
	private Button confirm_button;
	/**
	 * Set this before showing the dialog; it is returned unchanged in both callbacks.
	 */
	public int tag;

	public interface Delegate {
		public void dialogClickConfirm_callback(int _tag);

		public void dialogClickCancel_callback(int _tag);
	}

	public Delegate delegate;

	public Plugin_Dialog_Alert(Context context, String _title, String _body,
			String _cancel, String _confirm) {
		super(context, R.style.my_dialog);
		// This throws ClassCastException if the context does not implement Delegate; the public
		// field can be reassigned afterwards.
		delegate = (Delegate) context;

		title = _title;
		body = _body;
		cancel = _cancel;
		confirm = _confirm;
		// Only touches outside are ignored; the back key still cancels the dialog, and no callback
		// is made.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(com.android.tongyi.zhangguibao.bianmin.R.layout.dialog_alert);

		title_textview = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.title_textview);
		body_textview = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.body_textview);
		cancel_button = (Button) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.cancel_button);
		cancel_button.setOnClickListener(clickListenter);
		confirm_button = (Button) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.confirm_button);
		confirm_button.setOnClickListener(clickListenter);

		// The texts are applied in onCreate, which runs on the first show, so later changes to
		// these fields are not shown.
		if (title != null && !title.isEmpty())
			title_textview.setText(title);
		else
			title_textview.setVisibility(View.GONE);

		if (body != null && !body.isEmpty())
			body_textview.setText(body);
		else
			body_textview.setVisibility(View.GONE);

		if (cancel != null && !cancel.isEmpty())
			cancel_button.setText(cancel);
		else
			cancel_button.setVisibility(View.GONE);

		if (confirm != null && !confirm.isEmpty())
			confirm_button.setText(confirm);
		else
			confirm_button.setVisibility(View.GONE);

	}

	View.OnClickListener clickListenter = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Dismissing before the callback lets the delegate open another dialog at once.
			Plugin_Dialog_Alert.this.dismiss();

			// Views are compared by identity, so only these two buttons trigger a callback.
			if (view == cancel_button) {
				Plugin_Dialog_Alert.this.delegate
						.dialogClickCancel_callback(Plugin_Dialog_Alert.this.tag);
			} else if (view == confirm_button) {
				Plugin_Dialog_Alert.this.delegate
						.dialogClickConfirm_callback(Plugin_Dialog_Alert.this.tag);
			}
		}
	};

}
