package de.telnetec.api;

import analyzer.Task;
import analyzer.TaskFactory;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.ColorScheme;
import de.telnetec.toolkit.Colors;
import de.telnetec.toolkit.Frames;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/** Main is the class to be used by clients from other java programs.
 */
@API
public class Main {

  /**
   * Shared with the load tasks in this package, which log through Main.logger.
   */
  static final Logger logger = Logger.getLogger("de.telnetec.api.Main");
  Dispatcher kernel;

  private Construction construction;

  /**
   * Handed to the parser as its label map; the load tasks rebuild it from the current label table,
   * mapping each label to itself.
   */
  Hashtable<String, String> elementNames = new Hashtable<String, String>();

  /** Returns the Main object connected to the given kernel.
   * 
   * @param id The kernel ID, as returned by Main.startKernel()
   * @return the Main object or null, if there is no kernel with the given ID.
   * 
   * @see Main.startKernel()
   */
  public @API
  static Main getApi(String id) {
    // Each call builds a new Main, so two calls with the same id give distinct objects sharing one
    // Dispatcher and construction.
    Dispatcher dispatcher = Dispatcher.kernels.get(id);
    if (dispatcher == null) {
      return null;
    }
    return new Main(dispatcher, dispatcher.construction);
  }

  /** Returns the IDs of all kernels currently running.
   * 
   * @return an enumeration of Strings, each representing a single kernel. <pre>
   * Enumeration kernelIDs = Main.getKernelIDs();
   * while(kernelIDs.hasMoreElements()) {
   *   String kernelID = (String) kernelIDs.nextElement();
   *   // do something with kernel
   * }</pre>
   * 
   * @see Main.getApi(String)
   */
  public @API
  static Enumeration<String> getKernelIDs() {
    return Dispatcher.kernels.keys();
  }

  /** Runs some Cinderella action
   * 
   * @param name The name of the action
   */
  public @API
  void runAction(String name) {
    // The action is looked up on this kernel's menu loader, but the task runs on the global
    // Application.dispatcher.
    CindyAction action = kernel.menuLoader.getAction(name);
    Task t = TaskFactory.create(action, null, false, kernel);
    Application.dispatcher.runTask(t);
  }

  private Main(Dispatcher kernel, Construction construction) {
    this.kernel = kernel;
    this.construction = construction;
  }

  /**
   * Returns the homogeneous coordinates of the element with the given label.
   * 
   * @param label The label of the desired Element
   * @return An array of the element's coordinates.
   */
  public @API
  Complex[] getCoordOf(String label) {
    return construction.getCoordinates(label);
  }

  /**
   * Moves the element with the given label to the given homogeneous coordinates.
   * This function may be used to implement dragging of elements from other Java programs.
   * 
   * @param label The label of the moved Element.
   * @param x The x, y and z coordinates of the point in homogeneous coordinates
   * @see #getCoordOf(String)
   */
  public @API
  void moveElementTo(String label, Complex[] x) {
    // Only x[0..2] are read; an array shorter than three throws ArrayIndexOutOfBoundsException. No
    // repaint is requested.
    construction.movePoint(label, new Vec(x[0], x[1], x[2]));
  }

  /**
   * Moves the element with the given label to the given position and redraws the kernel.
   * 
   * @param label The label of the moved Element.
   * @param position The new position
   */
  public @API
  void moveElementTo(String label, Vec position) {
    // Unlike the other two overloads, this one also requests a repaint of the kernel.
    construction.setCoordinates(label, position);
    Application.dispatcher.repaint(kernel);
  }

  /**
   * Clears the undo history of the controlled kernel.
   */
  public @API
  void clearUndos() {
    kernel.undoManager.clear();
  }

  /**
   * Moves the element with the given label to the position x,y.
   * This function may be used to implement dragging of elements from other Java programs.
   * 
   * @param label The label of the moved Element.
   * @param x The x coord of the point in euclidean coordinates;
   * @param y The y coord of the point in euclidean coordinates;
   * @see #getCoordOf(String)
   */
  public @API
  void moveElementTo(String label, double x, double y) {
    // Euclidean (x, y) becomes homogeneous (x, y, 1), e.g. (2.5, -1) gives (2.5, -1, 1). Call
    // redraw() to see the move.
    construction.movePoint(label, new Vec(x, y, 1));
  }

