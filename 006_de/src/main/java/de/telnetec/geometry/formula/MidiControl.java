/*
 * Implements midicontrol(controller, value): it sends one MIDI control change to the selected
 * channel of the shared synth, or to channel slots 0 through 14 when the channel modifier is the
 * string all. The protected channel fields are reset and then filled by readChannelOptions on each
 * call, which MidiVolume reuses.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "midicontrol", arity = 2)
public class MidiControl extends OperatorFormula {
    protected MidiSynth synth;

    public MidiControl(CindyScriptCompiler compiler) {
        super(compiler);
        synth = MidiSynth.getInstance(compiler);
    }

    protected int channel = 0;
    protected boolean allChannels = false;

    protected final void readChannelOptions() {
        for (int i = 0; i < getModifiers().size(); i++) {
            FormulaSymbol fs = (FormulaSymbol) getModifiers().get(i);
            ScriptValue exp = fs.args[0];
            String name = fs.name;
            MathValue at = exp.getResult();
            // A numeric channel is truncated and clamped into the channel array; past the end it
            // becomes the last index.
            if (("channel".equals(name)) && (at.getType() == 2)) {
                channel = ((int) ((Complex) at).real);
                // The channel is clamped to the channel array, e.g. -1 becomes 0.
                if (channel < 0) {
                    channel = 0;
                }
                if (channel >= synth.channels.length) {
                    channel = synth.channels.length - 1;
                }
            }
            if (("channel".equals(name)) && (at.getType() == 13)) {
                // Matching is case-insensitive, so All and ALL also select the broadcast loop; any
                // other string turns the flag off.
                allChannels = ((StringValue) at).getValue().toLowerCase().equals("all");
            }
        }
    }

    @Override
    public MathValue getResult() {
        if (args[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }
        if (args[1].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }
        channel = 0;
        allChannels = false;

        readChannelOptions();
        MathValue argument = evaluate(args[0]);
        MathValue second = evaluate(args[1]);

        // The value must be a number and the controller a number or a name; anything else yields
        // undefined without a type error.
        if ((second.getType() != 2) || ((argument.getType() != 2) && (argument.getType() != 13)))
            return UndefinedValue.INSTANCE;
        int value = (int) ((Complex) second).real;

        // Names follow the standard MIDI controller numbers: vol maps to 7 (channel volume), and
        // bal and pan both map to 10 (pan); an unknown name keeps 7.
        int control = 7;
        if (argument.getType() == 13) {
            String strCtrl = ((StringValue) argument).getValue().toLowerCase();
            if (strCtrl.equals("vol")) {
                control = 7;
            }
            if (strCtrl.equals("bal")) {
                control = 10;
            }
            if (strCtrl.equals("pan")) {
                control = 10;
            }
        } else {
            control = (int) ((Complex) argument).real;
        }

        // Both value and controller are clamped to the 7-bit range 0..127, e.g. value 200 sends
        // 127 and controller -5 sends 0.
        if (value < 0) {
            value = 0;
        }
        if (value > 127) {
            value = 127;
        }
        if (control < 0) {
            control = 0;
        }
        if (control > 127) {
            control = 127;
        }
        if (!allChannels) {
            SynthChannel channel;
            (channel = synth.channels[this.channel]).midiChannel.controlChange(control, value);
        } else {
            SynthChannel channel;
            for (int j = 0; j < 15; j++) {
                (channel = synth.channels[j]).midiChannel.controlChange(control, value);
            }
        }

        return UndefinedValue.INSTANCE;
    }
}
