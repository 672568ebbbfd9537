/*
 * Application is the single object that keeps every open construction window in the frames table,
 * keyed by its window and holding a PortFrame that ties window, construction and view together. It
 * also reads and writes preferences by key id. Files come in through loadDocument: HTML documents
 * are parsed by openDocument into port elements, and each one gets a window from openPort, which
 * registers it with registerFrame. Other files are loaded into the active port. Closing runs
 * through closeFrame, and most window and listener changes are posted as jobs to the Dispatcher
 * instead of being done in place. exit does its final work only on the AWT event thread and hands
 * itself over to that thread when called from elsewhere.
 */
package de.telnetec;

import cinderella.files.AppFrame;
import cinderella.files.AppWindow;
import cinderella.files.AttributeUtil;
import cinderella.files.ConstructionFile;
import cinderella.files.ConstructionParser;
import cinderella.files.Configurable;
import cinderella.files.Dependencies;
import cinderella.files.Dispatcher;
import cinderella.files.Env;
import cinderella.files.Event;
import cinderella.files.EventHandler;
import cinderella.files.FrameFactory;
import cinderella.files.Images;
import cinderella.files.Logger;
import cinderella.files.MenuBuilder;
import cinderella.files.MenuUtil;
import cinderella.files.ModeToolbar;
import cinderella.files.PortElement;
import cinderella.files.PortFrame;
import cinderella.files.PreferenceException;
import cinderella.files.PreferenceKey;
import cinderella.files.PreferenceKeyImpl;
import cinderella.files.PreferenceValue;
import cinderella.files.RecentFileList;
import cinderella.files.Strings;
import cinderella.files.Toolbar;
import cinderella.files.ToolbarFactory;
import cinderella.files.UserPreferences;
import cinderella.files.ValueException;

import de.telnetec.api.ApiSession;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryObject;
import de.telnetec.geometry.Scene;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortListener;
import de.telnetec.ports.PortView;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The Cinderella application singleton.
 *
 * Holds references to every open window and manages their placement. Loads
 * files into new windows.
 */
public class Application implements Configurable {
  private static final Logger log = Logger.get("de.telnetec.Application");
  /**
   * Set once by the private constructor, which the first getInstance call runs.
   */
  private static Application instance;
  /**
   * killProcesses destroys every process in this list on shutdown.
   */
  private Vector processes = new Vector();
  /**
   * getCurrentFrame returns this frame, and updateMenus reports it to the port listeners.
   */
  PortFrame currentFrame;
  /**
   * The constructor fills this list from the stored preference list, and loadDocument adds and
   * saves each file it loads successfully.
   */
  public static RecentFileList recentFiles;
  /**
   * Maps each AppWindow to its PortFrame. registerFrame adds entries and closeFrame removes them.
   * closeWindow, closePortFrames, refreshRecentFiles, closeAllFrames and ToolbarRefresher all
   * iterate over or look up this table.
   */
  Hashtable frames = new Hashtable();

  /**
   * The three notify methods walk this list. Entries are added and removed through the
   * AddListenerJob and RemoveListenerJob jobs that addPortListener and removePortListener post.
   */
  Vector portListeners = new Vector();

  /**
   * The last constructor argument is the id that getPreference and setPreference switch on. For
   * example, id 44 of doubleBuffer selects the stored value "cinderella.double-buffer".
   */
  public static final PreferenceKey doubleBuffer = new PreferenceKeyImpl(
      13, 0, 0, 44);
  public static final PreferenceKey useTracerColor = new PreferenceKeyImpl(
      13, 0, 1, 45);
  public static final PreferenceKey asConics = new PreferenceKeyImpl(
      13, 0, 2, 46);
  public static final PreferenceKey scriptMagic = new PreferenceKeyImpl(
      13, 1, 0, 223);
  public static final PreferenceKey proveEquality = new PreferenceKeyImpl(
      13, 1, 1, 222);

  public static final PreferenceKey saveToolbars = new PreferenceKeyImpl(
      5, 3, 1, 172);
  public static final PreferenceKey showLabelsInButtons = new PreferenceKeyImpl(
      5, 3, 2, 209);
  public static final PreferenceKey exportBackground = new PreferenceKeyImpl(
      5, 3, 3, 218);
  public static final PreferenceKey autostartAnimations = new PreferenceKeyImpl(
      5, 3, 4, 220);
  public static final PreferenceKey showAnimationController = new PreferenceKeyImpl(
      5, 3, 5, 221);
  public static final PreferenceKey defaultsStore = new PreferenceKeyImpl(
      5, 3, 6, 225);
  public static final PreferenceKey antialias = new PreferenceKeyImpl(
      13, 0, 0, 229);
  /**
   * getSettings returns this static vector itself, so every caller shares one list.
   */
  protected static Vector settings = new Vector();

