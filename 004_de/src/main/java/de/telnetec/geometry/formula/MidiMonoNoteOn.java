/*
 * Reuses MidiNoteOn's key parsing and replaces only playNote: for a numeric argument it sends the
 * requested pressure, bend and reverb, or the channel's stored ones, sets the note velocity, then
 * passes the note number to synth.noteOff on the chosen channel. Note names, duration and panorama
 * are not used here.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class MidiMonoNoteOn extends MidiNoteOn {

    private MidiPlayer synth;

    public MidiMonoNoteOn(CindyScriptCompiler inatancecontext) {
        super(inatancecontext);
        this.synth = MidiPlayer.getInstance(inatancecontext);
    }

    @Override
    protected final void playNote(Expression val) {
        if (val.getType() == 2) {
            MidiChannelState channelstate = synth.channels[channel];
            channelstate.noteVelocity = velocity >= 0 ? velocity : channelstate.velocity;
            channelstate.midiChannel.setChannelPressure(pressure >= 0 ? pressure : channelstate.pressure);
            channelstate.midiChannel.setPitchBend(bend >= 0 ? bend : channelstate.bend);
            channelstate.midiChannel.controlChange(0x5b, reverb >= 0 ? reverb : channelstate.reverb);
            int noteNumber = (int) ((Complex) val).re;
            synth.noteOff(noteNumber, channel);
        }
    }
}
