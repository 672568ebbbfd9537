package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

public class ButtonAttribute extends AttributeDefinition {

    public ButtonAttribute (int id, int messageID, int type, int index)
    {
      super(id, messageID, type, index);
    }

    /**
     *  Applies this attribute to the node, ignoring failures, and
     *  updates the dispatcher.
     */
  public boolean activate(Dispatcher toplevel, Marker marker, AttributeNode node) throws AttributeException2 {
        // Both exception types are swallowed, so the inspector refresh and the update notification
        // always run, and the method always returns true.
        try {
          node.visit(this,marker);
        } catch (AttributeException2 ae2) { } catch (AttributeException ae) {}
        toplevel.inspector.refresh();
        Dispatcher.updateNotifier.notifyUpdate(toplevel);
    return true;
  }

  /**
   * Calls the ActionSource method for indented attributes.
   */
  public void accept(ActionSource a, String idString) {
    // Its control is an indent spacer, which ValueChecker counts as a match.
    a.buildIndentControl(this);
  }

}
