/*
 * A check-box menu item mirrors one element's selection state and, when toggled, queues a job that
 * applies the new state through the dispatcher's construction, then requests a repaint.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

public class SelectMenuItem extends JCheckBoxMenuItem implements ItemListener {
	PGElement element;

	private Dispatcher dispatcher;

	public SelectMenuItem(PGElement p, Dispatcher disp) {
		super(Intl.getMenuname("selected"));
		dispatcher = disp;
		// The state is set before the listener is added, so the initial value fires no event and
		// queues no job.
		setState(p.isSelected());
		addItemListener(this);
		element = p;
	}

	public void itemStateChanged(ItemEvent e) {
		boolean select = e.getStateChange() == ItemEvent.SELECTED;
		// The change is queued as a job on the shared static Dispatcher.jobs list rather than
		// applied here.
		Job j = new SelectJob(element, select);
		Dispatcher.jobs.addJob(j);
		dispatcher.repaint();
	}

	private class SelectJob extends Job {

		private PGElement pgel;

		private boolean sel;

		public SelectJob(PGElement element, boolean select) {
			pgel = element;
			sel = select;
		}

		public void execute() {
			dispatcher.construction.setSelected(pgel, sel);
		}

		public void returnToCache() {
		}

	}
}
