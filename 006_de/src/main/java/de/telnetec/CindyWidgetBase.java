/*
 * Runs one geometry construction inside a Swing panel for a CBook widget and drives its life
 * cycle. init2 starts settings, application and kernel, builds the view by reflection and sets the
 * modes; start2, stop2 and reset2 act on that engine, and destroy2 disposes it and nulls engine
 * and view. loadConstruction rebuilds everything from Base64 text plus the widget's resource
 * container, and serialize turns a document back into a Base64 zip after moving unsaved images
 * into that container.
 */
package de.telnetec;

import de.telnetec.api.Main;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.ResultChecker;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.KeyHandler;
import de.telnetec.ports.MediaImage;
import de.telnetec.ports.MediaItem;
import de.telnetec.ports.ViewPort;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.rm.Resource;
import org.cbook.cbookif.rm.ResourceContainer;
import org.cbook.cbookif.rm.ResourceManager;

public abstract class CindyWidgetBase {

  protected JPanel panel;
  private KeyHandler keyListener;

  private static final java.util.logging.Logger logger = 
      java.util.logging.Logger.getLogger("de.telnetec.CindyWidgetBase");
  
  protected de.telnetec.ports.Dispatcher engine;
  protected ViewPort view;
  private CBookContext mis;

  public CindyWidgetBase(CBookContext mis) {
    panel = new JPanel(new BorderLayout());
    this.mis = mis;
  }

