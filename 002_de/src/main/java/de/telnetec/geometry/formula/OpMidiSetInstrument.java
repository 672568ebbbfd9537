/*
 * Sets the MIDI program (instrument) of one channel from a script call, using the compiler's
 * shared MidiHelper. evaluate resets the channel to the default and reads the modifiers into the
 * my* fields. It then evaluates the program number and loads the matching soundbank instrument if
 * an instrument list exists. Next it stores velocity and duration defaults on the channel, sends
 * the other controller values through storeAndSend, and issues the program change. The my* fields
 * and channel stay on the term between calls, so each evaluation must reset them before the
 * modifiers are parsed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiSetInstrument extends Term {
	MidiHelper midi;

	public OpMidiSetInstrument(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		
		// The channel keeps the last call's value, so it goes back to the default before a channel
		// modifier can override it.
		channel = midi.defaultchannel;
		preHandleModifiers();
		FormulaValue val = evaluateAndVal(argus[0]);

		if (val.getType() == COMPLEX) {
			int program = (int)((Complex) val).real;
			if ( midi.instruments != null ) {
				// Program numbers are 1-based and are clamped to 1..instruments.length, so 0
				// becomes 1 and loads instruments[0]; the program change later sends program-1.
				if ( program < 1 ) program = 1;
				if ( program > midi.instruments.length ) program = midi.instruments.length;
				midi.synthesizer.loadInstrument( midi.instruments[ program - 1 ]  );
			} else if ( program < 1 ) {
				program = 1;
			}
    
			MidiHelper.ChannelData cc = midi.channels[channel];
			cc.storevelocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
			// -2 means no duration modifier was given; any value from -1 up replaces the stored
			// duration.
			cc.storeduration = myDuration >= -1 ? myDuration: cc.storeduration;
			cc.storeAndSend(myPressure, myBend, myReverb, myPan);
			midi.channels[channel].channel.programChange(program-1);
			midi.channels[channel].storeinstr = program-1;
		}
		return Nada.INSTANCE;
	}
	

    private int channel = 0;
	
    int myDuration = -2;
    int myVelocity = -1;
    int myPressure = -1;
    int myBend = -1;
    int myReverb = -1;
    int myPan = -1;
    
	protected void preHandleModifiers() {
		myDuration = -2;
		myVelocity = -1;
		myPressure = -1;
		myBend = -1;
		myReverb = -1;
		myPan = -1;
		for(int i=0;i<getModifiers().size();i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			
			if ("channel".equals(key) && val.getType()== COMPLEX) {
				channel = (int)((Complex)val).real;
				if ( channel < 0 ) channel = 0;
				if ( channel > midi.channels.length - 1 ) channel = midi.channels.length - 1;
			}

			if ("duration".equals(key) && val.getType() == COMPLEX) {
				myDuration = (int)( 1000.0 * ((Complex) val).real);
			}
			
			if ("bend".equals(key) && val.getType() == COMPLEX) {
				// Bend maps around the centre 8192 at 4096 per unit, so 1.0 gives 12288, and -2.5
				// gives -2048, which is clamped to 0.
				myBend =  (int)( ((Complex) val).real * 4096.0 ) + 8192;
				if ( myBend < 0 ) myBend = 0;
				if ( myBend > 16383 ) myBend = 16383;
			}
			if ("reverb".equals(key) && val.getType() == COMPLEX ) {
				myReverb = (int)( ((Complex) val).real * 127.0 );
				if ( myReverb < 0 ) myReverb = 0;
				if ( myReverb > 127) myReverb = 127;
			}
			if ("pressure".equals(key) && val.getType() == COMPLEX) {
				myPressure = (int)( ((Complex) val).real * 127.0 );
				if ( myPressure < 0 ) myPressure = 0;
				if ( myPressure > 127) myPressure = 127;
			}
			if ("velocity".equals(key) && val.getType() == COMPLEX) {
				myVelocity = (int)( ((Complex) val).real * 127.0 );
				if ( myVelocity < 0 ) myVelocity = 0;
				if ( myVelocity > 127) myVelocity = 127;
			}
			if (("panorama".equals(key) || "balance".equals(key)) && val.getType() == COMPLEX) {
				double p = ((Complex) val).real;
				// Values outside -1..1 leave myPan at -1; 0 gives 63 and 1 gives 127.
				if ( -1.0 <= p && p <= 1.0 )
					myPan = (int)( 127.0*(1.0 + p)/2.0 );
			}
		}
	}
	
}
