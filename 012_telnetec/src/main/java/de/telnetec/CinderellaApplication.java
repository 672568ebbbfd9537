/*
 * Runs as the single application object: it opens documents into Kernels, shows each Kernel's
 * Ports in PortFrames, and exposes user preferences as configurable attributes. openPort connects
 * a port to its kernel, builds the frame's toolbars, status bar and menu bar, and records the
 * frame in frameRegistry. closeFrame, closeWindow and quit later use that registry to tear frames
 * down. Much of the UI work is deferred through TaskQueue tasks that call back into this instance,
 * through frameRegistry, portListeners and the notify methods. The private constructor must have
 * run before getInstance returns anything but null.
 */
package de.telnetec;

import core.AdditionalSettings;
import core.AppletTag;
import core.AttributeHelper;
import core.AttributeKey;
import core.AttributeValue;
import core.AttributeValueException;
import core.Configurable;
import core.FileActions;
import core.FrameInfo;
import core.FrameManager;
import core.HtmlParser;
import core.ImageLoader;
import core.Log;
import core.MenuBuilder;
import core.MenuUtils;
import core.Messages;
import core.ModeSpec;
import core.Platform;
import core.PortFrame;
import core.RecentFiles;
import core.SimpleAttributeKey;
import core.StatusBar;
import core.TaskQueue;
import core.Toolbar;
import core.ToolbarFactory;
import core.UnknownAttributeException;
import core.UserPreferences;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.geometry.GeometryDocument;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.ScriptValue;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.FrameListener;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Port;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class CinderellaApplication implements Configurable {
    private static final Log LOG
	  = Log.forName("de.telnetec.Application");
    /**
     * Set by the private constructor; getInstance returns null until then.
     */
    private static CinderellaApplication appl = null;
    /**
     * Every process in this list is destroyed by destroyProcesses when the application exits.
     */
    private Vector processes = new Vector();
    FrameInfo frame;
    /**
     * The recent-files list, loaded in the constructor with a size taken from preferences (default
     * 10), and extended by loadDocument.
     */
    public static RecentFiles document;
    /**
     * Maps each PortFrame to its FrameInfo, so a Window passed to closeWindow can be resolved to
     * its kernel and port.
     */
    Hashtable frameRegistry = new Hashtable();
    /**
     * FrameListeners told about frames being added, removed or focused.
     */
    Vector portListeners = new Vector();
    /**
     * The last constructor argument is the id switched on in getAttribute and setAttribute2.
     */
    public static final AttributeKey DOUBLE_BUFFER
	  = new SimpleAttributeKey(13, 0, 0, 44);
    public static final AttributeKey USE_TRACER_COLOR
	  = new SimpleAttributeKey(13, 0, 1, 45);
    public static final AttributeKey AS_CONICS
	  = new SimpleAttributeKey(13, 0, 2, 46);
    public static final AttributeKey SCRIPT_MAGIC = new SimpleAttributeKey(13, 1, 0, 223);
    public static final AttributeKey PROVE_EQUALITY
	  = new SimpleAttributeKey(13, 1, 1, 222);
    public static final AttributeKey SAVE_TOOLBARS
	  = new SimpleAttributeKey(5, 3, 1, 172);
    public static final AttributeKey SHOW_LABELS_IN_BUTTONS = new SimpleAttributeKey(5, 3, 2, 209);
    public static final AttributeKey EXPORT_BACKGROUND
	  = new SimpleAttributeKey(5, 3, 3, 218);
    public static final AttributeKey AUTOSTART_ANIMATIONS = new SimpleAttributeKey(5, 3, 4, 220);
    public static final AttributeKey SHOW_ANIMATION_CONTROLLER = new SimpleAttributeKey(5, 3, 5, 221);
    public static final AttributeKey DEFAULTS_STORE = new SimpleAttributeKey(5, 3, 6, 225);
    public static final AttributeKey ANTIALIAS = new SimpleAttributeKey(13, 0, 0, 229);
    /**
     * getAttributeKeys lists only the keys added in the static block; DOUBLE_BUFFER and
     * SAVE_TOOLBARS are handled by id but are not listed.
     */
    protected static Vector attributeKeys = new Vector();
    private Configurable[] extensions = null;
    /**
     * Cleared by closeFrame when the frame it refers to is closed.
     */
    static PortFrame activeFrame;

    public Vector getAttributeKeys() {
        return attributeKeys;
    }

    public void setAttribute(ScriptValue key, ScriptValue value) {
        AttributeHelper.setAttribute(this, key, value);
    }

    public void setAttributeByName(String keyname, String valuestr) {
        AttributeHelper.setAttributeByName(this, keyname, valuestr);
    }

    /**
     * Maps each attribute id to a preference key and reads it directly from UserPreferences, so
     * values are never cached here; flag keys use getFlag, the others use getBoolean with the
     * default shown; any other id throws.
     */
    public Object getAttribute(AttributeKey key, GeometryDocument doc)
        throws UnknownAttributeException {
        switch (key.getId()) {
            case 44:
                return UserPreferences.getFlag("cinderella.double-buffer");
            case 45:
                return UserPreferences.getFlag("cinderella.loci.useTracerColor");
            case 46:
                return (UserPreferences.getFlag("cinderella.circles.asConics"));
            case 172:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.save.toolbars", false)));
            case 209:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.showlabelsinbuttons", false)));
            case 218:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.exportBackground",
									false)));
            case 220:
                return UserPreferences.getFlag("cinderella.autostartAnimations");
            case 221:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.showAnimationController",
									true)));
            case 222:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.proveequality", true)));
            case 223:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.scriptmagic", true)));
            case 225:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.defaults.store",
									false)));
            case 229:
                return (Boolean.valueOf(UserPreferences.getBoolean
								       ("cinderella.antialias", true)));
        }
        throw new UnknownAttributeException(this, key, null);
    }

    /**
     * Writes the value straight into UserPreferences; only antialias also triggers
     * refreshAllPorts, so open ports repaint with the new setting.
     */
    public void setAttribute2(AttributeKey key,
				       AttributeValue value)
        throws AttributeValueException, UnknownAttributeException {
        switch (key.getId()) {
            case 44:
                UserPreferences.setFlag("cinderella.double-buffer",
						       value.asBoolean());
                break;
            case 45:
                UserPreferences.setFlag
		    ("cinderella.loci.useTracerColor", value.asBoolean());
                break;
            case 46:
                UserPreferences.setFlag
		    ("cinderella.circles.asConics", value.asBoolean());
                break;
            case 172:
                UserPreferences.setFlag("cinderella.save.toolbars",
						       value.asBoolean());
                break;
            case 209:
                UserPreferences.setFlag
		    ("cinderella.showlabelsinbuttons", value.asBoolean());
                break;
            case 218:
		UserPreferences.setFlag("cinderella.exportBackground",
							       value.asBoolean());
		break;
	    case 225: UserPreferences.setFlag("cinderella.defaults.store",
			  value.asBoolean());
		break;
            case 220:
                UserPreferences.setFlag
		    ("cinderella.autostartAnimations", value.asBoolean());
                break;
            case 221:
                UserPreferences.setFlag
		    ("cinderella.showAnimationController",
							value.asBoolean());
                break;
            case 222:
                UserPreferences.setFlag
		    ("cinderella.proveequality", value.asBoolean());
                break;
            case 223:
                UserPreferences.setFlag
		    ("cinderella.scriptmagic", value.asBoolean());
                break;
            case 229:
                UserPreferences.setFlag
		    ("cinderella.antialias", value.asBoolean());
                refreshAllPorts();
                break;
            default:
                throw new UnknownAttributeException(this, key, value);
        }
    }

    /**
     * Created on the first call, then the same single-element array is returned.
     */
    public Configurable[] getSubModules() {
        if (extensions == null)
            extensions = new Configurable[] { new AdditionalSettings() };
        return extensions;
    }

    public void onGeometryAdded(GeometryElement gexplicit) {
    }

    public void onGeometryRemoved(GeometryElement gexplicit) {
    }

    /**
     * A second construction throws, which keeps getInstance and the FrameManager handler tied to
     * one object.
     */
    private CinderellaApplication() {
        if (appl != null)
            throw new RuntimeException("There can be only one.");
        appl = this;
        FrameManager
            .setHandler(new ApplicationHandler(this));
        document = (UserPreferences.recentFiles
                    (UserPreferences.getInt("cinderella.recentfiles", 10)));
    }

    static {
        attributeKeys.add(USE_TRACER_COLOR);
        attributeKeys.add(PROVE_EQUALITY);
        attributeKeys.add(AS_CONICS);
        attributeKeys.add(SHOW_LABELS_IN_BUTTONS);
        attributeKeys.add(EXPORT_BACKGROUND);
        attributeKeys.add(AUTOSTART_ANIMATIONS);
        attributeKeys.add(SHOW_ANIMATION_CONTROLLER);
        attributeKeys.add(SCRIPT_MAGIC);
        attributeKeys.add(DEFAULTS_STORE);
        attributeKeys.add(ANTIALIAS);
    }

    public static CinderellaApplication getInstance() {
        return appl;
    }

    /**
     * Step order matters: the kernel's default menus and modes are loaded first, the port is
     * prepared and connected, and the port is added back to the kernel only after it has been
     * removed, so a port that was already attached is not held twice.
     */
    public void openPort(Port port, Kernel dispatcher) {
        applyDefaultMenu(dispatcher);
        port.setKernel(dispatcher);
        System.err.println("Sending elements to port " + port);
        dispatcher.removePort(port);
        port.prepare(dispatcher);
        port.connect(dispatcher);
        dispatcher.addPort(port);
        LOG.debug("open new port frame");
        final PortFrame frame = FrameManager.createFrame("");
        LOG.debug("frame:" + frame);
        frame.setIconImage(ImageLoader.load
                                  ("icon.32.png"));
        frame.addWindowListener(new FrameWindowListener(this));
        // The frame is registered before the toolbars and menu bar are built, because
        // ToolbarFactory and MenuBuilder both take the FrameInfo.
        final FrameInfo frameData
            = registerFrame(frame, dispatcher, port);
        frame.setTitle
            (port.getTitle(dispatcher.getFileName()));
        frame.getRootPane().putClientProperty
            ("Window.documentFile", dispatcher.getFile());
        dispatcher.addOnReadyCallback(new PortFrameReadyTask(this, frame, port));
        Toolbar toolbar = ToolbarFactory.create("top", frameData);
        toolbar.setShown(port.isToolbarVisible());
        frame.add("normal", toolbar);
        frame.addView("port", port);
        toolbar = ToolbarFactory.create("bottom", frameData);
        // The bottom toolbar is added only when the factory returns one with at least one
        // component, whereas the top one is always added.
        if (toolbar != null && toolbar.getComponentCount() != 0) {
            frame.add("normal", toolbar);
        }
        frame.setStatusBar(new StatusBar
                                        (dispatcher.statusMessage));
        port.finishSetup(dispatcher);
        JMenuBar menuBar
            = MenuBuilder.buildMenuBar(port, frameData);
        frame.setJMenuBar(menuBar);
        // In kiosk mode the frame fills the screen and cannot be resized. Otherwise it is cascaded
        // from the last position, packed, kept on screen, and its bounds are stored as
        // lastPosition, so the next frame opens 40,30 further along.
        if (Platform.kioskMode) {
            frame.fillScreen();
            frame.setResizable(false);
        } else {
            restorePosition(frame);
            port.prepareLayout();
            frame.pack();
            placeOnScreen(frame);
            UserPreferences.setRectangle("lastPosition", frame.getBounds());
        }
        // The port learns its frame and is activated before the frame becomes visible.
        port.setFrame(frame);
        port.activate();
        System.err.println("******** setting visible frame = " + frame);
        System.err.println("for dispatcher = " + dispatcher);
        frame.setVisible(true);
    }

    /**
     * Each axis is reset separately if the frame overflows that edge; for example, on a 1024-wide
     * screen a 200-wide frame at x 900 moves to x 40 while y stays.
     */
    private void placeOnScreen(Component frame) {
        Dimension screenSize
            = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = frame.getBounds();
        if (bounds.x + bounds.width > screenSize.width)
            bounds.x = 40;
        if (bounds.y + bounds.height > screenSize.height)
            bounds.y = 30;
        frame.setLocation(bounds.x, bounds.y);
    }

    /**
     * Moves the frame 40,30 beyond the last saved position; with none saved it starts from 40,30
     * and so lands at 80,60, and a saved 100,100 gives 140,130.
     */
    private void restorePosition(Component frame) {
        Rectangle last = UserPreferences.getRectangle
            ("lastPosition");
        if (last == null)
            last = new Rectangle(40, 30, 0, 0);
        last.translate(40, 30);
        frame.setLocation(last.x, last.y);
    }

    private FrameInfo registerFrame(PortFrame frame,
					   Kernel dispatcher, Port port) {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.setFrame(frame);
        frameInfo.setKernel(dispatcher);
        frameInfo.setPort(port);
        frameRegistry.put(frame, frameInfo);
        return frameInfo;
    }

    /**
     * A failure to kill one process is logged and the loop continues with the rest.
     */
    public void destroyProcesses() {
        for (int i = 0; i < processes.size(); i++) {
            Process proc = (Process) processes.elementAt(i);
            try {
                proc.destroy();
            } catch (Exception e) {
                LOG.warn("Killing failed", e);
            }
        }
    }

    /**
     * Parses the HTML page into tags, closing the stream even if parsing fails. Then each valid
     * applet tag gets a port on the kernel named by its kernelID parameter.
     */
    public void loadFile(File f)
        throws IOException {
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(f));
        Vector tags = new Vector();
        try {
            HtmlParser parser = new HtmlParser(new InputStreamReader(input),
								   f.toURL());
            parser.parse(tags);
        } finally {
            input.close();
        }
        if (LOG.isDebugEnabled()) {
            for (int i = 0; i < tags.size(); i++) {
                String s = tags.elementAt(i).toString();
                LOG.debug("i = " + i);
                LOG.debug("s = " + s);
            }
        }
        for (int i = 0; i < tags.size(); i++) {
            Object node = tags.elementAt(i);
            if (node instanceof AppletTag) {
                final AppletTag tag = (AppletTag) node;
                if (tag.isValid()) {
                    Kernel dispatcher = Kernel
							     .getKernel(tag.getParameter("kernelID"));
                    final Port port = tag.createPort(this, dispatcher);
                    if (port != null) {
                        // Only a kernel that has no file yet loads one: the filename parameter is
                        // resolved against the HTML file's directory. Several tags sharing a
                        // kernelID therefore load the construction once, but each gets its own
                        // port and frame.
                        if (dispatcher.fileName == null) {
                            final String fileName = tag.getParameter("filename");
                            String path = f.getParent();
                            final File theFile = new File(path, fileName);
                            FileActions.load(dispatcher, (Object) theFile);
                            dispatcher.setFile(theFile);
                            applyDefaultMenu(dispatcher);
                            if (dispatcher.mainAnimation != null)
                                dispatcher.mainAnimation.stop();
                            dispatcher.getAssignments().reset();
                            dispatcher.refreshView();
                            dispatcher.fireOnReady();
                        }
                        openPort(port, dispatcher);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the user declines closing the last port of a kernel, which makes
     * quit stop. For that last port, a confirm result of 1 defers the real close to
     * CloseConfirmedTask. For other ports the port is closed, listeners are told, and the frame
     * leaves the registry at once. A kernel without a display manager is treated as already
     * closed.
     */
    boolean closeFrame(FrameInfo frameInfo) {
        Kernel dispatcher = frameInfo.getKernel();
        if (dispatcher.displayManager == null)
            return true;
        if ((dispatcher.displayManager.getPortCount())
            == 1) {
            if (FileActions.confirm("quit", dispatcher, frameInfo) == 1) {
                TaskQueue
                    .enqueue(new CloseConfirmedTask(this, dispatcher, frameInfo));
                return true;
            }
            return false;
        }
        dispatcher.closePort(frameInfo.getPort());
        fireFrameClosed(frameInfo);
        if (getActiveFrame() == frameInfo.getFrame())
            activeFrame = null;
        frameRegistry.remove(frameInfo.getFrame());
        return true;
    }

    private void fireFrameClosed(final FrameInfo frameData) {
        TaskQueue.enqueue(new FrameClosedTask(this, frameData));
    }

    /**
     * The kernel is looked up by the session's public id, and its default menus and modes are
     * applied before it is returned.
     */
    public Kernel getDefaultPort() {
        String publicID = de.telnetec.api.Session.getPublicId();
        Kernel dispatcher
            = (Kernel) Kernel.kernels.get(publicID);
        applyDefaultMenu(dispatcher);
        return dispatcher;
    }

    /**
     * Iterates over a copy because closeFrame removes entries from frameRegistry.
     */
    public void closeFramesFor(Kernel dispatcher) {
        for (FrameInfo frameInfo
		 : new ArrayList<FrameInfo>(frameRegistry.values())) {
            if (frameInfo.getKernel().equals(dispatcher))
                closeFrame(frameInfo);
        }
    }

    /**
     * Files ending in .htm or .html go through loadFile and may open several ports. Any other file
     * is loaded into the default kernel, where a result of 1 from FileActions.load counts as
     * success: the animation stops, the file joins the saved recent list, menus are refreshed, and
     * a EuclideanPort is opened if the kernel has no port yet.
     */
    public static boolean loadDocument(File theFile) {
        System.err.println
            ("load file " + theFile.getAbsolutePath());
        if (theFile.getName().endsWith(".htm")
            || theFile.getName().endsWith(".html")) {
            try {
                LOG.debug("load html file");
                getInstance().loadFile(theFile);
                return true;
            } catch (IOException e) {
                LOG.error("error: ", e);
            }
            return false;
        }
        Kernel dispatcher
            = getInstance().getDefaultPort();
        if (FileActions.load
	    (dispatcher, (Object) theFile) == 1) {
            if (dispatcher.mainAnimation != null)
                dispatcher.mainAnimation.stop();
            document.add(theFile);
            document.save();
            getInstance().refreshRecentFiles();
            if (dispatcher.displayManager.getPortCount()
                == 0)
                getInstance().openPort
		    (new EuclideanPort(), dispatcher);
            Kernel.viewUpdater.update(dispatcher);
            return true;
        }
        return false;
    }

    /**
     * Listeners are notified later on the task queue, not during this call.
     */
    public void notifyPortAdded(final FrameListener changedPort) {
        TaskQueue
            .enqueue(new PortAddedTask(this, changedPort));
    }

    public void notifyPortRemoved(final FrameListener changedPort) {
        TaskQueue
            .enqueue(new PortRemovedTask(this, changedPort));
    }

    public FrameInfo getFrame() {
        return frame;
    }

    public static PortFrame getActiveFrame() {
        return activeFrame;
    }

    private static Vector eventListeners = new Vector();
    public static boolean loading = false;

    public static void addEventListener(CinderellaEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Listeners are called synchronously, in the order they were added.
     */
    public static void fireEvent(CinderellaEvent evt) {
        for (CinderellaEventListener l
		 : (Vector<CinderellaEventListener>) eventListeners) {
            l.handleEvent(evt);
        }
    }

    /**
     * A null kernel sends frameAdded and any other value sends frameRemoved, both for the
     * application's own frame field.
     */
    public void updatePortMenus(Kernel dispatcher) {
        if (dispatcher == null)
            notifyFrameAdded(frame);
        else
            notifyFrameRemoved(frame);
    }

    private void notifyFrameAdded(FrameInfo frame) {
        for (FrameListener addp : (Vector<FrameListener>) portListeners)
            addp.frameAdded(frame);
    }

    private void notifyFrameRemoved(FrameInfo frame) {
        for (FrameListener addp : (Vector<FrameListener>) portListeners)
            addp.frameRemoved(frame);
    }

    /**
     * In a jar, the install directory is two levels above the jar file. Otherwise it is four
     * parents up from the class file, which is the parent of the classpath root: for example,
     * root/de/telnetec/Cindy.class gives the parent of root.
     */
    public static File getInstallDirectory() {
        try {
            URL res = CinderellaApplication.class.getResource("/de/telnetec/Cindy.class");
            if (res.getProtocol().equals("jar")) {
                // the jar file's URL is the part of the path before '!'
                URL subRes = new URL(res.getPath().substring(0,
									res.getPath
									    ().lastIndexOf('!')));
                // For file:/opt/app/lib/app.jar!/de/telnetec/Cindy.class the jar is
                // /opt/app/lib/app.jar and two parents up give /opt/app.
                return new File(subRes.toURI()).getParentFile().getParentFile();
            } else
                return new File(res.toURI()).getParentFile().getParentFile()
                    .getParentFile().getParentFile();
        } catch (Exception e) {
            // Any failure, including the resource not being found, falls back to the current
            // directory.
            return new File(".");
        }
    }

    /**
     * The close is deferred to CloseWindowTask; a window that was never registered is only logged.
     */
    public void closeWindow(Window f) {
        final FrameInfo frameData
            = (FrameInfo) frameRegistry.get(f);
        if (frameData != null)
            TaskQueue
                .enqueue(new CloseWindowTask(this, frameData));
        else
            LOG.error("Application Window not found for " + f);
    }

    final void notifyFrameFocused(FrameInfo frame) {
        for (FrameListener addp : (Vector<FrameListener>) portListeners)
            addp.frameFocused(frame);
    }

    /**
     * runLater defers PortRefreshTask, so the refresh happens after the current preference change
     * returns.
     */
    public void refreshAllPorts() {
        TaskQueue.runLater(new PortRefreshTask(this));
    }

    /**
     * The menu name also serves as the suffix of the mode preference keys read by DefaultModesTask
     * and written by saveModes.
     */
    String menuName() {
        return UserPreferences.getString("cinderella.menuname", "default");
    }

    /**
     * The kernel reloads its menus first, because the new menu bar is built from them.
     */
    public void applyMenu(FrameInfo frameInfo, JFrame frame,
				   boolean fire) {
        String name = menuName();
        frameInfo.getKernel().loadMenus(fire, name);
        JMenuBar mb = MenuBuilder.buildMenuBar
			      (frameInfo.getPort(), frameInfo);
        frame.setJMenuBar(mb);
    }

    /**
     * Menus load without firing, and the default modes for the same menu name are then scheduled.
     */
    void applyDefaultMenu(Kernel dispatcher) {
        String name = menuName();
        dispatcher.loadMenus(false, name);
        setModes(name, dispatcher);
    }

    /**
     * Looks in the first menu of each frame's bar for the submenu titled by the recentFiles
     * message and refills it; frames without a menu bar or that submenu are skipped.
     */
    public void refreshRecentFiles() {
        for (Enumeration enumeration = frameRegistry.elements();
	     enumeration.hasMoreElements();) {
            FrameInfo frameInfo = ((FrameInfo)
							 enumeration.nextElement());
            JMenuBar mb = frameInfo.getFrame().getJMenuBar();
            if (mb != null) {
                JMenu invocator
                    = (JMenu) (MenuUtils.find
			       (mb.getMenu(0), Messages.get("recentFiles")));
                if (invocator != null) {
                    invocator.removeAll();
                    MenuBuilder.fillRecentFiles
			(invocator, frameInfo.getKernel());
                }
            }
        }
    }

    /**
     * The modes are built later by the kernel's view updater, not during this call.
     */
    public void setModes(String suffix, Kernel dispatcher) {
        Kernel.viewUpdater.schedule
	    (new DefaultModesTask(this, dispatcher, suffix));
    }

    /**
     * Stores the current middle- and right-click mode specs under keys suffixed with the menu
     * name, where DefaultModesTask reads them back.
     */
    public void saveModes(Kernel kernel) {
        String suffix = menuName();
        UserPreferences.setString("cinderella.middleclickmode.default." + suffix,
					 ((ModeSpec) kernel.secondaryMode.get()).getSpec());
        UserPreferences.setString("cinderella.rightclickmode.default." + suffix,
					 ((ModeSpec) kernel.tertiaryMode.get()).getSpec());
    }

    /**
     * Exits only when every frame agreed to close; the first refusal returns without exiting.
     */
    public void quit() {
        for (Enumeration enumeration = frameRegistry.elements();
             enumeration.hasMoreElements();)
            if (!closeFrame((FrameInfo) enumeration.nextElement()))
                return;
        exitApplication();
    }

    /**
     * Exit work must run on the event dispatch thread: there it kills processes, saves preferences
     * and exits. From any other thread it runs ExitTask on that thread and waits; interruption or
     * a task failure is only logged.
     */
    public void exitApplication() {
        if (EventQueue.isDispatchThread()) {
            destroyProcesses();
            try {
                UserPreferences.save();
            } catch (FileNotFoundException e) {
                LOG.warn("cannot write user preferences");
            }
            System.exit(0);
        } else {
            try {
                EventQueue
                    .invokeAndWait(new ExitTask(this));
            } catch (InterruptedException interruptedexception) {
                LOG.info("Interrupted",
                                         interruptedexception);
            } catch (InvocationTargetException invocationtargetexception) {
                LOG.info("InvTEx",
                                         invocationtargetexception);
            }
        }
    }
}
