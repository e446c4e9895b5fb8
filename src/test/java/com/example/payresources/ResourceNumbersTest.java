/*
 * Checks that the resource library's R class and the app's own R class carry the same numbers, so
 * a string or view looked up through either package reaches one resource.
 */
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
	public void bothRClassesReachTheSameResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("请重新操作", res.getString(R.string.please_redo));
		// Equal ids here, and the name lookup in the app's package below, show that both R classes
		// point into one shared resource table.
		assertEquals(R.string.please_redo, com.android.tongyi.zhangguibao.bianmin.R.string.please_redo);
		assertEquals(R.id.bt_next, res.getIdentifier("bt_next", "id", "com.android.tongyi.zhangguibao.bianmin"));
	}
}
