/*
 * Sends a string to a Mathematica kernel over J/Link and returns the kernel's result in InputForm
 * as a script string.
 */
package de.telnetec.geometry.formula;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkFactory;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMathematica extends Term {

  /** Returns the result of evaluating the argument in Mathematica as a string in InputForm.
      Launches a local Mathematica kernel via J/Link.
  */

      String argv[]={"-linkmode", "launch", "-linkname",
          "\"/Applications/Mathematica.app/Contents/MacOS/MathKernel\" -mathlink"};

      /**
       * The link is static, so every instance shares it; the first call creates it and later calls
       * reconnect.
       */
      static KernelLink ml=null;

      String openMath(String in) {
	  String res="";
	  try {
	      if (ml==null) {
		  ml = MathLinkFactory.createKernelLink(argv);
		  // Discards the first packet the newly launched kernel sends, before any real evaluation.
		  ml.discardAnswer();
	      } else 
		  ml.connect();

	      // Page width 0 asks for output without line breaks.
	      res=ml.evaluateToInputForm(in,0);
	      
	  } catch (Exception e) {
	      // Errors are printed, and res keeps its initial value.
	      System.err.println(e);
	  }
	  return res;
      }
      

    public OpMathematica(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        FormulaValue value = argus[0].evaluate();
        // type 13: string
        if (value.getType() == STRING) {
            String input = ((FormulaString) value).string;
	    String result = openMath(input);
            FormulaString cVal = createStringVal();
            cVal.string = result;
            return cVal;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
