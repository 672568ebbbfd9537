/*
 * Timed task that keeps a started sequencer in the state the formula set up. Each step clamps a
 * negative tick position to 0 and reapplies tempo times resolution.
 */
package de.telnetec.geometry.formula;

import tasks.TimedTask;

final class PlaybackTask extends TimedTask {
	private MidiPlayerFormula formula;

	PlaybackTask(MidiPlayerFormula midiplayerformula) {
		super();

		formula = midiplayerformula;
	}

	@Override
	public final void step() {
		if (formula.player.sequencer.getTickPosition() < 0l)
			formula.player.sequencer.setTickPosition(0l);
		formula.player.sequencer
				.setTempoInBPM((long) ((double) formula.player.tempo * (double) formula.player.resolution));
	}

	@Override
	public final void finish() {
	}

	// polls every 100 ms while the sequencer runs, -1 ends the task
	@Override
	public final long nextDelay() {
		// Once the sequencer has stopped, the player's instruments are reset before the task ends.
		if (formula.player.sequencer.isRunning())
			return 100l;
		formula.player.resetInstruments();
		return -1l;
	}
}
