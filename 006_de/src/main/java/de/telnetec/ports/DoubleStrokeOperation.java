package de.telnetec.ports;

import java.awt.Graphics2D;

public final class DoubleStrokeOperation
    extends PortOperation {

  private int kind;
  private double value;

  private static ObjectPool pool = new ObjectPool(new DoubleStrokeFactory(), 5, 2000);

  public static DoubleStrokeOperation obtain(int kind, double value) {
    // A reused instance still holds its previous kind and value, because recycle does not clear
    // them, so both are overwritten before it is returned.
    DoubleStrokeOperation theOp = (DoubleStrokeOperation) pool.acquire();
    theOp.kind = kind;
    theOp.value = value;
    return theOp;
  }

  @Override
public final void draw(Graphics2D g2, PortRenderer gc) {
    switch (kind) {
      case 703: {
        gc.setFillOpacity(value);
        break;
      }
      case 300: {
        gc.setStrokeOpacity(value);
        break;
      }
      case 309: {
        gc.setStrokeParameter(value);
        break;
      }
      case 304: {
        gc.setStrokeWidth(value);
        break;
      }
      case 305: {
        gc.setDashSize(value);
        break;
      }
      case 307: {
        gc.setDashSize2(value);
        break;
      }
      case 302: {
        gc.setFontZoom(value);
        break;
      }
      case 303: {
        gc.setDotSkip(value);
        break;
      }
      case 301: {
        gc.setPointSizeFlag(value == 1.);
        break;
      }

      case 306: {
        gc.setFontSpecFlag(value == 1.);
        break;
      }
      // An unlisted kind throws instead of being ignored, so every kind passed to obtain or
      // setValue's owner must match one of the cases above.
      default: {
        throw new IllegalStateException("Programming error; unknown type");
      }
    }
  }

  @Override
public final PortOperation copy() {
    return obtain(kind, value);
  }

  @Override
public final int getType() {
    return kind;
  }

  @Override
public final void assignFrom(PortOperation op) {
    kind = ((DoubleStrokeOperation) op).kind;
    value = ((DoubleStrokeOperation) op).value;
  }

  @Override
public final void recycle() {
    pool.release(this);
  }
  public final void setValue(double value) {
    this.value = value;
  }

  public final static double toDouble(boolean flag) {
    return flag ? 1. : 0.;

  }

  @Override
public final String toString() {
    return "DoubleStroke[" + kind + "," + value + "]";
  }
}
