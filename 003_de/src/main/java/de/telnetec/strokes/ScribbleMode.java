/*
 * Scribble mode for a construction view. Its inspector shows buttons to show the inspector and to
 * save the config, plus one toggle per stroke type, and toggling changes the set of selected
 * strokes. setSelected gives each selected stroke the shared render context, picks up the drag
 * tool's click config and recollects the tool actions. attachTo rebuilds that context, and attach
 * puts the handles and the dispatcher on a panel. A press goes to the first tool that accepts it,
 * drags and releases go to that same tool, and hovering toggles the highlighting the drag tool
 * needs before it accepts a press.
 */
package de.telnetec.strokes;

import cinderella.files.Dialogs;
import cinderella.files.Dispatcher;
import cinderella.files.InspectorButton;
import cinderella.files.InspectorItem;
import cinderella.files.Inspectable;
import cinderella.files.InvalidValueException;
import cinderella.files.Logger;
import cinderella.files.PropertyButton;
import cinderella.files.ScribbleConfig;
import cinderella.files.Selection;
import cinderella.files.TaskQueue;
import cinderella.files.ActionException;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Scene;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.Hit;
import de.telnetec.ports.PortView;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

public abstract class ScribbleMode extends Mode implements Inspectable {

    private final static Logger logger =
       Logger.getLogger("de.telnetec.strokes.ScribbleMode");

    RenderContext renderContext;
    private ScribbleHandle[] handles;
    private ToolAction[] toolActions;
    /**
     * Selected ScribbleStroke objects; it is replaced as a whole by setSelected, never edited in
     * place.
     */
    private Vector selected = new Vector();
    Dispatcher dispatcher = new Dispatcher(this);
    protected ScribbleView scribbleView;
    private PGElement hovered;
    protected PortView panel;
    private ScribbleTool currentTool;
    private ScribbleDragTool dragTool = new ScribbleDragTool();
    /**
     * Order matters: the drag tool is asked first, so a highlighted hit wins over the click tool.
     */
    private ScribbleTool tools[] = new ScribbleTool[] { dragTool,
      new ClickScribbleTool(this) };

    private ScribbleStroke lastElement;
    private String mode;

    private boolean debugMode;

    /**
     * Built once by initButtons; null before the first activation.
     */
    private Vector buttons;
    private ScribbleStroke elements[];

    public static final InspectorItem showInspectorButton =
    new InspectorButton(0, 4, 0, 203, "inspector.show.scribble.inspector.buttontext", null);

    public static final InspectorItem saveConfigButton =
    new InspectorButton(8, 1, 0, 217, "inspector.scribble.saveconfig.buttontext", null);

    protected void initButtons() {
        // Repeated activations reuse the list built the first time.
        if (buttons != null)
            return;

        buttons = new Vector();

        buttons.add(showInspectorButton);
        buttons.add(saveConfigButton);

        elements = createElements();
        for (int i = 0; i < elements.length; i++) {
            ScribbleStroke pb = elements[i];
            // Each stroke type gets a toggle carrying its index and type; findElement later
            // matches the type against the item id.
            PropertyButton b = new PropertyButton(8, 0,  i, pb.getType());
            buttons.add(b);
        }
    }

    /**
     * Returns a vector of InspectorItems for Scribble Mode
     *
     * @return buttons The buttons 
     */
    @Override
    public Vector getItems() {
        return buttons;
    }

    @Override
    public void onAction(InspectorItem ii, Selection sel)
        throws ActionException, InvalidValueException {

        switch (ii.getId()) {

        // 217 and 203 are the two fixed buttons; any other id must be a stroke type.
        case 217: // save configuration button
            AnimationState.forView(view).saveConfig();
            Dialogs.showMessage("scribble.config.save.title",
                        "scribble.config.save.message", 1);
            return;

        case 203: // show inspector button
            AnimationState.forView(view).showInspector();
            return;
        }

        ScribbleStroke found = findElement(ii);
        if (found == null)
            throw new ActionException(this, ii, sel);

        if (sel.isChecked()) {
            if (!selected.contains(found)) {
                // A fresh Vector is built so setSelected receives old and new selections as
                // distinct objects for selectionChanged.
                Vector old = new Vector();
                old.addAll(selected);
                old.add(found);
                setSelected(old);
            }
        } else {

            if (selected.contains(found)) {
                Vector old = new Vector();
                old.addAll(selected);
                old.remove(found);
                setSelected(old);
            }
        }
    }

