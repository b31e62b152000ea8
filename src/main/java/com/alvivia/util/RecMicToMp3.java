package com.alvivia.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (16-bit mono PCM at the given rate) and encodes it to an MP3 file while
 * it records, with jump3r, a Java port of LAME. start() records on a thread of its own; stop()
 * ends the recording and returns once the file is complete.
 */
public class RecMicToMp3 {

	private static final String TAG = "RecMicToMp3";
	private static final int BIT_RATE_KBPS = 32;

	private final String filePath;
	private final int sampleRate;
	private volatile boolean recording = false;
	private volatile long maxAmplitude = 0;
	private Thread thread;

	public RecMicToMp3(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void start() {
		if (recording) {
			return;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, TAG);
		thread.start();
	}

	/**
	 * Ends the recording; the MP3 file is complete when this returns.
	 */
	public void stop() {
		recording = false;
		Thread t = thread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		thread = null;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * How loud the latest buffer read was: the sum of its samples' magnitudes. A buffer holds a
	 * twentieth of a second, so at 8000 Hz speech gives some hundred thousands and silence a few
	 * thousand.
	 */
	public long getMaxAmplitude() {
		return maxAmplitude;
	}

	private void record() {
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0) {
			Log.e(TAG, "sample rate " + sampleRate + " not supported");
			recording = false;
			return;
		}
		short[] buffer = new short[Math.max(1, sampleRate / 20)];
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBufferSize, buffer.length * 2 * 2));
		FileOutputStream out = null;
		try {
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG, "microphone not available");
				return;
			}
			out = new FileOutputStream(filePath);
			Mp3Encoder encoder = new Mp3Encoder(sampleRate);
			// LAME's worst case for n samples is 1.25 n + 7200 bytes.
			byte[] mp3Buffer = new byte[(int) (1.25 * buffer.length) + 7200];
			audioRecord.startRecording();
			while (recording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read < 0) {
					Log.e(TAG, "read error " + read);
					break;
				}
				if (read == 0) {
					continue;
				}
				long sum = 0;
				for (int i = 0; i < read; i++) {
					sum += Math.abs(buffer[i]);
				}
				maxAmplitude = sum;
				int encoded = encoder.encode(buffer, read, mp3Buffer);
				if (encoded > 0) {
					out.write(mp3Buffer, 0, encoded);
				}
			}
			int flushed = encoder.flush(mp3Buffer);
			if (flushed > 0) {
				out.write(mp3Buffer, 0, flushed);
			}
			encoder.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + filePath, e);
		} finally {
			recording = false;
			maxAmplitude = 0;
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			}
			audioRecord.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close " + filePath, e);
				}
			}
		}
	}

	/**
	 * jump3r's LAME encoder set up for constant bit-rate mono at one sample rate. It is wired from
	 * jump3r's parts directly, since jump3r's own front end needs javax.sound, which Android
	 * lacks.
	 */
	private static final class Mp3Encoder {
		private final Lame lame = new Lame();
		private final LameGlobalFlags flags;
		private final int[] samples;

		Mp3Encoder(int sampleRate) {
			GainAnalysis gainAnalysis = new GainAnalysis();
			BitStream bitStream = new BitStream();
			Presets presets = new Presets();
			QuantizePVT quantizePVT = new QuantizePVT();
			Quantize quantize = new Quantize();
			VBRTag vbrTag = new VBRTag();
			Version version = new Version();
			ID3Tag id3Tag = new ID3Tag();
			Reservoir reservoir = new Reservoir();
			Takehiro takehiro = new Takehiro();
			MPGLib mpgLib = new MPGLib();
			Interface mpgInterface = new Interface();
			Common common = new Common();
			lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version, id3Tag, mpgLib);
			bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
			id3Tag.setModules(bitStream, version);
			presets.setModules(lame);
			quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
			quantizePVT.setModules(takehiro, reservoir, lame.enc.psy);
			reservoir.setModules(bitStream);
			takehiro.setModules(quantizePVT);
			vbrTag.setModules(lame, bitStream, version);
			mpgLib.setModules(mpgInterface, common);
			mpgInterface.setModules(vbrTag, common);

			flags = lame.lame_init();
			flags.num_channels = 1;
			flags.in_samplerate = sampleRate;
			flags.out_samplerate = sampleRate;
			flags.mode = MPEGMode.MONO;
			flags.brate = BIT_RATE_KBPS;
			flags.quality = 5;
			// The file is written as a stream, so no Xing header can be filled in afterwards, and
			// an empty one would give players a length of 0.
			flags.bWriteVbrTag = false;
			id3Tag.id3tag_init(flags);
			flags.write_id3tag_automatic = false;
			lame.lame_init_params(flags);
			samples = new int[Math.max(1, sampleRate / 20)];
		}

		/**
		 * Encodes count samples into mp3Buffer and returns the number of bytes written there.
		 */
		int encode(short[] pcm, int count, byte[] mp3Buffer) {
			int[] input = count <= samples.length ? samples : new int[count];
			// LAME's int input is full-scale 32-bit.
			for (int i = 0; i < count; i++) {
				input[i] = pcm[i] << 16;
			}
			return lame.lame_encode_buffer_int(flags, input, input, count, mp3Buffer, 0, mp3Buffer.length);
		}

		int flush(byte[] mp3Buffer) {
			return lame.lame_encode_flush(flags, mp3Buffer, 0, mp3Buffer.length);
		}

		void close() {
			lame.lame_close(flags);
		}
	}
}
