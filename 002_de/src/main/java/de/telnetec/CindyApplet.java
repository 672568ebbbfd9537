/*
 * Embeds the geometry kernel in a web page as a Swing applet. Applets whose kernelID parameter
 * names the same kernel share one Dispatcher. The first of them loads the construction (from a
 * file name, URL or capture file) and sets up modes and animation, while each applet builds its
 * own console, controls and view port from class names given as parameters. The browser lifecycle
 * methods mostly queue jobs on Dispatcher.jobs, so construction work runs on that job thread, and
 * start and stop also control a heartbeat thread that keeps the job scheduler alive. Page scripts
 * reach the kernel through doCindyScript and getValueFromCindyScript.
 */
package de.telnetec;

import de.telnetec.api.Main;
import de.telnetec.api.ScriptJob;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.comm.CaptureRunner;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.AnimationController;
import de.telnetec.controls.AppletParameterProvider;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.ExerciseListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.AnimationModeNew;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CindyMouseListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ExerciseControls;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.Tools;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JApplet;

/**
   Provides the Main interface to Cinderella when the geometric plane is used as an Applet.
 */


public class CindyApplet
extends JApplet
{

    /**
     * Kernel shared with every other applet given the same kernelID. restart compares it by
     * identity to find those applets, and destroy clears it.
     */
    Dispatcher          dispatcher;
    /**
     * Taken from the capturename parameter, and read only on a first-time init; the start job
     * replays it when set.
     */
    private String      captureFile;
    /**
     * Name the construction was loaded under; used only in the load-failure message.
     */
    private String      loadName;
    /**
     * Set only when init runs with makePort true and a viewport parameter; stays null otherwise,
     * and the program, assignment and text steps in init are then skipped.
     */
    private ViewPort    vp;
    /**
     * Becomes true at the end of init(boolean); an early return after a failed load leaves it
     * false.
     */
    private boolean     loadingFinished;

    private boolean     isExercise;
    /**
     * Volatile because it is written both by the heartbeat thread and by stop, which run on
     * different threads.
     */
    volatile boolean     heartIsBeating;
    /**
     * The one heartbeat thread allowed to keep looping; any other heartbeat thread exits at its
     * next check.
     */
    private volatile Thread heartbeatThread;
    private CindyMouseListener cml;

    public boolean isLoadingFinished() {
        return loadingFinished;
    }

    /**
     * Queues the script and returns at once; no result comes back to the caller.
     */
    public void doCindyScript(String script) {
        Job j = new ScriptJob(script, dispatcher, vp, "CindyApplet");
        Dispatcher.jobs.addJob(j);
    }

    /**
     * Resolves imagename the same way as construction files, then loads it into the view and
     * repaints it on the job thread. Failures are only printed. The job uses vp, so a view port
     * must exist by the time it runs.
     */
    public void loadBackground(final String imagename) {
        Job j = new UncachedJob() {
            public void execute() {
                try {
                    vp.loadBackgroundFromURL(bestURLforFilename(imagename));
                    Dispatcher.jobs.requestRepaint(vp);
                }
                catch (MalformedURLException mue) {
                    mue.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Dispatcher.jobs.addJob(j);

    }

    /**
     * Unlike doCindyScript, the job goes through Tools.invokeAndWait, and its value field is then
     * returned to the caller.
     */
    public String getValueFromCindyScript(String script) {
        ScriptJob j = new ScriptJob(script, dispatcher, vp, "CindyApplet");
        Tools.invokeAndWait(j);
        return j.value;
    }

    /**
     * Queues a job that selects the current mode again (StopJob deselects it) and replays the
     * capture file if one was named, then starts a new heartbeat thread.
     */
    public void start() {
        debug(">>>>>>>>>>>>>>>>> START");
        debug("start() started");
        Job j = new Job() {
                public void returnToCache(){}

                public void execute() {
                    dumpInfo();
                    debug("Start Job execute() started");
                    Mode m = (Mode) dispatcher.mode.getValue();
                    m.select();

                    if (captureFile != null) {
                        debug("loading captureFile = " + captureFile);
                        CaptureRunner cr = new CaptureRunner(dispatcher, vp, 10, 1500);
                        cr.loadCaptureFile(
                                CindyApplet.this,
                                captureFile,
                                dispatcher,
                                vp
                        );
                    }
                    debug("Start Job execute() finished");
                }

                public String toString() {
                    return "Start (" + CindyApplet.this.getName() + ")";
                }
            };

        Dispatcher.jobs.addJob(j);
        debug("posted Start-Job. q: " + Dispatcher.jobs.dumpImmediate());

        runHeartBeat();
        debug("start() finished.");
    }

    void debug(String s) {
    }

    private void dumpInfo() {
    }

    /**
     * Queues mode deselection and stops the heartbeat; stopHeartBeat then drains the queue for
     * this view and kernel.
     */
    public void stop() {

        debug(">>>>>>>>>>>>>>>>> STOP");
        Job j = new StopJob();
        Dispatcher.jobs.addJob(j);
        stopHeartBeat();
    }

    /**
     * Resets every applet that shares this kernel, not only this one, as a single queued job.
     */
    public void restart() {
        debug(">>>>>>>>>>>>>>>>> RESTART");

        Job j = new Job() {
                public void returnToCache(){}

                public void execute() {
                    debug("Restart-Job execute() started.");
                    dumpInfo();

                    // All sharing applets are stopped first, so none of them is active while the
                    // shared construction is cleared and the ports are reset.
                    Enumeration applets =
                        CindyApplet.this.getAppletContext().getApplets();
                    while (applets.hasMoreElements()) {
                        Applet applet = (Applet) applets.nextElement();
                        if (applet instanceof CindyApplet) {
                            CindyApplet cindyApplet = (CindyApplet) applet;
                            if (cindyApplet.dispatcher == dispatcher) {
                                cindyApplet.stop();
                            }
                        }
                    }


                    dispatcher.construction.clear();
                    // Any value other than 1 makes init(boolean) treat the kernel as not loaded,
                    // so the init(true) calls below reload the construction from the applet
                    // parameters.
                    dispatcher.loaded = 3;

                    Exercise exerciseEngine = dispatcher.getExerciseEngine();
                    if (exerciseEngine != null) {
                        exerciseEngine.turnOffEngine();
                    }

                    dispatcher.ports.reset();

                    // re-initialise every applet sharing this dispatcher, now that all are stopped
                    applets =
                        CindyApplet.this.getAppletContext().getApplets();
                    while (applets.hasMoreElements()) {
                        Applet applet = (Applet) applets.nextElement();
                        if (applet instanceof CindyApplet) {
                            CindyApplet cindyApplet = (CindyApplet) applet;
                            if (cindyApplet.dispatcher == dispatcher) {
                                cindyApplet.init(true);
                                applet.validate();
                            }
                        }
                    }

                    debug("Restart-Job execute() finished.");
                }

                public String toString() {
                    return "Restart (" + CindyApplet.this.getName() + ")";
                }
            };

        Dispatcher.jobs.addJob(j);
    }

    /**
     * Reads the applet properties and OS settings on the calling thread. The real setup,
     * init(true), is queued so that it runs on the job thread.
     */
    public void init() {
        setRootPaneCheckingEnabled(true);

        debug("Cinderella " + Version.version);
        debug(">>>>>>>>>>>>>>>>> INIT");

        Preferences.readAppletProperties(this);
        OS.safeInitOS();

        Dispatcher.jobs.addJob(new UncachedJob() {
                public void execute() {
                debug("Init-Job execute() started");
                init(true);
                debug("Init-Job execute() finished");
                }
                public String toString() {
                return "Init (" + CindyApplet.this.getName() + ")";
                }
            });
        debug("end init()");
    }

    /**
     * The new thread sets heartIsBeating itself and loops while that flag holds and it is still
     * the registered heartbeatThread. A newer call sets the flag true again, so the identity check
     * is what makes an older thread exit. Each pass asks Dispatcher.jobs to make sure its
     * scheduler is running, then sleeps one second; an interrupt ends the loop.
     */
    private void runHeartBeat() {
        Thread heartbeat = new Thread(new Runnable() {
            public void run() {
                heartIsBeating = true;
                while (heartIsBeating && heartbeatThread == Thread.currentThread()) {
                    Dispatcher.jobs.ensureJobSchedulerIsRunning();
                    debug("bum");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        heartIsBeating = false;
                        ie.printStackTrace();
                    }
                }
            }
        }, "Heartbeat");
        // Assigned before start(), so the new thread passes its identity check on the first pass.
        heartbeatThread = heartbeat;
        heartbeat.start();
        debug("running heartbeat");
    }

    /**
     * Replaces the applet's contents with the message in a red text area, plus the stack trace
     * when exc is given, and adds a label at the bottom that opens a page through the applet
     * context when clicked. The UI changes run on the AWT thread through Tools.runInAWTThread.
     */
    private void error(final String s,final Exception exc) {
        debug("Error message:");
        if (exc != null) {
            exc.printStackTrace(System.err);
        }

        Tools.runInAWTThread(new Runnable() {
            public void run()  {
                System.err.println("Error: " + s);

                getContentPane().setLayout(new BorderLayout());
                TextArea comp = new TextArea(s);
                comp.setForeground(Color.red);
                comp.setBackground(Color.white);
                comp.setFont(new Font("dialog", Font.BOLD, 12));
                getContentPane().add(comp, "Center");

                Label southLabel = new Label("Applet provided by geometry-applets.example");

                StringWriter stringWriter = new StringWriter();

                if (exc != null) {
                    exc.printStackTrace(new PrintWriter(stringWriter));
                    exc.printStackTrace(System.err);
                }
                // When exc is null the writer stays empty, so only the message s is shown.
                comp.append(stringWriter.toString());

                getContentPane().add(southLabel, "South");
                southLabel.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        try {
                            dispatcher.appletcontext.showDocument(
                                    new URL("http://geometry-applets.example/")
                           );
                        } catch (MalformedURLException moe) {}
                    }
                });

                // The layout changed after the applet was shown, so the parent is validated again
                // and the applet is repainted.
                invalidate();
                getParent().validate();
                repaint();
                }
        });
    }


    /**
     * Full setup, run on the job thread. With makePort true the console, controls and view port
     * are built anew; with false the existing ones are reused, as when restart re-initialises.
     * Loading the construction and setting up modes and animation happen only when this applet is
     * the first for its kernel, or when the kernel's loaded value is not 1.
     */
    public void init(boolean makePort) {
        debug("starting init");
        debug("makePort = " + makePort);
        dumpInfo();
        String autostart = "";
        String kernelID = getParameter("kernelID");
        debug("kernelID = " + kernelID);
        boolean first = !Main.isRunningKernel(kernelID);
        debug("first = " + first);
        dispatcher = Dispatcher.getKernel(kernelID);
        // Example: a second applet with the same kernelID finds a running kernel, so first is
        // false. If that kernel's loaded value is 3, after a failed load or a restart, first
        // becomes true and the applet loads again.
        if (dispatcher.loaded != 1) first = true;

        dispatcher.appletcontext = getAppletContext();
        dispatcher.applet = this;
        dispatcher.register(this);
        // Exercise mode is on when the parameter begins with "t", e.g. "true"; any other value, or
        // none, leaves it off. The parameter is read again after the ports are handled.
        isExercise = (getParameter("exercise") != null && getParameter("exercise").startsWith("t"));

        if (first) {
            URL url = null;
            captureFile = getParameter("capturename");
            if (captureFile == null) {
                try {
                    // "Magic" Hackery to circumvent the problems
                    // associated with broken URL-Encoding
                    String urlfilename = getParameter("urlfilename");

                    // urlfilename is used as a full URL after each "%20" is turned into a space.
                    // Otherwise filename is resolved against the code base by bestURLforFilename.
                    if (urlfilename != null) {
                        loadName = urlfilename;
                        url = new URL(FileOps.replace(urlfilename, "%20", " "));
                    } else {
                        loadName = getParameter("filename");
                        url = bestURLforFilename(getParameter("filename"));
                    }

                    debug("Loading " + url);

                    // A load result of 3 is handled as failure; any other result clears the undo
                    // history.
                    dispatcher.loaded = FileOps.load(dispatcher, url);
                    if (isExercise) {
                        dispatcher.construction.markAsLoadedForExercise();
                    }
                    debug("loaded = " + dispatcher.loaded);
                    if (dispatcher.loaded == 3) {
                        handleError();
                    } else {
                        dispatcher.undoManager.clear();
                    }
                } catch (Exception exc) {
                     debug("Construction at "+url+" could not be loaded.");
                     exc.printStackTrace();
                     dispatcher.loaded = 3;
                     handleError();
                }
            } else {
                String prefix = captureFile;
                debug("loading construction for captureFile = " + captureFile);
                // The construction shares the capture file's name with the extension replaced,
                // e.g. "demo.cap" gives "demo.cdy". A name without a '.' gets ".cdy" appended.
                if (prefix.lastIndexOf('.') >= 0)
                    prefix = prefix.substring(0, prefix.lastIndexOf('.'));
                try {
                    loadName = prefix.concat(".cdy");
                    url = bestURLforFilename(prefix.concat(".cdy"));
                    dispatcher.loaded = FileOps.load(dispatcher, url);
                    if (isExercise) {
                        dispatcher.construction.markAsLoadedForExercise();
                    }
                    if (dispatcher.loaded == 3) {
                        handleError();
                    } else {
                        dispatcher.undoManager.clear();
                    }
                } catch(MalformedURLException mue) {
                    mue.printStackTrace();
                    dispatcher.loaded = 3;
                    handleError();
                }
            }

            // After a failed load the method stops here: no ports are built, loadingFinished stays
            // false, and only the error view is shown.
            if (dispatcher.loaded == 3) {
                return;
            }

            debug("captureFile = " + captureFile);
            dispatcher.setRestarter(this);
        }

        String viewport = getParameter("viewport");
        String console = getParameter("console");
        String controls = getParameter("controls");

        setLayout(new BorderLayout());

        // The console, controls and view port are handled in this order; each step does nothing
        // when its parameter is missing or empty.
        handleConsole(console, makePort);
        handleControls(controls, makePort);
        handleViewPort(viewport, makePort);

        String simul = getParameter("simulation");
        String exercise = getParameter("exercise");
        debug("Exercise = " + exercise);
        isExercise = (exercise != null && exercise.startsWith("t"));

        if (first) {
            debug("doint first-time only things");
            debug("isExercise = " + isExercise);
            // autostart is read only here, so on an applet that is not first, only the simulation
            // parameter can start playback.
            String mover = getParameter("mover");
            autostart = getParameter("autostart");
            String animcontroller = getParameter("showanimcontroller");
            // Only the exact value "false" hides the animation controller.
            if (animcontroller != null && animcontroller.equals("false")) {
                dispatcher.showanimcontroller.setValue(false);
                dispatcher.animationController.removePortControls();
            }

            Mode m = dispatcher.cffactory.mode("modes.NullMode()", null);

            // Without a mover the active mode becomes Move. With a mover the mode stays NullMode,
            // and an animation is built from the named mover, road and optional tracer elements.
            if (mover == null || mover.equals("")) {
                debug("setting move mode");
                m = dispatcher.cffactory.mode("modes.Move()", m);
            } else {
                String road = getParameter("road");
                String tracer = getParameter("tracer");
                PGElement pgmover =
                    dispatcher.construction.findElementByName(mover);
                PGElement pgroad =
                    dispatcher.construction.findElementByName(road);
                PGElement pgtracer = null;
                if (tracer != null && !tracer.equals("")) {
                    pgtracer = dispatcher.construction.findElementByName(tracer);
                }
                dispatcher.mode.setValue(m);
                dispatcher.mode3.setValue(m);
                dispatcher.mode2.setValue(dispatcher.cffactory.mode("modes.PopupMenuMode()", m));
                dispatcher.construction.recalcLociNoChange();

                // animspeed must be an integer string; a missing or non-numeric value makes
                // parseInt throw, which ends init here.
                int speed = Integer.parseInt(getParameter("animspeed"));
                AnimationModeNew.createAnimationFor(pgmover,
                                                 pgroad,
                                                 pgtracer,
                                                 speed, dispatcher);
            }
            // Mode m, either Move or NullMode, becomes the primary mode, with a popup-menu mode
            // built on it as mode2, and is then selected.
            dispatcher.mode.setValue(m);
            m.setDispatcher(dispatcher);
            dispatcher.mode2.setValue(dispatcher.cffactory.mode("modes.PopupMenuMode()", m));
            m.select();
            debug("done with first-time only things");
        }
        debug("sending program...");

        // The steps below need a view port; without one the construction is not sent to any view.
        if (vp != null) {
            debug("vp = " + vp);
            vp.addDockingStrategiesForDispatcher(dispatcher);
            // In exercise mode the view goes to the exercise engine, and the construction program
            // is not sent directly.
            if (isExercise) {
                dispatcher.getExerciseEngine().init(dispatcher, vp);
            } else {
                dispatcher.sendProgram(vp);
            }

            Assignments assignments = dispatcher.getAssignments();
            if (assignments != null) {
                debug("Refreshing Assignments");
                assignments.refresh();
            }
            dispatcher.construction.reparseTexts(null);
        }

        // Playback starts when either autostart or simulation is exactly "true".
        if ((autostart != null && autostart.equals("true")) ||
            (simul != null && simul.equals("true"))
        ) {
            dispatcher.animations.state.setValue(AnimationController.PLAY);
        }

        loadingFinished = true;

        // The status text is shown only when an applet context exists.
        if (getAppletContext() != null)
            showStatus(
                "Cinderella "+
                Version.version+
                " - http://geometry-applets.example"
            );

        dispatcher.repaint();

        getContentPane().validate();
        debug("done with init(" + makePort + ")");
    }

    /**
     * Turns each "%20" into a space, resolves the name against the code base and probes it by
     * opening and closing a stream. If the probe throws, the same name is looked up as a
     * class-loader resource, which gives null when no such resource exists. Example:
     * "data/my%20file.cdy" becomes "data/my file.cdy" under the code base.
     */
    private URL bestURLforFilename(String filename) throws MalformedURLException {
        String filenameConverted = FileOps.replace(filename, "%20", " "); //HACK
        URL url;

        url = new URL(getCodeBase(), filenameConverted);

        // try to load the construction. If an Exception is generated the construction
        // can not be loaded from the normal server account the applet is running on. so we
        // tell java to try to load it from your local machine or from your intranet
        try {
            url.openStream().close();
        } catch (Exception e) {
            url = this.getClass().getClassLoader().getResource(filenameConverted);
        }
        return url;
    }

    private void handleError() {
        error("The construction " + loadName +
              " was not found or is broken.", null);
    }

    /**
     * console names a class with a no-argument constructor that implements ExerciseListener. With
     * makePort the class is instantiated, placed in the center when it is a Component, and
     * registered with the exercise engine; failures only appear in the status bar.
     */
    private void handleConsole(String console, boolean makePort) {
        if (console != null && !console.equals("")) {
            debug("console = " + console);
            if (makePort) {
                try {
                    ExerciseListener co = (ExerciseListener)
                        Class.forName(console).newInstance();
                    if (co instanceof Component) {
                        debug("adding " + co);
                        Component comp = (Component) co;
                        getContentPane().add("Center", comp);
                        comp.setSize(getWidth(),getHeight());
                    }
                    dispatcher.getExerciseEngine().addExerciseListener(co);
                } catch (Exception exc) {
                    showStatus("Could not open console " + console);
                    exc.printStackTrace();
                }
            } else {
                // we reuse the old console
                Component oldComponent = getContentPane().getComponent(0);
                debug("adding component " + oldComponent +
                      " as listener for " + dispatcher);
                dispatcher.getExerciseEngine().removeExerciseListener(
                    (ExerciseListener) oldComponent
                );
                dispatcher.getExerciseEngine().addExerciseListener(
                    (ExerciseListener) oldComponent
                );
            }
        }
    }

    /**
     * controls names a class with a no-argument constructor that implements ExerciseControls and
     * extends Container. Without makePort, the applet's first component and its children are
     * removed first. The new controls get this applet twice, plus the kernel, through init;
     * failures only appear in the status bar.
     */
    private void handleControls(String controls, boolean makePort) {
        ExerciseControls co;
        if (controls != null && !controls.equals("")) {
            try {
                debug("handleControls("+controls+", "+makePort+") started");
                // remove the old controls
                if (!makePort) {
                    debug("removing old controls");
                    Component oldComponent = getComponent(0);
                    debug("clearing old controls");
                    ((Container)oldComponent).removeAll();
                    remove(oldComponent);
                }
                // we need a new control

                co = (ExerciseControls)
                    Class.forName(controls).newInstance();

                debug("co = " + co);

                co.init(this, dispatcher, this);

                ((Container)co).setSize(getWidth(),getHeight());
                debug("handleControls("+controls+", "+makePort+") finished");
            } catch (Exception exc) {
                showStatus("Could not open controls " + controls);
                exc.printStackTrace();
            }
        }
    }

    /**
     * viewport names a ViewPort class. With makePort a new view is created, set up, registered
     * with the kernel, placed alone in the content pane and given its mouse and key listeners;
     * without makePort the existing view is reset. Both paths then read view settings from the
     * applet parameters and create new Defaults for the kernel, and any failure shows the error
     * view.
     */
    private void handleViewPort(String viewport, boolean makePort) {
        if (viewport != null && !viewport.equals("")) {
            debug("viewport = " + viewport);
            try {
                if (makePort) {
                    vp = (ViewPort) Class.forName(viewport).newInstance();
                    vp.setupUI(dispatcher);
                    vp.init(dispatcher);
                    dispatcher.registerPort(vp);

                    getContentPane().removeAll();
                    getContentPane().add(vp, "Center");

                    cml = vp.setupListeners(dispatcher);
                    addKeyListener(cml);
                } else {
                    vp.reset();
                }
                vp.initFromHTML(new AppletParameterProvider(this), dispatcher);
                dispatcher.defaults = new Defaults(dispatcher);
            } catch (Exception exc) {
                error("Could not open view " + viewport, exc);
            }
        }
    }

    /**
     * Undoes what init attached: the content, the key listener, the view and the kernel
     * registration. The fields are nulled so the applet no longer refers to the shared kernel.
     */
    public void destroy() {
        debug(">>>>>>>>>>>>>>>>> DESTROY");

        getContentPane().removeAll();
        if (cml != null) {
            removeKeyListener(cml);
        }
        cml = null;

        if (vp!=null) {
            vp.reset();
        }
        vp=null;

        if (dispatcher != null) dispatcher.unregister(this);
        dispatcher = null;

        debug("destroy() finished");
    }

    /**
     * Clearing both the flag and heartbeatThread ends the heartbeat loop at its next check, within
     * about one second.
     */
    private void stopHeartBeat() {
        heartIsBeating = false;
        heartbeatThread = null;
        Dispatcher.jobs.drainQueue(vp, dispatcher);
    }

    /**
     * Deselects the current mode, the counterpart of the select done by the start job.
     */
    private class StopJob extends Job {
        public void returnToCache(){}

        public void execute() {
            dumpInfo();
            Mode m = (Mode) dispatcher.mode.getValue();
            m.deselect();
        }

        public String toString() {
            return "Stop (" + CindyApplet.this.getName() + ")";
        }
    }


    /**
     * Listeners are registered with the Application class, not with this applet or its kernel.
     */
    public static void addListener(CinderellaEventListener l) {
        Application.addListener(l);
    }

    public static void removeListener(CinderellaEventListener l) {
        Application.removeListener(l);
    }

}