    private ScribbleStroke findElement(InspectorItem ii) {
        ScribbleStroke found = null;
        for (int i = 0; i < elements.length; i++) {
            ScribbleStroke pb = elements[i];
            // The first stroke whose type equals the item id wins; null if none matches.
            if (pb.getType() == ii.getId()) {
                found = pb;
                break;
            }
        }
        return found;
    }

    @Override
    public Object getInspectorValue(InspectorItem ii, Scene s)
        throws ActionException {

        switch (ii.getId()) {

        // The fixed buttons always report true; stroke toggles report whether their stroke is
        // selected.
        case 217: return Boolean.TRUE;
        case 203: return Boolean.TRUE;
        }

        ScribbleStroke found = findElement(ii);
        if (found == null)
            throw new ActionException(this, ii, null);

        return Boolean.valueOf(selected.contains(found));
    }

    @Override
    public Inspectable[] getInspectorChildren() {
        return inspectorChildren;
    }

    public ScribbleStroke getLastElement() {
        return lastElement;
    }

    public void selectLastElement() {
        // Starting at 0 means strokes with order 0 or below are never picked, and lastElement
        // stays null when none qualifies.
        int max = 0;
        ScribbleStroke last = null;
        Iterator it = selected.iterator();

        while (it.hasNext()) {
            ScribbleStroke pe = (ScribbleStroke)it.next();
            int order = pe.getOrder();
            if (logger.isEnabled())
                logger.log(pe.getName() + ": " + order);
            // Strict comparison keeps the first stroke on ties, e.g. orders 3, 7, 7 pick the first
            // 7.
            if (order > max) {
                max = order;
                last = pe;
            }
        }
        lastElement = last;
    }

    /**
     * Detaches the panel first, then attaches the current handles and the
     * dispatcher to it.
     */
    void attach(PortView panel) {
        // Detaching first keeps a repeated attach from adding the same handles twice.
        detach(panel);
        for (int i = 0; i < handles.length; i++) {
            handles[i].setContext(renderContext);
            panel.addHandle(handles[i]);
        }
        panel.addDispatcher(dispatcher);
    }

    protected void detach(PortView panel) {
        ScribbleHandle handles[] = this.handles;
        for (int i = 0; i < handles.length; i++) {
            panel.removeHandle(handles[i]);
        }
        panel.removeDispatcher(dispatcher);
    }

    public void setHandles(ScribbleHandle[] handles) {
        // Old handles are only removed when a panel is known and handles already existed.
        if (this.panel != null && this.handles != null)
            detach(this.panel); // remove the old handles
        this.handles = handles;
        if (this.panel != null) {
            attach(this.panel); // re-activate new handles
            this.panel.invalidate();
            this.panel.repaint();
        }
    }

    public void setSelected(Vector newSelected) {
        scribbleView.selectionChanged(selected, newSelected);
        selected = newSelected;
        // The click config is cleared first so that it only survives if a selected stroke named
        // "SelectA" is found; with several such strokes, the last one wins.
        dragTool.setConfig(null);

        ScribbleStroke pe = null;
        for (Iterator it = newSelected.iterator(); it.hasNext(); ) {
            pe = (ScribbleStroke)it.next();
            pe.setContext(renderContext);
            if (pe.getName().equals("SelectA"))
                dragTool.setConfig((ScribbleConfig)pe);
        }
        // Tool actions always follow the current selection.
        toolActions = collectActions(newSelected);
    }

    public static ToolAction[] collectActions(Vector selected) {

        Vector actions = new Vector();
        for (Iterator it = selected.iterator(); it.hasNext(); ) {
            ToolAction[] ta = ((ScribbleStroke)it.next()).getActions();
            // Duplicates are dropped by equals, and the first-seen order is kept, e.g. strokes
            // with actions [a, b] and [b, c] give [a, b, c].
            for (int i = 0; i < ta.length; i++)
                if (!actions.contains(ta[i]))
                    actions.addElement(ta[i]);
        }
        ToolAction[] ta = new ToolAction[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            ta[i] = (ToolAction)actions.elementAt(i);
        }
        return ta;
    }

