package de.telnetec.geometry;

import matrix.Template;

import de.telnetec.api.scripting.ScriptLogListener;
import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ExerciseEditor;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.math.Complex;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ComponentFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * An exercise with its steps. It also serves as table model for the steps.
 */
public class Exercise implements ScriptLogListener, TableModel {
    // the ports
    private Port ports;

    /** Can the component be edited? */
    public boolean editable;
    /** Is the component active? (reacting on elements selected) */
    public boolean active;

    /**
     * Null until getModes or addMode first fills it. Once any mode is loaded with addMode,
     * getModes no longer falls back to the default menu.
     */
    private Vector<String> modes;
    private ArgList elements = new ArgList();
    /** the name of the exercise */
    private String name = Messages.getString("exercise.default.name");

    /** the pre text */
    private String preText = "";

    /** menu for toolbar buttons */
    private static final String DEFAULT_MENU = "cinderella.exercise.menu.default";

    /** blockMessage */
    private String blockMessage = "";

    /** the corresponding editor */
    private ExerciseEditor editor;

    /** is this exercise locked? */
    public boolean locked;

    /** keycode of 'a' */
    public static final int KEY_A = 65;

    /** does this exercise accept elements? */
    private boolean acceptsElements = true;

    /** the waitBefore-time */
    private double waitBefore;

            /**
             * Return the modes. If the modes are not already existing, it will
             * call loadModes().
             *
             * @return the modes, cannot be null
             */
            public Vector<String> getModes() {
                // Modes are built lazily, so a file that listed its own modes is never overwritten
                // by the defaults.
                if (modes == null)
                    loadModes();
                System.out.println("modes = "+modes);
                return modes;
            }

            @Load
            public void setAttribute(StringPGPair key, StringPGPair value) {

            }

            /**
             * Creates the vector on the first loaded mode, so that getModes keeps the loaded list
             * instead of reading the default menu.
             */
            @Load
            public void addMode(StringPGPair mode) {
                if(modes==null) modes=new Vector<String>();
                modes.addElement(mode.text);
            }

            @Load
            public void setBlockMessage(StringPGPair mBlockMessage) {
                blockMessage=mBlockMessage.text;
            }

    /**
     * Exercise also needs ports.
     */
    public Exercise(Port ports) {
        this.ports = ports;
    }

    /**
     * Sets the menu for toolbar buttons using the DEFAULT_MENU.
     *
     */
    private void loadModes() {
        // get the specified menu
        CindyFunction[] functions = ports.functionRegistry.getFunctions(Settings
            .getProperty(DEFAULT_MENU), false);

        // now put the names of the buttons to the modes vector
        modes = new Vector<String>();
        for (int i = 0; i < functions.length; ++i)
            modes.addElement(functions[i].getName());
    }

    @Load
    public void setName(StringPGPair mName) {
        name = mName.text;
    }

    @Load
    public void setPreText(StringPGPair mPreText) {
        // A line break is appended to every loaded pre text. setPreText2 stores its text
        // unchanged.
        preText = mPreText.text.concat(ComponentFactory.LINE_BREAK);
    }

    /**
     * Only marks the loaded elements. It does not put them into the elements list that write and
     * activate use.
     */
    @Load
    public void setElements(Vector<? extends StringPGPair> mElements) {
        for (StringPGPair next : mElements) {
            next.element.setMarked(true);
        }
    }

    @Load
    public void addArrow(Complex pos, Complex dir) {
    }

    @Load
    public void setWaitBefore(Complex waitBefore) {
        // Only the real part is kept; the imaginary part is dropped.
        this.waitBefore = waitBefore.real;
    }

    public void write(PrintWriter writer, Template template) {
                    // Forces the modes to exist (the defaults, if none were loaded), so the loop
                    // below never sees null.
                    getModes();

        // Output shape: "exercise {", "  input {", the setElements line, one addMode("name"); line
        // per mode, then the closing braces of input and exercise.
        writer.println("exercise {");
                    writer.println("  input {");
                    writer.println("    setElements("+elements.getNameList()+");");
                    for (int i =0; i < modes.size(); i++) {
                        writer.println("    addMode(\""+(String)modes.elementAt(i)+"\");");
                    }
        writer.println("  }");
        writer.println("}");
    }

    /**
     * Returns true, when this element is active and the element passed in, is a
     * point and acceptsElements
     */
    public boolean acceptsElement(PGElement e) {
        return active && (e instanceof VecPoint) && acceptsElements;
    }

    /**
     * Called whenever some new element appears; currently it only logs this.
     */
    public void elementAppeared(PGElement e) {
System.out.println("element Appeared in Ports");        
    }

    /** HINT */
    public void showNoHint() {
    	System.out.println("Unfortunately, no hint possible.");
    }

    /** notify the given ExerciseEventListener about the current step */
    private void notifyListener(ExerciseEventListener l) {
        // Type 7 is the same code showHint fires, so a new listener receives the pre text as if it
        // were a hint.
        ExerciseEvent currentStepText = new ExerciseEvent(ports, preText,
            7);
        l.handleEvent(currentStepText);

    }

    /**
     * Returns the block message.
     */
    public String getBlockMessage() {
        return blockMessage;
    }

    /** get the ports. */
    public Port getPorts() {
        return ports;
    }

    /** Activates this exercise. */
    public void activate(Port port, ActionContext context) {
        // TODO: is this necessary?
        for (int i = 0; i < elements.size(); i++) {
            // Selections are added before active is set, so acceptsElement stays false while they
            // are being added.
            port.addSelection(elements.get(i), context);
        }
        active = true;
    }

    /** Deactivates this exercise */
    public void deactivate() {
        active = false;
    }

    /** Get the name of this exercise */
    public String getName() {
        return name;
    }