  public Vector getSettings() {
    return settings;
  }
  static {
    settings.add(useTracerColor);
    settings.add(proveEquality);
    settings.add(asConics);

    settings.add(showLabelsInButtons);
    settings.add(exportBackground);
    settings.add(autostartAnimations);
    settings.add(showAnimationController);

    settings.add(scriptMagic);
    settings.add(defaultsStore);
    settings.add(antialias);
  }

  /**
   * Both attribute setters hand the work to AttributeUtil, with this object as the target.
   */
  public void setAttribute(AttributeValue v, AttributeValue value) {
    AttributeUtil.setAttribute(this, v, value);
  }

  public void setStringAttribute(String name, String value) {
    AttributeUtil.setStringAttribute(this, name, value);
  }

  /**
   * getDependencies returns this same one-element array on every call.
   */
  private static final Configurable[] dependencies = new Configurable[] {Dependencies.DEFAULT,};
  /**
   * closeFrame clears this when the frame being closed is the active one. ToolbarRefresher calls
   * show on it after rebuilding the toolbars.
   */
  static AppFrame activeWindow;

  /**
   * Returns the value stored for a preference key of the application object.
   */
  public Object getPreference(final PreferenceKey key, final Scene scene)
      throws PreferenceException {
    // Some ids read a raw stored value, others a boolean with a default. For example, id 222 with
    // nothing stored returns true, while id 172 returns false. An id not listed here throws
    // PreferenceException with a null value.
    switch (key.id()) {
      case 44:
        return UserPreferences.getValue("cinderella.double-buffer");
      case 45:
        return UserPreferences.getValue("cinderella.loci.useTracerColor");
      case 46:
        return UserPreferences.getValue("cinderella.circles.asConics");
      case 222:
        return UserPreferences.getBoolean("cinderella.proveequality", true);
      case 223:
        return UserPreferences.getBoolean("cinderella.scriptmagic", true);
      // save settings
      case 172:
        return UserPreferences.getBoolean("cinderella.save.toolbars", false);
      case 209:
        return UserPreferences.getBoolean("cinderella.showlabelsinbuttons",
                                          false);
      case 218:
        return UserPreferences.getBoolean("cinderella.exportBackground", false);
      case 225:
        return UserPreferences.getBoolean("cinderella.defaults.store", false);
      case 220:
        return UserPreferences.getValue("cinderella.autostartAnimations");
      case 221:
        return UserPreferences.getBoolean("cinderella.showAnimationController",
                                          true);
      case 229:
        return UserPreferences.getBoolean("cinderella.antialias", true);
      default:
        throw new PreferenceException(this, key, null);
    }
  }

  public void setPreference(final PreferenceKey key, final PreferenceValue v)
      throws PreferenceException, ValueException {
    // Writes v.value() under the same preference name that getPreference reads for that id. An
    // unknown id throws PreferenceException carrying v.
    switch (key.id()) {
      case 44:
        UserPreferences.setValue("cinderella.double-buffer", v.value());
        break;
      case 45:
        UserPreferences.setValue("cinderella.loci.useTracerColor", v.value());
        break;
      case 46:
        UserPreferences.setValue("cinderella.circles.asConics", v.value());
        break;
      case 222:
        UserPreferences.setValue("cinderella.proveequality", v.value());
        break;
      case 223:
        UserPreferences.setValue("cinderella.scriptmagic", v.value());
        break;

      // save settings
      case 172:
        UserPreferences.setValue("cinderella.save.toolbars", v.value());
        break;
      case 209:
        UserPreferences.setValue("cinderella.showlabelsinbuttons", v.value());
        break;
      case 218:
        UserPreferences.setValue("cinderella.exportBackground", v.value());
        break;
      case 225:
        UserPreferences.setValue("cinderella.defaults.store", v.value());
        break;
      case 220:
        UserPreferences.setValue("cinderella.autostartAnimations", v.value());
        break;
      case 221:
        UserPreferences.setValue("cinderella.showAnimationController",
                                 v.value());
        break;
      // Changing antialias also rebuilds the windows: refreshToolbars sends a ToolbarRefresher,
      // which applies the new antialias flag to every view. The return simply ends the method, the
      // same as break would here.
      case 229:
        UserPreferences.setValue("cinderella.antialias", v.value());
        refreshToolbars();
        return;
      default:
        throw new PreferenceException(this, key, v);
    }
  }

