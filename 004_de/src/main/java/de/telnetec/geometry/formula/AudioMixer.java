/*
 * Mixes a shared set of oscillators on one background thread into 16-bit mono samples at 44100 Hz
 * and writes them to a sound output line. It can also record the same bytes to a temporary file,
 * which saveWav wraps as a WAVE file. The static oscillators vector is the shared state and is
 * guarded by synchronizing on it. After each block, every oscillator whose active flag is false is
 * dropped from both the vector and oscillatorsByKey. startMixing starts a thread if none is alive
 * and wakes it, and the thread waits on the vector while it is empty. openTempFile must come
 * before recording, and saveWav ends the recording.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;


/** 
 * The audiomixer runs a thread that calculates samples
 * and feeds an audio output line.
 */
public final class AudioMixer extends Thread {
	/**
	 * The running mixer thread; run sets this to null when it ends, so the next startMixing
	 * creates a fresh thread.
	 */
	private static AudioMixer instance = null;

	/**
	 * Keyed by each oscillator's key; every removal from the vector also removes that key here.
	 */
	static final Hashtable oscillatorsByKey=new Hashtable();
	private static Vector oscillators=new Vector();
	private static Vector finished=new Vector();
	/**
	 * Signed, big-endian, one channel, matching the high-byte-first packing below and the
	 * two-bytes-per-frame count in saveWav.
	 */
	private static AudioFormat audioFormat = 
		new AudioFormat(44100, 16, 1, true, true);

	private static File wavFile = null;
	private static File tempFile = null;
	private static FileOutputStream tempOutput;
	private volatile boolean running = true;

