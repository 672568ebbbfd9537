/*
 * Embeds an interactive construction view in an applet page. The lifecycle methods do little
 * directly: init, start, stop and scheduleInit post jobs on the shared CindyController queue.
 * makePort builds the view from applet parameters, which name by class the console, control panel
 * and viewport to instantiate. Applets with the same kernelID share one controller, and only an
 * applet that finds no kernel for its id, or a controller whose loadState isn't 1, loads the file
 * and sets mouse modes.
 */
package de.telnetec;

import app.export.AppletHost;
import app.export.AppletSetup;
import app.export.AppletUpdater;
import app.export.Attachment;
import app.export.ConfirmDialog;
import app.export.EventDispatcher;
import app.export.Preferences;

import de.telnetec.api.PlatformInfo;
import de.telnetec.api.ScriptJob;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AnimationModeNew;
import de.telnetec.modes.Mode2;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.ControlBuilder;
import de.telnetec.ports.InputListener;
import de.telnetec.ports.Port;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * An applet that holds a Cinderella view
 */
public class CindyApplet extends JApplet {
    /**
     * Controller shared by all applets with the same kernelID parameter; set in makePort, cleared
     * in destroy.
     */
    CindyController port;
    /**
     * From the capturename parameter; when set, makePort loads the .cdy file of the same base name
     * and StartJob replays the capture.
     */
    String captureName;
    /**
     * View created from the viewport parameter; stays null when that parameter is missing or
     * empty.
     */
    Port viewport;
    /**
     * Becomes true only when makePort runs to its end; an early return after a failed load leaves
     * it false.
     */
    private boolean loadingFinished;
    /**
     * True when the exercise parameter starts with t, for example true.
     */
    private boolean exercise;
    /**
     * File name of the current load attempt, used only in the load failure message.
     */
    private String loadName;
    boolean running;

    /**
     * Made by the viewport and added to the applet, kept so destroy can remove it again.
     */
    private InputListener keyListener;

    public boolean isLoadingFinished() {
        return this.loadingFinished;
    }

    /**
     * Queues the script and returns at once; no result comes back from this call.
     */
    public void doCindyScript(String str) {
        ScriptJob evaluator = new ScriptJob(str, this.port, this.viewport,
                "CindyApplet");
        CindyController.queue.post(evaluator);
    }

    /**
     * The URL is resolved only when the queued task runs, through the same code base lookup as
     * construction files.
     */
    public void loadBackground(String url) {
        LoadBackgroundTask loadBackgroundTask = new LoadBackgroundTask(this,url);
        CindyController.queue.post(loadBackgroundTask);       
    }

    /**
     * Evaluates through EventDispatcher instead of the queue and returns the job's result field as
     * it stands when dispatch returns.
     */
    public String getValueFromCindyScript(String str) {
        ScriptJob evaluator = new ScriptJob(str, this.port, this.viewport,
                "CindyApplet");
        EventDispatcher.dispatch(evaluator);
        return evaluator.result;
    }

    @Override
    public void start() {
        // Each call queues a StartJob and starts a new Heartbeat thread.
        StartJob startJob = new StartJob(this);
        CindyController.queue.post(startJob);

        new StringBuilder("posted Start-Job. q: ").append(CindyController.queue.size()).toString();

        Thread heartbeat = new Thread(new Heartbeat(this), "Heartbeat");
        heartbeat.start();
    }

    /**
     * Posts a stop job and suspends the viewport.
     */
    @Override
    public void stop() {
        StopJob stopTask = new StopJob(this, (byte) 0);
        CindyController.queue.post(stopTask);

        this.running = false;

        CindyController.queue.suspend(this.viewport, this.port);
    }

    public final void scheduleInit() {
        // Like init, the setup work happens later, when the queued ReinitJob runs.
        ReinitJob task = new ReinitJob(this);
        CindyController.queue.post(task);
    }

    /**
     * Sets up the preferences and posts the initialization job.
     */
    @Override
    public void init() {
        setRootPaneCheckingEnabled(true);
        "Cinderella ".concat(VersionInfo.version);
        // Preferences and applet setup are initialised on the calling thread before the InitJob is
        // queued.
        Preferences.init(this);
        AppletSetup.initialize();
        CindyController.queue.post(new InitJob(this));
    }

    private void showError(String message, Exception e) {
        // A null exception, as passed by showLoadFailure, skips the stack trace and only reports
        // the message.
        if (e != null) {
            e.printStackTrace(System.err);
        }
        EventDispatcher.dispatch(new ErrorReport(this, message, e));
    }

