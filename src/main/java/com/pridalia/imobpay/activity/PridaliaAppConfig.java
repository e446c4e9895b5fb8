/*
 * Holds the app's shared constants: feature switches, server endpoints, external-storage paths,
 * screen request and result codes, server response codes, help-page file names, merchant and
 * product number pairs, and card-reader parameter strings. The only methods are the two static
 * getters that return the release endpoints. Most members are static final, but some are plain
 * statics and act as process-wide mutable state that any class can reassign. The storage paths are
 * computed from Environment once, when the class is first initialized, so they capture the storage
 * root at that moment.
 */
package com.pridalia.imobpay.activity;

import android.os.Environment;

public class PridaliaAppConfig {

	/**
	 * DEBUG, like the other static final primitives and string literals here, is a compile-time
	 * constant, so javac copies its value into every class that reads it; a changed value only
	 * takes effect once those readers are recompiled too.
	 */
	public static final boolean DEBUG = false;//app debug状态
	/**
	 * 蓝牙设备名称
	 */
	public static final String Blue_Name1="AC";
	public static final String Blue_Name2="IPOS";
	// 渠道参数常量值
		/**
		 * 客户端类型
		 */
	public static final String CLIENTTYPE = "02";// 02为android
	public final static String API_SIGN_KEY = "YOUR_API_SIGN_KEY";//接口签名秘钥
	public static final String CLIENTVERSION = "3.3.2";// 客户端版本号
	public static final String APPUSER = "bmzhangguibao"; // 用户端版本

	public static final boolean MyFinancialFunction = true; // 我的理财功能开关

	/**
	 * Because these switches are final booleans, javac drops code guarded by a false switch from
	 * the calling class entirely, so flipping one means rebuilding rather than toggling at run
	 * time.
	 */
	public static final boolean ShowNewCreditT0 = true; // 新版信用卡t0功能开关
	public static final boolean ShowCreditT0 = true; // 信用卡t0功能开关
	public static final boolean ShowAdvertiseImage = true;// 首页广告显示功能开关
	public static final boolean ShowSenior = true; // 高端线路信用卡（电银开关）
	/**
	 * 使用新版转账流程开关
	 */
	public static final boolean ShowNewTransferProcedure = true;

	/**
	 * 我的理财红包状态的标示
	 */
	public static String MYFINANCIAL_INVESTMENT_REVELOPE = "1"; //投资前
	/**
	 * These red-envelope markers are not final, so unlike the constants above they are read at run
	 * time, and a reassignment by any code is seen by every later reader in the process.
	 */
	public static String MYFINANCIAL_VALUE_REVELOPE = "2"; //投资后
	
	public static String MYFINANCIAL_REVELOPE_STATUS_PREF_NAME = "MYFINANCIAL_REVELOPE_STATUS_PREF_NAME";//红包领取状态的保存关键字
	
	/**
	 * Evaluated once at class initialization and then fixed. The root path gets two slashes
	 * appended, so for a root of /sdcard the value is /sdcard//, and a name appended directly
	 * yields a doubled separator that Unix-style paths treat as one.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "//"; // 获取SD卡的根目录
	
	/**
	 * 线上
	 */
	public static final String BASE_RELEASE_URL_JSON = "https://app.payment-gateway.example:7023/unifiedAction.json";
	/**
	 * Each JSON/.do pair shares host and port and differs only in the unifiedAction suffix, so a
	 * host change has to be made on both lines.
	 */
	public static final String BASE_RELEASE_URL = "https://app.payment-gateway.example:7023/unifiedAction.do";
	/**
	 * Neither getter below returns this debug pair, and DEBUG is not consulted anywhere in this
	 * class.
	 */
	public static final String BASE_DEBUG_URL = "https://192.168.1.22:443/unifiedAction.do";  // 调试状态用url
	public static final String BASE_DEBUG_URL_JSON = "https://192.168.1.22:443/unifiedAction.json";

	/**
	 * Uses getAbsolutePath and ends with a slash, so a file name can be concatenated directly;
	 * nothing here creates the directory.
	 */
	public static final String imageCachePath = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/imob/imageCache/";// 保存聚合支付二维码地址
	/**
	 * Has no initializer, so it stays null until some code assigns it; any reader must handle
	 * null.
	 */
	public static String imageCachePath_data;// 保存聚合支付数据区域地址

