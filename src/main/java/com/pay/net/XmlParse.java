package com.pay.net;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.pay.param.Param;

/**
 * Request bodies and reply parsing for the payment server. A request is one PridaLia element
 * with a child per attribute, then per parameter, in order; a reply holds one or more elements
 * named by the caller, whose children fill the result object's setters.
 */
public class XmlParse {

	/** The request body. The sign key travels as the caller's sign parameter. */
	public static String creatRequest(ArrayList<Param> attributes, ArrayList<Param> parameters, String signKey) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PridaLia>");
		append(sb, attributes);
		append(sb, parameters);
		return sb.append("</PridaLia>").toString();
	}

	/** The same body for requests whose parameters carry pictures as hex text. */
	public static String creatRequestWithPic(ArrayList<Param> attributes, ArrayList<Param> parameters, String signKey) {
		return creatRequest(attributes, parameters, signKey);
	}

	private static void append(StringBuilder sb, List<Param> params) {
		if (params == null) {
			return;
		}
		for (Param p : params) {
			Object v = p.getValue();
			sb.append('<').append(p.getKey()).append('>');
			if (v != null) {
				sb.append(escape(v.toString()));
			}
			sb.append("</").append(p.getKey()).append('>');
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * One instance of c for each element named tag in xml; each child element calls the setter of
	 * its name with its text (String, int, long or boolean parameter).
	 */
	public static List getXmlList(String xml, Class<?> c, String tag) throws Exception {
		List<Object> list = new ArrayList<Object>();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Object bean = c.newInstance();
			NodeList children = nodes.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					set(bean, ((Element) child).getTagName(), child.getTextContent());
				}
			}
			list.add(bean);
		}
		return list;
	}

	private static void set(Object bean, String name, String text) throws Exception {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : bean.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				Class<?> t = m.getParameterTypes()[0];
				if (t == String.class) {
					m.invoke(bean, text);
				} else if (t == int.class || t == Integer.class) {
					m.invoke(bean, text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim()));
				} else if (t == long.class || t == Long.class) {
					m.invoke(bean, text.trim().length() == 0 ? 0L : Long.parseLong(text.trim()));
				} else if (t == boolean.class || t == Boolean.class) {
					m.invoke(bean, Boolean.parseBoolean(text.trim()));
				}
				return;
			}
		}
	}
}
