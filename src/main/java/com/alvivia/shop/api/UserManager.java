/*
 * Keeps the buyer's session in one static BuyerInfo and runs the account calls against the buyer
 * API. init must run first: it loads the saved buyer or, if that has no name, stamps the device
 * UUID, and it sets the app version. login fills the shared buyer from the server reply and marks
 * it logged in. Most other calls return early unless that flag is set, send id and token, and on
 * SUCCESS copy fields back into the same object. saveUserInfo persists the buyer; logout clears
 * the session fields locally and saves, while logoutRemote clears them only after the server
 * reports SUCCESS.
 */
package com.alvivia.shop.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.api.beans.Points;
import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;
import com.alvivia.shop.util.PrefsUtil;
import com.alvivia.util.DeviceUuidFactory;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.PackageUtils;
import com.alvivia.util.ResponseVO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserManager {
	/**
	 * Shared by every method here; init may swap in a different instance, so a reference taken
	 * from getCurrentBuyer before init can go stale.
	 */
	private static BuyerInfo currentBuyer = new BuyerInfo();
	
	private final static String tag = UserManager.class.getSimpleName();
	
	/**
	 * 检查用户是否存在
	 * 
	 * @param uname
	 * @return
	 */
	public static int checkUserName(String uname) {
		int returnValue = ReturnCode.FAILURE;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("name", uname);

		// The server status is returned as it is, so callers read the outcome from whatever code
		// the server sends.
		String resp = HttpUtil.sendBuyerRequest(1001, 2, paramsMap);
		if (resp != null && !resp.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO respVO = gson.fromJson(resp, ResponseVO.class);
				returnValue = respVO.getStatus();
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
		} else {
			returnValue = ReturnCode.NO_NETWORK;
		}

		return returnValue;
	}

	/**
	 * Returns the live shared object, so changes a caller makes are seen by every method here.
	 */
	public static BuyerInfo getCurrentBuyer() {
		return currentBuyer;
	}

	/**
	 * 用UUID和quick pass登录
	 * 
	 * @param uuid
	 *            ，这里是uuid
	 * @param name
	 *            ，这里是用户名
	 * @param password
	 *            ，这里是quick pass
	 * @return
	 */
	public static GetBuyerInfoResult login(String uuid, String name,String password) {
		// The session is reset before the request, so a failed login leaves the buyer logged out,
		// with id 0 and an empty token.
		currentBuyer.setName(name);
		currentBuyer.setPassword(password);
		currentBuyer.setToken("");
		currentBuyer.setId(0);
		currentBuyer.setIs_login(false);
		
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("name", name);
		paramsMap.put("quick_pass", password);
		// The uuid is stored on the shared buyer and is not put in the parameter map.
		currentBuyer.setUuid(uuid);
	
		String result = HttpUtil.sendBuyerRequest(1004, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			GetBuyerInfoResult resp = null;
			try {
				ResponseVO respVO = gson.fromJson(result, ResponseVO.class);
				
				resp = new GetBuyerInfoResult();

				resp.setReturnCode(respVO.getStatus());
				if(respVO.getStatus() == ReturnCode.SUCCESS){
					// The body map is written back to JSON so Gson can build a typed BuyerInfo
					// from it.
					BuyerInfo resp_buyer = gson.fromJson(gson.toJson(respVO.getResponse_body()),BuyerInfo.class);
					
                    currentBuyer.setId(resp_buyer.getId());
                    currentBuyer.setToken(resp_buyer.getToken());
                    currentBuyer.setRealName(resp_buyer.getRealName());
                    currentBuyer.setImage(resp_buyer.getImage());
                    currentBuyer.setLogin_count(resp_buyer.getLogin_count());
                    currentBuyer.setName(resp_buyer.getName());
                    currentBuyer.setPoints(resp_buyer.getPoints());
                    currentBuyer.setIs_login(true);
					resp.setBuyerInfo(resp_buyer);
				}
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
			// resp is still null if the ResponseVO parse threw, because it is created only after
			// that parse.
			return resp;
		} else {
			// An empty reply gives null rather than a NO_NETWORK result.
			return null;
		}
	}

	/**
	 * 加载保存的用户信息，没有则使用设备UUID
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		BuyerInfo savedBI = currentBuyer.loadUserInfo(context);
		// A saved buyer is used only when it has a non-empty name; otherwise the existing object
		// is kept and given the device UUID.
		if(savedBI != null &&savedBI.getName()!=null && savedBI.getName().length()>0 ){
			currentBuyer = savedBI;
		}else{
			DeviceUuidFactory uuidManager = new DeviceUuidFactory(context);
			String uuid = uuidManager.getDeviceUuid().toString();
			currentBuyer.setUuid(uuid);
		}
		
		// Runs on both branches, so the version is set whether or not a saved buyer was found.
		currentBuyer.setApp_version(String.valueOf(PackageUtils.getCurrVersion(context)));

	}

	
	/**
	 * 绑定推荐人
	 * @param referee
	 * @return
	 */
	public static int bindReferee(String referee){
		int returnValue = ReturnCode.FAILURE;
		// Without a login no request is sent and FAILURE is returned.
		if(currentBuyer.isLogin()){
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("id", currentBuyer.getId());
			paramsMap.put("token", currentBuyer.getToken());
			paramsMap.put("referee",referee );
			String resp = HttpUtil.sendBuyerRequest(1105 , 2, paramsMap);
			if (resp != null && !resp.isEmpty()) {
				Gson gson = new Gson();
				try {
					ResponseVO respVO = gson.fromJson(resp, ResponseVO.class);
					returnValue = respVO.getStatus();
				} catch (Exception ex) {
					Log.e(tag, ""+ex);
				}
			} else {
				returnValue = ReturnCode.NO_NETWORK;
			}
		}
		return returnValue;
	}
	/**
	 * 保存当前用户信息
	 */
	public static void saveUserInfo(){
		// Persists whatever the shared buyer holds at the moment of the call.
		PrefsUtil.setUser(currentBuyer.toSerializedString());
	}
	
	/**
	 * 更改用户信息，这里只更改用户姓名
	 * @param realName
	 * @return
	 */
	public static GetBuyerInfoResult updateRealName(String realName){
		
		GetBuyerInfoResult resp = new GetBuyerInfoResult();
		resp.setReturnCode(ReturnCode.FAILURE);
		
		if(currentBuyer.isLogin()){
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("id", currentBuyer.getId());
			paramsMap.put("token", currentBuyer.getToken());
			// The stored user name is sent along with the new real_name.
			paramsMap.put("name", currentBuyer.getName());
			
			paramsMap.put("real_name", realName);
			
			String result = HttpUtil.sendBuyerRequest(1101, 2, paramsMap);
			if (result != null && !result.isEmpty()) {
				Gson gson = new Gson();
				
				try {
					ResponseVO respVO = gson.fromJson(result, ResponseVO.class);
					
					resp.setReturnCode(respVO.getStatus());
					if(respVO.getStatus() == ReturnCode.SUCCESS){
						BuyerInfo resp_buyer = gson.fromJson(gson.toJson(respVO.getResponse_body()),BuyerInfo.class);
						
						currentBuyer.setId(resp_buyer.getId());
						currentBuyer.setToken(resp_buyer.getToken());
						currentBuyer.setRealName(resp_buyer.getRealName());
						currentBuyer.setImage(resp_buyer.getImage());
						currentBuyer.setLogin_count(resp_buyer.getLogin_count());
						currentBuyer.setName(resp_buyer.getName());
						currentBuyer.setPoints(resp_buyer.getPoints());
						currentBuyer.setIs_login(true);
					}else{
						// On a non-success status the server message is passed on as errorMessage.
						resp.setErrorMessage(respVO.getMsg());
					}
				}catch(Exception ex){
					Log.e(tag, ""+ex);
				}
			}else{
				resp.setReturnCode(ReturnCode.NO_NETWORK);
			}
		}else{
			resp.setReturnCode(ReturnCode.USER_NOT_LOGIN);
		}
		return resp;
		

	}
	
	public static boolean isLoggedIn() {
		return currentBuyer.isLogin();
	}

	/**
	 * 上传头像
	 * @param path 图片本地路径
	 * @return
	 */
	public static int uploadAvatar(String path) {
		int returnValue = ReturnCode.FAILURE;
		if(!currentBuyer.isLogin()){
			return ReturnCode.USER_NOT_LOGIN;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", currentBuyer.getId());
		paramsMap.put("token", currentBuyer.getToken());
		paramsMap.put("name", currentBuyer.getName());
		paramsMap.put("real_name", currentBuyer.getRealName());

		File attachment = new File(path);
		// A missing file returns FAILURE before any request is sent.
		if(!attachment.exists())
			return ReturnCode.FAILURE;

		// Uses the same request code as updateRealName and adds the file as a part named image;
		// the current name and real name are sent with it.
		String resp = HttpUtil.sendBuyerRequest(1101, 2, paramsMap, "image", attachment);
		if (resp != null && !resp.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO respVO = gson.fromJson(resp, ResponseVO.class);

				returnValue = respVO.getStatus();
				if(respVO.getStatus() == ReturnCode.SUCCESS){
					BuyerInfo resp_buyer = gson.fromJson(gson.toJson(respVO.getResponse_body()),BuyerInfo.class);
					
                    currentBuyer.setId(resp_buyer.getId());
                    currentBuyer.setToken(resp_buyer.getToken());
                    currentBuyer.setRealName(resp_buyer.getRealName());
                    currentBuyer.setImage(resp_buyer.getImage());
                    currentBuyer.setLogin_count(resp_buyer.getLogin_count());
                    currentBuyer.setName(resp_buyer.getName());
                    currentBuyer.setPoints(resp_buyer.getPoints());
                    currentBuyer.setIs_login(true);
				}
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
		} else {
			// An empty reply reports FAILURE here, not NO_NETWORK.
			returnValue = ReturnCode.FAILURE;
		}

		return returnValue;
	}

	public static void logout() {
		// Clears only the session fields and saves at once; name, uuid and image are kept.
		currentBuyer.setPassword("");
		currentBuyer.setToken("");
		currentBuyer.setId(0);
		currentBuyer.setIs_login(false);
		currentBuyer.setRealName("");
		
		saveUserInfo();
		
	}

	/**
	 * 远程调用退出用户
	 * 
	 * @return
	 */
	public static int logoutRemote() {
		int returnValue = ReturnCode.FAILURE;
		if(!currentBuyer.isLogin()){
			// A buyer who is already logged out counts as a success, and no request is sent.
			return ReturnCode.SUCCESS;
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", currentBuyer.getId());
		paramsMap.put("token", currentBuyer.getToken());
	
		String result = HttpUtil.sendBuyerRequest(1008, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO respVO = gson.fromJson(result, ResponseVO.class);

				returnValue = respVO.getStatus();
				
				if(respVO.getStatus() == ReturnCode.SUCCESS){
					// Cleared only on SUCCESS; unlike logout, nothing is saved here.
					currentBuyer.setPassword("");
					currentBuyer.setToken("");
					currentBuyer.setId(0);
					currentBuyer.setIs_login(false);
					currentBuyer.setRealName("");
					
					returnValue = respVO.getStatus();
				}
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
		} else {
			returnValue = ReturnCode.NO_NETWORK;
		}

		return returnValue;
	}

	
	/**
	 * 刷新月新增积分
	 */
	public static int refreshMonthPoints() {
		int returnValue = ReturnCode.FAILURE;

		if(!currentBuyer.isLogin()){
			return ReturnCode.USER_NOT_LOGIN;
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", currentBuyer.getId());
		paramsMap.put("token", currentBuyer.getToken());
		
		// Same request code as refreshPointsDetails but sent without type, and the points list is
		// read instead of ext_points.
		String result = HttpUtil.sendBuyerRequest(3001, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO respVO = gson.fromJson(result, ResponseVO.class);
				returnValue = respVO.getStatus();
				if(respVO.getStatus() == ReturnCode.SUCCESS){
					Map<String,Object> respMap = respVO.getResponse_body();
					Object pointsLists = respMap.get("points");
					List<Points> pointsList = gson.fromJson(gson.toJson(pointsLists) , new PointsListToken().getType());
					
					// Stays 0 when no entry matches, so a reply without the month entry sets the
					// stored value to 0.
					int monthNewPoints = 0;
					
					if(pointsList != null && pointsList.size()>0){
						for(Points point:pointsList){
							// Every entry is checked, so if the name appears twice the later entry
							// wins.
							if(point.getName().equals("本月新增")){
								monthNewPoints = point.getPoints();
							}
						}
					}
					
					currentBuyer.setMonthNewPoints(monthNewPoints);

				}
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
		} else {
			returnValue = ReturnCode.NO_NETWORK;
		}

		return returnValue;
	
		
		
	}

	
	/**
	 * 刷新用户基本信息
	 */
	public static int refreshUserInfo(){
		int returnValue = ReturnCode.FAILURE;
		
		if(!currentBuyer.isLogin()){
			return ReturnCode.USER_NOT_LOGIN;
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", currentBuyer.getId());
		paramsMap.put("token", currentBuyer.getToken());
		
		// Request code 1102 refreshes the profile fields on the shared buyer.
		String result = HttpUtil.sendBuyerRequest(1102, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO respVO = gson.fromJson(result, ResponseVO.class);

				returnValue = respVO.getStatus();
				
				if(respVO.getStatus() == ReturnCode.SUCCESS){
					 // Unlike login, the token is not copied from the reply, so the session token
					 // stays as it was.
					 BuyerInfo resp_buyer = gson.fromJson(gson.toJson(respVO.getResponse_body()),BuyerInfo.class);
	                    currentBuyer.setId(resp_buyer.getId());
						currentBuyer.setRealName(resp_buyer.getRealName());
						currentBuyer.setImage(resp_buyer.getImage());
						currentBuyer.setLogin_count(resp_buyer.getLogin_count());
						currentBuyer.setName(resp_buyer.getName());
						currentBuyer.setPoints(resp_buyer.getPoints());
						currentBuyer.setIs_login(true);
				}
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
		} else {
			returnValue = ReturnCode.NO_NETWORK;
		}

		return returnValue;
		
	}

	
	/**
	 * 刷新积分明细
	 */
	public static int refreshPointsDetails(){
		int returnValue = ReturnCode.FAILURE;

		if(!currentBuyer.isLogin()){
			return ReturnCode.USER_NOT_LOGIN;
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", currentBuyer.getId());
		paramsMap.put("token", currentBuyer.getToken());
		// Sent with type 1, and the reply's ext_points key is read instead of points.
		paramsMap.put("type", 1);

		String result = HttpUtil.sendBuyerRequest(3001, 2, paramsMap);
		
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO respVO = gson.fromJson(result, ResponseVO.class);
				returnValue = respVO.getStatus();
				if(respVO.getStatus() == ReturnCode.SUCCESS){
					Map<String,Object> respMap = respVO.getResponse_body();
					Object pointsLists = respMap.get("ext_points");
					List<Points> pointsList = gson.fromJson(gson.toJson(pointsLists) , new ExtPointsListToken().getType());
					
					// Each recognised name sets one field; entries with other names are ignored,
					// and fields with no matching entry keep their old values.
					if(pointsList != null && pointsList.size()>0){
						for(Points point:pointsList){
							if(point.getName().equals("本月新增")){
								
						

								currentBuyer.setMonthNewPoints(point.getPoints());
							}else if(point.getName().equals("当日新增")){
								

								currentBuyer.setTodayNewPoints(point.getPoints());
								
							}else if(point.getName().equals("受贡积分")){
							
								currentBuyer.setRollOffPoints(point.getPoints());
								
							}else if(point.getName().equals("历史累计")){
								currentBuyer.setHistoryPoints(point.getPoints());
							}
						}
					}

				}
			} catch (Exception ex) {
				Log.e(tag, ""+ex);
			}
		} else {
			returnValue = ReturnCode.NO_NETWORK;
		}

		return returnValue;
		
	}


}