	/**
	 * Returns the .do release endpoint unconditionally, so its result never varies.
	 */
	public static String gethost() {
		return BASE_RELEASE_URL;
	}

	/**
	 * The .json counterpart of gethost, with the same fixed behaviour.
	 */
	public static String gethost_json() {
		return BASE_RELEASE_URL_JSON;
	}

	public static final String LOGFILENAME = "imob.log";

	// 业务板块的响应码
	public static final int QT_RESULT_OK = 90;
	/**
	 * 90 and 91 differ from Android's Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a result
	 * carrying them can be told apart from the platform's generic outcomes.
	 */
	public static final int QT_RESULT_SIGN_CANCEL = 91;
	// 网络层回调的Request code
	public static final int PHONE_RECHARGE = 1;// 手机充值
	public static final int CREDITCARD_REPAYMENT = 3; // 信用卡还款
	public static final int MOBILE_ACCOUNTPAY = 8;// 会员帐户支付
	public static final int TRANSFER_REPAYMENT = 10;// 转账还款
	public static final int Q_COIN_RECHARGE = 18;// Q币充值
	public static final int COMMON_WITHDRAW = 14;// 提现
	public static final int QUICK_WITHDRAW = 15;// 快速提现

	/**
	 * Three of these share their string with a Notes_ constant below: guaranteeContract.info,
	 * loanContract.info and advisoryServices.info. Each is a separate literal, so editing one name
	 * leaves its twin unchanged.
	 */
	public static final String KIMPCustomerPrompt = "customerPrompt.info";// 客户风险提示
	public static final String KIMPGuaranteeContract = "guaranteeContract.info";// 融资性担保合同
	public static final String kIMPAdvisoryServicesAgreement = "advisoryServices.info";// 客户咨询服务协议
	public static final String KIMPLoanContract = "loanContract.info"; // 借款协议
	public static final String kIMPBuyback = "buyback.info"; // 假一赔百协议
	public static final String kIMPConfirmation = "confirmation.info"; // 信息确认承诺书

	public static final int VIEW_SIGNREQUISITIONS = 2;// 查询交易
	public static final int CREATE_SIGNREQUISITIONS = 1;// 创建交易

	/**
	 * Most Notes_ values are names ending in .info. Transfer, Credit, WtihDraw, Regist and Mobile
	 * instead hold dotted keys such as Transfer.TransferInfo, so code handling these values cannot
	 * assume the .info suffix.
	 */
	public static final String Notes_Guarantee = "guarantee.info";// 融资性担保说明
	public static final String Notes_Transfer = "Transfer.TransferInfo";// 转账引导页填写的说明
	public static final String Notes_Credit = "CreditCardPayment.PaymentInfo";// 信用卡引导页填写的说明
	public static final String Notes_WtihDraw = "MobileDrawings.DrawingInfo";// 提现引导页填写的说明
	public static final String Notes_Regist = "UserRegist.Login";// 用户注册引导页填写的说明
	public static final String Notes_Mobile = "MobileRecharging.RechargeInfo";// 手机交易引导页填写的说明
	public static final String Notes_MobileRecharge = "MobileRecharge.info"; // 手机充值说明
	public static final String Notes_Tips = "AuthTips.info";  //实名认证提示
	public static final String Notes_Guide = "zhangGuiBaoIndex.info";  // 引导页
	public static final String Notes_Notice="instructionsAll.info";//通告页
	public static final String Notes_About="aboutUs.info"; // 关于我们
	public static final String Notes_Vipapply="vipapply.info"; // 希望成为vip
	public static final String Notes_AdvisoryServices = "advisoryServices.info"; // 投资前了解理财
	public static final String Notes_SignPerson = "signPerson.info"; // 个人申请说明
	public static final String Notes_SignPersonText = "signPersonText.info"; // 个人申请说明文字
	public static final String Notes_SignMerchant = "signmerchant.info"; // 商户申请说明
	public static final String Notes_SignMerchantText = "signmerchantText.info"; // 商户申请说明文字
	public static final String Notes_Lottery_3D_Rule = "fc3d.info"; // 3D彩规则
	public static final String Notes_Lottery_DoubleColorBall_Rule = "doublecolorball.info"; // 双色球彩规则
	public static final String Notes_Lottery_Agreement = "lotteryagreement.info"; // 在线购彩用户服务协议
	public static final String Notes_PublicRecharge="publicrecharge.info";//公共缴费使用说明 
	public static final String Notes_PubReAgree="pubreagreement.info";//在线公共缴费用户服务协议
	public static final String Notes_GuaranteeContract = "guaranteeContract.info"; // 担保合同
	public static final String Notes_LoanContract = "loanContract.info"; // 借款协议
	public static final String Notes_RedEnvelope_Rule = "gift.info"; // 红包使用规则网页路径
	public static final String Notes_RedEnvelope_QA = "qagift.info"; // 红包QA网页路径
	
