/*
 * Handles clicks that create a text, edit an existing text or rename the element under the cursor,
 * using a text dialog that reports back through `applyText` or `cancelText`. In state 2,
 * `nextColor` decides the action: a click on a text opens it for editing (state 1), a click on
 * another element opens a rename dialog (state 0), and a click on empty space starts a new `Text`
 * (state 1). While the dialog is open, further clicks insert the clicked element's name, text or a
 * quoted reference into the dialog. `applyText` commits the change with an undo entry and then
 * `reset` returns to state 2.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.TextDialogListener;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.FunctionElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ScriptAction;
import de.telnetec.geometry.TextPG;
import de.telnetec.geometry.TextState;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.geometry.UndoableCommand;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.TextElementFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.undo.UndoList;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * A mode that adds new texts, edits existing texts and renames elements.
 * State 2 waits for a click, state 1 edits a text and state 0 edits the
 * name of an element.
 **/

public class AddTextMode extends Mode
{

  private static final Logger LOG = Logger.getLogger(
      "de.telnetec.modes.AddText");

  final TextElementFilter hitFilter = new TextElementFilter();

  protected TextDialogListener textDialog;

  private String text;

  private Text textElement;

  protected int state;

  protected PGElement element;

  protected int startX;

  protected int startY;

  protected ViewPort port;

  protected Vec vector;
  
  protected PGElement editedElement;
  
  protected boolean fixedLabel = false;

  Location tmpPoint = new Location();

  /**
   * Handles a mouse click depending on the current state.
   *
   * @param event the mouse event
   * @param v the vector for the mouse event
   * @param p the view that received the click
   **/
  public void nextColor(MouseEvent event, Vec v, ViewPort p)
  {
    // The state tells whether a dialog is open: in states 0 and 1 a click feeds the dialog instead
    // of starting a new edit.
    switch (state)
    {
    case 0:
      applyNameTarget(event, p);
      break;
    case 1:
      applyLabelTarget(event, p);
      break;
    case 2:
      ElementPort3 pair = p.findViewByKind(hitFilter, event.getX(), event.getY());
      // A hit whose element is a `FunctionElement` is treated as no text, so it falls through to
      // renaming.
      if(pair != null && !(pair.element instanceof FunctionElement))
      {
        textElement = (Text) (pair.element).algorithm;
      }
      else
      {
        textElement = null;
      }
      if (textElement == null)
      {
        // there is no text element at this position
        PGElement elt;
        // an element here gets its name edited
        ElementPort3 epp = p.findViewOfClass(PGElement.class,
            event.getX(), event.getY(), true);
        if (epp != null)
        {
          // The state is set before the dialog opens, so clicks made while it is open go to
          // `applyNameTarget`.
          state=0;
          elt = epp.element;
          editedElement = elt;
          if ((elt != null))
          {
            if (LOG.isDebugEnabled())
            {
              LOG.debug("Editing label: " + elt.name);
            }
            textDialog = TextDialogListener.showDialog("changeName",
                elt.name, p,
                event, this, fixedLabel);
          }
          // A rename needs no stored position, so the click coordinates are not recorded.
          return;
        }
        else
        {
          LOG.debug("creating new Text");
          state = 1;
          // A null `text` marks a new text; `applyText` checks `this.text` for null to choose
          // between creating and editing.
          text = null;
          textElement = new Text();
          element = textElement.createOutput()[0];
        }
      }
      else
      {
        if (LOG.isDebugEnabled())
        {
          LOG.debug("Editing old Text: " + text);
        }
        state = 1;
        // The existing display text fills the dialog and, being non-null, marks the edit path.
        text = textElement.getDisplayText();
        element = textElement.getOutput()[0];
      }
      textDialog = TextDialogListener.showDialog("enterText", this.text, p,
          event, this, fixedLabel);
      // For a new text, this click position later becomes its world position and docking point.
      startX = event.getX();
      startY = event.getY();
      this.port = p;
      this.vector = v;
    }
  }

  private void applyLabelTarget(MouseEvent event, ViewPort p)
  {
    ElementPort3 epp = p.findViewOfClass(PGElement.class, event.getX(), event.getY(), true);
    if(epp != null)
    {
      PGElement element = epp.element;
      if(element != null)
      {
        // Text views insert their content: the display text of a `Text` or the text of a
        // `Calculation`; any other text algorithm inserts nothing.
        if(element instanceof de.telnetec.geometry.TextPG)
        {
          if(element.algorithm instanceof Text)
          {
            textDialog.insertText(((Text) element.algorithm).getDisplayText());
          }
          else if(element.algorithm instanceof Calculation)
          {
            textDialog.insertText(((Calculation) element.algorithm).getText());
          }
        }
        else
        {
          // Other elements are inserted as a reference of the form @$"name".
          textDialog.insertText("@$\"" + element.name + "\"");
        }
      }
    }
  }

  private void applyNameTarget(MouseEvent event, ViewPort p)
  {
    ElementPort3 epp = p.findViewOfClass(PGElement.class, event.getX(), event.getY(), true);
    if(epp != null)
    {
      PGElement element = epp.element;
      if(element != null)
      {
        // Unlike `applyLabelTarget`, the plain name is inserted with no quoting.
        textDialog.insertText(element.name);
      }
    }
  }

  /**
   * Activate this mode
   **/
  public void activate()
  {
    super.activate();
    state = 2;
  }

