package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

/**
 * loop repeat 
 *
 *
 */
public class OpRepeat extends Term {
	public OpRepeat(CindyScriptCompiler csc) {
		super(csc);
	}
	private Complex c = new Complex();

	private double start,stop,step,n;
	private boolean startb,stopb,stepb;
	protected Formula lauf;
	protected FormulaValue number;
	protected Formula prog;

	/**
	 * Runs the body n times with the control variable at start, start+step, ...; returns the last
	 * body result, or Nada if the body never runs.
	 */
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}

		// Setze die Kontrollvariablen
		setControllingVariables();

		//initialisierung der routine

		start= 1 ;
		
		
		if(consistencyTest()){
	//Set up the defaults
			step=1;
			// Defaults are start 1 and step 1, so a count of 3 gives 1, 2, 3; stop is kept one
			// step past the last value.
			stop=((Complex)number).real+1;
			n = ((Complex)number).real;
		
			startb=false; stopb=false; stepb=false; //falls diese irgendwann wahr werden, dann finden modifikationen satt



		//Basierend auf den modifikatoren die defaults einsetzten.
		handleModifiers();
		
		
	// create local control variable for loop

			((Variable) lauf).createLocalVar();

			FormulaValue result = Nada.INSTANCE;

			// Only when all three modifiers are set and step points toward stop is n recomputed,
			// e.g. start 0, stop 10, step 2: stop becomes 12, n = 6, values 0 to 10.
			if ((start <= stop && step > 0) || (start >= stop && step < 0)) {

				if(startb & stopb & stepb){				
					n=(Math.floor((stop-start)/step));

				}
			}
			// A fractional count runs up to its ceiling, e.g. 2.5 gives three passes.
			for (int i = 0; i < n; i++) {
				if (testForInterruptAndShowMessage())
					break;
				// The same Complex instance is passed on every pass.
				c.assign(i*step + start, 0);

				((Variable) lauf).setValue(c);
				result = prog.evaluate();
			}
			((Variable) lauf).removeLocalVar();
			return result;
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}

	/**
	 * Tests that the count is a number and the loop variable is a variable.
	 * @return boolean
	 */
	boolean consistencyTest() {
		return (number.getType() == COMPLEX && lauf.getType() == VARIABLE);
	}

	/**
	 * Sets up parts of the loop.
	 * In the OpRepeat class th iteration variable is internally created!
	 */
	void setControllingVariables() {
		number = argus[0].evaluate(); 

		prog = argus[1];
		lauf = csc.getDispatcher().namespace.runVar;


	}

	public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
		super.freeVars(vars, visited);
		// The built-in run variable is bound by the loop, so it is not free.
		vars.remove(csc.getDispatcher().namespace.runVar);
		return vars;
	}

	private void handleModifiers() {
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();

			if ("start".equals(key)) {

				if (val.getType() == COMPLEX) {

					start = ((Complex)val).real;
					startb=true;
				}
			}

			if ("step".equals(key)) {
				
				if (val.getType() == COMPLEX) {
					step = ((Complex)val).real;
					stepb=true;

				}
			}
			if("stop".equals(key)){
 
				if(val.getType()==COMPLEX){
					stop  = ((Complex)val).real;	
					stopb = true;
				}
			}
		}
		// With count n: start 5 alone gives 5 to 5+n-1; start 0 and stop 1 with n 5 give step
		// 0.25; stop 10 alone with n 3 gives 8, 9, 10.
		if(startb & !stopb & !stepb){//only start is defined
			
			stop=step*n+start;
			
		}
		if(!startb & stopb & !stepb){//only stop is defined

			start=-step*(n-1)+stop;
			stop=stop+step;//step is 1 by default
		}
		if(!startb & !stopb & stepb){//only step is defined
		
			stop=step*n+start;
		}
		if(startb & stopb & !stepb){//start and stop are defined
			
			if(n!=1) step=(stop-start)/(n-1);
			stop=stop+step;
		}
		if(startb & !stopb & stepb){//start and step are defined
			
			stop=step*n+start;
		}
		if(!startb & stopb & stepb){//stop and step are defined
			 
			start=-step*(n-1)+stop;
			stop=stop+step;
		}
		if(startb & stopb & stepb){//all three are defined
			 
			stop=stop+step;
		}
		
	}
}