	public static final String Notes_MobileAccPay = "MobileAccPay.info"; // 会员账户支付
	public static final String Notes_PosLoan = "posloan.info"; // 大POS贷
	/**
	 * Values are used verbatim, and their spelling does not always follow the constant name:
	 * Notes_ImpayFree holds ImapyFree.info while Notes_ImpayLittle holds ImpayLittle.info. What
	 * has to match elsewhere is the value's spelling.
	 */
	public static final String Notes_ImpayFree = "ImapyFree.info"; // 假一赔百
	public static final String Notes_ImpayMuch = "ImapyMuch.info"; // 假十赔万
	public static final String Notes_ImpayLittle = "ImpayLittle.info"; // 假五赔万
	public static final String Notes_ImpaySuper = "ImapySuper.info"; // 拍万赔百
	public static final String Notes_Impay = "ImPay.info"; // 聚合卡支付
	public static final String Notes_Senior = "senior.info"; // 电银支付
	public static final String Notes_SeniorAgree = "senioragreement.info"; // 聚合卡支付protocol
	public static final String Notes_ImWithdraw = "ImWithdraw.info";  // 信账户提现
	public static final String Notes_BKRecharge = "boke.info"; // 博客币充值说明
	public static final String Notes_SJTCRecharge = "shiji.info"; // 先买后充充值说明
	public static final String Notes_WMRecharge = "wanmei.info"; // 玩美币充值说明
	public static final String Notes_ShopCardRecharge = "shopcardcharge.info"; // 商品卡充值说明
	public static final String Notes_SDRecharge = "shengda.info"; // 盛大币充值说明
	public static final String Notes_JDRecharge = "JdCharge.info"; // 京东卡充值说明
	public static final String Notes_NO1Recharge = "yhdCharge.info"; // 一号店卡充值说明
	public static final String Notes_SUNINGRecharge = "suningCharge.info"; // 苏宁卡充值说明
	public static final String Notes_YMXRecharge = "amazonCharge.info"; // 亚马逊卡充值说明
	public static final String Notes_GYRecharge = "guangyu.info"; // 广誉卡充值说明
	public static final String Notes_Cash = "shouKuan.info"; // 收款说明
	public static final String Notes_QCoinRecharge = "QcoinRecharge.info"; // Q币充值说明
	public static final String Notes_ALipay = "alipayCharge.info"; // 支付宝充值说明
	
	public static final String Notes_Flow = "flowCharge.info"; // 腾讯流量充值说明
	public static final String Notes_RefuelRecharge="refuel.info"; // 加油卡充值说明
	public static final String Notes_Game = "gamecharge.info"; // 游戏充值
	public static final String Notes_GameCountRecharge = "gameacountcharge.info"; // 游戏点卡充值 
	public static final String Notes_OnfirmationInvestment="confirmationInvestment.info";//专属投资顾问
	
	public static final String Notes_TREASURE_TIPS = "TreasureTips.info"; // 隹Ｕ属投资顾问说明 
	public static final String Notes_TREASURE_AGREEMENT = "TreasureAgreement.info"; // 隹Ｕ属投资顾问协议
	
	
	//网络请求响应码：0000 交易成功，0001/0002 需重新登录，00A0 本地缺少登录信息
	public static final String QTNET_SUCCESS = "0000";
	/**
	 * These codes are compared as strings. 00A0 contains a letter, so none of them can be handled
	 * as integers, and the digits in the OUTLOGIN suffixes do not follow the codes: OUTLOGIN1 is
	 * 0002 and OUTLOGIN2 is 0001.
	 */
	public static final String QTNET_OUTLOGIN1 = "0002";
	public static final String QTNET_OUTLOGIN2 = "0001";
	public static final String QTNET_NEEDFILLINFO = "00A0";

	
	//查询实名信息页面的业务码
	public static String MY_FINANCIAL_HOMEPAGE_TRADECODE = "400001";
	//投资前绑定银行卡页面的业务码
	public static String MY_FINANCIAL_BIND_CARD_TRADECODE = "200001";
	
