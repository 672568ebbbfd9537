/*
 * Draws a horizontal slider bar for an integer held in an ObservableInt and lets the mouse set it.
 * The component observes that model: every change repaints it and tells inspector listeners that
 * the value is still adjusting. A press fires a start event, which the built-in undo listener uses
 * to save the value; a release fires an end event, which sends a final non-adjusting inspector
 * event carrying that saved value. setValue writes into the model with notifications muted, and a
 * null value is kept as a marker that paints a flat bar instead of a knob.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.toolkit.CSliderI;
import de.telnetec.toolkit.ContinuousEvent;
import de.telnetec.toolkit.ContinuousEventListener;
import de.telnetec.toolkit.MixColor;
import de.telnetec.toolkit.ObservableInt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Listens to its own mouse events and acts as Observer of the model, so a drag reaches listeners
 * through the model rather than directly.
 */
public class ImageSlider extends Component implements MouseListener, CSliderI, MouseMotionListener, Observer {
  /* internal data */

  private ObservableInt state;

  /**
   * Preferred size, filled by setParameter scaled from preferences; getPreferredSize returns this
   * object itself.
   */
  private Dimension d = new Dimension();
  Color col1, col2;
  private int max, min;
  int inset;
  private int step;
  /**
   * corrupt is recomputed on each paint from the model value.
   */
  boolean ticks, corrupt;

  /* interface code */

  private Vector<ContinuousEventListener> ceListeners = new Vector<>(1);
  protected ArrayList<InspectorChangeListener> inspectorListeners = new ArrayList<>();

  /**
   * Set by setValue around the model write, so the update callback it triggers sends no inspector
   * event.
   */
  protected boolean noNotify;

  /**
   * setValue stores this for null, and paint treats it as "unknown" and draws the bar instead of a
   * knob.
   */
  private static final int CORRUPT_VALUE = Integer.MIN_VALUE;

  /**
   * Reads the model live, so listeners see the current value rather than a copy taken when the
   * event was fired.
   */
  private AttributeValue val = new AttributeValue() {
    public double getAsDouble() throws IllegalValueException {
      return state.getValue();
    }

    public int getAsInt() {
      return state.getValue();
    }
  };

  /**
   * Registers the undo listener only; a subclass using this constructor must supply and observe
   * its own model.
   */
  protected ImageSlider() {
    addContinuousEventListener(new FireInspectorEventForUndo());
  }

  public ImageSlider(ObservableInt o) {
    this();

    o.addObserver(this);
    state = o;
    addMouseListener(this);
    addMouseMotionListener(this);

    // Defaults to a 122x12 red bar with range 0..1000.
    setParameter(122, 12, Color.red);
    min = 0;
    max = 1000;
    inset = 0;
    setToolTipText(Intl.getTooltip(o.getKey()));
  }

  protected void fireInspectorEvent(boolean valueIsAdjusting, Object originalValue) {
    if (!noNotify) {
      for (InspectorChangeListener inspectorListener : inspectorListeners) {
        inspectorListener.valueChanged(val, valueIsAdjusting, originalValue);
      }
    }
  }

  public void setParameter(int w, int h, Color c) {
    // The slider scale falls back to the button scale, then to 1; with scale 2 the size becomes
    // 244x24.
    int scale = Preferences.getInt("cinderella.imageslider.scale", Preferences.getInt("cinderella.imagebutton.scale", 1));
    d.width = w * scale;
    d.height = h * scale;
    setSize(w * scale, h * scale);
    col1 = c;
    if (col1 == null) col1 = new Color(152, 152, 152);
    splitColor();
   
  }

  public Dimension getPreferredSize() {
    return d;
  }
  public void setColor(Color c) {
    col1 = c;
    if (col1 == null) col1 = new Color(152, 152, 152);
    splitColor();
  }

  public void setSecondColor(Color c) {
    col2 = c;
  }

  /**
   * col2 is col1 mixed halfway with white and fills the part right of the knob.
   */
  public void splitColor() {
    col2 = MixColor.mixByHand(col1, Color.white, .5);
  }

  public void setMin(int m) { min = m; repaint(); }
  public void setMax(int m) { max = m; repaint(); }

  public void setInset(int i) { 
    if (i>=0) {
      inset=i; 
      repaint(); 
    }
  }

  private void setTicks(boolean b, int step, int inset) {
    ticks = b;
    this.step = step;
    this.inset = inset;
    repaint();
  }

  public void setTicks(boolean b) {
    // Enabling ticks uses step 1 and a 10-pixel inset on each side; disabling clears both.
    if (b) setTicks(b, 1, 10); 
    else setTicks(b, 0, 0);
  }

  /**
   * Maps each tick value with the same formula as the knob: min 0, max 10, size 100, inset 10 puts
   * i=5 at 50+2+10=62.
   */
  public void drawTicks(Graphics g, int w, int h, int size) {
    g.setColor(col1.darker().darker().darker());
    for (int i=min; i<=max; i+=step) {
      double r = ((double) i-min)/(max-min);
      int pos = (int) (r * size) + 2 + inset;
      g.drawLine(pos, 2, pos, h-3);
    }
  }

