/*
 * Plays a note at any frequency by choosing the nearest lower equal-tempered MIDI note and bending
 * the channel's pitch by the remaining fraction of a semitone. Before that, it applies the
 * channel's duration, velocity, pressure and reverb, where a negative setting means the channel
 * default. Only numeric values are played.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class PitchBendFormula extends MidiNoteOn {

	private MidiPlayer player;

	/**
	 * The two logs are one octave apart, so dividing by their difference turns a log-frequency
	 * into octaves above 220 Hz.
	 */
	private double logHigh = Math.log(440.0);

	private double logLow = Math.log(220.0);

	public PitchBendFormula(CindyScriptCompiler cindyscriptcompiler) {
		super(cindyscriptcompiler);

		player = MidiPlayer.getInstance(cindyscriptcompiler);
	}

	@Override
	protected final void playNote(Expression value) {
		if (value.count() == 2) {
			int i;
			MidiChannelState state;
			(state = player.channels[super.channel]).duration = duration >= -1 ? duration
					: state.defaultDuration;
			state.velocity = velocity >= 0 ? velocity : state.defaultVelocity;
			state.channel
					.setChannelPressure(pressure >= 0 ? pressure
							: state.defaultPressure);
			// controller 91 is the reverb depth
			(state.channel).controlChange(91,
					reverb >= 0 ? reverb : state.defaultReverb);
			double frequency = ((Complex) value).value;

			// note 57 sounds at 220 Hz, twelve semitones per octave;
			// the fractional part goes into the pitch bend
			i = (int) Math.floor((Math.log(frequency) - logLow)
					/ (logHigh - logLow) * 12 + 57);

			// For example, 440 Hz gives note 69 and bend 8192, the centre. 330 Hz gives 64.02, so
			// it plays note 64 with a bend of 8192 plus 0.02 times 4096, which is 8272.
			player.channels[channel].channel
					.setPitchBend((int) (8192 + ((Math.log(frequency) - logLow)
							/ (logHigh - logLow) * 12 + 57 - i) * 4096));
			player.noteOn(i, channel, true);			
		}
	}
}