  /**
   * Returns the configurable dependencies of the application object.
   */
  public Configurable[] getDependencies() {
    return dependencies;
  }

  /**
   * Stub implementation for the configurable interface.
   */
  public void onGeometryRemoved(GeometryObject object) {
  }

  /**
   * Stub implementation for the configurable interface.
   */
  public void onGeometryAdded(GeometryObject object) {
  }

  /**
   * instance is assigned before anything else is set up. A getInstance call made from the
   * initializer or the preference code below then returns this object instead of starting a second
   * construction.
   */
  private Application() { // there can be only one
    if (instance != null) {
      throw new RuntimeException("There can be only one.");
    }

    instance = this;

    ApplicationInitializer initializer = new ApplicationInitializer(this);
    FrameFactory.install(initializer);

    recentFiles = UserPreferences.getRecentFiles(UserPreferences
        .getStringList("cinderella.recentfiles", 10));
  }

  /**
   * The first call builds the singleton. The constructor stores itself in instance, so the result
   * of new is not needed here.
   */
  public static Application getInstance() {
    if (instance == null) new Application();
    return instance;
  }

  /**
   * Attaches a port (view) and a construction (model) and creates a new port
   * window to show the result.
   */
  public void openPort(final PortView view, final ConstructionPort port) {

    // The menu is set up before the view and port are linked to each other, in both directions,
    // and before the window is built.
    initMenu(port);

    // application
    view.attach(port);
    port.setView(view);
    view.initialize(port);
    view.prepare(port);

    // mvc
    port.addView(view);

    // window
    log.debug("open new port frame");
    // The frame is created with an empty title. The real title comes from view.titleFor once the
    // frame is registered.
    AppFrame aframe = FrameFactory.createFrame("");
    log.debug("frame:" + aframe);
    aframe.setIconImage(Images.get("icon.32.png"));
    aframe.addWindowListener(new ApplicationWindowListener(this));
    final PortFrame pframe = registerFrame(aframe, port, view);
    aframe.setTitle(view.titleFor(port.getName()));
    if (aframe instanceof JFrame) {
      JFrame window = (JFrame) aframe;
      // Only a JFrame gets the construction's document file as the root pane client property
      // Window.documentFile.
      window.getRootPane().putClientProperty("Window.documentFile",
                                             port.getDocumentFile());
    }
    port.addListener(new PortFrameListener(this, aframe, view));

    // The top toolbar is always added. The bottom one is added only when the factory returns a
    // toolbar that has components.
    Toolbar top = ToolbarFactory.create("top", pframe);

    top.setCollapsed(view.isCollapsed());
    aframe.addPanel("normal", top);
    aframe.addPanel("port", view);
    Toolbar bottom = ToolbarFactory.create("bottom", pframe);
    if ((bottom != null) && (bottom.getComponentCount() != 0)) {
      aframe.addPanel("normal", bottom);
    }
    ModeToolbar modeToolbar = new ModeToolbar(port.modeList);
    aframe.addPanel("normal", modeToolbar);

    // connect runs after all panels, including the view, have been placed in the frame.
    view.connect(port);

    // menu
    aframe.setJMenuBar(MenuBuilder.build(view, pframe));

    // open
    if (Env.embedded) {
      aframe.showFullscreen();
      aframe.setResizable(false);
    } else {
      restorePosition(aframe);

      view.layout();
      aframe.pack();
      keepOnScreen(aframe);
      // Storing these bounds as lastPosition makes restorePosition place the next window 40 px
      // right and 30 px down from this one, so new windows cascade.
      UserPreferences.setRectangle("lastPosition", aframe.getBounds());
    }

    // signalling
    view.attach(aframe);

    // The frame is shown before view.start and only then brought to front.
    aframe.show();
    view.start();

    aframe.toFront();
  }

