/*
 * Wraps a Java string as both a formula node and a math value of type 13, so string literals
 * evaluate to themselves and other functions test for type 13 before casting. Its formatting, text
 * and string views all return the raw value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.math.MathValue;

public class StringValue extends OperatorFormula implements MathValue {

    String value = "";

    public StringValue(CindyScriptCompiler compiler, String s) {
        super(compiler);
        value = s;
    }

    public StringValue(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String format(GeometryContext gc) {
        return value;
    }

    @Override
    public final int getType() {
        return 13;
    }

    @Override
    public final boolean isNumeric() {
        return false;
    }

    @Override
    public final boolean isGeometric() {
        return false;
    }

    @Override
    public final boolean isLessThan(MathValue mv) {
        // Non-string arguments give false; strings compare lexicographically by UTF-16 code units.
        if( mv.getType() == 13 )
        {
           String s = ((StringValue)mv).getValue();
           if( value.compareTo( s ) < 0 )
           {
              return true;
           } else  return false;
        }
        return false;
    }

    @Override
    public final String stringValue() {
        return value;
    }


    @Override
    public final MathValue copy() {
      // Returns the same instance, so setValue on a copy also changes the original.
      return this;
    }

    @Override
    public final String toText() {
       return value;
    }

    @Override
    public final MathValue normalize() {
       return this;
    }

    @Override
    public final MathValue getResult() {
       return this;
    }

    @Override
    public final String toScriptString() {
        return "\"" + value + "\"";
    }

    public final MathValue concat2( StringValue sval) {
       // Builds a new value; neither operand is changed.
       return new StringValue( compiler, value.concat(sval.value) );
    }
}
