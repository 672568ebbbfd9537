/*
 * Base for toolbar and menu actions, where each click becomes a Task that is scheduled on the
 * application dispatcher. actionPerformed finds the window behind the event and makes it the
 * current frame. It takes that window's view port if it is an AppFrame and reads Shift as the
 * referenced flag. createComponent and createMenuItem build buttons and menu items labelled from
 * Messages under the class name.
 */
package de.telnetec.actions;

import analyzer.Task;
import analyzer.TaskFactory;

import de.telnetec.Application;
import de.telnetec.comm.CindyActionEvent;
import de.telnetec.controls.AppFrame;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;
import de.telnetec.toolkit.DrawingTarget;
import de.telnetec.toolkit.FrameMenuItem;
import de.telnetec.toolkit.Frames;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public abstract class CindyAction extends CindyFunction implements ActionListener {

	public CindyAction() {
		super();
	}
	
	public final void actionPerformed(ActionEvent ev) {
	    if(LOG.isDebugEnabled())
	        LOG.debug("ACTION: " + Messages.getLabel(getClassName()));
	    
	    ViewPort port= null;
	    Window frame= null;
	    
	    // A Component source yields its enclosing frame, a FrameMenuItem its stored frame, and any
	    // other source falls back to the current frame.
	    Object src = ev.getSource();
	    if (src instanceof Component) {	        
	        frame= DialogSupport.frameOf((Component)ev.getSource());
	        
	        
		} else if (src instanceof FrameMenuItem) {
	        frame= ((FrameMenuItem)ev.getSource()).getFrame();
	    } else {
	        frame= Frames.current();
	    }
	    
	    // Only a non-null window is made current, so an event with no window leaves the current
	    // frame unchanged.
	    if(frame != null)
	        Frames.setCurrent((Frame) frame);
	    
	    // port stays null unless the window is an AppFrame, and it is then passed to the task as
	    // null.
	    if(frame instanceof AppFrame)
	        port= ((AppFrame)frame).getViewPort();
	    
	    // Holding Shift while clicking sets the referenced flag that goes to both the task and the
	    // event.
	    boolean is_referenced = (ev.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
	    
	    Task task = TaskFactory.create(this, port, is_referenced, this.port);
	    
	    // The event is dispatched only when event dispatch is enabled, and always before the task
	    // is scheduled.
	    if (de.telnetec.comm.CinderellaEvent.isEnabled()) {
			CindyActionEvent ce = new CindyActionEvent(this.port, this, is_referenced, port);
			LOG.debug("ce = " + ce);
			de.telnetec.Application.dispatchEvent(ce);
		}
	    
	    Application.dispatcher.schedule(task);

	    // Notification uses this action's own port field, not the window's port found above.
	    Application.dispatcher.notifyActionPerformed(this.port);
	}

	
    
    public abstract void perform(ViewPort port, boolean isReferenced);

    /**
     * When register is false, the button comes back without this action as its listener, so the
     * caller must wire clicks. The tooltip is set only when Messages has one.
     */
    public JComponent createComponent(boolean register) {
		    	
		de.telnetec.toolkit.ActionButton jb= ComponentFactory.createButton(
		        Messages.getLabel(getClassName()),
		        Messages.getIconPath(getClassName()));
		if(register)
			jb.addActionListener(this);
		String tooltip= Messages.getTooltip(getClassName());
		if(tooltip != null)
		    jb.setToolTipText(tooltip);
		return (JComponent) jb;
    }
    
    /**
     * path and target are ignored; only the port is used.
     */
    public final JMenuItem createMenuItem(String path, DrawingTarget target, ViewPort port) {
        return createMenuItem(port);
    }
    
    /**
     * The item stores the frame around the port, which actionPerformed reads back through
     * getFrame.
     */
    public final JMenuItem createMenuItem(ViewPort port) {
        String name= Messages.getLabel(getClassName());
        FrameMenuItem menuItem=
				new FrameMenuItem(name, (Frame) DialogSupport.frameOf(port));
		menuItem.addActionListener(this);
		setShortcut(menuItem);
		return menuItem;    	
    }

    private static final Logger LOG= Logger.getLogger("de.telnetec.actions.Action");
    
}