  /**
   * Each axis is checked on its own and only moved, never resized. Example: on a 1280 px wide
   * screen, a frame at x=1200 with width 300 ends at 1500, which is more than 1280, so x becomes
   * 40 while y stays as it is.
   */
  private void keepOnScreen(AppFrame aframe) {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle r = aframe.getBounds();
    if (r.x + r.width > d.width) {
      r.x = 40;
    }
    if (r.y + r.height > d.height) {
      r.y = 30;
    }
    aframe.setLocation(r.x, r.y);
  }

  /**
   * Shifts the last stored position by (40, 30). Example: last window at (100, 100) gives (140,
   * 130). With nothing stored, the default (40, 30) gives (80, 60).
   */
  private void restorePosition(AppFrame aframe) {
    // get last position from pref store
    Rectangle offset = UserPreferences.getRectangle("lastPosition");
    if (offset == null) {
      offset = new Rectangle(40, 30, 0, 0);
    }
    offset.translate(40, 30);
    aframe.setLocation(offset.x, offset.y);
  }

  /**
   * Bundles window, construction and view into a PortFrame and stores it in frames under the
   * window, which is how closeWindow later finds it.
   */
  private PortFrame registerFrame(AppWindow window, ConstructionPort port,
                                  PortView view) {

    PortFrame pframe = new PortFrame();
    pframe.setFrame(window);
    pframe.setConstruction(port);
    pframe.setPort(view);
    frames.put(window, pframe);
    return pframe;
  }

  /**
   * Kills the running processes. Done at the end of the application.
   */
  public void killProcesses() {
    // A failure to destroy one process is logged and the loop goes on to the next. The list itself
    // is not cleared.
    for (int i = 0; i < processes.size(); i++) {
      Process p = (Process) processes.elementAt(i);
      try {
        p.destroy();
      } catch (Exception e) {
        log.warn("Killing failed", e);
      }
    }
  }

  /**
   * Loads every port element of a Cinderella document and opens a window for
   * each of them. Constructions that have no file yet are loaded from the
   * file named in the port element.
   *
   * @param file
   *          the document file.
   */
  public void openDocument(File file) throws IOException {
    // The finally block closes the stream even when parsing throws. The parser gets the document's
    // URL along with the reader.
    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
    Vector list = new Vector();
    ConstructionParser parser =
        new ConstructionParser(new InputStreamReader(in), file.toURL());
    try {
      parser.parse(list);
    } finally {
      in.close();
    }
    // The parsed elements are dumped only when logging is enabled.
    boolean debug = log.isEnabled();
    if (debug) {
      for (int i = 0; i < list.size(); i++) {
        Object o = list.elementAt(i);
        String s = o.toString();
        log.debug("i = " + i);
        log.debug("s = " + s);
      }
    }
    for (int i = 0; i < list.size(); i++) {
      Object o = list.elementAt(i);
      if (o instanceof PortElement) {
        PortElement a = (PortElement) o;
        // Only port elements that report isPort are opened. A null view from createPort skips that
        // element.
        if (a.isPort()) {
          final ConstructionPort port =
              ConstructionPort.create(a.attribute("kernelID"));
          final PortView view = a.createPort(this, port);
          if (view == null) {
            continue;
          }

          // A port that createPort left without a file name loads its construction from the
          // filename attribute, resolved against the document's directory. Example: document
          // /docs/a.html with filename b.cdy loads /docs/b.cdy. The history is cleared after this
          // load, then the port goes to the job queue before finishLoading.
          if (port.fileInfo.name == null) {
            String filename = a.attribute("filename");
            String dir = file.getParent();
            File docfile = new File(dir, filename);
            ConstructionFile.load(port, docfile);
            port.fileInfo.file = docfile;
            port.fileInfo.name = filename;
            port.fileInfo.dir = dir;
            initMenu(port);
            if (port.window != null) {
              port.window.refreshWindow();
            }
            port.getHistory().clear();

            ConstructionPort.jobQueue.submit(port);

            port.finishLoading();
          }

          // Every port element that produced a view gets its own window, whether or not it was
          // loaded above.
          openPort(view, port);
        }
      }
    }
  }

