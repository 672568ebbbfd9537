/*
 * Turns MIDI notes off after a delay. scheduleNoteOff records a deadline for each
 * channel-and-pitch key in a shared table and starts a background thread if none is alive. The
 * thread wakes about every 10 ms, sends noteOff for each key whose deadline has passed and removes
 * that key. It stops once the table is empty, clearing the static instance so the next call starts
 * a new thread. The synth is held in a static field that the constructor sets.
 */
package de.telnetec.geometry.formula;

import java.util.Enumeration;
import java.util.Hashtable;

public final class NoteOffScheduler extends Thread {
    private static NoteOffScheduler instance = null;
    private static Hashtable<Integer,Long>        noteStartTimes = new Hashtable<Integer,Long>();
    private static MidiSynth synth = null;

    public NoteOffScheduler(MidiSynth synth2) {
        synth = synth2;
    }

    @Override
    public final void run() {
        try {
            running = true;
            while (running) {
                long now = System.currentTimeMillis();
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Enumeration enm1 = noteStartTimes.keys();
                while (enm1.hasMoreElements()) {
                    Integer key = (Integer) enm1.nextElement();
                    Long off = (Long) noteStartTimes.get(key);
                    // Keys pack channel*256+pitch. For example, channel 2 and pitch 60 give 572,
                    // which decodes to pitch 572%256 = 60 and channel (572-60)/256 = 2.
                    int pitch = key.intValue() % 256;
                    int channel = (key.intValue() - pitch ) /256;
                    if (now > off.longValue()) {
                        synth.channels[channel].midiChannel.noteOff(pitch);
                        noteStartTimes.remove(key);
                    }
                }
                // The empty check and the clearing of instance hold the class lock that
                // scheduleNoteOff also takes. A note added around this point either keeps this
                // thread running or makes scheduleNoteOff start a new one.
                synchronized (NoteOffScheduler.class) {
                    if (noteStartTimes.isEmpty()) {
                        running = false;
                        instance = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (NoteOffScheduler.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private boolean running = false;
    private static long stopTime;

    /**
     * Scheduling the same channel and pitch again replaces its deadline instead of adding a second
     * one.
     */
    public static synchronized void scheduleNoteOff(int program, int pitch, long delay) {
        stopTime = System.currentTimeMillis() + delay;
        noteStartTimes.put(program * 256 + pitch, stopTime);
        if (instance == null || !instance.isAlive()) {
            instance = new NoteOffScheduler(synth);
            instance.setPriority(Thread.MAX_PRIORITY);
            instance.start();
        }
    }

}
