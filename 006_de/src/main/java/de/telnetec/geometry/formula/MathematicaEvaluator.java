/*
 * Implements mathematica(text): a string argument is sent for evaluation over a J/Link kernel link
 * and the answer comes back as a new string. Other arguments raise a type error and yield
 * undefined.
 */
package de.telnetec.geometry.formula;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkFactory;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

/**
 * This class implements the Mathematica function that sends commands to Mathematica and
 * gets its result back
 */
@CindyScriptFunction(name = "mathematica", arity = 1)
public class MathematicaEvaluator extends OperatorFormula {
    private String[] linkArgs = { "-linkmode", "launch", "-linkname",
            "\"/Applications/Mathematica.app/Contents/MacOS/MathKernel\" -mathlink" };

    /**
     * The field is static, so one link is shared by every instance and created only on first use.
     */
    private static KernelLink link  = null;

    private String evaluate(String input) {

        String result = "";

        try {
            if(link == null) {
                link = MathLinkFactory.createKernelLink( linkArgs );
                // The first answer waiting on a freshly launched link is discarded before any
                // input is sent; later calls call connect on the existing link instead.
                link.discardAnswer();
            } else {
                link.connect();
            }

            result = link.evaluateToInputForm(input,0);

        } catch ( Exception e ) {
            System.err.println(e);
        }

        return result;
    }

    public MathematicaEvaluator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue getResult() {
      MathValue val;
      if( (val = args[0].getResult()).getType() == 13 )
      {
         String input = ((StringValue)val).getValue();
         String result = evaluate(input);

         StringValue resval = newString();
         resval.setValue( result );
         return resval;
      } else {
         reportTypeError();
         return UndefinedValue.INSTANCE;
      }
    }
}
