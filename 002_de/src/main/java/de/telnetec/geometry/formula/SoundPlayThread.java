/*
 * One shared background thread mixes all registered tones into 16-bit signed big-endian mono PCM
 * at 44100 Hz and writes it to the audio output in blocks of 160 samples. createTone and
 * createWave add tones to the static tones vector, startThread starts or wakes the thread,
 * finished tones are dropped after each block, and the thread waits on tones while none are left.
 * When setWriteToFile has opened a raw temp file, each block is also appended there until
 * stopRecording wraps those bytes into a WAV file. shutdown clears running and wakes the thread so
 * it closes the line.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class SoundPlayThread extends Thread {

	static final int rate = 44100;
	static SoundPlayThread playThread = null;
	/**
	 * Maps a tone's linename to the tone; entries are removed when that tone finishes or the
	 * thread ends.
	 */
	static final Hashtable<String, SingleTone> lines = new Hashtable<String, SingleTone>();
	static final Vector<SingleTone> tones = new Vector<SingleTone>();
	static final Vector<SingleTone> removelist = new Vector<SingleTone>();
	private TargetDataLine targetline;
	public static final AudioFormat AUDIO_FORMAT = new AudioFormat(44100, 16,
			1, true, true);

	public void run() {
		try {
			doRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the reference lets startThread create a fresh thread afterwards.
		playThread = null;
	}

	/**
	 * Volatile because shutdown writes it from another thread.
	 */
	public volatile boolean running = false;

	void doRun() {
		SourceDataLine line;
		try {
			DataLine.Info info = new DataLine.Info(SourceDataLine.class,
					AUDIO_FORMAT);
			line = (SourceDataLine) AudioSystem.getLine(info);
			// SourceDataLine.write blocks while this 4096-byte buffer is full, which paces the
			// loop to playback speed.
			line.open(AUDIO_FORMAT, 4096);
			line.start();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 320 bytes hold 160 two-byte samples, about 3.6 ms of sound.
		byte[] b = new byte[320];
		running = true;
		while (running) {
			int bl = b.length / 2;
			// Vector methods lock the vector itself, so holding this lock keeps createTone from
			// adding while tones are iterated.
			synchronized (tones) {
				for (int i = 0; i < bl && running; i++) {

					double w = 0;
					for (int j = 0; j < tones.size(); j++) {
						SingleTone tone = tones.elementAt(j);
						w += tone.getNextValue();
					}
					// Summed tones can exceed the range; clamping to [-1,1] avoids short overflow.
					if (w > 1) {
						w = 1;
					}
					if (w < -1) {
						w = -1;
					}
					// Scaling to a short and storing the high byte first matches the big-endian
					// format: w = 0.5 gives 16384, bytes 0x40 and 0x00.
					short x = (short) Math.round(32767 * w);
					b[2 * i] = (byte) (x >> 8);
					b[2 * i + 1] = (byte) (x & 0xFF);
				}
				removelist.clear();
				for (SingleTone tone : tones) {
					if (!tone.isRunning()) {
						removelist.add(tone);
					}
				}
			}
			// remove outside sync to avoid modifying the list inside of
			// iteration
			for (SingleTone t : removelist) {
				tones.remove(t);
				// The lines entry is found through the finished tone's linename.
				lines.remove(t.linename);
			}
			try {
				line.write(b, 0, b.length);
				// Reading the field once keeps a concurrent stopRecording, which sets it to null,
				// from causing a null dereference between check and write; file errors are ignored
				// so playback continues.
				FileOutputStream out = rawOutput;
				if (out != null) {
					try {
						out.write(b, 0, b.length);
					} catch (IOException e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write to the audio line ends the loop.
				break;
			}
			synchronized (tones) {
				// running is checked under the same lock shutdown uses to set it, so a shutdown
				// cannot slip in before wait; startThread's notify or shutdown's notifyAll wakes
				// the thread.
				if (tones.size() == 0 && running) {
					try {
						tones.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						running = false;
					}
				}
			}
		}
		line.close();
		lines.clear();
		tones.clear();
	}

	// old version without removing finished tones
	void doRunX() {
		// Runs the same mixing loop, but never removes finished tones or waits, so it writes
		// blocks until running is cleared or a write fails.
		SourceDataLine line;
		try {
			DataLine.Info info = new DataLine.Info(SourceDataLine.class,
					AUDIO_FORMAT);
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(AUDIO_FORMAT, 4096);
			line.start();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		byte[] b = new byte[320];
		running = true;
		while (running) {
			int bl = b.length / 2;
			synchronized (tones) {
				for (int i = 0; i < bl && running; i++) {

					double w = 0;
					for (int j = 0; j < tones.size(); j++) {
						SingleTone tone = tones.elementAt(j);
						w += tone.getNextValue();
					}
					if (w > 1) {
						w = 1;
					}
					if (w < -1) {
						w = -1;
					}
					short x = (short) Math.round(32767 * w);
					b[2 * i] = (byte) (x >> 8);
					b[2 * i + 1] = (byte) (x & 0xFF);
				}
			}
			try {
				line.write(b, 0, b.length);
				if (rawOutput != null) {
					try {
						rawOutput.write(b, 0, b.length);
					} catch (IOException e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		lines.clear();
		tones.clear();
	}

	/**
	 * notifyAll wakes a waiting thread, and the running check in the mixing loop stops a block in
	 * progress at its next sample.
	 */
	public static void shutdown() {
		SoundPlayThread t = playThread;
		if (t != null) {
			synchronized (tones) {
				t.running = false;
				tones.notifyAll();
			}
		}
	}

	/**
	 * The tone is mixed as soon as it is in tones; with the default stop time of one sample it
	 * ends after a single sample and is dropped when that block ends.
	 */
	public static SingleTone createTone() {
		SingleTone tone = new SingleTone();
		tones.add(tone);
		return tone;
	}

	/**
	 * Returns a SampleTone typed as SingleTone, so callers cast to reach its sample methods.
	 */
	public static SingleTone createWave() {
		SampleTone tone = new SampleTone();
		tones.add(tone);
		return tone;
	}

	public static void startThread() {
		if (playThread == null || ! playThread.isAlive()) {
			playThread = new SoundPlayThread();
			// Priority 10 is Thread.MAX_PRIORITY.
			playThread.setPriority(10);
			playThread.start();
		}
		synchronized (tones) {
			// Wakes the thread if it is waiting because no tones were left.
			tones.notify();
		}
	}

	static private File outputfile;
	static private AudioInputStream audioInputStream;
	static private File tempFile;
	static private FileOutputStream rawOutput;

	/**
	 * Each call starts a new temp file, closing any previous raw stream first.
	 */
	public static void setWriteToFile() {
		try {
			tempFile = File.createTempFile("cdywav", null);
			tempFile.deleteOnExit();
		} catch (IOException e) {
			System.err.println("Cannot create temporary file");
			e.printStackTrace();
			return;
		}
		if (rawOutput != null) {
			try {
				rawOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			rawOutput = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			System.err.println("Cannot open tempfile for writing: " + tempFile);
			e.printStackTrace();
			tempFile = null;
		}
	}

	/**
	 * Detaching rawOutput first stops the play thread from appending; the frame count is bytes / 2
	 * for 16-bit mono, so 88200 bytes give 44100 frames, one second. Returns the WAV file's
	 * absolute path, or null without a recording or on failure.
	 */
	public static String stopRecording(String filename) {
		if (rawOutput != null) {
			FileOutputStream xx = rawOutput;
			rawOutput = null;
			try {
				xx.close();
			} catch (IOException e) {
				System.err.println("Cannot close raw output");
				e.printStackTrace();
			}
			BufferedInputStream input = null;
			try {
				input = new BufferedInputStream(new FileInputStream(tempFile));
			} catch (FileNotFoundException e) {
				System.err.println("Cannot re-read data from tempfile");
				e.printStackTrace();
				return null;
			}
			outputfile = new File(filename);
			AudioInputStream inputStream = new AudioInputStream(
					input,
					AUDIO_FORMAT,
					tempFile.length() / 2);
			try {
				AudioSystem.write(inputStream, AudioFileFormat.Type.WAVE,
						outputfile);
			} catch (IOException e) {
				System.err.println("Could not write audio file " + outputfile);
				e.printStackTrace();
				return null;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return outputfile.getAbsolutePath();
		}
		return null;
	}
}
