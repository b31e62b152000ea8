/*
 * Checks that two DeviceUuidFactory instances on the same application return the same device UUID.
 */
package com.alvivia.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUuidFactoryTest {

	@Test
	public void uuidStaysTheSameAcrossStarts() {
		Application app = RuntimeEnvironment.getApplication();
		String first = new DeviceUuidFactory(app).getDeviceUuid().toString();
		// a later start reads it back from the preferences
		String second = new DeviceUuidFactory(app).getDeviceUuid().toString();
		assertEquals(first, second);
		// 36 characters is the standard UUID text form: 32 hex digits and 4 hyphens.
		assertEquals(36, first.length());
	}
}