  /**
   * Returns whether the close went ahead. A construction without a kernel returns true at once. In
   * kernel state 1, confirmSave must answer 1 for a QuitJob to be posted; any other answer returns
   * false, which stops closeAllFrames. In every other state the view is detached, removal is
   * posted, activeWindow is cleared if it was this frame, and the entry leaves frames.
   */
  boolean closeFrame(PortFrame pframe) {
    System.err.println("close Frame " + pframe);

    ConstructionPort construction = pframe.construction();

    if (construction.kernel == null) {
      return true;
    }

    if (construction.kernel.state() == 1) {
      if (ConstructionFile.confirmSave("quit", construction, pframe) == 1) {
        Dispatcher.post(new QuitJob(this, construction, pframe));
        return true;
      } else { // abort closing the app
        return false;
      }
    } else {
      construction.detachPort(pframe.port());

      removeFrame(pframe);
      if (getActiveWindow() == pframe.frame()) {
        activeWindow = null;
      }

      frames.remove(pframe.frame());

      return true;
    }
  }

  /**
   * Posts a job that removes the given frame.
   */
  void removeFrame(PortFrame pframe) {
    Dispatcher.post(new RemoveFrameJob(this, pframe));
  }

  /**
   * Looks the port up in ConstructionPort.instances under the current ApiSession id, and rebuilds
   * its menu on every call.
   */
  public ConstructionPort getActivePort() {
    String threadName = ApiSession.currentId();
    ConstructionPort port =
        (ConstructionPort) ConstructionPort.instances.get(threadName);
    initMenu(port);
    return port;
  }

  /**
   * Closes all frames that show the given construction.
   */
  public void closePortFrames(ConstructionPort port) {
    // Each frame whose construction equals port is closed. The result of closeFrame is ignored, so
    // a refused close does not stop the rest.
    Enumeration elements = frames.elements();
    while (elements.hasMoreElements()) {
      PortFrame pframe = (PortFrame) elements.nextElement();
      if (pframe.construction().equals(port)) {
        closeFrame(pframe);
      }
    }
  }

  /**
   * Names ending in .htm or .html, matched case-sensitively, are opened as documents, and an
   * IOException gives false. Any other file is loaded into the active port: only a load result of
   * 1 counts as success. That result refreshes the window, saves the file in recent files and
   * updates their menus. It also opens a new EuclideanPort window when the kernel state is 0, then
   * queues the port.
   */
  public static boolean loadDocument(File f) {
    System.err.println("load file " + f.getAbsolutePath());

    if (f.getName().endsWith(".htm") || f.getName().endsWith(".html")) {
      try {
        log.debug("load html file");
        getInstance().openDocument(f);
        return true;
      } catch (IOException e) {
        log.error("error: ", e);
        return false;
      }
    } else {
      ConstructionPort port = getInstance().getActivePort();
      if (ConstructionFile.load(port, f) == 1) {
        if (port.window != null) {
          port.window.refreshWindow();
        }

        recentFiles.add(f);
        recentFiles.save();

        getInstance().refreshRecentFiles();

        if (port.kernel.state() == 0) {
          getInstance().openPort(new EuclideanPort(), port);
        }
        ConstructionPort.jobQueue.submit(port);
        return true;
      }
      return false;
    }
  }

  /**
   * Listener changes are posted as jobs, so portListeners is only changed when the Dispatcher runs
   * them.
   */
  public void addPortListener(PortListener listener) {
    Dispatcher.post(new AddListenerJob(this, listener));
  }

  public void removePortListener(PortListener listener) {
    Dispatcher.post(new RemoveListenerJob(this, listener));
  }

  /**
   * Returns the current port frame.
   */
  public PortFrame getCurrentFrame() {
    return currentFrame;
  }

  public static AppFrame getActiveWindow() {
    return activeWindow;
  }

  private static Vector eventListeners = new Vector();

  /**
   * Handlers are called one after another on the caller's thread. An exception from one handler
   * stops the rest.
   */
  public static void broadcastEvent(Event evt) {
    for (Enumeration e = eventListeners.elements(); e.hasMoreElements(); ) {
      EventHandler listener = (EventHandler) e.nextElement();
      listener.onEvent(evt);
    }
  }

  /**
   * A null oldPort reports currentFrame as removed; any other value reports it as added.
   */
  public void updateMenus(ConstructionPort oldPort) {

    if (oldPort == null) {
      notifyFrameRemoved(currentFrame);
    } else {
      notifyFrameAdded(currentFrame);
    }
  }

  private void notifyFrameRemoved(PortFrame pframe) {
    for (Enumeration e = portListeners.elements(); e.hasMoreElements(); ) {
      PortListener l = (PortListener) e.nextElement();
      l.frameRemoved(pframe);
    }
  }

  private void notifyFrameAdded(PortFrame pframe) {
    for (Enumeration e = portListeners.elements(); e.hasMoreElements(); ) {
      PortListener l = (PortListener) e.nextElement();
      l.frameAdded(pframe);
    }
  }

