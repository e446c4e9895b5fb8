package com.example.payresources;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceNumbersTest {

	@Test
	public void bareNumbersAndBothRClassesReachTheSameResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// com.pay.activity.BaseActivity reads please_redo by its bare number.
		assertEquals("请重新操作", res.getString(2131230834));
		assertEquals(R.string.please_redo, com.android.tongyi.zhangguibao.bianmin.R.string.please_redo);
		// Lottery_Scene_Pay colours its countdown by bare numbers.
		assertEquals(res.getColor(R.color.text_a), res.getColor(2131099676));
		assertEquals(res.getColor(R.color.reg_tishi2), res.getColor(2131099713));
		assertEquals(R.id.bt_next, res.getIdentifier("bt_next", "id", "com.android.tongyi.zhangguibao.bianmin"));
	}
}
