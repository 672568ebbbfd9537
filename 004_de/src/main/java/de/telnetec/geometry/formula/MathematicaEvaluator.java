/*
 * Sends a string argument to an external kernel through J/Link and returns the answer in input
 * form as a StringValue; non-string arguments store the result and return blank.
 */
package de.telnetec.geometry.formula;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkFactory;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class MathematicaEvaluator extends FormulaOperator {
    private String[] launchArgs = new String[] { "-linkmode", "launch",
            "-linkname",
            "\"/Applications/Mathematica.app/Contents/MacOS/MathKernel\" -mathlink" };

    /**
     * Shared by all instances. The first call creates the link from launchArgs and discards its
     * first answer; later calls reconnect the existing link.
     */
    private static KernelLink kernel = null;

    private String evaluateExpression(String expression) {
        String result = "";
        try {
            if (kernel == null) {
                kernel = MathLinkFactory.createKernelLink(launchArgs);
                kernel.discardAnswer();
            } else {
                kernel.connect();
            }

            result = kernel.evaluateToInputForm(expression, 0);
        } catch (Exception e) {
            System.err.println(e);
        }
        return result;
    }

    public MathematicaEvaluator(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        Expression arg = args[0].evaluate();
        if (arg.count() == 13) {
            String input = ((StringValue) arg).text;
            String text = this.evaluateExpression(input);
            // The returned StringValue comes from asNamed(), with its text replaced by the
            // kernel's answer.
            StringValue out = asNamed();
            out.text = text;
            return out;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }

}
