/*
 * Static UI helpers. They find the window that owns an event or component, translate coordinates
 * up to the enclosing Frame, and run work on the AWT event thread or on the thread named
 * "JobExecutor", either queued or with a blocking wait. The thread checks print a stack trace and
 * report through MessageDialog instead of throwing. Window lookups fall back to
 * ResourceImage.getFrame() when no owner is found.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.api.BlockingJob;
import de.telnetec.controls.MessageDialog;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class Tools {
	public static Window owner(MouseEvent me){
		return owner(me.getComponent());
	}
	public static Window owner(ActionEvent ae){
		if (ae.getSource() instanceof Component) { 
			return owner((Component)ae.getSource());
		} else {
			// A source that is not a Component is resolved only if it is a FrameMenuItem; any
			// other source falls through to the default frame.
			if (ae.getSource() instanceof FrameMenuItem) {
				return ((FrameMenuItem)ae.getSource()).getFrame();
			}
		}
		return ResourceImage.getFrame();
	}
	public static Window owner(Component c) {
		while (c!=null && !(c instanceof Window)) c=c.getParent();
		if (c == null) {
			return ResourceImage.getFrame();
		} else {
			return (Window)c;
		}
	}
	public static int relX(Component c,int x)
	{
		// Adds each ancestor's offset, stopping below the first Frame. Example: relX(c,2) for c at
		// x=5 inside a panel at x=10 in a frame gives 2+5+10=17.
		while (c!=null && !(c instanceof Frame)) { x+=c.getLocation().x; c=c.getParent();}
		return x;
	}
	public static int relY(Component c,int y)
	{
		while (c!=null && !(c instanceof Frame)) { y+=c.getLocation().y; c=c.getParent();}
		return y;
	}
	public static Frame frame(ItemEvent e)
	{
		return null;
	}
	public static Window owner(WindowEvent wi) {
		return owner(wi.getComponent());
	}
	public static void runInAWTThread(Runnable runnable) {
		// On the event thread the runnable runs synchronously; otherwise it is queued and this
		// returns at once.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		}else {
			EventQueue.invokeLater(runnable);
		}

	}
	public static void checkThreadForAWT() {
		if (!EventQueue.isDispatchThread()) {
			System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");
			Thread.dumpStack();
			MessageDialog.reportException(new IllegalAccessException("wrong thread (should be AWT)"),false,null);
		}
	}
	public static void checkThreadForJobExecutor() {
		// While paintOK is set, the thread check is skipped entirely.
		if (!Dispatcher.jobs.paintOK) {
			if (!Thread.currentThread().getName().equals("JobExecutor")) {
				System.err.println("UUUUU! PANIC! WRONG THREAD! We should be in JobExecutor!");
				Thread.dumpStack();
				MessageDialog.reportException(new IllegalAccessException("wrong thread (should be JE)"),false,null);
			}
		}
	}
	/**
	 * runs the runnable in the AWT event dispatch thread and waits until it is finished;
	 * runs it directly when already in that thread
	 * @return true if waiting was ok, false if it got interrupted or the runnable failed
	 */
	public static boolean invokeAndWait(Runnable r) {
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
	 * run a job in the JobExecutor thread and wait until it is done
	 * @return the return value of the job
	 */
	public static Object invokeAndWait(BlockingJob j) {
		// Already on the executor thread, the job runs inline, because queueing it and waiting
		// would block the only thread that could run it.
		if (Thread.currentThread().getName().equals("JobExecutor")) {
			j.execute();
			return j.returnValue;
		}
		// done is reset before the job is queued.
		j.done=false;
		class JobExecutorLock {
		};
		JobExecutorLock lock = new JobExecutorLock();
		// The wait below ends only when the lock object, handed to the queue inside the JobEvent,
		// is notified.
		JobEvent je = new JobEvent(j,lock);
		// The job is queued while this thread holds the monitor, so a notifier cannot get the
		// lock, and cannot notify, until wait() has released it. This means the notification
		// cannot be lost.
		synchronized (lock) {
			Dispatcher.jobs.addJob(je);
			try {
				lock.wait();
			} catch (InterruptedException e) {
				// After an interrupt, the method still returns returnValue, which may be read
				// before the job has finished.
				e.printStackTrace();
			}
		}
		return j.returnValue;
	}
	public static void runInJobExecutor(Job j) {
		if (Thread.currentThread().getName().equals("JobExecutor")) {
			j.execute();
		} else {
			// Queued without waiting; the caller continues at once.
			Dispatcher.jobs.addJob(j);
		}
	}
	public static void addMenusOnMac(JFrame jf) {
		// Menus are applied to the frame only on macOS; elsewhere this does nothing.
		if (OS.macosx) {
			final Application app = Application.getApplication();
			app.applyMenu(app.getFrontmostWindow(),jf,true);
		}
	}
	public static void fillPopupWithMenu(JPopupMenu jp, JMenu jm) {
		Component[] c= jm.getMenuComponents();
		for (int i=0; i<c.length;i++) {
			// A Swing component has a single parent, so adding it to the popup also removes it
			// from the menu and leaves jm empty.
			jp.add(c[i]);
		}
		jp.setName(jm.getName());
	}
}
