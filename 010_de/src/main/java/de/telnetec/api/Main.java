package de.telnetec.api;

import matrix.ConstructionParser;
import matrix.ConstructionReader;
import matrix.Job;
import matrix.ParameterEvaluator;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AlgorithmManager;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.AngleParam;
import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.EvalContext;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Port;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ImageLoader;
import de.telnetec.toolkit.RenderOption;
import de.telnetec.toolkit.RenderOptions;
import de.telnetec.toolkit.WindowUtil;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.antlr.v4.runtime.RecognitionException;
import org.apache.log4j.Logger;

/**
 * Entry point to one running kernel; instances are created only through getApi, which binds the
 * kernel and its construction.
 */
@API
public class Main {
  static final Logger logger = Logger.getLogger(Main.class.getName());

  /**
   * Names from the current construction, passed to the parser when loading a
   * new construction.
   */
  Hashtable<String, String> names = new Hashtable<String, String>();

  Port kernel;
  private EvalContext elements;

  private Main(Port kernel, EvalContext elements) {
    this.kernel = kernel;
    this.elements = elements;
  }

  @API
  public static Main getApi(String id) {
    // An id with no registered kernel gives null rather than an exception.
    Port kernel = Port.kernels.get(id);
    if (kernel == null) {
      return null;
    }
    return new Main(kernel, kernel.construction);
  }

  @API
  public static Enumeration<String> getKernelIDs() {
    return Port.kernels.keys();
  }


  @API
  public static Frame getFrame(String id) {
    // The id is not used; every id gets the same frame from ImageLoader.
    return ImageLoader.getFrame();
  }

  @API
  public static String startKernel() {
    Port result = new Port();
    Application.scheduler.kernelStarted();
    return result.id;
  }

  @API
  public static boolean isRunningKernel(String id) {
    return Port.kernels.get(id) != null;
  }

  /**
   * Runs an action of this construction.
   * 
   * @param actionName
   *          the name of the action to run, for example "animate all".
   */
  @API
  public void runAction(String actionName) {
    // The action is looked up by name and handed to the scheduler, so it runs later on the
    // scheduler, not in this call.
    Job c = ParameterEvaluator.evaluate(kernel.commands.find(actionName), null, false, kernel);
    Application.scheduler.submit(c);
  }

  /**
   * Moves a point (given by name) to the new position.
   * 
   * @param elementName
   *          the name of a point.
   * @param newPosition
   *          the new position of that element.
   */
  @API
  public void moveElementTo(String elementName, Complex[] newPosition) {
    // Unlike the Vec overload, this overload does not request a repaint.
    elements.setComplexPosition(elementName, newPosition);
  }

  @API
  public void moveElementTo(String elementName, Vec newPosition) {
    elements.setVecPosition(elementName, newPosition);
    Application.scheduler.repaint(kernel);
  }

  @API
  public void clearUndos() {
    kernel.undo.clear();
  }

  /**
   * Moves a point (given by name) to the new position.
   * 
   * @param elementName
   *          the name of a point.
   * @param posX
   *          the new x position of that element.
   * @param posY
   *          the new y position of that element.
   */
  @API
  public void moveElementTo(String elementName, double posX, double posY) {
    // No repaint is requested here either; call redraw to show the move.
    elements.setPosition(elementName, posX, posY);
  }

