/*
 * Applet that shows a construction in a web page, backed by a Dispatcher shared per kernel id.
 * init loads settings, starts the application dispatcher and posts an InitJob. start and stop post
 * load and stop jobs, and start also launches a heartbeat thread. makePort binds the applet to a
 * Dispatcher, loads the construction named by applet parameters, builds the console, controls and
 * viewport by class name, selects the interaction modes and renders. The @Load methods let page
 * scripts run scripts, load backgrounds and register listeners through the same dispatcher, using
 * the d and v set up by makePort.
 */
package de.telnetec;

import analyzer.Task;

import de.telnetec.api.Main;
import de.telnetec.api.StringScriptTask;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.ResultChecker;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ViewListener;
import de.telnetec.geometry.ConsoleListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AnimationModeNew;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ControlsBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.KeyHandler;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.DialogSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

@Applet
public class CindyApplet extends JApplet {

  /**
   * Dispatcher for the kernelID parameter. It is set in makePort and cleared in destroy, so the
   * script methods pass null until makePort has run.
   */
  Dispatcher d;

  String captureName;
  ViewPort v;
  /**
   * Becomes true only at the very end of makePort. The early return for scaleMode 3 leaves it
   * false.
   */
  private boolean isLoadingFinished = false;
  /**
   * True when the exercise parameter starts with "t", for example "true" or "t"; "false" or a
   * missing parameter gives false.
   */
  private boolean isExercise = false;
  boolean running;
  /**
   * Kept so that destroy can remove the key listener that handleViewport installed.
   */
  private KeyHandler viewportKeyListener;

  @Load
  public boolean isLoadingFinished() {
    return isLoadingFinished;
  }
  
  @Load
  public void doCindyScript(String code) {
    StringScriptTask task=new StringScriptTask(code, d, v, "CindyApplet");
    // The task is only queued, so this returns before the script has run.
    Application.dispatcher.post((Task) task);
  }

  /**
   * Loads a background from the specified location.
   * @param url the location of the background
   */
  @Load
  public void loadBackground(String url) {
    Task task=new LoadUrlTask(this, url);
    Application.dispatcher.post(task);
  }

  /**
   * Runs a CindyScript and returns its result.
   */
  @Load
  public String getValueFromCindyScript(String code) {
    // Unlike doCindyScript, this hands the task to DialogSupport.run and then returns the task's
    // result2 field.
    StringScriptTask s = new StringScriptTask(code, d, v, "CindyApplet");
    DialogSupport.run(s);
    return s.result2;
  }
    
  @Override
  public void start() {
    // Each call to start queues a LoadCaptureJob and starts a new thread named "Heartbeat".
    Application.dispatcher.post(new LoadCaptureJob(this));
    new StringBuilder("posted Start-Job. q: ").append(Application.dispatcher.size());

    Thread heartThread = new Thread(new ProgressPoller(this), "Heartbeat");
    heartThread.start();
  }

  /**
   * Stops the applet from running. This method is guaranteed to be called
   * before destroy.
   */
  @Override
  public void stop(){
    // The StopJob is only queued, while the view is unregistered from the dispatcher at once.
    Application.dispatcher.post(new StopJob(this));
    running = false;
    Application.dispatcher.unregisterView(v, d);
  }

  public final void postUpdate() {
    Application.dispatcher.post(new RestartJob(this));
  }

  /**
   * Initializes the applet and posts the init job.
   */
  @Override
  public void init() {
    // The dispatcher is started before the InitJob is posted to it.
    setRootPaneCheckingEnabled(true);

    "Cinderella ".concat(VersionInfo.fullVersion);

    // Settings are loaded from this applet first, then defaults are applied.
    Settings.load(this);
    Settings.applyDefaults();

    Application.dispatcher.start();

    Task task = new InitJob(this);
    Application.dispatcher.post(task);
  }
  
  /**
   * The stack trace is printed only for a non-null exception; showNotFound passes null. The local
   * d is the error panel and hides the field d.
   */
  private void showError(String string, Exception e) {
    if(e!=null)
      e.printStackTrace(System.err);
    
    ErrorPanel d = new ErrorPanel(this, string, e);
    DialogSupport.run(d);
  }

