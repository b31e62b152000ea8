/*
 * Keeps the signed-in buyer's account data, point counters and device details, and turns the whole
 * object into a URL-encoded string and back for storage. toSerializedString writes every field,
 * token and password included, since none is transient. loadUserInfo reads the string from
 * PrefsUtil.getUser and rebuilds a separate BuyerInfo from it rather than filling this one. The
 * text form uses the same bytes to ISO-8859-1 to URL-encoding scheme as BaseSerializableObject,
 * though this class does not extend it.
 */
package com.alvivia.shop.api.beans;

import android.content.Context;

import com.alvivia.shop.util.PrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BuyerInfo implements Serializable {
	
	/**
	 * Keep this value fixed, or strings stored under the old one fail with InvalidClassException,
	 * an IOException, and loadUserInfo returns null.
	 */
	private static final long serialVersionUID = 7862043876696554856L;
	
	private int id;
	private String uuid;
	private String token;
	private String real_name;
	private String password;
	private String name;
	private int points;
	private String image;
	private int login_count;
	private int month_newPoints;
	private int today_newPoints;
	private int history_Points;
	private int rolloff_Points;
	
	/**
	 * Starts false and changes only through setIs_login.
	 */
	private boolean is_login = false;
	private String app_version = null;
	/**
	 * Defaults to "android" until setOs_type overwrites it.
	 */
	private String os_type = "android";
	/**
	 * os_version and device_type are read from android.os.Build when an object is constructed; an
	 * object rebuilt by deserialization keeps the values saved in the stream, because a
	 * Serializable class's field initializers don't run then.
	 */
	private String os_version = android.os.Build.VERSION.RELEASE;
	private String device_type = android.os.Build.MODEL;
	/**
	 * Only stored and returned here; nothing in this class reads it to decide anything.
	 */
	private boolean fShouldReloadUser = false;
	
	public BuyerInfo() {
		
	}


	/**
	 * Reverses serialize: URL-decode, map chars back to bytes with ISO-8859-1, then read the
	 * object; the cast throws ClassCastException if the stream holds another type.
	 */
	private BuyerInfo deSerialization(String serializedString)
			throws IOException, ClassNotFoundException {
		BuyerInfo bi = null;
		serializedString = java.net.URLDecoder.decode(serializedString, "UTF-8");
		java.io.ByteArrayInputStream bais;
		java.io.ObjectInputStream ois;

		bais = new java.io.ByteArrayInputStream(
				serializedString.getBytes("ISO-8859-1"));
		ois = new java.io.ObjectInputStream(bais);
		bi = (BuyerInfo) ois.readObject();
		ois.close();
		bais.close();

		return bi;
	}
	
	private String serialize(BuyerInfo bi) throws IOException {
		ByteArrayOutputStream baos;
		ObjectOutputStream oos;
		String s1;

		baos = new java.io.ByteArrayOutputStream();
		oos = new java.io.ObjectOutputStream(baos);
		oos.writeObject(bi);
		// One char per byte keeps every byte through the round trip; e.g. byte 0xAC becomes char
		// U+00AC, URL-encoded as "%C2%AC".
		s1 = baos.toString("ISO-8859-1");
		s1 = java.net.URLEncoder.encode(s1, "UTF-8");

		oos.close();
		baos.close();

		return s1;
	}

	public String getApp_version() {
		return app_version;
	}

	public String getDevice_type() {
		return device_type;
	}

	public int getHistoryPoints() {
		return history_Points;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getLogin_count() {
		return login_count;
	}

	public int getMonthNewPoints() {
		return month_newPoints;
	}

	public String getName() {
		return name;
	}

	public String getOs_type() {
		return os_type;
	}

	public String getOs_version() {
		return os_version;
	}

	public String getPassword() {
		return password;
	}

	public int getPoints() {
		return points;
	}

	public String getRealName() {
		return real_name;
	}

	public int getRollOffPoints() {
		return rolloff_Points;
	}

	public boolean getShouldReloadUser() {
		return fShouldReloadUser;
	}
	

	public int getTodayNewPoints() {
		return today_newPoints;
	}
	
	public String getToken() {
		return token;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isLogin() {
		return is_login;
	}

	/**
	 * Neither context nor this object's fields are used. The result is a new instance, or null
	 * when no string is stored, it is empty, or reading fails, so callers must keep and null-check
	 * the returned object.
	 */
	public BuyerInfo loadUserInfo(Context context) {
		BuyerInfo info = null;
		String serializedString = PrefsUtil.getUser();
		if (serializedString != null && serializedString.length() > 0) {
			try {
				info = deSerialization(serializedString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return info;
	}


	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	
	public void setHistoryPoints(int history_Points) {
		this.history_Points = history_Points;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}
	

	
	public void setIs_login(boolean is_login) {
		this.is_login = is_login;
	}
	public void setLogin_count(int login_count) {
		this.login_count = login_count;
	}
	public void setMonthNewPoints(int month_newPoints) {
		this.month_newPoints = month_newPoints;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public void setRealName(String real_name) {
		this.real_name = real_name;
	}
	public void setRollOffPoints(int rolloff_Points) {
		this.rolloff_Points = rolloff_Points;
	}
	public void setShouldReloadUser(boolean should) {
		this.fShouldReloadUser = should;
	}
	
	public void setTodayNewPoints(int today_newPoints) {
		this.today_newPoints = today_newPoints;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * Returns null when serialization throws IOException, after printing the stack trace.
	 */
	public String toSerializedString() {
		String result = null;
		try {
			result = serialize(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Leaves out the token, the password, the point counters, token state flags and device fields
	 * other than those listed.
	 */
	@Override
	public String toString() {
		return "BuyerInfo [id=" + id + ", uuid=" + uuid
				+ ", real_name=" + real_name
				+ ", name=" + name + ", points=" + points + ", image=" + image
				+ ", login_count=" + login_count + ", is_login=" + is_login
				+ "]";
	}


	
}
