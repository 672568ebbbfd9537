/*
 * Action that hands an InspectorLauncher for itself to the event thread; it ignores the view and
 * the ctrl flag.
 */
package de.telnetec.api.actions;

import app.editor.GainInspector;

import de.telnetec.actions.Action;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class InspectGA extends Action
{
    GainInspector inspector;

    @Override
    public void perform(View v, boolean ctrlDown)
    {
        WindowUtils.runOnEventThread(new InspectorLauncher(this));
    }
}
