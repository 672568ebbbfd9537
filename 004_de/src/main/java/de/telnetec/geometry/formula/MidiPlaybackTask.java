/*
 * Polls a running MIDI sequence: while the sequencer runs, update keeps the tick position
 * non-negative and re-applies the tempo, so later changes to synth.tempo take effect. Once it
 * stops, instruments are reset and -1 is returned.
 */
package de.telnetec.geometry.formula;

import runtime.AnimationTask;

/**
 * Used by {@link MidiSequencePlayer} for MIDI playback.
 */
final class MidiPlaybackTask extends AnimationTask {

    private MidiSequencePlayer owner;

    MidiPlaybackTask(MidiSequencePlayer r) {
        owner = r;
    }

    @Override
    public final void update() {
        if (owner.synth.sequencer.getTickPosition() < 0) {
            owner.synth.sequencer.setTickPosition(0);
        }
        owner.synth.sequencer.setTempoInBPM((long) (owner.synth.tempo * owner.synth.resolution));
    }

    @Override
    public final void finish() {
    }

    @Override
    public final long nextDelay() {
        if (owner.synth.sequencer.isRunning()) {
            return 10L;
        } else {
            owner.synth.resetInstruments();
            return -1L;
        }
    }
}
