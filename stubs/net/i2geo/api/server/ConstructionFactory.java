// Stand-in for the i2geo server API (net.i2geo.api.server.ConstructionFactory): the entry point a
// server uses to load constructions of one program.
package net.i2geo.api.server;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

public interface ConstructionFactory {

    String getCurrentVersion();

    Collection getSupportedMimeTypes();

    Construction makeConstruction(URL url);

    void configure(Map options);

    boolean supportsCreateBufferedImages(String mimeType);

    boolean supportsGetHtmlFragment(String mimeType);

    boolean supportsWriteI2G(String mimeType);

    boolean supportsWritePNG(String mimeType);
}
