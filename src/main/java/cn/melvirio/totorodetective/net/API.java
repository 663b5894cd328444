/*
 * Server endpoint addresses for the app, kept as string constants built in layers by
 * concatenation: the host, the application base path under it, one prefix per server module, and
 * then one constant per endpoint. Every value is a constant expression, so the compiler inlines it
 * into the classes that read it, and changing the host means recompiling those callers, not just
 * this class. Because the class extends APIUtils, the helper methods there can also be reached
 * through API.
 */
package cn.melvirio.totorodetective.net;

/**
 * Declared final so no subclass can extend it; it declares nothing but static constants and
 * inherits static helpers.
 */
public final class API extends APIUtils{

	/**
	 * Root of every other address here; each constant below is derived from it, directly or
	 * through URL.
	 */
	public static final String IP = "https://api.example";
	/**
	 * Same value as the host, so image paths joined to it resolve from the server root rather than
	 * under the application base path in URL.
	 */
	public static final String IMAGE_URL = IP;
	/**
	 * Ends with a slash, as do all module prefixes below, so each later part is appended without a
	 * leading slash; for example ORDER plus "getOrderList" gives the base path followed by
	 * order/getOrderList.
	 */
	public static final String URL = IP + "/jeesite/app/lcat/";

	// 网页地址
	/** App下载页面地址 */
	public static final String DOWNLOAD_URL = IP + "/lcatHtml/app_download.html";

	// 公共接口URL
	public static final String APP = URL + "app/";
	/**
	 * The order list, info, detail, confirmation, refund, cancel and coupon-use endpoints all join
	 * onto this prefix.
	 */
	public static final String ORDER = URL + "order/";
	public static final String DICT = URL + "dict/";
	public static final String AREA = URL + "area/";
	public static final String USER = URL + "user/";
	public static final String UPLOAD = URL + "upload/";
	/**
	 * The brand list, recommendations, activities, details, comments, bargaining and collect
	 * endpoints all sit under this prefix.
	 */
	public static final String GOODS = URL + "goods/";
	public static final String EVALUATE = URL + "evaluate/";
	public static final String USERSUGGEST = URL + "userSuggest/";
	public static final String RULE = URL + "rule/";
	public static final String INVITE = URL + "invite/";
	/**
	 * The maximum evaluation coin endpoint is built on this config prefix even though it is listed
	 * with the dictionary endpoints.
	 */
	public static final String CONFIG = URL + "config/";
	public static final String SYSMSG = URL + "sysMsg/";
	public static final String ACTIVITY = URL + "activity/";
	public static final String SIGNIN = URL + "signin/";
	/**
	 * Unlike the other prefixes this segment is capitalised, and it is sent exactly as written.
	 */
	public static final String BANNERIMG = URL + "BannerImg/";

	// 支付回调地址
	/** 支付宝支付回调接口 */
	public static final String AlipayNotify = URL + "pay/alipayCallback";

	/**
	 * Payment callbacks have no module prefix constant of their own, so both of them join "pay/"
	 * straight onto URL.
	 */
	public static final String WxpayNotify = URL + "pay/wxPayCallback";

	// App相关接口
	/** App检测更新接口 */
	public static final String version = APP + "version";

	// Order 订单、商品相关列表接口
	/** 订单列表接口 */
	public static final String getOrderList = ORDER + "getOrderList";
	/** 订单信息接口 */
	public static final String getOrderInfo = ORDER + "getOrderInfo";
	/** 订单详情 */
	public static final String getOrderDetail = ORDER + "getOrderDetail";
	/** 确认订单 */
	public static final String confirmOrderInfo = ORDER + "confirmOrderInfo";
	/** 保存退单 */
	public static final String refundOrder = ORDER + "refund";

	/**
	 * Cancel endpoint, next to refund under the order prefix.
	 */
	public static final String cancelOrder = ORDER + "cancelOrder";

	/** 兑换券核销接口 */
	public static final String useOrder = ORDER + "useOrder";

