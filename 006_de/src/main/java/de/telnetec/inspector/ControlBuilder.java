package de.telnetec.inspector;

import analyzer.CheckBox;
import analyzer.ComboBox;
import analyzer.EquationEditor;
import analyzer.NumberField;
import analyzer.PushButton;
import analyzer.TextField;

import de.telnetec.controls.ChoiceControl;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ChoiceList;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.CustomControl;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.DoubleSlider;
import de.telnetec.toolkit.IntModel;
import de.telnetec.toolkit.IntSlider;
import de.telnetec.toolkit.ValueControl;
import de.telnetec.toolkit.ViewComponent;

import java.awt.Color;
import java.awt.Dimension;

/**
 * A class that can create toolkit view components for attribute values. If the
 * attribute maps to more than one view component, for example a text field, the
 * results can be queried in getView and getExtraControl.
 */
final class ControlBuilder implements AttributeVisitor {
    /** The button binding for the view component created. */
    private ButtonBinding component;

    /** The view component that displays the value. */
    private ViewComponent view;

    /** An additional view component if there are more than one. */
    private ViewComponent extraControl;

    /** The tracker used by isChangedBy(Property). */
    private TextChangeTracker offTracker;

    /** The tracker used by isChangedBy(Property, String). */
    private ChoiceChangeTracker onTracker;

    /** Constructs a ControlBuilder. */
    ControlBuilder() {
        // Each tracker is reused by every isChangedBy call, so its changed flag only reflects the
        // latest call.
        offTracker = new TextChangeTracker();
        onTracker = new ChoiceChangeTracker();
    }

    /**
     * Returns a component for a button binding that knows the data associated
     * with the view.
     */
    public final ButtonBinding getComponent() {
        return component;
    }

    /** Returns the view component. */
    public final ViewComponent getView() {
        return view;
    }

    /**
     * Returns an additional control or null if there is none created for this
     * attribute.
     */
    public final ViewComponent getExtraControl() {
        return extraControl;
    }

    /** Builds the control for a double-valued property. */
    @Override
    public final void visitSource(DoubleProperty doubleAttribute) {
        // The slider and any extra control share this model, so editing one updates the other.
        DoubleModel model = new DoubleModel("dr", 0);
        DoubleSlider c = ComponentFactory.createSlider(model);
        c.setLowerBound(doubleAttribute.getMin());
        c.setUpperBound(doubleAttribute.getMax());
        view = c;

        // A fontsize attribute gets an editable combo of common sizes. Otherwise a text field is
        // added only for textfield or secondary.
        if (InspectorBase.hasAttribute(doubleAttribute, "fontsize")) {
            ComboBox combo = ComponentFactory.createEditableComboBox();
            combo.setEditable(true);
            combo.setSize(new Dimension(10, 10));
            String[] values = { "6", "8", "9", "10", "11", "12", "14", "18", "24", "30" };
            for (int i = 0; i < values.length; i++) {
                combo.addOption(values[i]);
            }
            // The width is sized to fit a three-character value.
            combo.setPrototypeDisplayValue("100");
            // The listener and the observer keep the combo and the model in step in both
            // directions.
            combo.addActionListener(new ComboValueListener(this, model, combo));
            model.addObserver(new ComboValueObserver(this, combo, model));
            extraControl = combo;
        } else if (InspectorBase.hasAttribute(doubleAttribute, "textfield")
                || InspectorBase.hasAttribute(doubleAttribute, "secondary")) {
            extraControl = ComponentFactory.createTextField(model, 5);
        }
        // The slider is bound, not the combo or the text field.
        component = c;
    }

    /** Builds a slider for an int range. */
    @Override
    public final void visitIntRange(IntRange attribute) {
        IntModel model = new IntModel("di", 0);
        IntSlider control = ComponentFactory.createSlider(model);
        control.setLowerBound(attribute.getMin());
        control.setUpperBound(attribute.getMax());
        // Ticks show only for a span of at most 20: 0 to 20 gets them, 0 to 21 does not.
        if (attribute.getMax() - attribute.getMin() < 21) {
            control.setTicksVisible(true);
        }
        if (InspectorBase.hasAttribute(attribute, "textfield")
                || InspectorBase.hasAttribute(attribute, "secondary")) {
            extraControl = ComponentFactory.createIntTextField(model, 4);
        }
        view = control;
        component = control;
    }

    /**
     * Builds a labeled range control whose labels are looked up below the
     * "inspector." prefix.
     */
    @Override
    public final void visitLabeledIntRange(LabeledIntRange attribute) {
        // A label L has its texts looked up below "inspector.L".
        ValueControl control = ComponentFactory.createLabeledRangeControl(
                "inspector." + attribute.getLabel(), attribute.getMin(), attribute.getMax());
        view = control;
        component = control;
    }

