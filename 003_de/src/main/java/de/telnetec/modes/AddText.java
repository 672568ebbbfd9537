/*
 * Runs a dialog-driven mode that either renames a clicked element or creates and replaces text
 * labels, using the field state as a small state machine. A click in state 2 opens a dialog: a
 * click on an existing text starts replacing it (state 1), a click on another element starts
 * renaming it (state 0), and a click on empty space starts a new text (state 1). While the dialog
 * is open, further clicks copy the clicked element's name or text into it. commit applies the
 * result for the current state, records undo and calls reset to go back to state 2.
 */
package de.telnetec.modes;

import common.Dialogs;
import common.Logger;
import common.Messages;
import common.PortUtils;
import common.TextDialog;
import common.UndoGroup;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.RenameAction;
import de.telnetec.geometry.UndoSelection;
import de.telnetec.math.Coordinate;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.Hit;
import de.telnetec.ports.PortView;
import de.telnetec.ports.TextFilter;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class AddText extends Mode {
    private static final Logger log = Logger.get("de.telnetec.modes.AddText");

    /**
     * Filter for the first hit test in state 2, so a click on an existing text label is told apart
     * from a click on any other element.
     */
    final TextFilter tool = new TextFilter();

    protected TextDialog dialog;

    private String text;
    private Text textObject;

    /**
     * 2 means no dialog is open, 0 means an element is being renamed, and 1 means a text is being
     * entered or replaced.
     */
    protected int state;

    /**
     * Label element built from textObject when the dialog opens; it joins the construction only
     * when commit handles state 1.
     */
    protected PGElement target;
    protected int x;
    protected int y;
    protected PortView port;
    protected Vec vec;

    /**
     * Element whose name the state 0 dialog edits; commit compares the new name against it.
     */
    protected PGElement editing;

    protected boolean editingFlag = false;
    /**
     * Existing text element being replaced; commit takes its anchor, name and attributes and then
     * removes it.
     */
    private PGElement original;

    /**
     * Scratch coordinate that receives the screen position of the original anchor in commit.
     */
    Coordinate transform = new Coordinate();

    /**
     * The meaning of a click depends on state: in states 0 and 1 the dialog is already open and
     * the click only fills it, while in state 2 it decides what kind of edit starts.
     */
    @Override
    public void mouseClicked(MouseEvent e, Vec vec, PortView p) {
        switch (state) {
            case 0:
                editLabelOf(e, p);
                break;
            case 1:
                showTextOf(e, p);
                break;
            case 2:
                Hit hit = p.hitTest(tool, e.getX(), e.getY());
                if (hit == null) {
                    // Fallback hit test with no text filter; if it finds an element, the mode
                    // switches to renaming it.
                    Hit h2 = p.hitTest(PGElement.class, e.getX(), e.getY(), true);
                    if (h2 != null) {
                        state = 0;
                        editing = h2.element;
                        if (editing != null) {
                            if (log.isEnabled()) {
                                log.debug("Editing label: " + editing.name);
                            }
                            // Returns straight away, so x, y, port and vec are only recorded for
                            // text edits, which are the only edits that need a position.
                            dialog = TextDialog.open("changeName", editing.name, p, e, this, editingFlag);
                        }
                        return;
                    } else {
                        log.debug("creating new Text");
                        state = 1;
                        text = null;
                        textObject = new Text();
                        // create returns an array and its first entry becomes the label that
                        // commit places and adds.
                        target = textObject.create(construction)[0];
                    }
                } else {
                    if (log.isEnabled()) {
                        log.debug("Editing old Text: " + text);
                    }
                    state = 1;

                    // The old text is put into the dialog, and the hit element is kept so commit
                    // can replace it with the newly built label.
                    text = ((Text) hit.element.algorithm).getText();
                    original = hit.element;

                    textObject = new Text();
                    target = textObject.create(construction)[0];
                }

                dialog = TextDialog.open("enterText", text, p, e, this, editingFlag);

                // Click position and port are saved because commit places a new text at this
                // point.
                x = e.getX();
                y = e.getY();
                port = p;
                this.vec = vec;
                break;
        }
    }

    /**
     * With a text dialog open, a click on a label inserts its Text or Calculation text and a click
     * on a label with another algorithm does nothing. A click on a non-label inserts a reference
     * built from its name, for example @$"A" for an element named A.
     */
    private void showTextOf(MouseEvent e, PortView p) {
        Hit hit = p.hitTest(PGElement.class, e.getX(), e.getY(), true);
        if (hit != null) {
            PGElement h = hit.element;
            if (h != null) {
                if (h instanceof LabelElement) {
                    if (h.algorithm instanceof Text) {
                        dialog.setText(((Text) h.algorithm).getText());
                    } else if (h.algorithm instanceof Calculation) {
                        dialog.setText(((Calculation) h.algorithm).getText());
                    }
                } else {
                    dialog.setText("@$\"" + h.name + "\"");
                }
            }
        }
    }

    /**
     * With a rename dialog open, a click on another element replaces the dialog contents with that
     * element's name.
     */
    private void editLabelOf(MouseEvent e, PortView p) {
        Hit hit = p.hitTest(PGElement.class, e.getX(), e.getY(), true);
        if (hit != null) {
            PGElement h = hit.element;
            if (h != null) {
                dialog.setText(h.name);
            }
        }
    }

    /**
     * Each activation starts in the idle state with no dialog.
     */
    @Override
    public void activate() {
        super.activate();
        state = 2;
    }

    @Override
    public void deactivate() {
        // A dialog is open only outside state 2, so only then is there one to close.
        if (state != 2) {
            dialog.close();
        }
    }

    /**
     * Drops the dialog reference and returns to idle; commit calls it after both cases, including
     * the early breaks.
     */
    public void reset() {
        dialog = null;
        state = 2;
    }

    public void commit(String s) {
        PortUtils.flush();

        switch (state) {
            // Renaming: a null or unchanged name does nothing, and a name containing a double
            // quote is refused with a message.
            case 0:
                if (s == null || s.equals(editing.name)) {
                    break;
                }
                if (s.indexOf('\"') != -1) {
                    Dialogs.showMessage(Messages.get("illegalCharTitle"),
                                        Messages.get("illegalCharMessage"), true, null, 0);
                    break;
                }

                construction.prepare();

                PGElement element = construction.kernel.findByName(s);

                // The name is already taken, so the user picks cancel (0) or exchange (1).
                if (element != null) {
                    int choice = Dialogs.askChoice("alreadyKnownTitle", "alreadyKnownMessage",
                                                   "cancel", "exchange", 1, 0);

                    // Exchange swaps the two names through a free temporary name. For example,
                    // renaming A to B while B exists uses BTMP (or BTMPX and so on if that is
                    // taken): A becomes BTMP, B becomes A, then BTMP becomes B.
                    if (choice == 1) {
                        String tempName = s + "TMP";
                        String oldName = editing.name;

                        while (construction.kernel.findByName(tempName) != null) {
                            tempName += "X";
                        }

                        // All three renames go into one group, so a single undo reverts the whole
                        // swap.
                        UndoGroup group = new UndoGroup();

                        renameWithUndo(tempName, group, editing);
                        renameWithUndo(oldName, group, element);
                        renameWithUndo(s, group, editing);

                        construction.undoManager.record(group);
                    }
                } else {
                    // The RenameAction is built before the rename, while the element still has its
                    // old name.
                    RenameAction rename = new RenameAction(construction.kernel, editing);
                    construction.kernel.rename(editing, s);
                    construction.undoManager.record(rename);
                }

                ConstructionPort.REPAINTER.repaint(construction);

                break;
            case 1:

                UndoSelection undo = null;

                // When replacing a text, the original's anchor is mapped to screen coordinates and
                // used in place of the click position, so the new label lands where the old one
                // was.
                if (text != null) {
                    vec.setFrom(((LabelElement) original).anchor);
                    port.mapToScreen(((LabelElement) original).anchor.toCoordinate(),
                                     transform);
                    x = (int) (transform.x);
                    y = (int) (transform.y);
                }

                port.placeAt(x, y, ((LabelElement) target).anchor);

                target.attach(construction);

                textObject.setText(s);
                textObject.refresh();

                // The new label takes the original's name, and the original, paired with that
                // name, becomes the undo selection before it is removed from the construction.
                if (text != null) {
                    Vector v = new Vector();
                    v.add(new AttributeValue(original.name, original));

                    target.name = original.name;

                    undo = new UndoSelection(construction, v);

                    construction.removeElement(original);
                }

                LabelElement mm = (LabelElement) construction.addElement(target);

                // A replacement copies the original's look, while a brand-new text is placed by
                // the port at the click position.
                if (text != null) {
                    copyAttributes((LabelElement) original, mm);
                } else {
                    port.placeLabel(mm, x, y, vec, construction.kernel);
                }

                construction.refresh();

                // undo stays null for a new text and holds the removed original for a replacement.
                construction.undoManager.apply(undo);
                construction.undoManager.flush();
                ConstructionPort.REPAINTER.repaint(construction);
                break;
        }

        reset();
    }

    /**
     * Copies the label and appearance attributes of one label element to another.
     */
    protected void copyAttributes(LabelElement oi, LabelElement mm) {
        mm.setLabelAnchor(oi.getLabelAnchor());
        mm.labelStyle = oi.labelStyle;
        mm.labelOffset.set(oi.labelOffset.getX(), oi.labelOffset.getY());

        // The dock callback reference is moved over too, so the replacement stays tied to the same
        // panel as the original.
        mm.redockCallback = oi.redockCallback;

        mm.attributes.setThickness(oi.attributes.getThickness());
        mm.attributes.setColor(oi.attributes.getColor());
        mm.attributes.setStyle(oi.attributes.getStyle());
        mm.attributes.setSize(oi.attributes.getSize());
        mm.attributes.setWeight(oi.attributes.getWeight());
        mm.attributes.setAlpha(oi.attributes.getAlpha());
        mm.attributes.setFont(oi.attributes.getFont());
        mm.attributes.setShape(oi.attributes.getShape());

        mm.setAngle(oi.getAngle());
        mm.setOffsetX(oi.getOffsetX());
        mm.setOffsetY(oi.getOffsetY());
        mm.setScale(oi.getScale());
    }

    /**
     * Any text change drops the dialog and returns to idle without committing.
     */
    public void onTextChanged(String s) {
        reset();
    }

    /**
     * Builds the RenameAction before renaming and invalidates the element's algorithm after it,
     * then adds the action to the caller's group instead of recording it alone.
     */
    private void renameWithUndo(String tempName, UndoGroup group, PGElement element) {
        RenameAction rename = new RenameAction(construction.kernel, element);
        construction.kernel.rename(element, tempName);
        element.algorithm.invalidate();
        group.add(rename);
    }

    /**
     * The flag is passed to every TextDialog.open call this mode makes.
     */
    public void setFlag(boolean f) {
        this.editingFlag = f;
    }

    public boolean getFlag() {
        return editingFlag;
    }
}
