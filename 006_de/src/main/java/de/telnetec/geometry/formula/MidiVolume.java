/*
 * Implements midivolume(level) by scaling a number to a MIDI channel-volume message (controller 7)
 * on the selected channel, or on slots 0 through 14.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "midivolume", arity = 1)
public class MidiVolume extends MidiControl {
    public MidiVolume(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue getResult() {
        if (args[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }
        channel = 0;
        allChannels = false;

        readChannelOptions();
        MathValue val;
        // A non-numeric level sends nothing and still yields undefined.
        if ((val = evaluate(args[0])).getType() == 2) {
            // The value is truncated after scaling, so 0.5 gives 63 and 1.2 gives 152, which the
            // clamp lowers to 127; levels below 0 become 0.
            int value = (int) (((Complex) val).real * 127.0D);
            if (value < 0) {
                value = 0;
            }
            if (value > 127) {
                value = 127;
            }
            if (!allChannels) {
                SynthChannel channel;
                (channel = synth.channels[this.channel]).midiChannel.controlChange(7, value);
            } else {
                SynthChannel channel;
                for (int j = 0; j < 15; j++) {
                    (channel = synth.channels[j]).midiChannel.controlChange(7, value);
                }
            }
        }

        return UndefinedValue.INSTANCE;
    }
}
