/*
 * Lays out a FormulaBox's pending children as a line of base glyphs with superscripts and
 * subscripts. It also holds static helpers for the AWT event thread and for a thread named
 * JobExecutor. Each helper checks the current thread, then either runs the work inline or hands it
 * to EventQueue or JobPort.jobQueue.
 */
package app.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import de.telnetec.api.Task;
import de.telnetec.ports.JobPort;

public class LineLayouter implements Layoutable {
	@Override
	public final void layout(FormulaBox p) {
		double baseWidth = 0;
		double supWidth = 0;
		double subWidth = 0;
		// The superscript limit is 0.6 of the ascent, or 0.4 when a subscript is also present. The
		// subscript limit is 0, or -0.2 of the ascent when both occur.
		double superScale = 0.6;
		double subScale = -0.0;
		if (p.hasSubscript && p.hasSuperscript) {
			superScale = 0.4;
			subScale = - 0.2;
		}
		double fontAscent = p.selectMetrics(p.fontIndex, p.nestLevel).getAscent();
		double fontDescent = p.selectMetrics(p.fontIndex, p.nestLevel).getDescent();
		for (Glyph e : (Vector<Glyph>) p.children) {
			if (e.getKind() == 2) {
				// superscript
				double ascent = e.getAscent2();
				double limit = fontAscent * superScale;
				double shift = fontDescent;
				// With fontAscent 10, fontDescent 3 and a limit of 6, a script of ascent 8 keeps
				// shift 3, while one of ascent 12 gets shift 12-6 = 6.
				shift = ascent - fontDescent > limit ? ascent - limit : shift;
				e.setPosition(p.offset + baseWidth, (int) (0 + shift));
				p.elements.add(e);
				p.ascent = Math.max(p.ascent, e.getAscent2() - shift);
				p.descent = Math.max(p.descent, e.getDescent2() + shift);
				supWidth = e.getWidth();
			} else if (e.getKind() == 3) {
				// subscript
				double limit = fontAscent * subScale;
				// With base ascent 10 and script font ascent 8, shift is 4.4. A descent of 2 keeps
				// it, since 2-4.4 is not above 0, and int truncation places the script at y -4.
				double shift = -p.selectMetrics(e.getFontIndex(), e.getNestLevel()).getAscent() * 0.7 + fontAscent;
				shift = e.getDescent2() - shift > limit ? e.getDescent2() - limit : shift;
				e.setPosition(p.offset + baseWidth, (int) (0 - shift));
				p.elements.add(e);
				p.ascent = Math.max(p.ascent, e.getAscent2() + shift);
				p.descent = Math.max(p.descent, e.getDescent2() - shift);
				subWidth = e.getWidth();
			} else {
				e.setPosition(p.offset, 0);
				p.elements.add(e);
				p.ascent = Math.max(p.ascent, e.getAscent2());
				p.descent = Math.max(p.descent, e.getDescent2());
				baseWidth = e.getWidth();
				// Each base glyph's ascent and descent become the reference for the scripts that
				// follow it.
				fontAscent = e.getAscent2();
				fontDescent = e.getDescent2();
			}
		}
		// The offset advances only once, by the last base width plus the wider of the two scripts.
		p.offset = p.offset + baseWidth + Math.max(supWidth, subWidth);
		// Clearing the children and both flags lets the box start the next line fresh.
		p.children.clear();
		p.hasSubscript = false;
		p.hasSuperscript = false;
		
	}
	
	@Override
	public final boolean isResolved() {
		return true;
	}
	
	@Override
	public final boolean isBreakable() {
		return false;
	}
	
	/* Thread and window helpers */
	  public static Window findWindow(Component c) {
	    while (c != null) {
	      if (c instanceof Window) {
	        return (Window) c;
	      }
	      c = c.getParent();
	    }
	    // This is reached when neither c nor any ancestor is a Window, and also when c is null.
	    return WindowFallback.getDefaultWindow();
	  }

  public static void runLater(Runnable r) {
    if (EventQueue.isDispatchThread()) {
      r.run();
    } else {
      // Queued work runs later, so the caller returns before r has run.
      EventQueue.invokeLater(r);
    }
  }

	  public static void assertAwtThread() {
	    // A failure is only reported and the caller goes on. The exception is created to be passed
	    // to the reporter, not thrown.
	    if (!EventQueue.isDispatchThread()) {
	      System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");
	      Thread.dumpStack();
	      ErrorReporter.report(new IllegalAccessException("wrong thread (should be AWT)"), false, null);
	    }
	  }
	  public static void assertJobThread() {
		    JobQueue JE = JobPort.jobQueue;
		    if (!Thread.currentThread().getName().equals("JobExecutor")) {
		      System.err.println("UUUUU! PANIC! WRONG THREAD! We should be in JobExecutor!");
		      Thread.dumpStack();
		      ErrorReporter.report(new IllegalAccessException("wrong thread (should be JE)"), false, null);
		    }
		  }

    public static boolean runAndWait(Runnable r) {
      if (EventQueue.isDispatchThread()) {
        r.run();
      } else {
        try {
          // Returns false if the wait is interrupted, or if r threw and the exception arrives
          // wrapped as an InvocationTargetException.
          EventQueue.invokeAndWait(r);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
          return false;
        } catch (InvocationTargetException ex) {
          ex.printStackTrace();
          return false;
        }
      }
      return true;
    }

	  public static Object callInJob(Task t) {
	    if (Thread.currentThread().getName().equals("JobExecutor")) {
	      t.execute();
	      return t.payload;
	    }
	    ResultWaiter w = new ResultWaiter();
	    NotifyingJob job = new NotifyingJob(t, w);
	    // Because the job is enqueued while holding w's lock, any code that synchronizes on w to
	    // notify it must wait until w.wait() releases that lock.
	    synchronized (w) {
	      JobPort.jobQueue.enqueue(job);
	      try {
	        w.wait();
	      } catch (InterruptedException ex) {
	        ex.printStackTrace();
	      }
	    }
	    return t.payload;
	  }

	public static void runInJob(VoidJob r) {
		if (Thread.currentThread().getName().equals("JobExecutor")) {
			r.perform();
			return;
		}
		JobQueue JE = JobPort.jobQueue;
		// Off the job thread the job is only queued, and this call does not wait for it.
		JE.enqueue(r);
	}
	  public static void copyMenuItems(JPopupMenu popup, JMenu menu) {
		    Component[] comps = menu.getMenuComponents();
		    for (Component c: comps) {
		      // Adding a component to the popup removes it from the menu, since an AWT component
		      // has one parent. The array was taken first, so the loop still sees every item.
		      popup.add(c);
		    }
		    popup.setName(menu.getName());
		  }
}
