package de.telnetec.geometry.formula;

/**
 * A Sampletone plays a single pcm sound sample (a double array filled
 * with values between -1...1) with given duration and amplitude. 
 */
public class SampleTone extends SingleTone{

	
	double sample[] = new double[100];
	
	double scheduledSample[] = new double[100];
	boolean schedule = false;
	double scheduleamp = 1.0;
	double scheduledamp = 1.0;
	
	double f(int timetick){
		int i = timetick % sample.length;
		return sample[i];
	}

	public void init() {
		dampfact = 1.0;
		count = 0;
		running = true;
	}
	
	
	/**
	 * schedules amplitude, damping and the waveform to be played
	 */
	public void restartTone(double sam[], double a,double da){
		scheduleAmp(a);
		scheduleDamp(da);
		scheduleSample(sam);
	}
	
	/**
	 * if tone is not running, set sound to it,
	 * otherwise schedule the sound for next run
	 */
	public void scheduleSample(double sam[]){
		if(!running){
			setAmp(this.scheduleamp);
			setDamp(this.scheduledamp);
			setSample(sam);
			schedule = false;
		}else{
			this.scheduledSample = sam;
			schedule = true;
		}
	}
	
	public void scheduleAmp(double amp){
		this.scheduleamp = amp;
	}
	public void scheduleDamp(double damp){
		this.scheduledamp = damp;
	}	
	public double getNextValue(){
		running = count <stopt;
		double w = 0;
		
		if(running){
			count++;
			if(count>stopt-300){
				dampt = 0.95;
			}
			if(schedule && count%sample.length==0){ // if schedule==true, switch sample now
				setAmp(this.scheduleamp);
				setDamp(this.scheduledamp);
				setSample(this.scheduledSample);
				count = 0;				 
				schedule = false;
			}
			w = f(count)*amp*dampfact;
			dampfact *= dampt;
		}
		return w;
	}

	public double[] getSample() {
		return sample;
	}

	public void setSample(double[] sample) {
		this.sample = sample;
	}
}
