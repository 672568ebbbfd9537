/*
 * Base for user actions: actionPerformed turns a menu or button event into an ActionJob for
 * perform and takes the view port from the event's window. It submits that job, followed by the
 * dispatcher, to Dispatcher.instance. createItem and createMenuItemForPort build the button and
 * the menu entry, taking names, icon and tooltip from Intl by class name.
 */
package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Intl;
import de.telnetec.controls.PortFrame;
import de.telnetec.kernel.ActionJob;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ActionSource;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.ToolItem;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/** Cinderella's default implementation of actions.
 * An action can be used both as a menuitem
 * and as a button. Its events are submitted as jobs
 * to the {@link Dispatcher} instead of running immediately.
 * <p>
 * To create new actions, subclass this class
 * and implement the perform method.
 */
public abstract class CindyAction extends CindyFunction implements ActionListener {
    private final static Logger log=Logger.getLogger("de.telnetec.actions.Action");

    public final void actionPerformed(ActionEvent ev) {
	if (log.isDebugEnabled()) {
	    log.debug("ACTION: "+Intl.getName(getClassName()));
	}
	// A window behind the event becomes the parent frame for ResourceImage; only a PortFrame
	// supplies a view port, otherwise perform receives null.
	Window w=SwingUtil.getWindow(ev);
	if (w!=null) {
	    ResourceImage.setParentFrame((Frame)w);
	}
        ViewPort vp=null;
	if (w instanceof PortFrame) {
	    PortFrame ne=(PortFrame)w;
	    vp=ne.getPort();
	}
	Job job = ActionJob.obtain(this, vp, 
				   (ev.getModifiers() & ev.SHIFT_MASK)!=0, 
				   dispatcher);
	Dispatcher.instance.submit(job);
	Dispatcher.instance.submit(dispatcher);
    }
    
    public abstract void perform(ViewPort vp, boolean shift);
    
    public ActionButton createItem(boolean inContainer) {
        ActionButton b=GuiFactory.createButton(Intl.getName(getClassName()),
              Intl.getIcon(getClassName()));
	// Only an item placed in a container gets this action as listener; otherwise the button has no
	// listener from here.
	if (inContainer) {
	    b.addActionListener(this);
	}
	// A tooltip is set only when Intl has one for this class.
	String tip = Intl.getTooltip(getClassName());
	if (tip!=null) {
	    b.setToolTipText(tip);
	}
	
	return b;
    }
    
    public MenuItem createMenuItem(String type, ToolItem tooltip, ViewPort vp) {
        // type and tooltip are not used; the entry is always the per-port item.
        return createMenuItemForPort(vp);
    }
    
    public MenuItem createMenuItemForPort(ViewPort vp) {
        String text=Intl.getName(getClassName());
	// The item is built with the frame of vp's window and gets this action as listener before
	// applyShortcut runs.
	MenuItem item=new ActionSource(text, (java.awt.Frame)SwingUtil.getWindow(vp));
        item.addActionListener(this);
        applyShortcut(item);
	return item;
    }

  
}
