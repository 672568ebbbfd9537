package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Point2D;
import de.telnetec.toolkit.Tools;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stores the displayed graphical elements of a view port.
 */

public final class ViewPortElements
{

  /**
   * Layer count is PLANES*DEPTH = 64*4 = 256. Each appearance plane owns DEPTH consecutive layers,
   * one for each default plane of an element.
   */
  static final int PLANES = 64;
  static final int DEPTH = 4;

  static final int LAYERS = (PLANES*DEPTH);

  /**
   * Layer vectors are created on first use, so a null entry means the layer is empty. Every added
   * element sits in exactly one layer and also in allElements.
   */
  private ViewPortElementVector[] layer = new ViewPortElementVector[LAYERS];
  private ViewPortElementVector allElements = new ViewPortElementVector();
  private ViewPortElementVector tmpElements = new ViewPortElementVector();

  private ViewPortElementVector texts = new ViewPortElementVector();
  private ViewPortElementVector tmptexts = new ViewPortElementVector();

  /**
   * Create an empty list of graphical elements.
   */
  ViewPortElements() {}
  
  void recalc() {
    Tools.checkThreadForJobExecutor();
    allElements.recalc();
  }

  void recalcHQ() {
    Tools.checkThreadForJobExecutor();
    allElements.recalcHQ();
  }

  void forceRecalc() {
    Tools.checkThreadForJobExecutor();
    allElements.forceRecalc();
  }

  void generateTraces() {
    allElements.generateTraces();
  }

  public void resize(int w, int h) {
    Tools.checkThreadForJobExecutor();
    allElements.resize(w, h);
  }

  void recalcTmp() {
    tmpElements.recalc();
  }

  public void add(ViewPortElement pe) {
    // The flag is set before getIndex, but the layer index depends only on the plane values.
    pe.idea.temporaryElement = false;
    int index = getIndex(pe);
    if (layer[index]==null)
      layer[index] = new ViewPortElementVector();

    layer[index].add(pe);
    allElements.add(pe);
    // Text elements are kept in a separate list as well, so drawText can draw them all in one
    // pass.
    if (pe.isText())
      {
        texts.add(pe);
      }
  }

  /**
   * Index is plane*DEPTH + default plane; for example plane 3 with default plane 2 gives 3*4+2 =
   * 14. The appearance plane must be in 0..63 and the default plane in 0..3, or the array access
   * fails.
   */
  private static int getIndex(ViewPortElement pe) {
    int plane = pe.idea.appearance.getPlane();
    int i = pe.getDefaultPlane();
    return plane*DEPTH+i;
  }

  public void addTmp(ViewPortElement pe) {
    pe.idea.temporaryElement = true;
    int index = getIndex(pe);
    if (layer[index]==null)
      layer[index] = new ViewPortElementVector();

    layer[index].add(pe);
    allElements.add(pe);
    tmpElements.add(pe);
    if (pe.isText())
      {
        tmptexts.add(pe);
      }
  }

  public void delete(ViewPortElement vpe) {
    // The element's plane must still match the layer it was added to. If not, the wrong layer is
    // searched, or a null layer is used.
    ViewPortElementVector vpv = layer[getIndex(vpe)];
    vpv.delete(vpe);
    allElements.delete(vpe);
    tmpElements.delete(vpe);
    vpe.dispose();

    if (vpe.isText())
      {
        texts.delete(vpe);
        // Removed from both text lists because the element may have been added either as permanent
        // or as temporary.
        tmptexts.delete(vpe);
      }
  }

  /**
   * Clears the lists of graphical elements.
   */
  public void clear() {
    for (int i = 0 ; i < LAYERS ; i++)
      layer[i] = null;

    allElements.clear();
    tmpElements.clear();
    texts.clear();
    tmptexts.clear();
  }

  /**
   * Remove temporarily defined elements.
   */
  public void clearTmp() {
    // Elements are not removed from tmpElements inside the loop, so the indices stay valid; the
    // list is emptied afterwards.
    for (int i = 0 ; i < tmpElements.size() ; i++)
      {
        ViewPortElement vpe = tmpElements.elementAt(i);
        vpe.idea.isInPorts = false;
        layer[getIndex(vpe)].delete(vpe);
        allElements.delete(vpe);
        vpe.dispose();
      }

    tmpElements.clear();
    tmptexts.clear();
  }

