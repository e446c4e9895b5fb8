// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory: no WeChat here; the handle
// keeps the registered app id and the requests sent (getSent()) for a test or host to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	private static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null && !id.isEmpty();
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}
		};
	}

	/** Requests sent to WeChat so far, oldest first. */
	public static List<BaseReq> getSent() {
		return sent;
	}
}