  @API
  public Algorithm addAlgorithm(String packageName, Vector input, Vector<String> labels,LabelListener listener) {
    logger.debug("adding ".concat(packageName));
    try {
      // packageName is a class name relative to de.telnetec.algorithms, and that class needs a
      // public no-argument constructor.
      Class algClass = Class.forName("de.telnetec.algorithms." + packageName);
      Algorithm alg = (Algorithm) algClass.newInstance();
      alg.setGeometry((Geometry) kernel.construction.geometryHolder.get());
      // Text algorithms skip setInput; any other algorithm is computed and labelled only when
      // setInput accepts the input. Its outputs are read in both cases.
      if (alg instanceof Text || alg.setInput(input)) {
        logger.debug("setInput worked");
        alg.setKernel(kernel);
        alg.initialize();
        alg.compute();
        alg.update();
        alg.assignLabels(labels,new Hashtable<String, String>(),elements);
      }
      // The loop runs over the number of labels, so getOutputs must return at least that many
      // entries.
      int len = labels.size();
      logger.debug("labels: " + labels);
      logger.debug("outputLength: " + len);
      PGElement[] out = alg.getOutputs();
      for (int i = 0; i < len; i++) {
        String name = out[i].name;
        logger.debug(name);
        // Unnamed outputs are skipped. The listener gets the output's own name and the name of the
        // element returned by addElement, which may differ.
        if (name != null) {
          logger.debug("loading " + out[i]);
          PGElement g = kernel.addElement(out[i]);
          logger.debug("added ".concat(g.describe(kernel.settings)));
          if (listener!=null){
            listener.onLabelAssigned(name,g.name);
          }
        }
      }
      return alg;
    } catch (Throwable t) {
      // Checked exceptions, such as a class that cannot be found, reach the caller unwrapped and
      // undeclared.
      throw sneakyThrow(t);
    }
  }

  @API
  public void message(String message) {
    kernel.print(message);
  }

  @API
  public CindyObject getObjectForName(String name) {
    // look up for the name ...
    return new CindyObject(kernel, getElementForName(name));
  }

  @API
  public void removeSelectionListener(SelectionListener listener) {
    kernel.construction.removeSelectionListener(listener);
  }

  /**
   * Requests a redraw of the kernel.
   */
  @API
  public void redraw() {
    Application.scheduler.repaint(kernel);
  }

  /**
   *
   * @param name  the name of the element
   * @return the element with that name.
   */
  @API
  public PGElement getElementForName(String name) {
      return elements.lookup(name);
  }