    /** Builds a choice control. */
    @Override
    public final void visitChoice(ChoiceAttribute attribute) {
        ChoiceControl control = ComponentFactory.createChoiceControl();
        component = control;
        view = control;
    }

    /** Builds the default control for a StringAttribute. */
    @Override
    public final void visitStringAttribute(StringAttribute attribute) {
        // This field has ten columns; visitApplyAttribute builds the same field with 18.
        NumberField control = ComponentFactory.createNumberField(10);
        component = control;
        view = control;
    }

    /** Builds an equation editor for a StringAttribute. */
    @Override
    public final void visitExtendedString(StringAttribute attribute) {
        // Rows and columns come from the "lines" and "columns" attributes, defaulting to 5 and 18.
        EquationEditor editor = ComponentFactory.createEditor("", InspectorBase.getIntAttribute(
                attribute, "lines", 5), InspectorBase.getIntAttribute(attribute, "columns", 18));
        // The "..." button becomes the extra control and opens the multiline editor for this
        // attribute.
        ActionButton button = ComponentFactory.createActionButton("...", null);
        extraControl = button;
        button.addActionListener(new ExtendedEditorAction(this, attribute, editor));

        component = editor;
        view = editor;
    }

    /** Builds a wide field for a StringAttribute. */
    @Override
    public final void visitApplyAttribute(StringAttribute attribute) {
        NumberField control = ComponentFactory.createNumberField(18);
        component = control;
        view = control;
    }

    /** Builds a read-only text field. */
    @Override
    public final void visitReadOnlyAttribute() {
        TextField control = ComponentFactory.createReadOnlyField("");
        view = control;
        component = control;
    }

    /** Builds a check box labeled by the given message key. */
    @Override
    public final void visitNamedScript(BoundProperty attribute, String msgKey) {
        CheckBox control = ComponentFactory.createCheckBox(msgKey);
        view = control;
        component = control;
    }

    /** Builds a control for a Color. */
    @Override
    public final void visitColor() {
        ValueControl control = ComponentFactory.createColorControl(Color.black);
        view = control;
        component = control;
    }

    /** Builds a control for a unit-value. */
    @Override
    public final void visitUnit(UnitAttribute attribute) {
        ActionButton button = ComponentFactory.createActionButton(attribute.getText(), attribute
                .getUnit());
        view = button;
        // The button is bound through a Wrapper rather than directly.
        component = new Wrapper(button);
    }

    /** Builds a choice list from the items of BooleanAttribute. */
    @Override
    public final void visitBoolean(BooleanAttribute attribute) {
        ChoiceList choice = ComponentFactory.createChoiceList();
        // Empty items are skipped. extraItem is always appended last, without that check.
        for (String string : BooleanAttribute.getItems()) {
            if (string.length() > 0) {
                choice.addChoice(string);
            }
        }
        choice.addChoice(BooleanAttribute.extraItem);
        view = choice;
        component = choice;
    }

    /** Creates a button for a ButtonAttribute. */
    @Override
    public final void visitLabel(ButtonAttribute attribute) {
        PushButton button = ComponentFactory.createPushButton(attribute.getText());
        view = button;
        // The binding carries the values from ButtonValues for this attribute.
        component = new ConstantButtonBinding(button, ButtonValues.forAttribute(attribute));
    }

    /** Creates a control for a CustomAttribute. */
    @Override
    public final void visitCustom(CustomAttribute attribute) {
        CustomControl control = ComponentFactory.createCustomControl(10);
        component = control;
        view = control;
    }

    /** Builds a combo box holding the options of the enumeration. */
    @Override
    public final void visitEnumeration(EnumValue value) {
        ComboBox combo = ComponentFactory.createComboBox();
        for (String option : value.getOptions()) {
            combo.addOption(option);
        }
        view = combo;
        component = combo;
    }

    /**
     * Classifies the attribute with the ChoiceChangeTracker.
     * 
     * @param attribute The attribute to classify.
     * @param onValue The value handed to the attribute's accept method.
     * @return The result of the ChoiceChangeTracker for the attribute.
     */
    public final boolean isChangedBy(Property attribute, String onValue) {
        // accept runs one visit method that sets the flag, so reading it right after gives this
        // call's result.
        attribute.accept(onTracker, onValue);
        return onTracker.changed;
    }

    /**
     * Classifies the attribute with the TextChangeTracker.
     * 
     * @param attribute The attribute to classify.
     * @return The result of the TextChangeTracker for the attribute.
     */
    public final boolean isChangedBy(Property attribute) {
        // onValue is passed as null here.
        attribute.accept(offTracker, null);
        return offTracker.changed;
    }
}