  /**
   * The arrows are drawn by paint when the knob position falls outside the bar.
   */
  static void drawLeftArrow(Graphics g, int w, int h) {
    g.setColor(Color.black);
    int hh = h/2-1;
    g.drawLine(hh+2, 1, hh+2, 2*hh+1);
    g.drawLine(hh+2, 1, 2, hh+1);
    g.drawLine(hh+2, 2*hh+1, 2, hh+1);
  }

  static void drawRightArrow(Graphics g, int w, int h) {
    g.setColor(Color.black);
    int hh = h/2-2;
    g.drawLine(w-hh-4, 1, w-hh-4, 2*hh+1);
    g.drawLine(w-hh-4, 1, w-4, hh+1);
    g.drawLine(w-hh-4, 2*hh+1, w-4, hh+1);
  }

  public void paint(Graphics g) {
    corrupt = state.getValue()==CORRUPT_VALUE;
    Dimension d = getSize();
    int h = d.height;
    int w = d.width;

    // Value 250 in 0..1000 with width 122 and inset 0: size 117, pos = (int)(0.25*117)+2 = 31.
    double r = (((double) state.getValue() - min)/(max - min));
    int size = w-5 - 2*inset;
    int pos = (int) (r * size) + 2 + inset;

    g.setColor(col1);
    g.fillRect(2, 2, w-4, h-4);
    if (col2 != null && !corrupt) { 
      g.setColor(col2);
      // Lighter fill runs from just left of the knob to the right edge.
      g.fillRect(pos-1, 2, w-1-pos, h-4); 
    }

    if (ticks) drawTicks(g, w, h, size);
    if (!corrupt) {
      // Out-of-range values put pos past an edge; an arrow shows the direction.
      if (pos > w) drawRightArrow(g, w, h);
      if (pos < 0) drawLeftArrow(g, w, h);
      g.setColor(Color.black);    
      g.drawRect(pos-1, 2, 2, h-3);
      g.setColor(Color.white);
      g.drawLine(pos, 2, pos, h-3);
    } else {
      // unknown value: draw a horizontal bar instead of the knob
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
   * Called by the model on every change, including ones made by mouseAction, hence
   * valueIsAdjusting is true.
   */
  public void update(Observable o, Object arg) {
    repaint();

    fireInspectorEvent(true, null);
  }

  /**
   * Inverts paint's mapping: x=31 at width 122 gives 29/117 ≈ 0.248, rounded to 248, then clamped
   * to min..max.
   */
  public void mouseAction(MouseEvent evt) {
    int position = evt.getX() - 2 - inset;

    double r = 1.0*position/(getSize().width - 5 - 2 * inset);
    
    int value = (int)Math.round(r*(max - min) + min);

    state.setValue(Math.min(Math.max(value, min), max));
  }

  // interface code

  public void addContinuousEventListener(ContinuousEventListener cel) {
    ceListeners.addElement(cel);
  }

  public void removeContinuousEventListener(ContinuousEventListener cel) {
    ceListeners.removeElement(cel);
  }

  private void fireStartEvent() {
    ContinuousEvent ce = new ContinuousEvent(this);
    for (ContinuousEventListener ceListener : ceListeners) {
      ceListener.startEvent(ce);
    }
  }

  private void fireEndEvent() {
    ContinuousEvent ce = new ContinuousEvent(this);
    for (ContinuousEventListener ceListener : ceListeners) {
      ceListener.endEvent(ce);
    }
  }

  private void firePrepareEndEvent() {
    ContinuousEvent ce = new ContinuousEvent(this);
    for (ContinuousEventListener ceListener : ceListeners) {
      ceListener.prepareEndEvent(ce);
    }
  }

  /**
   * Start must come before the first write so the saved original value predates the drag; the end
   * event comes after the last write.
   */
  public void mousePressed(MouseEvent evt) { fireStartEvent(); mouseAction(evt); }
  public void mouseReleased(MouseEvent evt) { firePrepareEndEvent(); mouseAction(evt); fireEndEvent(); }
  public void mouseDragged(MouseEvent evt) { mouseAction(evt); }
  /**
   * Discards the text, so the tooltip set in the constructor has no effect.
   */
  public void setToolTipText(String s) { }

  public void mouseEntered(MouseEvent me) { }
  public void mouseClicked(MouseEvent me) { }
  public void mouseExited(MouseEvent me) { }
  public void mouseMoved(MouseEvent me) { }

  // inspector interface code

  public void addInspectorChangeListener(InspectorChangeListener listener) {
    inspectorListeners.add(listener);
  }

  /**
   * Any non-null value must be a Number; its int part is stored.
   */
  public void setValue(Object value) {
    noNotify = true;
    if (value == null) {
      state.setValue(CORRUPT_VALUE);
    } else {
      Number n = (Number) value;
      state.setValue(n.intValue());
    }
    noNotify = false;
  }

  // value remembered at the start of an interaction, passed on as the original value for undo
  protected Object getSaveState() {
    return state.getValue();
  }

  /**
   * Bridges the continuous events to a single undoable inspector event with the pre-drag value.
   */
  private class FireInspectorEventForUndo implements ContinuousEventListener {
    private Object save;

    public void startEvent(ContinuousEvent ce) {
      save = getSaveState();
    }

    public void endEvent(ContinuousEvent ce) {
      // the interaction is completed; fire with valueadjusting set to false.
      fireInspectorEvent(false, save);
    }

    public void prepareEndEvent(ContinuousEvent ce) { }
  }
}
