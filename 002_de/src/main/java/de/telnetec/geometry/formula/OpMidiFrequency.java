package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import javax.sound.midi.MidiChannel;

public class OpMidiFrequency extends OpMidiTone {

	MidiHelper midi;

	public OpMidiFrequency(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}
	
	// logarithms of 440 Hz (note 57) and 220 Hz (note 45), one octave apart;
	// a frequency maps to note (log(f) - a0) / (a1 - a0) * 12 + 57
	
	double a1 = Math.log(440);
	double a0 = Math.log(220);
	
	@Override
	protected void playIt(FormulaValue val) {
		if (val.getType() == COMPLEX) {
			MidiHelper.ChannelData cc = midi.channels[channel];
			// Duration -1 is kept as given; only values below -1 fall back to the stored duration.
			cc.duration = myDuration >= -1 ? myDuration : cc.storeduration;
			cc.velocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
			cc.channel.setChannelPressure(myPressure >= 0 ? myPressure
					: cc.pressure);
			MidiChannel midiChannel = cc.channel;
			// controller 91: reverb
			midiChannel.controlChange(91, myReverb >= 0 ? myReverb
							: cc.reverb);
			int note = (int)((Complex)val).real;
			
			double freq = ((Complex)val).real;
			double lfreq = Math.log(freq);
			
			// For example 880 Hz gives a log ratio of 2, so tone = 2 * 12 + 57 = 81.
			double tone =  (lfreq - a0) / (a1-a0) * 12 + 57.0; 
			
		
			int ptone = (int)Math.floor(tone);
			// btone lies in 0..1, so the bend runs from centre 8192 up to just under 12288.
			double btone = tone - ptone;
			
			// the fractional part of the note is played via pitch bend
			midi.channels[channel].channel.setPitchBend((int)(8192 + 4096*btone));
			
			// myDuration is passed directly, not the resolved cc.duration.
			midi.on(ptone, myDuration, channel, true);
		}
	}
}