	//数据字典
	/** 评价获取最大金额接口 */
	public static final String getEvaluateMaxCoin = CONFIG + "getEvaluateMaxCoin";
	/** 获取客服接口 */
	public static final String customService = DICT + "customService";
	/** 查询热门字典接口 */
	public static final String keyword = DICT + "keyword";
	/**热门标签*/
	public static final String lable = DICT+"lable";

	// 区域相关接口
	public static final String areaList = AREA + "list";

	// 商品相关接口
	//商品品牌列表
	public static final String showlist = GOODS + "showlist";
	//商品
	public static final String recommend = GOODS +"recommend";
	//活动
	public static final String goodsActivity = GOODS +"activity";

	/** 社区商品、店铺、活动 */
	public static final String goodsDetails = GOODS + "goodsDetails";

	/** 社区店铺信息 */
	public static final String storeDetails = GOODS + "storeDetails";

	//评论列表
	public static final String goodsComment = GOODS + "goodsComment";

	// 限时抢购
	/**用户砍价接口*/
	public static final String userBargain = GOODS + "userBargain";

	/**
	 * Collect sits under the goods prefix, while collectList and editCollect are built on the user
	 * prefix.
	 */
	public static final String collect = GOODS + "collect";

	// 用户相关接口 User、Area
	/** 注册 */
	public static final String register = USER + "register";
	/** 修改手机号 */
	public static final String editPhone = USER + "editPhone";
	/** 修改头像昵称 */
	public static final String editUser = USER + "editUser";
	/**获取用户信息*/
	public static final String getUser = USER + "getUser";
	/**发短信*/
	public static final String sendSMS = USER + "sendSMS";
	/**获取用户提现信息*/
	public static final String userCoin = USER + "userCoin";
	/**用户悦币历史纪录接口*/
	public static final String coinHistory = USER + "coinHistory";
	/**收藏列表*/
	public static final String collectList = USER + "collectList";
	/**收藏与取消收藏*/
	public static final String editCollect = USER + "editCollect";
	/**换区*/
	public static final String changeArea = USER + "changeArea";

	/**
	 * Built on the user prefix, like the WeChat endpoints next to it.
	 */
	public static final String hasBD = USER+"hasBD";
	/**用户添加微信接口*/
	public static final String addWx = USER+"addWx";
	/**
	 * 获取微信信息
	 * */
	public static final String wxBD = USER+"wxBD";
	/** 上传文件，返回服务器文件地址列表 */
	public static final String upFile = UPLOAD + "upFile";
	/** 上传文件，返回服务器文件名列表 */
	public static final String upFiles = UPLOAD + "upFiles";

	//评价接口
	/** 评价点赞接口 */
	public static final String love = EVALUATE + "love";
	/** 取消评价点赞接口 */
	public static final String unEvaluateLove =  EVALUATE + "unEvaluateLove";
	/** 区域评价接口 */
	public static final String areaEvaluate = EVALUATE + "areaEvaluate";
	/** 用户评价接口 */
	public static final String userEvaluate = EVALUATE + "userEvaluate";
	/**用户评价明细接口*/
	public static final String evaluateDetail = EVALUATE + "evaluateDetail";

	//帮助意见
	/**提交用户意见*/
	public static final String saveUserSug = USERSUGGEST + "saveUserSug";
	/**获取规则*/
	public static final String getRuleInfo = RULE + "getRuleInfo";
	/**获取邀请列表*/
	public static final String getInviteList = INVITE + "getInviteList";

	//系统消息
	/**获取消息类型列表接口*/
	public static final String getMsgTypeList = SYSMSG + "getMsgTypeList";
	/**获取消息详情*/
	public static final String getMsgDetail = SYSMSG + "getMsgDetail";
	/**获取系统消息列表接口*/
	public static final String getSysMsgList = SYSMSG + "getSysMsgList";
	/**获取订单消息列表接口*/
	public static final String getOrderMsgList = SYSMSG + "getOrderMsgList";

	//活动信息
	public static final String getActivityInfo = ACTIVITY + "getActivityInfo";

	/**签到记录*/
	public static final String addSgnin = SIGNIN + "addSgnin";
	/**获取签到次数接口*/
	public static final String getSignin = SIGNIN + "getSignin";


	/** 获取banner */
	public static final String getBanners = BANNERIMG + "getBanners";

}
