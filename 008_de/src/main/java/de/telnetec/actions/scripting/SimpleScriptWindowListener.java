/*
 * Registered on the simple script dialog together with the same ScriptAssignments its table reads,
 * so every deactivation, such as focus moving to another window, calls that object's save method.
 */
package de.telnetec.actions.scripting;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import de.telnetec.api.scripting.ScriptAssignments;

/** 
 * Saves the script assignments when the window is deactivated. 
 */
class SimpleScriptWindowListener extends WindowAdapter {
    final OpenSimpleScript owner;
    final ScriptAssignments bridge;
    SimpleScriptWindowListener(OpenSimpleScript owner, ScriptAssignments bridge) {
        this.owner=owner;
        this.bridge=bridge;
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        bridge.save();
    }
}
