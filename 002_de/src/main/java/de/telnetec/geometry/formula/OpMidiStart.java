/*
 * Starts playback of the MidiHelper's shared sequence from a script call. Modifiers set the loop
 * count, an optional start position in units of midi.resolution ticks, and the shared speed.
 * startsequencer then opens a sequencer if needed, loads the sequence, and applies the loop count
 * and tempo. If the sequencer was idle, it also seeks to the start position, starts playback and
 * queues a job that reapplies the tempo while playback runs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.kernel.Job;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import javax.sound.midi.MidiUnavailableException;

public class OpMidiStart extends Term {
	MidiHelper midi;

	public OpMidiStart(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
	
		preHandleModifiers();
			
		startsequencer();

		return Nada.INSTANCE;
	}
   
    int loop = 0;
	double startat = 0;
	boolean startatb = false;
	
	
	protected void preHandleModifiers() {

		loop = 0;
		startatb = false;
		// Without a start modifier, startat holds the current tick divided by resolution, but it
		// is only used when startatb is set.
		startat = (int)(midi.sequencer.getTickPosition() / midi.resolution);
		
		for(int i=0;i<getModifiers().size();i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			
			if ("speed".equals(key) && val.getType() == COMPLEX) {
				midi.speed = (int)((Complex)val).real;
				// Speed is truncated to an integer, and negative values fall back to 1.
				if ( midi.speed < 0.0 ) midi.speed = 1.0;
			}

			if ("loop".equals(key) && val.getType() == COMPLEX) {
				loop = (int)((Complex)val).real;
			}
			if ("start".equals(key) && val.getType() == COMPLEX) {
				startatb = true;
				startat = ((Complex)val).real;
			}
			
		}
	}

	void startsequencer() {
		if ( midi.sequencer == null || !midi.sequencer.isOpen()) {
			midi.makenewsequencer();
			try {
				midi.sequencer.open();
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			midi.sequencer.setSequence(midi.sequence);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		midi.sequencer.setLoopCount(loop);
		midi.sequencer.setTempoInBPM( (long) (midi.speed * midi.resolution ));
		
		// Seeking and queuing the job happen only from idle, so a repeat call during playback only
		// updates the loop count and tempo.
		if ( !midi.sequencer.isRunning() ) {
			if ( startatb ) {
				midi.sequencer.setTickPosition((long)(startat*midi.resolution));
			}
			midi.sequencer.start();
			Job j = new Job() { 
				int i = 1;
				@Override
				public void execute() {
					if ( midi.sequencer.getTickPosition()<0)midi.sequencer.setTickPosition(0);
					// Tempo in BPM is speed times resolution, so a speed change made during
					// playback takes effect within one job cycle.
					midi.sequencer.setTempoInBPM( (long) (midi.speed * midi.resolution ));
				}
				@Override
				public void returnToCache() {}
				@Override
				public long repeatInMillis() {
					// Polls every 10 ms while running; once playback has stopped, it restores the
					// instruments and returns -1 instead of an interval.
					if ( midi.sequencer.isRunning() ) {
						return 10;
					} else {
						midi.restoreInstruments();
						return -1;
					}
				}
			};
			getScriptCompiler().getDispatcher().jobs.addJob(j);
		}

	}
	
}
