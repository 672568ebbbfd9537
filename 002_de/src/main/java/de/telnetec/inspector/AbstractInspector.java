/*
 * Builds a tabbed property inspector, either as a palette window or inside a given container, that
 * shows the attributes of a tree of inspected objects. A row of radio buttons bound to curTab
 * selects a tab by id, and each change queues a RebuildTabJob on the dispatcher. inspect and
 * uninspect walk the object tree and register each attribute with the Tab whose id matches.
 * rebuildCurrentTab lays out labels and controls for the selected tab, and updateCurrentValues
 * pushes each attribute's value into its controller. Widgets and controllers are created lazily
 * and cached per attribute in static maps shared by all inspectors; a locale change clears these
 * caches.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Intl;
import de.telnetec.controls.LocaleChangeListener;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.CContainer;
import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.CRadioButton;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.awtimpl.HorizSpace;
import de.telnetec.toolkit.swingimpl.PaletteWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * Subclasses supply addControllerAction, which wires each newly created controller to its tab and
 * attribute.
 */
public abstract class AbstractInspector
    implements de.telnetec.inspector.TabChangeListener {
    private static final Logger cat = Logger.getLogger(
        "de.telnetec.inspector.AbstractInspector");
    /**
     * These four maps are static and keyed by Attribute, so every inspector instance shares them.
     * fillHashtables fills the component, secondary and controller maps together, and the locale
     * listener clears all four.
     */
    private static HashMap<Attribute, CComponent> components = new HashMap<>();
    private static HashMap<Attribute, CComponent> secondaryComponents = new HashMap<>();
    private static HashMap<Attribute, InspectorController> controllers = new HashMap<>();
    private static HashMap<Attribute, CComponent> labels = new HashMap<>();
    /**
     * One creator is reused for every attribute, so its getters return the results of the most
     * recent acceptVisitor call and must be read right after it.
     */
    private GUIDelegateCreator creator = new GUIDelegateCreator();
    /**
     * Parallel to tabs: tabs[i] holds the attributes of the tab whose id is tabIds[i].
     */
    private int[] tabIds;
    protected Tab[] tabs;
    Container myContainer;
    private JPanel content;
    /**
     * Holds a tab id, not an index into tabs; observers added in initUI queue a rebuild whenever
     * it changes.
     */
    protected ObservableInt curTab = new ObservableInt("InspectorGroup",
        0);
    /**
     * The one-argument callback refreshes values only when the changed attribute lies on the tab
     * being shown.
     */
    protected AttributeChangeListener updateVals = new AttributeChangeListener() {
            public void attributeChanged() {
                updateCurrentValues();
            }

            public void attributeChanged(Attribute changer) {
                if (changer.getTab() == curTab.value) {
                    updateCurrentValues();
                }
            }
        };
    private MyLocaleChangeListener localeChangeListener =
        new MyLocaleChangeListener();
    /**
     * Set by newAttribute and attributeLost when the shown tab gains or loses an attribute;
     * updateInspector reads it to decide whether to rebuild.
     */
    private boolean currentTabChanged;
    public static CLabel NO_SHOW_LABEL = UI.createLabel(Intl.getString("inspector.nothingshown"));
    private JPanel controlstrip;
    /**
     * Collapse state of the group currently being laid out, set by addNewGroup; while it is true,
     * rebuildCurrentTab adds no widgets for that group's attributes.
     */
    private boolean coll;

    /**
     * Must run on the AWT thread. Activating the palette queues a value refresh, and closing it
     * queues unshow, so both run on the job dispatcher rather than on the AWT thread.
     */
    protected AbstractInspector(int[] tabIds, String ident) {
        Tools.checkThreadForAWT();
        initTabs(tabIds);
        PaletteWindow dialog = UI.createPalette(null, ident);
        initUI(dialog);
        dialog.addWindowListener(new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    Job j = new UpdateCurrentValuesJob();
                    Dispatcher.jobs.addJob(j);
                }

                public void windowClosing(WindowEvent e) {
                    Dispatcher.jobs.addJob(new UncachedJob() {
                            public void execute() {
                                unshow();
                            }
                        });
                }
            });
    }

    /**
     * Embeds the inspector in an existing container, without the AWT thread check or the window
     * listener.
     */
    protected AbstractInspector(int[] tabIds, CContainer container) {
        initTabs(tabIds);
        initUI((Container) container);
    }

    /**
     * tabIds must not be empty, because tabIds[0] is read at the end. Since both constructors call
     * this before initUI adds the curTab observer, setting the first tab here queues no rebuild.
     */
    protected void initTabs(int[] tabIds) {
        this.tabIds = tabIds.clone();
        tabs = new Tab[tabIds.length];

        for (int i = 0; i <tabs.length; i++) {
            tabs[i] = new Tab();
            tabs[i].addTabChangeListener(this);
        }

        curTab.setValue(tabIds[0]);
    }

    /**
     * Takes a position in tabIds and stores the id found there; the curTab observer then queues
     * the rebuild.
     */
    public void selectTab(int i) {
        curTab.setValue(tabIds[i]);
    }

    /**
     * The tab buttons go in the North region and the attribute widgets in the Center region, both
     * oriented for the current locale. Tab changes trigger a rebuild only after this observer is
     * added.
     */
    protected void initUI(Container dialog) {
        myContainer = dialog;
        myContainer.setLayout(new BorderLayout());
        setUpControlStrip();
        myContainer.add("North", controlstrip);
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new EasyLayout());
        content = jPanel;
        content.applyComponentOrientation(ComponentOrientation.getOrientation(
                Intl.getLocale()));
        myContainer.add("Center", content);
        curTab.addObserver(new Observer() {
                public void update(Observable o, Object arg) {
                    Job j = new RebuildTabJob();
                    Dispatcher.jobs.addJob(j);
                }
            });
    }

    /**
     * Must run on the job executor thread. The content panel is emptied on the AWT thread, and
     * invokeAndWait blocks until that is done, so the new widgets are not removed afterwards.
     * Interrupts and failures are printed and the rebuild carries on.
     */
    protected void rebuildCurrentTab() {
        cat.debug("rebuilding current tab");
        Tools.checkThreadForJobExecutor();

        Runnable runnable = new Runnable() {
                public void run() {
                    content.removeAll();
                }
            };

        try {
            EventQueue.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Starting at -1 makes the first attribute open a group. For example, attributes in groups
        // 0, 0 and 1 produce headers before the first and the third.
        int curGroup = - 1;
        int tabId = curTab.getValue();
        // curTab must hold one of tabIds; otherwise findTab returns -1 and the tabs lookup throws.
        int tab = findTab(tabId);

        if (myContainer instanceof Frame) {
            Frame window = (Frame) myContainer;
            window.setTitle(Intl.getString(
                    "inspector." + ATT.Helper.tabToString(tabId)));
        }

        boolean added = false;
        Iterator it = tabs[tab].getShowingAttributes();

        Attribute attr = null;
        while (it.hasNext()) {
            attr = (Attribute) it.next();
            cat.debug("handling attr " + attr);

            // A header is added only when the group number rises, so an attribute from a lower
            // group that follows a higher one joins the open group without a new header.
            if (attr.getGroup() > curGroup) {
                curGroup = addNewGroup(attr, tabId, ! added);
            }

            // Set even while a group is collapsed, so the "nothing shown" label appears only when
            // the tab has no showing attributes at all.
            added = true;

            // Layout preferences are tested in a fixed order and the first match wins. For
            // example, an attribute with both "textfield" and "nolabel" set goes to
            // addLabelTextAndSlider, which then leaves out the label.
            if (!coll) {
                if (layoutPref(attr, "textfield")) {
                    addLabelTextAndSlider(attr);
                } else if (layoutPref(attr, "tightnospace")) {
                    addLabelAndAttrTightNoSpace(attr);
                } else if (layoutPref(attr, "tightlabel")) {
                    addLabelAndAttrTight(attr);
                } else if (layoutPref(attr, "nonewline")) {
                    addLabelAndAttrNoNewLine(attr);
                } else if (layoutPref(attr, "secondary")) {
                    addSecondaryOnly(attr);
                } else if (layoutPref(attr, "nolabel")) {
                    addJustAttr(attr);
                } else if (creator.labelInFront(attr) &&
                        (! layoutPref(attr, "forcelargetext"))) {
                    addLabelInFrontAndAttr(attr);
                } else if (creator.checkboxInFront(attr, getLabelString(attr))) {
                    addCheckboxInFrontAndLabel(attr);
                } else if (attr.isWideAttribute(attr)) {
                    addTextAndWideAttr(attr);
                }
                else {
                    addTextAndAttr(attr);
                }
            } // !coll
        }

        if (! added) {
            content.add("Cn", (Component) NO_SHOW_LABEL);
        }

        // The help button is added when help exists for the tab; otherwise a 150-wide spacer is
        // added.
        String help = "inspector." + ATT.Helper.tabToString(tabId);
        if (Intl.isHelpAvailable(help)) {
            content.add("*cn", UI.createHelpButton(help));
        }
        else
            content.add("Cn", new HorizSpace(150));

        myContainer.validate();
    }

    /**
     * Reads the boolean preference "inspector.<attribute>.<s>".
     */
    static boolean layoutPref(Attribute attr, String s) {
        return Preferences.getBoolean(
            "inspector." + ATT.Helper.attToString(attr.getId()) + "." + s);
    }

    private void addTextAndAttr(Attribute attr) {
        content.add("C*n", (Component) findLabel(attr));
        content.add("*cn",
            (Component) findComponent(attr));
    }

    /**
     * Same as addTextAndAttr except for the constraint on the component.
     */
    private void addTextAndWideAttr(Attribute attr) {
        content.add("C*n", (Component) findLabel(attr));
        content.add("Cn",
            (Component) findComponent(attr));
    }
    
    private void addJustAttr(Attribute attr) {
        content.add("*cn",
                (Component) findComponent(attr));
    }    
    
    private void addLabelInFrontAndAttr(Attribute attr) {
        content.add("C+", (Component) findLabel(attr));
        content.add("*cn",
            (Component) findComponent(attr));
    }

    /**
     * Adds only the component; the label string was passed to the creator when the component was
     * built.
     */
    private void addCheckboxInFrontAndLabel(Attribute attr) {
        content.add("c*n",
            (Component) findComponent(attr));
    }

    /**
     * Adds the secondary component followed by the primary one, with the label in front unless
     * "nolabel" is set.
     */
    private void addLabelTextAndSlider(Attribute attr) {
        if (! layoutPref(attr, "nolabel")) {
            content.add("C+", (Component) findLabel(attr));
        }

        content.add("*cn",
            (Component) findSecondaryComponent(attr));
        content.add("Cn",
            (Component) findComponent(attr));
    }
    
    private void addSecondaryOnly(Attribute attr) {
        if (! layoutPref(attr, "nolabel")) {
            content.add("C+", (Component) findLabel(attr));
        }

        content.add("*cn",
            (Component) findSecondaryComponent(attr));
    }    

    private void addLabelAndAttrTight(Attribute attr) {
        content.add("C",(Component) findLabel(attr));

        content.add("*cn",
            (Component) findComponent(attr));
    }

    /**
     * Adds only the primary component, with no label.
     */
    private void addLabelAndAttrNoNewLine(Attribute attr) {
        content.add(
            "*c*",
            (Component) findComponent(attr));
    }

    private void addLabelAndAttrTightNoSpace(Attribute attr) {
        content.add("c",
            (Component) findLabel(attr));
        content.add(
            "c*n",
            (Component) findComponent(attr));
    }

    /**
     * Reads "<group key>.collapsed" into coll, which hides the group's attributes for the rest of
     * the rebuild. A toggle header is added only when the group key has a non-empty translation.
     * Clicking the header stores the new state and queues a full rebuild.
     */
    private int addNewGroup(Attribute attr, int tabId, boolean firstGroup) {
        int curGroup = attr.getGroup();
        final String groupID =
            "inspector." + ATT.Helper.tabToString(tabId) + "." +
            ATT.Helper.groupToString(tabId, curGroup);

        coll = Preferences.getBoolean(groupID + ".collapsed");

        final String description = Intl.getString(groupID);
        
        if (! description.equals("")) {
            final JToggleButton label = new JToggleButton(description);
            label.getModel().setSelected(coll);
            label.setUI(new HeadlineToggleUI());
            label.setBorder(BorderFactory.createEmptyBorder());
            label.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Preferences.setUserDefault(groupID + ".collapsed",
                            label.getModel().isSelected());
                        Dispatcher.jobs.addJob(new RebuildTabJob());
                    }
                });
            content.add("Cn", label);
        }

        return curGroup;
    }

    /**
     * Linear search from a tab id to its index; returns -1 when this inspector does not have that
     * tab.
     */
    private int findTab(int tabId) {
        for (int i = 0; i <tabIds.length; i++) {
            if (tabIds[i] == tabId) {
                return i;
            }
        }

        return - 1;
    }

    /**
     * Creates the label on first use and caches it for all inspectors, until a locale change
     * clears the cache.
     */
    static CComponent findLabel(Attribute attribute) {
        CComponent c = labels.get(
                attribute);

        if (c == null) {
            c = UI.createLabel(getLabelString(attribute));
            labels.put(attribute, c);
        }

        return c;
    }

    public static String getLabelString(Attribute attribute) {
        return Intl.getString(
            "inspector." + ATT.Helper.toString(attribute));
    }

    /**
     * Only marks the inspector for a rebuild; the layout is redone later in updateInspector.
     */
    public void newAttribute(Attribute attribute) {
        if (attribute.getTab() == curTab.getValue()) {
            currentTabChanged = true;
        }

        if (cat.isDebugEnabled()) {
            cat.debug(
                "New Attribute in Tab " + attribute.getTab() + "; showing " +
                curTab.getValue());
        }
    }

    /**
     * If the creator yields null for the component, the lookup misses every time and
     * fillHashtables runs again on each call.
     */
    private CComponent findComponent(Attribute attribute) {
        if (components.get(
                    attribute) == null) {
            fillHashtables(attribute);
        }

        return components.get(
                attribute);
    }

    /**
     * The attribute's tab must belong to this inspector; otherwise findTab returns -1 and the tabs
     * lookup throws. The subclass hook runs before the maps are filled, with the controller just
     * made by the visit.
     */
    private void fillHashtables(Attribute attribute) {
        Tab tab = tabs[findTab(attribute.getTab())];
        attribute.acceptVisitor(creator, getLabelString(attribute));
        InspectorController controller = creator.getController();
        addControllerAction(controller, tab, attribute);
        components.put(attribute,
            creator.getComponent());
        secondaryComponents.put(attribute,
            creator.getSecondaryComponent());
        controllers.put(attribute, creator.getController());
    }

    private CComponent findSecondaryComponent(Attribute attribute) {
        if (secondaryComponents.get(
                    attribute) == null) {
            fillHashtables(attribute);
        }

        return secondaryComponents.get(
            attribute);
    }

    private InspectorController findController(Attribute attribute) {
        if (controllers.get(
                    attribute) == null) {
            fillHashtables(attribute);
        }

        return controllers
            .get(attribute);
    }

    /**
     * Called once each time an attribute's widgets are created, which includes again after a
     * locale change clears the caches.
     */
    protected abstract void addControllerAction(InspectorController controller,
        Tab tab, Attribute attribute);

    /**
     * Mirrors newAttribute: only marks the shown tab for a rebuild.
     */
    public void attributeLost(Attribute attribute) {
        if (attribute.getTab() == curTab.getValue()) {
            currentTabChanged = true;
        }

        if (cat.isDebugEnabled()) {
            cat.debug(
                "Lost Attribute " + attribute.getTab() + "; curtab " +
                curTab.getValue());
        }
    }

    /**
     * Walks the target and its children depth-first and registers updateVals on each one.
     * Attributes whose tab this inspector lacks are skipped. A null target ends the walk for that
     * branch.
     */
    protected void inspect(Inspectable target) {
        if (cat.isDebugEnabled()) {
            cat.debug("inspect " + target);
        }

        if (target == null) {
            return;
        }

        target.addAttributeChangeListener(updateVals);

        Vector atts = target.getInspectableAttributes();

        for (Iterator i = atts.iterator(); i.hasNext();) {
            Attribute attribute = (Attribute) i.next();
            int idx = findTab(attribute.getTab());

            if (idx != - 1) {
                tabs[idx].add(attribute, target);
            }
        }

        Inspectable[] children = target.getInspectableChildren();

        if (cat.isDebugEnabled()) {
            cat.debug("inspect children of " + target);
        }

        for (int i = 0; i <children.length; i++) {
            inspect(children[i]);
        }
    }

    /**
     * Rebuilds the layout only when attributes on the shown tab were added or lost, then always
     * refreshes the values.
     */
    public void updateInspector() {
        if (currentTabChanged) {
            rebuildCurrentTab();
        }

        updateCurrentValues();
    }

    /**
     * Reverses inspect over the same tree: removes the listener and each attribute from its tab,
     * skipping attributes whose tab is unknown.
     */
    protected void uninspect(Inspectable target) {
        if (target == null) {
            return;
        }

        target.removeAttributeChangeListener(updateVals);

        Vector atts = target.getInspectableAttributes();

        for (Iterator i = atts.iterator(); i.hasNext();) {
            Attribute attribute = (Attribute) i.next();
            int tab = findTab(attribute.getTab());

            if (tab != - 1) {
                tabs[tab].remove(attribute, target);
            }
        }

        Inspectable[] children = target.getInspectableChildren();

        for (int i = 0; i <children.length; i++) {
            uninspect(children[i]);
        }
    }

    /**
     * Runs on the job executor: it registers for locale changes, lays out the tab and fills in its
     * values before making the container visible.
     */
    protected void show() {
        Tools.runInJobExecutor(new UncachedJob() {
                public void execute() {
                    Intl.addLocaleChangeListener(localeChangeListener);
                    rebuildCurrentTab();
                    updateCurrentValues();
                    System.out.println("set visible " + myContainer);

                    // On macOS, a minimized owner frame is restored before the palette dialog is
                    // shown.
                    if (OS.macosx && (myContainer instanceof JDialog)) {
                        JDialog dialog = (JDialog) myContainer;
                        Frame owner = (Frame) dialog.getOwner();
                        // Restore an iconified owner frame before showing the palette
                        if ((owner != null) &&
                                (owner.getExtendedState() == Frame.ICONIFIED)) {
                            owner.setExtendedState(Frame.NORMAL);
                        }
                    }
                    myContainer.setVisible(true);
                }
            });
    }

    /**
     * Also stops listening for locale changes, so a hidden inspector does not rebuild.
     */
    protected void unshow() {
        Intl.removeLocaleChangeListener(this.localeChangeListener);
        myContainer.setVisible(false);
    }

    /**
     * Must run on the job executor thread. Each showing attribute's controller, created on demand,
     * gets the value its tab reports. Then, on the AWT thread, a window is packed so that its size
     * follows the new contents.
     */
    public void updateCurrentValues() {
        Tools.checkThreadForJobExecutor();

        Tab tab = tabs[findTab(curTab.getValue())];

        for (Iterator it = tab.getShowingAttributes(); it.hasNext();) {
            Attribute att = (Attribute) it.next();
            InspectorController c = findController(
                    att);
            Object value = tab.getValue(att);
            c.setValue(
                value);

            if (cat.isDebugEnabled()) {
                cat.debug(
                    "setting GUI of att " + att + " to " + value + " in " +
                    c);
            }
        }

        Tools.runInAWTThread(new Runnable() {
                public void run() {
                    content.invalidate();

                    if (myContainer instanceof Window) {
                        ((Window) myContainer).pack();
                    }

                    myContainer.validate();
                }
            });
    }

    /**
     * Integer form of layoutPref: reads "inspector.<attribute>.<s>" and returns defaultVal when it
     * is not set.
     */
    public static int layoutValue(Attribute attr, String s, int defaultVal) {
        return Preferences.getInt(
            "inspector." + ATT.Helper.attToString(attr.getId()) + "." + s,
            defaultVal);
    }

    private class UpdateCurrentValuesJob extends Job {
        public void execute() {
            updateCurrentValues();
        }

        public void returnToCache() {
        }
    }

    /**
     * rebuildCurrentTab runs first, and then updateInspector rebuilds a second time only if
     * currentTabChanged is set, before refreshing the values.
     */
    class RebuildTabJob extends Job {
        public void execute() {
            rebuildCurrentTab();
            updateInspector();
        }

        public void returnToCache() {
        }
    }

    /**
     * Cached labels, components and controllers hold text in the old language, so all caches and
     * the "nothing shown" label are discarded and the tab is rebuilt with widgets made afresh.
     */
    private class MyLocaleChangeListener implements LocaleChangeListener {
        public void localeChanged(Locale locale) {
            AbstractInspector.labels.clear();
            AbstractInspector.components.clear();
            AbstractInspector.secondaryComponents.clear();
            AbstractInspector.controllers.clear();
            AbstractInspector.NO_SHOW_LABEL = UI.createLabel(Intl.getString("inspector.nothingshown"));

            rebuildCurrentTab();
            updateInspector();
        }
    }

    protected void changeParent(Frame frame) {
    }
    
    /**
     * One radio button per tab, each bound to curTab with that tab's id, placed in rows of six. A
     * button starts a row when i%6==0 and ends it when i%6==5 or it is the last one. With eight
     * tabs, buttons 0 to 5 form the first row and buttons 6 and 7 the second.
     */
    private void setUpControlStrip(){
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new EasyLayout());
        controlstrip = jPanel;
        controlstrip.setLayout(new EasyLayout(0));    
        controlstrip.applyComponentOrientation(ComponentOrientation.getOrientation(
                Intl.getLocale()));

        for (int i = 0; i <tabs.length; i++) {
            CRadioButton b = UI.createRadioButton(curTab, tabIds[i]);
            if (i%6!=5 && i!=tabs.length-1){
                if (i%6==0)
                    controlstrip.add("*c",(Component) b);
                else
                    controlstrip.add("c",(Component) b);
            }
            else{
                controlstrip.add("c*n",(Component) b);                
            }
                
        }        
    }

}