  /**
   * Adds an Algorithm to the active construction. 
   * @param algoName Is the name of the Algorithm eg: Parallel
   * @param inp Vector that stores the input of the Algorithm.
   * @param outs Vector that stores the labels of the output of the Algorithm.
   * @param classHook optional hook, may be null
   */
  public @API
  Algorithm addAlgorithm(String algoName, Vector inp, Vector<String> outs,
      Hook classHook) {
    logger.debug("adding " + algoName);
    Algorithm a = null;
    // The class is resolved by prefixing the package, e.g. "Parallel" loads
    // de.telnetec.algorithms.Parallel. Text skips setInput; if setInput returns false, setup and
    // labelling are skipped but the outputs are still read below.
    try {
      //create class for the algorithm
      a = (Algorithm) (Class.forName("de.telnetec.algorithms." + algoName)
          .newInstance());
      //create standard config and pass reference to the observermask to the algo.
      a.setObserverMask(this.kernel.construction.observable.mask);
      //check input
      if (((a instanceof Text) || a.setInput(inp))) {
        logger.debug("setInput worked");
        // Setup order is attach, initialize, update, finishSetup, and only then generateLabels, so
        // labels are given to fully set-up outputs.
        a.attach(this.kernel);
        a.initialize();
        a.update();
        a.finishSetup();
        //generate label (each CindyElement is unique in 1 construction and has a label)
        Hashtable<String, String> dummy = new Hashtable<String, String>();
        a.generateLabels(outs, dummy, this.construction);

      }
      PGElement obs;
      PGElement[] eles;
      String str_a;
      int len = outs.size();
      logger.debug("labels: " + outs);
      logger.debug("outputLength: " + len);
      eles = a.getOutputs();
      // Bounded by outs.size(), not eles.length, so getOutputs must return at least as many
      // elements as labels were passed.
      for (int i = 0; i < len; i++) {
        //load into construction
        str_a = eles[i].label;
        logger.debug(str_a);
        // Outputs left without a label are not added to the kernel.
        if (str_a != null) {
          logger.debug("loading " + eles[i]);
          obs = this.kernel.addElement(eles[i]);
          logger.debug("added "
              + (obs.getName()
                  + (":=" + obs.algorithm.getAlgorithmName() + "("
                  + obs.algorithm.formatArguments(this.kernel.observers) + ") @ " + obs
                  .formatPosition(this.kernel.observers))));
          if (classHook != null) {
            str_a = obs.label;
          }
        }
      }
      return a;
    } catch (Throwable e) {
      // Every Throwable, checked ones like ClassNotFoundException included, reaches the caller
      // unwrapped.
      throw rethrow(e);
    }
  }

  // rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so a checked throwable passes without a throws clause. The return
    // type lets callers write "throw rethrow(e)" so the compiler sees the path end.
    throw (T) thrown;
  }

  /**
   * Returns the controlling frame.
   */
  public @API
  static Frame getFrame(String kernelID) {
    return Frames.getFrame();
  }

  /**
   * Prints a message to the statusline of the controlling frame.
   */
  public @API
  void message(String msg) {
    kernel.showStatus(msg);
  }

  /**
   * Returns a CindyObject for the element with the given label.
   */
  public @API
  CindyObject getObjectForName(String id) {
    return new CindyObject(kernel, getElementForName(id));
  }

  public @API
  void removeSelectionListener(SelectionListener l) {
    kernel.construction.removeView(l);
  }

  /**
   * Redraws the controlled kernel in the next drawing cycle
   */
  public @API
  void redraw() {
    Application.dispatcher.repaint(kernel);
  }

  @API
  public PGElement getElementForName(String name) {
    return construction.lookupElement(name);
  }

  public final void clearHighlights() {
    // Only the highlighted flags are cleared; no repaint is requested.
    ElementList v = kernel.construction.elements;
    ElementStyle outline = null;
    for (int i = 0; i < v.size(); i++) {
      PGElement element = v.elementAt(i);
      outline = element.style;
      outline.highlighted = false;
    }
  }

  /**
   * Loads an open/save script from a reader.
   */
  public @API
  void loadConstruction(Reader reac) {
    // Unlike loadFromReader, this task reloads the kernel first and resets the construction if
    // reading fails.
    Application.dispatcher.runTask((Task) new LoadConstructionTask(this, reac));
  }

  public final Dispatcher getKernel() {
    return kernel;
  }

  public final void loadFromReader(Reader r) {
    LoadConstructionAction action = new LoadConstructionAction(this, r);
    Application.dispatcher.runTask(action);
    Application.dispatcher.repaint(kernel);
  }

  public final void saveTo(PrintWriter out) {
    kernel.construction.exportSimple(out, false, null);
  }

  /**
   * Starts a new kernel and returns its "descriptor".
   * The descriptor identifies the kernel, e.g. for getApi(String).
   */
  public @API
  static String startKernel() {
    // The id comes from the new Dispatcher. The thread started is the global dispatcher's, not one
    // owned by this kernel.
    Dispatcher kernel = new Dispatcher();
    Application.dispatcher.startThread();
    return kernel.kernelId;
  }

  /**
   * Returns true if there is currently a Cinderella kernel running
   * in this JVM associated with the given kernel descriptor.
   */
  public @API
  static boolean isRunningKernel(String id) {
    return Dispatcher.kernels.get(id) != null;
  }

  /**
   * Renders the current construction to a BufferedImage of the given size
   * and returns it.
   * 
   * @param minX The width of the rendered image in pixels.
   * @param minY The height of the rendered image in pixels.
   * @param transparentBg whether the background should be transparent
   * 
   * @return A BufferedImage containing the construction in Euclidean view.
   */
  public @API
  BufferedImage getConstructionAsEuclideanImage(int minX, int minY,
      boolean transparentBg) {
    EuclideanPort bp = new EuclideanPort();
    ColorScheme scheme = new ColorScheme();
    if (transparentBg) {
      scheme.setBackgroundColor(Colors.TRANSPARENT);
    }
    bp.attachDocument(kernel);
    // The size must be set before renderToPort and prepare, which draw into the port.
    bp.setSize(minX, minY);
    kernel.renderToPort(bp);
    bp.prepare();
    bp.render();
    return bp.getImage();

  }

  public @API
  void shutdown() {
    Application.dispatcher.runTask((Task) new ShutdownTask(this));
  }

  public @API
  void stopThread() {
    Application.dispatcher.stopThread();
  }

  public final String getFileName() {
    return kernel.getMacroName();
  }

  public final String getFilePath() {
    return kernel.getMacroTooltip();
  }
}
