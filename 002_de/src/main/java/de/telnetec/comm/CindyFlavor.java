/*
 * Defines a clipboard data flavor for constructions. It reports the fixed MIME type
 * application/vnd.cinderella and String as its representation class through overridden getters,
 * rather than through values passed to the DataFlavor constructor.
 */
package de.telnetec.comm;

import java.awt.datatransfer.DataFlavor;

public class CindyFlavor extends DataFlavor {

    String myMimeType = "application/vnd.cinderella";

    public CindyFlavor() {
    }

    public String getMimeType() {
        return myMimeType;
    }

    public Class getRepresentationClass() {
        return String.class;
    }
    public String getHumanPresentableName() {
        return "Cinderella Construction";
    }

    public boolean isMimeTypeEqual(String mimeType) {
        // This is an exact string match, so parameters or case differences give false, and a null
        // argument throws NullPointerException.
        return mimeType.equals(myMimeType);
    }

    public String getPrimaryType() {
        return "application";
    }

    public String getSubType() {
        return "vnd.cinderella";
    }

    public String toString() {
        return "Cinderella Flavor";
    }
}
