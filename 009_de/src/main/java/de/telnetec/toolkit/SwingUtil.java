/*
 * Helpers for finding a component's window and absolute position, and for running work on the AWT
 * event thread or the job thread. The window lookups walk up the parent chain and fall back to
 * ResourceImage.getParentFrame when no window is found or the event source is neither a component
 * nor an ActionSource. The run helpers execute directly when already on the target thread and
 * otherwise hand the work to EventQueue or Dispatcher.jobExecutor.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.MessageDialog;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

public class SwingUtil {

	public static java.awt.Window getWindow(MouseEvent e) {
		return getWindow(e.getComponent());
	}

	public static java.awt.Window getWindow(ActionEvent e) {
		if (e.getSource() instanceof java.awt.Component) {
			return getWindow((java.awt.Component) e.getSource());
		} else if (e.getSource() instanceof ActionSource) {
			return ((ActionSource) e.getSource()).getWindow();
		}
		return ResourceImage.getParentFrame();
	}

	/**
	 * returns the closest window for that component
	 */
	public static java.awt.Window getWindow(java.awt.Component comp) {
		// Climbs parents until it reaches a Window; a component outside any window ends at null
		// and gets the parent frame.
		while (comp != null && !(comp instanceof java.awt.Window)) {
			comp = comp.getParent();
		}
		if (comp == null) {
			return ResourceImage.getParentFrame();
		}
		return (java.awt.Window) comp;
	}

	public static int getAbsoluteX(java.awt.Component c, int x) {
		// Sums locations up to but excluding the Frame, so the result is relative to it; e.g. x 5
		// in a panel at 10 inside a frame gives 15.
		while (c != null && !(c instanceof java.awt.Frame)) {
			x += c.getLocation().x;
			c = c.getParent();
		}
		return x;
	}

	public static int getAbsoluteY(java.awt.Component comp, int y) {
		while (comp != null && !(comp instanceof java.awt.Frame)) {
			y += comp.getLocation().y;
			comp = comp.getParent();
		}
		return y;
	}

	public static java.awt.Window getWindow(WindowEvent arg0) {
		return getWindow(arg0.getComponent());
	}

	public static void runOnEventThread(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			// Runs synchronously on the dispatch thread; from any other thread it returns before r
			// has run.
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}

	/**
	 * reports an error if not called on the job thread
	 */
	public static void checkJobThread() {
		// Accepts either a thread named JobExecutor or the thread stored in AppState.jobThread;
		// otherwise it prints a stack trace and shows an error dialog, then returns normally.
		if (Thread.currentThread().getName().equals("JobExecutor") //$NON-NLS-1$
			|| Thread.currentThread() == de.telnetec.AppState.jobThread) {
			return;
		} else {
			System.err.println("UUUUU! PANIC! WRONG THREAD! We should be in JobExecutor!");
			Thread.dumpStack();
			MessageDialog.showException(
				new IllegalAccessException("wrong thread (should be JE)"), false, null);
		}
	}

	public static boolean runAndWait(Runnable r) {
		// invokeAndWait throws when called from the dispatch thread, so r runs inline there.
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			try {
				EventQueue.invokeAndWait(r);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * runs a job; if this is called from the JobExecutor thread, the job will
	 * be executed immediately and in the same thread, otherwise it is handed
	 * to the dispatcher.
	 */
	public static void runJob(Job job) {
		// Checks only the thread name, unlike checkJobThread, which also accepts
		// AppState.jobThread.
		if (Thread.currentThread().getName().equals("JobExecutor")) { //$NON-NLS-1$
			job.execute();
		} else {
			Dispatcher.jobExecutor.submit(job);
		}
	}
}
