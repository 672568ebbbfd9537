/*
 * Produces a tone one sample at a time at 44100 Hz, either a sine or a weighted sum of harmonics.
 * The sample is scaled by amplitude and by an envelope that is multiplied by decay after each
 * sample, while currentPitch glides toward targetPitch. start resets state for a new note.
 * nextSample sets active false once sampleCount reaches durationSamples, and the mixer then drops
 * the oscillator.
 */
package de.telnetec.geometry.formula;

public class Oscillator {

    double targetPitch=440;
    double durationSamples=1;
    private double damping=0;
    double decay=1;
    double amplitude=1;
	double envelope = 1;
	double[] harmonics = null;
	String key = "";
	int sampleCount=0;

	private double currentPitch;
	private double phaseStep;

	public final void setDamping(double value) {
		damping=value;
		// decay is 0.5^(value/44100), so the envelope halves every 44100/value samples; a value of
		// 2 halves it every half second.
		decay=Math.pow(0.5, 1/44100.0);
		decay = Math.pow(decay,value);
		System.err.println("SET DAMP");
		envelope=1;
	}

	public final void setDuration(double value) {
		// Converts seconds to samples; 0.5 s gives 22050.
		durationSamples=44100*value;
	}

	private double phase=0;

	boolean active=false;
	
	private double maxFrequency = 8000; 
	/**
	 * Silences any partial at 8000 Hz or above; with harmonics at 3000 Hz, the third partial at
	 * 9000 Hz is muted.
	 */
	private double cutoffGain(double f) {
		if (f<maxFrequency)
			return 1;
		return 0;
	}

	public void start() {
		currentPitch=targetPitch;
		
		System.err.println(">>>>>>>>>>INIT");
		envelope = 1;
		sampleCount=0;
		phase=0;
		active=true;
    }

	public final void reset() {
		sampleCount=0;
		// Without damping, reset keeps the phase and pitch, so the tone carries on smoothly.
		if (damping!=0) {
			phase=0;
			currentPitch=targetPitch;
		}
	}

	public double nextSample() {
		active = sampleCount<durationSamples;
		double v = 0;
		if (active) {
			sampleCount++;
			// During the last 300 samples the envelope falls by 0.95 per sample, to about 2e-7
			// before the end; decay itself is kept for the next note.
			double fade=decay;
			if (sampleCount>durationSamples-300)
				fade=0.95;

			if (targetPitch!=currentPitch) {
				if (targetPitch<currentPitch)
					currentPitch = Math.max(currentPitch*0.999-0.2, targetPitch);
				else
					currentPitch = Math.min(currentPitch/0.999+0.2, targetPitch);
			}

			double ph = phase;			

			if (harmonics==null)
				v=Math.sin(ph)*cutoffGain(currentPitch);
			else {
				v = 0;
				for (int hi=0; hi<harmonics.length; hi++) {
					double h = harmonics[hi];
					v+=h*
						Math.sin(ph*(hi+1))*cutoffGain(currentPitch*(hi+1));
				}
			}
			v*=amplitude;
			v*=envelope;

			// At 440 Hz this step is about 0.063 radians per sample.
			phaseStep = currentPitch*2*Math.PI/44100;
			envelope*=fade;
			
			if (sampleCount>durationSamples)
				v = 0;

			phase+=phaseStep;
			// keep the phase in a small range
			if (phase > 3)
				phase-=2*Math.PI;
		}
		return v;
	}
}
