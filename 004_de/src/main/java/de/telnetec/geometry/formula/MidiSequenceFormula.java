package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiUnavailableException;

/**
   class that sends midi notes bundled into a sequence
   to a synthesizer using the sequencer
*/
public class MidiSequenceFormula extends MidiPlayerFormula implements MetaEventListener {
    /**
       which mode of notes creation
       append -> append to tracks, track(n)
       replace -> clear and replace track before creating notes (default)
       add -> just add the notes into the track without clearing first
    */
    private String mode = "replace";
    
    /**
       create a MidiSequenceFormula
       @param compiler CindyScriptCompiler that uses this formula
    */
    public MidiSequenceFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
       play the notes, override super member
       @param notes TupleList of notes
    */
    @Override
    protected final void handleEvent(Expression notes) {
        // 14: list of notes
        if (notes.count() == 14) {
            // The channel state takes the per-call settings; a negative instrument, pressure,
            // pitch bend or reverb falls back to the value stored in the state.
            MidiChannelState state = synth.channels[channel];
            state.instrument = ((instrument >= 0) ? instrument : state.defaultInstrument);
            state.volume = ((volume >= 0) ? volume : state.defaultVolume);
            state.channel.setChannelPressure(pressure >= 0 ? pressure : state.pressure);
            state.channel.setPitchBend(pitchBend >= 0 ? pitchBend : state.pitchBend);
            // controller 91: reverb depth
            MidiChannel midiChannel = state.channel;
            // Controller 91 is sent on every call, so a reverb of -1 restores the channel's stored
            // reverb.
            midiChannel.controlChange(91, reverb >= 0 ? reverb :
                                        state.reverb);
            
            activeInstrument = state.instrument;
            // A program of 0 or anything above 127 is replaced by the channel's current program.
            if (program <= 0 || program > 127) {
                program = state.channel.getProgram();
            }
            int t = trackIndex;
            track = tracks[t];
            startTick = 0;
            if (mode.equals("append")) {
                startTick = track.ticks();
            } else if (mode.equals("replace")) {
                sequence.deleteTrack(track);
                track = sequence.createTrack();
                tracks[t] = track;
            } else if (mode.equals("add")) {
                // keep the existing notes of the track
            } else {
                // An unknown mode clears mode, so no notes are sent and the sequence is not set
                // until reset() restores "replace".
                mode = "";
            }
            
            if (!mode.equals("")) {
                TupleList tl = (TupleList) notes;
                if (tl.size() > 0) {
                    // append starts after the last tick of the track
                    time += (double) startTick / synth.resolution;
                    // Each repetition sends the whole note list again and advances time by the
                    // ticks it used, converted with the synth resolution and durationScale.
                    for (int rep = 0; rep < repeat; rep++) {
                        startTick = 0;
                        sendEvents(tl, channel);
                        time += (startTick / synth.resolution) * durationScale;
                    }
                }
                // A stopped sequencer is reopened first. An open failure is only printed, and
                // setSequence is still attempted.
                if (!synth.sequencer.isRunning()) {
                    synth.reopenSequencer();
                    try {
                        synth.sequencer.open();
                    } catch (MidiUnavailableException mue) {
                        mue.printStackTrace();
                    }
                }
                try {
                    synth.sequencer.setSequence(sequence);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
       reset formula to default
    */
    @Override
    protected final void reset() {
        // reset tempo to the default
        synth.tempo = 60;
        // mode goes back to "replace" before the modifiers are read, so a mode from an earlier
        // call never carries over.
        mode = "replace";
        super.reset();
        // overwrite defaults with the given modifiers
        for (int i = 0; i < getArgList().size(); i++) {
            ArgumentFormula arg = (ArgumentFormula) getArgList().get(i);
            String key = arg.key;
            Expression value = arg.args[0].evaluate();
            // 2: complex number
            if ("track".equals(key) && (value.count() == 2)) {
                // The track number is truncated and clamped to 0..10, for example 12.7 gives 10
                // and -3 gives 0.
                trackIndex = (int) (((Complex) value).real);
                if (trackIndex < 0) {
                    trackIndex = 0;
                }
                if (trackIndex > 10) {
                    trackIndex = 10;
                }
            }
                
            // 13: string
            if ("mode".equals(key) && (value.count() == 13)) {
                // The mode string is stored as given. Values other than append, replace and add
                // disable sending in handleEvent.
                mode = ((StringValue) value).value;
            }
        }
    }
}
