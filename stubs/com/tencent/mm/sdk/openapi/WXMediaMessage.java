// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.WXMediaMessage: a message to send to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** The content of a message. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
}