  public final void makePort(boolean delayView) {
    new StringBuilder("makePort = ").append(true);

    String startAutostart = "";
    String kernelID = getParameter("kernelID");
    boolean loadConstruction;

    new StringBuilder("kernelID = ").append(kernelID);
    
    // loads the construction from filename
    String fileName;

    // The construction is loaded when no kernel with this id is running yet.
    loadConstruction = !Main.isRunningKernel(kernelID);
    new StringBuilder("first = ").append(loadConstruction);
            
    d = Dispatcher.forKernel(kernelID);
    
    // An existing kernel is also reloaded when its scaleMode is not 1.
    if(d.scaleMode!=1) {
      loadConstruction=true;
    }
    
    d.appletContext = getAppletContext();
    d.applet = this;

    d.addApplet(this);
    String exercise = getParameter("exercise");
    // An exercise parameter of "true" or "t" marks the construction as an exercise once it has
    // loaded.
    isExercise = exercise!=null && exercise.startsWith("t");

    if(loadConstruction) {
      URL url=null;

      // A capturename parameter selects the capture branch below; otherwise the construction comes
      // from base64file or filename.
      captureName = getParameter("capturename");

      if(captureName==null) {
        try {
          String urlfilename = getParameter("urlfilename");
          if(urlfilename!=null) {
            new StringBuilder("loading from url ").append(urlfilename);
            // "%20" is turned back into spaces, so "my%20file.cdy" becomes "my file.cdy".
            String surl = FileOps.replaceAllOccurrences(urlfilename, "%20", " ");
            url = new URL(surl);
          }
          
          String base64 = getParameter("base64file");
          // base64file takes precedence over filename. In that case url keeps the urlfilename
          // value for the failure message.
          if(base64!=null) {
            d.scaleMode = FileOps.loadConstruction(d, Base64Codec.decode(base64));
          }else{
            fileName = getParameter("filename");
            url=resolveUrl(fileName);
            new StringBuilder("Loading ").append(url);
            d.scaleMode = FileOps.loadConstruction(d, url);
          }
          
          if(isExercise) {
            d.construction.markExercise();
          }
          new StringBuilder("loaded = ").append(d.scaleMode);
          
          // loadConstruction reporting 3 counts as not found or broken. The undo history is reset
          // only after a load that succeeded.
          if(d.scaleMode==3)
            showNotFound();
          else
            d.undoManager.reset();
        }catch(Exception ex) {
          new StringBuilder("Construction at ").append(url).append(" could not be loaded.");
          ex.printStackTrace();
          showNotFound();
        }
      }else{
        // "demo.cap" loads "demo.cdy". A name without a dot has .cdy appended.
        String fn = captureName;
                
        new StringBuilder("loading construction for captureFile = ").append(captureName);

        if (fn.lastIndexOf('.') >= 0)
          fn = fn.substring(0, fn.lastIndexOf('.'));
        // Only MalformedURLException is caught here. It is printed, and d.scaleMode keeps its
        // earlier value.
        try {
          final URL fn2 = resolveUrl(fn+".cdy");
          d.scaleMode = FileOps.loadConstruction(d, fn2);
            
          if(isExercise) {
            d.construction.markExercise();
          }

          if(d.scaleMode==3)
            showNotFound();
          else
            d.undoManager.reset();

        }catch(MalformedURLException e) {
          e.printStackTrace();
        }
      }

      // A failed load stops here. No components are built, isLoadingFinished stays false and d is
      // never registered with Application.dispatcher.
      if(d.scaleMode==3) return;
          
      new StringBuilder("captureFile = ").append(captureName);

      d.setApplet(this);
    }
    
    final String vp = getParameter("viewport");
    final String console = getParameter("console");
    final String controls = getParameter("controls");

    setLayout(new BorderLayout());
    
    // Components are built in the order console, controls, viewport. Because handleViewport
    // empties the content pane before adding the view, a console component added here is taken off
    // the pane when a viewport is also given, though it stays registered as a listener.
    handleConsole(console, true);
    handleControls(controls, true);
    handleViewport(vp, true);
    String simulation = getParameter("simulation");

    // handle now mode stuff
    if(loadConstruction) {
      new StringBuilder("isExercise = ").append(isExercise);
      String startWithMover = getParameter("mover");
      startAutostart = getParameter("autostart");

      String showanimcontroller = getParameter("showanimcontroller");

      // Only the exact value "false" hides the animation controller.
      if(showanimcontroller!=null && showanimcontroller.equals("false")) {
        d.animController.setVisible(false);
        d.toolController.reset();
      }
      
      // NullMode serves as a placeholder and as the second argument for the modes loaded next.
      ModeBase moverRef = d.menuLoader.loadMode("modes.NullMode()", null);

      // With a mover element the primary and tertiary modes stay NullMode and an animation is run
      // from the mover element towards the element named by "road".
      if(startWithMover!=null && !startWithMover.isEmpty()) {
        final PGElement icon = d.construction.findElement(startWithMover);
        final PGElement destination = d.construction.findElement(getParameter("road"));
        final String tracer = getParameter("tracer");
        if(tracer!=null && !tracer.isEmpty())
          d.construction.findElement(tracer);

        d.primaryMode.setMode(moverRef);
        d.tertiaryMode.setMode(moverRef);
        
        d.secondaryMode.setMode(
           d.menuLoader.loadMode("modes.PopupMenuMode()", moverRef));
        d.construction.finish();
        
        // animspeed must parse as an integer whenever mover is set. A missing or non-numeric value
        // throws NumberFormatException out of makePort.
        Integer.parseInt(getParameter("animspeed"));
        AnimationModeNew.run(icon, destination, d);
      }else{
        moverRef = d.menuLoader.loadMode("modes.Move()", moverRef);
      }

      // Both branches end here: the primary mode gets moverRef, which is NullMode in the mover
      // case and Move otherwise. It is attached, given a popup secondary mode and activated.
      d.primaryMode.setMode(moverRef);
      moverRef.attach(d);

      d.secondaryMode.setMode(
        d.menuLoader.loadMode("modes.PopupMenuMode()", moverRef) );
      // activates the mode
      moverRef.activate();
    }

    if(v!=null) {
      new StringBuilder("vp = ").append(v);
      v.addDockingStrategy(d);

      // Exercises start through the render state; other constructions are rendered directly to the
      // port.
      if(isExercise)
        d.getRenderState().startExercise(d, v);
      else
        d.renderToPort(v);

      d.editable = true;
      Assignments scripting = d.getAssignments();
      // getAssignments may return null, and restart is called only when scripting exists.
      if(scripting!=null) {
        scripting.restart();
      }
      d.construction.refresh();
    }
    
    // && binds tighter than ||, so the animator speed is set to 0 when autostart or simulation is
    // "true". autostart stays "" when no construction was loaded, but simulation is still read.
    if(startAutostart!=null && startAutostart.equals("true") || simulation!=null && simulation.equals("true")) {
      d.animationSet.animator.setSpeed(0);
    }
    
    isLoadingFinished = true;

    // A status message is shown only when an applet context is present.
    if(getAppletContext()!=null) {
      showStatus("Cinderella ".concat(VersionInfo.fullVersion).concat(" - http://geometry-software.example"));
    }

    // d is registered with the application dispatcher before the content pane is validated to lay
    // out the new components.
    Application.dispatcher.register(d);
    getContentPane().validate();

    new StringBuilder("done with init(").append(true).append(")");
  }

