/*
 * Central factory for the editor's widgets. Nearly every method wraps one constructor and returns
 * the result, often typed as an interface such as ValueView, NodeView or ToolButton. A few methods
 * set Quaqua client properties (square buttons, striped lists and a help-style button) so the look
 * stays uniform. The class also keeps a static list of FactoryListener objects and a hook that
 * runs ListenerInitializer on the AWT event thread.
 */
package de.telnetec.toolkit;

import app.editor.ActionMenu;
import app.editor.AttributeField;
import app.editor.AttributeLabel;
import app.editor.AttributePanel;
import app.editor.AttributeWrapper;
import app.editor.EditorDialog;
import app.editor.ComboField;
import app.editor.EmptyLabel;
import app.editor.FrameDialog;
import app.editor.GroupBox;
import app.editor.ImageButton;
import app.editor.LayoutComponent;
import app.editor.NamedLabel;
import app.editor.NumberField;
import app.editor.SavedFrame;
import app.editor.SelectBox;
import app.editor.TextAreaWrapper;
import app.editor.ValueField;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.controls.ControlPanel;
import de.telnetec.controls.PortFrame;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

/**
 * Use only this class to create graphical components.
 * 
 */
public class ComponentFactory {
    /**
     * Read once when the class loads; because the field is public and not final, any code can
     * reassign it.
     */
    public static String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Shared by all callers; Vector synchronizes each add, and duplicate entries are kept.
     */
    static Vector<FactoryListener> listeners = new Vector<FactoryListener>();
    
    /**
     * A null style gives a square SelectBox. Otherwise an ImageButton is tried first, and if it
     * reports no image the method falls back to a square SelectBox with the same text, so a style
     * without an image still yields a usable button.
     */
    public static ToolButton createStyledButton(String text, String style) {
    	if (style==null) {
    		SelectBox res = new SelectBox(text);
    		res.putClientProperty("Quaqua.Button.style", "square");
    		return res;
    	}
    	ImageButton res = new ImageButton(text, style);
    	if (res.hasImage()) return res;
    	SelectBox res2 = new SelectBox(text);
    	res2.putClientProperty("Quaqua.Button.style", "square");
    	return res2;
    }

    public static SelectBox createSelectBox(String label) {
        return new SelectBox(label);
    }
    
    public static ValueView createView(ValueAttribute adapter, int columns) {
        return new ValueField(adapter, columns);
    }
    
    public static ValueView createView(ChoiceModel model, Object value) {
        return new ValueField(model, value);
    }    
    
    public static ValueField createView(ChoiceModel model, Object value, String unit, String description) {
        return new ValueField(model, value, unit, description);
    }

    public static FieldView createDialogField(ControlContainer p, int columns, ValueAttribute attr) {
        return new AttributeField(p, columns, attr);
    }    
    
    public static PanelView createPanel(AttributeGroup attr) {
        return new AttributePanel(attr);
    }
    
    /**
     * Creates a label for the attribute.
     */
    public static NodeView createNode(ValueAttribute attr) {
        return new AttributeLabel(attr);
    }
    
    /**
     * Creates a composed field for the attribute.
     */
    public static WrapperView createWrapper(RangeAttribute attr) {
        return new AttributeWrapper(attr);
    }

    /**
     * Creates a label.
     */
    public static EmptyLabel createEmptyLabel(String label) {
        return new EmptyLabel(label);
    }

    public static ActionMenu createActionMenu(String title, Action[] actions) {
        return new ActionMenu(title, actions);
    }
    
    public static NumberField createNumberField(int columns) {
        return new NumberField(columns);
    }

    public static NumberField createNumberField(String label, int columns) {
        return new NumberField(label, columns);
    }

    public static NumberField createNumberField(RangeAttribute attr, int columns) {
        return new NumberField(attr, columns);
    }

    public static NumberField createNumberField(ValueAttribute attr, int columns) {
        return new NumberField(attr, columns);
    }
    
    public static TextAreaWrapper createTextArea(String content, int rows, int columns) {
        return new TextAreaWrapper(content, rows, columns);
    }
    
    public static NamedLabel createNamedLabel(String title) {
        return new NamedLabel(title);
    }
    
    public static NamedLabel createNamedLabel() {
        return new NamedLabel();
    }
    
    /**
     * The image is loaded through Resources before it is wrapped, and the component later takes
     * its preferred size from that image.
     */
    public static ImageComponent createImageComponent(String src) {
        return new ImageComponent(Resources.loadImage(src));
    }
    
    public static ComboField createComboField() {
        return new ComboField(false);
    }

    public static ComboField createEditableComboField() {
        return new ComboField(true);
    }
    
    /**
     * The LayoutComponent is returned as an OptionList and given the striped list style; both
     * arguments are passed to its constructor unchanged.
     */
    public static OptionList createOptionList(int selectionMode, boolean allowMultiple) {
        LayoutComponent list = new LayoutComponent(selectionMode, allowMultiple);
        list.setStyleProperty("Quaqua.List.style","striped");
        return list;
    }
    
    /**
     * Runs ListenerInitializer inline when called on the event thread; otherwise it is queued to
     * run there.
     */
    public static void initOnEventThread() {
        WindowUtils.runOnEventThread(new ListenerInitializer());
    }
    
    /**
     * The parameter shadows the static field, so the class name is needed to reach the shared
     * list.
     */
    public static void addListener(FactoryListener listeners) {
        ComponentFactory.listeners.addElement(listeners);
    }
    
    public static PortFrame createPortFrame(String cfgkey) {
        return new PortFrame(cfgkey);
    }
    
    /**
     * Needs an active window that has a document, because the panel is built from that document's
     * controls.
     */
    public static ControlPanel createActiveWindowPanel() {
        return createControlPanel(Application.getActiveWindow().getDocument().getControls());
    }
    
    public static ControlPanel createControlPanel(ControlContainer d) {
        return new ControlPanel(d);
    }
    
    public static GroupView createGroup(String s, int i, int c) {
        return new GroupBox(s, i, c);
    }
    
    public static FrameDialog createFrameDialog(Frame owner, String caption) {
        return new FrameDialog(owner, caption);
    }
    
    public static SavedFrame createSavedFrame(Frame parent, String cfgkey) {
        return new SavedFrame(parent, cfgkey);
    }
    
    public static ToolButton createImageButton(String actions, BufferedImage im) {
        return new ImageButton(actions,im);
    }
    
    public static ColorView createColorPanel(Color col) {
      return new ColorSwatch(col);
    }
    
    public static JTable createTable(TableModel model) {
        return new JTable(model);
    }
    
    /**
     * Gives a plain JList the same striped style that createOptionList uses.
     */
    public static JList createList(ListModel model) {
        JList list = new JList(model);
        list.putClientProperty("Quaqua.List.style","striped");
        return list;
    }
    
    public static EditorDialog createEditorDialog(String cfg, String title) {
        return new EditorDialog(cfg, title);
    }
    
    /**
     * Builds a SelectBox labelled ? in the help button style; a click runs HelpAction for the
     * given page.
     */
    public static JButton createHelpButton(String page) {
        SelectBox butt = new SelectBox("?");
      butt.putClientProperty("Quaqua.Button.style", "help");
      butt.addActionListener(new HelpAction(page));
        return butt;
    }
    
    /**
     * Hands out a FontCombo as the default FontChooser.
     */
    public static FontChooser createDefault() {
        return new FontCombo();
    }
}
