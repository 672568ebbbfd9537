/*
 * Turns numeric literal text into a real Complex once in parse, and execute hands back that same
 * stored object, so parse must run before execute, toString or signature.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class DecimalParseFormula
    extends OperatorBase {

  Complex result;
  char decimalSeparator = '.';

  public DecimalParseFormula(CindyScriptCompiler c) {
    super(c);
  }

  public void parse(String value) {

    result = newComplex();

    // The text is split at the first '.' and each side is read as a long; a side that Long cannot
    // read makes its constructor throw NumberFormatException.
    int position = value.indexOf(decimalSeparator);
    if (position != -1) {

      String beforeSeparator = value.substring(0, position);
      String afterSeparator = value.substring(position + 1);

      Long part1;
      if (beforeSeparator.length() > 0) {
        part1 = new Long(beforeSeparator);
      } else {
        part1 = new Long(0);
      }

      Long part2;
      if (afterSeparator.length() > 0) {
        part2 = new Long(afterSeparator);
      } else {
        part2 = new Long(0);
      }

      double pre_double = part1.longValue();
      // Dividing by ten to the power of the fraction's character count keeps leading zeros:
      // "12.05" gives 12 + 5/100 = 12.05, and ".5" gives 0 + 0.5.
      double post_double = (double) part2.longValue() /
          Math.pow(10, (double) afterSeparator.length());

      result.real = pre_double + post_double;
      result.imag = 0;

    } else {
      // no decimal separator: integer value
      Long part1 = new Long(value);

      double pre_double = part1.longValue();
      result.real = pre_double;
      result.imag = 0;
    }


  }


  public de.telnetec.math.Value execute() {

    return result;
  }


  public String toString() {
    return result.toString();
  }

  public String simpleClassName() {
    return toString();
  }

  public String signature() {
    return result.emptyText();
  }

}
