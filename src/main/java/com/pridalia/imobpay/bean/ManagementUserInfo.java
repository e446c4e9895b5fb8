/*
 * Holds a wealth-management member's totals as strings with plain accessors: investment, financing
 * money, amounts and profit still due, total profit and product count.
 */
package com.pridalia.imobpay.bean;

/**
 * 理财用户会员信息
 */
public class ManagementUserInfo {

	/**
	 * Each field starts at "0", so an unset value reads as zero rather than null. A setter given
	 * null still replaces that default.
	 */
	private String totalInvestment ="0";
	private String financingMoney  ="0";
	private String dueInMoney  ="0";
	private String dueInProfit  ="0";
	private String totalProfit  ="0";
	private String productNum  ="0";
	
	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getTotalInvestment() {
		return totalInvestment;
	}

	public void setTotalInvestment(String totalInvestment) {
		this.totalInvestment = totalInvestment;
	}

	public String getFinancingMoney() {
		return financingMoney;
	}

	public void setFinancingMoney(String financingMoney) {
		this.financingMoney = financingMoney;
	}

	public String getDueInMoney() {
		return dueInMoney;
	}

	public void setDueInMoney(String dueInMoney) {
		this.dueInMoney = dueInMoney;
	}

	public String getDueInProfit() {
		return dueInProfit;
	}

	public void setDueInProfit(String dueInProfit) {
		this.dueInProfit = dueInProfit;
	}

	public String getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}


}
