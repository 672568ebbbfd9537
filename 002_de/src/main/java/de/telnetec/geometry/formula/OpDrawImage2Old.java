/*
 * Draws a named image on the draw buffer, placed by two target points and two reference points
 * inside the image. evaluate reads the points and the name, lets preHandleModifiers fill the
 * reference fields, builds a matrix from the points, and passes it with the image to
 * drawImageMatrix. The fields width, height and refx1..refy2 are shared instance state.
 * preHandleModifiers must reset and fill them before r1 and r2 are built, and postHandleModifiers
 * calls restore() at the end.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageData;

import java.util.ArrayList;

public class OpDrawImage2Old extends Term {

  public OpDrawImage2Old(CindyScriptCompiler disp){
    super(disp);
  }

  Vec homog1 = new Vec(0, 0, 0);
  double alpha = 1;
  String name = "";

  /**
   * Every path returns Nada, since drawing is the only effect. A null in any of the three
   * arguments stops before anything is evaluated, and a point that is not a vector reports a type
   * mismatch.
   */
  public FormulaValue evaluate(){
    if(argus[0].isNull())
      return Nada.INSTANCE;
    if(argus[1].isNull())
      return Nada.INSTANCE;
    if(argus[2].isNull())
      return Nada.INSTANCE;

    FormulaValue val1 = evaluateAndVal(argus[0]);
    FormulaValue val2 = evaluateAndVal(argus[1]);
    FormulaValue nameVal = argus[2].evaluate();

    name = ((FormulaString) nameVal).string;

    if(val1.getType() == ENUM && ((CEnum) val1).isKindOfVec()
        && val2.getType() == ENUM && ((CEnum) val2).isKindOfVec()){

      Vec x2Vec = ((CEnum) val1).asVec3();
      Vec x3Vec = ((CEnum) val2).asVec3();

      homog1.assign(0, 0, 1);

      Mat basis = TransformationHelper.basis(x2Vec, x3Vec);

      basis.flipy();

      // now apply the modifiers
      preHandleModifiers();

      // The expression (1 - refy) * (-height / width) turns a y fraction measured from the top
      // into units of image width, as x already is. With height/width = 0.5, refy = 0 gives -0.5
      // and refy = 1 gives 0.
      Vec r1 = new Vec(refx1, (1 - refy1) * (-height / width), 1);
      Vec r2 = new Vec(refx2, (1 - refy2) * (-height / width), 1);
      Mat refMat = TransformationHelper.basis(r1, r2);
      refMat.flipy();
      refMat.adjoint(refMat);
      refMat.transpose();
      refMat.mul(basis);

      ImageData imageData = (ImageData) csc.getDispatcher().getMediaForName(
          name);
      basis.transpose();

      // When no image has that name nothing is drawn, but postHandleModifiers still runs.
      if(imageData != null){
        width = imageData.getWidth();
        height = imageData.getHeight();

        RMat trafo = new RMat(basis);
        // The y axis is stretched by height/width, e.g. 0.75 for a 400×300 image, matching the
        // width units used for the reference points.
        trafo.scale(1, height / width);

        csc.getDrawbuffer().drawImageMatrix(
            imageData.getBufferedImage(),
            trafo);
      }
      postHandleModifiers();

      return Nada.INSTANCE;
    }

    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }

  // ************************************************************************
  // Modifiers
  // ************************************************************************

  private double width;
  private double height;
  private double refx1, refy1;
  private double refx2, refy2;

  /**
   * Resets ref1 to (0, 1) and ref2 to (1, 1), then applies the modifiers in list order, so a later
   * modifier for the same point wins. Numbers are fractions and a two-vector sets both
   * coordinates. Strings go through anchor codes or convertStringToValue, and unhandled keys are
   * ignored.
   */
  protected void preHandleModifiers(){
    drawBufferSave = false;

    refx1 = 0;
    refy1 = 1;
    refx2 = 1;
    refy2 = 1;

    ArrayList<OpModifier> moduis = getModifiers();
    for(OpModifier mod : moduis){
      String key = mod.getKey();
      FormulaValue val = mod.getValue();

      // Only a numeric alpha calls save() before changing the buffer's alpha.
      if(val.getType() == COMPLEX){
        if("alpha".equals(key)){
          save();
          csc.getDrawbuffer().setAlpha(val.getAsDouble());
        }
        else if("refx1".equals(key)){
          refx1 = val.getAsDouble();
        }
        else if("refy1".equals(key)){
          refy1 = val.getAsDouble();
        }
        else if("ref1".equals(key)){
          refx1 = refy1 = val.getAsDouble();
        }
        else if("refx2".equals(key)){
          refx2 = val.getAsDouble();
        }
        else if("refy2".equals(key)){
          refy2 = val.getAsDouble();
        }
        else if("ref2".equals(key)){
          refx2 = refy2 = val.getAsDouble();
        }
      }

      if(val.getType() == ENUM && ((CEnum) val).isVec2()){
        if("ref1".equals(key)){
          refx1 = ((CEnum) val).asVec2().xr;
          refy1 = ((CEnum) val).asVec2().yr;
        }
        else if("ref2".equals(key)){
          refx2 = ((CEnum) val).asVec2().xr;
          refy2 = ((CEnum) val).asVec2().yr;
        }
      }

      if(val.getType() == STRING){
        if("refx1".equals(key)){
          // String values are scaled by the current width or height, so "50%" with width 200 gives
          // 100.
          refx1 = convertStringToValue(width, val.nicePrint());
          continue;
        }
        else if("refy1".equals(key)){
          refy1 = convertStringToValue(height, val.nicePrint());
          continue;
        }
        else if("ref1".equals(key)){
          String s = val.nicePrint();

          // In the anchor codes the first letter l, m/c or r gives x 0, 0.5 or 1, and the second
          // letter t, m/c or b gives y 0, 0.5 or 1, so y grows downward. For example, "rb" gives
          // (1, 1).
          if(s.equals("lt"))
            set1(0, 0);
          else if(s.equals("lm"))
            set1(0, 0.5);
          else if(s.equals("lc"))
            set1(0, 0.5);
          else if(s.equals("lb"))
            set1(0, 1);
          else if(s.equals("mt"))
            set1(0.5, 0);
          else if(s.equals("ct"))
            set1(0.5, 0);
          else if(s.equals("mm"))
            set1(0.5, 0.5);
          else if(s.equals("cc"))
            set1(0.5, 0.5);
          else if(s.equals("mb"))
            set1(0.5, 1);
          else if(s.equals("cb"))
            set1(0.5, 1);
          else if(s.equals("rt"))
            set1(1, 0);
          else if(s.equals("rm"))
            set1(1, 0.5);
          else if(s.equals("rc"))
            set1(1, 0.5);
          else if(s.equals("rb"))
            set1(1, 1);
          else{
            // Any other string sets both coordinates from the same text, e.g. "25%" on a 400×200
            // image gives (100, 50).
            refx1 = convertStringToValue(width, s);
            refy1 = convertStringToValue(height, s);
          }
          continue;
        }
        else if("refx2".equals(key)){
          refx2 = convertStringToValue(width, val.nicePrint());
          continue;
        }
        else if("refy2".equals(key)){
          refy2 = convertStringToValue(height, val.nicePrint());
          continue;
        }
        else if("ref2".equals(key)){
          String s = val.nicePrint();

          if(s.equals("lt"))
            set2(0, 0);
          else if(s.equals("lm"))
            set2(0, 0.5);
          else if(s.equals("lc"))
            set2(0, 0.5);
          else if(s.equals("lb"))
            set2(0, 1);
          else if(s.equals("mt"))
            set2(0.5, 0);
          else if(s.equals("ct"))
            set2(0.5, 0);
          else if(s.equals("mm"))
            set2(0.5, 0.5);
          else if(s.equals("cc"))
            set2(0.5, 0.5);
          else if(s.equals("mb"))
            set2(0.5, 1);
          else if(s.equals("cb"))
            set2(0.5, 1);
          else if(s.equals("rt"))
            set2(1, 0);
          else if(s.equals("rm"))
            set2(1, 0.5);
          else if(s.equals("rc"))
            set2(1, 0.5);
          else if(s.equals("rb"))
            set2(1, 1);
          else{
            refx2 = convertStringToValue(width, s);
            refy2 = convertStringToValue(height, s);
          }
          continue;
        }
      }
    }
  }

  private void set1(double x, double y){
    refx1 = x;
    refy1 = y;
  }

  private void set2(double x, double y){
    refx2 = x;
    refy2 = y;
  }

  /**
   * A trailing % takes that share of val ("25%" with val 200 gives 50). A leading l or t gives 0,
   * m or c gives val/2, and r or b gives val. Anything else is parsed as a number. Case is
   * ignored, and unparseable text yields 0 instead of an exception.
   */
  private double convertStringToValue(double val, String s){
    try{
      s = s.toLowerCase();
      if(s.endsWith("%")){
        String value = s.substring(0, s.length() - 1);
        double scaled = Double.parseDouble(value) / 100;
        return scaled * val;
      }
      if(s.startsWith("l") || s.startsWith("t")){
        return 0;
      }
      if(s.startsWith("m") || s.startsWith("c")){
        return val / 2;
      }
      if(s.startsWith("r") || s.startsWith("b")){
        return val;
      }
      return Double.parseDouble(s);
    }
    catch(NumberFormatException e){
      return 0;
    }
  }

  /**
   * restore() runs whether or not an alpha modifier called save().
   */
  protected void postHandleModifiers(){
    restore();
  }

}
