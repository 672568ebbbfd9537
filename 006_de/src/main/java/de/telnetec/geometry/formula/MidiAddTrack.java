/*
 * Implements midiaddtrack(notes). readOptions resets tempo and mode and reads the track and mode
 * modifiers. handleValue applies channel sound settings, writes the note list into that track of
 * the shared sequence and hands the sequence to the sequencer. Mode replace recreates the track,
 * append continues the existing one, and add writes from tick 0 into the kept track.
 */
package de.telnetec.geometry.formula;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiUnavailableException;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "midiaddtrack", arity = 1)
public class MidiAddTrack extends MidiSequenceFunction implements MetaEventListener {
    public MidiAddTrack(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private String mode = "replace";

    @Override
    protected final void handleValue(MathValue value) {
        if (value.getType() != 14) {
            return;
        }
        SynthChannel channel;
        (channel = synth.channels[channelIndex]).velocity = (velocityOption >= 0 ? velocityOption : channel.defaultVelocity);
        channel.duration = (durationOption >= -1 ? durationOption : channel.defaultDuration);
        channel.midiChannel.setChannelPressure(pressureOption >= 0 ? pressureOption : channel.defaultPressure);
        channel.midiChannel.setPitchBend(pitchBendOption >= 0 ? pitchBendOption : channel.defaultPitchBend);
        // controller 91 is the reverb depth
        channel.midiChannel.controlChange(91, reverbOption >= 0 ? reverbOption : channel.defaultReverb);
        velocity = channel.velocity;
        // A program outside 1..127 is replaced by the channel's current program, e.g. 0 or 200
        // both take it.
        if ((program <= 0) || (program > 127)) {
            program = channel.midiChannel.getProgram();
        }
        int i = trackIndex;
        track = tracks[i];
        tick = 0L;
        if (mode.equals("append")) {
            tick = track.ticks();
        } else if (mode.equals("replace")) {
            sequence.deleteTrack(track);
            track = sequence.createTrack();
            tracks[i] = track;
        } else if (!mode.equals("add")) {
            // Clearing mode makes the check below skip writing and sequencer setup.
            mode = "";
        }
        if (!mode.isEmpty()) {
            if (!((CindyList) value).isEmpty()) {
                // append starts after the last tick of the track
                offset = ((double) tick / synth.resolution + offset);
                // Each repetition restarts tick at 0 before appendNotes. offset then moves forward
                // by the ticks written, divided by the resolution and scaled by timeScale, so the
                // repeats follow one another.
                for (int j = 0; j < repeatCount; j++) {
                    tick = 0L;
                    appendNotes((CindyList) value, channelIndex);
                    offset = (tick / synth.resolution * timeScale + offset);
                }
            }
            if (!synth.sequencer.isRunning()) {
                synth.initSequencer();
                try {
                    synth.sequencer.open();
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                }
            }
            try {
                synth.sequencer.setSequence(sequence);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void readOptions() {
        // Defaults are reset before the modifiers are read, so options from one call do not carry
        // into the next.
        synth.tempo = 60.0D;
        mode = "replace";
        super.readOptions();
        for (int i = 0; i < getModifiers().size(); i++) {
            FormulaSymbol fs = (FormulaSymbol) getModifiers().get(i);
            ScriptValue exp = fs.args[0];
            String name = fs.name;
            MathValue at = exp.getResult();
            if (("track".equals(name)) && (at.getType() == 2)) {
                trackIndex = ((int) ((Complex) at).real);
                // The track slot is clamped to 0..10, so 12 becomes 10 and -3 becomes 0.
                if (trackIndex < 0) {
                    trackIndex = 0;
                }
                if (trackIndex > 10) {
                    trackIndex = 10;
                }
            }
            if (("mode".equals(name)) && (at.getType() == 13)) {
                mode = ((StringValue) at).getValue();
            }
        }
    }
}
