/*
 * Serializable carrier for one order: merchant and terminal ids, amounts, descriptive texts, pay
 * method and whether a signature is needed. Two constructors fill a common subset of fields, and
 * every other field is set afterwards through its setter. No method checks or converts a value, so
 * amounts stay strings exactly as given.
 */
package com.pay.bean;

import java.io.Serializable;

/** 
 * @ClassName: OrderInfo 
 * @Description: 订单信息类
 */
public class OrderInfo implements Serializable {
	
	/**
	 * Fixed at 1L so serialized orders stay readable while fields change compatibly; altering it
	 * breaks deserializing older data.
	 */
	private static final long serialVersionUID = 1L;
	/** 1 ->余额查询   2 ->入账   3 ->圈存 4->圈提  5->取消 */
	private int id;  
	/** 交易类型 A->金融交易 B->非金融交易 */
	private String ordertype;
	/** 账户标识 */
	private String account2;
	/** 商户号 */
	private String merchantId;
	/** 终端号 */
	private String productId;
	/** 交易金额 */
	private String orderAmt;
	/** 实际交易金额 */
	private String realAmt;
	/** 交易请求描述 */
	private String orderDesc;
	/** 支付方式 */
	private String payTool;

	/** 获取成功的描述信息 */
	private String orderSureText;
	/** 获取成功的使用说明 */
	private String shuoming;

	/** 交易单号 */
	private String orderId; 
	/** 主机交易流水 */
	private String transLogNo;
	/** 商户昵称 	  */
	private String merchantname;
	/** 交易意图 描述 */
	private String orderIntentText;
	/** 此次交易需要的套餐名称 */
	private String orderPackname;
	/** 交易的优惠活动 */
	private String orderActivity;
	/** 此次交易的简单说明（E账户交易处理） */
	private String orderTypeDescription;
	/** 此次交易到账时间 */
	private String rece_Arrival;
	/** 此次交易的到账账户 */
	private String rece_Counter;
	/** 此次交易的签约模式 ：结算、合穿分账 */
	private String checkoutMode;
	/** 订单的备注信息 */
	private String orderRemark;
	/** 获取成功后的交易意图 */
	private String orderSource;
	/** 用来确认请求交易时是否选择此笔交易 的支付方式 */
	private int paytype = -1;
	/** 付款方式（网银支付与浦发支付） */
	private Boolean choicePayType;
	/** 是否需要签字，默认为false */
	private boolean isNeedSign = false;

	/**
	 * Leaves id at 0, which is none of the codes 1 to 5. It also leaves paytype at -1, isNeedSign
	 * false and every string null.
	 */
	public OrderInfo() {}
	
	/**
	 * 公共参数
	 * @param ordertype
	 * @param merchantId
	 * @param productId
	 */
	public OrderInfo(String ordertype, String merchantId, String productId, String orderDesc, String orderRemark, boolean isNeedSign) {
		// This form leaves id at 0, so callers need setId when the type code matters. Amounts and
		// pay fields stay null.
		this.ordertype = ordertype;
		this.merchantId = merchantId;
		this.productId=productId;
		this.orderDesc = orderDesc;
		this.orderRemark=orderRemark;
		this.isNeedSign = isNeedSign;
	}
	
	/**
	 * Sets the type code along with the common ids. Description and remark stay null here.
	 */
	public OrderInfo(int id, String ordertype, String merchantId,String productId, boolean isNeedSign) {
		this.id = id;
		this.ordertype = ordertype;
		this.merchantId = merchantId;
		this.productId=productId;
		this.isNeedSign = isNeedSign;
	}
	
	public String getOrderSureText() {
		return orderSureText;
	}

	public void setOrderSureText(String orderSureText) {
		this.orderSureText = orderSureText;
	}
	
	/**
	 * Boxed Boolean, so it returns null, not false, until set; unboxing that null throws a
	 * NullPointerException.
	 */
	public Boolean getChoicePayType() {
		return choicePayType;
	}

	public void setChoicePayType(Boolean choicePayType) {
		this.choicePayType = choicePayType;
	}
	
	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}
	
	/**
	 * 购买意图
	 */
	public String getOrderIntentText() {
		 return orderIntentText;
	}
	public void setOrderIntentText(String orderIntentText) {
		this.orderIntentText = orderIntentText;
	}
	/**
	 * 购买的套餐名字
	 */
		
	public String getOrderPackname() {
		 return orderPackname;
	}
	public void setOrderPackname(String orderPackname) {
		this.orderPackname=orderPackname;
	}	 
	/**
	 * 购买的活动
	 */
	public String getOrderActivity() {
		 return orderActivity;
	}
	public void setOrderActivity(String orderActivity) {
		this.orderActivity=orderActivity;
	}
	
	/**
	 * E账户购买的套餐信息
	 */
	public String getOrderTypeDescription() {
		 return orderTypeDescription;
	}
	public void setOrderTypeDescription(String orderTypeDescription) {
		this.orderTypeDescription=orderTypeDescription;
	}
	/**
	 * Underscored field names carry into the getter and setter names, which matters to code that
	 * maps properties by name.
	 */
	public String getRece_Arrival() {
		return rece_Arrival;
	}
	public void setRece_Arrival(String rece_Arrival) {
		this.rece_Arrival = rece_Arrival;
	}
	public String getRece_Counter() {
		return rece_Counter;
	}
	public void setRece_Counter(String rece_Counter) {
		this.rece_Counter = rece_Counter;
	}
	public String getCheckoutMode() {
		return checkoutMode;
	}
	public void setCheckoutMode(String checkoutMode) {
		this.checkoutMode = checkoutMode;
	}
	/**
	 * Returns the numeric type code, such as 2 for an entry per the field note. Nothing limits the
	 * value to 1 to 5.
	 */
	public int getId() {
		return id;
	}
	public String getShuoming() {
		return shuoming;
	}
	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}
	public String getOrdertype() {
		return ordertype;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Returned as the stored string; arithmetic needs the caller to parse it.
	 */
	public String getOrderAmt() {
		return orderAmt;
	}

	/**
	 * Stored independently of orderAmt and never compared with it here.
	 */
	public String getRealAmt() {
		return realAmt;
	}

	public String getOrderDesc() {
		return orderDesc;
	}
	
	public String getPayTool() {
		return payTool;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
	
	public void setPayTool(String payTool) {
		this.payTool = payTool;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	} 

	public String getOrderId() {
		return orderId;
	}
	
	public String getTransLogNo() {
		return transLogNo;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setTransLogNo(String transLogNo) {
		this.transLogNo = transLogNo;
	}

	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	/**
	 * The getter isNeedSign and setter setNeedSign form the JavaBeans boolean pattern for a
	 * property named needSign.
	 */
	public boolean isNeedSign() {
		return isNeedSign;
	}
	
	public void setNeedSign(boolean isNeedSign) {
		this.isNeedSign = isNeedSign;
	}
	
	public String getMerchantname() {
		return merchantname;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	/**
	 * -1 is the initial value, so a caller can compare against it to see that no pay method has
	 * been set. Nothing stops setPaytype from storing -1 again.
	 */
	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
}