  /**
   * Unknown windows are only logged. Known ones are closed later through a posted CloseFrameJob.
   */
  public void closeWindow(Window window) {
    PortFrame pframe = (PortFrame) frames.get(window);

    if (pframe != null) {
      Dispatcher.post(new CloseFrameJob(this, pframe));
    } else {
      log.error("Application Window not found for " + window);
    }
  }

  /**
   * FrameClosedNotifier calls this with null, so listeners must accept a null frame.
   */
  final void notifyFrameClosed(PortFrame pframe) {
    Enumeration e = portListeners.elements();
    while (e.hasMoreElements()) {
      PortListener l = (PortListener) e.nextElement();
      l.frameClosed(pframe);
    }
  }

  /**
   * Hands a ToolbarRefresher to Dispatcher.postSync.
   */
  public void refreshToolbars() {
    Dispatcher.postSync(new ToolbarRefresher(this));
  }

  /**
   * The menu name preference defaults to "default". The construction's menu is set for that name
   * and mode before the menu bar is rebuilt from the view.
   */
  public void applyMenuBar(final PortFrame frame, final AppWindow aframe,
                           final boolean viewMode) {

    String menuName = UserPreferences.getString("cinderella.menuname", "default");
    frame.construction().setMenu(viewMode, menuName);
    aframe.setJMenuBar(MenuBuilder.build(frame.port(), frame));
  }

  /**
   * Like applyMenuBar but always with viewMode false. Instead of replacing a menu bar, it queues a
   * MenuUpdateJob through updateMenu.
   */
  void initMenu(ConstructionPort port) {
    String menuName = UserPreferences.getString("cinderella.menuname", "default");
    port.setMenu(false, menuName);
    updateMenu(menuName, port);
  }

  /**
   * Searches only the first menu of each menu bar for a submenu titled with the localized
   * recentFiles string. That submenu is emptied and refilled. Frames without a menu bar or such a
   * submenu are left alone.
   */
  public void refreshRecentFiles() {
    Enumeration e = frames.elements();
    while (e.hasMoreElements()) {
      final PortFrame frame = (PortFrame) e.nextElement();
      JMenuBar menubar = frame.frame().getJMenuBar();
      if (menubar != null) {
        JMenu file = (JMenu) MenuUtil.findMenu(menubar.getMenu(0), Strings.get("recentFiles"));
        if (file != null) {
          file.removeAll();
          MenuBuilder.addRecentFiles(file, frame.construction());
        }
      }
    }
  }

  public void updateMenu(final String id, final ConstructionPort construction) {
    ConstructionPort.jobQueue.submit(new MenuUpdateJob(this, construction, id));
  }

  /**
   * The keys end with the current menu name. Example: menu name default stores the middle-click
   * mode id under cinderella.middleclickmode.default.default.
   */
  public void savePreferences(ConstructionPort construction) {
    String id = UserPreferences.getString("cinderella.menuname");
    UserPreferences.putValue("cinderella.middleclickmode.default." + id,
                             ((Mode) construction.middleMode.get()).id());
    UserPreferences.putValue("cinderella.rightclickmode.default." + id,
                             ((Mode) construction.rightMode.get()).id());
  }

  /**
   * Stops without exiting at the first frame whose close is refused. exit runs only when every
   * close returned true.
   */
  public void closeAllFrames() {
    for (Enumeration e = frames.elements(); e.hasMoreElements(); ) {
      if (!closeFrame((PortFrame) e.nextElement())) {
        return;
      }
    }
    exit();
  }

  /**
   * On the event thread it destroys processes, saves preferences (a FileNotFoundException is only
   * logged) and ends the VM with status 0. From any other thread it runs an ExitRunnable on the
   * event thread and waits, only logging interruption or a failure inside it.
   */
  public void exit() {
    if (EventQueue.isDispatchThread()) {
      killProcesses();

      try {
        UserPreferences.save();
      } catch (FileNotFoundException e) {
        log.warn("cannot write user preferences");
      }
      System.exit(0);

    } else {
      try {
        EventQueue.invokeAndWait(new ExitRunnable(this));
      } catch (InterruptedException e) {
        log.info("Interrupted", e);
      } catch (InvocationTargetException e) {
        log.info("InvTEx", e);
      }
    }
  }

  public static boolean sessionActive;

}