  /**
   * Draw the elements on layer i using a high quality graphics.
   * @param g the Graphics2D object.
   * @param i which layer.
   */
  void drawLayerHQ(Graphics2D g, int i) {
    ViewPortElementVector vpv = layer[i];
    if (vpv != null)
      vpv.drawHQ(g);
  }

  void drawLayerLabels(Graphics2D g, int i) {
    ViewPortElementVector vpv = layer[i];
    if (vpv != null)
      vpv.drawLabel(g);
  }

  /**
   * Draw the elements on layer i.
   * @param g the Graphics object to draw to.
   * @param i which layer.
   */
  void drawLayer(Graphics2D g, int i) {
    ViewPortElementVector vpv = layer[i];
    if (vpv != null)
      vpv.draw(g);
  }

  /**
   * Draw the text elements using a normal graphics.
   * @param g the Graphics2D object.
   */
  public void drawText(Graphics2D g) {
    texts.draw(g);
    tmptexts.draw(g);
  }

  void drawLayerNoText(Graphics2D g, int i) {
    ViewPortElementVector vpv = layer[i];
    if (vpv != null)
      vpv.drawNoTexts(g);
  }

  /**
   * Find label at a given position.
   * @param x x-coordinate of the position.
   * @param y y-coordinate of the position.
   * @return label found on this position or <tt>null</tt> if none was found.
   */
  public ViewPortElement findLabel(int x, int y) {
    ViewPortElement p = null;
    // Layers are searched from the highest index down, so the topmost element at the point wins.
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          p = vpv.findLabel(x, y);

        if (p != null)
          return p;
      }

