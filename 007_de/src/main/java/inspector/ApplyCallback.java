/*
 * Turns an applied control value into an undoable attribute-change command for one element and
 * attribute.
 */
package inspector;

import de.telnetec.ports.Dispatcher;

class ApplyCallback implements ApplyListener {
  final InspectionTarget element;
  final Attribute attribute;
  final GainInspector owner;
  
  ApplyCallback(GainInspector owner, InspectionTarget element, Attribute attribute) {
    this.owner = owner;
    this.element = element; this.attribute = attribute;
  }

  /**
   * Executes the command before refreshing the graph, so the refresh shows the new value; a null
   * currentGraph is passed through unchanged.
   */
  public void notifyApply(AttributeValue so, boolean intermediate, Object state) {
    Dispatcher.commandQueue.execute(
      AttributeChange.create(
        element, attribute, so, intermediate, state, owner.currentGraph,
        owner.inspected));
    Dispatcher.commandQueue.refresh(owner.currentGraph);
  }
}
