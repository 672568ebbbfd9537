/*
 * Turns each result from an inspector control into a ResultCommand on the repaint notifier, then
 * posts the owner's port, so every result, intermediate ones included, is followed by a repaint
 * request.
 */
package app.editor;

import de.telnetec.ports.Dispatcher;

class GainInspectorAction implements Listener {
    final GainInspector owner;
    final Bounds binding;
    final InspectorTab data;

    GainInspectorAction(GainInspector inspector, InspectorTab action, Bounds attribute) {
        owner = inspector;
        data = action;
        binding = attribute;
    }

    public void onResult(PropertyValue attribute, boolean intermediate, Object value) {
        Dispatcher.repaintNotifier.post(ResultCommand.create(data, binding, attribute, intermediate, value, owner.port, owner.state));
        Dispatcher.repaintNotifier.post(owner.port);
    }
}
