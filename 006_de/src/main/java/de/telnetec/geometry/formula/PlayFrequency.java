/*
 * Implements playfrequency(hz): it applies the channel's sound settings, converts the frequency to
 * the nearest lower MIDI note plus a pitch bend for the remainder, and plays that note on the
 * shared synth.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "playfrequency", arity = 1)
public class PlayFrequency extends MidiNoteFunction {
    private MidiSynth synth;

    public PlayFrequency(CindyScriptCompiler compiler) {
        super(compiler);
        synth = MidiSynth.getInstance(compiler);
    }

    private double logHigh = Math.log(440.0D);
    private double logLow = Math.log(220.0D);

    @Override
    protected final void handleValue(MathValue value) {
        if (value.getType() != 2) {
            return;
        }
        SynthChannel channel;
        (channel = synth.channels[channelIndex]).duration = (durationOption >= -1 ? durationOption : channel.defaultDuration);
        channel.velocity = (velocityOption >= 0 ? velocityOption : channel.defaultVelocity);
        channel.midiChannel.setChannelPressure(pressureOption >= 0 ? pressureOption : channel.defaultPressure);
        channel.midiChannel.controlChange(91, reverbOption >= 0 ? reverbOption : channel.defaultReverb);

        // 57 is the MIDI note of 220 Hz; the fractional part of the note becomes a pitch bend
        double freq = ((Complex) value).real;
        double l = Math.log(freq);
        // l is the number of octaves above 220 Hz, so step counts 12 semitones per octave above
        // note 57; 440 Hz gives step 69 with no bend.
        l = (l - logLow) / (logHigh - logLow);
        double step = l * 12.0D;
        step += 57.0D;
        int k = (int) Math.floor(step);
        double r = step - k;
        // The bend adds 4096 per semitone above the centre 8192, so a step of 57.5 gives note 57
        // and bend 10240.
        int bend = (int) (8192.0D + r * 4096.0D);
        synth.channels[channelIndex].midiChannel.setPitchBend(bend);

        synth.playNote(k, channelIndex, true);
    }
}
