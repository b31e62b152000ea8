/*
 * Wraps the buyer order and cart requests. Each static method builds a parameter map, usually
 * holding the current buyer's id and token. It sends the map through HttpUtil.sendBuyerRequest
 * with a numeric request code and parses the JSON reply into a ResponseVO. On success, parts of
 * the untyped response body become beans by serializing them back to JSON and re-reading them with
 * a TypeToken or bean class. Results carry a ReturnCode status: FAILURE by default, NO_NETWORK for
 * a null or empty reply in most methods, and the server's status otherwise.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.BaseOrder;
import com.alvivia.shop.api.beans.BaseGoods;
import com.alvivia.shop.api.beans.FormatOrderDetails;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.OrderState;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.api.beans.PaymentInfo;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.VoiceOrderDetails;
import com.alvivia.shop.api.beans.result.GetPaymentInfoResult;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.api.beans.result.QueryOrderAlertCountResult;
import com.alvivia.shop.api.beans.result.QueryOrderResult;
import com.alvivia.shop.api.beans.result.SaveOrderResult;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单相关
 */
public final class OrderApi{
	private static String TAG = "OrderManager";
	

	/**
	 * 创建订单
	 * @param store_id 超市id
	 */
	public static SaveOrderResult createOrder(int store_id){
		SaveOrderResult result=new SaveOrderResult();
		// Stays FAILURE when the buyer is not logged in, since no request is sent then, or when
		// the reply cannot be parsed.
		result.setReturnCode(ReturnCode.FAILURE);
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			map.put("store_id", store_id);
			String resultJson = HttpUtil.sendBuyerRequest(1302, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				Gson gson = new Gson();
				try {
					// A malformed reply makes Gson throw; the exception is only logged and the
					// code set so far is returned.
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					result.setReturnCode(vo.getStatus());
					if (vo.getStatus() == ReturnCode.SUCCESS) {
						// The order id and store id are filled only on SUCCESS; the store id
						// echoes the argument rather than coming from the reply.
						result.setOrder_id((String)vo.getResponse_body().get("order_id"));
						result.setStore_id(store_id);
					}
				} catch (Exception e) {
					Log.e(TAG, ""+ e);
				}
			} else {
				result.setReturnCode(ReturnCode.NO_NETWORK);
			}
		}
		return result;
	}
	
	/**
	 * 修改订单备注
	 * @param order_id 订单id
	 * @param remark 备注
	 */
	public static int updateOrderRemark(String order_id,String remark){
		// Returns the bare status as an int: FAILURE when logged out or unparsable, NO_NETWORK
		// when the reply is null or empty, otherwise the server's status.
		int returnCode=ReturnCode.FAILURE;
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			map.put("order_id", order_id);
			map.put("remark", remark);
			String resultJson = HttpUtil.sendBuyerRequest(1307, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					returnCode = vo.getStatus();
				} catch (Exception e) {
					Log.e(TAG, ""+ e);
				}
			} else {
				returnCode=ReturnCode.NO_NETWORK;
			}
		}
		return returnCode;
	}
	/**
	 * 修改订单签收信息
	 * @param order_id 订单ID
	 * @param rec_flag 签收标志
	 */
	public static int updateReceiptFlag(String order_id,int rec_flag){
		int returnCode=ReturnCode.FAILURE;
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			map.put("order_id", order_id);
			map.put("rec_flag", rec_flag);
			// The comments field is always sent as an empty string; only order_id and rec_flag
			// come from the caller.
			map.put("comments", "");
			String resultJson = HttpUtil.sendBuyerRequest(1308, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					returnCode = vo.getStatus();
				} catch (Exception e) {
					Log.e(TAG, ""+ e);
				}
			} else {
				returnCode=ReturnCode.NO_NETWORK;
			}
		}
		return returnCode;
	}
	/**
	 * 获取超市购物车
	 * @param community_code 小区编码
	 * @param store_id 超市ID
	 * 
	 */
	public static GetServerCartGoodsResult fetchStoreCartGoods(String community_code,String store_id){
		GetServerCartGoodsResult result = new GetServerCartGoodsResult();
		result.setReturnCode(ReturnCode.FAILURE);
		
		Map<String, Object> map = new HashMap<String, Object>();

		// Unlike the order calls, the request is sent even when nobody is logged in; id and token
		// are added only for a logged-in buyer.
		if (UserManager.isLoggedIn()) {
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
		}
		map.put("community_code", community_code);
		map.put("store_id", store_id);
		
		Gson gson = new Gson();
		String resultJson = HttpUtil.sendBuyerRequest(1502, 2, map);
		if (resultJson != null && !resultJson.isEmpty()) {
			try {
				ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
				result.setReturnCode(vo.getStatus());
				if(vo.getStatus() == ReturnCode.SUCCESS){
					// The carts value is still an untyped Gson map. It is re-serialized to JSON
					// and parsed again as List<StoreCartGoods> to get typed beans.
					Type cartsType = new CartStoreGoodsListType().getType();
					List<StoreCartGoods> cartList = gson.fromJson(gson.toJson(vo.getResponse_body().get("carts")),cartsType);
					result.setListStoreCartGoods(cartList);
					// The result's store id is taken from the first cart only; an empty list
					// leaves it unset. For carts with store ids 7 and 9 the result gets 7.
					if(cartList.size()>0){
						result.setStore_id(cartList.get(0).getStore_id());
					}
				}else{
					// On any non-success status the server's message is copied into the result and
					// no cart list is set.
					result.setErrorMessage(vo.getMsg());
				}
			} catch (Exception e) {
				// Only the raw reply is logged; the status read before the failure stays in the
				// result.
				Log.e(TAG, "unparsabl result:" + resultJson);
			}
		} else {
			result.setReturnCode(ReturnCode.NO_NETWORK);
		}
		
        
		return result;
	}
	
	
	/**
	 * 获取服务器端购物车商品
	 * @param community_code 小区编码
	 * @param goods 购物车商品
	 * @param store_id 超市ID
	 */
	public static GetServerCartGoodsResult fetchServerCartGoods(String community_code,List<BaseCartGoods> goods,String store_id){

		GetServerCartGoodsResult result = new GetServerCartGoodsResult();
		result.setReturnCode(ReturnCode.FAILURE);
		
		Map<String, Object> map = new HashMap<String, Object>();

		if (UserManager.isLoggedIn()) {
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
		}
		map.put("community_code", community_code);
		// store_id is optional here; when it is null the key is left out of the request entirely.
		if(store_id!=null){
			map.put("store_id", store_id);
		}
		
		Gson gson = new Gson();
		// The local cart goods are sent as a JSON string value inside the parameter map, not as a
		// nested object.
		map.put("goods", gson.toJson(goods));
		String resultJson = HttpUtil.sendBuyerRequest(1503, 2, map);
		if (resultJson != null && !resultJson.isEmpty()) {
			try {
				ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
				result.setReturnCode(vo.getStatus());
				if(vo.getStatus() == ReturnCode.SUCCESS){
					// This is the same typed-list round trip as fetchStoreCartGoods.
					// StoreCartGoodsListType and CartStoreGoodsListType both describe
					// List<StoreCartGoods>.
					Type cartsType = new StoreCartGoodsListType().getType();
					List<StoreCartGoods> cartList = gson.fromJson(gson.toJson(vo.getResponse_body().get("carts")),cartsType);
					result.setListStoreCartGoods(cartList);
					if(cartList.size()>0){
						result.setStore_id(cartList.get(0).getStore_id());
					}
				}else{
					result.setErrorMessage(vo.getMsg());
					// For NEW_USER_ONLY the reply body carries store_goods_id and quantity. Gson
					// reads untyped JSON numbers as Double, hence the casts and intValue
					// truncation, so a quantity of 2.0 becomes 2.
					if(ReturnCode.NEW_USER_ONLY == vo.getStatus()){
						StringMap<?> sm = vo.getResponse_body();
						Double storeGoodsId = (Double)sm.get("store_goods_id");
						Double quantity = (Double)sm.get("quantity");
						// The store id comes from the string argument through
						// CommonUtils.string2Int, not from the reply.
						result.setBaseCartGoods(new BaseCartGoods(CommonUtils.string2Int(store_id), storeGoodsId.intValue(), quantity.intValue()));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "unparsabl result:" + resultJson);
			}
		} else {
			result.setReturnCode(ReturnCode.NO_NETWORK);
		}
		
        
		return result;
	}
	/**
	 * 创建语音订单
	 * @param store_id 超市ID
	 * @param address_id 收货地址ID
	 * @param order_id	订单ＩＤ
	 * @param suffix   录音文件后缀名
	 * @param duration   录音时长
	 * @param audio  录音文件
	 */
	public static SaveOrderResult submitVoiceOrder(int store_id,int address_id,String order_id,String suffix,int duration,File audio){
		
		SaveOrderResult sor = new SaveOrderResult();
		// The FAILURE default also covers a null or empty reply; this method never reports
		// NO_NETWORK.
		sor.setReturnCode(ReturnCode.FAILURE); 
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			map.put("order_id", order_id);
			map.put("address_id", address_id);
			map.put("store_id", store_id);
			map.put("suffix", suffix);
			map.put("duration", duration);

			// The recording is passed to the file overload of sendBuyerRequest under the name
			// audio, alongside the map fields.
			String resultJson = HttpUtil.sendBuyerRequest(1304, 2, map, "audio", audio);
			if (resultJson != null && !resultJson.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					if (vo.getStatus() == ReturnCode.SUCCESS) {
						// The whole response body is mapped onto VoiceOrderDetails. SUCCESS is set
						// only after that mapping, so a mapping error leaves FAILURE.
						VoiceOrderDetails voice = gson.fromJson(gson.toJson(vo.getResponse_body()),VoiceOrderDetails.class);
						sor.setReturnCode(ReturnCode.SUCCESS);
						sor.setOrder(voice);
				
					} else {
						sor.setReturnCode(vo.getStatus());
						sor.setErrorMessage(vo.getMsg());
					}

				} catch (Exception e) {
					Log.e(TAG, "" + e);
				}

			}

		}
		return sor;
	}
	
	/**
	 * 创建订单
	 * @param store_cart 超市购物车
	 * @param address_id 收货地址ID
	 * @param usePoints 是否使用积分
	 */
	public static SaveOrderResult submitOrder(StoreCartGoods store_cart,int address_id,boolean usePoints){
		// Starts as null and stays null when the buyer is logged out, the reply is null or empty,
		// or parsing throws, so callers must check for null.
		SaveOrderResult sor = null;
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			// The cart's own id is sent as the order id.
			map.put("order_id", store_cart.getId());
			// Carts that require an address send address_id. Other carts send the cart's community
			// code instead, and the address_id argument is ignored.
			if (store_cart.getAddressRequired()) {
				map.put("address_id", address_id);
			} else {
				map.put("community_code", store_cart.getCommunity_code());
			}
			map.put("store_id", store_cart.getStore_id());
			map.put("comments", store_cart.getComments());
			map.put("payment_method", store_cart.getPayment_method());
			// Points are sent only when requested and the payment method is non-zero, so with
			// payment method 0 the usePoints flag has no effect. The amount is the cart's allowed
			// online-pay points, not a caller value.
			if (usePoints && store_cart.getPayment_method()!=0) {
				map.put("points", store_cart.getOnline_pay_points_allowed());
			}
			
			// Each OrderGoods in the cart is converted to a BaseGoods, and the list is sent as a
			// JSON string under goods.
			List<BaseGoods> mCheckedGoods = new ArrayList<BaseGoods>();
			for(OrderGoods goods:store_cart.getGoods()){
				mCheckedGoods.add(new BaseGoods(goods));
			}
			Gson gson = new Gson();
			map.put("goods", gson.toJson(mCheckedGoods));

			String resultJson = HttpUtil.sendBuyerRequest(1303, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				
				try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					if (vo.getStatus() == ReturnCode.SUCCESS) {
						FormatOrderDetails order = gson.fromJson(gson.toJson(vo.getResponse_body()),FormatOrderDetails.class);
						// The parsed order takes its payment method from the cart, not from the
						// reply.
						order.setPayment_method(store_cart.getPayment_method());
						sor = new SaveOrderResult();
						sor.setReturnCode(ReturnCode.SUCCESS);
						sor.setOrder(order);
					} else {
						sor = new SaveOrderResult();
						sor.setReturnCode(vo.getStatus());
						sor.setErrorMessage(vo.getMsg());
					}

				} catch (Exception e) {
					Log.e(TAG, "" + e);
				}
			}

		}
		return sor;
	}
	/**
	 * 查询订单
	 * @param states 订单状态
	 * @param start_date 开始时间
	 * @param end_date 结束时间
	 * @param start 开始行
	 * @param count 每页行数
	 */
	public static QueryOrderResult queryOrders(String states,String start_date,String end_date, int start, int count){
		QueryOrderResult result=new QueryOrderResult();
		result.setReturnCode(ReturnCode.FAILURE);
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			map.put("start_date", start_date);
			map.put("end_date", end_date);
			// A null states leaves the key out, while the dates are put into the map even when
			// null.
			if(states!=null){
				map.put("states", states);
			}
			map.put("start", start);
			map.put("count", count);
			String resultJson = HttpUtil.sendBuyerRequest(1305, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				 Gson gson = new Gson();
				 try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					result.setReturnCode(vo.getStatus());
					if (vo.getStatus() == ReturnCode.SUCCESS) {
						StringMap<?> sm = vo.getResponse_body();
						String ordersJson = gson.toJson(sm.get("orders"));
						// number_of_found arrives as a Gson Double, so toJson gives text such as
						// 25.0. CommonUtils.string2Double parses it and the int cast truncates it
						// to 25.
						String number = gson.toJson(sm.get("number_of_found"));
						// The orders array is round-tripped through JSON into typed OrderSummary
						// beans.
						Type listtype = new OrderSummaryListType().getType();
						List<OrderSummary> orderList = gson.fromJson(ordersJson,listtype);
						int c = (int)CommonUtils.string2Double(number);
						result.setCount(c);
						result.setOrders(orderList);
					}
					
				} catch (Exception e) {
					Log.e(TAG, "unparsabl result:" + resultJson);
				}
			} else {
				result.setReturnCode(ReturnCode.NO_NETWORK);
			}
		} else {
			// Unlike most methods here, a logged-out buyer is reported as USER_NOT_LOGIN rather
			// than left at FAILURE.
			result.setReturnCode(ReturnCode.USER_NOT_LOGIN);
		}
		return result;
	}
	
	/**
	 * 获取支付信息
	 * @param order_id 订单id
	 * @param paymentMethod 支付方式
	 */
	public static GetPaymentInfoResult fetchPaymentInfo(String order_id,int paymentMethod){
		// No default code is set. Every branch sets one, except an exception while parsing the
		// ResponseVO, which leaves the result's initial value.
		GetPaymentInfoResult result = new GetPaymentInfoResult();
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			map.put("order_id", order_id);
			map.put("payment_method", paymentMethod);
			Gson gson = new Gson();
			String resultJson = HttpUtil.sendBuyerRequest(2002, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				 try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					result.setReturnCode(vo.getStatus());
					if (vo.getStatus() == ReturnCode.SUCCESS) {
						StringMap<?> sm = vo.getResponse_body();
						// Only the payment_info sub-object is round-tripped into PaymentInfo; on
						// other statuses the server's message is kept instead.
						result.setPaymentInfo(gson.fromJson(gson.toJson(sm.get("payment_info")),PaymentInfo.class));
					}else{
						result.setErrorMessage(vo.getMsg());
					}
				} catch (Exception e) {
					Log.e(TAG, "" + e);
				}
			} else {
				result.setReturnCode(ReturnCode.NO_NETWORK);
			}
		}else{
			result.setReturnCode(ReturnCode.USER_NOT_LOGIN);
		}
        return result;
	}
	
	/**
	 * 判断我的订单是否有改变状态
	 *
	 */
	public static boolean hasOrderChanges(){
		// Logout, a null or empty reply, a non-success status or any exception all yield false;
		// only a successful reply can yield true.
		boolean result = false;
		if (UserManager.getCurrentBuyer().isLogin()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", UserManager.getCurrentBuyer().getId());
			map.put("token", UserManager.getCurrentBuyer().getToken());
			String resultJson = HttpUtil.sendBuyerRequest(1310, 2, map);
			if (resultJson != null && !resultJson.isEmpty()) {
				 Gson gson = new Gson();
				 try {
					ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
					if (vo.getStatus() == ReturnCode.SUCCESS) {
						StringMap<?> sm = vo.getResponse_body();
						// changed is read as a Gson Double, and comparing against 0.1 treats any
						// count of 1 or more as a change: 1.0 gives true, 0.0 gives false. A
						// missing value throws on unboxing, and the exception is logged, leaving
						// false.
						Double changeNum = (Double) sm.get("changed");
						if(changeNum>0.1){
							result = true;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "" + e);
				}
			} 
		} 
		return result;
	}
	
	/**
	 * 统计订单数目
	 *
	 */
	public static QueryOrderAlertCountResult queryOrderAlertCount(){
		QueryOrderAlertCountResult result=new QueryOrderAlertCountResult();
		// Returns immediately with USER_NOT_LOGIN, so no request is sent for a logged-out buyer.
		if(!UserManager.getCurrentBuyer().isLogin()){ //未登录
			result.setReturnCode(ReturnCode.USER_NOT_LOGIN);
			return result;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", UserManager.getCurrentBuyer().getId());
		map.put("token", UserManager.getCurrentBuyer().getToken());
		
		// The states filter is a fixed JSON string of state codes sent as text; it is not built
		// from the BaseOrder constants used in the switch below.
		map.put("states", "[{\"state\":100,},{\"state\":103,},{\"state\":104,},{\"state\":105,},{\"state\":106,},{\"state\":101,},{\"state\":102,},{\"state\":2012,},{\"state\":2011,},{\"state\":202,}]");
		
		String resultJson = HttpUtil.sendBuyerRequest(1309, 2, map);
		if (resultJson != null && !resultJson.isEmpty()) {
			 Gson gson = new Gson();
			 try {
				ResponseVO vo = gson.fromJson(resultJson, ResponseVO.class);
				result.setReturnCode(vo.getStatus());
				if (vo.getStatus() == ReturnCode.SUCCESS) {
					StringMap<?> sm = vo.getResponse_body();
					Type listtype = new OrderStateListType().getType();
					// changes is read as a list of OrderState entries, each holding a state and a
					// count.
					List<OrderState> statelist=gson.fromJson(gson.toJson(sm.get("changes")), listtype);
					int finished=0;
					int unfinished=0;
					int nopay=0;
					// Counts are summed per bucket: five end states go to finished,
					// waiting-for-payment goes to unpaid, and four in-progress states go to
					// unfinished. Any other state is dropped. For entries finished×3,
					// waitfor_pay×1 and waiting×2 the totals are 3 finished, 1 unpaid and 2
					// unfinished.
					for(OrderState os:statelist){
						int state=os.state;
						switch(state){
						case BaseOrder.ORDER_INVALID:
						case BaseOrder.ORDER_FINISHED:
						case BaseOrder.ORDER_EVALUATED:
						case BaseOrder.ORDER_CANCELED:
						case BaseOrder.ORDER_REFUSED:
							//已完成
							finished+=os.count;
							break;
						case BaseOrder.ORDER_WAITFOR_PAY:
							//未支付
							nopay+=os.count;
							break;
						case BaseOrder.ORDER_WAITING:
						case BaseOrder.ORDER_DISPATCHING:
						case BaseOrder.ORDER_PAIED_DISPATCHING:
						case BaseOrder.ORDER_PAIED:
							//处理中
							unfinished+=os.count;
							break;
						}
					}
					// The three totals are set only on SUCCESS; on other statuses they keep the
					// result's initial values.
					result.setFinishedCount(finished);
					result.setUnFinishedCount(unfinished);
					result.setUnPaidCount(nopay);
			
				}
			} catch (Exception e) {
				// Unlike the other methods, an exception's message is also stored as the result's
				// error text.
				result.setErrorMessage(e.getMessage());
				Log.e(TAG, ""+ e);
			}
		} else {
			// A null or empty reply reports FAILURE here instead of NO_NETWORK.
			result.setReturnCode(ReturnCode.FAILURE);
		}
		return result;
	}

	
}
