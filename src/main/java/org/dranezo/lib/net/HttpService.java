/*
 * Sends one HttpRequest through a newly built Apache HttpClient and turns the reply into a String
 * or a byte array. execute builds the client with timeouts, retries and http/https schemes, and
 * lets buildGetRequest or buildPostRequest place the parameters. It then adds headers through
 * applyHeaders, sets any proxy, reads the body according to request.type and closes the client in
 * finally. execute is synchronized on the single shared instance, so concurrent calls run one
 * after another; executeAsync passes the request to RequestTask, which calls execute off the main
 * thread.
 */
package org.dranezo.lib.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.dranezo.lib.net.param.Method;
import org.dranezo.lib.util.LogUtil;

/**
 * 提供Http请求服务
 */
public final class HttpService {

	private static HttpService instance;

	private HttpService() {
	}

	/**
	 * 单例模式，保证线程安全
	 * 
	 * @return
	 */
	public static HttpService getInstance() {
		// Locking before the null check makes the first caller create the instance and every later
		// caller see the same one.
		synchronized (HttpService.class) {
			if (instance == null) {
				instance = new HttpService();
			}
		}
		return instance;
	}

	/**
	 * 构造get请求
	 * 
	 * @param httpGet
	 * @param request
	 * @return
	 */
	private static HttpGet buildGetRequest(HttpGet httpGet, HttpRequest request) {
		LogUtil.debug("HttpService#reqeust for get()#" + request.toString());
		List<NameValuePair> urlParams = request.urlParams;
		if (urlParams != null && urlParams.size() > 0) {
			String url;
			if (request.host.indexOf("?") > 0) {
				url = request.host + (request.host.endsWith("?") ? "" : "&") + URLEncodedUtils.format(urlParams, "UTF-8");
			} else {
				url = request.host + "?" + URLEncodedUtils.format(urlParams, "UTF-8");
			}
			try {
				httpGet.setURI(new URI(url));
			} catch (Exception ex) {
				// On a malformed URI the error is only logged, and the request keeps the URI built
				// from host alone, without the parameters.
				LogUtil.error(ex.getMessage(), ex);
			}
		}
		return httpGet;
	}

	/**
	 * 构造post请求
	 * 
	 * @param httpPost
	 * @param request
	 * @return
	 */
	private static HttpPost buildPostRequest(HttpPost httpPost, HttpRequest request) {
		LogUtil.debug("HttpService#reqeust for post()#" + request.toString());
		List<NameValuePair> urlParams = request.urlParams;
		if (urlParams != null && urlParams.size() > 0) {
			try {
				// Parameters become an application/x-www-form-urlencoded body in UTF-8; with no
				// parameters the POST is sent without an entity.
				UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(urlParams, "UTF-8");
				httpPost.setEntity(postEntity);
			} catch (Exception ex) {
				LogUtil.error(ex.getMessage(), ex);
			}
		}
		return httpPost;
	}

