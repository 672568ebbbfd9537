/*
 * Turns a script call into a MIDI control change. evaluate() checks both arguments, resets the
 * channel fields and reads the "channel" modifiers through readChannelParams(). It then derives
 * and clamps the controller number and value and hands them to controlChange(), which sends them
 * to synth.channels. channelIndex and allChannels are shared by these steps, so
 * readChannelParams() must run before controlChange().
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Sends one MIDI control change, the controller number and a value, to one channel or to all
 * channels. It always returns blank.
 */
public class MidiControllerFormula extends CompoundFormula {
    protected MidiPlayer synth;
    /**
     * Index into synth.channels, which readChannelParams() keeps within the array bounds.
     */
    protected int channelIndex = 0;
    protected boolean allChannels = false;

    public MidiControllerFormula(CindyScriptCompiler compiler) {
        super(compiler);
        synth = MidiPlayer.getInstance(compiler);
    }

    @Override
    public Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        if (args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }

        // Resetting before each read stops a "channel" modifier from an earlier call from carrying
        // over.
        channelIndex = 0;
        allChannels = false;
        readChannelParams();

        Expression param = evaluateArg(args[0]);
        Expression value = evaluateArg(args[1]);
        // 2: complex number
        if (value.count() != 2) {
            return BlankFormula.INSTANCE;
        }

        // 13: string
        if (param.count() != 2 && 
            param.count() != 13) {
            return BlankFormula.INSTANCE;
        }

        // The int cast truncates toward zero, so a value of 64.9 sends 64 and -0.5 sends 0.
        int op = (int) ((Complex) value).real;
        // default : master volume
        int type = 7;
        if (param.count() != 13) {
            type = (int) ((Complex) param).real;
        } else {
            StringValue pv = (StringValue) param;
            String ps = pv.value.toLowerCase();
            if (ps.equals("vol")) {
                type = 7;
            }
            if (ps.equals("bal")) {
                type = 10;
            }
            if (ps.equals("pan")) {
                type = 10;
            }
        }
        
        // clamp to the 7-bit MIDI range
        if (op < 0) {
            op = 0;
        }
        if (op > 127) {
            op = 127;
        }
        if (type < 0) {
            type = 0;
        }
        if (type > 127) {
            type = 127;
        }

        controlChange(type, op);
        
        return BlankFormula.INSTANCE;
    }

    /**
     * Sends the control change to the channel at channelIndex, or to all channels if allChannels
     * is set.
     */
    protected final void controlChange(int type, int op) {
        // allChannels is checked first, so "all" wins over a numeric channel given in the same
        // call.
        if (!allChannels) {                            
            MidiChannelState state = synth.channels[channelIndex];
            state.channel.controlChange(type, op);
        } else {
            for (int i = 0; i < synth.channels.length; i++) {
                MidiChannelState state = synth.channels[i];
                state.channel.controlChange(type, op);
            }
        }
    }
    
    protected final void readChannelParams() {
        // overwrite defaults with the given modifiers
        for (int i = 0; i < getArgList().size(); i++) {
            ArgumentFormula arg = (ArgumentFormula) getArgList().get(i);
            String key = arg.key;
            Expression value = arg.args[0].evaluate();
            // A numeric channel is truncated and clamped to [0, length - 1]: with eight channels,
            // 12 becomes 7 and -3 becomes 0.
            if ("channel".equals(key) && (value.count() == 2)) {
                channelIndex = Math.max(0, Math.min((int) (((Complex) value).real), synth.channels.length - 1));
            }
            // Any string sets allChannels to whether it equals "all", ignoring case, so a later
            // string modifier can clear it again.
            if ("channel".equals(key) && (value.count() == 13)) {
                StringValue sv = (StringValue) value;
                allChannels = sv.value.toLowerCase().equals("all");
            }
        }
    }
}
