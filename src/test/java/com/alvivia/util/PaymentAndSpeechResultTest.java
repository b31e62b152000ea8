/*
 * Checks two parsers: AliResult, which reads a payment result string, and JsonParser, which reads
 * a speech recognition result.
 */
package com.alvivia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentAndSpeechResultTest {

	@Test
	public void aliResultGivesStatusAndAMessageOnFailure() {
		// Each field is a key={value} pair, and the pairs are separated by semicolons; when the
		// result is filled, getResult returns the text inside its braces.
		AliResult paid = new AliResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
		paid.parseResult();
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());

		AliResult cancelled = new AliResult("resultStatus={6001};memo={用户取消};result={}");
		cancelled.parseResult();
		assertEquals("6001", cancelled.getResultStatus());
		// When the result is empty, getResult returns the memo instead, here the user-cancelled
		// message.
		assertEquals("用户取消", cancelled.getResult());
	}

	@Test
	public void iatResultJoinsTheBestWordOfEachSegment() {
		String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"送到\"},{\"w\":\"松岛\"}]},"
				+ "{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"门口\"}]}]}";
		// The first candidate word is taken from each ws segment, 送到 over 松岛, and the segments are
		// joined in order.
		assertEquals("送到门口", JsonParser.parseIatResult(json));
	}
}
