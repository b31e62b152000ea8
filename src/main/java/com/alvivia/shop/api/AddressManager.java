/*
 * Reads, saves and deletes the current buyer's delivery addresses through buyer requests that
 * carry the buyer id and token from UserManager. Each method sends a map of fields, parses the
 * reply into ResponseVO and maps its status onto a return value. getAddressList gives null on any
 * failure. saveAddress and deleteAddress report ReturnCode values instead, with NO_NETWORK for a
 * null or empty reply.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.result.SaveAddressResult;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理用户收货地址信息
 *
 */
public final class AddressManager {
	private static String tag="AddressManager";
	
	/**
	 * 获得地址列表
	 * @return 若操作成功，则为地址列表，否则为null
	 */
	public static List<Address> getAddressList(){
		List<Address> addressList=null;
		// Without a login no request is sent and null is returned.
		if(UserManager.getCurrentBuyer().isLogin()){
			Map<String,Object> dataMap=new HashMap<String,Object>();
			dataMap.put("id", UserManager.getCurrentBuyer().getId());
	    	dataMap.put("token", UserManager.getCurrentBuyer().getToken());
	    	
	    	String res=HttpUtil.sendBuyerRequest(1351,2, dataMap);
	    	if (res != null && !res.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
					if (resVO.getStatus() == ReturnCode.SUCCESS) {
						addressList=gson.fromJson(gson.toJson(resVO.getResponse_body().get("addresses")), new AddressListType().getType());
					}
				} catch (Exception e) {
					Log.e(tag, "unparsabl result:" + res);
				}
			}
		}
		return addressList;
	}
	
	/**
	 * 保存用户地址
	 * @param community 地址所在社区
	 * @param addressName 详细地址
	 * @return 保存结果，含返回码和成功时的地址
	 */
	public static SaveAddressResult saveAddress(Community community,String addressName){
		SaveAddressResult result=new SaveAddressResult();
		// FAILURE is the default, and it stays when parsing throws before a status is read.
		result.setReturnCode(ReturnCode.FAILURE);
		if(!UserManager.getCurrentBuyer().isLogin()){
			result.setReturnCode(ReturnCode.USER_NOT_LOGIN);
		}else{
			Map<String,Object> dataMap=new HashMap<String,Object>();
			dataMap.put("id", UserManager.getCurrentBuyer().getId());
	    	dataMap.put("token", UserManager.getCurrentBuyer().getToken());
	    	dataMap.put("community_code", community.getCode());
	    	dataMap.put("address", addressName);
	    	
	    	String res=HttpUtil.sendBuyerRequest(1350,2, dataMap);
	    	if (res != null && !res.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
					int status=resVO.getStatus();
					// The server status is copied even when it is not SUCCESS, so callers see the
					// specific code; an address is attached only on SUCCESS.
					result.setReturnCode(status);
					
					// The id is read before the status check; if getResponse_body returns null
					// this line throws, and the result keeps the status already copied.
					String addr_id=gson.toJson(resVO.getResponse_body().get("address_id"));
					if (status == ReturnCode.SUCCESS) {
						Address address=new Address();
						// The id's JSON text goes through string2Double and the cast truncates
						// toward zero, so a parsed value of 12.0 gives id 12.
						address.setId((int)CommonUtils.string2Double(addr_id));
						address.setBuyer_id(UserManager.getCurrentBuyer().getId());
						address.setCommunity_code(community.getCode());
						// A newly saved address starts unconfirmed (0), and its name is the
						// community's name, not the street address.
						address.setConfirmed(0);
						address.setName(community.getName());
						address.setAddress(addressName);
						result.setAddress(address);
					}
				} catch (Exception e) {
					Log.e(tag, "unparsabl result:" + res);
				}
			}else{
				result.setReturnCode(ReturnCode.NO_NETWORK);
			}
		}
		return result;
	}
	
	/**
	 * 删除地址
	 * @param address_id 待删除的地址ID
	 * @return 服务端返回的状态码，无网络时为ReturnCode.NO_NETWORK，其他失败为ReturnCode.FAILURE
	 */
	public static int deleteAddress(int address_id) {
		// Stays FAILURE when the buyer is not logged in or the reply cannot be parsed.
		int result = ReturnCode.FAILURE;
		if(UserManager.getCurrentBuyer().isLogin()){
			Map<String,Object> dataMap=new HashMap<String,Object>();
			dataMap.put("id", UserManager.getCurrentBuyer().getId());
	    	dataMap.put("token", UserManager.getCurrentBuyer().getToken());
	    	dataMap.put("address_id", address_id);
	    	
	    	String res=HttpUtil.sendBuyerRequest(1352,2, dataMap);

			if (res != null && !res.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
					result = resVO.getStatus();
				} catch (Exception e) {
					Log.e(tag, "unparsabl result:" + res);
				}

			}else{
				result = ReturnCode.NO_NETWORK;
			}
		}
		return result;
	}
	
}
