/*
 * Double-valued variant of the slider: it keeps its own ObservableDouble and double range, and
 * overrides painting, mouse mapping, setValue, the saved undo state and inspector firing so the
 * parent's int model is never touched. The inherited update callback and undo listener still drive
 * notifications, now through these overrides. NaN plays the role of the unknown value, and with
 * ticks on a single mark at zero is drawn and drags snap to zero when they cross it.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.toolkit.CSliderD;
import de.telnetec.toolkit.ObservableDouble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

public class ImageSliderD extends ImageSlider 
  implements MouseListener, CSliderD, MouseMotionListener, Observer 
{
  ObservableDouble value;  
  /**
   * These hide the parent's int range fields; only this class's overrides read them.
   */
  double  max, min, step; 

  /**
   * super() registers the undo listener without creating an int model.
   */
  public ImageSliderD(ObservableDouble o) {
    super();

    o.addObserver(this);
    value = o;
    addMouseListener(this);
    addMouseMotionListener(this);
    setParameter(122, 12, Color.red);
    // Repeats the split already done by setParameter; col2 stays the same.
    splitColor();
    min=0.0; max=1.0;
    inset=0;
    setToolTipText(Intl.getTooltip(o.getKey()));
  }

  /**
   * null becomes NaN, which paint shows as the flat bar.
   */
  public void setValue(Object v) {
    noNotify = true;
    if (v == null) {
      value.setValue(Double.NaN);
    } else {
      value.setValue(((Number) v).doubleValue());
    }
    noNotify = false;
  }

  private AttributeValue val = new AttributeValue() {
    public double getAsDouble() {
      return value.getValue();
    }

    public boolean isInvalidValue() {
      System.out.println("is invalid value?");
      System.out.println("value.getValue() = " + value.getValue());
      boolean b = Double.isNaN(value.getValue());
      System.out.println("b = " + b);
      return b;
    }

  };

  /**
   * Overridden so listeners receive this class's val, which reads the double model.
   */
  protected void fireInspectorEvent(boolean valueIsAdjusting, Object originalValue) {
    if (!noNotify) {
      for (InspectorChangeListener inspectorListener : inspectorListeners) {
        inspectorListener.valueChanged(val, valueIsAdjusting, originalValue);
      }
    }
  }

  public void setMin(double m) { min = m; repaint(); }
  public void setMax(double m) { max = m; repaint(); }

  public void setTicks(boolean b, double step, int inset) {
    ticks = b;
    this.step = step;
    this.inset = inset;
    repaint();
  }

  /**
   * Both branches pass zero step and inset, so only the ticks flag changes.
   */
  public void setTicks(boolean b) {
    if (b) setTicks(b, 0, 0); 
    else setTicks(b, 0, 0);
  }

  public void drawTicksXX(Graphics g, int w, int h, int size) {
    g.setColor(col1.darker().darker().darker());
    for (double i=min; i<=max; i+=step) {
      double r = (i-min)/(max-min);
      int pos = (int) (r * size) + 2 + inset;
      g.drawLine(pos, 2, pos, h-3);
    }
  }

  /**
   * Draws just the zero mark: range -1..1, size 117, inset 0 gives r=0.5 and pos 60.
   */
  public void drawTicks(Graphics g, int w, int h, int size) {
    g.setColor(col1.darker().darker().darker());
    double r = (0.0-min)/(max-min);
    int pos = (int) (r * size) + 2 + inset;
    g.drawLine(pos, 2, pos, h-3);
  }

  public void paint(Graphics g) {
    corrupt = Double.isNaN(value.getValue());
    Dimension d = getSize();
    int h = d.height;
    int w = d.width;
    int size = w-5 - 2*inset;

    g.setColor(col1);
    g.fillRect(2, 2, w-4, h-4);
    if (!corrupt) {
      double r = ((value.getValue() - min)/(max - min));
      int pos = (int) (r * size) + 2 + inset;
      if (col2 != null) { 
        g.setColor(col2);
        g.fillRect(pos-1, 2, w-1-pos, h-4); 
      }
      if (ticks) drawTicks(g, w, h, size);
      if (pos > w) drawRightArrow(g, w, h);
      if (pos < 0) drawLeftArrow(g, w, h);
      g.setColor(Color.black);    
      g.drawRect(pos-1, 2, 2, h-3);
      g.setColor(Color.white);
      g.drawLine(pos, 2, pos, h-3);
    } else {
      // The zero mark stays visible even when the value is unknown.
      if (ticks) drawTicks(g, w, h, size);
      g.setColor(Color.black);
      g.fillRect(0, h/2-1, w, 3);
      g.setColor(Color.WHITE);
      g.drawLine(0, h/2, w, h/2);
    }
    g.setColor(Color.lightGray);
    g.draw3DRect(0, 0, w-1, h-1, false);
    g.draw3DRect(1, 1, w-3, h-3, true);
  }

  /**
   * Same mapping as the parent but without rounding; with ticks, the values two pixels left and
   * right are compared.
   */
  public void mouseAction(MouseEvent evt) {
    int pos = evt.getX() - 2 - inset;
    double val;
    if (!ticks) {
	double r = 1.0*pos/(getSize().width - 5 - 2 * inset);
	val=(r*(max - min) + min);
    } else {
	double r = 1.0*pos/(getSize().width - 5 - 2 * inset);
	val = (r*(max - min) + min);
	// if we cross zero, then set to 0
	r = 1.0*(pos-2)/(getSize().width - 5 - 2 * inset);
	double val1 = (r*(max - min) + min);
	r = 1.0*(pos+2)/(getSize().width - 5 - 2 * inset);
	double val2 = (r*(max - min) + min);
	// Range -1..1, width 122, pos 58: val1 ≈ -0.043 and val2 ≈ 0.026 differ in sign, so the value
	// snaps to exactly 0.
	if (val1*val2<0.0) val=0.0;
    }
    value.setValue(Math.min(Math.max(val, min), max));
  }

  protected Object getSaveState() {
    return value.getValue();
  }

  /**
   * Detaches from the model so it stops repainting and notifying this slider.
   */
  public void cleanup() {
    if (value!=null) value.deleteObserver(this);
  }
}
