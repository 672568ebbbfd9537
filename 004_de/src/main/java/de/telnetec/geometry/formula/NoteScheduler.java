/*
 * Turns MIDI notes off after a delay. scheduleNoteOff records an end time for each channel and
 * pitch in a shared table and starts the thread if none is alive. The thread polls every 10 ms,
 * sends noteOff for each entry past its end time and removes it. It stops once the table is empty.
 */
package de.telnetec.geometry.formula;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * The note scheduler thread turns MIDI notes off once their
 * scheduled end time has passed.
 */
public final class NoteScheduler extends Thread {
	private static NoteScheduler thread = null;
	private static Hashtable noteEndTimes = new Hashtable();
	private static MidiPlayer synthesizer = null;
	private boolean running = false;
	private static long lastEndTime;

	/** Runs the scheduler thread. */ 
	public final void run() {
		try {
			running=true;
			while (running) {
				long now=System.currentTimeMillis();
				
		  		try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				for (Enumeration en=noteEndTimes.keys(); en.hasMoreElements();) {
					Integer keyO= (Integer)en.nextElement();
					Long timeO= (Long)noteEndTimes.get(keyO);
					// The key is channel*256+pitch; for example, channel 2 and pitch 60 give 572,
					// which splits back to 572%256 = 60 and (572-60)/256 = 2.
					int pitch= keyO.intValue() % 256;
					int channel= (keyO.intValue()-pitch)/256;
					if(now>timeO) {
						synthesizer.channels[channel].midiChannel.noteOff(pitch);
						noteEndTimes.remove(keyO);
					}
				}
				if(noteEndTimes.isEmpty())
					running=false;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread = null;
    }


	public NoteScheduler(MidiPlayer synthesizer) {
		NoteScheduler.synthesizer= synthesizer;
	}
  
	/**
	 * Called when a note shall be turned off in the future.
	 */  
	public static void scheduleNoteOff(int channel, int pitch, long howLong) {
		// Scheduling the same channel and pitch again replaces the earlier end time.
		lastEndTime = System.currentTimeMillis() + howLong;
		noteEndTimes.put(new Integer(channel*256+pitch), new Long(lastEndTime));
		if (thread == null || !thread.isAlive()) {
			// The static synthesizer is passed in again, so a new thread keeps it.
			thread = new NoteScheduler(synthesizer);
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
	}
}
