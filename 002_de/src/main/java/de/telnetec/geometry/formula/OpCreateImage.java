/*
 * Creates a blank transparent ARGB image and registers it as media under the given name, replacing
 * any earlier media with that name. Width and height are the real parts of the second and third
 * arguments, truncated to int. The call always returns Nada, and wrong argument types leave the
 * media untouched.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.ImageData;

import java.awt.image.BufferedImage;

/**
 * This class implements the
 * createimage(filename,width,height)
 */

public class OpCreateImage extends Term {
  public OpCreateImage(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull() )
      return Nada.INSTANCE;
    if (argus[1].isNull() )
      return Nada.INSTANCE;
    if (argus[2].isNull() )
      return Nada.INSTANCE;
    FormulaValue wa = evaluateAndVal(argus[1]);
    FormulaValue ha = evaluateAndVal(argus[2]);
    FormulaValue name = argus[0].evaluate();
    if (wa.getType() == COMPLEX &&
        ha.getType() == COMPLEX &&
	name.getType() == STRING) {
      double wi = ((Complex)wa).real;
      double hi = ((Complex)ha).real;
      String namei = ((FormulaString)name).string;
      // The casts truncate, so 200.7 becomes 200. BufferedImage throws for a size below 1, which
      // happens for any value under 1, such as 0.9.
      BufferedImage pic = new BufferedImage((int)wi, (int)hi, 
					    BufferedImage.TYPE_INT_ARGB);
      ImageData ida = new ImageData(pic, namei);
      ImageData old = (ImageData)csc.getDispatcher().getMediaForName(namei);
      // The old entry is removed before the new one is added, so each name refers to a single
      // media item.
      if (old != null) {
	csc.getDispatcher().removeMedia(old);
      }
      csc.getDispatcher().addMedia(ida);
    }
    return Nada.INSTANCE;
  }
}