  /**
   * Resolves fn against the document base and probes it by opening and closing a stream. On any
   * failure it falls back to a classpath lookup of the same name, so "demo.cdy" not found next to
   * the page is searched on the classpath. That lookup returns null if nothing matches.
   */
  private URL resolveUrl(String fn) throws MalformedURLException {
    fn = FileOps.replaceAllOccurrences(fn, "%20", " ");
    final URL fn2 = new URL(getDocumentBase(), fn);
    try {
      fn2.openStream().close();
    }catch(Exception ex) {
      ClassLoader parent = getClass().getClassLoader();
      return parent.getResource(fn);
    }
    return fn2;
  }

  /**
   * With delayView the console class is created through its no-argument constructor, placed in the
   * center when it is a Component, and registered as a render listener. Otherwise the first
   * content-pane component is re-registered. A cast failure there is not caught.
   */
  private void handleConsole(String consoleClassName, boolean delayView) {
    if(consoleClassName!=null && !consoleClassName.isEmpty()) {
      new StringBuilder("console = ").append(consoleClassName);
      
      if(delayView) {
        try {
          ConsoleListener c = null;
          Class consoleClass = Class.forName(consoleClassName);
          c=(ConsoleListener)consoleClass.newInstance();
          if(c instanceof Component) {
            new StringBuilder("adding ").append(c);
            getContentPane().add("Center", (Component)c);
            ((Component)c).setSize(getWidth(), getHeight());
          }
          d.getRenderState().addListener(c);
        }catch(Exception ex) {
          showStatus("Could not open console "+consoleClassName);
          ex.printStackTrace();
        }
      }else{
        ConsoleListener c = (ConsoleListener)getContentPane().getComponent(0);
        new StringBuilder("adding component ").append(c).append(" as listener for ").append(d);

        d.getRenderState().removeListener(c);
        d.getRenderState().addListener(c);
      }
    }
  }

