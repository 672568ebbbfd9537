package de.telnetec.inspector;

import core.Spacer;
import core.TabButton;
import core.Task;
import core.ToolWindow;

import de.telnetec.Application;
import de.telnetec.controls.Settings;
import de.telnetec.controls.Strings;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.toolkit.RowLayout;
import de.telnetec.toolkit.SelectionModel;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.Widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * This is the base class of the inspector GUI.
 * <p>
 * 
 * The GUI consists of any number of tabs that correspond to attribute
 * categories, which can be selected by icons in the header, and an area of
 * widgets that represent attribute values. For each attribute, subclasses are
 * responsible to create its view ({@link #createView}).
 * </p>
 */
public abstract class AbstractInspector implements AttributeObserver {
  private static final Logger LOG = Logger
      .getLogger("de.telnetec.inspector.AbstractInspector");

  /**
   * the widgets created for each attribute.
   * <p>
   * 
   * for each attribute, there is a widget, a secondary widget and a view.
   * </p>
   */
  static HashMap<Attribute, Component> components = new HashMap<Attribute, Component>();

  /**
   * These caches are static, so widgets, views and labels built by one inspector are reused by
   * every other inspector. Nothing in this class removes entries.
   */
  static HashMap<Attribute, Component> secondaryComponents = new HashMap<Attribute, Component>();

  static HashMap<Attribute, AttributeView> views = new HashMap<Attribute, AttributeView>();

  static HashMap<Attribute, JLabel> labels = new HashMap<Attribute, JLabel>();

  /**
   * builds the widgets and the view for an attribute
   */
  private ControlState toggles = new ControlState();

  /**
   * Category numbers of the shown tabs, where index i matches tabs[i]. tabModel stores a category
   * number, not an index.
   */
  private int[] tabIndices;

  /**
   * A List of the tabs, corresponding one-to-one to the tabIndices. The tabs
   * contain the values for the widgets of each tab.
   */
  protected TabAttributes[] tabs;

  /**
   * The Component (window/applet) that contains the GUI.
   */
  Container container;

  /**
   * Holds the attribute widgets of the current tab.
   */
  JPanel content;

  /**
   * The currently inspected tab is an observable model which notifies us
   * whenever a header button is pressed.
   */
  protected SelectionModel tabModel = new SelectionModel(
      "InspectorGroup", 0);

  public GeometryListener geometry = new GeometryHandler(this);

  WidgetFactory helpBox = new WidgetFactory(this);

  /**
   * Remembers whether a rebuild has been set pending.
   */
  private boolean dirty;

  /**
   * This is one shared label. A Swing component has only one parent, so adding it to another
   * inspector's content moves it there.
   */
  public static JLabel NOTHING_SHOWN = Widgets.createLabel(Strings
      .get("inspector.nothingshown"));

  /**
   * The header panel which will contain the icons to select among the tabs. It
   * corresponds to a {@link JPanel} object with a {@link RowLayout} object as
   * LayoutManager.
   */
  private JPanel header;

  /**
   * whether the current section is collapsed
   */
  private boolean collapsed;

  /**
   * Creates a new inspector window for a specified list of tabs.
   * 
   * @param tabs
   * @param title
   *          the name to use for the resulting window
   */
  protected AbstractInspector(int[] tabs, String title) {
    SwingUtil.initialize();
    initTabs(tabs);
    ToolWindow window = Widgets.createWindow((Frame) null, title);
    buildLayout(window);

    // Only the window form gets this listener. An inspector inside an existing container schedules
    // no activate or close actions.
    window.addWindowListener(new InspectorWindowListener(this));
  }

  /**
   * Creates a new inspector window in an existing container.
   * 
   * @param tabs
   * @param container
   */
  protected AbstractInspector(int[] tabs, Container container) {
    initTabs(tabs);
    buildLayout(container);
  }

  /**
   * Creates an appropriate {@link TabAttributes} class referencing the tabs on
   * which the inspector will act.
   * 
   * @param tabs
   */
  protected void initTabs(int[] tabs) {
    // Cloned, so later changes to the caller's array do not alter the mapping. tabs needs at least
    // one entry: tabs[0] becomes the initial selection, and an empty array throws.
    this.tabIndices = tabs.clone();
    this.tabs = new TabAttributes[tabs.length];
    for (int i = 0; i < this.tabs.length; i++) {
      this.tabs[i] = new TabAttributes();
      this.tabs[i].setObserver(this);
    }

    tabModel.setSelected(tabs[0]);
  }

  /**
   * note that this has nothing to do with the Swing-Term 'tab', but refers to
   * the current tab which is shown
   * 
   * @param selection
   */
  public void selectTab(int selection) {
    // selection is an array index and is converted to the category number that tabModel stores.
    tabModel.setSelected(tabIndices[selection]);
  }

  /**
   * Lays out the inspector.
   * 
   * @param container
   *          the containing Container
   */
  protected void buildLayout(Container container) {
    this.container = container;

    this.container.setLayout(new BorderLayout());

    buildHeader();
    this.container.add("North", header);

    JPanel panel = new JPanel();
    panel.setLayout(new RowLayout());
    this.content = panel;
    content
        .applyComponentOrientation(ComponentOrientation.getOrientation(Strings
            .getLocale()));
    this.container.add("Center", content);
    // From here on, each tab selection schedules an UpdateAction through the scheduler instead of
    // rebuilding directly.
    tabModel.addObserver(new InspectorObserver(this));
  }

  /**
   * clear the content, then rebuild the tab specific content. Must be called in
   * the Swing thread.
   */
  protected void rebuildCurrentTab() {
    LOG.debug("rebuilding current tab");
    // Must run on the Swing event thread.
    SwingUtil.checkEventThread();
    content.removeAll();

    // -1 is below every section number used by the Attribute constants, so the first attribute
    // always gets a headline.
    int lastSection = -1;
    int tab = tabModel.getSelected();
    // The selected tab must be one of tabIndices, because -1 would throw on the array access
    // below.
    int tabIndex = tabIndexOf(tab);

    // Only a Frame container shows the tab name as its title.
    if (this.container instanceof Frame) {
      ((Frame) this.container).setTitle(Strings.get("inspector."
          + AttributeNames.tabName(tab)));
    }

    boolean tabNotEmpty = false;
    for (Iterator iter = this.tabs[tabIndex].attributes(); iter.hasNext();) {
      Attribute attribute = (Attribute) iter.next();
      LOG.debug("handling attr " + attribute);
      // A headline is added only when the section number rises, so attributes are expected in
      // ascending section order. A lower section that follows a higher one gets no headline of its
      // own.
      if (attribute.getSection() > lastSection) {
        lastSection = addHeadline(attribute, tab, !tabNotEmpty);
      }
      // Set before the collapsed check, so a tab whose sections are all collapsed still counts as
      // non-empty and does not show NOTHING_SHOWN.
      tabNotEmpty = true;
      if (collapsed) {
        continue;
      }

      // The first matching flag wins. Flags are settings named inspector.<key>.<flag>, for example
      // inspector.ptsize.textfield.
      if (isFlagSet(attribute, "textfield")) {
        addTextFieldAttribute(attribute);
      } else if (isFlagSet(attribute, "tightnospace")) {
        addTightAttribute(attribute);
      } else if (isFlagSet(attribute, "tightlabel")) {
        addTightLabelAttribute(attribute);
      } else if (isFlagSet(attribute, "nonewline")) {
        addNoNewlineAttribute(attribute);
      } else if (isFlagSet(attribute, "secondary")) {
        addSecondaryAttribute(attribute);
      } else if (isFlagSet(attribute, "nolabel")) {
        addNoLabelAttribute(attribute);
      } else if (toggles.isLargeText(attribute)
          && !isFlagSet(attribute, "forcelargetext")) {
        addWideAttribute(attribute);
      } else if (toggles.needsWideLayout(attribute, titleOf(attribute)
          )) {
        addWideLabelAttribute(attribute);
      } else if (attribute.dependsOn(attribute)) {
        addLeftAttribute(attribute);
      } else {
        addPlainAttribute(attribute);
      }
    }

    // Shown only when the tab has no attributes at all.
    if (!tabNotEmpty) {
      content.add("Cn", NOTHING_SHOWN);
    }
    String titleKey = "inspector." + AttributeNames.tabName(tab);
    // Without help text for the tab, a Spacer(150) takes its place.
    if (!Strings.has(titleKey)) {
      content.add("Cn", new Spacer(150));
    } else {
      content.add("*cn", Widgets.createHelpText(titleKey));
    }
    container.validate();
  }

  /**
   * For example, key ptsize and flag nolabel check the setting inspector.ptsize.nolabel.
   */
  static boolean isFlagSet(Attribute a, String key) {
    return Settings.isSet("inspector." + a.getKey() + "." + key);
  }

  /**
   * general case of an attribute: the label on the left, the widget on the
   * right, and some room extra
   * 
   * @param a
   */
  private void addPlainAttribute(Attribute a) {
    content.add("C*n", labelFor(a));
    content.add("*cn", widgetFor(a));
  }

  private void addLeftAttribute(Attribute a) {
    content.add("C*n", labelFor(a));
    content.add("Cn", widgetFor(a));
  }

  /**
   * attributes which hide their label, for example if they contain their own
   * label
   * 
   * @param a
   */
  private void addNoLabelAttribute(Attribute a) {
    content.add("*cn", widgetFor(a));
  }

  /**
   * A wide label and at least a wide widget or something equivalent.
   * 
   * @param a
   * 
   */
  private void addWideAttribute(Attribute a) {
    content.add("C+", labelFor(a));
    content.add("*cn", widgetFor(a));
  }

  /**
   * case for an attribute for which we want more space; only the widget is
   * shown.
   * 
   * @param a
   */
  private void addWideLabelAttribute(Attribute a) {
    content.add("c*n", widgetFor(a));
  }

  /**
   * layout a text field, where the label appears above the field
   * 
   * @param a
   */
  private void addTextFieldAttribute(Attribute a) {
    // The nolabel flag is checked here too, because textfield is matched before nolabel in
    // rebuildCurrentTab. The secondary widget is added before the main widget.
    if (!isFlagSet(a, "nolabel")) {
      content.add("C+", labelFor(a));
    }
    content.add("*cn", secondaryWidgetFor(a));
    content.add("Cn", widgetFor(a));
  }

  private void addSecondaryAttribute(Attribute a) {
    // secondary is also matched before nolabel, so that flag has to be honoured here as well.
    if (!isFlagSet(a, "nolabel")) {
      content.add("C+", labelFor(a));
    }
    content.add("*cn", secondaryWidgetFor(a));
  }

  private void addTightLabelAttribute(Attribute a) {
    content.add("C", labelFor(a));
    content.add("*cn", widgetFor(a));
  }

  private void addNoNewlineAttribute(Attribute a) {
    content.add("*c*", widgetFor(a));
  }

  /**
   * label and widget, the widget fills the rest of the row
   * 
   * @param a
   */
  private void addTightAttribute(Attribute a) {
    content.add("c", labelFor(a));
    content.add("c*n", widgetFor(a));
  }

  /**
   * add a headline (with a toggle button) for the given section.
   * 
   * @param isFirst
   *          <tt>true</tt> iff this is the first section in the current tab.
   */
  private int addHeadline(Attribute a, int tab, boolean isFirst) {
    int section = a.getSection();
    String titleKey = "inspector." + AttributeNames.tabName(tab) + "."
        + AttributeNames.sectionName(tab, section);
    // Sets the collapsed field as a side effect. rebuildCurrentTab reads it for every following
    // attribute of this section.
    collapsed = Settings.isSet(titleKey + ".collapsed");

    String text = Strings.get(titleKey);
    // A section with an empty title gets no toggle button, but a stored collapsed setting still
    // hides its attributes.
    if (!text.isEmpty()) {
      JToggleButton header = new JToggleButton(text);
      // The button starts in the stored state, and CollapseToggleListener writes the state back on
      // each click.
      header.getModel().setSelected(collapsed);
      header.setUI(new HeadlineToggleUI());
      header.setBorder(BorderFactory.createEmptyBorder());
      header.addActionListener(new CollapseToggleListener(this, titleKey, header));
      content.add("Cn", header);
    }
    // Returned so the caller adds the next headline only when the section number rises.
    return section;
  }

  /**
   * Returns the array index corresponding to the given tab
   * 
   * @param tab
   * @return the index, or -1 if the tab is not shown
   */
  private int tabIndexOf(int tab) {
    for (int i = 0; i < this.tabIndices.length; i++) {
      if (this.tabIndices[i] == tab) {
        return i;
      }
    }
    return -1;
  }

  /**
   * lazily create labels to reuse them
   * 
   * @param a
   * @return the label for this attribute
   */
  static JLabel labelFor(Attribute a) {
    // The label text is fixed at first use. Later calls return the cached label without looking up
    // titleOf again.
    JLabel label = labels.get(a);
    if (label == null) {
      label = Widgets.createLabel(titleOf(a));
      labels.put(a, label);
    }
    return label;
  }

  /**
   * get the label for this attribute
   * 
   * @param a
   * @return the label
   * 
   * @see #labelFor(Attribute)
   */
  public static String titleOf(Attribute a) {
    // For example, the key is "inspector." followed by AttributeNames.nameOf(a).
    return Strings.get("inspector." + AttributeNames.nameOf(a));
  }

  /**
   * A new Attribute is in the Construction. If it is now part of the current
   * tab, the tab needs to be rebuilt.
   * 
   * @param a
   *          the attribute
   */
  @Override
  public void attributeAdded(Attribute a) {
    // This only marks the tab dirty. The rebuild happens in the next refresh, so several additions
    // lead to a single rebuild.
    if (a.getCategory() == tabModel.getSelected()) {
      dirty = true;
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("New Attribute in Tab " + a.getCategory() + "; showing "
          + tabModel.getSelected());
    }
  }

  /**
   * get the widget to use with a given attribute. This is lazily computed when
   * it is first needed.
   * 
   * @param a
   *          the attribute to get the widget for
   * @return the widget for the given Attribute
   */
  private Component widgetFor(Attribute a) {
    // A missing entry or a cached null both trigger createWidgets again.
    if (components.get(a) == null) {
      createWidgets(a);
    }
    return (Component) components.get(a);
  }

  /**
   * creates and caches the widgets and the view for a given attribute, using
   * {@link Attribute#apply(AttributeVisitor, String)}.
   * 
   * @param a
   *          the attribute to create the widgets for
   */
  private void createWidgets(Attribute a) {
    // The attribute's category must be one of this inspector's tabs, otherwise the -1 from
    // tabIndexOf throws.
    TabAttributes ta = this.tabs[tabIndexOf(a.getCategory())];
    // toggles is one shared visitor, and its results for this attribute are read right after
    // apply.
    a.apply(toggles, titleOf(a));
    createView(toggles.getView(), ta, a);

    // All three maps are filled together, so an entry in one normally has matching entries in the
    // others.
    components.put(a, toggles.getComponent());
    secondaryComponents.put(a, toggles.getSecondaryComponent());
    views.put(a, toggles.getView());
  }

  private Component secondaryWidgetFor(Attribute a) {
    if (secondaryComponents.get(a) == null) {
      createWidgets(a);
    }
    return (Component) secondaryComponents.get(a);
  }

  private AttributeView viewFor(Attribute a) {
    if (views.get(a) == null) {
      createWidgets(a);
    }
    return views.get(a);
  }

  /**
   * sets up the view that shows the given attribute within the given tab.
   * 
   * @param view
   *          the view created for the attribute
   * @param ta
   *          the tab of the attribute
   * @param a
   *          the attribute
   */
  protected abstract void createView(AttributeView view, TabAttributes ta,
      Attribute a);

  /**
   * An Attribute left the Construction. If it was part of the current tab, the
   * tab needs to be rebuilt.
   * 
   * @param a
   */
  @Override
  public void attributeLost(Attribute a) {
    if (a.getCategory() == tabModel.getSelected()) {
      dirty = true;
    }
    if (LOG.isDebugEnabled())
      LOG.debug("Lost Attribute " + a.getCategory() + "; curtab "
          + tabModel.getSelected());
  }

  protected void bind(ConstructionElement obj) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("inspect " + obj);
    }
    // A null element is ignored. The method recurses through the children, so the whole element
    // tree is added. Attributes whose category has no tab here are skipped.
    if (obj == null) {
      return;
    }
    obj.addGeometryListener(this.geometry);
    for (Iterator iter = obj.getAttributes().iterator(); iter.hasNext();) {
      Attribute attribute = (Attribute) iter.next();
      int tabIndex = tabIndexOf(attribute.getCategory());
      if (tabIndex != -1) {
        this.tabs[tabIndex].addElement(attribute, obj);
      }
    }
    // The children must not form a cycle, or this recursion does not end.
    ConstructionElement[] kids = obj.getChildren();
    if (LOG.isDebugEnabled()) {
      LOG.debug("inspect children of " + obj);
    }
    for (int i = 0; i < kids.length; i++) {
      bind(kids[i]);
    }
  }

  /**
   * rebuild the current tab if it is pending, then reset all values in the
   * user interface.
   */
  public void refresh() {
    // The rebuild comes first, because updateValues works on the current tab's attributes and
    // views.
    if (dirty) {
      dirty = false;
      rebuildCurrentTab();
    }
    updateValues();
  }

  /**
   * Mirrors bind: it removes the listener and the attributes for the element and all its
   * descendants.
   */
  protected void unbind(ConstructionElement obj) {
    if (obj == null) {
      return;
    }
    obj.removeGeometryListener(this.geometry);
    for (Iterator iter = obj.getAttributes().iterator(); iter.hasNext();) {
      Attribute a = (Attribute) iter.next();
      int tabIndex = tabIndexOf(a.getCategory());
      if (tabIndex != -1) {
        this.tabs[tabIndex].removeElement(a, obj);
      }
    }
    ConstructionElement[] kids = obj.getChildren();
    for (int i = 0; i < kids.length; i++) {
      unbind(kids[i]);
    }
  }

  /**
   * schedule a {@link RefreshAction}.
   * 
   * @see #refresh()
   */
  protected void queueRefresh() {
    // Deferred through the scheduler, because refresh has to run on the Swing event thread.
    Application.scheduler.schedule((Task) new RefreshAction(this));
  }

  /**
   * hide this tool.
   * 
   */
  protected void hide() {
    Strings.unregister(helpBox);
    container.setVisible(false);
  }

  /**
   * reset all values in the user interface from the current values.
   * 
   * @see de.telnetec.inspector.AttributeView#showValue(Object)
   */
  public void updateValues() {
    SwingUtil.checkEventThread();

    // calling precondition: rebuildCurrentTab is called if dirty
    TabAttributes ta = this.tabs[tabIndexOf(tabModel.getSelected())];

    // A view that rebuildCurrentTab has not created yet is built on demand here.
    for (Iterator iter = ta.attributes(); iter.hasNext();) {
      Attribute a = (Attribute) iter.next();
      AttributeView view = (AttributeView) viewFor(a);
      Object val = ta.valueOf(a);
      view.showValue(val);
      if (LOG.isDebugEnabled()) {
        LOG.debug("setting GUI of att " + a + " to " + val + " in " + view);
      }
    }
    // Layout is redone later on the event queue, after all values are shown. A Window container is
    // packed so it resizes to the new content.
    SwingUtil.runLater(new Runnable() {
      public void run() {
        content.invalidate();
        if (container instanceof Window) {
          ((Window) container).pack();
        }
        container.validate();
      }
    });
  }

  /**
   * Reads the setting inspector.<key>.<key argument>, with def as the fallback.
   */
  public static int getIntOption(Attribute a, String key, int def) {
    return Settings
        .getInt("inspector." + a.getKey() + "." + key, def);
  }

  /**
   * Hook for subclasses; does nothing by default.
   * 
   * @param frame
   */
  protected void onFrame(Frame frame) {
    // ignore
  }

  /**
   * Set up the header.
   */
  private void buildHeader() {
    JPanel panel = new JPanel();
    panel.setLayout(new RowLayout());
    this.header = panel;
    header.setLayout(new RowLayout(0));
    header.applyComponentOrientation(ComponentOrientation.getOrientation(Strings
        .getLocale()));
    TabButton b;
    for (int i = 0; i < tabs.length; i++) {
      b = Widgets.createTabButton(tabModel, tabIndices[i]);

      // Up to six buttons per row. Indices 0, 6, 12 and so on start a row; 5, 11 and so on, and
      // the last button, end one. With 8 tabs, buttons 0 to 5 form the first row and buttons 6 and
      // 7 the second.
      if (i % 6 == 5 || (i == tabs.length - 1)) {
        header.add("c*n", b);
      } else if (i % 6 == 0) {
        header.add("*c", b);
      } else {
        header.add("c", b);
      }
    }
  }
}
