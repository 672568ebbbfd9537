/*
 * Builds a standalone HTML page from the bundled template.html resource by filling three
 * placeholders: the dispatcher's file name, one script element per occasion that has scripts, and
 * a JSON document. exportToFile reads the template and then calls buildScripts, which relies on
 * collectScripts, and buildJson. buildJson fills a Data object with one Port per Euclidean
 * viewport plus the construction, and serializes it through CindyGsonBuilder. All state is read
 * from the Dispatcher passed to the constructor.
 */
package de.telnetec.js;

import com.google.gson.Gson;

import de.telnetec.Cindy;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.js.json.CindyGsonBuilder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HtmlExporter {

    private Dispatcher cindy;

    public HtmlExporter(Dispatcher cindy) {
        this.cindy = cindy;
    }

    public final void exportToFile(String path) throws IOException {
        InputStream template = Cindy.class.getClassLoader().getResourceAsStream("template.html");

        BufferedReader reader = new BufferedReader(new InputStreamReader(template, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String text;

        // readLine strips line terminators, so a \n is appended after each line and the output
        // uses \n line endings whatever the template used.
        while ((text = reader.readLine()) != null) {
            builder.append(text);
            builder.append("\n");
        }

        reader.close();

        String data = builder.toString();
        // String.replace substitutes every literal occurrence of each placeholder, in this order,
        // so the data placeholder is filled last.
        data = data.replace("{title}", cindy.fileName);
        data = data.replace("{scripts}", buildScripts());
        data = data.replace("{data}", buildJson());

        Files.write(Paths.get(path), data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Wraps each occasion's code in a script element whose id is cs plus the occasion key, e.g.
     * key mousedown gives id csmousedown; element order follows HashMap iteration and is
     * unspecified.
     */
    private String buildScripts() {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, String> entry : collectScripts().entrySet()) {
            builder.append("<script id=\"cs").append(entry.getKey()).append("\" type=\"text/x-cindyscript\">\n");
            builder.append(entry.getValue()).append("\n");
            builder.append("</script>\n");
        }

        return builder.toString();
    }

    public final String buildJson() {
        Data data = new Data();

        // Only EuclideanPort viewports produce a Port; the others are skipped, so the ports list
        // can be empty.
        for (ViewPort viewPort : cindy.ports.getViewPorts()) {
            if (viewPort instanceof EuclideanPort) {
                EuclideanPort euclid = (EuclideanPort) viewPort;

                Port port = new Port();
                port.width = viewPort.getPortSize().width;
                port.height = viewPort.getPortSize().height;
                port.background = cindy.colorScheme.backgroundColor;

                double scaleReal = euclid.view.scale;
                double xVal = euclid.view.origin.x;
                double yVal = euclid.view.origin.y;

                // Converts the pixel rectangle to world coordinates, with pixel y growing
                // downward: scale 50, origin (100, 200) and a 400 by 300 port give xMin -2, yMax
                // 4, xMax 6, yMin -2.
                double xMin = -xVal / scaleReal;
                double yMax = yVal / scaleReal;
                double xMax = (port.width - xVal) / scaleReal;
                double yMin = (yVal - port.height) / scaleReal;

                port.transform = new ArrayList<>();
                // Arguments go in as left, top, right, bottom, and ViewRect writes them in that
                // order.
                port.transform.add(new ViewRect(xMin, yMax, xMax, yMin));

                data.ports.add(port);
            }
        }

        data.geometry = cindy.construction;

        Gson gson = CindyGsonBuilder.createGson();
        return gson.toJson(data);
    }

    private Map<String, String> collectScripts() {
        ScriptTreeModel assignments = cindy.getAssignments();
        Map<String, String> scripts = new HashMap<>();

        for (String occasion : assignments.getOccasions()) {
            StringBuilder builder = new StringBuilder();

            for (Script script : assignments.getScriptList(occasion)) {
                String source = script.getSource();

                // Each script gets a trailing semicolon so concatenated sources stay separate
                // statements; an empty source becomes a lone semicolon.
                if (!source.endsWith(";")) {
                    source += ";";
                }

                builder.append(source);
            }

            String scriptText = builder.toString();

            // Only occasions with no scripts at all are skipped here, since even an empty script
            // leaves a semicolon.
            if (scriptText.isEmpty()) {
                continue;
            }

            // Keys are lowercased in the root locale with spaces removed, e.g. Mouse Down becomes
            // mousedown; two occasions that normalize alike keep only the later one.
            scripts.put(occasion.toLowerCase(Locale.ROOT).replace(" ", ""), scriptText);

        }

        return scripts;
    }
}
