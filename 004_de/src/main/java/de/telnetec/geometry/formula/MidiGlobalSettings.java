/*
 * Applies MIDI settings to a channel chosen by the first argument and makes that channel the
 * default for later calls by storing it in synth.activeNotes, which MidiChannelSettings and
 * MidiNoteOn read as their starting channel. The keys work as in MidiChannelSettings, but the
 * instrument comes from an instrument key instead of the first argument, and merging and sending
 * go through MidiChannelSettings.storeAndSend.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class MidiGlobalSettings extends FormulaOperator {

    private MidiPlayer synth;
    private int duration = -2;
    private int velocity = -1;
    private int pressure = -1;
    private int bend = -1;
    private int reverb = -1;
    /**
     * -1 means no instrument key was given; then no instrument is loaded and no program change is
     * sent.
     */
    private int instrument = -1;
    private int panorama = -1;

    public MidiGlobalSettings(CindyScriptCompiler inatancecontext) {
        super(inatancecontext);
        synth = MidiPlayer.getInstance(inatancecontext);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        MidiGlobalSettings m = this;

        // Reset on each call because the operator instance is reused; a key left out must fall
        // back to the channel's stored value, not to the previous call's.
        m.duration = -2;
        m.velocity = -1;
        m.pressure = -1;
        m.bend = -1;
        m.reverb = -1;
        m.instrument = -1;
        m.panorama = -1;

        for (int i = 0; i < m.getArgList().size(); i++) {
            FormulaElement element = (FormulaElement) m.getArgList().get(i);
            String key = element.getKey();
            Expression val = element.evaluateValue();
            if ("duration".equals(key) && val.getType() == 2) {
                m.duration = (int) (((Complex) val).re * 1000);
            }
            if ("bend".equals(key) && val.getType() == 2) {
                m.bend = (int) (((Complex) val).re * 4096) + 8192;
                if (m.bend < 0) {
                    m.bend = 0;
                }
                if (m.bend > 16383) {
                    m.bend = 16383;
                }
            }
            if ("reverb".equals(key) && val.getType() == 2) {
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

            if ("instrument".equals(key) && val.getType() == 2) {
                m.instrument = (int) (((Complex) val).re);
                // Clamped first to 1..128, then below to the number of loaded instruments: 200
                // becomes 128 and 0 becomes 1.
                if (m.instrument <= 0) {
                    m.instrument = 1;
                }
                if (m.instrument > 128) {
                    m.instrument = 128;
                }
            }

            if ("panorama".equals(key) || "balance".equals(key)) {
                if (val.getType() == 2) {
                    double v = ((Complex) val).re;
                    if (-1 <= v && v <= 1) {
                        m.panorama = (int) (127 * ((v + 1) / 2));
                    }
                }
            }

        }

        Expression mc;
        mc = evaluateArg(args[0]);

        if (mc.getType() == 2) {
            // The channel is clamped to 0..15 before it indexes synth.channels: 20 becomes 15, -3
            // becomes 0.
            int channel = (int) ((Complex) mc).re;
            if (channel < 0) {
                channel = 0;
            }
            if (channel > 15) {
                channel = 15;
            }
            // Stored before anything is sent, so the selection holds even when no other key was
            // given.
            m.synth.activeNotes = channel;

            // Loading needs both an instrument key and a loaded instrument list; with instruments
            // null the key still leads to the program change below.
            if (instrument > 0 && synth.instruments != null) {
                if (instrument <= 0) {
                    instrument = 1;
                }
                if (instrument > synth.instruments.length) {
                    instrument = synth.instruments.length;
                }

                synth.synthesizer.loadInstrument(synth.instruments[instrument - 1]);
            }

            MidiChannelState channelstate = synth.channels[channel];
            // The -1/-2 sentinels pass through unchanged, so each key left out keeps the channel's
            // stored value.
            MidiChannelSettings.storeAndSend(channelstate, velocity, duration, pressure, bend, reverb,
                    panorama);

            if (instrument > 0) {
                // Script numbers are 1-based, the program number and stored instrument 0-based: 5
                // sends program 4.
                synth.channels[channel].midiChannel.programChange(instrument - 1);
                synth.channels[channel].instrument = instrument - 1;
            }

        }
        return BlankFormula.INSTANCE;
    }
}
