/*
 * Builds a Swing inspector: a bar of tab buttons above a content panel that shows one row of
 * widgets per attribute of the selected tab, either in its own frame or inside a given container.
 * inspect walks a holder and its children and files each attribute into the AttributeGroup of its
 * tab, skipping tabs not listed. The tabs model holds the selected tab id, and its observer
 * rebuilds the content. Widgets are created lazily through one shared AttributeFilter and cached
 * per attribute, and subclasses wire each new control in buildControl. updateValues then pushes
 * each group value of the shown tab into its control.
 */
package de.telnetec.inspector;

import matrix.Job;
import matrix.Spacer;
import matrix.TabButton;
import matrix.WindowFrame;

import de.telnetec.Application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * Host container for inspector controls factory and combination into collapsible tab panels.
 */
public abstract class AbstractInspector implements AttributeChangeListener {

	private static final Logger log = Logger.getLogger(AbstractInspector.class.getCanonicalName());


	/**
	 * A mapping from {@link Attribute} objects that are represented in this GUI
	 * to {@link Component} objects that the attributes have been associated with already.
	 * Will be empty before the Inspector is first viewed.
	 */
	HashMap<Attribute,Component> components = new HashMap<Attribute,Component>();
	/**
	 * Like components, these caches belong to one inspector: each instance has one widget per
	 * attribute, and nothing in this class removes entries.
	 */
	HashMap<Attribute,Component> editorComponents = new HashMap<Attribute,Component>();
	/**
	 * Controls per attribute; buildAttribute fills this map together with components and
	 * editorComponents, and updateValues writes group values into these.
	 */
	HashMap<Attribute,AttributeControl> controls = new HashMap<Attribute,AttributeControl>();
	/**
	 * Labels per attribute, filled only by labelFor.
	 */
	HashMap<Attribute,JLabel> labels = new HashMap<Attribute,JLabel>();
	/**
	 * One filter shared by all attributes: prepare loads it with one attribute's widgets, and
	 * buildAttribute reads them back right after, before the next attribute is prepared.
	 */
	private AttributeFilter attributeFactory = new AttributeFilter();


	/**
	 * An array that contains all the AttributeIDs that are represented in this GUI
	 * as Tab names.
	 */
	private int[] tabIds;
	/**
	 * One attribute group per tab.
	 */
	protected AttributeGroup[] groups;

	/**
	 * Frame or embedding container given to build; rebuilds retitle it when it is a Frame and pack
	 * it when it is a Window.
	 */
	Container container;
	
	JPanel contentPanel;
	
	
	/*
	 * Model for active group in the Inspector
	 */
	protected de.telnetec.toolkit.IntegerModel tabs =
		new de.telnetec.toolkit.IntegerModel("InspectorGroup", 0);
	
	/**
	 * Added to every holder passed to inspect and removed by uninspect; InspectorUpdateListener
	 * also hands it to each command it posts.
	 */
	public de.telnetec.geometry.AttributeObserver tabListener = new InspectorHandler(this);

	/**
	 * Released from Messages in onClose.
	 */
	LocaleObserver observer = new LocaleObserver(this);

	/**
	 * Set when an attribute is added to or removed from the tab being shown, telling refresh to
	 * rebuild the layout before updating values.
	 */
	private boolean attributeSeen;
	
	/**
	 * Static, so one label instance serves every inspector; Swing lets a component sit in one
	 * parent at a time, so adding it here takes it out of any other panel.
	 */
	public static JLabel nothingShownLabel =
		de.telnetec.toolkit.ComponentFactory.createLabel(
			de.telnetec.controls.Messages.get("inspector.nothingshown"));


