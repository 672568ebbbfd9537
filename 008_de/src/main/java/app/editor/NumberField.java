package app.editor;

import de.telnetec.controls.Fonts;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.IntModel;
import de.telnetec.toolkit.ValueField;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JPasswordField;

/**
 * NumberFields are special PasswordFields used to process double values.
 */
public class NumberField
        extends JPasswordField
        implements ValueField {

    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    /**
     * Creates a new NumberField with a given number of columns.
     */
    public NumberField(int columns) {
        super(columns);
        // An echo char of zero turns masking off, so digits show as typed. maskEcho turns masking
        // on.
        setEchoChar('\0');
        setFont(Fonts.fieldFont);
    }

    /**
     * Creates a new NumberField with some text content and a given number of columns.
     */
    public NumberField(String name, int columns) {
        this(columns);
        setText(name);
    }

    /**
     * Selects a part of the text of this field.
     * @param start the first character to be selected
     * @param end the end of the range to be selected
     */
    public void selectRange(int start, int end) {
        select(start, end);
    }

    public NumberField(DoubleModel dm, int columns) {
        this(columns);
        dm.addObserver(new DoubleFieldObserver(this));
        addActionListener(new DoubleFieldCommit(this, dm));
        // The first text uses Double's own string form, not the three-decimal format the observer
        // writes later.
        setText("" + dm.getValue());
    }

    public NumberField(IntModel im, int columns) {
        this(columns);
        im.addObserver(new IntFieldObserver(this));
        addActionListener(new IntFieldCommit(this, im));
        setText("" + im.getValue());
    }

    static final NumberFormat threeDecimalFormat = new DecimalFormat("0.000");
    static final NumberFormat integerFormat = new DecimalFormat("0");

    public void maskEcho() {
        setEchoChar('*');
    }

    public void addListener(Listener l) {
        listeners.add(l);
        // The component listeners are attached once, with the first listener. Later listeners
        // share the same notifications.
        if (listeners.size() == 1) {
            addActionListener(new NumberFieldActionListener(this));
            addFocusListener(new NumberFieldFocusListener(this));
            addComponentListener(new NumberFieldVisibilityListener(this));
        }
    }

    /**
     * A non-null value must be a String or the cast throws. Null clears the field; both paths
     * leave it editable.
     */
    public void setValue(Object value) {

        if (value == null) {
            setText("");
            setEditable(true);
        } else {
            setText((String)value);
            setEditable(true);
        }

    }

    final void notifyListeners() {
        for (Listener l : listeners) {
            // Each listener gets its own TextValue of the current text. This fires on Enter, focus
            // loss and hiding, even if the text is unchanged.
            l.valueChanged(new TextValue(getText()), false, null);
        }
    }

}
