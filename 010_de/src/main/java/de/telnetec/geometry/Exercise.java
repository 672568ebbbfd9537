package de.telnetec.geometry;

import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ExerciseEditor;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.UI;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * An exercise with its steps. It also serves as table model for the steps.
 */
public class Exercise implements TableModel {
    private static final Logger cat = Logger.getLogger(Exercise.class.getName());

    // the dispatcher
    private Dispatcher ports;

    /** Set by the parser on an exercise read from a file, until loadCompleted. */
    public boolean firstload;

    /** Index of the step that requestHint shows and the checks test. */
    private int currentStep;

    /** Can the component be edited? */
    public boolean editable;
    /** Is the component active? (reacting on elements selected) */
    public boolean active;

    /**
     * Null until getModes or addMode first fills it. Once any mode is loaded with addMode,
     * getModes no longer falls back to the default menu.
     */
    private Vector<String> modes;
    private PGSet elements = new PGSet();
    /** the name of the exercise */
    private String name = Intl.getString("exercise.default.name");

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
                cat.debug("modes = "+modes);
                return modes;
            }

            public void setAttribute(StringPGPair key, StringPGPair value) {

            }

            /**
             * Creates the vector on the first loaded mode, so that getModes keeps the loaded list
             * instead of reading the default menu.
             */
            public void addMode(StringPGPair mode) {
                if(modes==null) modes=new Vector<String>();
                modes.addElement(mode.s);
            }

            public void setBlockMessage(StringPGPair mBlockMessage) {
                blockMessage=mBlockMessage.s;
            }

    /**
     * Exercise also needs ports.
     */
    public Exercise(Dispatcher ports) {
        this.ports = ports;
    }

    /**
     * Sets the menu for toolbar buttons using the DEFAULT_MENU.
     *
     */
    private void loadModes() {
        // get the specified menu
        CindyFunction[] functions = ports.cffactory.functionsFromString(Preferences
            .getString(DEFAULT_MENU), false);

        // now put the names of the buttons to the modes vector
        modes = new Vector<String>();
        for (int i = 0; i < functions.length; ++i)
            modes.addElement(functions[i].getInstanceString());
    }

    public void setName(StringPGPair mName) {
        name = mName.s;
    }

    public void setPreText(StringPGPair mPreText) {
        // A line break is appended to every loaded pre text. setPreText2 stores its text
        // unchanged.
        preText = mPreText.s.concat(UI.linesep);
    }

    /**
     * Marks the loaded elements as exercise elements and puts them into the elements list that
     * write and init use.
     */
    public void setElements(Vector<? extends StringPGPair> mElements) {
        for (StringPGPair next : mElements) {
            next.pge.setExerciseElement(true);
            elements.addElement(next.pge);
        }
    }

    public void addArrow(Complex pos, Complex dir) {
    }

    public void setWaitBefore(Complex waitBefore) {
        // Only the real part is kept; the imaginary part is dropped.
        this.waitBefore = waitBefore.real;
    }

    public void write(PrintWriter writer, ParserHelper ph) {
                    // Forces the modes to exist (the defaults, if none were loaded), so the loop
                    // below never sees null.
                    getModes();

        // Output shape: "exercise {", "  input {", the setElements line, one addMode("name"); line
        // per mode, the closing brace of input, one block per step, then the closing brace.
        writer.println("exercise {");
                    writer.println("  input {");
                    ParserHelper.writeElements(writer, "    setElements", elements);
                    writer.println();
                    for (int i =0; i < modes.size(); i++) {
                        writer.println("    addMode(\""+modes.elementAt(i)+"\");");
                    }
        writer.println("  }");
        // The steps follow the input block, as hint and solution blocks.
        for (Hint step : steps)
            step.write(writer);
        writer.println("}");
    }

    /**
     * Returns true, when this element is active and the element passed in, is a
     * flat element and acceptsElements
     */
    public boolean enableGuessing(PGElement e) {
        return active && (e instanceof PGFlat) && acceptsElements;
    }

    /**
     * Called whenever some new element appears in the ports; the current step is checked.
     */
    public void elementAppearedInPorts(PGElement e) {
        cat.debug("element Appeared in Ports: " + e);
        checkScripts();
    }

    /**
     * Shows the current step: its pre text and its element hint, as solution events for a
     * solution. A step without elements is passed by showing it.
     */
    public void requestHint() {
        if (currentStep >= steps.size()) {
            showNoHint();
            return;
        }
        Hint step = steps.get(currentStep);
        showHint(step.isSolution() ? ExerciseEvent.TEXTHINTSOL : ExerciseEvent.TEXTHINT, step.getPretext());
        showHint(step.isSolution() ? ExerciseEvent.ELEMENTHINTSOL : ExerciseEvent.ELEMENTHINT, step.getElementhint());
        if (stepElements(step).isEmpty())
            passStep(step);
    }

    private void showHint(int type, String text) {
        if (text != null && text.length() > 0)
            fireEvent(text, type);
    }

    /**
     * Run after the mouse up scripts and when an element appears: the current step is passed once
     * all of its elements are in the ports.
     */
    public void checkScripts() {
        if (!active || currentStep >= steps.size())
            return;
        Hint step = steps.get(currentStep);
        ArrayList<PGElement> stepElements = stepElements(step);
        if (stepElements.isEmpty())
            return;
        for (PGElement e : stepElements) {
            if (!e.isInPorts)
                return;
        }
        passStep(step);
    }

    /** Reports the success text of step and moves on; after the last step the exercise ends. */
    private void passStep(Hint step) {
        showHint(step.isSolution() ? ExerciseEvent.SOLUTIONSUCCESS : ExerciseEvent.HINTSUCCESS, step.getSuccessText());
        currentStep++;
        if (currentStep >= steps.size())
            fireEvent("", ExerciseEvent.ENDEXERCISE);
    }

    private static final Pattern LABEL = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The elements of a step, looked up by the quoted labels that Hint.getElements lists. */
    private ArrayList<PGElement> stepElements(Hint step) {
        ArrayList<PGElement> found = new ArrayList<PGElement>();
        Matcher m = LABEL.matcher(step.getElements());
        while (m.find()) {
            PGElement e = ports.construction.findElementByName(m.group(1).replaceAll("\\\\(.)", "$1"));
            if (e != null)
                found.add(e);
        }
        return found;
    }

    /** The parser has read the whole exercise; its steps start from the first. */
    public void loadCompleted() {
        firstload = false;
        currentStep = 0;
    }

    /** HINT */
    public void showNoHint() {
    	cat.info("Unfortunately, no hint possible.");
    }

    /** notify the given ExerciseListener about the current step */
    private void notifyListener(ExerciseListener l) {
        // Type START is the same code showHint fires, so a new listener receives the pre text as if it
        // were a hint.
        ExerciseEvent currentStepText = new ExerciseEvent(ports, preText,
            ExerciseEvent.START);
        l.exerciseEvent(currentStepText);

    }

    /**
     * Returns the block message.
     */
    public String getBlockMessage() {
        return blockMessage;
    }

    /** get the dispatcher. */
    public Dispatcher getPorts() {
        return ports;
    }

    /** Activates this exercise, showing its elements in the view port. */
    public void init(Dispatcher port, ViewPort context) {
        // Loading marks every element as in the ports, though the exercise's view shows none yet:
        // the elements not sent below stay hidden until the student constructs them.
        for (PGElement e : port.construction.pgelements)
            e.isInPorts = false;
        // TODO: is this necessary?
        for (int i = 0; i < elements.size(); i++) {
            // Elements are sent before active is set, so enableGuessing stays false while they
            // are being added.
            port.sendElementToPort(elements.elementAt(i), context);
        }
        active = true;
    }

    /** Deactivates this exercise */
    public void turnOffEngine() {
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

    /** Get the elements of this exercise */
    public PGSet getInitialElements() {
        return elements;
    }

    /**
     * List of exercise event listeners.
     */
    private ArrayList<ExerciseListener> listeners = new ArrayList<ExerciseListener>();

    /** add a listener */
    public void addExerciseListener(ExerciseListener listener) {
        listeners.add(listener);
        // A listener is told the current pre text as soon as it registers, not only on later
        // events.
        notifyListener(listener);
    }

    /**
     * remove this listener
     */
    public void removeExerciseListener(ExerciseListener listener) {
        listeners.remove(listener);
    }

    /**
     * pass an ExerciseEvent to all registered listeners
     */
    private void dispatchEvent(ExerciseEvent e) {
        for (ExerciseListener l : listeners) {
            l.exerciseEvent(e);
        }
    }

    /**
     * Setzt die Elemente aus einer Collection.
     */
    public void setElements(Collection<? extends PGElement> elements2) {
        // The list is cleared before copying, so the new elements replace the old ones rather than
        // adding to them.
        elements.clear();
	for (PGElement pe : elements2) {
            elements.addElement(pe);
        }
    }

    /**
     * return the editor.
     */
    public ExerciseEditor getExerciseEditor() {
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
    public void showInfo(String aText) {
	fireEvent(aText, ExerciseEvent.SCRIPTTEXT);
    }

    /**
     * fires a warning event.
     */
    public void showWarning(String text) {
	fireEvent(text, ExerciseEvent.SCRIPTERROR);
    }
    
    /**
     * fires a hint event.
     */
    public void showHint(String text) {
    	// Listeners receive two events per hint: type START here and type SCRIPTTEXT from showInfo.
    	fireEvent(text, ExerciseEvent.START);
	//show the info string to make sure that it is seen
    	showInfo(text);
    }

    /** Is active? */
    public boolean isActive() {
         return active;
    }

    /** dispose this exercise.*/
    public void shutdown() {
         // After dispose, any method that reaches ports throws. Modes stay non-null but empty, so
         // getModes no longer reloads them.
         ports = null;
         if(modes!=null) modes.removeAllElements();
    }

    public void reset() {
    }

    public TableModel getTableModel() {
        return this;
    }

    private ArrayList<Hint> steps = new ArrayList<Hint>();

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
        Hint step = steps.get(rowIndex);
        switch(columnIndex) {
            case 0:
                // Row numbers shown to the user start at 1.
                return Integer.valueOf(rowIndex + 1);
            case 1:
                return step.getName();
            case 2:
                return step.getElements();
            case 3:
                return step.isSolution();
            default:
                return null;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == COLUMN_SOLUTION) {
            // aValue must be a Boolean; any other type throws ClassCastException.
            steps.get(rowIndex).setSolution(((Boolean)aValue).booleanValue());
        }
    }

    private ArrayList<TableModelListener> tableListeners = new ArrayList<TableModelListener>();

    public void addTableModelListener(TableModelListener listener) {
        tableListeners.add(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        tableListeners.remove(listener);
    }

    public void addHint(Hint step) {
        steps.add(step);
        // Reports a whole-table change, not a single inserted row.
        fireTableChanged(new TableModelEvent(this));
    }

    private void fireTableChanged(TableModelEvent event) {
        for(TableModelListener listener : tableListeners) {
            listener.tableChanged(event);
        }
    }

    public void addSolution(Hint step) {
        // The flag is set before the step is added, so listeners already see the step as a solution.
        step.setSolution(true);
        steps.add(step);
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Indices must be distinct and in ascending order. Each removal shifts the later rows down by
     * one, which "removed" makes up for. Example: {1, 3} removes the rows at 1 and then at 2 of
     * the shortened list.
     */
    public void removeHints(int[] indices) {
        int removed = 0;
        for(int index : indices) {
            steps.remove(index - removed);
            removed++;
        }
        fireTableChanged(new TableModelEvent(this));
    }

    public Hint getStep(int selectedRow) {
        return steps.get(selectedRow);
    }

    public int getLastHint() {
        // Returns -1 when there are no steps.
        return steps.size() - 1;
    }
}
