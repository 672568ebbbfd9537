/*
 * Collects a chain of points for a DefinableSequence algorithm given through setArgument and
 * builds it once the chain is closed. Each click on a point grows the chain and a screen-space
 * Polygon preview, whose last vertex follows the mouse in hover; clicking the last point again
 * removes it, and clicking the first point again calls finishSequence. finishSequence feeds the
 * chain to the sequence, adds its outputs and creates a new instance of the same class for the
 * next run. The preview is drawn by paintOverlay on the port where the chain began.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineSequence extends Mode implements Overlay {
  protected DefinableSequence sequence;
  /**
   * The concrete class of the argument, used to make a fresh instance after each finished sequence
   * and by describe.
   */
  protected Class sequenceClass;

  protected ElementBuilder hits;
  protected ViewPort port = null;
  /**
   * Holds one vertex more than chain has points; the extra trailing vertex follows the mouse. Null
   * means no chain is being built.
   */
  protected Polygon previewPolygon;
  protected ElementList chain;

  private static final String[] legalParameterNames = {"algorithms.Poly"};

  public static String[] legalParameters() {
    return legalParameterNames;
  }

  // temporary point used by release()
  private Point lastPoint = new Point();
  private PointElement clickedElement;

  public DefineSequence() {
  }

  public void activate() {
    super.activate();

    if (port != null)
      port.removeOverlay(this);

    previewPolygon = null;

    hits = dispatcher.elementHandler;
    dispatcher.kernel.clearSelection();
    dispatcher.view.addInputHandler(dispatcher);
  }

  public void deactivate() {
    if (port != null)
      port.removeOverlay(this);

    previewPolygon = null;
  }

  /**
   * Loads the DefinableSequence class once into the static cache; forName turns a missing class
   * into NoClassDefFoundError.
   */
  public Class getTargetClass() {
    return
      definableSequenceClass == null ?
        (definableSequenceClass = forName("de.telnetec.algorithms.DefinableSequence")) : 
        definableSequenceClass;
  }
  /**
   * The argument must be a DefinableSequence, or the cast throws ClassCastException.
   */
  public void setArgument(Object newArgument) {
    sequence = (DefinableSequence)newArgument;
    sequenceClass = newArgument.getClass();
  }
  public void setDispatcher(Dispatcher dispatcher) {
    super.setDispatcher(dispatcher);
    // The sequence is described here only when an argument is already set.
    if (sequence != null)
    	sequence.describe(dispatcher.kernel.getContext());
  }

  public void release(MouseEvent e, Vec p, ViewPort currentPort) {
    currentPort.selectAt(hits,e.getX(),e.getY());

    if (hits.size()==1 && previewPolygon==null) {
      // first point of the polygon clicked
      chain = new ElementList();
      
      // The first point is added twice: once as fixed vertex and once as the trailing mouse
      // vertex.
      previewPolygon = new Polygon();
      port = currentPort;
      port.addOverlay(this);
      
      clickedElement = hits.get(0);
      port.layoutManager.toScreen(clickedElement.location,lastPoint);
      
      chain.add(clickedElement);
      previewPolygon.addPoint(lastPoint.x,lastPoint.y);
      previewPolygon.addPoint(lastPoint.x,lastPoint.y);
    } else {
      // Later clicks count only in the port where the chain began and only with a single hit.
      if (currentPort==port && hits.size()==1 && previewPolygon!=null) {
        clickedElement = hits.get(0);
        if (clickedElement==chain.getLast()) {
          // last point clicked again => remove it from the chain
          chain.remove(clickedElement);
          // Dropping the trailing vertex makes the previous vertex the new trailing one, so the
          // extra vertex remains; an empty chain ends the preview.
          previewPolygon.npoints--;
          dispatcher.kernel.setSelected(clickedElement, false);
          if (chain.size()==0) {
            previewPolygon=null;
          }
        } else if (clickedElement==chain.getByIndex(0)) {
          // first point clicked again => stop & instantiate
          finishSequence();
        } else {
          chain.add(clickedElement);
          port.layoutManager.toScreen(clickedElement.location,lastPoint);
          // Replaces the trailing vertex with the clicked point and adds a new trailing vertex:
          // one more fixed vertex.
          previewPolygon.npoints--;
          previewPolygon.addPoint(lastPoint.x,lastPoint.y);
          previewPolygon.addPoint(lastPoint.x,lastPoint.y);
          dispatcher.view.addInputHandler(dispatcher);
        }
      }
    }
    dispatcher.view.addInputHandler(dispatcher);
  }

  public void hover(MouseEvent e, Vec p, ViewPort currentPort) {
    if (currentPort==port && previewPolygon!=null) {
      // Moves the trailing vertex to the mouse by replacing it.
      previewPolygon.npoints--;
      previewPolygon.addPoint(e.getX(), e.getY());
      dispatcher.view.addInputHandler(dispatcher);
    }
  }
  protected void finishSequence() {
    previewPolygon = null;
    port.removeOverlay(this);
    sequence.setInput(chain);
    sequence.createOutput();
    sequence.updateResult();
    sequence.onReset();
    sequence.getType();
    PGElement[] out = sequence.getOutput();

    // Outputs are handed to the dispatcher one by one, then passed together to kernel.addElements.
    Vector vec = new Vector();
    for (int i = 0; i < out.length; i++) {
      dispatcher.addElement(out[i]);
      vec.add(out[i]);
    }
    dispatcher.kernel.addElements(vec);
    try {
    	// Needs a public no-argument constructor; if it throws, the trace is printed and the field
    	// keeps the instance just used.
    	sequence = (DefinableSequence)sequenceClass.newInstance();
    } catch(Exception e) {
      e.printStackTrace();
    }
    sequence.describe(dispatcher.kernel.getContext());
    dispatcher.undoManager.record((UndoOperation) null);
    dispatcher.view.addInputHandler(dispatcher);
  }

  public void paint(Graphics2D g, ViewPort port) { }

  /**
   * Fills with the renderer colour at 0.3, then outlines as an open polyline through the trailing
   * mouse vertex.
   */
  public void paintOverlay(Graphics2D g, ViewPort port) {
    if (previewPolygon != null) {
      g.setColor(port.renderer.getColor(0.3));
      g.fillPolygon(previewPolygon.xpoints,
                    previewPolygon.ypoints,
                    previewPolygon.npoints);
      g.setColor(port.renderer.getColor());
      g.drawPolyline(previewPolygon.xpoints,
                     previewPolygon.ypoints,
                     previewPolygon.npoints);
    }
  }

  public String describe() {
    // Needs setArgument to have been called, since it reads sequenceClass.
    return getClass().getName()+"("+sequenceClass.getName()+")";
  }

  static Class definableSequenceClass;

  static Class forName(String string) {
    try {
      return Class.forName(string);
    } catch(ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }


}
