/*
 * Turns a serializable object into a text string and back. Java object serialization gives bytes,
 * ISO-8859-1 maps each byte to one character, and URL encoding makes the text plain ASCII.
 * Subclasses call toSerializedString to save themselves and deSerialization to rebuild, casting
 * the result to their own type.
 */
package com.alvivia.shop.api.beans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseSerializableObject implements Serializable {

	/**
	 * Changing this value makes strings written before the change fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5272228590933611500L;
	
	protected static BaseSerializableObject deSerialization(String serializedString) throws IOException,
	ClassNotFoundException {

		// Steps mirror serialize in reverse: URL-decode first, then ISO-8859-1 back to bytes; e.g.
		// "%C2%AC" decodes to char U+00AC, which gives back byte 0xAC.
		serializedString = java.net.URLDecoder.decode(serializedString, "UTF-8");
		java.io.ByteArrayInputStream bais;
		java.io.ObjectInputStream ois;

		bais = new java.io.ByteArrayInputStream(serializedString.getBytes("ISO-8859-1"));
		ois = new java.io.ObjectInputStream(bais);
		// The cast throws ClassCastException when the stream holds some other type.
		BaseSerializableObject obj = (BaseSerializableObject) ois.readObject();
		ois.close();
		bais.close();

		return obj;
	}
	
	private String serialize(BaseSerializableObject obj) throws IOException {
		ByteArrayOutputStream baos;
		ObjectOutputStream oos;
		String s1;

		baos = new java.io.ByteArrayOutputStream();
		oos = new java.io.ObjectOutputStream(baos);
		oos.writeObject(obj);
		// ISO-8859-1 maps every byte 0x00 to 0xFF to exactly one char, so no byte is lost; UTF-8
		// would replace byte runs that aren't valid UTF-8.
		s1 = baos.toString("ISO-8859-1");
		// Re-encodes those chars as UTF-8 percent escapes, e.g. byte 0xAC becomes "%C2%AC",
		// leaving only ASCII.
		s1 = java.net.URLEncoder.encode(s1, "UTF-8");

		oos.close();
		baos.close();

		return s1;
	}
	
	/**
	 * Returns null after printing the stack trace when writing fails, e.g.
	 * NotSerializableException for a subclass field that isn't Serializable.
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
	 * Returns an empty string instead of the default class@hash form.
	 */
	@Override
	public String toString() {
		return "";
	}
	
}
