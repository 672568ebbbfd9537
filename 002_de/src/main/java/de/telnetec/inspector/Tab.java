package de.telnetec.inspector;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.UndoAttributeChange;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.undo.UndoList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.log4j.Logger;

/**
 * Aggregation of attributes - ordered.
 */
public class Tab {

	/**
	 * Creates empty groups up to the attribute's group index so findSet can look it up; group 3 on
	 * an empty tab adds four maps.
	 */
	public void add(Attribute attribute, Inspectable elem) {
		while (groups.size() <= attribute.getGroup()) {
			groups.add(new TreeMap(ATTR_COMP));
		}

		TreeSet s = findSet(attribute);
		// An element already present is not added again, so newAttribute fires only once, for the
		// first target.
		boolean added = s.add(elem);

		if (added && s.size() == 1) {
			// first target for this attribute
			fireNewAttribute(attribute);
		}
	}

	/**
	 * Adds the element's own attributes, then recurses into its non-null children. A child sharing
	 * an attribute becomes another target of the same set. Attributes of no group (the
	 * compatibility attributes) have no place in a tab and are left out.
	 */
	public void add(Inspectable e) {
		for (int i = 0; i < e.getInspectableAttributes().size(); i++) {
			Attribute a = e.getInspectableAttributes().elementAt(i);
			if (a.getGroup() >= 0)
				add(a, e);
		}
		for (int i = 0; i < e.getInspectableChildren().length; i++) {
			Inspectable ins = e.getInspectableChildren()[i];
			if (ins != null) {
				add(ins);
			}
		}
	}

	private void fireNewAttribute(Attribute attribute) {
		for (int i = 0; i < tabChangeListeners.size(); i++) {
			TabChangeListener tcl = (TabChangeListener) tabChangeListeners
					.elementAt(i);
			tcl.newAttribute(attribute);
		}
	}

	/**
	 * Returns the target set, creating an empty one if absent. Throws IllegalArgumentException for
	 * a group index never created by add.
	 */
	private TreeSet findSet(Attribute attribute) {
		TreeMap tm;
		try {
			tm = (TreeMap) groups.get(attribute.getGroup());
		} catch (Exception aioobe) {
			throw new IllegalArgumentException("Error in findset for attribute "
					+ attribute + ": " + aioobe);
		}

		// Attributes with equal order and id compare equal, so they share one set.
		TreeSet s = (TreeSet) tm.get(attribute);
		if (s == null) {
			s = new TreeSet(INSPECTABLE_COMP);
			tm.put(attribute, s);
		}
		return s;
	}

	/**
	 * attributeLost fires whenever the set is empty afterwards, including when the element was
	 * never in it.
	 */
	public void remove(Attribute attribute, Inspectable elem) {
		TreeSet s = findSet(attribute);
		s.remove(elem);

		if (s.isEmpty()) {
			// no target left for this attribute
			fireAttributeLost(attribute);
		}
	}

	private void fireAttributeLost(Attribute attribute) {
		for (int i = 0; i < tabChangeListeners.size(); i++) {
			TabChangeListener tcl = (TabChangeListener) tabChangeListeners
					.elementAt(i);
			tcl.attributeLost(attribute);
		}
	}

	public void dump() {
		// Returns early so no debug strings are built when debug logging is off.
		if (!cat.isDebugEnabled()) {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			if (cat.isDebugEnabled()) {
				cat.debug("   Gruppe " + i);
			}
			TreeMap curMap = (TreeMap) groups.get(i);
			Iterator tmit = curMap.keySet().iterator();
			while (tmit.hasNext()) {
				Attribute curA = (Attribute) tmit.next();
				cat.debug(curA.toString() + " -> " + curMap.get(curA));
			}
		}
	}

	public void addTabChangeListener(TabChangeListener tabChangeListener) {
		tabChangeListeners.addElement(tabChangeListener);
	}

	public void setValue(Attribute attribute, AttributeValue newValue,
			boolean adjusting, Object originalValue, Dispatcher dispatcher) {
		setValue(attribute, null, newValue, adjusting, originalValue, dispatcher);
	}