    return null;
  }

  /**
   * Find movable ViewPortElement a given position.
   * @param x x-coordinate of the position.
   * @param y y-coordinate of the position.
   * @return movable element at this position or <tt>null</tt> if none was found.
   */
  public ViewPortElement findMovableViewPortElement(int x, int y) {
    ViewPortElement p = null;
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {

        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          p = vpv.findMovable(x, y);

        if (p != null)
          return p;
      }

    return null;
  }

  /**
   * Find dockable element at a given position.
   * @param x x-coordinate of the position.
   * @param y y-coordinate of the position.
   * @param oldDock - dock to drag from, if any, null otherwise
   * @return point dockable on this position or <tt>null</tt> if none was found.
   */
  public ViewPortElement findDockable(int x, int y, PGElement oldDock, boolean allowComplexPort, PGElement dockThis) {
    ViewPortElement p = null;
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {

        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          p = vpv.findDockable(x, y, oldDock, allowComplexPort);

        if (p != null)
          return p;
      }

    return null;
  }


  /**
   * Find element at a given position.
   * @param x x-coordinate of the position.
   * @param y y-coordinate of the position.
   * @return element on this position or <tt>null</tt> if none was found.
   */
  public ViewPortElement findElementAtPoint(Class c, int x, int y, boolean fixedIsOK) {
    ViewPortElement vpe = null;
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          vpe = vpv.findElementAtPoint(c, x, y, fixedIsOK);

        if (vpe != null)
          return vpe;
      }

    return null;
  }

  /**
   * Find element at a given position, skipping the excluded element.
   * @param x x-coordinate of the position.
   * @param y y-coordinate of the position.
   * @return element on this position or <tt>null</tt> if none was found.
   */
  public ViewPortElement findElementAtPointExclude(Class c, int x, int y, boolean fixedIsOK, PGElement excluded) {
    ViewPortElement vpe = null;
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          vpe = vpv.findElementAtPoint(c, x, y, fixedIsOK);

        // If a layer's hit is the excluded element, the search moves on to lower layers. Other
        // elements in that same layer are not tried again.
        if (vpe != null && vpe.idea != excluded)
          return vpe;
      }

    return null;
  }

  protected ViewPortElement getElementAtPoint(VPEFilter vpeF, int x, int y) {
    ViewPortElement vpe = null;
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          vpe = vpv.getElementAtPoint(vpeF, x, y);

        if (vpe != null)
          return vpe;
      }

    return null;
  }

  /**
   * Stops at the first layer whose vector reports a match, so only the topmost matching layer
   * contributes.
   */
  protected void getTopElementsAtPoint(Collection<ViewPortElement> container, VPEFilter vpeF, int x, int y) {
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          if (vpv.getElementsAtPoint(container, vpeF, x, y))
            return;
      }
  }

  /**
   * Unlike getTopElementsAtPoint, every layer adds its matches, top layer first.
   */
  protected void getAllElementsAtPoint(Collection<ViewPortElement> container, VPEFilter vpeF, int x, int y) {
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpv = layer[i];

        if (vpv!=null)
          vpv.getElementsAtPoint(container, vpeF, x, y);
      }
  }

  public void changePlane(PGElement p, int oldplane, int newplane) {
    for (int i = 0 ; i < allElements.size() ; i++)
      {
        ViewPortElement vpe = allElements.elementAt(i);
        if (vpe.idea==p)
          {
            // Both indices come from the plane numbers passed in, not from the element's current
            // appearance. This works whether or not the appearance has already been switched to
            // the new plane.
            changePlane(vpe, oldplane*DEPTH+vpe.getDefaultPlane(), 
                        newplane*DEPTH+vpe.getDefaultPlane());
          }
      }
  }

  // changes the layer of ViewPortElement vpe
  private void changePlane(ViewPortElement vpe, int oldlayer, int newlayer) {
    // The element keeps its position in allElements; only its layer membership moves.
    layer[oldlayer].delete(vpe);

    if (layer[newlayer] == null)
      layer[newlayer] = new ViewPortElementVector();

    layer[newlayer].add(vpe);
  }

  public int size() {
    return allElements.size();
  }

  public ViewPortElement elementAt(int i) {
    return allElements.elementAt(i);
  }

  public int indexOf(ViewPortElement vpe) {
    return allElements.indexOf(vpe);
  }

  public int indexOfShowing(ViewPortElement vpe) {
    return allElements.indexOfShowing(vpe);
  }

  public void addHot(PGSet hotlist, int x, int y) {
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpe = layer[i];

        if (vpe!=null)
          {
            // Stops after the first layer that reports it added something to the hot list.
            if (layer[i].addHot(hotlist, x, y))
              return;
          }
      }
  }

  public void addHotAll(Hotlist hotlist, int x, int y) {
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpe = layer[i];

        if (vpe!=null)
          {
            if (layer[i].addHotAll(hotlist, x, y))
              return;
          }
      }
  }

  public void addHotAll(ViewPortElementVector elements, int x, int y) {
    for (int i = LAYERS-1 ; i >= 0 ; i--)
      {
        ViewPortElementVector vpe = layer[i];

        if (vpe!=null)
          {
            // Collects from every layer and ignores the return value, unlike the Hotlist overload.
            layer[i].addHotAll(elements, x, y);
          }
      }
  }

  public void drawTraces(Graphics2D g) {
    // Drawn from the bottom layer up, so higher layers paint over lower ones.
    for (int i = 0 ; i < LAYERS ; i++)
      {
        ViewPortElementVector tmp = layer[i];
        if (tmp!=null)
          tmp.drawTraces(g);
      }
  }

  public void findElementsInRect(ArrayList<PGElement> c, Point2D start, Point2D end) {
    for (int i = 0 ; i < LAYERS ; i++)
      {
        ViewPortElementVector tmp = layer[i];

        if (tmp!=null)
          tmp.findElementsInRect(c, start, end);
      }
  }

  public void removeTmp(PGElement p) {
    for (int i = 0 ; i < tmpElements.size() ; i++)
      {
        ViewPortElement vpe = tmpElements.elementAt(i);
        if (vpe.idea == p)
          {
            vpe.idea.isInPorts = false;
            layer[getIndex(vpe)].delete(vpe);
            allElements.delete(vpe);
            tmpElements.delete(vpe);
            tmptexts.delete(vpe);
            vpe.dispose();
            i--;
          }
      }
  }

}
