/*
 * Builds the inspector widget for each attribute kind by visiting the attribute. Each visit method
 * creates a widget and stores it in component and controller, and some also store an extra control
 * in secondaryComponent. The caller visits an attribute and then reads the three getters. Two
 * inner visitors answer layout questions for labelInFront and checkboxInFront. Those visitors are
 * shared instances that keep their answer in a field, so each answer is read right after its
 * visit.
 */
package de.telnetec.inspector;

import de.telnetec.controls.ColorTableView;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CButtonGroup;
import de.telnetec.toolkit.CChoice;
import de.telnetec.toolkit.CColorWell;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.CSliderD;
import de.telnetec.toolkit.CSliderI;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.ObservableDouble;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JCheckBoxWrapper;
import de.telnetec.toolkit.swingimpl.JComboBoxWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * This class creates GUI elements for the inspectors tree by visiting the
 * attributes.
 */
class GUIDelegateCreator implements InspectorVisitor {
    
    /**
     * Set by the last visit, together with component. It usually holds the same object as
     * component, but button and image-button attributes get a wrapper controller around the button
     * instead.
     */
    private InspectorController controller;
    private CComponent component;
    /**
     * Optional extra control, such as a font-size box, a text field or a "..." button. Only some
     * visits set it.
     */
    private CComponent secondaryComponent;
    
    private LabelInFront labelInFront=new LabelInFront();
    private CheckboxInFront checkboxInFront=new CheckboxInFront();
    
    public InspectorController getController() {
        return controller;
    }
    public CComponent getComponent() {
        return component;
    }
    public CComponent getSecondaryComponent() {
        return secondaryComponent;
    }
    
    /**
     * Int sliders get tick marks when max - min is below this. For example, 0..20 gives 20 and
     * shows ticks, while 0..21 gives 21 and does not.
     */
    final int INT_RANGE_GETS_TICKS_FOR_LESS_THAN=21;

