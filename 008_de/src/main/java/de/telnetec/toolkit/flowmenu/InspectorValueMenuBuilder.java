/*
 * A visitor that turns one attribute descriptor into value-choice entries stored in `items`,
 * leaving slot 0 null for the caller's label. Each choice binds a `ValueHandler` to the attribute
 * and one fixed value. Kinds without a finite set of choices set `items` to null and log an error,
 * and the caller turns that into a blank entry. The only state carried between calls is `items`,
 * which every visit overwrites.
 */
package de.telnetec.toolkit.flowmenu;

import app.editor.AttributeSet;
import editor.BooleanValue;
import app.editor.ButtonAttribute;
import app.editor.ChoiceAttribute;
import app.editor.ColorAttribute;
import editor.DoubleValue;
import app.editor.DropdownAttribute;
import app.editor.EmptyAttribute;
import app.editor.InspectorAttribute;
import app.editor.InspectorItem;
import app.editor.IntProperty;
import app.editor.IntProperty2;
import editor.IntValue;
import app.editor.KeyMapping;
import app.editor.RefreshAttribute;
import app.editor.SelectAttribute;
import app.editor.SeparatorAttribute;
import app.editor.TextValue;

import de.telnetec.controls.Localizer;

class InspectorValueMenuBuilder implements InspectorItem {
    FlowMenuItem[] items;
    final FlowMenuInspector inspector;

    InspectorValueMenuBuilder(FlowMenuInspector flowMenuInspector) {
        inspector = flowMenuInspector;
    }

    public void visit(IntProperty property, String name) {
        // Two choices, true and false, as `BooleanValue`s.
        items =
            new FlowMenuItem[] {
                null,
                new FlowMenuItem(Localizer.getText("flowmenu.inspector.attval.true"), new ValueHandler(inspector, property,
                    new BooleanValue(true))),
                new FlowMenuItem(Localizer.getText("flowmenu.inspector.attval.false"), new ValueHandler(inspector, property,
                    new BooleanValue(false))) };
    }

    public void visit(SeparatorAttribute p) {
        items = new FlowMenuItem[9];

        // Eight palette indices, 7 left out, fill slots 1 to 8 of the nine.
        int[] cs = { 0, 1, 2, 3, 4, 5, 6, 8 };
        for (int i = 0; i < cs.length; i++) {
            int c = cs[i];
            items[i + 1] =
                new FlowMenuItem(new ColorDotItem(inspector, c), new ValueHandler(inspector, p, new IntValue(c)));
        }
    }

    public void visit(AttributeSet p) {
        items = new FlowMenuItem[9];
        double min = p.getMin();
        double max = p.getMax();
        // eight evenly spaced values from min to max
        double v = (max - min) / 7.0;
        for (int i = 0; i < 8; ++i) {
            double d = min + i * v;
            items[i + 1] = new FlowMenuItem(inspector.format.format(d), new ValueHandler(inspector, p, new DoubleValue(d)));
        }
    }

    public void visit(IntProperty2 p) {
        // The span determines the layout: min 1 and max 5 give span 4, six slots, and values 1 to
        // 5 in slots 1 to 5.
        int minor = p.getMax() - p.getMin();
        if (minor < 12) {
            // small range: one entry per value
            items = new FlowMenuItem[minor + 2];
            int index = 1;
            for (int v = p.getMin(); v <= p.getMax(); v++) {
                items[index++] = new FlowMenuItem("" + v, new ValueHandler(inspector, p, new IntValue(v)));
            }
        } else {
            // large range: twelve rounded, evenly spaced values
            items = new FlowMenuItem[13];
            int rs = p.getMin();
            // Rounding can skip values: min 0 and max 12 give step about 1.09, yielding 0, 1, 2,
            // 3, 4, 5, 7, 8, 9, 10, 11, 12. Min 0 and max 110 give 0, 10, …, 110.
            double f = minor / 11.0;
            for (int i = 0; i < 12; i++) {
                int v = (int) Math.round(rs + i * f);
                items[i + 1] = new FlowMenuItem("" + v, new ValueHandler(inspector, p, new IntValue(v)));
            }
        }
    }

    public void visit(InspectorAttribute p) {
        items = null;
        FlowMenuInspector.log.error("intrangenamed not implemented yet");
    }

    public void visit(DropdownAttribute p) {
        // One entry per option; the option text is both the label and the value set.
        String[] rs = p.getOptions();
        items = new FlowMenuItem[rs.length + 1];
        for (int i = 0; i < rs.length; ++i) {
            String r = rs[i];
            items[i + 1] = new FlowMenuItem(r, new ValueHandler(inspector, p, new TextValue(r)));
        }
    }

    public void visit(EmptyAttribute p) {
        items = null;
        FlowMenuInspector.log.error("pointless candidate; is read-only");
    }

    public void visit(ColorAttribute p) {
        items = null;
        FlowMenuInspector.log.error("single color not implemented yet");
    }

    public void visit(KeyMapping p) {
        items = null;
        FlowMenuInspector.log.error("pointless candidate " + p + "; Strings can be anything");
    }

    public void visit(RefreshAttribute p) {
        // Handled as a plain `KeyMapping`, so it also yields null.
        visit((KeyMapping) p);
    }

    public void visitMultiline(KeyMapping p) {
        items = null;
        FlowMenuInspector.log.error("pointless candidate " + p + "; Strings can be anything");
    }

    public void visitFormula(KeyMapping p) {
        items = null;
        FlowMenuInspector.log.error("pointless candidate " + p + "; Strings can be anything");
    }

    public void visit(ButtonAttribute p) {
        items = null;
        FlowMenuInspector.log.error("unknown wht to do " + p + "; no button here.");
    }

    public void visit(ChoiceAttribute p) {
        // The options come from a static call, not from this attribute instance.
        String[] rs = ChoiceAttribute.getOptions();
        items = new FlowMenuItem[rs.length + 1];
        for (int i = 0; i < rs.length; ++i) {
            String r = rs[i];
            items[i + 1] = new FlowMenuItem(r, new ValueHandler(inspector, p, new TextValue(r)));
        }
    }

    public void visit(SelectAttribute p) {
        items = null;
        FlowMenuInspector.log.error("unknown wht to do " + p + "; no image button here.");
    }
}
