/*
 * A frame holds one port view plus stacked extra components, all arranged by a PortLayout on its
 * content pane. attach builds a tool panel once, with an input field, a status field and an output
 * label. It adds that panel and registers a listener on the dispatcher's script assignments.
 * detach removes the panel, that listener and every key listener of the input field. toggle
 * switches between the two states, and isReady reports whether the panel is attached with its
 * status field checked.
 */
package de.telnetec.controls;

import app.editor.ActionMenu;
import app.editor.EmptyLabel;
import app.editor.NamedLabel;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.StackLayout;
import de.telnetec.toolkit.SystemInfo;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class PortFrame extends JFrame implements de.telnetec.toolkit.ManagedWindow {

     private static final Logger logger = Logger
             .getLogger("de.telnetec.controls.PortFrame");

     private JTextField inputField;

     private JPanel toolPanel;

     private boolean ready;

    private NamedLabel statusField;

    EmptyLabel outputLabel;

    public String getPortName() {
        return null;
    }

    public View getPort() {
        // This works because the constructor installs a PortLayout; replacing the content pane's
        // layout would make this cast fail.
        PortLayout pl = (PortLayout) getContentPane().getLayout();
        return pl.getPort();
    }


    private PortFrame() {
    }

    /**
     * Only direct children of the content pane are checked, and the first toolbar with a matching name
     * wins.
     */
    public ActionMenu findByName(String name) {
        for (int i = 0; i < getContentPane().getComponents().length; i++) {
            java.awt.Component c = getContentPane().getComponents()[i];
            if (c instanceof ActionMenu) {
                ActionMenu m = (ActionMenu) c;
                if (m.getToolbarName().equals(name)) {
                    return m;
                }
            }
        }
        return null;
    }

    public PortFrame(String title) {
        super(title);
        // Closing the window does nothing by itself; any close handling has to come from a
        // listener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        logger.debug("portframe instantiation");
        // portframe may only contain a single port

        getContentPane().setLayout(new PortLayout());

    }

    @Override
    public void removeAll() {
        // Container.removeAll on the frame would take out its root pane; this empties only the
        // content pane.
        getContentPane().removeAll();
    }


    public void addNormal(java.awt.Component c) {
        getContentPane().add("normal", c);
    }

    public void addToArea(String area, de.telnetec.toolkit.PanelComponent c) {
        getContentPane().add(area, (Component) c);
    }

    public void resizeToScreen() {
        setSize(SystemInfo.screenSize.width,
                SystemInfo.screenSize.height-22);
    }

    public void attach(Dispatcher d) {
	// A second attach without a detach in between is ignored; the tool panel is built on the first
	// attach and reused after that.
	if (ready) return;

	if (toolPanel == null) {
            inputField = ComponentFactory.createInputField(80);

            JPanel tp = new JPanel();
            tp.setLayout(new StackLayout());
            toolPanel = tp;

            toolPanel.add("C", inputField);
            statusField = ComponentFactory.createStatusField("Permanent");

            toolPanel.add("cN", statusField);

            outputLabel = ComponentFactory.createLabel("Output");
            toolPanel.add("CN", outputLabel);
	}

        add("CN", toolPanel);

        listener = new PortFrameListener(this);
        d.getScriptAssignments().addListener(listener);
	ready = true;

	validate();
    }

    private PortFrameListener listener;


    public void detach(Dispatcher d) {
	if (ready) {
            remove(toolPanel);
	    d.getScriptAssignments().removeListener(listener);

	    // Listeners added through addInputListener are removed here too and must be added again
	    // after the next attach.
	    java.awt.event.KeyListener[] kla = inputField.getKeyListeners();
	    for (java.awt.event.KeyListener ll : kla)
		inputField.removeKeyListener(ll);
	    ready = false;
	}
    }

    public boolean isReady() {
        // ready is checked first, so statusField, which only attach creates, is never touched
        // before the first attach.
        return ready && statusField.isChecked();
    }

    public boolean toggle(Dispatcher d) {
    	if (ready)
    		detach(d); 
    	else
    		attach(d);
    	return ready;
    }
    
    public void addInputListener(java.awt.event.KeyListener l) {
        // Needs a prior attach, since inputField is created there.
        inputField.addKeyListener(l);
    }

    public JTextField getInputField() {
        return inputField;
    }

}