	//我的理财支付页面类型
	public static String PAYFOR_MY_FINANCIAL_TYPE = "PayForMyFinancial";
	/**
	 * Like the trade codes and PAYFOR_MY_FINANCIAL_TYPE above, this is a non-final static, so 12
	 * is only its starting value and any code may change it at run time.
	 */
	public static int MONEY_EDITOR_MAX_LENGTH = 12; //金额输入框最大长度
	
	//Nexgo设备秘钥类型报错
	public static final int device_step_type_1_audio = 0x201401;//第一步音频头发送失败
	/**
	 * These are hex literals: 0x201401 is 2102273 in decimal, which is how it appears if printed
	 * as an int. The low byte runs 01 to 04 across the step codes and 06 for the success code; no
	 * constant here uses 0x201405.
	 */
	public static final int device_step_type_2_audio = 0x201402;//第二步音频头发送失败
	public static final int device_step_type_1_blue = 0x201403;//第一步融码设置失败
	public static final int device_step_type_2_blue = 0x201404;//第二步融码设置失败
	public static final int device_step_type_ok = 0x201406;//设置TR31安全成功

	/**
	 * Declaration order does not follow numeric order. The values used here and by the IMPAY_
	 * constants further down cover 20 to 58 without repeating each other, so a new code in this
	 * family must avoid all of them.
	 */
	public static final int REDENVELOPE_NORMAL = 41;// 普通红包->充值->转账到商户流水
	public static final int REDENVELOPE_LUCKY = 42;// 幸运红包->充值->转账到专用Mas上
	public static final int REDENVELOPE_RECHARGE = 43;// 幸运红包->领取->转账到商户
	public static final int PUBLIC_RECHARGE = 45;//公用缴费
	public static final int FLOW_RECHARGE = 36; //流量充值
	public static final int SUNING_RECHARGE = 28; //苏宁卡充值
	public static final int YMX_RECHARGE = 27; // 亚马逊充值
	public static final int JD_RECHARGE = 25;// 京东卡充值
	public static final int MEMBER_RECHARGE = 52; //会员手机号充值
	public static final int GAMEACCOUNT_RECHARGE = 51; // 游戏话费充值
	public static final int GOODS_RECEIVABLES = 20; // 看货收款
	public static final int NO1_RECHARGE = 26; // 1号店充值
	public static final int WM_RECHARGE = 29; // 玩美币充值
	public static final int REFUEL_RECHARGE = 34; // 加油卡充值
	public static final int SHOPCARD_RECHARGE = 50; // 商业卡充值
    public static final int SJTC_RECHARGE = 30; // 先买后充
    public static final int BK_RECHARGE = 33; // 博客币充值
    public static final int LOTTERY_ORDER = 38; // 体彩授权
    public static final int MANAGEMENT_PAY = 53; // 管理费支付
    public static final int MANAGEMENT_RED_PACKAGE_PAY = 55; // 管理费支付红包
    public static final int MANAGEMENT_BACK_TO_HOME = 54; // 管理费主页
    public static final int SD_RECHARGE = 31; // 盛大币充值
    public static final int GY_RECHARGE = 32; // 广誉币充值
    public static final int ALIPAY_RECHARGE = 35; //支付宝充值
    public static final int TREASURE_IN = 56; //隹Ｕ投资进
    public static final int TREASURE_OUT = 57; //隹Ｕ投资出
    public static final int TREASURE_OUT_QUICK = 58; //隹Ｕ投资出
	
