/*
 * Keeps the ordered list of view ports and passes each operation (adding and removing elements,
 * traces, recalculation, cursors, titles, plane changes) on to every port in that list. Overlay
 * controls are also kept in their own list, so a port added later receives all controls already
 * registered, and a port removed singly or through removeAll has them taken off before it is shut
 * down. Printing puts one port on each page, in list order, while screen bounds and resolution are
 * gathered across all ports.
 */
package de.telnetec.ports;

import de.telnetec.controls.ControlFactory;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collection;

public class ViewPortVector
    implements Printable
{
  @Override
  public String toString() {
    // Delegates to the list's own string form, so the result lists the ports in order.
    return data.toString();
  }

  private ArrayList<ViewPort> data = new ArrayList<>();
  /**
   * Factories registered through addOverlayControl, with no duplicates; addElement replays them
   * onto each newly added port.
   */
  private ArrayList<ControlFactory> overlayControls =
      new ArrayList<>(10);

  /**
   * 1/2.54 ≈ 0.394, the number of inches in a centimetre; it is passed unchanged to each port's
   * print.
   */
  double unitsize = 1.0/2.54;

  public ViewPortVector() {
  }

  public int size() {
    return data.size();
  }

  public ViewPort elementAt(int i) {
    return data.get(i);
  }

  public void addElement(ViewPort p) {
    // The port joins the list first, then receives every registered control in registration order.
    data.add(p);
    for (ControlFactory controlFactory : overlayControls) {
      p.addOverlayControl(controlFactory);
    }
  }

  public void remove(ViewPort p) {
    // Cleanup runs even if p is not in the list, in which case data.remove does nothing but the
    // port is still shut down.
    cleanUpForPort(p);
    data.remove(p);
  }

  public boolean containsPolar() {
    for (ViewPort p : data) {
      // Stops at the first polar port; an empty list gives false.
      if (p.isPolar()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Set the cursor for all ports of a certain class.
   *
   * @param c      predefined Cursor type.
   * @param vpclass ViewPort class (e.g. EuclideanPort.class for Euclidean ports).
   *               This parameter can be set <tt>null</tt> to change the cursor of all
   *               existing ports.
   */
  public void setCursor(int c, Class vpclass) {
    for (ViewPort p : data) {
      // A null class matches every port; isInstance also matches subclasses of vpclass.
      if (vpclass == null || vpclass.isInstance(p)) {
        p.setCursor(Cursor.getPredefinedCursor(c));
      }
    }
  }

  private void setCursor(Cursor cursor) {
    for (ViewPort port : data) {
      port.setCursor(cursor);
    }
  }

  public void setCursorWait() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void setCursorDefault() {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * add a new PGElement to all ports (create VPEs and pushbuttons)
   */
  public void addPGElement(PGElement p, Dispatcher dispatcher) {
    for (ViewPort viewPort : data) {
      viewPort.addVPElementFor(p);
      viewPort.addPortButtonFor(p, dispatcher);
    }
  }

  /**
   * Add a new PGElement to all ports temporarily.
   */
  public void addTmpPGElement(PGElement p) {
    for (ViewPort port : data) {
      port.addTmpPGElement(p);
    }
  }

  /**
   * remove TMP PGElement from all ports
   */
  public void removeTmpPGElement(PGElement p) {
    for (ViewPort port : data) {
      port.removeTmpPGElement(p);
    }
  }

  public void paint() {
    for (ViewPort port : data) {
      port.doDraw();
    }
  }

  public void ageTraces() {
    for (ViewPort port : data) {
      port.ageTraces();
    }
  }

  public void generateTraces() {
    for (ViewPort port : data) {
      port.generateTraces();
    }
  }

  public void forceRecalc() {
    for (ViewPort port : data) {
      port.forceRecalc();
    }
  }

  public void deletePG(PGElement p) {
    for (ViewPort port : data) {
      port.deleteVPElementFor(p);
    }
    // The flag is cleared after all ports have dropped their elements, and is cleared even when
    // there are no ports.
    p.isInPorts = false;
  }

  public void clearTmp() {
    for (ViewPort port : data) {
      // Goes straight to each port's element store, so only temporary elements are removed.
      port.elements.clearTmp();
    }
  }

  public void reset() {
    for (ViewPort port : data) {
      port.reset();
    }
  }

  public void calcBoundLines() {
    for (ViewPort p : data) {
      // Only Euclidean ports have bound lines; all other ports are skipped.
      if (p instanceof EuclideanPort) {
        ((EuclideanPort) p).updateBoundLines();
      }
    }
  }

  public void setupUI(Dispatcher d) {
    for (ViewPort port : data) {
      // resetUI runs before setupUI, so each port rebuilds its UI from a reset state.
      port.resetUI();
      port.setupUI(d);
    }
  }

  public void changePlane(PGElement p, int oldplane, int newplane) {
    for (ViewPort port : data) {
      port.changePlane(p, oldplane, newplane);
    }
  }

  /**
   * Set filename in title bar of all views.
   *
   * @param filename the new filename.
   */
  public void setTitle(String filename) {
    for (ViewPort viewPort : data) {
      Frame frame = viewPort.getFrame();
      // Ports without a frame are skipped.
      if (frame != null)
        frame.setTitle(viewPort.windowTitle(filename));
    }
  }

  /**
   * Add an overlay control to all ports.
   *
   * @param controlFactory  The overlay control.
   */
  public void addOverlayControl(ControlFactory controlFactory) {
    // The contains check keeps each factory once, so no port gets the same control twice.
    if (overlayControls.contains(controlFactory)) {
      return;
    }

    overlayControls.add(controlFactory);
    for (ViewPort port : data) {
      port.addOverlayControl(controlFactory);
    }
  }

  /**
   * Remove an overlay control from all ports.
   *
   * @param controlFactory  The overlay control.
   */
  public void removeOverlayControl(ControlFactory controlFactory) {
    // Ports are asked to remove the control even if it was never registered here.
    overlayControls.remove(controlFactory);
    for (ViewPort port : data) {
      port.removeOverlayControl(controlFactory);
    }
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat,
                    int pageIndex)
      {
    // The page index is the port index: with 3 ports, pages 0 to 2 print and index 3 returns
    // NO_SUCH_PAGE, which ends the job.
    if (pageIndex >= data.size())
        return Printable.NO_SUCH_PAGE;

    data.get(pageIndex)
        .print(graphics, pageFormat, unitsize);
      return Printable.PAGE_EXISTS;
    }

  public void prepareToPrint(PrinterJob pj) {
  }

  public void removeAll() {
    for (ViewPort p : data) {
      cleanUpForPort(p);
    }
    // Every port is cleaned up and shut down before the list is emptied.
    data.clear();
  }

  private void cleanUpForPort(ViewPort p) {
    for (ControlFactory controlFactory : overlayControls) {
      p.removeOverlayControl(controlFactory);
    }
    p.shutdownPort();
  }

  public int indexOf(ViewPort viewPort) {
    return data.indexOf(viewPort);
  }

  public CEnum getScreenBounds() {
    // Four zero vectors act as an accumulator that each port updates in turn; afterwards each is
    // turned into an enum, giving an enum of four enums.
    CEnum bounds = new CEnum();
    bounds.add(new Vec());
    bounds.add(new Vec());
    bounds.add(new Vec());
    bounds.add(new Vec());

    for (ViewPort viewPort : data) {
      viewPort.updateScreenBounds(bounds);
    }
    CEnum bounds2 = new CEnum();
    for (FormulaValue bound : bounds) {
      bounds2.add(bound.asEnum());
    }
    return bounds2.asEnum();
  }

  public double getScreenResolution() {
    // Starting at 0 means an empty list yields 0; otherwise the result is the largest resolution
    // of any port.
    double res = 0;
    for (ViewPort viewPort : data) {
      double eRes = viewPort.getEuclideanResolution();
      if (eRes > res) {
        res = eRes;
      }
    }
    return res;
  }

  public void planeChange(PGElement pgElement, int i) {
    for (ViewPort port : data) {
      port.planeChange(pgElement, i);
    }
  }

  public Collection<ViewPort> getPorts() {
    // Returns the backing list itself, so changes made through it change this vector.
    return data;
  }
}
