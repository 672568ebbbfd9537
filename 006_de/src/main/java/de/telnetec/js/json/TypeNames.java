/*
 * Renames algorithm class names to export type names; unlisted names pass unchanged.
 */
package de.telnetec.js.json;

import java.util.HashMap;

final class TypeNames extends HashMap<String, String> {

    TypeNames() {
        super();

        put("FreePoint", "Free");
        put("Orthogonal", "Perp");
    }

}
