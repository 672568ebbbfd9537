/*
 * Inspects the elements selected in the focused construction through the focused dispatcher's
 * current graph algorithm. show registers a focus listener. On each focus change, a job attaches a
 * graph-algorithm listener to the new dispatcher and, while an algorithm is set, a selection
 * listener to its construction. A new algorithm replaces the inspected one. Selected elements are
 * wrapped in GaAttBridge, whose attributes are the algorithm's edge or vertex keys, stored as user
 * attributes on the element. Edits from controllers go onto Dispatcher.jobs as UpdateJobs, each
 * followed by a repaint request. unshow removes every registered listener.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.SelectionListener;
import de.telnetec.api.SelectionListenerAdapter;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.ConstructionFocusListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GraphAlgorithmChangeListener;
import de.telnetec.toolkit.Tools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GraphAlgInspector extends AbstractInspector {

	public GraphAlgInspector(Application application) {
		super(new int[] {
				7, 17
		}, "gainspector");
		this.application = application;
	}

	private ConstructionFocusListener constructionFocusListener = new MyConstructionFocusListener();

	private GraphAlgorithmChangeListener gal = new MyGraphAlgorithmChangeListener();

	private SelectionListener selectionListener = new MySelectionListener();

	/**
	 * Keeps one bridge per element, so selecting an element again reuses its bridge and that
	 * bridge's listener collection.
	 */
	private HashMap<FormulaValue, GaAttBridge> pgeToBridge = new HashMap<FormulaValue, GaAttBridge>();

	private Application application;

	private Dispatcher currentDispatcher;

	private GraphAlgorithm currentAlgorithm;

	@Override
	protected void addControllerAction(InspectorController controller, final Tab tab, final Attribute attribute) {
		controller.addInspectorChangeListener(new InspectorChangeListener() {
			@Override
			public void valueChanged(AttributeValue newValue, boolean valueIsAdjusting, Object originalValue) {
				// The edit is queued as a job for the dispatcher current at that moment rather
				// than applied here, and a repaint of that dispatcher is requested after it.
				Dispatcher.jobs.addJob(UpdateJob.getJob(tab, attribute, newValue, valueIsAdjusting, originalValue,
						currentDispatcher, updateVals));
				Dispatcher.jobs.requestRepaint(currentDispatcher);
			}
		});
	}

	@Override
	public void show() {
		application.addConstructionFocusListener(constructionFocusListener);
		super.show();
	}

	@Override
	protected void unshow() {
		super.unshow();
		// Removed before detaching, since its last notification attaches to the focused dispatcher.
		application.removeConstructionFocusListener(constructionFocusListener);
		// The selection listener is registered only while an algorithm is set, so it is removed
		// under the same condition.
		if (currentDispatcher != null) {
			currentDispatcher.removeGraphAlgorithmChangeListener(gal);
			if (currentAlgorithm != null)
				currentDispatcher.construction.removeSelectionListener(selectionListener);
		}
		currentDispatcher = null;
	}

	private class MyConstructionFocusListener implements ConstructionFocusListener {

		@Override
		public void constructionFocusChanged(final ApplicationWindow aW) {
			// The switch runs as a job given to Tools.runInJobExecutor. A null window means no
			// dispatcher.
			Tools.runInJobExecutor(new UncachedJob() {
				@Override
				public void execute() {
					Dispatcher d;
					if (aW != null) {
						d = aW.getDispatcher();
					} else {
						d = null;
					}
					// Old listeners are detached only when the dispatcher really changes.
					if (d != currentDispatcher) {
						if (currentDispatcher != null) {
							currentDispatcher.removeGraphAlgorithmChangeListener(gal);
							if (currentAlgorithm != null)
								currentDispatcher.construction.removeSelectionListener(selectionListener);
						}

						currentDispatcher = d;
					}
					// Listeners are added whenever a dispatcher is focused, whether or not it
					// changed.
					if (currentDispatcher != null) {
						currentDispatcher.addGraphAlgorithmChangeListener(gal);
						if (currentAlgorithm != null)
							currentDispatcher.construction.addSelectionListener(selectionListener);
					}
				}
			});
		}

		@Override
		public void constructionFocusGained(ApplicationWindow curWindow) {

		}

		@Override
		public void constructionFocusLost(ApplicationWindow oldWindow) {

		}
	}

	private class MyGraphAlgorithmChangeListener implements GraphAlgorithmChangeListener {

		@Override
		public void graphAlgorithmChanged(final GraphAlgorithm newAlg) {
			Tools.runInJobExecutor(new UncachedJob() {
				@Override
				public void execute() {
					// Order matters here: the old algorithm is uninspected and its selection
					// listener detached before currentAlgorithm is replaced. Then the new one is
					// inspected and listened to, and the display is refreshed after each step.
					if (currentAlgorithm != null) {
						uninspect(currentAlgorithm);
						currentDispatcher.construction.removeSelectionListener(selectionListener);
						updateInspector();
					}

					currentAlgorithm = newAlg;

					if (currentAlgorithm != null) {
						inspect(currentAlgorithm);
						currentDispatcher.construction.addSelectionListener(selectionListener);
						updateInspector();
					}
				}
			});
		}
	}

	private class MySelectionListener extends SelectionListenerAdapter implements SelectionListener {

		@Override
		public void selectionEvent(Collection selection, Collection added, Collection removed) {
			// Added items are treated as PGElements, and a bridge is created for each on first
			// sight.
			Iterator iter = added.iterator();
			while (iter.hasNext()) {
				PGElement target = (PGElement) iter.next();
				GaAttBridge gab = pgeToBridge.get(target);
				if (gab == null) {
					gab = new GaAttBridge(target);
					pgeToBridge.put(target, gab);
				}
				System.out.println("inspecting " + target.label);

				inspect(gab);
			}

			iter = removed.iterator();
			while (iter.hasNext()) {
				// Removed items are looked up in pgeToBridge to find the bridge that was
				// inspected.
				Inspectable target = (Inspectable) iter.next();

				uninspect(pgeToBridge.get(target));
			}
			// One refresh after all additions and removals.
			updateInspector();
		}
	}

	/**
	 * Exposes one element to the inspector. Attribute values live in the element's user
	 * attributes, under the current algorithm's public edge or vertex keys.
	 */
	private class GaAttBridge implements Inspectable {

		private PGElement pge;

		private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

		public GaAttBridge(PGElement pge) {
			this.pge = pge;
		}

		@Override
		public Vector<Attribute> getInspectableAttributes() {
			// Edge or vertex is decided by GraphAlgorithm. Other elements show no attributes.
			if (GraphAlgorithm.isEdge(pge)) {
				System.out.println("isedge " + pge.label + "; "
						+ currentAlgorithm.getEdgeKeysAtts());
				return currentAlgorithm.getEdgeKeysAtts();
			} else if (GraphAlgorithm.isVertex(pge)) {
				System.out.println("isvertex " + pge.label + "; "
						+ currentAlgorithm.getVertexKeysAtts());
				return currentAlgorithm.getVertexKeysAtts();
			} else {
				System.out.println("is not edge " + pge.label);
				return NO_INSPECTABLE_ATTRIBUTES;
			}
		}

		@Override
		public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
			// Matches by id, edge attributes first and then vertex attributes. Index i in the
			// attribute list picks the key at the same index in the public key list. For example,
			// an id matching the second edge attribute reads the user attribute named by
			// getPublicEdgeKeys().get(1).
			Vector<Attribute> atts = currentAlgorithm.getEdgeKeysAtts();
			for (int i = 0; i < atts.size(); i++) {
				Attribute attribute = atts.elementAt(i);
				if (attribute.getId() == a.getId()) {
					return pge.getUserAttribute(currentAlgorithm.getPublicEdgeKeys().get(i));
				}
			}
			atts = currentAlgorithm.getVertexKeysAtts();
			for (int i = 0; i < atts.size(); i++) {
				Attribute attribute = atts.elementAt(i);
				if (attribute.getId() == a.getId()) {
					return pge.getUserAttribute(currentAlgorithm.getPublicVertexKeys().get(i));
				}
			}

			// No match in either list.
			throw new UnsupportedAttributeException(this, a, null);
		}

		@Override
		public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
			Vector<Attribute> atts = currentAlgorithm.getEdgeKeysAtts();
			for (int i = 0; i < atts.size(); i++) {
				Attribute attribute = atts.elementAt(i);
				if (attribute.getId() == a.getId()) {
					// The value is always stored in its string form.
					pge.setUserAttribute(currentAlgorithm.getPublicEdgeKeys().get(i),
							value.getAsString());
					return;
				}
			}
			atts = currentAlgorithm.getVertexKeysAtts();
			for (int i = 0; i < atts.size(); i++) {
				Attribute attribute = atts.elementAt(i);
				if (attribute.getId() == a.getId()) {
					pge.setUserAttribute(currentAlgorithm.getPublicVertexKeys().get(i),
							value.getAsString());
					return;
				}
			}

			throw new UnsupportedAttributeException(this, a, null);
		}

		@Override
		public Inspectable[] getInspectableChildren() {
			return NO_INSPECTABLE_CHILDREN;
		}

		@Override
		public void setAttribute(StringPGPair name, StringPGPair val) {
			Helper.setAttribute(this, name, val);
		}

		@Override
		public void setAttribute(String name, String value) {
			Helper.setAttribute(this, name, value);
		}

		@Override
		public void removeAttributeChangeListener(AttributeChangeListener listener) {
			aclc.removeAttributeChangeListener(listener);
		}

		@Override
		public void addAttributeChangeListener(AttributeChangeListener listener) {
			aclc.addAttributeChangeListener(listener);
		}
	}
}
