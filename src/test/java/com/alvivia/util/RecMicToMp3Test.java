/*
 * Records two seconds of a synthetic microphone tone with RecMicToMp3, then decodes the file with
 * the jump3r MPEG decoder to show that it plays as an MP3. The shadow AudioRecord source and the
 * test share the served counter, which the test polls to learn when all input has been used before
 * it stops the recorder. The decoding step checks the sample rate, channel count, length and
 * loudness of what comes back.
 */
package com.alvivia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecMicToMp3Test {

	private static final int RATE = 8000;
	/**
	 * Two seconds of samples: 2 × 8000 = 16000.
	 */
	private static final int SAMPLES = 2 * RATE;

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordsTheMicrophoneToAPlayableMp3() throws Exception {
		// The microphone hears two seconds of a 440 Hz tone, then nothing.
		final AtomicInteger served = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Serves at most what is left of the 16000 samples, and 0 on every read after
				// that.
				int n = Math.min(size, SAMPLES - served.get());
				for (int i = 0; i < n; i++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (served.get() + i) / RATE));
				}
				served.addAndGet(n);
				return n;
			}
		});
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
		RecMicToMp3 recorder = new RecMicToMp3(file.getPath(), RATE);
		recorder.start();
		// Polls every 50 ms for up to 200 rounds, about 10 seconds, until the source has served
		// all samples.
		for (int i = 0; i < 200 && served.get() < SAMPLES; i++) {
			Thread.sleep(50);
		}
		assertTrue(recorder.isRecording());
		// VoiceRecordingManager shows amplitude / 50000 as the level: a tone must register.
		assertTrue(recorder.getMaxAmplitude() / 50000 > 0);
		recorder.stop();
		assertFalse(recorder.isRecording());

		byte[] mp3 = Files.readAllBytes(file.toPath());
		// An MPEG audio frame starts with eleven set bits: the byte 0xFF, then the top three bits
		// of the next byte.
		assertEquals(0xFF, mp3[0] & 0xFF);
		assertEquals(0xE0, mp3[1] & 0xE0); // frame sync

		// Decoded, the file gives back the two seconds of tone at 8000 Hz.
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		mpg.setModules(intf, common);
		intf.setModules(new VBRTag(), common);
		MPGLib.mpstr_tag stream = mpg.hip_decode_init();
		MP3Data info = new MP3Data();
		short[] left = new short[4608];
		short[] right = new short[4608];
		int decoded = 0;
		double energy = 0;
		// The first call reads the header; each later one decodes a frame, 0 at the end.
		int n = mpg.hip_decode1_headers(stream, mp3, mp3.length, left, right, info);
		do {
			for (int i = 0; i < n; i++) {
				energy += (double) left[i] * left[i];
			}
			decoded += n;
			// Later calls pass an empty buffer so the decoder gives out the frames it already
			// holds.
			n = mpg.hip_decode1_headers(stream, new byte[0], 0, left, right, info);
		} while (n > 0);
		assertEquals(RATE, info.samplerate);
		assertEquals(1, info.stereo);
		// At least 90% of the 16000 samples, which is 14400, must decode.
		assertTrue("decoded " + decoded, decoded >= SAMPLES * 9 / 10);
		double rms = Math.sqrt(energy / decoded);
		// A sine of amplitude 8000 has an rms of 8000/√2 ≈ 5657, which lies inside the 3000 to
		// 8000 bounds, while silence falls below them.
		assertTrue("rms " + rms, rms > 3000 && rms < 8000);
	}
}