    public Vector getSelected() { return selected; }

    RenderContext getContext() { return renderContext; }

    /**
     * Creates a new render context for the given panel and hands it to the
     * selected elements, the handles and the tool actions.
     */
    void attachTo(PortView panel) {
        // The previous context is disposed before being replaced.
        if (renderContext != null)
            renderContext.dispose();
        renderContext = new RenderContext(panel);
        for (Iterator it = selected.iterator(); it.hasNext(); )
            ((ScribbleStroke) it.next()).setContext(renderContext);
        attach(panel);
        // hand the new context to the tool actions
        ToolAction[] actions = toolActions;
        // Uses the actions collected by the latest setSelected.
        for (int i = 0; i < actions.length; i++)
            actions[i].setContext(renderContext);
    }

    public void saveConfig() {
        dispatcher.dispatch(view);
    }

    ConstructionPort getPanel() { return view; }

    @Override
    public void setView(ConstructionPort p) {
        super.setView(p);
        // The view goes to a freshly created stroke array, not to the elements array built by
        // initButtons.
        ScribbleStroke[] elem = createElements();
        for (int i = 0; i < elem.length; i++)
            elem[i].setView(p);
    }

  @Override
  public void mousePressed(MouseEvent e, Vec v, PortView panel) {
    // The previous tool is dropped so each press picks its tool anew.
    currentTool = null;
    for (int i = 0; i < tools.length; i++) {
        ScribbleTool tool = tools[i];
        if (tool.accepts(e, v, panel)) {
            currentTool = tool;
            break;
        }
    }
    currentTool.mousePressed(e,v, panel, view) ;
  }

  @Override
  public void mouseReleased(MouseEvent e, Vec v, PortView panel ) {
    currentTool.mouseReleased(e,v, panel);

    // In debug mode the panel is remembered and the handles stay on it; otherwise they are removed
    // and a ReleaseWorker is started on its own thread.
    if (debugMode) {
      this.panel = panel;
    } else {
        for (int i = 0; i < handles.length; i++) {
          panel.removeHandle(handles[i]);
        }
        new Thread(new ReleaseWorker(this, renderContext, panel)).start();
    }
  }

  @Override
  public void mouseDragged(MouseEvent e, Vec v, PortView panel ) {
    currentTool.mouseDragged(e,v, panel);
  }

  @Override
  public void mouseClicked(MouseEvent e, Vec v, PortView panel ) {
  }

    @Override
    public void mouseMoved(MouseEvent m, Vec v, PortView p) {
      int y = m.getY();
      Hit h=p.hitTest(m.getX(),y);
      // The old element is unhighlighted when the pointer leaves it or moves onto another element.
      if (hovered!=null && (h == null || hovered!=h.element)) {
        hovered.setHighlighted(false);
        // tell that view now needs an update
        ConstructionPort.updater.request(view);
      }
      if (h != null)
        hovered = h.element;
      else
        hovered = null;

      // An update is requested on every move over an element, even the same one.
      if (hovered != null) {
        hovered.setHighlighted(true);
        ConstructionPort.updater.request(view);
      }
    }

    @Override
    public void activate() {
        super.activate();
        initButtons();
        // mode must have been set through setValue before activation, since toLowerCase is called
        // on it.
        debugMode = mode.toLowerCase().equals("debug");

        TaskQueue.enqueue(new ScribbleSetup(this));
    }


    @Override
    public void deactivate() {
        super.deactivate();
        // panel is only set by a release in debug mode, so handles are removed here only in that
        // case.
        if (this.panel != null)
            detach(this.panel); // remove handles
        if (this.scribbleView != null)
            this.scribbleView.close();
    }

    @Override
    public Class getValueType() {
        return String.class;
    }

    @Override
    public void setValue(Object v) {
        mode = (String)v;
    }

    @Override
    public String getDescription() {
        // Class name followed by the mode in parentheses, e.g. "(debug)", or "()" when no mode is
        // set.
        return getClass().getName() + "(" + (mode != null ? mode : "") + ")";
    }

    abstract ScribbleStroke[] createElements();
    abstract ScribbleHandle[] createHandles();
    abstract boolean[] createFlags();
        abstract boolean[] createSelectionFlags();
}
