/*
 * Formats a number as text with a chosen count of at most 15 fraction digits, picking the pattern
 * from a table indexed by that count, and always uses '.' as the decimal point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

import java.text.DecimalFormat;

public class NumberFormatFormula
    extends OperatorBase {

  public static final DecimalFormat defaultFormat = new DecimalFormat("##0.##########");

  /**
   * Entry n allows n optional fraction digits; because # digits drop trailing zeros, 2.5 with
   * three digits prints as "2.5".
   */
  public static final DecimalFormat[] formats = {
      new DecimalFormat("##0."),
      new DecimalFormat("##0.#"),
      new DecimalFormat("##0.##"),
      new DecimalFormat("##0.###"),
      new DecimalFormat("##0.####"),
      new DecimalFormat("##0.#####"),
      new DecimalFormat("##0.######"),
      new DecimalFormat("##0.#######"),
      new DecimalFormat("##0.########"),
      new DecimalFormat("##0.#########"),
      new DecimalFormat("##0.##########"),
      new DecimalFormat("##0.###########"),
      new DecimalFormat("##0.############"),
      new DecimalFormat("##0.#############"),
      new DecimalFormat("##0.##############"),
      new DecimalFormat("##0.###############"),
      new DecimalFormat("##0.################")

  };

  public NumberFormatFormula(CindyScriptCompiler c) {
    super(c);
  }

  public de.telnetec.math.Value execute() {

    if (args[0].isEmpty() || args[1].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }

    de.telnetec.math.ElementVector value = evaluate(args[0]);
    de.telnetec.math.ElementVector decimals =
        evaluate(args[1]);

    if (value.typeCode() == 2 && decimals.typeCode() == 2) {

      StringValue result = newString();
      // The digit count is the truncated real part clamped to 0..15, so 2.9 becomes 2 and -1
      // becomes 0.
      int dec = (int) ((Complex) decimals).real;
      if (dec < 0) {
        dec = 0;
      }
      if (dec > 15) {
        dec = 15;
      }
      result.setText(formatNumber(
                                 (Complex) value, dec));

      return result;

    }
    return de.telnetec.math.EmptyNode.INSTANCE;
  }

  private String formatNumber(Complex z, int decimals) {
    StringBuffer sb = new StringBuffer(40);
    de.telnetec.geometry.Attribute.formatComplex(sb, z, formats[decimals]);
    // DecimalFormat uses the default locale's separator, so a comma from a locale such as German
    // is turned back into a point.
    return sb.toString().replace(',','.');
  }
}