	/**
	 * Creates a frame through ComponentFactory from invocation, builds into it and runs onClose
	 * when its window closes; tabs must hold at least one id.
	 */
	protected AbstractInspector(int[] tabs, String invocation) {
		super();
		de.telnetec.toolkit.WindowUtil.initialize();
		
		// Tab ids and groups must exist before build, which makes one tab button per group.
		setTabIds(tabs);
		
		WindowFrame f = 
			de.telnetec.toolkit.ComponentFactory.createFrame(null, invocation);
		build(f);
		
		f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					onClose();
				}
			});
	}
	
	/**
	 * Constructs Inspector in a given parent container (for embedded usage).
	 */
	
	protected AbstractInspector(int[] tabs, Container parent) {
		super();
		setTabIds(tabs);
		build(parent);
	}

	/**
	 * Copies the ids and makes one empty group per id, each linked back to this inspector; an
	 * empty array throws at i[0]. Both constructors call this before build, so the observer that
	 * build adds to tabs is not yet there when the first id is set.
	 */
	protected void setTabIds(int[] i) {
		this.tabIds = (int[])i.clone();
		groups = new AttributeGroup[i.length];
		for (int h = 0; h < groups.length; h++) {
			groups[h] = new AttributeGroup();
			groups[h].setInspector(this);
		}
		this.tabs.setValue(i[0]);
	}

	/**
	 * Schaltet zur angegebenen Gruppe im Inspektor.
	 */
	
	public void selectTab(int i) {
		// i is a position in tabIds, not a tab id: with tabIds {3,7}, selectTab(1) sets the model
		// to 7, which reaches rebuildCurrentTab through the observer added in build.
		tabs.setValue(tabIds[i]);
	}

	protected void build(Container c) {
		container = c;
		container.setLayout(new BorderLayout());
		
		buildTabBar();		
		container.add("North", tabBar);			
		
		JPanel cp = new JPanel();
		cp.setLayout(new de.telnetec.toolkit.ToolkitLayout());
		contentPanel = cp;
		contentPanel.applyComponentOrientation(ComponentOrientation.getOrientation(de.telnetec.controls.Messages.getLocale()));
		container.add("Center", contentPanel);
		

		
		// Any notification from the tabs model triggers a full rebuild of the content panel.
		tabs.addObserver(
			new Observer() {
				public void update(Observable src, Object val) {
					rebuildCurrentTab();
				}
			});
		
	}

	protected void rebuildCurrentTab() {
		log.debug("rebuilding current tab");
		// Must run on the event thread, because it changes Swing components directly.
		de.telnetec.toolkit.WindowUtil.assertEventThread();
		
		// Clearing first lets each rebuild lay the tab out anew; cached widgets are re-added, not
		// recreated.
		de.telnetec.toolkit.WindowUtil.runOnEventThread(new Runnable() {			
			public void run() {
				contentPanel.removeAll();				
			}			
		});
		// Starts below any group number of 0 or more, so the first such attribute gets a header;
		// with attribute groups 0, 0, 1 headers go before the first and third.
		int curgrp = -1;

		int tab = tabs.getValue();
		// The shown tab id must be in tabIds, since this index picks the group below.
		int thetab = tabIndex(tab);
		
		//update the current Frame's title;
		if (container instanceof Frame) { 				
			((Frame)container).setTitle(de.telnetec.controls.Messages.get("inspector."+AttributeNames.tabName(tab)));
		}


		// Cleared by the first attribute even if its group is collapsed, so a tab whose groups are
		// all collapsed shows headers rather than the nothing-shown label.
		boolean empty = true;

		
		Iterator<Attribute> iter = groups[thetab].attributes();
		while (iter.hasNext()) {
			Attribute a = iter.next();
			
			log.debug("handling attr " + a);

			// A header is added whenever the group number rises above the last header's;
			// addGroupHeader also sets collapsed for the attributes that follow.
			if (a.getGroup() > curgrp) {
				curgrp = addGroupHeader(a, tab, empty);
			}
			empty = false;
			
			// Attributes of a collapsed group get no row and no widgets built. Otherwise the first
			// matching flag in the chain below picks the row layout, so an attribute with both
			// textfield and secondary set gets a text field row.
			if (collapsed) {
				continue;
			}
			//deal with the special attributes.			 
			
			if (isFlagSet(a, "textfield"))
				addTextFieldRow(a);
			else
			if (isFlagSet(a, "tightnospace"))
				addTightRow(a);
			else
			if (isFlagSet(a, "tightlabel"))
				addTightLabelRow(a);
			else
			if (isFlagSet(a, "nonewline"))
				addNoNewlineRow(a);
			else
			if (isFlagSet(a, "secondary"))
				addSecondaryRow(a);
			else
			if (isFlagSet(a,"nolabel"))
				addNoLabelRow(a);
			else
			if (attributeFactory.supports(a) && ! isFlagSet(a, "forcelargetext")) {
				// With no layout flag set, filter support decides: a supported attribute without
				// forcelargetext gets a labelled wide row.
				addWideRow(a);
			} else
			if (attributeFactory.supports(a, getTitle(a))) {
				// Next, support with the attribute's title gives a single component row with no
				// label.
				addFullRow(a);
			} else
			if (a.isCompatible(a)) {
				// StringAttribute returns true here for any argument, so string attributes
				// reaching this point get a standard row.
				addStandardRow(a);
			} else {
				addDefaultRow(a);
			}		
		}
		 
		// The placeholder is added only when the group had no attributes at all.
		if (empty)
			contentPanel.add("Cn", nothingShownLabel);
		
		String tabinfo = "inspector."+AttributeNames.tabName(tab); 
		// A tab description message, when one exists under the tab's key, is added last; otherwise
		// a Spacer of 150 is.
		if (de.telnetec.controls.Messages.contains(tabinfo)) {
			contentPanel.add("*cn",
				de.telnetec.toolkit.ComponentFactory.createLocalized(tabinfo));
		} else {
			contentPanel.add("Cn", new Spacer(150));
		}
		container.validate();
		
		
	}

	/**
	 * Reads a setting named inspector.<attribute name>.<flag>; for an attribute named width and
	 * the flag nolabel that is inspector.width.nolabel.
	 */
	static boolean isFlagSet(Attribute a, String id) {
		return de.telnetec.controls.Settings.isSet("inspector."+a.getName() + "."+id);
	}
	private void addDefaultRow(Attribute a) {
		contentPanel.add("C*n", labelFor(a));
		contentPanel.add("*cn", componentFor(a));
	}
	private void addStandardRow(Attribute a) {
		contentPanel.add("C*n", labelFor(a));
		contentPanel.add("Cn", componentFor(a));
	}
	private void addNoLabelRow(Attribute a) {
		contentPanel.add("*cn", componentFor(a));
	}
	private void addWideRow(Attribute a) {
		contentPanel.add("C+", labelFor(a));		
		contentPanel.add("*cn", componentFor(a));		
	}
	private void addFullRow(Attribute a) {
		contentPanel.add("c*n", componentFor(a));
	}
	/**
	 * Places an optional label, the editor and then the component, so both widgets from one
	 * buildAttribute call are shown.
	 */
	private void addTextFieldRow(Attribute a) {
		if (! isFlagSet(a, "nolabel"))
			contentPanel.add("C+", labelFor(a));
		contentPanel.add("*cn",
			editorFor(a));
		contentPanel.add("Cn", componentFor(a));
	}
	/**
	 * Like addTextFieldRow without the component: only the optional label and the editor.
	 */
	private void addSecondaryRow(Attribute a) {
		if (! isFlagSet(a, "nolabel"))
			contentPanel.add("C+", labelFor(a));
		contentPanel.add("*cn",
			editorFor(a));
	}
	private void addTightLabelRow(Attribute a) {
		contentPanel.add("C",
			labelFor(a));
		contentPanel.add("*cn", componentFor(a));
	}
	private void addNoNewlineRow(Attribute a) {		
		contentPanel.add("*c*", componentFor(a));
	}
	private void addTightRow(Attribute a) {
		contentPanel.add("c",
			labelFor(a));
		contentPanel.add("c*n", componentFor(a));
	}
	
	/**
	 * Reads the collapsed state from Settings at inspector.<tab name>.<group name>.collapsed and
	 * returns the group number, which the caller keeps as curgrp.
	 */
	private int addGroupHeader(
		Attribute a, 
		int tab, 
		boolean first) {
		int group = a.getGroup();
		String path = "inspector."+AttributeNames.tabName(tab) + "."+AttributeNames.groupName(tab,group);

		collapsed = de.telnetec.controls.Settings.isSet(path+".collapsed");
		
		String s = de.telnetec.controls.Messages.get(path);
		
		// An empty message adds no header button, yet the collapsed setting still hides the
		// group's rows.
		if (! s.isEmpty()) {
			JToggleButton jb = new JToggleButton(s);
			// Selected means collapsed; clicking flips the selection, which the listener stores.
			jb.getModel().setSelected(collapsed);
			jb.setUI(new HeadlineToggleUI());
			jb.setBorder(BorderFactory.createEmptyBorder());

			ActionListener listener = new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// Stores "true" or "false", then rebuilds the tab and updates its values.
					de.telnetec.controls.Settings.set(path+".collapsed",""+jb.getModel().isSelected());
					// Rebuilding first makes rows of an expanded group exist, then updateValues
					// fills them with current values.
					rebuildCurrentTab();
					updateValues();
				}
				
			};
			jb.addActionListener(listener);
			
			contentPanel.add("Cn",jb);
		}
		return group;
	}

	/**
	 * Collapse state of the group whose header was handled last; written by addGroupHeader and
	 * read in the loop of rebuildCurrentTab.
	 */
	private boolean collapsed;
	
	/**
	 * Returns the index of the given tab id in {@link #tabIds}, or -1 if it is not shown.
	 */
	private int tabIndex(int tab) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == tab)
				return i;
		}
		return -1;
	}

	JLabel labelFor(Attribute a) {
		// Created once per attribute and reused across rebuilds of this inspector.
		JLabel l = labels.get(a);
		if (l == null) {
			l = de.telnetec.toolkit.ComponentFactory.createLabel(getTitle(a));
			labels.put(a,l);
		}		
		return l;
	}

	public static String getTitle(Attribute a) {		
		return de.telnetec.controls.Messages.get("inspector." + AttributeNames.attributeKey(a));
	}

	@Override
	public void attributeAdded(Attribute a) {
		// Only changes on the shown tab mark the layout as stale; other tabs are laid out when
		// they are next rebuilt.
		if (a.getTab() == tabs.getValue())
			attributeSeen = true;		
		if (log.isDebugEnabled())
			log.debug("New Attribute in Tab "+a.getTab() + "; showing "+tabs.getValue());
	}

	private Component componentFor(Attribute a) {		
		// Builds lazily; one buildAttribute call fills the component, editor and control maps
		// together, so later lookups of the other two find them cached.
		if (components.get(a) == null) {
			buildAttribute(a);
		}
		return components.get(a);
	}
	
	private void buildAttribute(Attribute a) {
		// The attribute's tab must be one of tabIds; its group is handed to buildControl.
		AttributeGroup grp = groups[tabIndex(a.getTab())];
		// prepare fills the shared filter; the getters below read what it produced.
		a.prepare(attributeFactory, getTitle(a));
		
		// The subclass wires the control before it is cached.
		buildControl(attributeFactory.getControl(), grp, a);
		
		components.put(a, attributeFactory.getComponent());
		editorComponents.put(a, attributeFactory.getEditor());
		controls.put(a, attributeFactory.getControl());
	}
	
	private Component editorFor(Attribute a) {
		if (editorComponents.get(a) == null) {
			buildAttribute(a);
		}
		return editorComponents.get(a);
	}

	private AttributeControl controlFor(Attribute a) {
		if (controls.get(a) == null) {
			buildAttribute(a);
		}
		return controls.get(a);		
	}
	
	/**
	 * Called once per built control with the group of the attribute's tab; InspectorWindow
	 * attaches an InspectorUpdateListener here.
	 */
	protected abstract void buildControl(AttributeControl at, AttributeGroup grp, Attribute att);

	@Override
	public void attributeRemoved(Attribute a) {
		if (a.getTab() == tabs.getValue())
			attributeSeen = true;		
		if (log.isDebugEnabled())
			log.debug(
				"Lost Attribute "+a.getTab() + "; curtab "+tabs.getValue());
	}

	/**
	 * Attacht an einen AttributeHolder diesen Inspektor.
	 */
	protected void inspect(AttributeHolder h) {
		if (log.isDebugEnabled())
			log.debug("inspect " + h);

		if (h == null)
			return;
		// Each holder in the tree gets the tab listener, and recursion through children() reaches
		// every descendant.
		h.addObserver(tabListener);

		for (Attribute a : h.attributes()) {
			int tab = tabIndex(a.getTab());
			// Attributes on tabs this inspector doesn't show are skipped.
			if (tab != -1)
				groups[tab].attach(a, h);
		}

		AttributeHolder[] children = h.children();
		if (log.isDebugEnabled())
			log.debug("inspect children of " + h);
		for (AttributeHolder ch : children) {
			inspect(ch);
		}
	}

	public void refresh() {
		// Rebuilds only after an attribute of the shown tab was added or removed; values are
		// updated on every call.
		if (attributeSeen) {
			rebuildCurrentTab();
		}
		updateValues();
	}

	/**
	 * Trennt einen AttributeHolder von diesem Inspektor.
	 */
	protected void uninspect(AttributeHolder h) {
		if (h == null)
			return;
		// Mirrors inspect: removes the listener and detaches each attribute from its tab's group,
		// for the holder and all descendants.
		h.removeObserver(tabListener);
		
		for (Attribute a : h.attributes()) {
			int tab = tabIndex(a.getTab());
			if (tab != -1)
				groups[tab].detach(a, h);
		}

		AttributeHolder[] children = h.children();
		for (AttributeHolder ch : children) {
			uninspect(ch);
		}
	}

	protected void onOpen() {		
		// Values are filled later through the scheduler rather than during the open call.
		Application.scheduler.post(new Job() {			
			public void run() {
				updateValues();				
			}			
		});
	}

	protected void onClose() {
		de.telnetec.controls.Messages.release(observer);
		// The container is only hidden, so its widgets and caches stay for a later open.
		container.setVisible(false);
	}

	protected void attachToFrame(Frame f) {
		//do nothing..
	}
	
	public void updateValues() {
		de.telnetec.toolkit.WindowUtil.assertEventThread();
		// Works on the shown tab only; controls are built here if that tab was never laid out.
		AttributeGroup grp = groups[tabIndex(tabs.getValue())];
		Iterator<Attribute> iter = grp.attributes();
		while (iter.hasNext()) {
			Attribute att = iter.next();
			AttributeControl ui = controlFor(att);			
			Object val = grp.getValue(att);
			// Writes the group's value for the attribute into its control.
			ui.setValue(val);
			if (log.isDebugEnabled())
				log.debug("setting GUI of att "+att + " to "+val+" in "+ui);
		}
		
		// Relayout is queued until after the new values may have changed preferred sizes; a Window
		// is packed to fit.
		de.telnetec.toolkit.WindowUtil.runLater(
			() -> {
					contentPanel.invalidate();
					if (container instanceof Window) {
						 ((Window)container).pack();		 
					}
					container.validate();
			});		
		
	}

	/**
	 * Integer counterpart of isFlagSet, reading inspector.<attribute name>.<name> with deflt
	 * passed as the fallback.
	 */
	public static int getSettingInt(Attribute a, String name, int deflt) {
		return de.telnetec.controls.Settings.getInt("inspector." + a.getName() + "."+ name, deflt);
	}

	private JPanel tabBar;
		
	/**
	 * Each tab button is bound to the tabs model and one id, six per row: with eight tabs, button
	 * 0 starts a row, 5 ends it, 6 starts the next and 7 ends it as the last.
	 */
	private void buildTabBar() {
		JPanel p = new JPanel();
		p.setLayout(new de.telnetec.toolkit.ToolkitLayout());
		tabBar = p;
		
		tabBar.setLayout(new de.telnetec.toolkit.ToolkitLayout(0));
		tabBar.applyComponentOrientation(ComponentOrientation.getOrientation(de.telnetec.controls.Messages.getLocale()));
		for (int i = 0; i < groups.length; i++) {
			TabButton tabButton =  de.telnetec.toolkit.ComponentFactory.createTabButton(tabs, tabIds[i]);
			if (i % 6 == 5 || i == groups.length-1) // end of a row or last tab: break the line
			{
				tabBar.add("c*n", tabButton);
			} else if (i % 6 == 0) {
				tabBar.add("*c", tabButton);
			} else {
				tabBar.add("c", tabButton);
			}
		}
	}
}
