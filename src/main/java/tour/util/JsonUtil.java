/*
 * Turns JSON response text from a tour and shopping service into the app's beans, lists and plain
 * values, with one static method per response shape. Each method takes the raw text, parses it
 * with org.json, copies named keys onto newly built beans and returns them. The class has no
 * fields, so calls share no state and need no order. Nested arrays and objects are usually read
 * back as text with getString and parsed a second time. Literal comparisons against "[]", "{}", ""
 * or "null" decide whether that second parse happens. A required key that is absent or of the
 * wrong type makes org.json throw, and the exception reaches the caller through each method's
 * throws clause.
 */
package tour.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tour.bean.AccomOrderBean;
import tour.bean.AddressBean;
import tour.bean.AdsBean;
import tour.bean.CharterDetailsBean;
import tour.bean.CityData;
import tour.bean.CollectionBean;
import tour.bean.CommentBean;
import tour.bean.CompanyDetailBean;
import tour.bean.CouponBean;
import tour.bean.CouponDetailsBean;
import tour.bean.CouponsBean;
import tour.bean.DdBean;
import tour.bean.DetailBean;
import tour.bean.ExplainBean;
import tour.bean.FoodOrderBean;
import tour.bean.GoodDetailsBean;
import tour.bean.GoodGgBean;
import tour.bean.GoodOrderDetailsBean;
import tour.bean.GoodsBean;
import tour.bean.GoodsListDataBean;
import tour.bean.GoodsTxBean;
import tour.bean.GoodsTypeBean;
import tour.bean.HotelTypeBean;
import tour.bean.IntegralBean;
import tour.bean.IntegralDataBean;
import tour.bean.ItemBean;
import tour.bean.MsgBean;
import tour.bean.OrderBean;
import tour.bean.ProductCategoriesBean;
import tour.bean.ProductParameterBean;
import tour.bean.Products;
import tour.bean.ProductsBean;
import tour.bean.SearchBean;
import tour.bean.SightBean;
import tour.bean.SkusBean;
import tour.bean.SqBean;
import tour.bean.StaysBean;
import tour.bean.TicketBean;
import tour.bean.UpdateData;
import tour.bean.UserBean;
import tour.bean.VariationsBean;
import tour.bean.WxApplyBean;

/**
 * Has no fields and no constructor of its own; callers use the static methods directly, and each
 * method that returns beans creates them fresh on every call.
 */
public class JsonUtil {
	//1.1.	短信验证码结果返回
	public static boolean getYzCode(String jsonData) throws Exception{
		// Starts as false so that an error response returns false without being parsed at all.
		boolean result = false;
		// This is a plain substring search on the whole text, so errorCode appearing as a key or
		// inside any value skips parsing. Otherwise the success key decides the result, and a
		// missing or non-boolean success throws.
		if (!jsonData.contains("errorCode")) {
			JSONObject obj = new JSONObject(jsonData);
			result = obj.getBoolean("success");
		}
		return result;
	}
	
	//1.2.	注册用户返回数据
	public static UserBean getRegisteredData(String jsonData) throws Exception {
		// On an error response the returned bean keeps its default values for all four fields, so
		// an empty token or accountId is how that case shows.
		UserBean userBean = new UserBean();
		// Parsing happens before the errorCode check, so text that is not a JSON object throws
		// even when it is an error response.
		JSONObject obj = new JSONObject(jsonData);
		if (!jsonData.contains("errorCode")) {
			userBean.accountId = obj.getString("accountId");
			userBean.phoneNumber = obj.getString("phoneNumber");
			userBean.token = obj.getString("token");
			userBean.nickname = obj.getString("nickname");
		}
		return userBean;
	}	
	
	//3.1.	用户购买的门票
	public static List<TicketBean> getTicketData(String jsonData) throws Exception{
		// The ticket list sits under the content key. It is fetched as text and parsed again
		// below, and a response without content throws before any list is built.
		String content = new JSONObject(jsonData).getString("content");
		List<TicketBean> list = new ArrayList<TicketBean>();;
		// An empty content array gives an empty, non-null list. Any other text goes to JSONArray,
		// which throws if the text is not an array.
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				TicketBean bean = new TicketBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				// Each element must carry all five keys; one missing key throws, and the tickets
				// already parsed are discarded along with the list.
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				bean.price = temp.getString("price");
				bean.companyId = temp.getString("companyId");
				bean.thumbnail = temp.getString("thumbnail");
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//3.2.	用户的优惠券
	public static List<CouponBean> getCouponData(String jsonData) throws Exception{
		// Same content-array pattern as getTicketData, giving an empty list for "[]". Each element
		// has thirteen required keys and one optional key.
		String content = new JSONObject(jsonData).getString("content");
		List<CouponBean> list = new ArrayList<CouponBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				CouponBean bean = new CouponBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.image = temp.getString("image");
				bean.name = temp.getString("name");
				bean.price = temp.getString("price");
				bean.discount = temp.getString("discount");
				bean.address = temp.getString("address");
				bean.countryCode = temp.getString("countryCode");
				bean.cityCode = temp.getString("cityCode");
				bean.phoneNumber = temp.getString("phoneNumber");
				bean.content = temp.getString("content");
				bean.descr = temp.getString("descr");
				bean.num = temp.getString("num");
				bean.images = temp.getString("images");
				// The test scans the whole response text, not the current element. Once the word
				// thumbnail appears anywhere, every element is asked for that key.
				if (jsonData.contains("thumbnail")) {
					bean.thumbnail = temp.getString("thumbnail");
				}
				
				
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//3.3.	用户已租船舶列表
	public static List<TicketBean> getCharterData(String jsonData) throws Exception{
		// Reads the same five keys into TicketBean as getTicketData, in a different order. The
		// result is empty, not null, when content is "[]".
		String content = new JSONObject(jsonData).getString("content");
		List<TicketBean> list = new ArrayList<TicketBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				TicketBean bean = new TicketBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				bean.price = temp.getString("price");
				bean.thumbnail = temp.getString("thumbnail");
				bean.companyId = temp.getString("companyId");

				list.add(bean);
			}
		}
		
		return list;
	}	
	
