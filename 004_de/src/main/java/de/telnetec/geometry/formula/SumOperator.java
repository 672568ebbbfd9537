/*
 * Adds two evaluated operands: complex numbers sum into the Complex from asComplex, two lists
 * combine through LongVec.addElementwise, and if either side is of type 13 both are turned to text
 * and joined. With no first operand it acts as unary plus.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SumOperator extends CompoundFormula {

    public SumOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        // A null second operand ends evaluation before the first is looked at.
        if(args[1].isNull()) {
            return BlankFormula.INSTANCE;

        } else if(args[0].isNull()) {
            // handle unary +
            Expression b;
            if((b = evaluateArg(args[1])).type() == 2) {
                Complex complex = asComplex();
                complex.copyFrom((Complex) b);
                return complex;
            } else if(b.type() == 14) {
                LongVec longVec = (LongVec) b.copy();
                longVec.multiplyBy(Complex.ONE);
                return longVec;
            } else {
                storeResult();
                return BlankFormula.INSTANCE;
            }
        } else {
            Expression a;
            Expression b;

            a = evaluateArg(args[0]);
            b = evaluateArg(args[1]);


            if(a.type() == 13 || b.type() == 13) {
                StringValue stringValue = asNamed();
                // A null operand appears as ___ in the joined text, so text a plus a null value
                // gives a___.
                String a1 = !a.isNull()? a.toText() : "___";
                String b1 = !b.isNull()? b.toText() : "___";
                stringValue.text = a1 + b1;
                return stringValue;

            } else if(a.type() == 2 && b.type() == 2) {
                Complex complex = asComplex();
                complex.setSum((Complex) a, (Complex) b);
                return complex;
            } else if(a.type() == 14 && b.type() == 14) {
                LongVec addSubMul = LongVec.addElementwise((LongVec) a, (LongVec) b);
                return addSubMul;
            } else {
                // Mixed pairs, such as a complex number plus a list, fall through here.
                storeResult();
                return BlankFormula.INSTANCE;
            }
        }
    }

}