  /**
   * Without delayView the first component is emptied and removed before the controls class is
   * created and attached with this applet as two of its arguments. Failures show only in the
   * status bar.
   */
  private void handleControls(String controlsClassName, boolean delayView) {
    if(controlsClassName!=null && !controlsClassName.isEmpty()) {
      ControlsBase co;
      try {
        new StringBuilder("handleControls(").append(controlsClassName)
            .append(", ").append(delayView).append(") started");

        if(!delayView) {
          ((Container)getComponent(0)).removeAll();
          remove(getComponent(0));
        }
        Class consoleClass = Class.forName(controlsClassName);
        co=(ControlsBase)consoleClass.newInstance();

        new StringBuilder("co = ").append(co);
        
        co.attach(this, d, this);
        ((Container)co).setSize(getWidth(), getHeight());

        new StringBuilder("handleControls(").append(controlsClassName)
                .append(", ").append(delayView).append(") finished");
      }catch(Exception ex) {
        showStatus("Could not open controls "+controlsClassName);
        ex.printStackTrace();
      }
    }
  }

  /**
   * With delayView a new viewport replaces the whole content pane and gets a key listener.
   * Otherwise the existing v is cleared, which requires an earlier call. Both paths attach a
   * ViewListener and a ResultChecker, and failures open an error dialog.
   */
  private void handleViewport(String viewClassName, boolean delayView) {
    if(viewClassName!=null && !viewClassName.isEmpty()) {
      new StringBuilder("viewport = ").append(viewClassName);
      
      try {
        if(delayView) {
          v=(ViewPort)Class.forName(viewClassName).newInstance();
          v.bindDocument(d);
          v.attachDocument(d);
          d.addPort(v);

          // clear & set
          getContentPane().removeAll();
          getContentPane().add(v, "Center");

          viewportKeyListener = v.createInputListener(d);
          addKeyListener(viewportKeyListener);
        }else{
          v.clearAll();
        }

        v.attachController(new ViewListener(this), d);
        d.appearance= new ResultChecker(d);
      }catch(Exception ex) {
        showError("Could not open view "+viewClassName, ex);
      }
    }
  }
  
  /**
   * No exception is passed on, so showError prints no stack trace.
   */
  private void showNotFound() {
    final String error = "The construction "
            +getParameter("filename")
            +" was not found or is broken.";
    
    showError(error, null);
  }

  @Override
  public void destroy() {
    // Undoes makePort: it removes components and the key listener, clears the view and detaches
    // from d. It returns early when makePort never set d.
    getContentPane().removeAll();

    if(viewportKeyListener!=null)
      removeKeyListener(viewportKeyListener);
    viewportKeyListener = null;
    
    if(v!=null) {
      v.clearAll();
    }
    
    v = null;
    if(d==null) return;

    d.removeApplet(this);
    d = null;
  }

  
  /**
   * Static, so listeners are registered with Application rather than with this applet instance.
   */
  @Load
  public static void addListener(CinderellaEventListener l) {
    Application.addListener(l);
  }
  
  @Load
  public static void removeListener(CinderellaEventListener l) {
    Application.removeListener(l);
  }
}