  /**
   * Deactivate this mode and complete the label.
   **/
  public void deactivate()
  {
    // An open dialog is confirmed, so leaving the mode commits the pending text or name through
    // `applyText`.
    if (state != 2)
    {
      textDialog.confirm();
    }
  }

  /**
   * Returns to the initial state, the mode can be entered to add more text.
   **/
  public void reset()
  {
    textDialog = null;
    state = 2;
  }

  /**
   * Called when the text has been entered.
   *
   * @param text the text that was entered
   **/
  public void applyText(String text)
  {
    // `applyText` must run on the job thread; the check is the first step.
    SwingUtil.checkJobThread();
    AbstractDockablePG textPG;
    switch (state)
    {
    case 0:
      // A null or unchanged name is a no-op that still ends in `reset`.
      if (text == null || text.equals(editedElement.name))
      {
        break;
      }
      // Names holding a double quote are refused; `applyLabelTarget` wraps names in double quotes.
      if(text.indexOf('"') != -1)
      {
        MessageDialog.showMessage(Intl.getText("illegalCharTitle"), 
                                  Intl.getText("illegalCharMessage"), 
                                  true, null, 0);
        break;
      }
      dispatcher.prepareEdit();
      PGElement elt2;
      elt2 = dispatcher.kernel.findByName(text);
      if(elt2 != null)
      {
        // name already used
        int rval = MessageDialog.showTwoButtonDialog(
          "alreadyKnownTitle",
          "alreadyKnownMessage",
          "cancel", "exchange",
          1, 0);
        // When the dialog returns 1, the two names are swapped. Example: renaming A to the taken
        // name B renames A to BTMP, then B to A, then A to B; an X is appended to the temporary
        // name while it is still in use.
        if(rval == 1)
        {
          String tmpName = text + "TMP";
          String oldName = editedElement.name;
          while(dispatcher.kernel.findByName(tmpName) != null)
          {
            tmpName = tmpName + "X";
          }
          UndoList undoList = new UndoList();
          // swap the names by way of a temporary name
          renameWithUndo(tmpName, undoList,editedElement);
          renameWithUndo(oldName, undoList,elt2);
          renameWithUndo(text, undoList,editedElement);

          // The three renames are pushed as one `UndoList`, so a single undo reverses the whole
          // swap.
          dispatcher.undoList.push(undoList);
        }
      }
      else
      {
        ScriptAction sa;
        // The `ScriptAction` is built before the rename and pushed after it, the same order used
        // by `renameWithUndo`.
        sa = new ScriptAction(dispatcher.kernel, editedElement);
        dispatcher.kernel.renameElement(editedElement,text);
        dispatcher.undoList.push(sa);
      }
      Dispatcher.updater.update(dispatcher);
      break;
    case 1:
      UndoableCommand command = null;
      if (this.text != null)
      {
        TextState state = new TextState((TextPG)element,dispatcher);
        command = new UndoableCommand(state, state, element, element, "TextChange");
      }
      // When editing, the stored screen position is taken from the text's floating position, so
      // the following `screenToWorld` keeps the text where it was.
      if (this.text != null)
      {
        vector.set(((TextPG)this.element).floatingPosition);
        port.layoutManager.toScreen(((TextPG)this.element).
                                    floatingPosition.getD(), tmpPoint);
        startX = (int) tmpPoint.x;
        startY = (int) tmpPoint.y;
      }
      port.layoutManager.screenToWorld(startX, startY, ((TextPG)element).floatingPosition);
      element.setDispatcher(dispatcher);
      textElement.parse(text);
      textElement.updateResult();
      if (this.text != null)
      {
        dispatcher.kernel.addElement(element,dispatcher);
      }
      // The edited view copies docking mode, ratio, offset and parent from the element; a new view
      // is docked at the click position instead.
      textPG = (TextPG) dispatcher.createView(element);
      if (this.text != null)
      {
        AbstractDockablePG dpg=(TextPG)element;
        textPG.setDockMode(dpg.getDockMode());
        textPG.dockRatio=dpg.dockRatio;
        textPG.dockOffset.set(dpg.dockOffset.getX(), dpg.dockOffset.getY());
        textPG.dockParent=dpg.dockParent;
      }
      else
      {
        port.dockElementAt(textPG, startX, startY, vector, this.dispatcher.kernel);
      }
      Dispatcher.updater.update(dispatcher);
      dispatcher.refresh();
      // A new text is merged into the undo list, while an edit pushes the `TextChange` command
      // built before the changes.
      if (this.text == null)
      {
        dispatcher.undoList.mergeWith((UndoOperation) null);
      }
      else
      {
        dispatcher.undoList.push(command);

      }
      Dispatcher.updater.update(dispatcher);
    }

    // Every path, including the early breaks in state 0, ends back in state 2 with no dialog.
    reset();
  }
  
  public void cancelText(String text)
  {
    reset();
  }
  
  private void renameWithUndo(String text, UndoList undoList,PGElement elt)
  {
    ScriptAction sa = new ScriptAction(dispatcher.kernel, elt);
    dispatcher.kernel.renameElement(elt,text);
    // The label is refreshed after each rename.
    elt.algorithm.refreshLabel();
    undoList.push(sa);
  }

  public void setFixedLabel(boolean fixedLabel)
  {
    // The flag is passed to every dialog that `nextColor` opens.
    this.fixedLabel = fixedLabel;
  }

  public boolean isFixedLabel()
  {
    return fixedLabel;
  }
}