	/**
	 * 构造Headers请求
	 * 
	 * @param httpUriRequest
	 * @param request
	 */
	private static void applyHeaders(HttpUriRequest httpUriRequest, HttpRequest request) {
		// The Range header is written into request.headers itself, so it stays on the request
		// object after this call.
		if (request.range.isAvailable()) {
			if (request.headers == null) {
				request.headers = new HashMap<String, String>();
			}
			request.headers.put("Range", request.range.toText());
		}

		if (request.headers != null && !request.headers.isEmpty()) {
			Set<Map.Entry<String, String>> set = request.headers.entrySet();
			if (set != null) {
				Iterator<Map.Entry<String, String>> iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					if (entry != null) {
						String key = entry.getKey();
						String value = entry.getValue();
						// Entries with a null or blank key or value are skipped; setHeader
						// replaces any header of the same name already on the request.
						if (isNotBlank(key) && isNotBlank(value)) {
							httpUriRequest.setHeader(key, value);
						}
					}
				}
			}
		}
	}

	/********************************************** Http操作工具 ***************************************************************/

	private static void closeClient(DefaultHttpClient client) {
		if (client != null) {
			// Each execute call builds its own connection manager, so this closes all connections that
			// call opened.
			client.getConnectionManager().shutdown();
		}
	}

	private static boolean isNotBlank(String str) {
		return str != null && !str.trim().isEmpty();
	}

	private static String readStream(InputStream inputStream) throws IOException {
		// 将返回内容转换为String
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder builder = new StringBuilder();
		char[] chars = new char[4 * 1024];
		int len = 0;
		// Reads until the stream reports no more characters. Closing the reader also closes the
		// wrapped stream, here the gzip stream over the entity content. Characters are decoded
		// with the platform default charset.
		while ((len = reader.read(chars, 0, chars.length)) > 0) {
			builder.append(chars, 0, len);
		}
		reader.close();
		return builder.toString();
	}

	private static byte[] readBytes(HttpResponse response) {
		byte[] bytes = null;
		if (response != null) {
			BufferedInputStream inputStream = null;
			ByteArrayOutputStream outputStream = null;
			try {
				outputStream = new ByteArrayOutputStream();
				inputStream = new BufferedInputStream(response.getEntity().getContent());
				byte[] buffer = new byte[4 * 1024];
				int len = 0;
				while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
					outputStream.write(buffer, 0, len);
				}
				// Any read failure is logged and leaves bytes null, so the caller receives null
				// instead of an exception.
				bytes = outputStream.toByteArray();
			} catch (Exception ex) {
				LogUtil.error(ex.getMessage(), ex);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (Exception ex) {
					LogUtil.error(ex.getMessage(), ex);
				}
			}
		}
		return bytes;
	}

	/**
	 * 创建SSL请求的SocketFactory，使用系统默认的证书校验和主机名校验
	 */
	private SSLSocketFactory createSslSocketFactory() {
		// The library default factory is the fallback that is returned if the key store or
		// TrustAllSocketFactory cannot be created.
		SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream yields an empty key store, which is handed to the
			// superclass constructor.
			trustStore.load(null, null);

			factory = new TrustAllSocketFactory(this, trustStore);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return factory;
	}

	public final synchronized Object execute(HttpRequest request) throws HttpException {
		LogUtil.debug("HttpService#" + request.toString());
		HttpParams httpParams = new BasicHttpParams();
		// 设置 httpclient 的 HttpParams
		HttpConnectionParams.setConnectionTimeout(httpParams, 25 * 1000);
		// Connections must open within 25 s, and a read may wait 40 s for data.
		HttpConnectionParams.setSoTimeout(httpParams, 40 * 1000);

		// 请求 http 和 https 需要用到的协议簇
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));

		ClientConnectionManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(connManager, httpParams);
		// Up to 3 retries on I/O failure, including requests that were already sent.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));

		// 构造请求对象，非GET方式均按POST处理
		HttpUriRequest httpUriRequest = null;
		if (Method.GET == request.method) {
			httpUriRequest = buildGetRequest(new HttpGet(request.host), request);
		} else {
			httpUriRequest = buildPostRequest(new HttpPost(request.host), request);
		}

		// 构造headers
		try {
			applyHeaders(httpUriRequest, request);

			// 如果有代理
			if (request.proxy.isAvailable()) {
				HttpHost httpHost = new HttpHost(request.proxy.url, request.proxy.port);
				// The proxy is set only on this call's client, since that client is discarded
				// afterwards.
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
			}
			HttpResponse response = client.execute(httpUriRequest);
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 raises HttpException carrying that status, so the body is
			// never read for such replies.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				LogUtil.warn("server error, the status code = " + statusLine.getStatusCode());
				throw new HttpException(statusLine.getStatusCode(), "server error");
			}

			switch (request.type) {
				case API: {
					String result = "";
					if (response != null) {
						HttpEntity entity = response.getEntity();
						Header header = response.getFirstHeader("Content-Encoding");
						// A gzip Content-Encoding is decompressed here before decoding; otherwise
						// EntityUtils decodes the entity with its declared charset or the library
						// default.
						if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
							result = readStream(new GZIPInputStream(entity.getContent()));
						} else {
							result = EntityUtils.toString(entity);
						}
					}
					return result;
				}
				case IMAGE:
				case RAW: {
					// IMAGE and RAW both return the raw body as byte[], or null when reading
					// fails.
					return readBytes(response);
				}
				default: {
					return null;
				}
			}
		} catch (HttpException ex) {
			// Rethrown unchanged so a status error keeps its status rather than being turned into
			// 500.
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every other failure is rethrown with code 500; the message is kept.
			throw new HttpException(HttpStatus.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
		} finally {
			// Runs on every path, including the returns, so the connection manager is shut down
			// after the body has been read.
			closeClient(client);
		}
	}

	/**
	 * 异步请求，在AsyncTask线程中运行
	 * 
	 * @param request
	 * @param callback
	 */
	public final void executeAsync(HttpRequest request, HttpCallback callback) {
		// Returns at once; the result reaches callback on the main thread through RequestTask,
		// which treats null data as a failure.
		new RequestTask(this, request, callback).execute(new Void[0]);
	}
}