	/**
	 * Applies the value to the given targets (null: every current target of the attribute), then
	 * records at most one undo step for the whole edit.
	 */
	public void setValue(Attribute attribute, Collection targets, AttributeValue newValue,
			boolean adjusting, Object originalValue, Dispatcher dispatcher) {
		if (targets == null)
			targets = findSet(attribute);

		Object prevVal;

		if (cat.isDebugEnabled()) {
			cat.debug("setvalue attribute = " + attribute + "to "
					+ attribute.toString(newValue) + " in " + targets);
		}

		HashMap groupedTargets = new HashMap();

		for (Iterator it = targets.iterator(); it.hasNext();) {
			Inspectable curObject = (Inspectable) it.next();
			try {
				prevVal = null;
				// Undo data is gathered only for final, undoable changes. A given originalValue
				// takes priority over the target's current value.
				if (!adjusting && attribute.isUndoable()) {
					if (originalValue != null)
						prevVal = originalValue;
					else
						prevVal = curObject.getAttribute(attribute,
								CindyFormatter.formatter);
				}
				// true from doMagic means the attribute applied the value itself.
				if (!attribute.doMagic(dispatcher, newValue, curObject)) {
					curObject.setAttribute(attribute, newValue);
				}
				// Targets whose value really changed are grouped by previous value, so three
				// objects that all had the same old value share one undo entry.
				if (prevVal != null) {
					Object postVal = curObject.getAttribute(attribute,
							CindyFormatter.formatter);
					if (!prevVal.equals(postVal)) {
						ArrayList l = (ArrayList) groupedTargets.get(prevVal);
						if (l == null) {
							l = new ArrayList();
							groupedTargets.put(prevVal, l);
						}
						l.add(curObject);
					}
				}
			} catch (IllegalValueException ive) {
				cat.error("illegal value", ive);
			} catch (UnsupportedAttributeException e) {
				cat.fatal("error 123", e);
			}
		}

		// Nothing is recorded when no target changed.
		if (!groupedTargets.isEmpty()) {
			UndoList ul = new UndoList("Attribute");

			for (Iterator it = groupedTargets.keySet().iterator(); it.hasNext();) {
				Object prevV = it.next();
				ArrayList ts = (ArrayList) groupedTargets.get(prevV);

				UndoAttributeChange uac = new UndoAttributeChange(ts, prevV,
						attribute);
				ul.addUndo(uac);
			}
			dispatcher.undoManager.addUndo(ul);
		}

	}

	/**
	 * Iterator over all Attributes that have a value, return must be Attribute.
	 * 
	 */
	public Iterator getShowingAttributes() {
		return new MyIterator();
	}

	/**
	 * The attribute's combinedValueOf decides how differing target values merge into one. The
	 * targets are kept as the ones the shown value belongs to.
	 */
	public Object getValue(Attribute att) {
		TreeSet ts = findSet(att);
		shown.put(att, new ArrayList(ts));
		return att.combinedValueOf(ts);
	}

	/**
	 * The targets whose value getValue gave last, so an edit of that value goes to them even when
	 * the selection changed before the edit is sent; null before any getValue.
	 */
	public Collection shownTargets(Attribute att) {
		return (Collection) shown.get(att);
	}

	/**
	 * Whether this tab contains a value for this Attribute.
	 */
	public boolean contains(Attribute att) {
		// A group index never created means no targets. It is checked first because findSet would
		// throw.
		if (att.getGroup() >= groups.size())
			return false;
		return !findSet(att).isEmpty();
	}

	private ArrayList groups = new ArrayList();

	/**
	 * Orders by order, then by id: (2,5) comes before (2,7), which comes before (3,1).
	 */
	private final Comparator ATTR_COMP = new Comparator() {
		public int compare(Object o1, Object o2) {
			Attribute a1 = (Attribute) o1;
			Attribute a2 = (Attribute) o2;
			int result = a1.getOrder() - a2.getOrder();
			if (result == 0) {
				result = a1.getId() - a2.getId();
			}
			return result;
		}
	};
	
	/**
	 * Orders targets by hash code alone, so two targets with equal hash codes count as one.
	 */
	private final Comparator INSPECTABLE_COMP = new Comparator() {
		public int compare(Object o1, Object o2) {
			return o1.hashCode() - o2.hashCode();
		}
	};

	/** Read in the Swing thread, written in the job thread. */
	private final Map shown = new ConcurrentSkipListMap(ATTR_COMP);

	private static final Logger cat = Logger.getLogger(Tab.class);

	private Vector tabChangeListeners = new Vector();

	/**
	 * Walks groups by index and attributes in ATTR_COMP order, skipping attributes with no
	 * targets. next holds the look-ahead and is null at the end.
	 */
	private class MyIterator implements Iterator {

		public MyIterator() {
			groupIterator = groups.iterator();
			if (groupIterator.hasNext())
				nextGroup = (TreeMap) groupIterator.next();

			attIterator = null;
			findNext();
		}

		private void findNext() {
			// When the current group runs out, moves to the group fetched ahead.
			if (attIterator == null && nextGroup != null) {
				currentGroup = nextGroup;
				attIterator = nextGroup.keySet().iterator();
				if (groupIterator.hasNext())
					nextGroup = (TreeMap) groupIterator.next();
				else
					nextGroup = null;
			}
			if (attIterator == null) {
				next = null;
				return;
			}
			if (attIterator.hasNext()) {
				next = (Attribute) attIterator.next();
				TreeSet s = (TreeSet) currentGroup.get(next);
				// remove leaves empty sets in the map, so they are skipped here.
				if (s.isEmpty()) {
					findNext();
				}
			} else { // try again with next group
				attIterator = null;
				findNext();
			}
		}

		public boolean hasNext() {
			return next != null;
		}

		/**
		 * Returns the look-ahead and fetches the following one. After the end it returns null
		 * instead of throwing.
		 */
		public Object next() {
			Attribute ret = next;
			findNext();
			return ret;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		Attribute next;
		Iterator groupIterator;
		Iterator attIterator;
		private TreeMap nextGroup;
		private TreeMap currentGroup;
	}
}
