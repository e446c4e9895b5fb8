package com.pay.tool;

import android.content.Context;

/** Resource ids looked up by type and name. */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
