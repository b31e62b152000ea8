package org.dranezo.lib.net.param;

/**
 * 请求的类型: API gives a text body, IMAGE and RAW give bytes.
 */
public enum Type {
	API, IMAGE, RAW
}