	/**
	 * 新充值的正式数据
	 * 
	 */
	public static final String REDENVELOPE_NORMAL_MERCHANT = "0002000016"; // 普通红包商户号
	/**
	 * Merchant and product numbers are ten-digit strings whose leading zeros matter, so they must
	 * not pass through a numeric type. Many products are 0000000000, so it is the merchant and
	 * product pair together that separates one business from another.
	 */
	public static final String REDENVELOPE_NORMAL_PRODUCT = "0000000000"; // 普通红包产品号
	public static final String REDENVELOPE_LUCKY_MERCHANT = "0002000017"; // 幸运红包商户号
	public static final String REDENVELOPE_LUCKY_PRODUCT = "0000000000"; // 幸运红包产品号
	public static final String QT_GOODS_MERCHANT = "0003000001"; // 看货收款商户号
	public static final String QT_GOODS_PRODUCT = "0000000001"; // 看货收款产品号
	public static final String QT_IMPAY_FREE_MERCHANT = "0001000006"; // IMPAYFREE商户号
	public static final String QT_IMPAY_FREE_PRODUCT = "0000000000"; // IMPAYFREE产品号
	public static final String QT_IMPAY_MUCH_MERCHANT = "0001000004"; // IMPAYFREE伟和商户号
	public static final String QT_IMPAY_MUCH_PRODUCT = "0000000000"; // IMPAYFREE伟和产品号
	public static final String QT_IMPAY_LITTLE_MERCHANT = "0001000003"; // IMPAYFREE五达商户号
	public static final String QT_IMPAY_LITTLE_PRODUCT = "0000000000"; // IMPAYFREE五达产品号
	public static final String QT_IMPAY_SUPER_MERCHANT = "0001000005"; // IMPAYFREE超级商户号
	public static final String QT_IMPAY_SUPER_PRODUCT = "0000000000"; // IMPAYFREE超级产品号
	
	/**
	 * These suffixed copies repeat earlier literals: the _D merchant equals QT_IMPAY_FREE_MERCHANT
	 * and QT_CASHER_NEW_MERCHANTD, and _B, _A and _C likewise equal the MUCH, LITTLE and SUPER
	 * merchants. Each copy is an independent literal, so changing one does not update the others.
	 */
	public static final String QT_IMPAY_FREE_MERCHANT_D = "0001000006"; // IMPAYFREE信账户 loans提现 商户号
	public static final String QT_IMPAY_FREE_PRODUCT_D = "0000000000"; // IMPAYFREE信账户 loans提现产品号
	public static final String QT_IMPAY_MUCH_MERCHANT_B = "0001000004"; // IMPAYFREE信账户 五达提现 商户号
	public static final String QT_IMPAY_MUCH_PRODUCT_B = "0000000000"; // IMPAYFREE信账户 五达提现产品号
	public static final String QT_IMPAY_LITTLE_MERCHANT_A = "0001000003"; // IMPAYFREE信账户 3C统付提现 商户号
	public static final String QT_IMPAY_LITTLE_PRODUCT_A = "0000000000"; // IMPAYFREE信账户 3C统付提现产品号
	public static final String QT_IMPAY_SUPER_MERCHANT_C = "0001000005"; // IMPAYFREE信账户 三达提现 商户号
	public static final String QT_IMPAY_SUPER_PRODUCT_C = "0000000000"; // IMPAYFREE信账户 三达提现产品号
	
	public static final String QT_IMPAY_CARD_MERCHANT = "0002000027"; // 聚合卡商户号
	public static final String QT_IMPAY_CARD_PRODUCT = "0000000000"; // 聚合卡产品号

	public static final String QT_BKCS_MERCHANT = "0002000014"; // 博客币商户号
	public static final String QT_BKCS_PRODUCT = "0000000000"; // 博客币产品号

	public static final String QT_SJTC_MERCHANT = "0002000011"; // 先买后充商户号
	public static final String QT_SJTC_PRODUCT = "0000000000"; // 先买后充产品号

	public static final String QT_WM_MERCHANT = "0002000010"; // 玩美币商户号
	public static final String QT_WM_PRODUCT = "0000000000"; // 玩美币产品号

	public static final String QT_SD_MERCHANT = "0002000012"; // 盛大币商户号
	public static final String QT_SD_PRODUCT = "0000000000"; // 盛大币产品号

	public static final String QT_GY_MERCHANT = "0002000013"; // 广誉币商户号
	public static final String QT_GY_PRODUCT = "0000000000"; // 广誉币产品号

