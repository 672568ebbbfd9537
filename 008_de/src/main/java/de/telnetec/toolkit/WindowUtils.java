/*
 * Static helpers that find the window around a component, sum component offsets up to the
 * enclosing frame, and move work onto the AWT event thread or the thread named JobExecutor, either
 * without waiting or waiting for completion. The thread assertions log a stack trace and show a
 * dialog when called on the wrong thread. On a Mac the class also refreshes the menu bar, and it
 * can copy menu items into a popup.
 */
package de.telnetec.toolkit;

import app.editor.Job;

import de.telnetec.Application;
import de.telnetec.api.KernelTask;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class WindowUtils {

    /**
     * Returns the enclosing window, or a fallback window.
     * 
     */
    public static Window getWindow(MouseEvent excpt) {
        return getWindow(excpt.getComponent());
    }
    
    /**
     * Component sources are resolved through their parent chain, WindowProvider sources give their
     * own window, and any other source gets the fallback window.
     */
    public static Window getWindow(ActionEvent excpt) {
        if (excpt.getSource() instanceof Component)
            return getWindow((Component) excpt.getSource());
        if (excpt.getSource() instanceof WindowProvider)
            return ((WindowProvider) excpt.getSource()).getWindow();
        return Resources.getFallbackWindow();
    }
    
    /**
     * Returns the enclosing window, or a fallback window.
     */
    public static Window getWindow(Component c) {
        // Climbs the parent chain until it reaches a Window; a null component, or a chain with no
        // window, yields the fallback window.
        while ((c != null) && !(c instanceof Window)) {
            c = c.getParent();
        }
        if (c == null)
            return Resources.getFallbackWindow();
        return (Window) c;
    }
    
    // get Frame offsets
    public static int offsetX(Component c, int initialOffset) {
        int off = initialOffset;
        while ((c != null) && (!(c instanceof Frame))) {
            Point p = c.getLocation();
            off+=p.x;
            c = c.getParent();
        }
        return off;
    }
    
    public static int offsetY(Component c, int initialOffset) {
        int off = initialOffset;
        while ((c != null) && (!(c instanceof Frame))) {
            Point p = c.getLocation();
            off+=p.y;
            c = c.getParent();
        }
        return off;
    }
   
    /**
     * Runs inline when already on the event thread, so the caller sees the effect before
     * returning; otherwise it queues the work and returns at once.
     */
    public static void runOnEventThread(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        EventQueue.invokeLater(r);
    }
    
    public static void assertAwtThread() {
        if (!EventQueue.isDispatchThread()) {
            System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");
            Thread.dumpStack();
            MessageDialog.showException(new IllegalAccessException("wrong thread (should be AWT)"), false, null);
        }
    }
    
    public static void assertJobThread() {
        if (!Dispatcher.repaintNotifier.synchronous && !Thread.currentThread().getName().equals("JobExecutor")) {
            System.err.println("UUUUU! PANIC! WRONG THREAD! We should be in JobExecutor!");
            Thread.dumpStack();
            MessageDialog.showException(new IllegalAccessException("wrong thread (should be JE)"), false, null);
        }
    }

    /**
     * Returns false, after printing the stack trace, when the wait was interrupted or r threw;
     * otherwise returns true. When r runs inline, its exceptions propagate to the caller.
     */
    public static boolean runAndWait(Runnable r) {
        if (EventQueue.isDispatchThread())
            r.run();
        else {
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

    public static Object runOnJobForResult(KernelTask r) {
        if (Thread.currentThread().getName().equals("JobExecutor")) {
            r.execute();
            return r.result;
        }
        r.finished = false;
        WaitLock s = new WaitLock();
       
        KernelTaskJob wrapper = new KernelTaskJob(r,s);
        
        // Queuing inside the synchronized block keeps the monitor of s held until wait releases
        // it, so a wrapper that notifies under that monitor cannot do so before the wait starts.
        // An interrupt only prints a trace, and r.result is returned as it stands.
        synchronized (s) {
            Dispatcher.repaintNotifier.addJob(wrapper);
            try {
                s.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return r.result;
    }
    /**
     * Uses the same thread-name test as runOnJobForResult, but the job is queued without waiting.
     */
    public static void runOnJob(Job r) {
      if (Thread.currentThread().getName().equals("JobExecutor")) {
        r.run();
          return;
      }   
        Dispatcher.repaintNotifier.addJob(r);
    }
    
    public static void applyFrame(JFrame f) {
      if (SystemInfo.isMac) {
        Application 
          app = Application.getInstance();
        
        app.updateMenuBar(app.getActiveFrame(), f, true);
      }
    }
    
    // Adds the components of the menu to the popup and takes over its name.
    public static void copyMenuItems(JPopupMenu dst, JMenu src) {
    	Component[] subs = src.getMenuComponents();
    	for (Component c : subs)
    		dst.add(c);
    	dst.setName(src.getName());
    }
    
   
}
