/*
 * Text element backed by an EditableText algorithm. setText pushes the string into the algorithm
 * as both input and displayed string, then raises its serial number. The currenttext formula field
 * reads currentText and writes through setCurrentText and setText.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.EditableText;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGEditableText extends PGText {

  public PGEditableText(Dispatcher dis) {
    super(dis);
  }

  @Override
public int getPreferredWidth() {
    // Width is the string width of the text as measured by FontData.textFM.
    return FontData.textFM.stringWidth(text);
  }

  @Override
  public ViewPortElement fittingVPElement(PGVPMapper mapper) {
    return mapper.fittingVPElement(this);
  }

  @Override
public void setText(String t_) {
    // The algorithm must be an EditableText; the serial number is raised only after both strings
    // are set.
    text=t_;
    ((EditableText) algorithm).setInput(t_);
    ((EditableText) algorithm).setString(t_);
    algorithm.increaseSerialNumber();
  }

  @Override
public void setFieldValue(int f, FormulaValue val, Construction cons) {
    // Field CURRENTTEXT ("currenttext"). Null values are ignored. Otherwise the formatted value becomes
    // both the current and the displayed text.
    if (f==CURRENTTEXT) {
      if (!val.isNull()) {
        setCurrentText(val.nicePrint(dispatcher.formatter));
        setText(val.nicePrint(dispatcher.formatter));
      }
    } else {
      super.setFieldValue(f, val,cons);
    }
  }

  @Override
  public void setWidth(Complex type) {
    // Only the real part is used, truncated to an int minimum width; for example, 120.9 gives 120.
    setMinwidth((int) type.real);
    algorithm.increaseSerialNumber();
  }

  @Override
public int offersField(String name) {
    if (name.equals("currenttext")) {
      return CURRENTTEXT;
    }
    return super.offersField(name);
  }

  @Override
public void assignFieldValue(int f, Formula formula) {
    if (f==CURRENTTEXT) {
      // Returns currentText, not the text field, as a string output.
      formula.out=formula.createStringVal();
      ((FormulaString) formula.out).setString(this.currentText);
    } else {
      super.assignFieldValue(f, formula);
    }
  }
}
