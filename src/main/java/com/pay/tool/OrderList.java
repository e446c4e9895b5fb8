/*
 * Collects name and value rows for a detail list in the order they are added.
 */
package com.pay.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情行：每行一个 HashMap，键 name 与 value（OrderAdapter 按此显示）
 */
public class OrderList {
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public OrderList() {
	}

	/**
	 * 以 firstRowName 为名的首行，值先留空，由调用者填入（如订单号）
	 */
	public OrderList(String firstRowName) {
		addList(firstRowName, "");
	}

	public void addList(String name, String value) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("value", value);
		list.add(row);
	}

	public List<HashMap<String, String>> getList() {
		// The live list, not a copy, so rows added later show up in whatever holds it.
		return list;
	}
}
