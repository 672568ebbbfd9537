/*
 * Plays a note given as a number or a note name, with optional key/value modifiers. evaluate
 * resets the per-call fields, reads the modifiers into MIDI ranges and calls playNote with the
 * evaluated first argument. playNote merges each field with the channel's stored MidiChannelState
 * values, sends them to the channel and starts the note through MidiPlayer.noteOn. MidiMonoNoteOn
 * overrides playNote and reads the package-private fields directly.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class MidiNoteOn extends FormulaOperator {

    private MidiPlayer synth;
    /**
     * Package-private so MidiMonoNoteOn can read them; -1, or -2 for duration, means not given,
     * and evaluate overwrites the 1000 default before playNote runs.
     */
    int duration = 1000;
    int velocity = -1;
    int pressure = -1;
    int bend = -1;
    int reverb = -1;
    private int panorama = -1;
    int channel = 0;
    /**
     * mono is not reset by evaluate, so a value from an earlier call stays until a later call sets
     * it; poly is reset to true each call.
     */
    private boolean mono = false;
    private boolean poly = true;

    public MidiNoteOn(CindyScriptCompiler inatancecontext) {
        super(inatancecontext);
        this.synth = MidiPlayer.getInstance(inatancecontext);
    }

    /**
     * Stripped out to be overridden by MidiMonoNoteOn
     */
    protected void playNote(Expression val) {
        // Numbers (type 2) and strings (type 13) are played; any other value does nothing.
        if (val.getType() == 2 || val.getType() == 13) {
            MidiChannelState channelstate = synth.channels[channel];
            channelstate.noteVelocity = velocity >= 0 ? velocity : channelstate.velocity;
            // A duration of -1 or more is used as given; -2 takes the channel's stored duration.
            channelstate.noteDuration = duration >= -1 ? duration : channelstate.duration;
            channelstate.midiChannel.setChannelPressure(pressure >= 0 ? pressure : channelstate.pressure);
            channelstate.midiChannel.setPitchBend(bend >= 0 ? bend : channelstate.bend);
            channelstate.midiChannel.controlChange(0x5b, reverb >= 0 ? reverb : channelstate.reverb);
            channelstate.midiChannel.controlChange(0x0a, panorama >= 0 ? panorama : channelstate.panorama);
            channelstate.midiChannel.setMono(mono);

            // note number from a numeric argument; anything else stays -1
            int noteNumber = -1;
            if (val.getType() == 2) {
                noteNumber = (int) ((Complex) val).re;
            }

            // note number from a note name
            if (val.getType() == 13) {
                String noteName = ((StringValue) val).value;
                if (MidiPlayer.noteNumbers.containsKey(noteName)) {
                    // An unknown name leaves noteNumber at -1 for the call below.
                    noteNumber = (Integer) MidiPlayer.noteNumbers.get(noteName);
                }
            }

            final int finalNote = noteNumber;

            MidiPlayer player = synth;
            // The third argument is the inverse of poly: true only when the call set poly to
            // false.
            player.noteOn(finalNote, channel, poly ? false : true);
        }
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        } else if (synth != null) {
            MidiNoteOn m = this;

            m.duration = -2;
            m.pressure = -1;
            m.velocity = -1;
            m.bend = -1;
            m.reverb = -1;
            m.panorama = -1;
            // Starts from the channel last chosen by MidiGlobalSettings; the channel key can
            // replace it.
            m.channel = synth.activeNotes;
            m.poly = true;
            for (int i = 0; i < m.getArgList().size(); i++) {
                FormulaElement element = (FormulaElement) m.getArgList().get(i);
                String key = element.getKey();
                Expression val = element.evaluateValue();

                if ("duration".equals(key) && val.getType() == 2) {
                    // Seconds to milliseconds: 0.5 gives 500.
                    m.duration = (int) (((Complex) val).re * 1000);
                }
                if ("bend".equals(key) && val.getType() == 2) {
                    // 0 maps to the centre 8192 and 1 to 4096 + 8192 = 12288; results are clamped
                    // to the 14-bit range 0..16383.
                    m.bend = (int) (((Complex) val).re * 4096) + 8192;
                    if (m.bend < 0) {
                        m.bend = 0;
                    }
                    if (m.bend > 16383) {
                        m.bend = 16383;
                    }
                }
                if ("reverb".equals(key) && val.getType() == 2) {
                    // 0..1 maps to 0..127 by truncation, so 0.5 gives 63; pressure and velocity
                    // use the same scaling.
                    m.reverb = (int) (((Complex) val).re * 127);
                    if (m.reverb < 0) {
                        m.reverb = 0;
                    }
                    if (m.reverb > 127) {
                        m.reverb = 127;
                    }
                }
                if ("pressure".equals(key) && val.getType() == 2) {
                    m.pressure = (int) (((Complex) val).re * 127);
                    if (m.pressure < 0) {
                        m.pressure = 0;
                    }
                    if (m.pressure > 127) {
                        m.pressure = 127;
                    }
                }

                // amp is a second name for velocity.
                if ("velocity".equals(key) || "amp".equals(key)) {
                    if (val.getType() == 2) {
                        m.velocity = (int) (((Complex) val).re * 127);
                        if (m.velocity < 0) {
                            m.velocity = 0;
                        }
                        if (m.velocity > 127) {
                            m.velocity = 127;
                        }
                    }
                }

                if ("channel".equals(key)) {
                    if (val.getType() == 2) {
                        // Clamped to 0..15 because it indexes synth.channels in playNote.
                        m.channel = (int) (((Complex) val).re);
                        if (m.channel < 0) {
                            m.channel = 0;
                        }
                        if (m.channel > 15) {
                            m.channel = 15;
                        }
                    }
                }

                if ("mono".equals(key)) {
                    // Only a boolean (type 1) changes mono or poly.
                    if (val.getType() == 1) {
                        m.mono = ((BoolValue) val).value;
                    }
                }

                if ("poly".equals(key)) {
                    if (val.getType() == 1) {
                        m.poly = ((BoolValue) val).value;
                    }
                }

                if ("panorama".equals(key) || "balance".equals(key)) {
                    if (val.getType() == 2) {
                        double v = ((Complex) val).re;
                        if (-1 <= v && v <= 1) {
                            // -1..1 maps to 0..127: -1 gives 0, 0 gives 63, 1 gives 127; values
                            // outside the range are ignored.
                            m.panorama = (int) (127 * ((v + 1) / 2));
                        }
                    }
                }
            }

            Expression mc;
            // The note argument is evaluated after the modifiers.
            mc = evaluateArg(args[0]);

            // Subclasses replace playNote, so all key parsing above is shared. Without channels
            // nothing is played.
            if (synth.channels != null) {
                playNote(mc);
            }
        }
        return BlankFormula.INSTANCE;
    }
}
