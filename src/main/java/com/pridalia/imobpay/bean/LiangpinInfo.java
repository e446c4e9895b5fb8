/*
 * Carries one order's record: creation time and date, recipient name, phone and address, payment
 * type, and the amounts and reductions involved. Every field is a String with a plain getter and
 * setter, so no value is parsed, checked or defaulted here.
 */
package com.pridalia.imobpay.bean;

public class LiangpinInfo {

	private String ORDER_CREATETIME;// 下单时间
	private String ORDER_CREATEDATE;// 下单日期
	private String EXTSTRING;
	private String RECIVEMOBILENO;// 收件人电话
	private String ORDERVALIDDATE;
	/**
	 * Stored as received; this class does not restrict it to cash or credit values.
	 */
	private String PAY_TYPE;// 支付方式(现金/白条)
	/**
	 * Amounts, fee, freight and reductions are kept as text, so any sum or comparison needs the
	 * caller to parse them and to cope with null or badly formed values.
	 */
	private String TOTAL_AMOUNT;// 总金额
	private String PAY_AMOUNT;// 支付金额
	private String REAL_AMOUNT;// 已付款金额
	private String FEE;// 白条费用
	private String RECIVEADDS;// 详细收获地址
	private String O_RECIVENAME;// 收件人
	private String NX_FREIGHT;// 运费
	private String NX_PROMOTION;// 促销减免
	private String NX_NOPROMOTION;// 其他减免

	public String getORDER_CREATETIME() {
		return ORDER_CREATETIME;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * reaches the field without this. Each setter here follows the same pattern.
	 */
	public void setORDER_CREATETIME(String oRDER_CREATETIME) {
		ORDER_CREATETIME = oRDER_CREATETIME;
	}

	public String getORDER_CREATEDATE() {
		return ORDER_CREATEDATE;
	}

	public void setORDER_CREATEDATE(String oRDER_CREATEDATE) {
		ORDER_CREATEDATE = oRDER_CREATEDATE;
	}

	public String getEXTSTRING() {
		return EXTSTRING;
	}

	public void setEXTSTRING(String eXTSTRING) {
		EXTSTRING = eXTSTRING;
	}

	public String getRECIVEMOBILENO() {
		return RECIVEMOBILENO;
	}

	public void setRECIVEMOBILENO(String rECIVEMOBILENO) {
		RECIVEMOBILENO = rECIVEMOBILENO;
	}

	public String getORDERVALIDDATE() {
		return ORDERVALIDDATE;
	}

	public void setORDERVALIDDATE(String oRDERVALIDDATE) {
		ORDERVALIDDATE = oRDERVALIDDATE;
	}

	public String getPAY_TYPE() {
		return PAY_TYPE;
	}

	public void setPAY_TYPE(String pAY_TYPE) {
		PAY_TYPE = pAY_TYPE;
	}

	public String getTOTAL_AMOUNT() {
		return TOTAL_AMOUNT;
	}

	public void setTOTAL_AMOUNT(String tOTAL_AMOUNT) {
		TOTAL_AMOUNT = tOTAL_AMOUNT;
	}

	public String getPAY_AMOUNT() {
		return PAY_AMOUNT;
	}

	public void setPAY_AMOUNT(String pAY_AMOUNT) {
		PAY_AMOUNT = pAY_AMOUNT;
	}

	public String getREAL_AMOUNT() {
		return REAL_AMOUNT;
	}

	public void setREAL_AMOUNT(String rEAL_AMOUNT) {
		REAL_AMOUNT = rEAL_AMOUNT;
	}

	public String getFEE() {
		return FEE;
	}

	public void setFEE(String fEE) {
		FEE = fEE;
	}

	public String getRECIVEADDS() {
		return RECIVEADDS;
	}

	public void setRECIVEADDS(String rECIVEADDS) {
		RECIVEADDS = rECIVEADDS;
	}

	public String getO_RECIVENAME() {
		return O_RECIVENAME;
	}

	public void setO_RECIVENAME(String o_RECIVENAME) {
		O_RECIVENAME = o_RECIVENAME;
	}

	public String getNX_FREIGHT() {
		return NX_FREIGHT;
	}

	public void setNX_FREIGHT(String nX_FREIGHT) {
		NX_FREIGHT = nX_FREIGHT;
	}

	public String getNX_PROMOTION() {
		return NX_PROMOTION;
	}

	public void setNX_PROMOTION(String nX_PROMOTION) {
		NX_PROMOTION = nX_PROMOTION;
	}

	public String getNX_NOPROMOTION() {
		return NX_NOPROMOTION;
	}

	public void setNX_NOPROMOTION(String nX_NOPROMOTION) {
		NX_NOPROMOTION = nX_NOPROMOTION;
	}

}
