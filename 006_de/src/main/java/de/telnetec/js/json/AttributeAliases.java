/*
 * Renames attribute names for export; ptsize and linesize both become size.
 */
package de.telnetec.js.json;

import java.util.HashMap;

final class AttributeAliases extends HashMap<String, String> {

    AttributeAliases() {
        super();

        put("isvisible", "visible");
        put("linesize", "size");
        put("pinning", "pinned");
        put("ptsize", "size");
    }

}