    /**
	 * Iterates over all active oscillators, mixing them and delivering
	 * samples to the line.
	 */
	public final void run() {
		try { 
			SourceDataLine line=null;
			try {
				DataLine.Info info=new DataLine.Info(SourceDataLine.class, audioFormat);

				line=(SourceDataLine)AudioSystem.getLine(info);
				line.open(audioFormat, 4096);
				line.start();
			} catch (Exception e) {
				// without line instance, we won't get anywhere
				e.printStackTrace();
				instance = null;
				return;
			}

			// 320 bytes hold 160 samples, about 3.6 ms of sound per block.
			byte[] buf=new byte[320];
			
			while (running) {
				int samples=buf.length/2;
				synchronized (oscillators) {
					for (int s=0; s<samples && running; s++) {
						double mix=0;
						for (int o=0; o<oscillators.size(); o++) {
							Oscillator osc=(Oscillator)oscillators.elementAt(o);
							mix+=osc.nextSample();
						}
						if (mix>1)
							mix=1;
						if (mix<-1)
							mix=-1;
						// Example: a mix of 0.5 gives round(16383.5) = 16384, stored as the bytes
						// 0x40 and 0x00.
						int val=(int)Math.round(32767*mix);
						buf[2*s]=(byte)(val>>8);
						buf[2*s+1]=(byte)val;
					}

					// Inactive oscillators are collected first and removed afterwards, because
					// removing from the vector inside its own iterator loop would break that
					// iteration.
					finished.clear();
					for (Iterator i=oscillators.iterator(); i.hasNext();) {
						Oscillator osc=(Oscillator)i.next();
						if (!osc.active)
							finished.add(osc);
					}

					for (Iterator i=finished.iterator(); i.hasNext();) {
						Oscillator osc=(Oscillator)i.next();
						oscillators.remove(osc);
						oscillatorsByKey.remove(osc.key);
					}
				}

				// The write can block until the line takes the data, so it runs outside the lock
				// and other threads can change the list meanwhile.
				try {
					line.write(buf, 0, buf.length);
					if (tempOutput!=null) {
						// The recording gets exactly the bytes sent to the line.
						try { tempOutput.write(buf, 0, buf.length); } catch (IOException e) { /* ignore */ }
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				synchronized (oscillators) {
					// The running check stops the thread from waiting after a stop was requested;
					// startMixing or stopMixing wakes it.
					if (oscillators.size()==0 && running) {
						// stop thread for now
						try {
							oscillators.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							running=false;
						}
					}
				}
			}

			// Drain plays what is still buffered before the line is closed.
			line.drain();
			line.close();
			oscillatorsByKey.clear();
			oscillators.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
	}

    /**
     * Clears the running flag, wakes the thread if it is waiting, then blocks until it ends; an
     * interrupted join restores the caller's interrupt flag.
     */
    public static void stopMixing() {
        AudioMixer mixer=instance;
        if (mixer != null) {
			mixer.running=false;
			synchronized (oscillators) {
				oscillators.notify();
			}
			try {
				mixer.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
        }
    }
 
    /**
	 * Creates an oscillator and adds it to internal list.
	 */
    public static Oscillator createOscillator() {
		// The new oscillator joins the mix from the next block; it is not entered in
		// oscillatorsByKey here.
		Oscillator osc=new Oscillator();
		oscillators.add(osc);
		return osc;
	}

    public static Envelope createEnvelope() {
		Envelope env=new Envelope();
		oscillators.add(env);
		return env;
	}

	/**
	 * Starts the mixing thread, if not running already.
	 */
    public static void startMixing() {
        if (instance==null || !instance.isAlive()) {
			instance = new AudioMixer();
			instance.setPriority(Thread.MAX_PRIORITY);
            instance.start();
        }

		// Wakes the thread in case it is waiting on an empty list.
		synchronized (oscillators) {
			oscillators.notify();
		}
    }

    /**
     * Each call starts a new temporary file, deleted on exit, and closes any earlier stream first;
     * if opening fails, recording stays off.
     */
    public static void openTempFile() {
    	try {
			tempFile=File.createTempFile("cdywav", null);
			tempFile.deleteOnExit();
    	} catch (IOException e) {
    		System.err.println("Cannot create temporary file");
    		e.printStackTrace();
    		return;
    	}

    	if (tempOutput!=null) {
    		FileOutputStream out=tempOutput;
    		tempOutput=null;
    		try {
    			out.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}

    	try {
    		tempOutput=new FileOutputStream(tempFile);
    	} catch (FileNotFoundException e) {
    		System.err.println("Cannot open tempfile for writing: "+tempFile);
    		e.printStackTrace();
    		tempFile=null;
    		return;
    	}
    }

    /**
     * @return the absolute path of the wave file, or null if nothing was recorded.
     */
    public static String saveWav(String path) {
    	// Only acts while a recording is open; it closes the stream before reading it back.
    	if (tempOutput!=null) {
    		FileOutputStream out=tempOutput;
    		tempOutput=null;
    		try {
    			out.close();
    		} catch (IOException e) {
    			System.err.println("Cannot close raw output");
    			e.printStackTrace();
    		}

    		BufferedInputStream tempInput;
    		try {
    			tempInput=new BufferedInputStream(new FileInputStream(tempFile));
    		} catch(FileNotFoundException e) {
    			System.err.println("Cannot re-read data from tempfile");
    			e.printStackTrace();
    			return null;
    		}

    		wavFile=new File(path);
    		// The frame count is bytes divided by two; for example, 88200 bytes give 44100 frames,
    		// one second.
    		AudioInputStream ai1=new AudioInputStream(tempInput,
    				audioFormat, tempFile.length()/2);
    		try {
				AudioSystem.write(ai1,
						AudioFileFormat.Type.WAVE, wavFile);
    		} catch (IOException e) {
				System.err.println("Could not write audio file "+wavFile);
    			e.printStackTrace();
    		} finally {
    			try { ai1.close(); } catch (IOException e) { /* ignore */ }
    		}
    		return wavFile.getAbsolutePath();
    	}

    	return null;
    }

    /**
     * Removes all oscillators.
     */
	public static void clearOscillators() {
		// Uses the same two-step removal as run, under the lock; the thread then waits at its next
		// empty check.
		synchronized (oscillators) {
		finished.clear();
		for (Iterator i=oscillators.iterator(); i.hasNext();) {
			Oscillator osc=(Oscillator)i.next();
			finished.add(osc);
		}

		for (Iterator i=finished.iterator(); i.hasNext();) {
			Oscillator osc=(Oscillator)i.next();
			oscillators.remove(osc);
			oscillatorsByKey.remove(osc.key);
		}
		}
    }
}