	public static final String QT_YMX_MERCHANT = "0002000009"; // 亚马逊商户号
	public static final String QT_YMX_PRODUCT = "0000000000"; // 亚马逊产品号

	public static final String QT_NO1_MERCHANT = "0002000007"; // 一号店商户号
	public static final String QT_NO1_PRODUCT = "0000000000"; // 一号店产品号

	public static final String QT_SUNING_MERCHANT = "0002000008"; // 苏宁商户号
	public static final String QT_SUNING_PRODUCT = "0000000000"; // 苏宁产品号

	public static final String QT_JD_MERCHANT = "0002000006"; // 京东商户号
	public static final String QT_JD_PRODUCT = "0000000000"; // 京东产品号

	public static final String QT_FLOW_MERCHANT = "0002000019"; // 流量充值商户号
	public static final String QT_FLOW_PRODUCT = "0000000000"; // 流量充值产品号

	public static final String QT_REFUEL_MERCHANT = "0002000015"; // 加油卡充值商户号
	public static final String QT_REFUEL_PRODUCT = "0000000000"; // 加油卡充值产品号

	/**
	 * Fast and slow card repayment share one merchant and differ only by product: 0000000000 for
	 * fast and 0000000001 for slow.
	 */
	public static final String QT_CREDIT_MERCHANT = "0002000001"; // 信用卡快速还款商户号
	public static final String QT_CREDIT_PRODUCT = "0000000000"; // 信用卡快速还款产品号
	public static final String QT_CREDIT_PRODUCTSLOW = "0000000001"; // 信用卡慢速还款产品号

	public static final String QT_NEW_CREDIT_MERCHANT = "0002000029"; // 新版信用卡快速还款商户号

	public static final String QT_TRANSFER_MERCHANT = "0002000003"; // 定向转账商户号
	public static final String QT_NEW_TRANSFER_MERCHANT = "0002000032"; // 新流程定向转账商户号
	/**
	 * Slow and quick transfer are told apart only by product, 0000000001 against 0000000002. Only
	 * a merchant number is given for the new transfer flow.
	 */
	public static final String QT_TRANSFER_PRODUCTSLOW = "0000000001"; // 定向转账产品号（慢速）
	public static final String QT_TRANSFER_PRODUCTQUICK = "0000000002"; // 定向转账产品号（快速）

	public static final String QT_TM_MERCHANT = "0002000031"; // 天猫商户号
	public static final String QT_TM_PRODUCT = "0000000000"; // 天猫产品号

	/**
	 * This merchant number equals QT_MOBILE_ACCPAY_MERCHANT, so the cashier and the member-account
	 * payment are distinguished only by product: 0000000001 here against 0000000004 there.
	 */
	public static final String QT_CASHER_MERCHANT = "0002000002"; // 收款台商户号
	public static final String QT_CASHER_PRODUCT = "0000000001"; // 收款台产品号
	/**
	 * 收款台 新商户号 T+1
	 */
	public static final String QT_CASHER_NEW_MERCHANTA = "0001000003"; // 信账户提现一达通(发起)提现商户号
	/**
	 * Together with the A line above, letters A to D map to merchant numbers ending in 3, 4, 5 and
	 * 6, matching the suffixed IMPAY merchants.
	 */
	public static final String QT_CASHER_NEW_MERCHANTB = "0001000004"; // 信账户提现五达利通(发起)提现商户号
	public static final String QT_CASHER_NEW_MERCHANTC = "0001000005"; // 信账户提现三达通(发起)提现商户号
	public static final String QT_CASHER_NEW_MERCHANTD = "0001000006"; // 信账户提现loans贷(发起)提现商户号
	
	public static final String QT_QCOIN_MERCHANT = "0002000005"; // Q币充值商户号
	public static final String QT_QCOIN_PRODUCT = "0000000000"; // Q币充值产品号

	public static final String QT_MOBILE_ACCPAY_MERCHANT = "0002000002"; // 会员账户充值商户号
	public static final String QT_MOBILE_ACCPAY_PRODUCT = "0000000004"; // 会员账户充值产品号

	public static final String QT_MOBILE_MERCHANT = "0001000001"; // 手机充值商户号
	public static final String QT_MOBILE_PRODUCT = "0000000000"; // 手机充值产品号