	//4.2.	查询页面，查出数据
	public static List<SearchBean> getSearchData(String jsonData) throws Exception {
		String content = new JSONObject(jsonData).getString("content");
		// Unlike the ticket and coupon parsers, this list stays null when content is "[]", so a
		// caller has to handle null as the no-results case.
		List<SearchBean> list = null;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			list = new ArrayList<SearchBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				SearchBean bean = new SearchBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				// The bean names differ from the JSON keys: thumbnail goes into imageUrl, rating
				// into appraiseLevel and reviewCount into appraiseCount.
				bean.imageUrl = temp.getString("thumbnail");
				bean.name = temp.getString("name");
				bean.appraiseLevel = temp.getString("rating");
				bean.appraiseCount = temp.getString("reviewCount");
				bean.averagePrice = temp.getString("averagePrice");
				bean.category = temp.getString("category");
				bean.subCategory =temp.getString("subCategory");
				bean.tradingAreaName = temp.getString("tradingAreaName");
				bean.longitude = temp.getString("longitude");
				bean.latitude = temp.getString("latitude");
				bean.displayDistance = temp.getString("displayDistance");
				bean.distance = temp.getString("distance");
				bean.star = temp.getString("star");
				// coupon is the only value here read with getBoolean; every other field is taken
				// with getString.
				bean.coupon = temp.getBoolean("coupon");
				
				list.add(bean);
			}
		}
		return list;
	}
	
	//4.3.	获取某个关键词下的推荐词
	public static List<String> getKeyWord(String jsonData) throws Exception {
		// The response is a bare JSON array, not an object with content. The exact text "[]"
		// returns null, and any other array is copied one element at a time.
		List<String> list = null;
		if (!jsonData.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(jsonData);
			list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// optString converts each element to text, so non-string elements come back in
				// their text form instead of throwing.
				list.add(jsonArray.optString(i));
			}
		}
		
		return list;
	}
	
	//6.1.	修改和获取用户信息
	public static UserBean getUserData(String jsonData) throws Exception {
		// All eight keys are required and there is no errorCode check here, so an error body
		// without nickname throws at the first read.
		UserBean bean = new UserBean();
		JSONObject obj = new JSONObject(jsonData);
		bean.nickname = obj.getString("nickname");
		bean.sex = obj.getString("sex");
		bean.phoneNumber = obj.getString("phoneNumber");
		bean.birthday = obj.getString("birthday");
		bean.email = obj.getString("email");
		bean.areaCode = obj.getString("areaCode");
		bean.avatar = obj.getString("avatar");
		bean.promoteCode = obj.getString("promoteCode");
		
		return bean;
	}
	
	//2.1.	上传头像并获取文件路径
	public static String getFilePath(String jsonData) throws Exception {
		// Parsed before the check, so text that is not a JSON object throws even on an error
		// response.
		JSONObject obj = new JSONObject(jsonData);
		// Stays "" when the response contains errorCode, so an empty path signals failure to the
		// caller.
		String path = "";
		if (!jsonData.contains("errorCode")) {
			path = obj.getString("avatar");
		}
		
		return path;
	}
	
	//7.2.	用户选择查询的城市
	public static List<CityData> getCityData(String jsonData) throws Exception {
		// Remains null when areas is "[]", matching the search and keyword parsers instead of the
		// empty-list style.
		List<CityData> list = null;
		// Passes the raw response to SysPrintUtil.pt before any parsing, so the text is logged
		// even when parsing then throws.
		SysPrintUtil.pt("JSON\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa1111======", jsonData);
		String areas = new JSONObject(jsonData).getString("areas");
	  
		if (!areas.equals("[]")) {
			JSONArray jsonArray = new JSONArray(areas);
			list = new ArrayList<CityData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp = jsonArray.getJSONObject(i);
				CityData bean = new CityData();
				bean.code = temp.getString("code");
				// The JSON name key fills the bean's Title field.
				bean.Title = temp.getString("name");
				bean.parentCode = temp.getString("parentCode");
				// The hot flag is mapped onto type: true gives "1" and false gives "2". For
				// example, {"hot":true} yields type "1", and a missing or non-boolean hot throws.
				boolean hot = temp.getBoolean("hot");
				if (hot) {
					bean.type = "1";
				}else {
					bean.type = "2";
				}
				// Each city starts unselected.
				bean.isClick = false;
				
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//9.1.	获取某个用户收藏的商户
	public static List<CollectionBean> getCollectionData(String jsonData) throws Exception{
		JSONObject obj = new JSONObject(jsonData);
		// content stays "" when the word content is absent from the whole text; only then is the
		// getString call skipped.
		String content = "";
		if (jsonData.contains("content")) {
			content = obj.getString("content");
		}
		List<CollectionBean> list = new ArrayList<CollectionBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				CollectionBean bean = new CollectionBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.imageUrl = temp.getString("thumbnail");
				bean.name = temp.getString("name");
				// reviewCount is read as an int here, whereas getSearchData keeps the same key as
				// a string.
				bean.appraiseCount = temp.getInt("reviewCount");
				bean.averagePrice = temp.getString("averagePrice");
				bean.category = temp.getString("category");
				bean.subCategory =temp.getString("subCategory");
				bean.tradingAreaName = temp.getString("tradingAreaName");
				bean.longitude = temp.getString("longitude");
				bean.latitude = temp.getString("latitude");
				bean.displayDistance = temp.getString("displayDistance");
				bean.distance = temp.getString("distance");
				
				// The star, rating and coupon checks search the whole content text and not the
				// current element. Once a word appears anywhere in the array, every element must
				// carry that key.
				if (content.contains("star")) {
					bean.star = temp.getString("star");
				}
				if (content.contains("rating")) {
					// The same rating value is stored in both rating and appraiseLevel.
					bean.rating = bean.appraiseLevel = temp.getString("rating");
				}
				if (content.contains("coupon")) {
					bean.coupon = temp.getBoolean("coupon");
				}
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//10.1.	获取该用户所有优惠券列表
	public static List<CouponsBean> getCouponsData(String jsonData) throws Exception{
		// Gives an empty list for "[]". Each element needs all six keys, and used must be a JSON
		// boolean.
		String content = new JSONObject(jsonData).getString("content");
		List<CouponsBean> list = new ArrayList<CouponsBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				CouponsBean bean = new CouponsBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				bean.price = temp.getString("price");
				bean.code = temp.getString("code");
				bean.number = temp.getString("number");
				bean.used = temp.getBoolean("used");
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	
	//18.1.	获取某个用户所有的消息
	public static List<MsgBean> getMsgData(String jsonData) throws Exception {
		String content = new JSONObject(jsonData).getString("content");
		// Null, not an empty list, when content is "[]"; a caller has to handle that case.
		List<MsgBean> list = null;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			list = new ArrayList<MsgBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				MsgBean bean = new MsgBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.senderAccountId = temp.getString("senderAccountId");
				bean.title = temp.getString("title");
				bean.createTime = temp.getString("createTime");
				bean.readFlag = temp.getString("readFlag");
				bean.content = temp.getString("content");
				
				
				
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//19.1.	查询所有类型列表
	public static List<SqBean> getSqData(String jsonData) throws Exception {
		// The input is a bare array of top-level categories, each of which may hold a children
		// array one level deep.
		List<SqBean> list = new ArrayList<SqBean>();
		if (!jsonData.equals("[]")) {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				SqBean bean = new SqBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				// Logs each category name through SysPrintUtil as it is read.
				SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0226\ufffd\ufffd\u03e2\u03aa",
						bean.name);
				String children = "";
				
				// Searches the whole response, so once any category has children, every category
				// is asked for that key and must carry it.
				if (jsonData.contains("children")) {
					children = temp.getString("children");
				}
				
				//获取子列表
				bean.list = new ArrayList<SqBean>();
				// Skips parsing when children is "[]", when it stayed "" because the key was
				// absent, or when it comes back as the text "null".
				if (!children.equals("[]") && !children.equals("") && !children.equals("null")) {
					JSONArray childrenArray = new JSONArray(children);
					for (int j = 0; j < childrenArray.length(); j++) {
						SqBean childrenBean = new SqBean();
						JSONObject childObj = childrenArray.getJSONObject(j);
						
						childrenBean.id = childObj.getString("id");
						childrenBean.name = childObj.getString("name");
						// Only child entries read parentId; grandchildren, if present, are ignored
						// because just one level is walked.
						childrenBean.parentId = childObj.getString("parentId");
						
						bean.list.add(childrenBean);
					}
				}
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	
	//6.2.	用户反馈意见
	public static boolean getFeedbackData(String jsonData) throws Exception{
		// No errorCode guard: the result is the success value itself, and a body without success
		// throws.
		JSONObject obj = new JSONObject(jsonData);
		return obj.getBoolean("success");
	}
	
	//3.4.	用订单接口
	public static String getOrderData(String jsonData) throws Exception{
		// Returns the new order's id as text; a body without orderId throws instead of returning
		// empty.
		JSONObject obj = new JSONObject(jsonData);
		return obj.getString("orderId");
	}
	
	//3.0.	微信支付
	public static WxApplyBean getWXOrderData(String jsonData) throws Exception{
		// Seven required keys are copied into WxApplyBean; a missing one throws before the bean is
		// returned.
		WxApplyBean bean = new WxApplyBean();
		
		JSONObject obj = new JSONObject(jsonData);
		bean.appid = obj.getString("appid");
		bean.partnerid = obj.getString("partnerid");
		bean.prepayid = obj.getString("prepayid");
		bean.noncestr = obj.getString("noncestr");
		bean.timestamp = obj.getString("timestamp");
		bean.sign = obj.getString("sign");
		// The JSON key is package, which is a Java reserved word, so the value goes into a field
		// named packages.
		bean.packages = obj.getString("package");
		
		return bean;
	}
	
	//3.01.	支付宝支付
	public static OrderBean getZfbOrderData(String jsonData) throws Exception{
		// Copies thirteen keys one for one into OrderBean, keeping the underscore names; every key
		// is required.
		OrderBean bean = new OrderBean();
		
		JSONObject obj = new JSONObject(jsonData);
		bean.partner = obj.getString("partner");
		bean.seller_id = obj.getString("seller_id");
		bean.out_trade_no = obj.getString("out_trade_no");
		bean.subject = obj.getString("subject");
		bean.body = obj.getString("body");
		bean.total_fee = obj.getString("total_fee");
		bean.notify_url = obj.getString("notify_url");
		bean.payment_type = obj.getString("payment_type");
		bean._input_charset = obj.getString("_input_charset");
		bean.it_b_pay = obj.getString("it_b_pay");
		bean.show_url = obj.getString("show_url");
		bean.sign = obj.getString("sign");
		bean.sign_type = obj.getString("sign_type");
		
		return bean;
	}
	
	//13.1.	获取某个商户的活动
	public static List<MsgBean> getSjData(String jsonData) throws Exception {
		String content = new JSONObject(jsonData).getString("content");
		// Null when content is "[]"; otherwise one MsgBean per element.
		List<MsgBean> list = null;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			list = new ArrayList<MsgBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				MsgBean bean = new MsgBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.senderAccountId = temp.getString("id");
				bean.title = temp.getString("id");
				bean.createTime = temp.getString("id");
				bean.readFlag = temp.getString("id");
				bean.content = temp.getString("content");
				
				
				
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//14.4.	获取某个船的信息
	public static CharterDetailsBean getCharterDetailsData(String jsonData) throws Exception{
		// All keys are required except detailImage, whose check searches the whole response text.
		JSONObject object = new JSONObject(jsonData);
		CharterDetailsBean bean = new CharterDetailsBean();
		bean.id = object.getString("id");
		bean.companyId = object.getString("companyId");
		bean.name = object.getString("name");
		bean.price = object.getString("price");
		bean.content = object.getString("content");
		bean.phoneNumber = object.getString("phoneNumber");
		if (jsonData.contains("detailImage")) {
			bean.detailImage = object.getString("detailImage");
		}
		//图片集
		String img = object.getString("images");
		bean.images = new ArrayList<String>();
		// "[]" leaves images as an empty list. Any other text is parsed as an array, with each
		// entry converted to text.
		if (!img.equals("[]")) {
			JSONArray jsonArray = new JSONArray(img);
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.images.add(jsonArray.optString(i));
			}
		}

		
		return bean;
	}
	
	//15.2.	获取该商家的相关信息
	public static CompanyDetailBean geSjData(String jsonData) throws Exception{
		// Needs sixteen scalar keys, where coupon and favorite must be JSON booleans, plus a
		// products array.
		CompanyDetailBean bean = new CompanyDetailBean();
		
		JSONObject object = new JSONObject(jsonData);
		bean.id = object.getString("id");
		bean.image = object.getString("image");
		bean.name = object.getString("name");
		bean.imageCount = object.getString("imageCount");
		bean.rating = object.getString("rating");
		bean.address = object.getString("address");
		bean.phoneNumber = object.getString("phoneNumber");
		bean.latitude = object.getString("latitude");
		bean.longitude = object.getString("longitude");
		bean.category = object.getString("category");
		bean.coupon = object.getBoolean("coupon");
		bean.description = object.getString("description");
		bean.subcategory = object.getString("subcategory");
		bean.averagePrice = object.getString("averagePrice");
		bean.tradingAreaName = object.getString("tradingAreaName");
		bean.favorite = object.getBoolean("favorite");
		
		// The products array is fetched as text and parsed again. Each entry needs id, image, name
		// and price, and "[]" leaves productsList empty but not null.
		String products = object.getString("products");
		bean.productsList = new ArrayList<Products>();
		if (!products.equals("[]")) {
			JSONArray jsonArray = new JSONArray(products);
			for (int i = 0; i < jsonArray.length(); i++) {
				Products pbean = new Products();
				JSONObject temp = jsonArray.getJSONObject(i);
				pbean.id = temp.getString("id");
				pbean.image = temp.getString("image");
				pbean.name = temp.getString("name");
				pbean.price = temp.getString("price");
				
				bean.productsList.add(pbean);
			}
		}		
		
		return bean;
	}
	
	
	//15.3.	获取商家里的项目详细信息
	public static DetailBean geDetailData(String jsonData) throws Exception{
		// Reads three identifiers and an images array. The list is created before the check, so it
		// is empty rather than null for "[]".
		JSONObject obj = new JSONObject(jsonData);
		DetailBean bean = new DetailBean();
		
		bean.companyId = obj.getString("companyId");
		bean.productId = obj.getString("productId");
		bean.name = obj.getString("name");
		
		//图片集
		String img = obj.getString("images");
		bean.images = new ArrayList<String>();
		if (!img.equals("[]")) {
			JSONArray jsonArray = new JSONArray(img);
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.images.add(jsonArray.optString(i));
			}
		}
		
		return bean;
	}
	
	//16.1.	获取某个商家的评论
	public static List<CommentBean> getCommentData(String jsonData) throws Exception{
		// Empty list for "[]". rating is read with getInt, so each comment's rating must be
		// numeric while the other four fields are text.
		String content = new JSONObject(jsonData).getString("content");
		List<CommentBean> list = new ArrayList<CommentBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				CommentBean bean = new CommentBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.companyId = temp.getString("companyId");
				bean.name = temp.getString("name");
				bean.createDate =temp.getString("createDate");
				bean.rating = temp.getInt("rating");
				bean.content = temp.getString("content");
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//16.1.	获取某个用户的评论
	public static List<CommentBean> getUserCommentData(String jsonData) throws Exception{
		// Same shape as getCommentData, except the bean's name is taken from companyName, so each
		// entry is labelled with the merchant rather than the commenter.
		String content = new JSONObject(jsonData).getString("content");
		List<CommentBean> list = new ArrayList<CommentBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				CommentBean bean = new CommentBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.companyId = temp.getString("companyId");
				bean.name = temp.getString("companyName");
				bean.createDate =temp.getString("createDate");
				bean.rating = temp.getInt("rating");
				bean.content = temp.getString("content");
				
				list.add(bean);
			}
		}
		
		return list;
	}	
	
	//20.1.	查看个人积分
	public static IntegralDataBean getIntegralData(String jsonData) throws Exception{
		// The body has two levels: total at the top, and a points object whose content array lists
		// the individual entries.
		JSONObject object = new JSONObject(jsonData);
		IntegralDataBean data = new IntegralDataBean();
		
		data.total = object.getString("total");
		String points = object.getString("points");
		
		// points is fetched as text, parsed as an object, and its content is fetched again; a
		// missing points or content key throws.
		String content = new JSONObject(points).getString("content");
		data.list = new ArrayList<IntegralBean>();
		if (!content.equals("[]")) {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				IntegralBean bean = new IntegralBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.name = temp.getString("name");
				// num is read as an int, so each entry's count must be numeric.
				bean.num = temp.getInt("num");
				
				data.list.add(bean);
			}
		}			
		
		return data;
	}	
	
	//5.1.	获取所有订单
	public static List<DdBean> getAllDdData(String jsonData) throws Exception{
		// Empty list for "[]". paid is the only boolean, and quantity and productPrice are kept as
		// text.
		String content = new JSONObject(jsonData).getString("content");
		List<DdBean> list = new ArrayList<DdBean>();;
		if (!content.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				DdBean bean = new DdBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.orderId = temp.getString("orderId");
				bean.companyId = temp.getString("companyId");
				bean.orderState = temp.getString("orderState");
				bean.productId = temp.getString("productId");
				bean.productName = temp.getString("productName");
				bean.productPrice = temp.getString("productPrice");
				bean.productCategory = temp.getString("productCategory");
				bean.quantity = temp.getString("quantity");
				bean.paid = temp.getBoolean("paid");
				bean.thumbnail = temp.getString("thumbnail");
				bean.createTime = temp.getString("createTime");
				
				list.add(bean);		
			}
		}
		
		return list;
	}
	
	public static UpdateData getUpdateData(String jsonData)throws Exception{
		// versionCode is stored in version next to versionName and url; all three keys are
		// required.
		JSONObject obj = new JSONObject(jsonData);
    	UpdateData data = new UpdateData();
    	data.version = obj.getString("versionCode");
    	data.versionName = obj.getString("versionName");
    	data.url = obj.getString("url");
		return data;
	}
	
	//17.1.	获取在商家用户排队号码
	public static String getOrderIdsData(String jsonData) throws Exception{
		// Same single-key read as getOrderData: returns orderId as text and throws if it is
		// absent.
		JSONObject obj = new JSONObject(jsonData);
		return obj.getString("orderId");
	}
	
	//11.2.	景点接口 通过景点id查询景点详情
	public static SightBean getSightData(String jsonData) throws Exception{
		// Six scalar keys are required, followed by two arrays, images and tags, that are parsed
		// separately.
		JSONObject obj = new JSONObject(jsonData);
		SightBean bean = new SightBean();
		bean.id = obj.getString("id");
		bean.companyId = obj.getString("companyId");
		bean.name = obj.getString("name");
		bean.price = obj.getString("price");
		bean.content = obj.getString("content");
		bean.bestTime = obj.getString("bestTime");
		//图片集
		String images = obj.getString("images");
		bean.images = new ArrayList<String>();
		if (!images.equals("[]")) {
			JSONArray jsonArray = new JSONArray(images);
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.images.add(jsonArray.optString(i));
			}
		}
		
		//标签集
		String tags = obj.getString("tags");
		// Logs the raw tags text before it is parsed.
		SysPrintUtil.pt("标签的数据为1111=====", tags);
		bean.tags = new ArrayList<String>();
		// Besides "[]", a one-element array holding an empty string is treated as no tags. For
		// example, [""] gives an empty list instead of one blank tag.
		if (!tags.equals("[]") && !tags.equals("[\"\"]")) {
			JSONArray jsonArray = new JSONArray(tags);
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.tags.add(jsonArray.optString(i));
			}
		}
		
		return bean;
	}
	
	
	//12.0.	获取广告位
	public static List<GoodsBean> getBunnerData(String jsonData) throws Exception{
		// The input is a bare array of banner entries. Each entry needs all ten keys, and "[]"
		// gives an empty list.
		List<GoodsBean> list = new ArrayList<GoodsBean>();;
		if (!jsonData.equals("[]")) {//添加数据
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				GoodsBean bean = new GoodsBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.companyId = temp.getString("companyId");
				bean.productId = temp.getString("productId");
				bean.url = temp.getString("url");
				bean.img = temp.getString("img");
				bean.content = temp.getString("content");
				bean.title = temp.getString("title");
				bean.createTime = temp.getString("createTime");
				bean.linkType = temp.getString("linkType");
				bean.category = temp.getString("category");
				
				
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//6.5.	根据订单id获取某个订单详情
	public static FoodOrderBean getOrderDetailsDdData(String jsonData) throws Exception{
		// Takes every field with getString except room, which must be a JSON boolean.
		JSONObject obj = new JSONObject(jsonData);	
		FoodOrderBean bean = new FoodOrderBean();
		bean.accountId = obj.getString("accountId");
		bean.orderId = obj.getString("orderId");
		bean.productName = obj.getString("productName");
		bean.productPrice = obj.getString("productPrice");
		bean.reviewed = obj.getString("reviewed");
		bean.paid = obj.getString("paid");
		bean.date = obj.getString("date");
		bean.time = obj.getString("time");
		bean.num = obj.getString("num");
		bean.room = obj.getBoolean("room");
		bean.descr = obj.getString("descr");
		bean.companyId = obj.getString("companyId");
		// Both companyName here and couponNumber below are read only when the word appears
		// somewhere in the whole response text.
		if (jsonData.contains("companyName")) {
			bean.companyName = obj.getString("companyName");
		}
		bean.orderState = obj.getString("orderState");
		bean.quantity = obj.getString("quantity");
		
		if (jsonData.contains("couponNumber")) {
			bean.couponNumber = obj.getString("couponNumber");
		}
		
		return bean;
	}		
	
	//6.5.	根据优惠券id获取优惠券详情
	public static FoodOrderBean getCouponOrderDetailsDdData(String jsonData) throws Exception{
		// Reads a coupon order: companyName is optional by a whole-text check, and the other
		// eighteen keys, including code, number and used, are required strings.
		JSONObject obj = new JSONObject(jsonData);	
		FoodOrderBean bean = new FoodOrderBean();
		bean.orderId = obj.getString("orderId");
		bean.companyId = obj.getString("companyId");
		if (jsonData.contains("companyName")) {
			bean.companyName = obj.getString("companyName");
		}
		bean.orderState = obj.getString("orderState");
		bean.productId = obj.getString("productId");
		bean.productName = obj.getString("productName");
		bean.productCategory = obj.getString("productCategory");
		bean.quantity = obj.getString("quantity");
		bean.productPrice = obj.getString("productPrice");
		bean.paid = obj.getString("paid");
		bean.invoiceAddress = obj.getString("invoiceAddress");
		bean.code = obj.getString("code");
		bean.number = obj.getString("number");
		bean.used = obj.getString("used");
		bean.descr = obj.getString("descr");
		bean.startTime = obj.getString("startTime");
		bean.expireTime = obj.getString("expireTime");
		bean.thumbnail = obj.getString("thumbnail");
	
		return bean;
	}		
	
	//6.5.	根据订单id获取某个船订单详情
	public static FoodOrderBean getCharterOrderDetailsDdData(String jsonData) throws Exception{
		// Reads the thirteen charter order keys with getString. There is no optional key, so any
		// missing one throws.
		JSONObject obj = new JSONObject(jsonData);	
		FoodOrderBean bean = new FoodOrderBean();
		bean.orderId = obj.getString("orderId");
		bean.companyId = obj.getString("companyId");
		bean.orderState = obj.getString("orderState");
		bean.productId = obj.getString("productId");
		bean.productName = obj.getString("productName");
		bean.productCategory = obj.getString("productCategory");
		bean.quantity = obj.getString("quantity");
		bean.productPrice = obj.getString("productPrice");
		bean.paid = obj.getString("paid");
		bean.startTime = obj.getString("startTime");
		bean.expireTime = obj.getString("expireTime");
		bean.thumbnail = obj.getString("thumbnail");
		bean.descr = obj.getString("descr");
		
		return bean;
	}	
	
	//6.2.	根据订单id获取某个住宿订单详情
	public static AccomOrderBean getAccomOrderDetailsDdData(String jsonData) throws Exception{
		// Reads nineteen required scalar keys, then dates and a stays array of guests.
		JSONObject obj = new JSONObject(jsonData);	
		AccomOrderBean bean = new AccomOrderBean();
		bean.accountId = obj.getString("accountId");
		bean.orderId = obj.getString("orderId");
		bean.productName = obj.getString("productName");
		bean.productPrice = obj.getString("productPrice");
		bean.reviewed = obj.getString("reviewed");
		bean.paid = obj.getString("paid");
		bean.checkinDate = obj.getString("checkinDate");
		bean.checkoutDate = obj.getString("checkoutDate");
		bean.invoice = obj.getString("invoice");
		bean.invoiceTitle = obj.getString("invoiceTitle");
		bean.invoiceAddress = obj.getString("invoiceAddress");
		bean.accountName = obj.getString("accountName");
		bean.accountNameEn = obj.getString("accountNameEn");
		bean.accountTelephone = obj.getString("accountTelephone");
		bean.passport = obj.getString("passport");
		bean.companyId = obj.getString("companyId");
		bean.companyName = obj.getString("companyName");
		bean.orderState = obj.getString("orderState");
		bean.quantity = obj.getString("quantity");
		// dates is taken as text with the brackets removed. For example, array text ["a","b"]
		// becomes "a","b", with the quotes and commas kept.
		bean.dates = obj.getString("dates").replace("[", "").replace("]", "");
		
		// Each guest entry must carry name, englishName and passport.
		String stays = obj.getString("stays");
		bean.list = new ArrayList<StaysBean>();
		if (!jsonData.equals("[]")) {
			JSONArray jsonArray = new JSONArray(stays);
			for (int i = 0; i < jsonArray.length(); i++) {
				StaysBean stayBean = new StaysBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				stayBean.name = temp.getString("name");
				stayBean.englishName = temp.getString("englishName");
				stayBean.passport = temp.getString("passport");
				
			
				bean.list.add(stayBean);
			}
		}
		
		return bean;
	}		
	
	
	
	//14.3.	根据项目id找出图片集
	public static List<String> getImageListData(String jsonData) throws Exception{
		// Bare array of image addresses: "[]" gives an empty list, and each other entry is
		// converted to text.
		List<String> list = new ArrayList<String>();
		if (!jsonData.equals("[]")) {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
		}
		
		return list;
	}	
	
	
	
	//14.3.	获取某种房间类型
	public static List<HotelTypeBean> getHotelTypeData(String jsonData) throws Exception{
		List<HotelTypeBean> list = new ArrayList<HotelTypeBean>();
		// Only the empty string skips parsing; "[]" still parses into a zero-length array, so both
		// give an empty list.
		if (!jsonData.equals("")) {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				HotelTypeBean bean = new HotelTypeBean();
				JSONObject typeObj = jsonArray.getJSONObject(i);
				bean.id = typeObj.getString("id");
				bean.productId = typeObj.getString("productId");
				bean.companyId = typeObj.getString("companyId");
				bean.price = typeObj.getString("price");
				bean.title = typeObj.getString("title");
				
				//不可用的日期
				String notAvailableDates = typeObj.getString("notAvailableDates");
				
				bean.strList = new ArrayList<String>();
				if (!notAvailableDates.equals("[]")) {
					JSONArray datesArray = new JSONArray(notAvailableDates);
					for (int j = 0; j < datesArray.length(); j++) {
						String date = datesArray.optString(j);
						
						bean.strList.add(date);
					}
				}
				
				list.add(bean);
			}
		}
		
		return list;
	}	
	
	//10.9.	获取所有类型的优惠券列表
	public static List<SqBean> getCouponTypeData(String jsonData) throws Exception {
		// Bare array of coupon types. Each entry needs id, name and seq, and unlike getSqData no
		// child list is built, so bean.list is left unassigned.
		List<SqBean> list = new ArrayList<SqBean>();
		if (!jsonData.equals("[]")) {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				SqBean bean = new SqBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				bean.seq = temp.getString("seq");
				
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//10.10.	获取优惠券的详情
	public static CouponDetailsBean geCouponDetailsData(String jsonData) throws Exception{
		// Exactly "{}" or "" returns a bean with every field at its default and images unassigned.
		// Any other text needs fourteen keys plus images.
		CouponDetailsBean bean = new CouponDetailsBean();
		if (!jsonData.equals("{}") && !jsonData.equals("")) {
			JSONObject obj = new JSONObject(jsonData);
			
			bean.id = obj.getString("id");
			bean.image = obj.getString("image");
			bean.name = obj.getString("name");
			bean.price = obj.getString("price");
			bean.discount = obj.getString("discount");
			bean.address = obj.getString("address");
			bean.countryCode = obj.getString("countryCode");
			bean.cityCode = obj.getString("cityCode");
			bean.longitude = obj.getString("longitude");
			bean.latitude = obj.getString("latitude");
			bean.phoneNumber = obj.getString("phoneNumber");
			bean.content = obj.getString("content");
			bean.descr = obj.getString("descr");
			bean.num = obj.getString("num");
			//图片集
			String images = obj.getString("images");
			bean.images = new ArrayList<String>();
			if (!images.equals("[]")) {
				JSONArray jsonArray = new JSONArray(images);
				for (int i = 0; i < jsonArray.length(); i++) {
					bean.images.add(jsonArray.optString(i));
				}
			}
			
		}
		

		return bean;
	}
	
	
	public static GoodsListDataBean getGoodListData(String jsonData) throws Exception {
		
		// The body has two sections: an ads array, and a products object whose content array holds
		// the goods.
		JSONObject obj = new JSONObject(jsonData);
		GoodsListDataBean data = new GoodsListDataBean();
		// Both lists are created before parsing, so an empty section leaves an empty list rather
		// than null.
		data.adsBeanList = new ArrayList<AdsBean>();
		data.goodsBeanList = new ArrayList<GoodsBean>();
		String ads = obj.getString("ads");
		
		// ads equal to "" or "[]" is skipped. Otherwise each ad needs all seven keys.
		if (!ads.equals("") && !ads.equals("[]")) {
			JSONArray jsonArray = new JSONArray(ads);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject adObj = jsonArray.getJSONObject(i);
				AdsBean adsBean = new AdsBean();
				
				adsBean.id = adObj.getString("id");
				adsBean.linkType = adObj.getString("linkType");
				adsBean.productCategoryId = adObj.getString("productCategoryId");
				adsBean.productId = adObj.getString("productId");
				adsBean.image = adObj.getString("image");
				adsBean.linkUri = adObj.getString("linkUri");
				adsBean.seq = adObj.getString("seq");
				
				data.adsBeanList.add(adsBean);
			}
		}
		
		
		String products = obj.getString("products");
		// products is parsed as an object and its content array is read from inside it; a missing
		// products or content key throws.
		String content = new JSONObject(products).getString("content");
		if (!content.equals("[]") && !content.equals("")) {
			JSONArray jsonArray = new JSONArray(content);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				GoodsBean bean = new GoodsBean();
				
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				bean.brand = temp.getString("brand");
				bean.listPrice = temp.getString("listPrice");
				bean.price = temp.getString("price");
				bean.priceInPoint = temp.getString("priceInPoint");
				bean.unit = temp.getString("unit");
				bean.madeIn = temp.getString("madeIn");
				bean.seq = temp.getString("seq");
				bean.saleQuantity = temp.getString("saleQuantity");
				bean.image = temp.getString("image");
				
				data.goodsBeanList.add(bean);
			}
		}	
		
		return data;
	}
	
	
	//312.查询产品接口
	public static List<GoodsBean> getSearchGoodListData(String jsonData) throws Exception{
		// Uses the same eleven product keys as the goods section of getGoodListData. "[]" or ""
		// content gives an empty list.
		String content = new JSONObject(jsonData).getString("content");
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		
		if (!content.equals("[]") && !content.equals("")) {
			JSONArray jsonArray = new JSONArray(content);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				GoodsBean bean = new GoodsBean();
				
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.id = temp.getString("id");
				bean.name = temp.getString("name");
				bean.brand = temp.getString("brand");
				bean.listPrice = temp.getString("listPrice");
				bean.price = temp.getString("price");
				bean.priceInPoint = temp.getString("priceInPoint");
				bean.unit = temp.getString("unit");
				bean.madeIn = temp.getString("madeIn");
				bean.seq = temp.getString("seq");
				bean.saleQuantity = temp.getString("saleQuantity");
				bean.image = temp.getString("image");
				
				list.add(bean);
			}
		}	
		
		return list;
	}

	
	//601.获取商品详情
	public static GoodDetailsBean getGoodDetailsData(String jsonData) throws Exception{
		// When product is "{}" or the text "null", the bean's product fields stay at their
		// defaults. The images array is still required and parsed in either case.
		GoodDetailsBean bean = new GoodDetailsBean();
		JSONObject obj = new JSONObject(jsonData);
		String product = obj.getString("product");
		if (!product.equals("{}") && !product.equals("null")) {
			JSONObject productObj = new JSONObject(product);
			bean.id = productObj.getString("id");
			bean.name = productObj.getString("name");
			bean.brand = productObj.getString("brand");
			bean.listPrice = productObj.getString("listPrice");
			bean.price = productObj.getString("price");
			bean.priceInPoint = productObj.getString("priceInPoint");
			bean.unit = productObj.getString("unit");
			bean.madeIn = productObj.getString("madeIn");
			bean.seq = productObj.getString("seq");
			bean.saleQuantity = productObj.getString("saleQuantity");
			bean.image = productObj.getString("image");
		}
		
		bean.imgs = new ArrayList<String>();
		String images = obj.getString("images");
		if (!images.equals("[]")) {
			JSONArray jsonArray = new JSONArray(images);
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.imgs.add(jsonArray.optString(i));
			}
		}		
		
		return bean;
	}
	
	//602.获取商品参数列表
	public static List<ProductParameterBean> getParameterListData(String jsonData) throws Exception{
		// Bare array of parameters with five required keys each; "[]" gives an empty list.
		List<ProductParameterBean> list = new ArrayList<ProductParameterBean>();
		if (!jsonData.equals("[]")) {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ProductParameterBean bean = new ProductParameterBean();
				bean.id = obj.getString("id");
				bean.productId = obj.getString("productId");
				bean.name = obj.getString("name");
				bean.value = obj.getString("value");
				bean.seq = obj.getString("seq");
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	//604.获取商家政策
	public static ExplainBean getExplainData(String jsonData) throws Exception{
		// Both policy texts are required keys; there is no error check.
		JSONObject obj = new JSONObject(jsonData);
		ExplainBean bean = new ExplainBean();
		
		bean.cancelInfo = obj.getString("cancelInfo");
		bean.info = obj.getString("info");
		
		
		return bean;
	}	
	
	//313.查询未读信息条数
	public static String getMsgNumData(String jsonData) throws Exception{
		// Returns the unread value as getString gives it; a body without unread throws.
		JSONObject obj = new JSONObject(jsonData);
		return obj.getString("unread");
	}
	
	
	//309.添加新地址
	public static AddressBean getAddAddressData(String jsonData) throws Exception{
		// Renames keys onto AddressBean: accountId goes to user_id, name to user_name, phoneNumber
		// to mobile and preferred to is_default.
		JSONObject obj = new JSONObject(jsonData);
		AddressBean bean = new AddressBean();
		bean.id = obj.getString("id");
		bean.user_id = obj.getString("accountId");
		bean.user_name = obj.getString("name");
		bean.mobile = obj.getString("phoneNumber");
		bean.address = obj.getString("address");
		bean.is_default = obj.getString("preferred");
		
		return bean;
	}	
	
	//308.查询地址列表
	public static List<AddressBean> getAddressData(String jsonData) throws Exception{
		// Applies the same key mapping as getAddAddressData to each element of a bare array; "[]"
		// gives an empty list.
		List<AddressBean> list = new ArrayList<AddressBean>();
		if (!jsonData.equals("[]")) {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				AddressBean bean = new AddressBean();
				bean.id = obj.getString("id");
				bean.user_id = obj.getString("accountId");
				bean.user_name = obj.getString("name");
				bean.mobile = obj.getString("phoneNumber");
				bean.address = obj.getString("address");
				bean.is_default = obj.getString("preferred");
				
				list.add(bean);
			}
		}
		return list;
	}
	
	
	//603.获取商品规格
	public static GoodGgBean getGoodGgData(String jsonData) throws Exception{
		JSONObject obj = new JSONObject(jsonData);
		GoodGgBean bean = new GoodGgBean();
		
		// All three lists are created before parsing, so any section that is "" or "[]" leaves an
		// empty list rather than null.
		bean.images = new ArrayList<String>();
		bean.variationsBeanList = new ArrayList<VariationsBean>();
		bean.skusBeanList = new ArrayList<SkusBean>();
		
		String product = obj.getString("product");
		// Product fields are filled only when product is not "", "{}" or "null"; otherwise they
		// keep their defaults.
		if (!product.equals("") && !product.equals("{}") && !product.equals("null")) {
			JSONObject productObj = new JSONObject(product);
			bean.id = productObj.getString("id");
			bean.name = productObj.getString("name");
			bean.brand = productObj.getString("brand");
			bean.listPrice = productObj.getString("listPrice");
			bean.price = productObj.getString("price");
			bean.priceInPoint = productObj.getString("priceInPoint");
			bean.unit = productObj.getString("unit");
			bean.madeIn = productObj.getString("madeIn");
			bean.seq = productObj.getString("seq");
			bean.saleQuantity = productObj.getString("saleQuantity");
			bean.image = productObj.getString("image");
		}
		
		//图片集
		String images = obj.getString("images");
		if (!images.equals("") && !images.equals("[]")) {
			JSONArray jsonArray = new JSONArray(images);
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.images.add(jsonArray.optString(i));
			}
		}
		
		//参数列表
		String variations = obj.getString("variations");
		if (!variations.equals("") && !variations.equals("[]")) {
			JSONArray jsonArray = new JSONArray(variations);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject variationObj = jsonArray.getJSONObject(i);
				VariationsBean variationsBean = new VariationsBean();
				
				variationsBean.id = variationObj.getString("id");
				variationsBean.productId = variationObj.getString("productId");
				variationsBean.name = variationObj.getString("name");
				variationsBean.seq = variationObj.getString("seq");
				// Each variation holds its own items array. Items are parsed into a fresh list,
				// which stays empty for "" or "[]".
				String items = variationObj.getString("items");
				variationsBean.itemBeanList = new ArrayList<ItemBean>();
				if (!items.equals("") && !items.equals("[]")) {
					JSONArray itemsArray = new JSONArray(items);
					for (int j = 0; j < itemsArray.length(); j++) {
						JSONObject itemObj = itemsArray.getJSONObject(j);
						ItemBean itemBean = new ItemBean();
						
						itemBean.id = itemObj.getString("id");
						itemBean.productVariationId = itemObj.getString("productVariationId");
						itemBean.name = itemObj.getString("name");
						itemBean.seq = itemObj.getString("seq");
						
						variationsBean.itemBeanList.add(itemBean);
					}
					
				}
				bean.variationsBeanList.add(variationsBean);
			}
		}
		
		//库存列表
		String skus = obj.getString("skus");
		if (!skus.equals("") && !skus.equals("[]")) {
			JSONArray jsonArray = new JSONArray(skus);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject skuObj = jsonArray.getJSONObject(i);
				SkusBean skusBean = new SkusBean();
				
				skusBean.id = skuObj.getString("id");
				skusBean.stockQuantity = skuObj.getString("stockQuantity");
				// The raw id-array text is kept, and it is also parsed into
				// productVariationItemIdsList below. For example, [11,12] keeps that text and
				// yields the list "11", "12".
				skusBean.productVariationItemIds = skuObj.getString("productVariationItemIds");
				
				//productVariationItemIds集
				skusBean.productVariationItemIdsList = new ArrayList<String>();
				// "" or "[]" leaves the id list empty; any other text must be a JSON array or
				// JSONArray throws.
				if (!skusBean.productVariationItemIds.equals("") && !skusBean.productVariationItemIds.equals("[]")) {
					JSONArray idsArray = new JSONArray(skusBean.productVariationItemIds);
					for (int j = 0; j < idsArray.length(); j++) {
						skusBean.productVariationItemIdsList.add(idsArray.optString(j));
					}
				}
				
				bean.skusBeanList.add(skusBean);
			}
		}
		
		return bean;
	}
	
	//604.获取商品订单详情 有数量
	public static GoodOrderDetailsBean getGoodOrderDetailsData(String jsonData) throws Exception{
		JSONObject obj = new JSONObject(jsonData);
		GoodOrderDetailsBean bean = new GoodOrderDetailsBean();
		
		// shippingFee and totalPoint are required; the address and point-exchange objects that
		// follow are optional.
		bean.shippingFee = obj.getString("shippingFee");
		bean.totalPoint = obj.getString("totalPoint");
		//地址
		String shippingAddress = obj.getString("shippingAddress");
		// A shippingAddress of "" or "{}" leaves the address fields at their defaults. Otherwise
		// all six address keys are required.
		if (!shippingAddress.equals("") && !shippingAddress.equals("{}")) {
			JSONObject addressObj = new JSONObject(shippingAddress);
			bean.addrId = addressObj.getString("id");
			bean.accountId = addressObj.getString("accountId");
			bean.name = addressObj.getString("name");
			bean.phoneNumber = addressObj.getString("phoneNumber");
			bean.address = addressObj.getString("address");
			bean.preferred = addressObj.getString("preferred");
		}
		
		//价格
		String pointExchange = obj.getString("pointExchange");
		// amount and point are filled only when pointExchange is neither "" nor "{}".
		if (!pointExchange.equals("") && !pointExchange.equals("{}")) {
			JSONObject priceObj = new JSONObject(pointExchange);
			bean.amount = priceObj.getString("amount");
			bean.point = priceObj.getString("point");
		}
			
		return bean;
		
	}
	
	//600.获取商品广告位和分类
	public static GoodsTypeBean getGoodsTypeData(String jsonData) throws Exception{
		JSONObject obj = new JSONObject(jsonData);
		GoodsTypeBean bean = new GoodsTypeBean();
		// Both lists are created up front, so an empty ads or productCategories section yields an
		// empty list.
		bean.adsBeanList = new ArrayList<AdsBean>();
		bean.productCategoriesBeanList = new ArrayList<ProductCategoriesBean>();
		
		String ads = obj.getString("ads");
		if (!ads.equals("") && !ads.equals("[]")) {
			JSONArray jsonArray = new JSONArray(ads);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject adObj = jsonArray.getJSONObject(i);
				AdsBean adsBean = new AdsBean();
				
				adsBean.id = adObj.getString("id");
				adsBean.linkType = adObj.getString("linkType");
				adsBean.productCategoryId = adObj.getString("productCategoryId");
				adsBean.productId = adObj.getString("productId");
				adsBean.image = adObj.getString("image");
				adsBean.linkUri = adObj.getString("linkUri");
				adsBean.seq = adObj.getString("seq");
				
				bean.adsBeanList.add(adsBean);
			}
					
		}
		
		String productCategories = obj.getString("productCategories");
		// Each category needs id, name, description, image and seq.
		if (!productCategories.equals("") && !productCategories.equals("[]")) {
			JSONArray jsonArray = new JSONArray(productCategories);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject categoryObj = jsonArray.getJSONObject(i);
				ProductCategoriesBean pBean = new ProductCategoriesBean();
				
				pBean.id = categoryObj.getString("id");
				pBean.name = categoryObj.getString("name");
				pBean.description = categoryObj.getString("description");
				pBean.image = categoryObj.getString("image");
				pBean.seq = categoryObj.getString("seq");
				
				bean.productCategoriesBeanList.add(pBean);
			}
					
		}
		
		return bean;
	}

	//3.00.	生成商品订单
	public static String getOrderInfoData(String jsonData) throws Exception{
		// Returns the created goods order id as text; a missing orderId throws.
		JSONObject obj = new JSONObject(jsonData);
		return obj.getString("orderId");
	}
	
	//3.3.	获取某个用户所有商品订单列表
	public static List<ProductsBean> getShopOrderListData(String jsonData) throws Exception {
		// Flattens orders into one row per ordered product. Every row copies its order's fields
		// and address, so two orders with three and zero products give three beans, all tied to
		// the first order.
		JSONObject obj = new JSONObject(jsonData);
		String content = obj.getString("content");
		
		List<ProductsBean> list = new ArrayList<ProductsBean>();
		
		// content that is "null" or "[]" gives an empty list.
		if (!content.equals("null") && !content.equals("[]")) {
			JSONArray ordersArray = new JSONArray(content);
			
			for (int i = 0; i < ordersArray.length(); i++) {
				JSONObject orderObj = ordersArray.getJSONObject(i);
				
				String id = orderObj.getString("id");
				String createTime = orderObj.getString("createTime");
				String status = orderObj.getString("status");
				String accountId = orderObj.getString("accountId");
				String productAmount = orderObj.getString("productAmount");
				String shippingFee = orderObj.getString("shippingFee");
				String point = orderObj.getString("point");
				String pointAmount = orderObj.getString("pointAmount");
				String totalAmount = orderObj.getString("totalAmount");
				
				//地址
				String shippingAddress = orderObj.getString("shippingAddress");
				// The address parts default to "" so that rows for an order with no address still
				// have non-null values.
				String addId = "";
				String addaccountId = "";
				String addname = "";
				String addphoneNumber = "";
				String addaddress = "";
				String addpreferred = "";
				// The address object is parsed only when shippingAddress is neither "" nor the
				// text "null"; it is parsed once per order and reused for each of its products.
				if (!shippingAddress.equals("") && !shippingAddress.equals("null")) {
					JSONObject addressObj = new JSONObject(shippingAddress);
					addId = addressObj.getString("id");
					addaccountId = addressObj.getString("accountId");
					addname = addressObj.getString("name");
					addphoneNumber = addressObj.getString("phoneNumber");
					addaddress = addressObj.getString("address");
					addpreferred =  addressObj.getString("preferred");
				}
				
				String note = orderObj.getString("note");
				String tradeNo = orderObj.getString("tradeNo");
				String refundStatus = orderObj.getString("refundStatus");
				String refundTime = orderObj.getString("refundTime");
				String products = orderObj.getString("products");
				
				// An order whose products are "null" or "[]" adds no rows, so it does not appear
				// in the result at all.
				if (!products.equals("null") && !products.equals("[]")) {
					JSONArray productsArray = new JSONArray(products);
					
					for (int j = 0; j < productsArray.length(); j++) {
						JSONObject productObj = productsArray.getJSONObject(j);
						ProductsBean bean = new ProductsBean();
						
						bean.addId = addId;
						bean.addaccountId = addaccountId;
						bean.addname = addname;
						bean.addphoneNumber = addphoneNumber;
						bean.addaddress = addaddress;
						bean.addpreferred =  addpreferred;
						
						bean.shopOrderId = id;
						bean.shopOrdercreateTime = createTime;
						bean.shopOrderstatus = status;
						bean.shopOrderaccountId = accountId;
						bean.shopOrderproductAmount = productAmount;
						bean.shopOrdershippingFee = shippingFee;
						bean.shopOrderpoint = point;
						bean.shopOrderpointAmount = pointAmount;
						bean.shopOrdertotalAmount = totalAmount;
						// The raw shippingAddress text is stored next to the parsed parts.
						bean.shopOrdershippingAddress = shippingAddress;
						bean.shopOrdernote = note;
						bean.shopOrdertradeNo = tradeNo;
						bean.shopOrderrefundStatus = refundStatus;
						bean.shopOrderrefundTime = refundTime;
						
						bean.id = productObj.getString("id");
						bean.orderId = productObj.getString("orderId");
						bean.productId = productObj.getString("productId");
						bean.name = productObj.getString("name");
						bean.brand = productObj.getString("brand");
						bean.listPrice = productObj.getString("listPrice");
						bean.price = productObj.getString("price");
						bean.priceInPoint = productObj.getString("priceInPoint");
						bean.unit = productObj.getString("unit");
						bean.madeIn = productObj.getString("madeIn");
						bean.quantity = productObj.getString("quantity");
						bean.image = productObj.getString("image");
						bean.variationItemNames = productObj.getString("variationItemNames");
						
						list.add(bean);
					}
				}
				
				

			}
		}
		
		
		return list;
	}	
	
	
	//602.获取商品图文详情
	public static GoodsTxBean getGoodTwData(String jsonData) throws Exception{
		// Three required keys; content carries the rich-text body as a single string.
		JSONObject obj = new JSONObject(jsonData);
		GoodsTxBean bean = new GoodsTxBean();
		
		bean.id = obj.getString("id");
		bean.productId = obj.getString("productId");
		bean.content = obj.getString("content");
		
		return bean;
	}		
	
	//1.05.	支付串
	public static String getTnData(String jsonData) throws Exception{
		JSONObject obj = new JSONObject(jsonData);
		// Returns "" when the word tn is absent from the text. Because the test is a substring
		// search, tn inside another key or value also passes it, and getString then throws if the
		// tn key itself is missing.
		String tn = "";
		if (jsonData.contains("tn")) {
			tn = obj.getString("tn");
		}
		return tn;
	}
	
}
