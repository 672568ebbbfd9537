/*
 * Starts the MIDI sequence held by MidiPlayer, with optional speed, loop and start keys. evaluate
 * reads the keys, reopens the sequencer if it is missing or closed, and installs the sequence,
 * loop count and tempo. If the sequencer is not already running, it also positions it, starts it
 * and schedules a MidiPlaybackTask that follows the playback.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;
import runtime.AnimationTask;

import javax.sound.midi.MidiUnavailableException;

public class MidiSequencePlayer extends FormulaOperator {

    MidiPlayer synth;
    private int loopCount = 0;
    private double startTick = 0;
    private boolean hasStart = false;

    public MidiSequencePlayer(CindyScriptCompiler atancecontext) {
        super(atancecontext);
        synth = MidiPlayer.getInstance(atancecontext);
    }

    @Override
    public final Expression evaluate() {
        MidiSequencePlayer m = this;
        m.loopCount = 0;
        m.hasStart = false;
        // Units are resolution ticks; this default is read only when hasStart is set, which
        // replaces it, so without a start key the position is left where it is.
        m.startTick = (int) (m.synth.sequencer.getTickPosition() / m.synth.resolution);
        for (int i = 0; i < m.getArgList().size(); i++) {
            FormulaElement element = (FormulaElement) m.getArgList().get(i);
            String key = element.getKey();
            Expression val = element.evaluateValue();

            if ("speed".equals(key)) {
                if (val.getType() == 2) {
                    m.synth.tempo = (int) ((Complex) val).re;
                    // A negative speed becomes 1; the tempo lives on the shared MidiPlayer, so a
                    // running MidiPlaybackTask picks it up.
                    if (m.synth.tempo < 0) {
                        m.synth.tempo = 1;
                    }
                }
            }

            if ("loop".equals(key)) {
                if (val.getType() == 2) {
                    m.loopCount = (int) ((Complex) val).re;
                }
            }

            if ("start".equals(key)) {
                if (val.getType() == 2) {
                    m.hasStart = true;
                    // Given in resolution units: with resolution 480, 2.5 becomes tick 1200 below.
                    m.startTick = ((Complex) val).re;
                }
            }
        }

        MidiSequencePlayer m2 = this;

        if (m2.synth.sequencer == null || !m2.synth.sequencer.isOpen()) {
            // If opening fails, the exception is printed and the call ends without playing.
            m2.synth.reopenSequencer();
            try {
                m2.synth.sequencer.open();
            } catch (MidiUnavailableException ex) {
                ex.printStackTrace();
                return BlankFormula.INSTANCE;
            }
        }

        try {
            // A failure here is printed, and the following steps still run.
            m2.synth.sequencer.setSequence(m2.synth.sequence);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        m2.synth.sequencer.setLoopCount(loopCount);
        m2.synth.sequencer.setTempoInBPM((long) (synth.tempo * synth.resolution));

        // A call while playing only updates loop count and tempo; no second task is scheduled.
        if (!m2.synth.sequencer.isRunning()) {
            if (m2.hasStart) {
                m2.synth.sequencer.setTickPosition((long) (startTick * synth.resolution));
            }
            m2.synth.sequencer.start();
            AnimationTask listener = new MidiPlaybackTask(m2);
            m2.getContext().getController();
            CindyController.animator.schedule(listener);
        }

        return BlankFormula.INSTANCE;
    }
}
