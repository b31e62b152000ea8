/*
 * An SSLSocketFactory for HttpClient's https scheme whose sockets come from a TLS SSLContext that
 * uses TrustAllManager, so server chains are checked by the platform default trust manager.
 * Sockets layered over an existing connection also get the hostname check.
 */
package org.dranezo.lib.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final public class TrustAllSocketFactory extends SSLSocketFactory {

	final HttpService service;

	SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * Field initialisers run after super(trustStore) but before the constructor body, so the
	 * manager receives this while service is still null.
	 */
	private TrustManager trustManager = new TrustAllManager(this);

	public TrustAllSocketFactory(HttpService service, KeyStore trustStore)
			throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(trustStore);
		this.service = service;
		// The context must be initialised here, before either createSocket method can call
		// getSocketFactory.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// 经代理建立的连接也需校验主机名
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
