/*
 * Plain Serializable holder for one goods item. Fields start as null, false or zero, and the
 * setters do no checks, so count and price accept any value, including negative ones.
 */
package com.pridalia.imobpay.bean;

import java.io.Serializable;

/** A goods item of a shop: name, picture URL, id, status ("3" = shown in the shop's banner), price and the count ordered. */
public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodname;
	private String goodpic;
	private String goodid;
	private String goodstatus;
	private boolean canedit;
	private int count;
	/**
	 * Held as a double, so price multiplied by count follows binary floating point. For example,
	 * 0.1 * 3 gives 0.30000000000000004.
	 */
	private double price;

	public String getGoodname() {
		return goodname;
	}

	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}

	public String getGoodpic() {
		return goodpic;
	}

	public void setGoodpic(String goodpic) {
		this.goodpic = goodpic;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getGoodstatus() {
		return goodstatus;
	}

	public void setGoodstatus(String goodstatus) {
		this.goodstatus = goodstatus;
	}

	public boolean isCanedit() {
		return canedit;
	}

	public void setCanedit(boolean canedit) {
		this.canedit = canedit;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
