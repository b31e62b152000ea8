/*
 * The two HTTP request methods a request can be sent with.
 */
package org.dranezo.lib.net.param;

/**
 * 请求方式.
 */
public enum Method {
	GET, POST
}