    /**
     * Loads the construction and sets up console, controls and viewport.
     */
    public final void makePort(boolean intFirst) {

        new StringBuilder("makePort = ").append(true).toString();

        // All three flags are true, so each section below depends only on whether its parameter is
        // present and non-empty.
        boolean doControls = true;
        boolean doConsole = true;
        boolean doViewport = true;

        String controlPanelName = null;
        String consoleName = "";
        String viewportName = null;

        String autostart = "";

        String kernelID = getParameter("kernelID");

        new StringBuilder("kernelID = ").append(kernelID).toString();

        // first means this applet loads the construction and sets modes; a controller whose
        // loadState isn't 1, such as 3 after a failed load, forces it too.
        boolean first = !PlatformInfo.hasKernel(kernelID);
        new StringBuilder("first = ").append(first).toString();

        this.port = CindyController.forKernel(kernelID);

        if (this.port.loadState != 1) {
            first = true;
        }

        // The applet registers with the shared controller before loading, so even a failed load
        // leaves it registered until destroy.
        this.port.appletContext = this.getAppletContext();
        this.port.applet = this;
        this.port.addApplet((Applet) this);

        // Read here so exercise mode is enabled right after loading; it is read again after the
        // view is built.
        this.exercise = (getParameter("exercise") != null)
                && getParameter("exercise").startsWith("t");

        if (first) {
            URL dummyurl = null;

            this.captureName = getParameter("capturename");

            // Without a capture name, urlfilename is taken as an absolute URL with %20 turned into
            // spaces; otherwise filename is resolved against the code base.
            if (this.captureName == null) {

                try {

                    String urlfilename = getParameter("urlfilename");

                    if (urlfilename != null) {

                        String tmp = ConfirmDialog.replace(urlfilename,
                                "%20", " ");
                        this.loadName = tmp;
                        dummyurl = new URL(tmp);
                    }
                    else {
                        this.loadName = getParameter("filename");
                        dummyurl = resolveUrl(getParameter("filename"));
                    }

                    new StringBuilder("Loading ").append(dummyurl)
                            .toString();

                    this.port.loadState = ConfirmDialog
                            .load(this.port, dummyurl);
                    if (this.exercise) {
                        this.port.kernel.enableExerciseMode();
                    }

                    new StringBuilder("loaded = ").append(this.port.loadState)
                            .toString();

                    // State 3 marks a failed load; only other states run the controller's
                    // afterLoad hook.
                    if (this.port.loadState == 3) {
                        showLoadFailure();
                    }
                    else {
                        this.port.afterLoad.run();
                    }
                }
                catch (Exception e) {
                    new StringBuilder("Construction at ").append(dummyurl)
                            .append(" could not be loaded.").toString();

                    e.printStackTrace();
                    // Any exception while loading is turned into state 3 and reported like a
                    // failed load.
                    this.port.loadState = 3;
                    showLoadFailure();
                }
            }
            else {
                String captureFile = this.captureName;

                new StringBuilder(
                        "loading construction for captureFile = ")
                        .append(this.captureName).toString();

                // The capture file's extension is swapped for .cdy, e.g. "demo.cap" loads
                // "demo.cdy". A name without a dot has .cdy appended.
                if (captureFile.lastIndexOf('.') >= 0) {
                    captureFile = captureFile.substring(0, captureFile
                            .lastIndexOf('.'));
                }

                URL cdyurl;
                try {
                    // loadName is set before resolving, so a failure message names the .cdy file.
                    this.loadName = captureFile + ".cdy";
                    cdyurl = resolveUrl(captureFile + ".cdy");
                    this.port.loadState = ConfirmDialog.load(
                            this.port, cdyurl);
                    if (this.exercise) {
                        this.port.kernel.enableExerciseMode();
                    }
                    if (this.port.loadState == 3) {
                        showLoadFailure();
                    }
                    else {
                        this.port.afterLoad.run();
                    }
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                    this.port.loadState = 3;
                    showLoadFailure();
                }
            }

            // A failed load ends setup here: no console, controls or viewport are built and
            // loadingFinished stays false.
            if (this.port.loadState == 3) {
                return;
            }

            new StringBuilder("captureFile = ").append(this.captureName)
                    .toString();

            // Reached only after a successful first load.
            this.port.appletLoaded(this);

        }

        String vp = getParameter("viewport");
        String co = getParameter("console");
        String cp = getParameter("controls");

        // Console and viewport both go to the center; the viewport step clears the content pane
        // first, so a viewport replaces a console component while the console stays registered as
        // a listener.
        setLayout(new BorderLayout());

        if ((doConsole)
                && (co != null)
                && (!co.equals(""))) {
            consoleName = co;

            new StringBuilder("console = ").append(consoleName)
                    .toString();

            if (doConsole) {
                try {
                    // The console class needs a no-argument constructor and must implement
                    // ConstructionListener; it fills the center only if it is also a Component,
                    // and is registered with the event hub either way.
                    ConstructionListener c = (ConstructionListener) Class.forName(consoleName)
                            .newInstance();
                    if (c instanceof Component) {
                        new StringBuilder("adding ").append(c)
                                .toString();

                        getContentPane().add(BorderLayout.CENTER,
                                (Component) c);

                        ((Component) c).setSize(getWidth(),
                                getHeight());
                    }
                    this.port.getEventHub().addListener(c);
                }
                catch (Exception e) {
                    // A console that can't be created only shows a status line; setup goes on.
                    showStatus("Could not open console "
                            + consoleName);
                    e.printStackTrace();
                }
            }
            else {
                Component c = getContentPane().getComponent(0);

                new StringBuilder("adding component ").append(c)
                        .append(" as listener for ").append(this.port)
                        .toString();

                this.port.getEventHub().removeListener(
                        (ConstructionListener) c);
                this.port.getEventHub().addListener(
                        (ConstructionListener) c);
            }
        }

        if ((doControls)
                && (cp != null)
                && (!cp.equals(""))) {
            controlPanelName = cp;
            handleControls(controlPanelName, doControls);
        }

        if ((doViewport)
                && (vp != null)
                && (!vp.equals(""))) {
            viewportName = vp;
            new StringBuilder("viewport = ").append(viewportName)
                    .toString();
            try {
                if (doViewport) {
                    // The viewport class must be a Port with a no-argument constructor; it is
                    // initialised, attached and added to the controller before it enters the
                    // content pane.
                    this.viewport = (Port) Class.forName(
                            viewportName).newInstance();
                    this.viewport.initialize(this.port);
                    this.viewport.attach(this.port);
                    this.port.addViewport(this.viewport);

                    getContentPane().removeAll();
                    getContentPane().add(this.viewport, BorderLayout.CENTER);

                    this.keyListener = this.viewport
                            .createKeyListener(this.port);
                    addKeyListener(this.keyListener);
                }
                else {
                    this.viewport.dispose();
                }

                // Any exception in this block, including a bad class name, is reported through
                // showError and leaves the updater unset.
                this.viewport.setHost(new AppletHost(this), this.port);
                this.port.updater = new AppletUpdater(this.port);

            }
            catch (Exception e) {
                showError("Could not open view " + viewportName, e);
            }
        }

        String sim = getParameter("simulation");

        String ex = getParameter("exercise");

        new StringBuilder("Exercise = ").append(ex).toString();

        // Exercise is read again with the same rule, and this value decides how the viewport is
        // activated below.
        this.exercise = (ex != null) && (ex.startsWith("t"));

        if (first) {
            new StringBuilder("isExercise = ").append(this.exercise)
                    .toString();

            String moverName = getParameter("mover");

            autostart = getParameter("autostart");

            String showAnimController = getParameter("showanimcontroller");

            // Only the exact string false hides the animation controller and closes the controller
            // window.
            if ((showAnimController != null)
                    && (showAnimController.equals("false"))) {
                this.port.animationControls.showController(false);
                this.port.controllerWindow.close();
            }

            Mode2 MNull = this.port.modes.create(
                    "modes.NullMode()", null);

            // With a mover, left and right buttons get the null mode, the middle one a popup menu,
            // the kernel is recalculated and the mover is animated along the road element.
            if ((moverName != null) && (!moverName.equals(""))) {
                String roadName = getParameter("road");
                String tracerName = getParameter("tracer");

                PGElement mover = this.port.kernel.getElement(moverName);
                PGElement road = this.port.kernel.getElement(roadName);

                if ((tracerName != null) && (!tracerName.equals(""))) {
                    this.port.kernel.getElement(tracerName);
                }

                this.port.leftMode.set(MNull);
                this.port.rightMode.set(MNull);

                this.port.middleMode
                        .set(this.port.modes.create(
                                "modes.PopupMenuMode()", MNull));

                this.port.kernel.recalculate();

                String nowsaveduration = getParameter("animspeed");

                Integer.parseInt(nowsaveduration);

                AnimationModeNew.start(mover, road, this.port);
            }
            else {
                // Without a mover, MNull is replaced by a Move mode, so the left button gets Move
                // instead of the null mode.
                MNull = this.port.modes.create("modes.Move()",
                        MNull);
            }
            // Runs in both cases: the left button gets MNull, the middle gets a new popup menu
            // mode, and MNull is activated last, after it gets the controller.
            this.port.leftMode.set(MNull);
            MNull.setPort(this.port);

            this.port.middleMode.set(this.port.modes.create(
                    "modes.PopupMenuMode()", MNull));

            MNull.activate();
        }

        // Every applet with a viewport activates it; in exercise mode the event hub starts the
        // exercise instead of the controller attaching the viewport.
        if (this.viewport != null) {

            new StringBuilder("vp = ").append(this.viewport).toString();

            this.viewport.activate(this.port);

            if (this.exercise) {
                this.port.getEventHub().startExercise(this.port, this.viewport);

            }
            else {
                this.port.attachViewport(this.viewport);
            }

            Attachment gh = this.port
                    .getAttachment();
            if (gh != null) {
                gh.activate();
            }

            this.port.kernel.refresh();

        }

        // autostart is read only by a first applet, so later applets on the same kernel start the
        // clock only through simulation=true.
        if (((autostart != null) && (autostart.equals("true")))
                || ((sim != null) && (sim.equals("true")))) {
            this.port.simulation.clock.start(0);
        }

        this.loadingFinished = true;

        if (this.getAppletContext() != null) {
            showStatus("Cinderella ".concat(VersionInfo.version)
                    .concat(" - http://geometry-software.example"));
        }

        // The controller is activated on the queue only after its view is in place.
        CindyController.queue
                .activate(this.port);

        getContentPane().validate();

        new StringBuilder("done with init(").append(true).append(")")
                .toString();
    }

