/*
 * Lets a Python shell build and query a geometric construction. Each construction method hands its
 * PGElement inputs to a ConstructionFacade that shares this API's Dispatcher. It then passes the
 * resulting element to bind, which wraps it in a Point, Line or Conic and stores the wrapper as a
 * Python variable named after the element's label. Unless autoRedraw is switched off, each
 * construction step also queues a repaint; redraw always does.
 */
package de.telnetec.toolkit.shell;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.Random;

import org.apache.log4j.Logger;
import org.python.util.PythonInterpreter;

public class API  {
  
  
  private static final Logger cat = 
     Logger.getLogger("de.telnetec.toolkit.shell.API");

  /**
   * Static, so random point placement in every API instance draws from one shared sequence.
   */
  static Random random = new Random();
  
  /**
   * Render to screen after construction?
   */
  boolean autoRedraw = true;
  public boolean isAutoRedraw(){
    return autoRedraw;
  }
  public void setAutoRedraw(boolean autoredraw){
    this.autoRedraw = autoredraw;
  }
  
  /**
   * environment for this kernel
   */
  private PythonInterpreter interp;
  
  /**
   * dispatcher of this kernel
   */
  private Dispatcher dispatcher;

  /**
   * facade class to the construction 
   */
  private ConstructionFacade construction;

  private ViewPort viewPort;
  
  
  public API(ViewPort viewPort, Dispatcher dispatcher, PythonInterpreter interp) {
    this.dispatcher = dispatcher;
    this.viewPort = viewPort;
    this.interp = interp;
    construction = new ConstructionFacade(dispatcher);
  }
  

  public APIObject createPoint(double x, double y, double z) {
    APIObject a = bind(construction.insertPoint(x,y,z));
    autoRedraw();
    return a;
  }
  
  public APIObject createPoint() {
    // random position inside the view port
    int x = random.nextInt(viewPort.getWidth());
    int y = random.nextInt(viewPort.getHeight());
    Vec vec = new Vec(0,0,0);
    // The pixel is converted into vec in place; after normalizeZ only its xr and yr fields are
    // used, with z fixed at 1.
    viewPort.toVec(x, y, vec);
    vec.normalizeZ();
    return createPoint(vec.xr, vec.yr, 1);
  }


  public APIObject createPoint(double x, double y) {
    return createPoint(x,y,1);
  }
  
  public APIObject join(Point p1, Point p2) {
    PGElement l = construction.join(p1.pg, p2.pg);
    autoRedraw();
    return bind(l);
  }
  
  public APIObject midPoint(Point p1, Point p2) {
    PGElement result = construction.midPoint(p1.pg, p2.pg);
    autoRedraw();
    return bind(result);
  }

  public APIObject meet(Line l1, Line l2) {
    PGElement p = construction.meet(l1.pg, l2.pg);
    autoRedraw();
    return bind(p);
  }
  
  public APIObject circleBy3(Point p1, Point p2, Point p3) {
    APIObject a = bind(construction.circleBy3(p1.pg, p2.pg, p3.pg));
    autoRedraw();
    return a;
  }
  
  public APIObject conicBy5(Point p1, Point p2, Point p3, Point p4, Point p5) {
    APIObject a = bind(construction.conicBy5(p1.pg, p2.pg, p3.pg, p4.pg, p5.pg));
    autoRedraw();
    return a;
  }
  
  
  /**
   * find an object by name,
   * for points that is A,B,C,...
   */
  public APIObject find(String name) {
    // Any lookup result that is not a point, line or conic, including null, makes bind log it and
    // return null.
    return bind(construction.findPGElement(name));
  }
  
  /**
   * parallel to a line through a point; not implemented, always returns null
   */
  public APIObject parallel(Line l, Point p) {
    return null;
  }

  
  private void autoRedraw(){
    if(autoRedraw){
      Dispatcher.jobs.requestRepaint(construction.getDispatcher());
    }
  }
  public void redraw(){
      Dispatcher.jobs.requestRepaint(construction.getDispatcher());
  }
  
  
  /**
   * Picks the wrapper by runtime type; each wrapper receives the Main that Main.getApi returns for
   * this dispatcher's kernel ID, not this API object.
   */
  private APIObject bind(PGElement pg) {
    APIObject o = null;
    if (pg instanceof PGPoint) {
      o = new Point(pg, Main.getApi(dispatcher.kernelID));
    }
    else if (pg instanceof PGLine) {
      o = new Line(pg, Main.getApi(dispatcher.kernelID));
    }
    else if (pg instanceof PGConic) {
      o = new Conic(pg, Main.getApi(dispatcher.kernelID));
    } 
    else {
      cat.debug("Can't bind element: "+pg);
      return null;
    }

    // Exposes the wrapper to Python under the element's label, so a point labelled A becomes the
    // variable A; a variable with that name is replaced.
    interp.set(pg.label, o);
    return o;
  }

  public void clearAll() {
    // Only the dispatcher is reset; Python variables created by bind stay set.
    dispatcher.resetFromCindy();
    dispatcher.repaint();
  }
  
  
  void printMessage(String msg) {
    // pass the message as a variable so it is not parsed as Python code
    interp.set("_apiMessage", String.valueOf(msg));
    interp.exec("console.printResult(_apiMessage)");
  }
}
