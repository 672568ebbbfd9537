/*
 * Forwards a changed value from an inspector control as an OptionCommand executed by the
 * dispatcher. The command carries the bound target and key plus the owning inspector's mode canvas
 * and panel context. owner.mode is read at each change, so the inspector must already have a mode.
 */
package de.telnetec.strokes;

import app.export.OptionValue;
import app.export.OptionKey;
import app.export.AttributeTarget;
import app.export.OptionCommand;
import app.export.OptionListener;

import de.telnetec.ports.CindyController;

final class PrefListener implements OptionListener {
    private AttributeTarget dialogMode;
    private OptionKey prefKey;
    private InspectorController owner;

    PrefListener(InspectorController b, AttributeTarget mode, OptionKey key) {
        owner = b;
        dialogMode = mode;
        prefKey = key;
    }

    @Override
    public final void onValueChanged(OptionValue o, boolean animate, Object val) {
        CindyController
                .dispatcher
                .execute(OptionCommand.create(dialogMode, prefKey, o, animate, val, owner.mode.getCanvas(), owner.panelContext));
    }
}
