// Stand-in for Jungly's com.jungly.gridpasswordview.GridPasswordView (early API): a digit password field
// of at most 6 characters, an EditText here. Each change calls onChanged; reaching the full length also
// calls onMaxLength.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class GridPasswordView extends EditText {

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	private static final int MAX_LENGTH = 6;

	private OnPasswordChangedListener listener;
	private boolean visible;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setLetterSpacing(1f);
		setPasswordVisibility(false);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (listener == null) {
					return;
				}
				String psw = s.toString();
				listener.onChanged(psw);
				if (psw.length() == MAX_LENGTH) {
					listener.onMaxLength(psw);
				}
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public String getPassWord() {
		return getText().toString();
	}

	public void setPassword(String password) {
		setText(password);
		setSelection(getText().length());
	}

	public void clearPassword() {
		setPassword("");
	}

	/** true shows the digits, false masks them. */
	public void setPasswordVisibility(boolean visible) {
		this.visible = visible;
		setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
		setSelection(getText().length());
	}

	public void togglePasswordVisibility() {
		setPasswordVisibility(!visible);
	}

	/** false keeps the system keyboard away (the screen's own keypad feeds the digits). */
	public void setIsShowSoft(boolean show) {
		setShowSoftInputOnFocus(show);
	}
}
