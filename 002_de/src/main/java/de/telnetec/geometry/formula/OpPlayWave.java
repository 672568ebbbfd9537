/*
 * Plays a list of numbers as a sample tone through SoundPlayThread and returns Nada. playFunktion
 * converts the list to doubles and applies modifiers. It then takes a tone shared under a line
 * name in SoundPlayThread.lines, or a fresh one, and sets its stop time, amplitude and damping.
 * Finally it initialises the tone and starts the thread, or restarts the tone if it is already
 * running.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPlayWave extends Term {

	public OpPlayWave(CindyScriptCompiler dispatcher) {
		super(dispatcher);

	}

	double  right = 0;
	boolean loop = false;
	boolean silent = false;
	String line = "";
	int rep = 1;
	private double stop;
	private boolean startb;
	private boolean stopb;
	private CEnum harmonics;
	private double damp = 0;
	private double amp = 1;
	private String waveform = "";
	private boolean saved;
	double freq=0;
	CEnum data;
	SoundPlayThread playThread;
	SingleTone tone;
	
	
	public FormulaValue evaluate() {

		
		FormulaValue value = evaluateAndVal(argus[0]);
		if (value.getType() == ENUM) {
		data = (CEnum) value;
		playFunktion();
		}
		return Nada.INSTANCE;
		
	}

	private byte[] playFunktion() {

		// Only real parts are used and non-complex entries become 0; for example, [0.5, "a", 1+2i]
		// becomes [0.5, 0, 1]. An empty list skips everything.
		double[] dd = new double[data.size()];
		if (data.size() > 0) {
			for (int j = 0; j < data.size(); j++) {
				FormulaValue h = data.get(j);
				if (h.getType() == COMPLEX)
					dd[j] =  ((Complex) h).real;
				else dd[j]=0;
			}
			preHandleModifiers();

			if (!line.equals("")) {

				// A named line reuses its tone across calls, so playing on the same line again
				// updates and restarts that tone instead of adding another.
				tone = SoundPlayThread.lines.get(line);
				if (tone==null){
					
					tone = SoundPlayThread.createWave();
					tone.setLinename(line);
					SoundPlayThread.lines.put(line, tone);
				}
				
			} else {
				tone = SoundPlayThread.createWave();
			}

			// Stop time defaults to 1, but once a stop modifier has been seen stopb stays set, so
			// that stop value applies to later calls too.
			right=1;
			((SampleTone)tone).setSample(dd);
			if(stopb) right = stop;
			tone.setStoptime(right);
			tone.setAmp(amp);
			tone.setDamp(damp);
			if (!tone.isRunning()) {
				tone.init();
				SoundPlayThread.startThread();

			}

			else {
				tone.restartTone();
			}
		}
		return null;

	}

	

	
	/**
	 * damp and amp are reset to 0 and 1 on each call, while loop, silent, line and stop keep
	 * earlier values when no modifier gives them. line accepts any value type through nicePrint.
	 */
	private void preHandleModifiers() {
		saved = false;

		damp=0;
		amp=1;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();

			FormulaValue val = mod.argus[0].evaluate();
			if ("damp".equals(key) && val.getType() == COMPLEX) {
				damp = ((Complex) val).real;
			}
			if ("amp".equals(key) && val.getType() == COMPLEX) {
				amp = ((Complex) val).real;

			}
			if ("stop".equals(key) && val.getType() == COMPLEX) {
				stop = ((Complex) val).real;
				stopb = true;
			}

			if ("loop".equals(key) && val.getType() == BOOL) {
				loop = ((Bool) val).b;
			}
			if ("silent".equals(key) && val.getType() == BOOL) {
				silent = ((Bool) val).b;
			}

			if ("wave".equals(key) && val.getType() == STRING) {
				waveform = ((FormulaString) val).getString();
			}
			if ("line".equals(key)) {
				line = val.nicePrint();
			}

		}

	}

}