    /** Get the preText of this exercise */
    public String getPreText() {
        return preText;
    }

    /** pass an event to the registered listener(s) */
    public void fireEvent(String info, int type) {
        dispatchEvent(new ExerciseEvent(ports, info, type));
    }

    /**
     * Removes an element and its dependends from the element list.
     */
    public void removeElement(PGElement e) {
        // The element is removed first, and then its dependents are visited recursively.
        // Dependents already flagged deleted are skipped.
        ports.removeElement(e);
        PGElement[] dependents = e.getDependents();
        for (PGElement dependent : dependents) {
            if (!dependent.deleted)
                removeElement(dependent);
        }
    }

    /**
     * Registers this exercise at the ports.
     */
    public void register() {
        ports.getTriggers().register(this);
    }

    private void handleText(String text) {
    }

    /** Get the elements of this exercise */
    public ArgList getElements() {
        return elements;
    }

    /**
     * List of exercise event listeners.
     */
    private ArrayList<ExerciseEventListener> listeners = new ArrayList<ExerciseEventListener>();

    /** add a listener */
    public void addListener(ExerciseEventListener listener) {
        listeners.add(listener);
        // A listener is told the current pre text as soon as it registers, not only on later
        // events.
        notifyListener(listener);
    }

    /**
     * remove this listener
     */
    public void removeListener(ExerciseEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * pass an ExerciseEvent to all registered listeners
     */
    private void dispatchEvent(ExerciseEvent e) {
        for (ExerciseEventListener l : listeners) {
            l.handleEvent(e);
        }
    }

    /**
     * Setzt die Elemente aus einer Collection.
     */
    public void setElements2(Collection<? extends PGElement> elements2) {
        // The list is cleared before copying, so the new elements replace the old ones rather than
        // adding to them.
        elements.clear();
	for (PGElement pe : elements2) {
            elements.add(pe);
        }
    }

    /**
     * return the editor.
     */
    public ExerciseEditor getEditor() {
        // The editor is created once and reused afterwards.
        if (editor == null)
	    editor = new ExerciseEditor(ports);
        return editor;
    }

    /** set the value of the preText */
    public void setPreText2(String ptext) {
        preText = ptext;
    }

    /**
     * fires an info event.
     */
    @Override
    public void showInfo(String aText) {
	fireEvent(aText, 9);
    }

    /**
     * fires a warning event.
     */
    @Override
    public void showWarning(String text) {
	fireEvent(text, 10);
    }
    
    /**
     * fires a hint event.
     */
    @Override
    public void showHint(String text) {
    	// Listeners receive two events per hint: type 7 here and type 9 from showInfo.
    	fireEvent(text, 7);
	//show the info string to make sure that it is seen
    	showInfo(text);
    }

    /** Is active? */
    public boolean isActive() {
         return active;
    }

    /** dispose this exercise.*/
    public void dispose() {
         // After dispose, any method that reaches ports throws. Modes stay non-null but empty, so
         // getModes no longer reloads them.
         ports = null;
         if(modes!=null) modes.removeAllElements();
    }

    public void reset() {
    }

    public TableModel asTableModel() {
        return this;
    }

    private ArrayList<ExerciseStep> steps = new ArrayList<ExerciseStep>();

    public int getRowCount() {
        return steps.size();
    }

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int columnIndex) {
        switch(columnIndex) {
            case 0:
                return "#";
            case 1:
                return "Name";
            case 2:
                return "Elements";
            case 3:
                return "Solution";
            case 4:
                return "Edit";
            default:
                return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
            case 0:
                return Integer.class;
            case 1:
            case 2:
                return String.class;
            case 3:
                return Boolean.class;
            default:
                return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the Solution column can be edited.
        return columnIndex == COLUMN_SOLUTION;
    }

    private static final int COLUMN_SOLUTION = 3;

    public Object getValueAt(int rowIndex, int columnIndex) {
        ExerciseStep step = steps.get(rowIndex);
        switch(columnIndex) {
            case 0:
                // Row numbers shown to the user start at 1.
                return Integer.toString(rowIndex + 1);
            case 1:
                return step.getName();
            case 2:
                return step.getElementsText();
            case 3:
                return step.isEnabled();
            default:
                return null;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == COLUMN_SOLUTION) {
            // aValue must be a Boolean; any other type throws ClassCastException.
            steps.get(rowIndex).setEnabled(((Boolean)aValue).booleanValue());
        }
    }

    private ArrayList<TableModelListener> tableListeners = new ArrayList<TableModelListener>();

    public void addTableModelListener(TableModelListener listener) {
        tableListeners.add(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        tableListeners.remove(listener);
    }

    public void addStep(ExerciseStep step) {
        steps.add(step);
        // Reports a whole-table change, not a single inserted row.
        fireTableChanged(new TableModelEvent(this));
    }

    private void fireTableChanged(TableModelEvent event) {
        for(TableModelListener listener : tableListeners) {
            listener.tableChanged(event);
        }
    }

    public void addEnabledStep(ExerciseStep step) {
        // The flag is set before the step is added, so listeners already see the step as enabled.
        step.setEnabled(true);
        steps.add(step);
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Indices must be distinct and in ascending order. Each removal shifts the later rows down by
     * one, which "removed" makes up for. Example: {1, 3} removes the rows at 1 and then at 2 of
     * the shortened list.
     */
    public void removeSteps(int[] indices) {
        int removed = 0;
        for(int index : indices) {
            steps.remove(index - removed);
            removed++;
        }
        fireTableChanged(new TableModelEvent(this));
    }

    public ExerciseStep getStep(int selectedRow) {
        return steps.get(selectedRow);
    }

    public int getLastIndex() {
        // Returns -1 when there are no steps.
        return steps.size() - 1;
    }
}
