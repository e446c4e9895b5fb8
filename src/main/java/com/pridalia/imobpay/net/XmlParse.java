package com.pridalia.imobpay.net;

import java.util.ArrayList;

import com.pay.param.Param;

/** Request bodies and reply parsing (com.pay.net.XmlParse); the app's requests carry their sign as a parameter. */
public class XmlParse extends com.pay.net.XmlParse {

	public static String creatRequest(ArrayList<Param> attributes, ArrayList<Param> parameters) {
		return creatRequest(attributes, parameters, null);
	}

	public static String creatRequestWithPic(ArrayList<Param> attributes, ArrayList<Param> parameters) {
		return creatRequestWithPic(attributes, parameters, null);
	}
}
