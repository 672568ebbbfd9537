/*
 * Tree leaf whose label is the localized shell text.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Intl;

public class ShellNode {
    public String toString() {
        return Intl.getString("scripts.shelllabel");
    }

}