	public static final String QT_WITHDRAW_MERCHANT = "0009000001"; // 提现商户号
	/**
	 * The T+1 and T+0 withdrawals share one merchant, and their products differ only in the last
	 * digit: 0 for T+1 and 1 for T+0.
	 */
	public static final String QT_WITHDRAW_T1_PRODUCT = "0000000000"; // 提现t1产品号
	public static final String QT_WITHDRAW_T0_PRODUCT = "0000000001"; // 快速提现t0产品号
	
	public static final String QT_PUBLIC_RECHARGE_MERCHANT = "0002000021"; // 公共缴费商户号
	public static final String QT_PUBLIC_RECHARGE_PRODUCT = "0000000000"; // 公共缴费产品号

	public static final String QT_SENIOR_MERCHANT = "0002000028"; //电银商户号
	public static final String QT_SENIOR_PRODUCT = "0000000000"; //电银绑卡产品号
	/**
	 * Binding and binding confirmation both use the same product as QT_SENIOR_PRODUCT, so only the
	 * payment confirmation product (0000000001) is distinguishable by value.
	 */
	public static final String QT_SENIOR_BING_PRODUCT = "0000000000"; //电银绑卡确认产品号
	public static final String QT_SENIOR_GOTO_PRODUCT = "0000000001"; //电银支付确认产品号
	// 三达易宝
	public static final String SANFU_MERCHANT = "0002000043"; // 充值商户号
	public static final String SANFU_PRODUCT = "0000000000"; // 提现产品号
	
	public static final String QT_IMWITHDRAW_MERCHANT = "0001000007"; //信用卡提现
	public static final String QT_IMWITHDRAW_PRODUCT = "0000000001"; //信用卡提现
	
	/**
	 * Top-up and spending share one product and differ only by merchant, ...40 against ...41, so
	 * here the merchant number carries the direction.
	 */
	public static final String QT_YUANQI_PRODUCT = "0000000000"; // 优乾红包充值产品号
	public static final String QT_YUANQI_MERCHANT = "0002000040"; //优乾红包zkb充值商户号
	public static final String QT_YUANQI_BACK_MERCHANT = "0002000041"; //优乾红包zkb消费商户号

	public static final String QT_ALIPAY_MERCHANT = "0002000020"; //支付宝充值商户号
	public static final String QT_ALIPAY_PRODUCT = "0000000000"; //支付宝充值产品号
	
	public static final String Managenent_MERCHANT = "0002000035"; //管理费缴纳商户号
	public static final String Managenent_PRODUCT = "0000000001"; //管理费缴纳产品号
	public static final String Managenent_RED_PACKAGE_MERCHANT = "0002000039"; //管理费红包缴纳商户号
	public static final String Managenent_RED_PACKAGE_PRODUCT = "0000000000"; //管理费红包缴纳产品号
	/**
	 * Investing in, investing out and quick investing out use three merchants (ending 23, 24 and
	 * 26) with the same product.
	 */
	public static final String TREASURE_IN_MERCHANT = "0002000023"; //隹Ｕ素质投资 投资进商户号
	public static final String TREASURE_IN_PRODUCT = "0000000000"; //隹Ｕ素质投资 投资进产品号
	public static final String TREASURE_OUT_MERCHANT = "0002000024"; //隹Ｕ素质投资 投资出商户号
	public static final String TREASURE_OUT_PRODUCT = "0000000000"; //隹Ｕ素质投资 投资出产品号
	public static final String TREASURE_OUT_QUICK_MERCHANT = "0002000026"; // 隹Ｕ素质投资 快速收付的投资出商户号
	public static final String TREASURE_OUT_QUICK_PRODUCT = "0000000000"; // 隹Ｕ素质投资 快速收付的投资出产品号
	
	public static final String LOTTERY_PRODUCT = "0000000000"; // 授体彩产品号
	public static final String LOTTERY_MERCHANT="0004000002";//授体彩商户号
	
