/*
 * Connects a keyboard view, loaded from the app's sec_keyboard xml resource, to a grid password
 * field. The object is its own key listener and edits the field's text on each key. The random
 * option swaps codes and labels among the digit keys, so each key keeps its place on screen but
 * types a shuffled digit.
 */
package com.pay.view;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.interfac.CardpwdListener;
import com.pay.tool.MResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 密码安全键盘：数字键输入到密码框，删除键退一位，确认键回调 getcardpwd；random 为 true 时数字键随机排列
 */
public class SecKeyboardView implements KeyboardView.OnKeyboardActionListener {
	private final GridPasswordView grid;
	private final CardpwdListener listener;

	public SecKeyboardView(Activity activity, GridPasswordView grid, KeyboardView keyboardView,
			CardpwdListener listener, boolean random) {
		this.grid = grid;
		this.listener = listener;
		Keyboard keyboard = new Keyboard(activity, MResource.getIdByName(activity, "xml", "sec_keyboard"));
		if (random) {
			List<Keyboard.Key> digits = new ArrayList<Keyboard.Key>();
			for (Keyboard.Key key : keyboard.getKeys()) {
				if (key.codes[0] >= '0' && key.codes[0] <= '9') {
					digits.add(key);
				}
			}
			List<Integer> codes = new ArrayList<Integer>();
			for (int i = 0; i < digits.size(); i++) {
				codes.add(digits.get(i).codes[0]);
			}
			Collections.shuffle(codes);
			for (int i = 0; i < digits.size(); i++) {
				// Each digit key takes a shuffled code and a matching label, so what it shows and
				// what it types stay the same.
				digits.get(i).codes = new int[] { codes.get(i) };
				digits.get(i).label = String.valueOf((char) codes.get(i).intValue());
			}
		}
		keyboardView.setKeyboard(keyboard);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		String psw = grid.getPassWord();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			if (psw.length() > 0) {
				grid.setPassword(psw.substring(0, psw.length() - 1));
			}
		} else if (primaryCode == Keyboard.KEYCODE_DONE) {
			listener.getcardpwd(psw);
		} else if (primaryCode >= '0' && primaryCode <= '9' && psw.length() < 6) {
			grid.setPassword(psw + (char) primaryCode);
		}
	}

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}
}
