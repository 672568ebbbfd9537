/*
 * Builds a tabbed inspector window whose tabs list attributes gathered from a tree of nodes, and
 * leaves to subclasses how each control is bound. inspect and uninspect walk a node tree and file
 * each attribute into the index for its tab. A change to the shown tab marks it for rebuilding.
 * Switching tabs through the shared tabGroup value enqueues a RebuildJob, and rebuildCurrentTab
 * then lays out captions and controls on the job thread before updateValues pushes each indexed
 * value into its control. Captions and controls are made lazily and kept in static maps that all
 * inspectors share until the locale changes.
 */
package de.telnetec.inspector;

import de.telnetec.Cinderella;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.ToolkitContainer;
import de.telnetec.toolkit.ToolkitFrame;
import de.telnetec.toolkit.ToolkitItem;
import de.telnetec.toolkit.ToolkitLabel;
import de.telnetec.toolkit.awtimpl.SeparatorLine;
import de.telnetec.toolkit.awtimpl.SeparatorRule;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class AbstractInspector implements AttributeListener {
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("de.telnetec.inspector.AbstractInspector");
    // GUI caches keyed by attribute, shared by all inspectors and cleared on locale change
    private static HashMap controlByAttribute = new HashMap();
    private static HashMap fieldByAttribute = new HashMap();
    private static HashMap bindingByAttribute = new HashMap();
    private static HashMap captionByAttribute = new HashMap();
    /**
     * Shared builder: after attribute.build it holds that attribute's controls only until the next
     * build, so loadAttribute reads them right away.
     */
    private ControlBuilder layoutHelper = new ControlBuilder();
    /**
     * Tab ids in button order; tabs[i] collects the attributes for tabIds[i], and indexOfTab maps
     * an id back to that position.
     */
    private int[] tabIds;
    protected AttributeIndex[] tabs;
    ToolkitFrame frame;
    private ToolkitContainer contentPanel;
    /**
     * Holds a tab id, not a position: with tabIds {3, 7, 9}, showing the second tab sets this to
     * 7.
     */
    protected NamedIntValue tabGroup = new NamedIntValue("InspectorGroup", 0);
    protected ElementChangeListener geometryListener = new GeometryChangeListener(this);
    private InspectorLocaleListener localeListener = new InspectorLocaleListener(this);
    /**
     * Set when an attribute of the shown tab is added or lost, so the next inspect, uninspect or
     * queued rebuild redraws the panel.
     */
    private boolean rebuildPending = false;
    /**
     * Static and shared by every inspector; InspectorLocaleListener swaps in a new label when the
     * language changes.
     */
    public static ToolkitLabel nothingShownText = GuiFactory.createLabel(Intl.getText("inspector.nothingshown"));
    private ToolkitContainer tabBar;

    /**
     * tabIds needs at least one entry because tabIds[0] becomes the first shown tab. It is set
     * before buildFrame registers the tabGroup observer, so this first value queues no rebuild.
     */
    protected AbstractInspector(int[] tabIds) {
        this.tabIds = tabIds;
        this.tabs = new AttributeIndex[tabIds.length];
        for(int i = 0; i < this.tabs.length; i++) {
            AttributeIndex tabContent = new AttributeIndex();
            this.tabs[i] = tabContent;
            // Registers the inspector with each index so attributeAdded and attributeLost can flag
            // rebuilds.
            tabContent.addListener(this);
        }

        this.tabGroup.setValue(tabIds[0]);
        this.buildFrame();
    }

    /**
     * Takes a position, not an id: selectTab(1) with tabIds {3, 7, 9} shows tab 7.
     */
    public void selectTab(int tab) {
        this.tabGroup.setValue(this.tabIds[tab]);
    }

    private void buildFrame() {
        this.frame = GuiFactory.createFrame((Frame)Cinderella.getMainFrame(), "inspector");
        this.frame.setLayout(new BorderLayout());
        this.createTabBar();
        this.frame.add("North", this.tabBar);
        this.contentPanel = GuiFactory.createDialog();
        this.frame.add("Center", this.contentPanel);
        this.frame.setResizable(false);
        // Any change to tabGroup, such as a tab button press, queues a RebuildJob instead of
        // rebuilding in place, because rebuildCurrentTab must run on the job thread.
        this.tabGroup.addObserver(new Observer() {
            private final AbstractInspector inspector = AbstractInspector.this;

            public void update(Observable nv, Object arg) {
                Job j = new RebuildJob(this.inspector);
                Dispatcher.jobQueue.enqueue(j);
            }
        });
        this.frame.addWindowListener(new FrameWindowListener(this));
    }

    /**
     * Clears the panel and re-adds a heading, caption and control for each attribute of the shown
     * tab, choosing the layout from preference flags. It then pushes the values and packs the
     * frame.
     */
    protected void rebuildCurrentTab() {
        LOG.debug("rebuilding current tab");
        SwingUtil.checkJobThread();
        this.contentPanel.removeAll();
        // Starts below any subgroup, so the first attribute always gets a heading. With subgroups
        // 0, 0, 2, headings go before the first and third attributes.
        int lastsg = -1;
        int whichTab = this.tabGroup.getValue();
        int index = this.indexOfTab(whichTab);
        this.frame.setTitle(Intl.getText("inspector." + AttributeNames.getGroupName(whichTab)));
        // Stays 0 until the first attribute, so the first heading gets no rule above it, and an
        // empty tab shows the placeholder label.
        int added = 0;
        Iterator per_options = this.tabs[index].attributeIterator();

        while(per_options.hasNext()) {
            Attribute o = (Attribute)per_options.next();
            LOG.debug("handling attr " + o);
            if (o.getSubgroup() > lastsg) {
                lastsg = this.addHeading(o, whichTab, added == 0);
            }

            added = 1;
            if (hasFlag(o, "separate")) {
                this.contentPanel.add("Cn", new SeparatorLine(150));
            }

            // The first flag that is set wins, so an attribute with both textfield and nolabel
            // gets the text-field layout.
            if (hasFlag(o, "textfield")) {
                this.addTextfieldAttribute(o);
            } else if (hasFlag(o, "tightnospace")) {
                this.addTightAttribute(o);
            } else if (hasFlag(o, "tightlabel")) {
                this.addTightLabelAttribute(o);
            } else if (hasFlag(o, "nolabel")) {
                this.addNoLabelAttribute(o);
            } else if (this.layoutHelper.matches(o) && !hasFlag(o, "forcelargetext")) {
                this.addWideAttribute(o);
            } else if (this.layoutHelper.matches(o, this.captionText(o))) {
                this.addSpanAttribute(o);
            } else {
                this.addPlainAttribute(o);
            }
        }

        if (added == 0) {
            this.contentPanel.add("Cn", nothingShownText);
        }

        this.contentPanel.add("Cn", new SeparatorLine(150));
        this.updateValues();
        // pack runs on the event thread after the components have been added here on the job
        // thread.
        SwingUtil.runOnEventThread(new Runnable() {
            private final AbstractInspector inspector = AbstractInspector.this;

            @Override
            public void run() {
                this.inspector.frame.pack();
            }
        });
        // Cleared last, so inspect and uninspect rebuild again only after a further add or loss on
        // the shown tab.
        this.rebuildPending = false;
    }

    // Layout flags come from the preferences key "inspector.<id>.<flag>"
    static boolean hasFlag(Attribute a, String flag) {
        return Preferences.getBoolean("inspector." + AttributeNames.getIdString(a.getId()) + "." + flag);
    }

    private void addPlainAttribute(Attribute attribute) {
        this.contentPanel.add("C*n", this.getCaptionLabel(attribute));
        this.contentPanel.add("*cn", this.getControl(attribute));
    }

    private void addNoLabelAttribute(Attribute attribute) {
        this.contentPanel.add("*cn", this.getControl(attribute));
    }

    private void addWideAttribute(Attribute attribute) {
        this.contentPanel.add("C+", this.getCaptionLabel(attribute));
        this.contentPanel.add("*cn", this.getControl(attribute));
    }

    private void addSpanAttribute(Attribute value_gui) {
        this.contentPanel.add("c*n", this.getControl(value_gui));
    }

    private void addTextfieldAttribute(Attribute value_gui) {
        this.contentPanel.add("C+", this.getCaptionLabel(value_gui));
        this.contentPanel.add("*cn", this.getFieldControl(value_gui));
        this.contentPanel.add("*cn", this.getControl(value_gui));
    }

    private void addTightLabelAttribute(Attribute att) {
        this.contentPanel.add("C", this.getCaptionLabel(att));
        this.contentPanel.add("*cn", this.getControl(att));
    }

    private void addTightAttribute(Attribute att) {
        this.contentPanel.add("c", this.getCaptionLabel(att));
        this.contentPanel.add("c*n", this.getControl(att));
    }

    /**
     * Adds a rule (except before the first heading) and a heading label for the attribute's
     * subgroup. It returns the subgroup so the caller emits no further heading until the subgroup
     * number grows.
     */
    private int addHeading(Attribute o, int whichTab, boolean first) {
        int sg = o.getSubgroup();
        String subgroupname = Intl.getText("inspector." + AttributeNames.getGroupName(whichTab) + "." + AttributeNames.getSubgroupName(whichTab, sg));
        // An empty translation shows no heading, yet the subgroup is still returned so later
        // attributes of it do not try again.
        if (!subgroupname.equals("")) {
            if (!first) {
                SeparatorRule s = new SeparatorRule(150);
                this.contentPanel.add("Cn", s);
            }

            ToolkitLabel tl = GuiFactory.createLabel(subgroupname);
            tl.setHeading(true);
            this.contentPanel.add("c*n", tl);
        }

        return sg;
    }

    // Returns -1 if the tab is not shown by this inspector
    private int indexOfTab(int whichTab) {
        for (int i = 0; i < this.tabIds.length; i++) {
            if (this.tabIds[i] == whichTab) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches one caption label per attribute in the static map, so inspectors showing the same
     * attribute get the same component.
     */
    private ComponentWrapper getCaptionLabel(Attribute a) {
        ComponentWrapper caption = (ComponentWrapper)captionByAttribute.get(a);
        if (caption == null) {
            caption = GuiFactory.createLabel(this.captionText(a));
            captionByAttribute.put(a, caption);
        }
        return caption;
    }

    private String captionText(Attribute a) {
        return Intl.getText("inspector." + AttributeNames.getIdString(a));
    }

    /**
     * Attributes of other tabs need no flag: a tab switch always rebuilds anyway.
     */
    public void attributeAdded(Attribute a) {
        if (a.getTab() == this.tabGroup.getValue()) {
            this.rebuildPending = true;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("New Attribute in Tab " + a.getTab() + "; showing " + this.tabGroup.getValue());
        }
    }

    /**
     * Builds all three controls on first use through loadAttribute and then reads the cached input
     * control.
     */
    private ComponentWrapper getControl(Attribute attribute) {
        if (controlByAttribute.get(attribute) == null) {
            this.loadAttribute(attribute);
        }
        return (ComponentWrapper)controlByAttribute.get(attribute);
    }

    /**
     * The order matters. build fills layoutHelper, bindAttribute wires its control to the tab's
     * index, and the caches take the helper's controls before any other build overwrites them.
     */
    private void loadAttribute(Attribute attribute) {
        AttributeIndex value_gui = this.tabs[this.indexOfTab(attribute.getTab())];
        attribute.build(this.layoutHelper, this.captionText(attribute));
        this.bindAttribute(this.layoutHelper.getControl(), value_gui, attribute);
        controlByAttribute.put(attribute, this.layoutHelper.getInputControl());
        fieldByAttribute.put(attribute, this.layoutHelper.getTextControl());
        bindingByAttribute.put(attribute, this.layoutHelper.getControl());
    }

    private ComponentWrapper getFieldControl(Attribute attribute) {
        if (fieldByAttribute.get(attribute) == null) {
            this.loadAttribute(attribute);
        }
        return (ComponentWrapper)fieldByAttribute.get(attribute);
    }

    private AttributeControl getBinding(Attribute attribute) {
        if (bindingByAttribute.get(attribute) == null) {
            this.loadAttribute(attribute);
        }
        return (AttributeControl)bindingByAttribute.get(attribute);
    }

    /**
     * Subclasses connect the built control to the index for its attribute. It runs once per
     * attribute each time its controls are built.
     */
    protected abstract void bindAttribute(AttributeControl control, AttributeIndex index, Attribute attribute);

    public void attributeLost(Attribute a) {
        if (a.getTab() == this.tabGroup.getValue()) {
            this.rebuildPending = true;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Lost Attribute " + a.getTab() + "; curtab " + this.tabGroup.getValue());
        }
    }

    /**
     * Recursively registers the geometry listener on obj and every descendant. Each attribute
     * whose tab this inspector shows is filed with its owning node; a null node is ignored.
     */
    protected void inspect(AttributeNode obj) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("inspect " + obj);
        }
        if (obj == null) {
            return;
        }
        obj.addItem(this.geometryListener);
        Vector avs = obj.getChildren();
        for (int i = 0; i < avs.size(); i++) {
            Attribute av = (Attribute)avs.elementAt(i);
            int index = this.indexOfTab(av.getTab());
            if (index != -1) {
                this.tabs[index].put(av, obj);
            }
        }
        AttributeNode[] _objs = obj.getChildArray();
        if (LOG.isDebugEnabled()) {
            LOG.debug("inspect children of " + obj);
        }
        for (int i = 0; i < _objs.length; i++) {
            this.inspect(_objs[i]);
        }
        // Each recursion level runs this check, so the first call to finish with the flag set, the
        // deepest one, rebuilds and clears it, and values are pushed once per node.
        if (this.rebuildPending) {
            this.rebuildCurrentTab();
        }
        this.updateValues();
    }

    /**
     * Mirror of inspect: unregisters the listener and removes each attribute and node pair from
     * its tab index, recursing through the children.
     */
    protected void uninspect(AttributeNode obj) {
        if (obj == null) {
            return;
        }
        obj.removeItem(this.geometryListener);
        Vector avs = obj.getChildren();
        for (int i = 0; i < avs.size(); i++) {
            Attribute av = (Attribute)avs.elementAt(i);
            int index = this.indexOfTab(av.getTab());
            if (index != -1) {
                this.tabs[index].remove2(av, obj);
            }
        }
        AttributeNode[] _objs = obj.getChildArray();
        for (int i = 0; i < _objs.length; i++) {
            this.uninspect(_objs[i]);
        }
        if (this.rebuildPending) {
            this.rebuildCurrentTab();
        }
        this.updateValues();
    }

    /**
     * The locale listener is registered before the first rebuild, so a language change while
     * visible rebuilds the tab. The frame is shown on the event thread.
     */
    protected void show() {
        Intl.addListener(this.localeListener);
        this.rebuildCurrentTab();
        SwingUtil.runOnEventThread(new Runnable() {
            private final AbstractInspector inspector = AbstractInspector.this;

            @Override
            public void run() {
                this.inspector.frame.show();
            }
        });
    }

    protected void hide() {
        Intl.removeListener(this.localeListener);
        this.frame.setVisible(false);
    }

    /**
     * Must run on the job thread. It sends each attribute value of the shown tab to its cached
     * binding, building missing controls, then revalidates and repaints the frame.
     */
    public void updateValues() {
        SwingUtil.checkJobThread();
        AttributeIndex value_gui = this.tabs[this.indexOfTab(this.tabGroup.getValue())];
        Iterator elems = value_gui.attributeIterator();
        while (elems.hasNext()) {
            Attribute a = (Attribute)elems.next();
            AttributeControl binding = this.getBinding(a);
            Object value = value_gui.getValue(a);
            binding.setValue(value);
            if (LOG.isDebugEnabled()) {
                LOG.debug("setting GUI of att " + a + " to " + value + " in " + binding);
            }
        }
        // Re-layouts after values change, since a new value can change a control's preferred size.
        this.frame.invalidate();
        this.frame.validate();
        this.frame.repaint();
    }

    /**
     * Moves the existing tab bar and content panel into a freshly created frame, titled for the
     * current tab, then hides the old frame and keeps the new one.
     */
    protected void replaceFrame(Frame f) {
        ToolkitFrame newframe = GuiFactory.createFrame((Frame)Cinderella.getMainFrame(), "inspector");
        newframe.setTitle(Intl.getText("inspector." + AttributeNames.getGroupName(this.tabGroup.getValue())));
        newframe.setLayout(new BorderLayout());
        newframe.add("North", this.tabBar);
        newframe.add("Center", this.contentPanel);
        newframe.setResizable(false);
        newframe.addWindowListener(new ReplacedFrameListener(this));
        newframe.pack();
        // The new frame is shown before the old one is hidden, then becomes the frame later calls
        // use.
        newframe.setVisible(true);
        this.frame.setVisible(false);
        this.frame = newframe;
    }

    private void createTabBar() {
        this.tabBar = GuiFactory.createDialog();
        this.tabBar.setLayout(new EasyLayout(0));

        // Six tab buttons per row
        for (int i = 0; i < this.tabs.length; i++) {
            ToolkitItem button = GuiFactory.createTabButton(this.tabGroup, this.tabIds[i]);
            // Every sixth button ends a row: with 8 tabs, positions 0 to 5 fill the first row and
            // 6 and 7 the second.
            if (i % 6 == 5) {
                this.tabBar.add("cn", button);
            } else {
                this.tabBar.add("c", button);
            }
        }

    }

    /**
     * These four accessors expose the shared caches so InspectorLocaleListener can clear them.
     */
    static HashMap getCaptionCache() {
        return captionByAttribute;
    }

    static HashMap getControlCache() {
        return controlByAttribute;
    }

    static HashMap getFieldCache() {
        return fieldByAttribute;
    }

    static HashMap getBindingCache() {
        return bindingByAttribute;
    }
}