	public static final String One_Description="ONE";//非导入(识别)界面
	public static final String Two_Description="TWO";//导入界面的广告更新
	
	
	// 聚合卡 AID 参数
	public static final String aidStr1 ="319F0608A000000333010101DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000DF1906000000100000DF2006000999999999DF2106000000100000";
	/**
	 * The four AID strings are identical except for two characters: aidStr1 to aidStr4 carry 01,
	 * 02, 03 and 06 at the same position. An edit to the shared remainder therefore has to be
	 * repeated in all four.
	 */
	public static final String aidStr2 ="319F0608A000000333010102DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000DF1906000000100000DF2006000999999999DF2106000000100000";
	public static final String aidStr3 ="319F0608A000000333010103DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000DF1906000000100000DF2006000999999999DF2106000000100000";
	public static final String aidStr4 ="319F0608A000000333010106DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000DF1906000000100000DF2006000999999999DF2106000000100000";
	/**
	 * Non-final, so the key can be reassigned at run time like the other preference-name statics.
	 */
	public static String MYFINANCIAL_GUIDE_STATUS_PREF_NAME = "FINANCIAL_GUIDE_STATUS_PREF_NAME"; // 发现页的注册登录的状态关键字
	 
	public static final String userType = "00";
	/**
	 * Both version file names are bare names with no directory part.
	 */
	public static final String FILE_NAME = "version.txt";
	
	public static final String BOTTOM_FILE_NAME = "bottom_version.txt";
	
	/**
	 * These image keys are bare names with no extension or directory.
	 */
	public static final String TEMP_IMAGENAME = "temp_image_name";
	public static final String TEMP_IMAGE_NOTIC_NAME = "temp_notice_image_name";
	public static final String IMAG_IDENTITY1 = "identity_img1";
	public static final String IMAG_IDENTITY2 = "identity_img2";
	public static final String IMAG_PROFILE = "profile_img1";
	public static final String IMAG_SENIER_CREDIT = "credit_img";
	public static final String IMAG_SENIER_TEMP = "temp_credit_img";
	public static final String IMAG_CERTIFICATE = "certificate_img1"; // 营业执照
	public static final String IMAG_FACE_IDENTITY1 = "face_identity_img1";
	public static final String IMAG_FACE_IDENTITY2 = "face_identity_img2";
	
	public static final String TEMP_FINANCIAL_IMAGENAME = "temp_financial_image_name";
	public static final String TEMP_FINANCIAL_CROP_IMAGENAME = "temp_financial_crop_image_name";

	/**
	 * These four codes fill 21 to 24, sitting between GOODS_RECEIVABLES (20) and JD_RECHARGE (25).
	 */
	public static final int IMPAY_FREE = 24;// 快速-聚合卡提现
	public static final int IMPAY_LITTLE = 21;// 三达
	public static final int IMPAY_MUCH = 22;// 五达里
	public static final int IMPAY_SUPER = 23; // 超级
	
	// 拍照、相册、裁剪及联系人的请求码
	public final static int REQ_CODE_IMAGE_FROM_CAMERA = 30;
	/**
	 * The camera, gallery and crop codes are consecutive, 30 to 32, while the contact request uses
	 * 49.
	 */
	public final static int REQ_CODE_IMAGE_FROM_GALLERY = 31;
	public final static int REQ_CODE_IMAGE_CROP = 32;
	public final static int REQUEST_CONTACT = 49;

	// 商户多次提交业务校验接口
	public final static int WILL_BE_CLOSED = 8888; // 商户中xml的值为1时，由本地页面决定是否关闭父容器
	/**
	 * The close codes are 8885, 8886, 8888 and 8889; 8887 is not used by any constant here.
	 */
	public final static int CLOSE_AT_SWIPER = 8885;
	public final static int CLOSE_ALL = 8886;
	public final static int CLOSE_SCENE_MAIN = 8889;
	
	/**
	 * 瀚银开通的业务类型，用以在个人中心控制功能项的显示
	 */
	public static final int FACE_OF_RECEIVABLES = 6;

	// 良品商城页面地址及接入参数
	public static String LiangPinlogin = "http://www.partner-mall.example/memberqt/guide.jsp";
	/**
	 * The partner-mall page addresses and access parameters are non-final statics, so they can be
	 * replaced at run time for every later reader.
	 */
	public static String LiangPin = "http://www.partner-mall.example/memberqt/pro_list.jsp";
	public static String LiangPin3deskey = "YOUR_LIANGPIN_3DES_KEY";
	public static String LiangPintoken = "YOUR_LIANGPIN_TOKEN";
	

}
