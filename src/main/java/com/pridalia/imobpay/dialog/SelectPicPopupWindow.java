package com.pridalia.imobpay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * 选择图片的弹出框: a menu at the bottom of the screen offering the camera (btn_take_photo) and,
 * in mode 0, the gallery (btn_pick_photo). The caller's listener gets those clicks and tells them
 * apart by view id; cancel and a touch above the menu close it.
 * It holds its PopupWindow rather than being one: the screens hand findViewById(...) straight to
 * showAtLocation, which the platform's View and IBinder overloads of PopupWindow would make
 * ambiguous.
 */
@SuppressLint("InflateParams")
public class SelectPicPopupWindow {

	private final PopupWindow popup;
	private final View mMenuView;

	/** mode 0: camera and gallery; mode 1: camera only. */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int mode) {
		this(context, R.layout.select_pic_popup_window, itemsOnClick);
		if (mode == 1) {
			mMenuView.findViewById(R.id.btn_pick_photo).setVisibility(View.GONE);
		}
	}

	/** A menu from layoutId, which holds pop_layout, btn_cancel and any of the photo buttons. */
	SelectPicPopupWindow(Activity context, int layoutId, View.OnClickListener itemsOnClick) {
		popup = new PopupWindow(context);
		mMenuView = LayoutInflater.from(context).inflate(layoutId, null);
		int[] buttons = { R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_delete_photo };
		for (int id : buttons) {
			View button = mMenuView.findViewById(id);
			if (button != null) {
				button.setOnClickListener(itemsOnClick);
			}
		}
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		popup.setContentView(mMenuView);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.AnimBottom);
		popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
