/*
 * Measures the area of one selected segment or locus and attaches a label showing it. The Area
 * algorithm to use comes from setArgument, and its runtime class is kept so a new instance can be
 * made after each build. Each release applies the pick and calls createCenterLabel. If the
 * selection has exactly one segment or exactly one locus, that method builds a hidden center
 * point, the area element and a text label docked to the center. setArgument has to run before a
 * release that triggers a build, since area is used there.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPicker;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class DefineArea extends Mode {

  protected Area area;
  /**
   * Runtime class of the argument, used with newInstance to replace area after each build.
   */
  public Class areaType;
  protected ElementBuilder selection;
  private ViewPort port = null;

  /**
   * Names the single parameter type the mode accepts, as returned by legalParameters.
   */
  private static final String[] legalParameterList =
                               {"algorithms.Area"};

  public static String[] legalParameters() {
        return legalParameterList;
  }

  public void activate()
    {
    super.activate();
    selection = dispatcher.pickList;
    dispatcher.selectionManager.clearSelection();
    Dispatcher.repaintManager.repaint(dispatcher);    
    }
  /**
   * Loads the Area class on first call and caches it in cachedAreaClass.
   */
  public Class getTargetClass() {
     return (cachedAreaClass == null ? cachedAreaClass = loadClass("de.telnetec.algorithms.Area") : cachedAreaClass);
     }

  /**
   * A null argument fails at getClass, and a non-Area one fails the cast; the context is not bound
   * here.
   */
  public void setArgument(Object arg) {
      area = (Area) arg;
      this.areaType = arg.getClass();
    }

    /**
     * Binds the context only when an argument was already given before the dispatcher.
     */
    public void setDispatcher(Dispatcher d) {
        super.setDispatcher(d);
        if (area != null) 
           area.setContext(dispatcher.selectionManager.getContext());
    }
  public void release(MouseEvent e, Vec mousePos, ViewPort vp)
    {
    this.port = vp;
    vp.pick(selection, e.getX(), e.getY());
    dispatcher.selectionManager.applyPick(selection);
    createCenterLabel();
    }    
  protected void createCenterLabel() {
    ElementList elements = dispatcher.selectionManager.selected.toList();    
    // The segment count is checked first, so a selection with one segment and one locus uses
    // Center.
    if ((elements.countSegments() == 1) || (elements.countLoci() == 1)) {
       dispatcher.selectionManager.clearSelection();
       Definable definable;
       if (elements.countSegments() == 1)
          definable = (Definable) new Center();
       else
          definable = (Definable) new PolygonCenter();
            definable.setFromSelection(elements);
        PGElement[] output = definable.createOutput();
        definable.updateResult();  
        definable.onReset();
        definable.getType();
        PointElement pointElement = (PointElement) dispatcher.addElement(output[0]);
        // The center helper is shrunk to size 0 and hidden; it only anchors the label.
        if (output[0].getAppearance() != null) {
           output[0].getAppearance().setSize(0);
           output[0].getAppearance().setVisible(false);
        }
        // Label offset is the center's size plus 3, e.g. size 0 gives 3.
        int lef = pointElement.getAppearance().size + 3;
        // now create an area...
        area.setInputList(elements);
        PGElement[] output0 = area.createOutput();
        area.updateResult(); 
        area.onReset();
        area.getType();  
        PGElement result = dispatcher.addElement(output0[0]);
            // now create label for area...
            Text label = new Text();
            PGElement[] outlabel = label.createOutput();
            label.getDockable().setDispatcher(dispatcher);
            // The label text uses the name of the first selected element and the name of the added
            // area element.
            label.parse("|@$" + elements.getByIndex(0).name + "|= @#" + result.name);        
            ElementPicker.attach(label.getDockable(),pointElement,lef);
            label.updateResult();
            dispatcher.addElement(outlabel[0]);
      // If creating the fresh instance fails, the stack trace is printed and the used area
      // instance stays in place.
      try {
            area = (Area) areaType.newInstance();
            area.setContext(dispatcher.selectionManager.getContext());

      } catch (Exception e) { e.printStackTrace();}
      dispatcher.undoManager.record((UndoOperation) null);
      Dispatcher.repaintManager.repaint(dispatcher);
    } else Dispatcher.repaintManager.repaint(dispatcher);
  }
    /**
     * Class name followed by the accepted parameter type in parentheses.
     */
    public String describe() {
     return this.getClass().getName() + "(algorithms.Area)";  
  }
  static Class loadClass(String name) {
      Class cl;
      try {
         cl = Class.forName(name);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      return cl;
  }
  static Class cachedAreaClass;

}
