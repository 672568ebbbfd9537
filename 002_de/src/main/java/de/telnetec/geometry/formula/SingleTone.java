/*
 * Generates one tone a sample at a time at 44100 samples per second, as a sine or as a weighted
 * sum of harmonics, with exponential damping, a stop time counted in samples and a glide of the
 * playing frequency toward the target. Setters fill the configuration, init resets the shared
 * counters, and each getNextValue call advances count, the phase t and the damping factor
 * together.
 */
package de.telnetec.geometry.formula;

public class SingleTone {
	
	boolean changed;
	/**
	 * call this method, if you changed this tone
	 */
	public void soundChanged(){
		changed = true;
	}
	final int rate = 44100;

	double freq = 440.0;
	double stoptime = 1;
	double stopt = 1;
	double damp = 0.0;
	double dampt = 1.0;
	double amp = 1.0;
	double dampfact = 1.0;
	double starttime = 0.0;
	double harms[] = null;
	String linename = "";
	public void setLinename(String s){
		linename = s;
	}
	public double getAmp() {
		return amp;
	}
	public void setAmp(double a) {
		this.amp = a;
	}
	public double getDamp() {
		return damp;
	}
	public void setDamp(double damp) {
		this.damp = damp;
		// dampt is 0.5^(damp/rate), so after one second of samples the factor is 0.5^damp: damp 1
		// halves the tone each second, damp 2 quarters it; dampfact restarts at 1.
		dampt = Math.pow(0.5,1.0/rate);		
		dampt = Math.pow(dampt,damp);
		System.err.println("SET DAMP");
		dampfact = 1.0;
	}
	public double getStoptime() {
		return stoptime;
	}
	public void setStoptime(double stoptime) {
		this.stoptime = stoptime;
		// stopt counts samples, e.g. 0.5 s gives 22050.
		this.stopt = stoptime*rate;
	}
	public double getFreq() {
		return freq;
	}
	public void setFreq(double f) {
		this.freq = f;;
	}
	public double[] getHarms() {
		return harms;
	}
	public void setHarms(double[] harms) {
		this.harms = harms;
	}
	int count = 0;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	double t = 0.0;
	boolean running = false;
	public boolean isRunning(){
		return running;
	}

	double realfreq;
	double inc;
	
	double dmin = 8000;
	double dmax = 8000;
	
	/**
	 * Returns 0 for frequencies at or above dmin (8000), muting such partials.
	 */
	double dmp(double fr){
		if(fr<dmin){
			return 1;	
		}
		return 0;
	}

	/**
	 * With harms set, the sum is harms[i]·sin((i+1)t), each partial muted by its own frequency: at
	 * realfreq 3000 the third partial (9000) drops out.
	 */
	double f(double t){
		if(harms==null){
			return Math.sin(t)*dmp(realfreq);			
		}
		double w = 0;
		for (int i = 0; i < harms.length; i++) {
			double harm = harms[i];		
			w+=Math.sin(t*(i+1))*harm*dmp(realfreq*(i+1));
		}
		return w;
	}

	public void init(){
		realfreq = freq;
		System.err.println(">>>>>>>>>>INIT");
		dampfact = 1.0;
		count = 0;
		t= 0;
		running = true;	
	}
	
	/**
	 * Phase and glide restart only for damped tones; an undamped tone keeps its waveform running.
	 */
	public void restartTone(){
		count = 0;
		if(damp!=0){
			t= 0;				
			realfreq = freq;
		}
	}
	public double getNextValue(){
		running = count < stopt;
		double w = 0;
		if(running){
			count++;
			// During the last 300 samples each sample multiplies the level by 0.95, fading out
			// quickly.
			if(count>stopt-300){
				dampt = 0.95;
			}
			// Each sample moves realfreq about 0.1% plus 0.2 Hz toward freq, clamped so it never
			// passes the target.
			if(freq!=realfreq){
				if(freq<realfreq){
					realfreq = Math.max(realfreq * 0.999 -0.2,freq);	
				}else{
					realfreq = Math.min(realfreq / 0.999 + 0.2,freq);
				}
			}
			w = f(t)*amp*dampfact;
			// Phase step is 4π·realfreq/rate and is applied after w, so a new frequency is heard
			// from the next sample.
			inc = 2.0 * realfreq * 2.0*Math.PI / rate;
			dampfact *= dampt; 
			if(count>stopt){
				w  = 0;
			}
			t += inc;
			// Wrapping by 2π keeps t small so sine stays precise over long tones.
			if(t > 3){
				t-=2.0*Math.PI;
			}
		}		
		return w;
	}

	


}
