/*
 * Embeds a geometry construction in an applet and runs its lifecycle. The browser calls init,
 * start, stop and destroy, and these mostly post jobs to Dispatcher.repaintNotifier. Those jobs
 * reach back into the package-private fields kernel, viewPort and captureName, and RestartJob
 * reruns loadSession. loadSession picks a shared Dispatcher by the kernelID parameter and loads
 * the construction file on first use. It then builds the console, controls and view from class
 * names given as applet parameters. Applets naming the same kernelID share one Dispatcher, and a
 * heartbeat thread pings the notifier each second until the running flag is cleared.
 */
package de.telnetec;

import de.telnetec.api.FormulaEvaluator;
import de.telnetec.api.Main;
import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.AppletHost;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.ConsoleListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AnimationModeNew;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ControlsPanel;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortKeyListener;
import de.telnetec.ports.View;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class CinderellaApplet extends JApplet {
  /**
   * Becomes true only at the end of loadSession, so it stays false when a first load ends with
   * loadState 3 and returns early.
   */
  public boolean isLoadingFinished() {
    return this.loadingFinished;
  }
  
  /**
   * Queues the evaluator rather than running it, so this returns before evaluation and hands
   * nothing back; getValueFromCindyScript is the variant that yields a result.
   */
  public void doCindyScript(String formula) {
    FormulaEvaluator  evaluator = new FormulaEvaluator(formula, kernel, viewPort, "CindyApplet");
    Dispatcher.repaintNotifier.post(evaluator);
  }

  public void loadBackground(String s) {
    LoadBackgroundJob job = new LoadBackgroundJob(this, s);
    Dispatcher.repaintNotifier.post(job);
  }

  /**
   * Runs the evaluator through WindowUtils.runOnEventThread and then reads its result field, so
   * the caller gets whatever the evaluator has stored by the time that call returns.
   */
  public String getValueFromCindyScript(String formula) {
      FormulaEvaluator  fe = new FormulaEvaluator(formula, kernel, viewPort, "CindyApplet");      
      WindowUtils.runOnEventThread(fe);
      return fe.result;
  }
  
  @Override
  public void start() {
    log(">>>>>>>>>>>>>>>>> START");
    log("start() started");
    
    
    // The start work is queued, but the heartbeat is started directly, so each call to start
    // spawns a new heartbeat thread.
    StartJob job = new StartJob(this);
    Dispatcher.repaintNotifier.post(job);
    log("posted Start-Job. q: " + Dispatcher.repaintNotifier.getQueue());
    startHeartbeat();
    log("start() finished.");
  }
  
  // logging is disabled
  void log(String message)
  {
  }
  
  final void reset() {
  }
  
  @Override
  public void stop() {
    log(">>>>>>>>>>>>>>>>> STOP");
    
    // StopAction is only queued, while detachViewport below runs at once and clears running, so
    // the heartbeat loop ends after its current sleep.
    StopAction stopAction = new StopAction(this);
    Dispatcher.repaintNotifier.post(stopAction);
    
    detachViewport();
  }
  
  public void restart() {
    log(">>>>>>>>>>>>>>>>> RESTART");
    
    RestartJob job = new RestartJob(this);
    Dispatcher.repaintNotifier.post(job);
  }
  
  @Override
  public void init() {
    setRootPaneCheckingEnabled(true);
    
    log("Cinderella ".concat(Version.fullVersion));
    log(">>>>>>>>>>>>>>>>> INIT");
    // Settings registration and system detection run synchronously here, before InitJob is queued,
    // so the queued job runs after both.
    Settings.setApplet(this);
    SystemInfo.detect();
    
    
    
    
    Dispatcher.repaintNotifier.post(new InitJob(this));
    log("end init()");
  }
  
  private void startHeartbeat()
  {
                   {
      new Thread(new HeartbeatRunnable(this), "Heartbeat").start();
    }
    log("running heartbeat");
  }
  
  private void reportError(final String message, final Exception cause) {
    log("Error message:");

    if (cause != null) {
      cause.printStackTrace(System.err);
    }
    
    WindowUtils.runOnEventThread(new ErrorReport(this, message, cause));
  }
  
  public void loadSession(boolean makePort)
  {
    log("starting init");
    log("makePort = " + makePort);
    
    reset();
    
    // autostart stays empty unless this is a first load, so later loads never start the animator
    // through it; simulation is read on every call.
    String autostart = "";
    String kernelID = getParameter("kernelID");
    log("kernelID = " + kernelID);
    boolean first = !Main.isRunningKernel(kernelID);
    log("first = " + first);
    this.kernel = Dispatcher.getInstance(kernelID);
    // first is also forced when the kernel's loadState is anything but 1; RestartJob sets it to 3,
    // so a restarted applet reads its file again.
    if (this.kernel.loadState != 1) {
      first = true;
    }
    this.kernel.appletContext = getAppletContext();
    this.kernel.applet = this;
    this.kernel.addApplet(this);
    String exerciseParam = getParameter("exercise");
    // Any value starting with a lowercase t, such as "true", turns exercise mode on; null or
    // "false" leaves it off.
    this.exercise = ((exerciseParam != null) && (exerciseParam.startsWith("t")));
    
    if (first) {
      URL url = null;
      // A capturename parameter takes precedence over urlfilename and filename: it decides which
      // construction file is loaded, and StartJob later replays it.
      this.captureName = getParameter("capturename");
      if (this.captureName == null) {
        try {
          String urlname = getParameter("urlfilename");
          if (urlname != null) {
            // Encoded spaces become real spaces before the URL is built, e.g. "my%20file.cdy"
            // becomes "my file.cdy".
            urlname = FileOps.replaceAll(urlname, "%20", " ");
            url = new URL(urlname);
          } else {
            String filename = getParameter("filename");
            url = resolveUrl(filename);
          }
          
          log("Loading " + url);
          
          this.kernel.loadState = FileOps.load(this.kernel, url);
          if (this.exercise) {
            this.kernel.construction.prepareExercise();
          }
          log("loaded = " + this.kernel.loadState);
          // A loadState of 3 marks a failed load; the undo history is cleared only on success.
          if (this.kernel.loadState == 3) {
            showConstructionError();
          } else {
            this.kernel.undoHistory.clear();
          }
        } catch (Exception e) {
          log("Construction at " + url + " could not be loaded.");
          e.printStackTrace();
          showConstructionError();
        }
      } else {
        String capturePath = this.captureName;
        log("loading construction for captureFile = " + this.captureName);
        
        // The construction file is the capture name with its last extension swapped for .cdy:
        // "demo.cap" gives "demo.cdy", "a.b.cap" gives "a.b.cdy", and "demo" with no dot gives
        // "demo.cdy".
        int dot = capturePath.lastIndexOf('.');
        String basename = dot < 0 ? capturePath : capturePath.substring(0, dot);
        
        try {
          url = resolveUrl(basename.concat(".cdy"));
          this.kernel.loadState = FileOps.load(this.kernel, url);
          if (this.exercise) {
            this.kernel.construction.prepareExercise();
          }
          if (this.kernel.loadState == 3) {
            showConstructionError();
          } else {
            this.kernel.undoHistory.clear();
          }
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
      }
      
      // Returning here leaves the layout unbuilt and loadingFinished false.
      if (this.kernel.loadState == 3) {
        return;
      }
      
      log("captureFile = " + this.captureName);
      
      this.kernel.attachApplet(this);
    }
    
    String viewport = getParameter("viewport");
    String console = getParameter("console");
    String controls = getParameter("controls");
    // When makePort is false, each setup step reuses what an earlier session left in the applet
    // instead of creating new components.
    setLayout(new BorderLayout());
    
    setupConsole(console, makePort);
    setupControls(controls, makePort);
    setupViewport(viewport, makePort);
    
    String simulation = getParameter("simulation");
    
    log("Exercise = " + exerciseParam);
    	
    if (first) {
      log("doint first-time only things");
      log("isExercise = " + this.exercise);
      
      String mover = getParameter("mover");
      autostart = getParameter("autostart");
      
      String showanimcontroller = getParameter("showanimcontroller");
      if ((showanimcontroller != null) && 
        (showanimcontroller.equals("false"))) {
        this.kernel.animationControllerMode.setVisible(false);
        this.kernel.controller.refresh();
      }
      
      // The null mode is the base for both branches: with a mover it stays the main mode while the
      // animation runs, otherwise it is replaced by Move.
      Mode mode = this.kernel.modeLoader.load("modes.NullMode()", null);
      if ((mover != null) && (!mover.equals(""))) {
        String road = getParameter("road");
        String tracer = getParameter("tracer");
        
        PGElement moverElement = this.kernel.construction.findElement(mover);
        
        PGElement roadElement = this.kernel.construction.findElement(road);
        
        PGElement tracerElement = null;
        
        if ((tracer != null) && (!tracer.equals(""))) {
          tracerElement = this.kernel.construction.findElement(tracer);
        }
        this.kernel.mainMode.set(mode);
        this.kernel.extraMode.set(mode);
        this.kernel.altMode.set(
          this.kernel.modeLoader.load("modes.PopupMenuMode()", mode));
        this.kernel.construction.prepareAnimation();
        
        // animspeed must hold an integer whenever mover is set; parseInt throws on a missing or
        // non-numeric value, and nothing in loadSession catches it.
        AnimationModeNew.start(moverElement, roadElement, 
          tracerElement, 
          Integer.parseInt(getParameter("animspeed")), 
          this.kernel);
      } else {
        log("setting move mode");
        mode = this.kernel.modeLoader.load("modes.Move()", mode);
      }
      // This runs for both branches, so in the mover case altMode is set a second time to a new
      // PopupMenuMode.
      this.kernel.mainMode.set(mode);
      mode.attach(this.kernel);
      this.kernel.altMode.set(this.kernel.modeLoader.load("modes.PopupMenuMode()", 
        mode));
      mode.activate();
      log("done with first-time only things");
    }
    
    log("sending program...");
    // Without a view (no viewport parameter, or setupViewport failed) nothing is sent or painted,
    // yet loading still counts as finished below.
    if (viewPort != null) {
      log("vp = " + this.viewPort);
      this.viewPort.sendProgram(this.kernel);
      
    
      if (exercise) {
        this.kernel.getGeometryContext().startExercise(this.kernel, this.viewPort);
      } else {
        this.kernel.paintPort(this.viewPort);
      }
      ScriptAssignments assignments= this.kernel.getScriptAssignments();
      if (assignments!= null) {
        log("Refreshing Assignments");
    assignments.refresh();
      }

      this.kernel.construction.update();
    }
    // Either parameter being exactly "true" starts the animator.
    if (((autostart != null) && (autostart.equals("true"))) || 
      ((simulation != null) && (simulation.equals("true")))) {
      this.kernel.animator.engine.start(0);
    }
    this.loadingFinished = true;
    if (getAppletContext() != null) {
      showStatus("Cinderella ".concat(Version.fullVersion).concat(" - http://www.geometry-app.example"));
    }
    this.kernel.refreshKernel();
    getContentPane().validate();
    log("done with init(" + makePort + ")");
  }
  

  /**
   * Spaces are decoded as in loadSession. The code-base URL is probed by opening and closing a
   * stream; if the class loader does not find the file either, getResource returns null and so
   * does this method.
   */
  final URL resolveUrl(String filename) throws MalformedURLException {
    filename = FileOps.replaceAll(filename, "%20", " ");
    URL url = new URL(getCodeBase(), filename);
    // fall back to the class path when the code base does not provide the file
    try {
      url.openStream().close();
    } catch (Exception e) {
      url = getClass().getClassLoader().getResource(filename);
    }
    return url;
  }
  
  private void showConstructionError()
  {
    // The message names the filename parameter even when the construction came from urlfilename or
    // capturename.
    String filename = getParameter("filename");
    reportError("The construction " + filename + " was not found or is broken.", null);
  }
  
  /**
   * With makePort, the named class is instantiated by reflection and also placed in the center if
   * it is a Component; otherwise the first content-pane component is taken as the console.
   */
  private void setupConsole(String console, boolean makePort)
  {
    if ((console != null) && (!console.equals(""))) {
      log("console = " + console);
      
      if (makePort) {
        try {
          ConsoleListener consoleListener = (ConsoleListener)Class.forName(console).newInstance();
          if ((consoleListener instanceof Component)) {
            log("adding " + consoleListener);
            Component component = (Component)consoleListener;
            getContentPane().add("Center", component);
            component.setSize(getWidth(), getHeight());
          }
          this.kernel.getGeometryContext().addConsole(consoleListener);
        } catch (Exception e) {
          showStatus("Could not open console " + console);
          e.printStackTrace();
        }
      }
      else {
        Component component = getContentPane().getComponent(0);
        log("adding component " + component + " as listener for " + this.kernel);
        // Removing before adding keeps the same component from being registered twice with the
        // geometry context.
        this.kernel.getGeometryContext().removeConsole((ConsoleListener)component);
        this.kernel.getGeometryContext().addConsole((ConsoleListener)component);
      }
    }
  }
  
  private void setupControls(String controls, boolean makePort) {
    if ((controls != null) && (!controls.equals(""))) {
      try {
        log("handleControls(" + controls + ", " + makePort + ") started");
        
        // On a rebuild, the applet's first component is taken to be the old controls; it is
        // emptied and removed before a new panel is installed.
        if (!makePort) {
          log("removing old controls");
          Component oldControls = getComponent(0);
          log("clearing old controls");
          ((Container)oldControls).removeAll();
          remove(oldControls);
        }
        // The class needs a public no-argument constructor and must implement ControlsPanel; any
        // reflection or cast failure only shows a status message.
        ControlsPanel controlsPanel = 
          (ControlsPanel)Class.forName(controls).newInstance();
        log("co = " + controlsPanel);
        controlsPanel.install(this, this.kernel, this);
        
        ((Container)controlsPanel).setSize(getWidth(), getHeight());
        
        log("handleControls(" + controls + ", " + makePort + ") finished");
      } catch (Exception e) {
        showStatus("Could not open controls " + controls);
        e.printStackTrace();
      }
    }
  }
  
  private void setupViewport(String viewportName, boolean makePort) {
    if ((viewportName != null) && (!viewportName.equals("")))
    {
      log("viewport = " + viewportName);
      
      try
      {
        // Only with makePort is a new View created; otherwise the existing viewPort is shut down
        // and reused, so it must already be set.
        if (makePort) {
          this.viewPort = ((View)Class.forName(viewportName).newInstance());
          this.viewPort.init(this.kernel);
          this.viewPort.attach(this.kernel);
          this.kernel.addPort(this.viewPort);
          
          getContentPane().removeAll();
          getContentPane().add(this.viewPort, "Center");
          this.keyListener = this.viewPort.createKeyListener(this.kernel);
          addKeyListener(this.keyListener);
        } else {
          this.viewPort.shutdown();
        }
        
        // The host and the Defaults panel are replaced on every call, whether the view is new or
        // reused.
        this.viewPort.setHost(new AppletHost(this), this.kernel);
        
        this.kernel.panel = new Defaults(this.kernel);
      } catch (Exception viewportException) {
        // Any failure, including a class that cannot be found, goes through reportError.
        reportError("Could not open view " + viewportName, viewportException);
      }
    }
  }
  
  @Override
  public void destroy() {
    log(">>>>>>>>>>>>>>>>> DESTROY");
    
    getContentPane().removeAll();
    if (this.keyListener != null) {
      removeKeyListener(this.keyListener);
    }
    this.keyListener = null;
    if (this.viewPort != null) {
      this.viewPort.shutdown();
    }
    this.viewPort = null;
    if (this.kernel != null) {
      this.kernel.onPreUnload(this);
    }
    this.kernel = null;
    log("destroy() finished");
  }
  
  /**
   * Clearing running ends this applet's heartbeat loops; the view and kernel are then released
   * from the repaint notifier.
   */
  private void detachViewport() {
    this.running = false;
    Dispatcher.repaintNotifier.release(this.viewPort, this.kernel);
  }
  
  /**
   * Static and delegating to Application, so the listener is not tied to any one applet.
   */
  public static void addListener(CinderellaEventListener listener) {
    Application.addListener(listener);
  }
  
  public static void removeListener(CinderellaEventListener  listener) {
    Application.removeListener(listener);
  }
  
  /**
   * Shared with every applet whose kernelID matches; RestartJob compares this reference to find
   * those applets.
   */
  Dispatcher kernel;
  
  /**
   * Null unless the capturename parameter was given.
   */
  String captureName;
  
  View viewPort;
  
  private boolean loadingFinished;
  
  private boolean exercise;
  
  /**
   * Written by HeartbeatRunnable and detachViewport from different threads; the heartbeat loop
   * continues while it is true.
   */
  boolean running;
  private PortKeyListener keyListener;
}
