/*
 * Builds the Swing editing widget for one attribute by double dispatch: an attribute's accept
 * calls the matching visit method, which creates components through the toolkit ComponentFactory.
 * Each visit stores its widgets in the fields that getControl, getComponent and
 * getSecondaryComponent read back. The fields persist between visits, and a visit overwrites only
 * what it sets. So a secondary component from an earlier visit stays unless the new visit replaces
 * it, and visitMediaBrowser leaves all three fields untouched. isText and isEditable instead run
 * two separate checker visitors and report their flag.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Dialogs;
import de.telnetec.controls.IndexedColorChooser;
import de.telnetec.controls.Messages;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.FontList;
import de.telnetec.toolkit.IntModel;

import matrix.ComboBox;
import matrix.ColorButton;
import matrix.DoubleField;
import matrix.IconButton;
import matrix.IntField;
import matrix.IntegerField;
import matrix.ScriptProvider;
import matrix.ShortTextField;
import matrix.TextButton;
import matrix.TextField;
import matrix.TextLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

class AttributeFilter implements AttributeVisitor {
    /**
     * control receives values and listeners, and component is what gets laid out. They are the
     * same object except for check boxes and text buttons, which wrap the widget in a separate
     * control.
     */
    private AttributeControl control;
    private Component component;
    private Component secondaryComponent;
    /**
     * Both checkers are created once per filter and reused, and each query overwrites their flag.
     */
    private final EditableAttributeChecker editableChecker = new EditableAttributeChecker(
            this);
    private final TextAttributeChecker textChecker = new TextAttributeChecker(
            this);

    public AttributeControl getControl() {
        return control;
    }

    public Component getComponent() {
        return component;
    }

    public Component getSecondaryComponent() {
        return secondaryComponent;
    }

    @Override
    public void visitDouble(DoubleRange attribute) {
        // The model starts at 0.0. The slider field, the font-size combo and the optional text
        // field all share this one model.
        final DoubleModel model = new DoubleModel("dr", 0.0);
        DoubleField dField = de.telnetec.toolkit.ComponentFactory.createDoubleField(model);
        dField.setMinimum(attribute.getMin());
        dField.setMaximum(attribute.getMax());
        component = dField;
        // Font-size attributes get an editable combo of preset point sizes as their secondary
        // widget. FontSizeActionListener writes a chosen or typed entry into the model, and
        // FontSizeObserver writes model changes back as text.
        if (AbstractInspector.hasTag(attribute, "fontsize")) {
            ComboBox cb = de.telnetec.toolkit.ComponentFactory.createInputComboBox();
            cb.setEditable(true);
            cb.setSize(new Dimension(10, 10));
            String fontsizes[] = new String[]{"6", "8", "9", "10", "11", "12",
                    "14", "18", "24", "30"};
            for (int i = 0; i < fontsizes.length; i++) {
                cb.addEntry(fontsizes[i]);
            }
            cb.setPrototypeDisplayValue("100");
            cb.addActionListener(new FontSizeActionListener(this, model, cb));
            model.addObserver(new FontSizeObserver(this, cb, model));
            secondaryComponent = cb;
        } else if (AbstractInspector.hasTag(attribute, "textfield")
                || AbstractInspector.hasTag(attribute, "secondary")) {
            // Without the fontsize tag, the textfield or secondary tag adds a five-column numeric
            // text field bound to the same model.
            secondaryComponent = de.telnetec.toolkit.ComponentFactory
                    .createDoubleTextField(model, 5);
        }
        control = dField;
    }

    /**
     * Span threshold for integer fields: max - min below it, that is at most 20, makes the field
     * discrete. For example 0..10 gives 10 < 21 and is discrete, while 0..100 is not.
     */
    static final int MIN_WIDTH = 21;

    @Override
    public void visitInt(IntAttribute attribute) {
        IntModel model = new IntModel("di", 0);
        IntField iField = de.telnetec.toolkit.ComponentFactory.createIntField(model);
        iField.setMinimum(attribute.getMin());
        iField.setMaximum(attribute.getMax());
        if (attribute.getMax() - attribute.getMin() < MIN_WIDTH) {
            iField.setDiscrete(true);
        }
        if (AbstractInspector.hasTag(attribute, "textfield")
                || AbstractInspector.hasTag(attribute, "secondary")) {
            secondaryComponent = de.telnetec.toolkit.ComponentFactory.createIntTextField(model,
                    4);
        }
        component = iField;
        control = iField;
    }

    @Override
    public void visitIcon(IconAttribute attribute) {
        // The button's key is the attribute key prefixed with inspector., and its range comes from
        // the attribute's min and max.
        IconButton button = de.telnetec.toolkit.ComponentFactory.createIconButton(
                "inspector." + attribute.getKey(), attribute.getMin(), attribute
                        .getMax());

        component = button;
        control = button;
    }

    @Override
    public void visitIndexedColor(final IndexedColorAttribute attribute) {
        IndexedColorChooser button = de.telnetec.toolkit.ComponentFactory.createIndexedColorChooser();
        control = button;
        component = button;
    }

    @Override
    public void visitShortText(final TextAttribute attribute) {
        ShortTextField textField = de.telnetec.toolkit.ComponentFactory
                .createShortTextField(10);
        control = textField;
        component = textField;
    }

    @Override
    public void visitExtendedText(final TextAttribute attribute) {
        // The text area's size comes from the lines and columns tags, which default to 5 and 18.
        final ScriptProvider textArea = de.telnetec.toolkit.ComponentFactory
                .createTextArea("", AbstractInspector.intTag(attribute, "lines", 5),
                        AbstractInspector.intTag(attribute, "columns", 18));
        AbstractButton button = de.telnetec.toolkit.ComponentFactory.createButton("...",
                (String) null);
        secondaryComponent = button;
        // The ... button opens a dialog titled with the attribute's label text and seeded with the
        // area's current content. A null result leaves the area unchanged; otherwise the new text
        // is set and then committed.
        button.addActionListener(event -> {
            JLabel label = AbstractInspector.findLabel(attribute);
            String result = Dialogs.editText(Messages.getString("extendedtexteditor"),
                    label.getText(), textArea.getContent());
            if (result != null) {
                textArea.setContent(result);
                textArea.commit();
            }
        });
        control = textArea;
        component = textArea;
    }

    @Override
    public void visitLongText(TextAttribute attribute) {
        ShortTextField textField = de.telnetec.toolkit.ComponentFactory.createShortTextField(18);
        control = textField;
        component = textField;
    }

    @Override
    public void visitReadOnlyString(ReadOnlyStringAttribute attribute) {
        TextField textField = de.telnetec.toolkit.ComponentFactory.createTextField("");
        component = textField;
        control = textField;
    }

    @Override
    public void visitLabel(LabelAttribute attribute, String value) {
        // The label takes the visited value as its text; visitLabel is the only visit that
        // receives a value.
        TextLabel label = de.telnetec.toolkit.ComponentFactory.createLabel(value);
        component = label;
        control = label;
    }

    @Override
    public void visitColor(ColorAttribute colorAttribute) {
        // The button starts out black until a value is set through its control.
        ColorButton button = de.telnetec.toolkit.ComponentFactory
                .createColorButton(Color.black);
        component = button;
        control = button;
    }

    @Override
    public void visitCheckBox(CheckBoxAttribute booleanAttribute) {
        AbstractButton checkbox = de.telnetec.toolkit.ComponentFactory.createButton(
                booleanAttribute.getLabel(), booleanAttribute.getIcon());
        component = checkbox;
        // Check boxes are wrapped in ButtonAttributeControl, so a click reaches listeners as an
        // empty value, and updateValue only toggles whether the button is enabled.
        control = new ButtonAttributeControl(checkbox);
    }

    @Override
    public void visitFont(FontParameter fontParameter) {
        FontList fontList = de.telnetec.toolkit.ComponentFactory.createFontList();
        // Non-empty favourite font names are listed first, in array order, followed by one
        // localized entry for other fonts.
        String[] favorites = FontParameter.getFavoriteFonts();
        for (int i = 0; i < favorites.length; i++) {
            if (favorites[i].length() > 0) {
                fontList.addFont(favorites[i]);
            }
        }
        fontList.addFont(Messages.getString("otherfont"));
        component = fontList;
        control = fontList;
    }

    @Override
    public void visitButton(ButtonAttribute buttonAttribute) {
        TextButton button = de.telnetec.toolkit.ComponentFactory
                .createTextButton(buttonAttribute.getLabel());
        component = button;
        // The control pairs the text button with the action that ButtonActions gives for this
        // attribute.
        control = new TextButtonControl(button, ButtonActions
                .forAttribute(buttonAttribute));
    }

    @Override
    public void visitReadOnly(ReadOnlyAttribute readOnlyAttribute) {
        IntegerField readOnly = de.telnetec.toolkit.ComponentFactory.createIntegerField(10);
        control = readOnly;
        component = readOnly;
    }

    @Override
    public void visitMediaBrowser(MediaBrowserAttribute mediaBrowserAttribute) {
        // media browser attributes get no control
    }

    @Override
    public void visitEnumeration(EnumerationAttribute enumerationAttribute) {
        // Entries follow the order of the enumeration's values.
        ComboBox comboBox = de.telnetec.toolkit.ComponentFactory.createComboBox();
        String[] values = enumerationAttribute.getValues();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            comboBox.addEntry(value);
        }
        component = comboBox;
        control = comboBox;
    }

    /**
     * Runs TextAttributeChecker, which reports true only for label and colour attributes. value is
     * passed on to accept.
     */
    public boolean isText(Attribute attr, String value) {
        attr.accept(textChecker, value);
        return textChecker.isFound();
    }

    /**
     * Runs EditableAttributeChecker with no value, so the result depends only on the attribute's
     * kind.
     */
    public boolean isEditable(Attribute attr) {
        attr.accept(editableChecker, null);
        return editableChecker.isFound();
    }

}
