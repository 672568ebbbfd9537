/*
 * Acts as a factory for the i2geo server API: each makeConstruction call loads a new
 * CinderellaConstruction from its URL. Every supports method returns a fixed answer whatever mime
 * type it is given, getSupportedMimeTypes returns null, and configure ignores its options.
 */
package de.telnetec.api.i2geo;

import de.telnetec.Version;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

import net.i2geo.api.server.Construction;
import net.i2geo.api.server.ConstructionFactory;

public class ServerAPI implements ConstructionFactory {
    public String getCurrentVersion() {
        return Version.id;
    }

    public Collection getSupportedMimeTypes() {
        return null;
    }

    public Construction makeConstruction(URL url) {
        return new CinderellaConstruction(url);
    }

    public void configure(Map options) {
    }

    public boolean supportsCreateBufferedImages(String mimeType) {
        return true;
    }

    public boolean supportsGetHtmlFragment(String mimeType) {
        return true;
    }

    public boolean supportsWriteI2G(String mimeType) {
        return false;
    }

    public boolean supportsWritePNG(String mimeType) {
        return true;
    }

}
