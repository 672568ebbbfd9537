/*
 * Turns MIDI notes off after a delay: schedule stores a deadline per channel and note and makes
 * sure the thread runs. The thread polls every 10 ms, sends noteOff for expired entries and ends
 * once the table is empty.
 */
package de.telnetec.geometry.formula;

import java.util.Enumeration;
import java.util.Hashtable;

public class ToneStopperThread extends Thread{

	static ToneStopperThread stopThread = null;
	
	static final Hashtable<Integer,Long> tones = new Hashtable<Integer,Long>();

	
	static MidiHelper midi = null;
	
	public ToneStopperThread(MidiHelper midi){
		super();
		// Stored statically, so startThread reuses the last helper given.
		ToneStopperThread.midi = midi;
	}
	
	
	public void run() {
		try {
			doRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (ToneStopperThread.class) {
			if (stopThread == this) {
				stopThread = null;
			}
		}
	}

	public boolean running = false;
	static long ts;
	
	public void schedule(int channel, int tone, long duration){
		ts = System.currentTimeMillis() + duration;
		// Channel 2, note 60 gives key 572; decoding gives 572 % 256 = 60 and (572 − 60) / 256 =
		// 2. Rescheduling a note replaces its deadline.
		int key = channel * 256 + tone;
		tones.put(key, ts);
		startThread();
	}
	
	
	void doRun() {
		running = true;
		while (running) {
			// Time is taken before the sleep, so deadlines are compared with a value about 10 ms
			// old.
			long time = System.currentTimeMillis();
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Enumeration ks = tones.keys();
			while (ks.hasMoreElements()) {
				Integer key = (Integer) ks.nextElement();
				Long ts = tones.get(key);
				int tone = key % 256;
				int chan = (key - tone)/256;
				if(time > ts){ // time's up
					midi.channels[chan].channel.noteOff(tone);
					tones.remove(key);
				}
			}		
			// startThread locks the same class object, so a schedule arriving after this check
			// finds stopThread null and starts a new thread.
			synchronized (ToneStopperThread.class) {
				if(tones.isEmpty()){
					running = false;
					if (stopThread == this) {
						stopThread = null;
					}
				}
			}
		}
		
	}

	/**
	 * Only clears the flag; the thread ends after its current pass.
	 */
	public static void shutdown() {
		if (stopThread != null) {
			stopThread.running = false;
		}
	}

	public static synchronized void startThread() {
		if (stopThread == null || !stopThread.isAlive()) {
			stopThread = new ToneStopperThread(midi);
			stopThread.setPriority(10);
			stopThread.start();
		}
	}

}
