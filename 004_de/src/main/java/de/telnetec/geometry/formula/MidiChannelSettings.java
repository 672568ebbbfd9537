/*
 * Sets up one MIDI channel from a script call: the first argument picks an instrument and
 * key/value modifiers adjust how that channel plays. evaluate resets its per-call fields, reads
 * the modifiers into MIDI ranges, loads and selects the instrument, and hands the values to
 * storeAndSend, which merges them into the shared MidiChannelState and sends them. The channel
 * starts as synth.activeNotes, which MidiGlobalSettings sets. The static storeAndSend is shared
 * with MidiGlobalSettings.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class MidiChannelSettings extends FormulaOperator {

    private MidiPlayer synth;
    private int channel = 0;
    /**
     * The -1 values, and -2 for duration, mean the key was not given, so storeAndSend keeps the
     * channel's stored value.
     */
    private int duration = -2;
    private int velocity = -1;
    private int pressure = -1;
    private int bend = -1;
    private int reverb = -1;
    private int panorama = -1;

    public MidiChannelSettings(CindyScriptCompiler inatancecontext) {
        super(inatancecontext);
        synth = MidiPlayer.getInstance(inatancecontext);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        MidiChannelSettings m = this;

        // The operator instance is reused across calls, so every field is reset first; otherwise a
        // key from an earlier call would still apply.
        m.channel = synth.activeNotes;
        m.duration = -2;
        m.velocity = -1;
        m.pressure = -1;
        m.bend = -1;
        m.reverb = -1;
        m.panorama = -1;
        for (int i = 0; i < m.getArgList().size(); i++) {
            // Each entry of the argument list is read as a key/value FormulaElement; a key whose
            // value is not a number (type 2) is ignored and its field keeps its sentinel.
            FormulaElement element = (FormulaElement) m.getArgList().get(i);
            String key = element.getKey();
            Expression val = element.evaluateValue();

            if ("channel".equals(key) && val.getType() == 2) {
                // The channel is taken as given, without clamping, so it must be a valid index
                // into synth.channels.
                m.channel = (int) ((Complex) val).re;
            }

            if ("duration".equals(key) && val.getType() == 2) {
                // Seconds become milliseconds: 0.25 gives 250.
                m.duration = (int) (((Complex) val).re * 1000);
            }
            if ("bend".equals(key) && val.getType() == 2) {
                // Maps the value around the 14-bit centre 8192: 0.5 gives 2048 + 8192 = 10240,
                // while 3 gives 20480 and is clamped to 16383.
                m.bend = (int) (((Complex) val).re * 4096) + 8192;
                if (m.bend < 0) {
                    m.bend = 0;
                }
                if (m.bend > 16383) {
                    m.bend = 16383;
                }
            }
            if ("reverb".equals(key) && val.getType() == 2) {
                // Scales 0..1 to the 7-bit range by truncation: 0.5 gives 63; anything outside
                // clamps to 0 or 127. Pressure and velocity below use the same scaling.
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
            if ("velocity".equals(key) && val.getType() == 2) {
                m.velocity = (int) (((Complex) val).re * 127);
                if (m.velocity < 0) {
                    m.velocity = 0;
                }
                if (m.velocity > 127) {
                    m.velocity = 127;
                }
            }
            if ("panorama".equals(key) || "balance".equals(key)) {
                if (val.getType() == 2) {
                    double v = ((Complex) val).re;
                    if (-1 <= v && v <= 1) {
                        // Maps -1..1 to 0..127: -1 gives 0, 0 gives 63, 1 gives 127; a value
                        // outside -1..1 is ignored, leaving -1 so the stored panorama is kept.
                        m.panorama = (int) (127 * ((v + 1) / 2));
                    }
                }
            }
        }

        Expression mc;
        // The instrument argument is evaluated after the modifiers; if it is not a number nothing
        // is sent and the call returns blank.
        mc = evaluateArg(args[0]);

        if (mc.getType() == 2) {
            int instrument = (int) ((Complex) mc).re;

            if (synth.instruments != null) {
                // Instrument numbers are 1-based: they are clamped to 1..instruments.length and
                // index instruments[instrument - 1], so 0 becomes 1 and loads instruments[0].
                if (instrument <= 0) {
                    instrument = 1;
                }
                if (instrument > synth.instruments.length) {
                    instrument = synth.instruments.length;
                }

                synth.synthesizer.loadInstrument(synth.instruments[instrument - 1]);
            }

            MidiChannelState channelstate = synth.channels[channel];
            // The settings are stored and sent before the program change.
            storeAndSend(channelstate, velocity, duration, pressure, bend, reverb, panorama);

            // The program number and the stored instrument are 0-based, one less than the script's
            // number.
            synth.channels[channel].midiChannel.programChange(instrument - 1);
            synth.channels[channel].instrument = instrument - 1;
        }
        return BlankFormula.INSTANCE;
    }

    /**
     * Stores the given velocity and duration without sending them (a velocity below 0 or a
     * duration below -1 keeps the stored one). Stores the given pressure, bend, reverb and
     * panorama as the channel's values (a negative value keeps the stored one) and sends all four
     * to the channel. Controller 0x5b is effects depth (reverb) and 0x0a is pan. Also used by
     * MidiGlobalSettings.
     */
    static void storeAndSend(MidiChannelState channelstate, int newVelocity, int newDuration,
            int newPressure, int newBend, int newReverb, int newPanorama) {
        channelstate.velocity = newVelocity >= 0 ? newVelocity : channelstate.velocity;
        channelstate.duration = newDuration >= -1 ? newDuration : channelstate.duration;

        channelstate.pressure = newPressure >= 0 ? newPressure : channelstate.pressure;
        channelstate.bend = newBend >= 0 ? newBend : channelstate.bend;
        channelstate.reverb = newReverb >= 0 ? newReverb : channelstate.reverb;
        channelstate.panorama = newPanorama >= 0 ? newPanorama : channelstate.panorama;

        // Sends the merged stored values rather than the arguments, so a value left out re-sends
        // the channel's previous setting; velocity and duration are only stored for later notes.
        channelstate.midiChannel.setChannelPressure(channelstate.pressure);
        channelstate.midiChannel.setPitchBend(channelstate.bend);
        channelstate.midiChannel.controlChange(0x5b, channelstate.reverb);
        channelstate.midiChannel.controlChange(0x0a, channelstate.panorama);
    }
}
