/*
 * Posts commands to a buyer servlet on a host read from a system property, as multipart forms with
 * cmd_id, version and a params part holding JSON built from a map or a key list. When the
 * encryption flag is set, the params text is encrypted with the version number before sending, and
 * the response is decrypted with it; if decryption yields null, the raw text is kept. Every
 * request gets a User-Agent built from the current buyer's fields. Any exception inside a
 * request's try block becomes an empty-string result. It also downloads a URL to a file and checks
 * whether a network is connected.
 */
package com.alvivia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.hoome.util.ClientSecurityUtil;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	private static String tag = HttpUtil.class.getSimpleName();
	/**
	 * Read once when the class loads, with a default when the property is unset; the URL fields
	 * below are built from it at the same time, so changing the property later has no effect on
	 * them.
	 */
	private static String host = System.getProperty("alvivia.host", "api.shop.example:8080");
	/**
	 * Compile-time switch checked by all three request methods, both before sending and after
	 * receiving.
	 */
	private static final boolean USE_ENCRYPTION = true;

	public static String staticHost = "http://" + host + "/";
	/**
	 * Default endpoint for the overloads that take no URL. GoodsDetail ends in '?' so query
	 * parameters can be appended directly.
	 */
	public static String BuyerServlet = "http://" + host + "/Alvivia/BuyerServlet";
	public static String GoodsDetail = "http://" + host + "/Alvivia/goods_detail.jsp?";

	//下载单个文件
	public static boolean downloadFile (String fileUrl, String fileName) {

		// Returns true only when the response code is below 400 and the body was copied; a
		// malformed URL or any I/O error is printed and yields false.
		boolean isSucc = false;
		File file = new File(fileName);
		InputStream inStream = null;

		try {
			URL url = new URL(fileUrl);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			inStream = urlc.getInputStream();

			FileOutputStream outStream = new FileOutputStream(file);
			byte[] buffer = new byte[256];
			int bytesRead = 0;

			urlc.connect();
			int nResponseCode = urlc.getResponseCode();
			if (nResponseCode < 400) {
				// Copies 256 bytes at a time until read returns -1 at end of stream.
				while (inStream != null && (bytesRead = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, bytesRead);
				}
				isSucc = true;
			}
			urlc.disconnect();
			outStream.close();
			inStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSucc;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// False both when there is no active network at all and when one exists but is not
		// connected.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Both overloads only fix the URL to BuyerServlet; the second also attaches file under the
	 * part name type.
	 */
	public static String sendBuyerRequest(int cmdId, int version,
			Map<String, Object> cmdParamsMap) {
		return sendRequest(BuyerServlet, cmdId, version, cmdParamsMap);
	}

	public static String sendBuyerRequest(int cmdId, int version,
			Map<String, Object> cmdParamsMap, String type, File file) {
		return sendRequest(BuyerServlet, cmdId, version, cmdParamsMap, type,
				file);
	}

	/**
	 * Builds the params JSON by hand as a list of key objects: keys a and b give
	 * {"params":[{"key":"a"},{"key":"b"}]}, and an empty list gives {"params":[]}.
	 */
	public static String sendKeyList(int cmd_id, int ver, List<String> keyList) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BuyerServlet);
		// Called before the try block, so an exception while reading the current buyer propagates
		// to the caller instead of becoming an empty string.
		setUserAgent(httpclient);

		String responseStr = "";
		try {
			Charset chars = Charset.forName("UTF-8");
			StringBody cmd_idBody = new StringBody("" + cmd_id);
			StringBuilder keyListStringBuilder = new StringBuilder();
			keyListStringBuilder.append("{\"params\":[");
			// Puts a comma before every element except the first.
			boolean needComma = false;
			for (String key : keyList) {
				if (needComma) {
					keyListStringBuilder.append(",");
				}
				// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
				// control characters inside the key.
				keyListStringBuilder.append("{\"key\":" + JSONObject.quote(key) + "}");
				needComma = true;
			}
			keyListStringBuilder.append("]}");

			String param = keyListStringBuilder.toString();
			// The version number goes both into encryption and, unencrypted, into the version
			// part.
			if (USE_ENCRYPTION) {
				Context context = AlviViaApplication.getInstance().getApplicationContext();
				param = ClientSecurityUtil.encryptContent(context, ver, param);
			}

			StringBody paramsBody = new StringBody(param);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("cmd_id", cmd_idBody);
			reqEntity.addPart("version", new StringBody("" + ver));
			reqEntity.addPart("params", paramsBody);
			httpPost.setEntity(reqEntity);

			// Serializes the whole entity into memory only to log it; execute writes it again,
			// which works because string bodies can be written more than once.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			reqEntity.writeTo(out);
			String entityContent = out.toString();
			Log.d(tag, "reqEntity.toString() = " + entityContent);
			Log.d(tag, "request: [cmd_id: " + cmd_id + ", version: " + ver
					+ ", params: " + keyListStringBuilder.toString() + "]");

			HttpResponse response = httpclient.execute(httpPost);

			// The status code is only logged; an error response body is still decoded and returned
			// like a success.
			int statusCode = response.getStatusLine().getStatusCode();
			Log.d(tag, "statusCode: " + statusCode);

			HttpEntity resEntity = response.getEntity();
			responseStr = new String(EntityUtils.toByteArray(resEntity), chars);
			Log.d(tag, "response: " + responseStr);

			if (USE_ENCRYPTION) {
				Context context = AlviViaApplication.getInstance().getApplicationContext();
				byte[] decryptedBytes = ClientSecurityUtil.decryptContent(context,
						ver, responseStr.getBytes(), responseStr.length());
				// A null result from decryption leaves the raw response text as the return value.
				if (decryptedBytes != null) {
					responseStr = new String(decryptedBytes, "UTF-8");
					Log.d(tag, "decrypted response: " + responseStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including encryption or a network error, is reported as an empty
			// string.
			responseStr = "";
		}

		return responseStr;
	}

	/**
	 * Same as the URL-taking overload with a file, posting to BuyerServlet.
	 */
	public static String sendRequest(int cmd_id, int ver, Map<String, Object> param, String type, File file) {
		return sendRequest(BuyerServlet, cmd_id, ver, param, type, file);
	}

	/**
	 * Converts the map to JSON through MyJSONObject; a JSONException there, such as for a NaN or
	 * infinite number, is caught and returns an empty string.
	 */
	public static String sendRequest(String url, int cmd_id, int ver, Map<String, Object> param) {
		// Each call makes its own DefaultHttpClient, so no connection or cookie state is kept
		// between requests.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		setUserAgent(httpclient);

		String responseStr = "";
		try {
			Charset chars = Charset.forName("UTF-8");
			MyJSONObject paramJSONObject = new MyJSONObject();
			paramJSONObject.putAll(param);
			String param_str = paramJSONObject.toString();
			if (USE_ENCRYPTION) {
				Context context = AlviViaApplication.getInstance().getApplicationContext();
				param_str = ClientSecurityUtil.encryptContent(context, ver, param_str);
			}

			// The params part is encoded as UTF-8 so non-ASCII values in the JSON survive.
			StringBody paramsBody = new StringBody(param_str, chars);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("cmd_id", new StringBody("" + cmd_id));
			reqEntity.addPart("version", new StringBody("" + ver));
			reqEntity.addPart("params", paramsBody);
			httpPost.setEntity(reqEntity);
			Log.d(tag, "request: [cmd_id: " + cmd_id + ", version: " + ver
					+ ", param: " + paramJSONObject.toString() + "]");

			HttpResponse response = httpclient.execute(httpPost);

			int statusCode = response.getStatusLine().getStatusCode();
			Log.d(tag, "statusCode: " + statusCode);

			HttpEntity resEntity = response.getEntity();
			responseStr = new String(EntityUtils.toByteArray(resEntity), chars);
			Log.d(tag, "raw response: " + responseStr);
			if (USE_ENCRYPTION) {
				Context context = AlviViaApplication.getInstance().getApplicationContext();
				byte[] decryptedBytes = ClientSecurityUtil.decryptContent(context,
						ver, responseStr.getBytes(), responseStr.length());
				if (decryptedBytes != null) {
					responseStr = new String(decryptedBytes, "UTF-8");
					Log.d(tag, "decrypted response: " + responseStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseStr = "";
		}

		return responseStr;
	}

	/**
	 * Same flow as the overload above with one extra part holding the file; a file that cannot be
	 * read makes the request fail and return an empty string.
	 */
	public static String sendRequest(String url, int cmd_id, int ver, Map<String, Object> param, String type, File file) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		setUserAgent(httpclient);

		String responseStr = "";
		try {
			Charset chars = Charset.forName("UTF-8");
			MyJSONObject paramJSONObject = new MyJSONObject();
			paramJSONObject.putAll(param);
			String param_str = paramJSONObject.toString();
			if (USE_ENCRYPTION) {
				Context context = AlviViaApplication.getInstance().getApplicationContext();
				param_str = ClientSecurityUtil.encryptContent(context, ver, param_str);
			}
			StringBody paramsBody = new StringBody(param_str, chars);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("cmd_id", new StringBody("" + cmd_id));
			reqEntity.addPart("version", new StringBody("" + ver));
			reqEntity.addPart("params", paramsBody);
			FileBody bin = new FileBody(file);
			// The file part's form field name is the caller's type string.
			reqEntity.addPart(type, bin);
			httpPost.setEntity(reqEntity);
			Log.d(tag, "request: [cmd_id: " + cmd_id + ", version: " + ver
					+ ", param: " + paramJSONObject.toString() + "]");

			HttpResponse response = httpclient.execute(httpPost);

			int statusCode = response.getStatusLine().getStatusCode();
			Log.d(tag, "statusCode: " + statusCode);

			HttpEntity resEntity = response.getEntity();
			responseStr = new String(EntityUtils.toByteArray(resEntity), chars);
			Log.d(tag, "response: " + responseStr);
			if (USE_ENCRYPTION) {
				Context context = AlviViaApplication.getInstance().getApplicationContext();
				byte[] decryptedBytes = ClientSecurityUtil.decryptContent(context,
						ver, responseStr.getBytes(), responseStr.length());
				if (decryptedBytes != null) {
					responseStr = new String(decryptedBytes, "UTF-8");
					Log.d(tag, "decrypted response: " + responseStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseStr = "";
		}

		return responseStr;
	}

	/**
	 * Joins "android" and the buyer's OS version, device type, app version and uuid with '|',
	 * skipping null or empty fields: OS 4.4, an empty device type, app 1.2 and a null uuid give
	 * "android|4.4|1.2".
	 */
	private static void setUserAgent(DefaultHttpClient httpclient) {
		StringBuilder sb = new StringBuilder();
		sb.append("android");
		String os_version = UserManager.getCurrentBuyer().getOs_version();
		if (os_version != null && os_version.length() > 0) {
			sb.append("|");
			sb.append(os_version);
		}
		String device_type = UserManager.getCurrentBuyer().getDevice_type();
		if (device_type != null && device_type.length() > 0) {
			sb.append("|");
			sb.append(device_type);
		}
		String app_version = UserManager.getCurrentBuyer().getApp_version();
		if (app_version != null && app_version.length() > 0) {
			sb.append("|");
			sb.append(app_version);
		}
		String uuid = UserManager.getCurrentBuyer().getUuid();
		if (uuid != null && uuid.length() > 0) {
			sb.append("|");
			sb.append(uuid);
		}
		String userAgent = sb.toString();
		// Set on the client's parameters, so it applies to every request that client makes.
		httpclient.getParams().setParameter(
				CoreProtocolPNames.USER_AGENT, userAgent);
	}
}
