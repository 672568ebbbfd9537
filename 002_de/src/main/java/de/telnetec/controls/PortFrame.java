/*
 * A top-level window that stacks one view port with toolbars and an optional command line, laid
 * out by a PortLayoutManager installed by the titled constructor. Components are added with a name
 * that becomes the layout constraint, and the name "port" marks the view port. showInputField and
 * hideInputField add and remove the command-line panel. They also register and unregister a
 * listener on the dispatcher's assignments, so script console output appears in the panel's label.
 */
package de.telnetec.controls;

import de.telnetec.api.scripting.ConsoleListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.IdentifyableWindow;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.awtimpl.Toolbar;
import de.telnetec.toolkit.swingimpl.JCheckBoxWrapper;
import de.telnetec.toolkit.swingimpl.JLabelWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class PortFrame extends JFrame implements IdentifyableWindow {

    @Override
    public String getIdent() {
	return null;
    }

    /**
     * Swaps the arguments so that the string becomes the name handed to PortLayoutManager, where
     * "port" (PortLayoutManager.PORT) marks the view port.
     */
    public void add(Component hpane, String s) {
	add(s, hpane);
    }

    private static final Logger cat = Logger
	    .getLogger("de.telnetec.controls.PortFrame");
    private JTextField inputfield;
    private JPanel commandlinePanel;

    /**
     * Works only while the content pane still uses a PortLayoutManager, so after setCLayout with
     * another manager this cast fails; it returns null when no port has been added.
     */
    public ViewPort getPort() {
	return ((PortLayoutManager) getContentPane().getLayout()).getPort();
    }

    /**
     * Leaves the default content pane layout, so getPort cannot be used on an instance made this
     * way.
     */
    private PortFrame() {
    }

    public void setCLayout(LayoutManager layout) {
	getContentPane().setLayout(layout);
    }

    public Toolbar getToolbar(String toolbartype) {
	// Searches only the content pane's direct children, and returns null when no
	// toolbar has this ID.
	for (int i = 0; i < getContentPane().getComponents().length; i++) {
	    final Component component = getContentPane().getComponents()[i];
	    if (component instanceof Toolbar) {
		Toolbar cToolbar = (Toolbar) component;
		String id = cToolbar.getID();
		if (id.equals(toolbartype)) {
		    return cToolbar;
		}
	    }
	}
	return null;
    }

    public PortFrame(String s) {

	super(s);
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	cat.debug("portframe instantiation");
	getContentPane().setLayout(new PortLayoutManager());
    }

    public void removeAll() {
	getContentPane().removeAll();
    }

    public void remove(CComponent c) {
	remove((Component) c);
    }

    public void addComponent(Component sl) {
	getContentPane().add("normal", sl);
    }

    public void add(String s, CComponent c) {
	getContentPane().add(s, (Component) c);
    }

    public void setBoundsPDA() {
	setSize(OS.screenSize.width, OS.screenSize.height - 22);
    }

    public void callLayout() {

    }

    private boolean inputfieldvisible;

    private JCheckBoxWrapper permanent;

    private JLabelWrapper label;

    private ScriptMessageToJLabelListener clpListener;

    ViewPort port;

    /**
     * Does nothing when already visible. The panel is built only on the first call and reused
     * afterwards, but each call registers a fresh console listener that hideInputField removes
     * again, so both calls must be given the same dispatcher.
     */
    public void showInputField(final Dispatcher dispatcher) {
	if (inputfieldvisible)
	    return;
	if (commandlinePanel == null) {
	    inputfield = UI.createTextField(80);
	    JPanel jPanel = new JPanel();
	    jPanel.setLayout(new EasyLayout());
	    commandlinePanel = jPanel;
	    commandlinePanel.add("C", inputfield);
	    permanent = UI.createCheckBox("Permanent");
	    commandlinePanel.add("cN", permanent);
	    label = UI.createLabel("Output");
	    commandlinePanel.add("CN", label);
	}
	add("CN", commandlinePanel);
	clpListener = new ScriptMessageToJLabelListener();
	dispatcher.getAssignments().addConsoleListener(clpListener);

	inputfieldvisible = true;

	validate();
    }

    /**
     * Shows only the latest console message in the label and replaces earlier text, with errors in
     * red and ordinary output in black.
     */
    private class ScriptMessageToJLabelListener implements ConsoleListener {

	@Override
	public void appendText(String s) {
	    setText(s);
	}

	@Override
	public void appendError(String s) {
	    label.setText(s);
	    label.setForeground(Color.red);
	    label.repaint();
	}

	@Override
	public void setText(String s) {
	    label.setText(s);
	    label.setForeground(Color.black);
	    label.repaint();
	}
    };

    public void hideInputField(final Dispatcher dispatcher) {
	if (inputfieldvisible) {
	    remove(commandlinePanel);

	    dispatcher.getAssignments().removeConsoleListener(clpListener);
	    // Key listeners set through setCommandLineKeyListener are dropped on hide, so callers must
	    // add them again after the next show.
	    KeyListener[] keyListeners = inputfield.getKeyListeners();
	    for (KeyListener keyListener : keyListeners) {
		inputfield.removeKeyListener(keyListener);
	    }
	    inputfieldvisible = false;
	    validate();
	}
    }

    public boolean getPermanentState() {
	// The short-circuit means the check box, which is null until the first show, is read only
	// while the command line is visible; a hidden command line is never permanent.
	return inputfieldvisible && permanent.getState();
    }

    public boolean toggleCommandLine(final Dispatcher dispatcher) {
	if (inputfieldvisible) {
	    hideInputField(dispatcher);
	} else {
	    showInputField(dispatcher);
	}
	return inputfieldvisible;
    }

    public void setCommandLineKeyListener(KeyListener keyListener) {
	// Requires an earlier showInputField, since the field is created there.
	inputfield.addKeyListener(keyListener);
    }

    public JTextField getInputfield() {
	return inputfield;
    }
}
