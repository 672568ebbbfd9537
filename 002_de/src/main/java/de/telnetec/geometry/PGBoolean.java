/*
 * Wraps a single Bool as a construction element that can never be dragged. The value is registered
 * with the inherited state and exposed to formulas under two field names. Reads copy it into a
 * fresh boolean output, and writes accept only BOOL values, ignoring any other type.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGBoolean extends PGElement {

  /**
   * Created in the constructor, so it is never null; registered and unregistered together with the
   * inherited state.
   */
  public Bool bool;

  public PGBoolean(Dispatcher d) {
    super(d);
    bool=new Bool();
  }

  @Override
public boolean isMovable() {
    return false;
  }

  @Override
public void register(Register reg) {
    // Base state is registered first, then the Bool; unregister keeps the same order.
    super.register(reg);
    reg.register(bool);
  }

  @Override
public void unregister(Register reg) {
    super.unregister(reg);
    reg.unregister(bool);
  }

  Bool outc=new Bool();

  @Override
public int offersField(String name) {
    // "b" maps to field id B and "val" to id VAL. Both ids are handled identically in
    // assignFieldValue and setFieldValue.
    if (name.equals("b")) {
      return B;
    } else  if (name.equals("val")) {
        return VAL;
      }
    return super.offersField(name);
  }

  @Override
public void assignFieldValue(int f, Formula formula) {
    Bool outc;
    switch(f) {
      case VAL:
        // createBoolVal must run first, because the cast on the next line expects formula.out to
        // already hold a Bool.
        formula.createBoolVal();
        outc=(Bool) formula.out;
        outc.assign(bool);
      break;
      case B:
        formula.createBoolVal();
        outc=(Bool) formula.out;
        outc.assign(bool);
      break;
      default:
        super.assignFieldValue(f, formula);
      break;
    }
  }

  @Override
public void setFieldValue(int f, FormulaValue val, Construction cons) {
    switch(f) {
      case VAL:
        // A value of any other type, such as a complex number, leaves the stored truth value
        // unchanged.
        if (val.getType()==BOOL) {
          bool.setBool(((Bool) val).getBool());
        }
      break;
      case B:
        if (val.getType()==BOOL) {
          bool.setBool(((Bool) val).getBool());
        }
      break;
      default:
        super.setFieldValue(f, val, cons);
      break;
    }
  }

  @Override
  public ViewPortElement fittingVPElement(PGVPMapper mapper) {
    return mapper.fittingVPElement(this);
  }

  @Override
public boolean getAsBoolean() {
    // Reads the Bool's public field directly, so it reflects the latest setBool made through
    // setFieldValue.
    return bool.b;
  }
}
