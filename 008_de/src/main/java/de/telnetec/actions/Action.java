/*
 * Base for user actions: a Swing action event becomes an editor job for the dispatcher instead of
 * a direct call to perform. actionPerformed finds the source window and takes its view as context
 * when it is a PortFrame. It reads Shift as the alt flag and may also dispatch a capture event. It
 * then enqueues the job on the shared repaint notifier and refreshes the kernel. Buttons and menu
 * items built here register the action itself as their listener.
 */
package de.telnetec.actions;

import app.editor.ActionFactory;
import app.editor.Job;

import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyActionEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ActionMenuItem;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public abstract class Action extends CindyFunction implements ActionListener {
    public final void actionPerformed(ActionEvent e){
    	if (logger.isDebugEnabled())
    		logger.debug("ACTION: "+Localizer.getTitle(getKey())); //$NON-NLS-1$
    	Window window=WindowUtils.getWindow(e);
    	if(window != null) {
    		Frames.register((Frame)window);
    	}
        // Stays null unless the source window is a PortFrame, so the job and capture event may
        // receive no view.
        View context=null;
        if(window instanceof PortFrame){
            context=((PortFrame)window).getPort();
        }

		// Shift held while triggering selects the alternate behaviour; the same flag goes to both
		// the job and the capture event.
		boolean alt = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		Job j = ActionFactory.createJob(this, context, alt, dispatcher);
        // With capture on, the action is also dispatched as an event carrying the same context and
        // alt flag as the job.
        if(CinderellaEvent.getCaptureEnabled()){
            CindyActionEvent ce = new CindyActionEvent(dispatcher, this, alt, context);
            logger.debug("ce = "+ce);
            Application.dispatchEvent(ce);
        }
		Dispatcher.repaintNotifier.enqueue(j);
       	
        dispatcher.refreshKernel();
    }

    abstract public void perform(View context, boolean alt);
    
    @Override
    public JComponent createButton(boolean sticky) {
        ActionButton b= 
        	ComponentFactory.create(Localizer.getTitle(getKey()), Localizer.getIcon(getKey()));
        // Only sticky buttons listen to this action; for others the caller must wire the button.
        if(sticky) b.addActionListener(this);
        String tt=Localizer.getTooltip(getKey());
        if(tt != null) b.setToolTipText(tt);
        return (JComponent) b;
    }

	@Override
	public JMenuItem createMenuItem(String text, ObservableMode obs, View context) {
		// The given text and mode are ignored; the title always comes from the localized key.
		return createMenuItemFor(context);
	}
	
    public JMenuItem createMenuItemFor(View context) {
    	String text = Localizer.getTitle(getKey());
		JMenuItem b =  
			new ActionMenuItem(text, (Frame) WindowUtils.getWindow(context));
		b.addActionListener(this);
        addToMenu(b);
		return b;
	}
	
    private static final Logger logger = Logger.getLogger("de.telnetec.actions.Action");
}