  /**
   * Tries counters from 1 upwards and returns the first free name; for name "A" and prefix "p" the
   * candidates are "A_p,1", "A_p,2" and so on.
   */
  public String uniqueName(String prefix, String name) {
    int counter = 1;
    while (elements.contains(name + "_" + prefix + "," + counter))
      counter++;
    return name + "_" + prefix + "," + counter;
  }
    /**
   * Clears the name space and fills it with the names of the given elements.
   * 
   * @param ehs
   *          the elements from which to take the names.
   */
  private void copyNames(EvalContext ehs) {
    // Each existing name maps to itself, so the parser sees every name already in use.
    names.clear();
    Enumeration e = ehs.nameTable().keys();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      names.put(name, name);
    }
  }


  public void resetElements() {
    Iterator<PGElement> i = getKernel().construction.elementList.iterator();
    while (i.hasNext()) {
      PGElement pge = i.next();
      pge.state.setActive(false);
    }
  }

  @API
  public void loadConstruction(Reader r) {
    // Names are copied from the current construction before parsing. On a read or parse failure
    // the construction is reset and neither loadingFinished nor redraw runs.
    WindowUtil.resetWindows();
    kernel.prepareLoading();
    logger.debug("LOADING");
    ConstructionParser parser;
    try {
      ConstructionReader cr = new ConstructionReader(r);
      parser = new ConstructionParser(cr);
      copyNames(kernel.construction);
      parser.names = names;
    } catch (Exception e) {
      kernel.construction.reset();
      logger.error("Cannot read construction", e);
      return;
    }
    try {
      parser.kernel = kernel;
      parser.version = Version.versionName;
      parser.parse();
    } catch (RecognitionException e) {
      kernel.construction.reset();
      logger.error("Cannot addScriptAndParse construction", e);
      return;
    }
    // The construction is finished and marked dirty before the kernel is told loading is done.
    kernel.construction.finish();
    kernel.construction.dirty = true;
    logger.info("file read from " + kernel.dir + "/" + kernel.fileName);
    kernel.loadingFinished();
    redraw();
  }
  public Port getKernel() {
    return kernel;
  }

  public void runScript(Reader r) {
    // The script is queued on the scheduler; this call does not wait for it to run.
    ScriptLoadTask c = new ScriptLoadTask(this, r);
    Application.scheduler.submit(c);
    Application.scheduler.repaint(kernel);
  }

  /**
   * constructs a Cinderella file from the current construction.
 * @param w where to print the construction
 */
  public void saveConstruction(PrintWriter w) {
    kernel.construction.write(w, false, null);
  }

    /**
   * @return name=value entries for all elements of the construction
   */
  public String serializeValues() {
    // Each entry, the last included, is "name=value" followed by ComponentFactory.separator.
    // Entries follow the key enumeration of nameTable.
    StringBuilder b = new StringBuilder(100);
    Enumeration e = kernel.construction.nameTable().keys();
    String delimiter = "=";
    String separator = ComponentFactory.separator;
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      b.append(name);
      b.append(delimiter);
      b.append(getElementForName(name).valueString(kernel.settings));
      b.append(separator);
    }
    return b.toString();
  }

  /**
   * @param pointName  is the name of an element
   * @return the value of the named element, or null, if it is no AngleParam
   */
  public Complex getPoint(String pointName) {
    // Returns null both for an unknown name and for an element that is not an AngleParam.
    PGElement element = getElementForName(pointName);
    if (element instanceof AngleParam)
      return ((AngleParam) element).value;
    return null;
  }
  /**
   * @return the algorithm manager of the kernel
   */
  public AlgorithmManager getAlgorithmManager() {
    return kernel.algorithmManager;
  }

  /**
   * Starts the single add mode.
   */
  public void startSingleAddMode() {
    kernel.modes.setMode(kernel.commands.parse("modes.SingleAdd()", null));
  }

  /**
   * Creates a buffered image for the current construction.
   *
   * @param width the width of the image in pixels
   * @param height the height of the image in pixels
   * @param antialiasing  if set, antialiasing is requested
   * @return the buffered image
   */
   @API
   public BufferedImage getConstructionAsEuclideanImage(int width, int height, boolean antialiasing) {
    EuclideanPort port = new EuclideanPort();
    RenderOptions style = new RenderOptions();
    if (antialiasing) {
      style.set(RenderOption.ANTIALIAS);
    }
    // Size and kernel are set on the port before rendering. The image is taken at scale 1.0 after
    // finish.
    port.setKernel(kernel);
    port.setSize(width, height);
    System.out.println("width = " + width);
    System.out.println("height = " + height);
    Iterator i = kernel.construction.getAllElements().iterator();
    while (i.hasNext())
      System.out.println("element = " + i.next());
    kernel.render(port);
    port.initialize();
    port.finish();
    return port.toImage(1.0d);
  }

  @API
  public void shutdown() {
    // Shutdown runs as a scheduler job, not on the calling thread.
    Application.scheduler.submit((Job) new ShutdownTask(this));
  }

  @API
  public void stopThread() {
    Application.scheduler.stopThread();
  }

  /**
   * @return a String containing the XML representation of the current
   *         construction.
   */
  public String getXmlState() {
    return kernel.getXml();
  }

  /**
   * @return a String containing the text representation of the current
   *         construction (also known as Cindy file).
   */
  public String getTextState() {
    return kernel.getText();
  }

  /**
   * @return a list of all visible elements.
   */
  public ArrayList<PGElement> getVisibleElements() {
      ElementVector elems = kernel.construction.elementList;
      // Keeps construction order; capacity is sized for the case where every element is visible.
      ArrayList<PGElement> visibleElements = new ArrayList<PGElement>(elems.size());
      for(int i=0; i<elems.size(); i++){
          PGElement el = elems.elementAt(i);
          if(el.isVisible())
              visibleElements.add(el);
      }

      return visibleElements;
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