  /**
   * Order matters: settings are loaded before the application and kernel start, the view is added
   * as a port before setupView renders to it, and the primary mode is attached before it is
   * activated.
   */
  protected final void init2() {
    Settings.init();
    Settings.load();
    
    Application.start();

    String id = Main.startKernel();
    engine = de.telnetec.api.Main.getApi(id).getKernel();

    if (!(this instanceof CindyWidgetInstance)) {
      CindyWidgetEditor editor = (CindyWidgetEditor) this;
    }

    try {
      String vp = "de.telnetec.ports.EuclideanPort";
      if(!vp.isEmpty())
        try {
            // The view is made from its class name, bound and attached to the engine and added as
            // one of its ports; it also supplies the key listener that destroy2 later removes.
            view = (ViewPort)Class.forName(vp).newInstance();
            view.bindDocument(engine);
            view.attachDocument(engine);
            engine.addPort(view);
            keyListener = view.createInputListener(engine);
        }
        catch (ClassNotFoundException cnfe) {
            throw new Exception("Could not open view "+vp);
        }
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    engine.animController.setEnabled(true);
    engine.toolController.reset();

    // Move becomes the primary mode, and the popup menu mode is created with Move passed in and
    // set as the tertiary mode.
    ModeBase mode = engine.menuLoader.createMode(
        "modes.Move()", null);
    engine.primaryMode.set(mode);
    mode.attach(engine);
    
    engine.tertiaryMode.set(
        engine.menuLoader.createMode("modes.PopupMenuMode()", mode));
        
    mode.activate();
    setupView();

    engine.animationSet.animator.setState(0);
    Application.dispatcher.onPostLoad(engine);
  }

  /**
   * Links the current engine to the current view, updates assignments, clears undo history and
   * recalculates the construction, then empties the panel and puts the view at its center. Both
   * init2 and loadConstruction call it, so the panel may already hold an older view.
   */
  private void setupView() {
    Dispatcher engine = this.engine;
    engine.appearance = new ResultChecker(engine);
    this.view.addDockingStrategy(engine);
    this.engine.editable = (this instanceof CindyWidgetInstance);
    this.engine.renderToPort(view);
    this.engine.getAssignments().update();
    this.engine.undoManager.clear();
    this.engine.construction.recalculate();
    
    panel.removeAll();
    panel.add(view, BorderLayout.CENTER);
  }

  protected final void start2() {
    logger.log(Level.INFO, "Start CindyWidget");
    ModeBase mode = (ModeBase) engine.primaryMode.value;
    mode.activate();
  }

  protected final void reset2() {
    logger.log(Level.INFO, "Reset CindyWidget");
    
    engine.construction.reset();
    engine.scaleMode = 3;
    GeometryElement rs;
    if ((rs = engine.getRenderState()) != null) {
      rs.active = false;
    }
    engine.ports.refresh();
  }

  protected final void stop2() {
    logger.log(Level.INFO, "Stop CindyWidget");
    ModeBase mode = (ModeBase) engine.primaryMode.value;
    mode.deactivate();
  }

  /**
   * Disposes engine without a null check, so engine must be set; afterwards engine and view are
   * null, and start2, stop2 and reset2 must wait until init2 runs again.
   */
  protected final void destroy2() {
    logger.log(Level.INFO, "Destroy CindyWidget");
    if (view != null) {
      if (keyListener != null) {
        view.removeKeyListener(keyListener);
      }
      keyListener = null;
      view.clearAll();
      panel.remove(view);
    }
    engine.dispose();
    view = null;
    engine = null;
  }

  /**
   * A null argument leaves the current engine untouched. Otherwise the old engine is torn down and
   * a fresh one built, each non-container resource of the instance container is added as a
   * MediaImage, and only then is the Base64 text decoded and loaded.
   */
  protected final void loadConstruction(String data) {
    if (data == null) {
      return;
    }
    if (engine != null) {
      destroy2();
    }
    
    view = null;
    engine = null;
    
    init2();
    
    try {
      ResourceContainer container = getInstanceContainer2();
      
      for (Resource resource: container.list()) {
        if (resource.isContainer()) {
          continue;
        }

        engine.addResource(new de.telnetec.ports.MediaImage(
            resource.getName(), resource.getStream()));
     }
    } 
    
    catch (IOException e) {
      e.printStackTrace();
    }
    
    Dispatcher engine = this.engine;
    Dispatcher dispatcher = engine;
    byte[] base64Data = Base64Codec.decode(data);
    // The loader's result is kept in scaleMode; on 3 setupView is skipped, leaving the empty
    // engine that init2 set up.
    engine.scaleMode = FileOps.getConstructionFile(dispatcher, base64Data);
    if (engine.scaleMode == 3) {
      // Loading failed
      logger.log(Level.SEVERE, "Failed to load Base64-File.");
      return;
    }

    // Run again so view, assignments and undo history reflect the loaded construction instead of
    // the empty one from init2.
    setupView();
  }

  /**
   * Serializes the document as a Base64 encoded zip archive.
   */
  public final String serialize(Dispatcher document) {
    // Stays null when an IOException occurs, because data is set only after the zip is complete.
    String data = null;
    
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Runs first so unsaved images reach the resource container before anything is written.
      addResourcesToContainer();

      ZipOutputStream zout = new ZipOutputStream(out);

      ZipEntry xmlEntry = new ZipEntry("private/de.telnetec/construction.cdy");
      xmlEntry.setMethod(ZipEntry.DEFLATED);
      zout.putNextEntry(xmlEntry);

      OutputStreamWriter writer = new OutputStreamWriter(zout, "UTF-8");
      FileOps.writeCindyText(writer,
          document.construction, document);
      zout.closeEntry();

      document.writeScriptZip(zout);
      document.writePersistData(zout);
      document.writeResources(zout);

      zout.close();
      
      byte[] data64 = null;
      data64 = out.toByteArray();
      data = Base64Codec.encode(data64);
      out.close();
      data64 = null;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return data;
  }
  
  /**
   * Copies each MediaImage without a URL into the instance container as raw bytes, then drops
   * every URL-less resource from the engine; the copy must come first or those images would be
   * lost.
   */
  private void addResourcesToContainer() {
    ResourceContainer container = getInstanceContainer2();
    
    // Determine resources that need to be serialized
    for (MediaItem resource: engine.getResources()) {
      if(resource instanceof MediaImage && resource.getUrl()==null) {
        container.create( 
            resource.getName(),
            new ByteArrayInputStream(resource.getBytes()),
            "application/octet-stream"
        );
      }
    }
    
    removeUnsavedResources();
  }
  
  private void removeUnsavedResources() {
    Iterator<MediaItem> iterator = engine.getResources().iterator();
    while(iterator.hasNext()){
      MediaItem resource = iterator.next();
      if(resource.getUrl()==null){
        iterator.remove();
      }
    }
  }

  private ResourceContainer getInstanceContainer2() {
    ResourceManager resourceManager =
      (ResourceManager) mis.getProperty("resourceManager");
    ResourceContainer container = resourceManager.getInstanceContainer();
    return container;
  }
}