    /**
     * Instantiates the named class as a ControlBuilder, lets it build into this applet for the
     * controller and sizes it to the applet; the builder must also be a Container, and any failure
     * only shows a status message.
     */
    private void handleControls(String c, boolean doControls) {
        String controlPanelName;
        controlPanelName = c;
        try {
            new StringBuilder("handleControls(").append(c).append(", ")
                    .append(doControls).append(") started").toString();

            if (!doControls) {
                Container comp = (Container) getComponent(0);
                comp.removeAll();
                remove(comp);
            }

            ControlBuilder co = (ControlBuilder) Class.forName(
                    controlPanelName).newInstance();

            new StringBuilder("co = ").append(co).toString();

            co.build(this, this.port, this);
            ((Container) co).setSize(getWidth(), getHeight());
            new StringBuilder("handleControls(").append(c).append(", ")
                    .append(doControls).append(") finished").toString();

        }
        catch (Exception e) {
            showStatus("Could not open controls " + controlPanelName);
            e.printStackTrace();
        }
    }

    /**
     * Resolves the file name against the code base, falling back to the
     * class loader's resources if it cannot be opened there.
     */
    private URL resolveUrl(String filename) throws MalformedURLException {
        // %20 becomes a space before resolving, e.g. my%20file.cdy turns into my file.cdy.
        String actualUri = ConfirmDialog.replace(filename, "%20", " ");

        URL u = new URL(getCodeBase(), actualUri);

        try {
            // Opening a stream checks that the file is reachable; on any failure the name is
            // looked up as a class loader resource instead, which gives null when none exists.
            u.openStream().close();
        }
        catch (Exception e) {
            u = getClass().getClassLoader().getResource(actualUri);
        }

        return u;
    }

    private void showLoadFailure() {
        // loadName holds whichever name the failed attempt used, from urlfilename, filename or the
        // capture name.
        showError("The construction " + this.loadName
                + " was not found or is broken.", null);
    }

    /**
     * Does cleanup when the view (this) is destroyed.
     */
    @Override
    public void destroy() {
        // Tears down in the reverse order of makePort; every field is nulled, so a second call
        // only clears the content pane again.
        getContentPane().removeAll();

        if (this.keyListener != null) {
            removeKeyListener(this.keyListener);
        }

        this.keyListener = null;

        if (this.viewport != null) {
            this.viewport.dispose();
        }

        this.viewport = null;

        if (this.port != null) {
            this.port.removeApplet(this);
        }

        this.port = null;

    }

    public static void addListener(CinderellaEventListener l) {
        Application.addEventListener(l);
    }

    public static void removeListener(CinderellaEventListener l) {
        Application.removeEventListener(l);
    }

    /**
     * Lets package classes such as LoadBackgroundTask use the private resolver.
     */
    static URL resolveUrl(CindyApplet applet, String s) throws MalformedURLException {
        return applet.resolveUrl(s);
    }

    static void dumpInfo(CindyApplet applet) {}

    static void debug(CindyApplet applet, String s) {}
}