    @Override
    public void visitDoubleRange(final DoubleRange doubleRange) {
        // The same od is handed to the slider and to any secondary control built below, so they
        // all work on one shared value.
        final ObservableDouble od=new ObservableDouble("dr", 0.0);
        CSliderD slider = UI.createSliderD(od);
        slider.setMin(doubleRange.getMin());
        slider.setMax(doubleRange.getMax());
        
        component=slider;
        
        if (AbstractInspector.layoutPref(doubleRange,"fontsize")) {
            final JComboBoxWrapper fontsizechooser=UI.createChoiceNoIntl();
            // Editable, so a size outside the preset list can be typed in.
            fontsizechooser.setEditable(true);
            fontsizechooser.setSize(new Dimension(10,10));
            String[] s={"6","8","9","10","11","12","14","18","24","30"};
            for (int i=0;i<s.length;i++) fontsizechooser.add(s[i]);
            fontsizechooser.setPrototypeDisplayValue("100");
            fontsizechooser.addActionListener( new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
                try {
                    // Parses the selected or typed text into od. Text that is not a number falls
                    // through to the catch block.
                    od.setValue(Double.valueOf((String) fontsizechooser.getSelectedItem()));
                } catch (NumberFormatException e1) {
                    System.err.println("e1 = " + e1);
                    // Puts back the current value, cut to two decimals rather than rounded. For
                    // example, 12.345 * 100 = 1234.5, which becomes (int) 1234, then 12.34, shown
                    // as "12.34".
                    fontsizechooser.setSelectedItem(Double.toString((int)(od.getValue()*100.0)/100.0));
                }
            }});
            // Keeps the box's text in step whenever od changes, for example after the slider
            // moves. It uses the same two-decimal formatting.
            od.addObserver(new Observer() {@Override public void update(Observable o, Object arg) {
                fontsizechooser.setSelectedItem(Double.toString((int)(od.getValue()*100.0)/100.0));
            }});
            secondaryComponent=fontsizechooser;
        } else if (AbstractInspector.layoutPref(doubleRange,"textfield") ||
                AbstractInspector.layoutPref(doubleRange,"secondary")) {
            secondaryComponent=UI.createTextField(od, 5);
        }
        controller = slider;
    }
    
    @Override
    public void visitIntRange(IntRange intRange) {
        ObservableInt oi=new ObservableInt("di",0);
        CSliderI slider = UI.createSlider(oi);
        slider.setMin(intRange.getMin());
        slider.setMax(intRange.getMax());
        // The tick threshold is applied only when the attribute's min and max are set.
        if (intRange.getMax()-intRange.getMin()<INT_RANGE_GETS_TICKS_FOR_LESS_THAN) {
            slider.setTicks(true);
        }

        if (AbstractInspector.layoutPref(intRange,"textfield") ||
                AbstractInspector.layoutPref(intRange,"secondary"))
            secondaryComponent=UI.createTextField(oi, 4);

        component = slider;
        controller = slider;
    }
    
    @Override
    public void visitIntRangeNamed(IntRangeNamed intRangeNamed) {
        // The button group is looked up under the attribute's intl key with an "inspector."
        // prefix, for the range min..max.
        CButtonGroup c = UI.createButtonGroup(
                "inspector." + intRangeNamed.getIntlKey(), 
                intRangeNamed.getMin(),
                intRangeNamed.getMax());
        
        component = c;
        controller = c;
    }
    
    @Override
    public void visitIndexedColor(IndexedColorAttr colorAttr) {
        ColorTableView ctv = UI.createColorTableView();
        
        controller = ctv;
        component = ctv;
    }
    
    @Override
    public void visitString(StringAttr stringAttr) {
        CTextField textField = UI.createTextField(10);
        
        controller = textField;
        component = textField;
    }
    
    @Override
    public void visitTextArea(final StringAttr stringAttr) {
        // Sized from the attribute's "lines" and "columns" layout values, with 5 and 18 passed
        // along as defaults.
        final CTextArea textField = UI.createTextArea("", 
                AbstractInspector.layoutValue(stringAttr, "lines", 5), 
                AbstractInspector.layoutValue(stringAttr, "columns", 18));
        CButton button = UI.createButton("...", (String)null);
        secondaryComponent=button;
        // The "..." button opens a larger text editor seeded with the current text. A null result
        // leaves the field unchanged. Otherwise the text is set and fireInspectorEvent is called,
        // so the new text is reported through the field's inspector events.
        button.addActionListener( new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
            // Expects findLabel to return a CLabel for this attribute. The label's text becomes
            // the dialog's second argument, and anything else here fails with an exception.
            CLabel label=(CLabel)AbstractInspector.findLabel(stringAttr);
            String s=MessageDialog.showTextInputArea(Intl.getString("extendedtexteditor"), label.getText(),
                    textField.getText());
            if (s!=null) {
                textField.setText(s);
                textField.fireInspectorEvent();
            }
        }});
        
        controller = textField;
        component = textField;
    }
    
    @Override
    public void visitLongString(StringAttr stringAttr) {
        CTextField textField = UI.createTextField(18);
        
        controller = textField;
        component = textField;
    }
    
    @Override
    public void visitReadOnlyString(StringAttrRO attr) {
        CLabel label = UI.createLabel("");
        
        component = label;
        controller = label;
    }
    
    @Override
    public void visitBoolean(BooleanAttr attr, String label) {
        JCheckBoxWrapper box = UI.createCheckBox(label);
        component = box;
        controller = box;
    }
    
    @Override
    public void visitSingleColor(SingleColorAttr singleColorAttr) {
        CColorWell cb = UI.createColorWell(Color.black);
        
        component = cb;
        controller = cb;
    }
    
    @Override
    public void visitButton(ButtonAttr buttonAttr) {
        CButton cb = 
            UI.createButton(buttonAttr.getButtonText(), buttonAttr.getButtonImage());
        component = cb;
        // The controller is an InspectorButtonController wrapping cb, not cb itself.
        controller = new InspectorButtonController(cb);
    }
       
    @Override
    public void visitFont(FontAttr fontAttr) {
        CChoice cc=UI.createFontChooser();
        String s[]=FontAttr.favoriteFonts();
        // Empty favorite names are skipped, and OTHER_FONT is always added as the last entry.
        for (int i=0;i<s.length;i++) if (s[i].length()>0) cc.add(s[i]);
        cc.add(FontAttr.OTHER_FONT);
        
        component=cc;
        controller=cc;
    }
    
    @Override
    public void visitImageButton(ImageAttr imageAttr) {
        CButton cb=UI.createButton(imageAttr.getButtonText());
        component=cb;
        // The controller gets the attribute's text form from ATT.Helper.toString along with the
        // button.
        controller=new InspectorImageButtonController(cb, ATT.Helper.toString(imageAttr));
    }
    
    @Override
    public void visitStringPassword(StringPWAttr stringPWAttr) {
        // Reuses the plain string widget, then switches it to a password field. This depends on
        // visitString leaving a CTextField in component.
        visitString(stringPWAttr);
        ((CTextField)component).setPasswordField();
    }
    
    @Override
    public void visitMediaBrowser(MediaAttr mediaAttr) {
    }

    @Override
    public void visitList(ListSelectionAttr listSelectionAttr) {
        // Uses the intl variant of the choice, unlike the font-size box, which uses
        // createChoiceNoIntl. Entries are added in the order getPossibleValues returns them.
        JComboBoxWrapper c = UI.createChoiceIntl();
        String[] possibleValues = listSelectionAttr.getPossibleValues();
        for (int i=0;i<possibleValues.length;i++) c.add(possibleValues[i]);
        
        component = c;
        controller = c;
    }

    /**
     * Answers true for plain, long, read-only and password strings, and for button and
     * image-button attributes. Every other kind answers false.
     */
    private class LabelInFront implements InspectorVisitor {
        boolean result;
        
        public boolean getResult() {
            return result;
        }
        
        @Override
        public void visitDoubleRange(DoubleRange doubleRange) {
            result = false;
        }
        
        @Override
        public void visitIntRange(IntRange intRange) {
            result = false;
        }
        
        @Override
        public void visitIntRangeNamed(IntRangeNamed intRangeNamed) {
            result = false;
        }
        
        @Override
        public void visitIndexedColor(IndexedColorAttr colorAttr) {
            result = false;
        }
        
        @Override
        public void visitString(StringAttr stringAttr) {
            result = true;
        }
        
        @Override
        public void visitTextArea(StringAttr stringAttr) {
            result = false;
        }
        
        @Override
        public void visitLongString(StringAttr stringAttr) {
            result = true;
        }
        
        @Override
        public void visitReadOnlyString(StringAttrRO attr) {
            result = true;
        }
        
        @Override
        public void visitBoolean(BooleanAttr attr, String label) {
            result = false;
        }
        
        @Override
        public void visitButton(ButtonAttr buttonAttr) {
            result = true;
        }

        @Override
        public void visitFont(FontAttr fontAttr) {
            result = false;
        }

        @Override
        public void visitImageButton(ImageAttr imageAttr) {
            result = true;
        }

        @Override
        public void visitStringPassword(StringPWAttr stringPWAttr) {
            result = true;
        }

        @Override
        public void visitMediaBrowser(MediaAttr mediaAttr) {
            result = false;
        }
        
        @Override
        public void visitSingleColor(SingleColorAttr singleColorAttr) {
            result = false;
        }

        @Override
        public void visitList(ListSelectionAttr listSelectionAttr) {
            result = false;
        }
    }
    
    /**
     * Passes the label through to the visit. Only boolean and single-color attributes answer true.
     */
    public boolean checkboxInFront(Attribute attr, String label) {
        attr.acceptVisitor(checkboxInFront, label);
        return checkboxInFront.getResult();
    }
    
    /**
     * Visits with a null label, since no visit method of LabelInFront reads it.
     */
    public boolean labelInFront(Attribute attr) {
        attr.acceptVisitor(labelInFront, null);
        return labelInFront.getResult();
    }
    
    private class CheckboxInFront implements InspectorVisitor {
        boolean result;
        
        public boolean getResult() {
            return result;
        }
        
        @Override
        public void visitDoubleRange(DoubleRange doubleRange) {
            result = false;
        }
        
        @Override
        public void visitIntRange(IntRange intRange) {
            result = false;
        }
        
        @Override
        public void visitIntRangeNamed(IntRangeNamed intRangeNamed) {
            result = false;
        }
        
        @Override
        public void visitIndexedColor(IndexedColorAttr colorAttr) {
            result = false;
        }
        
        @Override
        public void visitString(StringAttr stringAttr) {
            result = false;
        }

        @Override
        public void visitTextArea(StringAttr stringAttr) {
            result = false;
        }
        
        @Override
        public void visitLongString(StringAttr stringAttr) {
            result = false;
        }

        @Override
        public void visitReadOnlyString(StringAttrRO attr) {
            result = false;
        }
        
        @Override
        public void visitBoolean(BooleanAttr attr, String label) {
            result = true;
        }
        
        @Override
        public void visitSingleColor(SingleColorAttr singleColorAttr) {
            result = true;
        }

        @Override
        public void visitList(ListSelectionAttr listSelectionAttr) {
            result = false;
        }

        @Override
        public void visitButton(ButtonAttr buttonAttr) {
            result = false;
        }

        @Override
        public void visitFont(FontAttr fontAttr) {
            result = false;
        }

        @Override
        public void visitImageButton(ImageAttr imageAttr) {
            result = false;
        }

        @Override
        public void visitStringPassword(StringPWAttr stringPWAttr) {
            result = false;
        }

        @Override
        public void visitMediaBrowser(MediaAttr mediaAttr) {
            result = false;
        }
    }
}
