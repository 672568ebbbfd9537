/*
 * Turns a construction into the JSON data that CindyJS runs, either returned as text by toJson or
 * embedded by writeHtml in an HTML page filled from the template resource. buildData gathers
 * ports, scripts, animation settings, default appearance, the use list and images into a Data
 * object. serializeData then turns that object into JSON through a Gson whose construction
 * serializer reads singlePortHeight back from this exporter, so buildData must run before
 * serialization. Scripts and plugins are read from the construction's script registry, and images
 * combine entries added through addImage with the embedded images found in the construction.
 */
package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import de.telnetec.algorithms.AlgorithmInterface;
import de.telnetec.animations.AnimationBehavior;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptRegistry;
import de.telnetec.api.scripting.Statement;
import de.telnetec.controls.Settings;
import de.telnetec.controls.TextUtils;
import de.telnetec.geometry.DrawContext;
import de.telnetec.geometry.PGButtonText;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.FormulaLexer;
import de.telnetec.geometry.formula.ScriptStatement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.ports.EmbeddedImage;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageElement;
import de.telnetec.ports.ScreenMapping;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.Token;

/// writes a construction for use with CindyJS
public class CindyJsExporter {

    /// if the scripts should be exportet
    private boolean includeScripts = false;
    /// if the JSON is exportet as compact or as human readable
    private boolean compactJson  = false;

    /**
     * Maps image names to URIs. It is created on the first addImage and kept across builds, so
     * images added by hand and those found by buildData share one map, and a repeated name
     * replaces the earlier URI. It stays null when no image was ever added.
     */
    private Map<String,URI> imageUris = null;

    /// the construction to export
    private final AlgorithmPort construction;
    /// height of first port if only one port exisits, null otherwise
    Integer singlePortHeight = null;

    private final String cdnBaseUrl = "https://cindyjs.org/dist/v0.8/";

    public CindyJsExporter(AlgorithmPort construction) {
        this.construction = construction;
    }

    /// If all scripts of the construction are included or not
    public CindyJsExporter setIncludeScripts(boolean includeScripts) {
        this.includeScripts = includeScripts;
        return this;
    }

    /// If the JSON is compact or easily readable
    public CindyJsExporter setCompactJson(boolean compactJson) {
        this.compactJson = compactJson;
        return this;
    }

    public void addImage( String name, URI u ) {
        if( imageUris == null ) {
            imageUris = new HashMap<String,URI>();
        }
        imageUris.put(name, u);
    }

    /// Write an HTML page with the JSON data, to be executed by cindy.js, to a file on disk
    public void writeHtml(String filename, boolean isMobile, boolean localBase, boolean createHtmlem) throws IOException {

        // Built once and used for both the port divs and the serialized data, so both see the same
        // numbered port ids.
        Data data = buildData();

        StringBuilder ports = new StringBuilder();
        for (Port p : data.ports) {
            ports.append("<div id=\"" + p.id + "\"></div>");
        }
        // The plugin set decides both the extra script tags and whether a Cindy3D canvas follows
        // the port divs.
        Collection<String> plugins = collectPlugins();
        StringBuilder postports = new StringBuilder();
        if (plugins.contains("Cindy3D")) {
            postports.append("<canvas id=\"Cindy3D\" width=\"640\" height=\"480\"></canvas>");
        }
        // Mobile meta tags are used only when they are requested, there is exactly one port and
        // Cindy3D is not needed. For example, two ports with isMobile true still get an empty
        // metatags value.
        boolean ismobile = isMobile && (data.ports.size() == 1)
                && !plugins.contains("Cindy3D");

        Map<String,String> values = new HashMap<>();
        values.put("title", construction.title);
        values.put("scripts", buildScriptTags());
        values.put("plugins", buildPluginScripts(plugins));
        values.put("data", serializeData(data));
        values.put("ports", ports.toString());
        values.put("postports", postports.toString());
        // Only the page's baseurl follows localBase. The plugin tags from buildPluginScripts
        // always use the CDN base.
        if (localBase) {
            values.put("baseurl", "");
        } else {
            values.put("baseurl", cdnBaseUrl);
        }
        if (!ismobile) {
            values.put("metatags", "");
        } else {
            values.put("metatags", 
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">\n" +
                "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n" +
                "    <meta name=\"mobile-web-app-capable\" content=\"yes\">\n"

                             );
        }

        // Every key in values is filled into the template, and Files.write creates or truncates
        // the target file using TextUtils.CHARSET.
        String s = TextUtils.loadResource("template.html");
        s = TextUtils.fillTemplate(s, values);
        
        Files.write(Paths.get(filename), s.getBytes(TextUtils.CHARSET));
    }

    /**
     * Writes one text/x-cindyscript tag per event, with an id of "cs" plus the event name as
     * mapped by collectScripts, e.g. "cskeydown". These tags are emitted whether or not
     * includeScripts is set.
     */
    private String buildScriptTags() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : collectScripts().entrySet()) {
            b.append("\n<script id=\"cs" + e.getKey() + "\" type=\"text/x-cindyscript\">\n");
            b.append(e.getValue() + "\n");
            b.append("</script>");
        }
        return b.toString();
    }

    private Data buildData() {
        Data data = new Data();

        // Only Euclidean ports become Data ports; other converters are ignored.
        for (ElementConverter ep : construction.ports.getConverters()) {
            if (ep instanceof EuclideanPort) {
                EuclideanPort pc = (EuclideanPort) ep;
                data.ports.add(buildPort(pc));
            }
        }

        // With several ports, each id is combined with its 1-based position through +=, so the
        // first gets 1 and the second gets 2. A single port keeps its id unchanged.
        if (data.ports.size() > 1) {
            for (int i = 0; i < data.ports.size(); i++) {
                Port p = data.ports.get(i);
                p.id += i + 1;
            }
        }

        // Recorded here because ConstructionSerializer.addDock reads it later, during
        // serializeData.
        if (data.ports.size() == 1) {
            singlePortHeight = data.ports.get(0).height;
        } else {
            singlePortHeight = null;
        }

        if (includeScripts) {
            Map<String, String> scripts = collectScripts();
            // An empty script map is stored as null rather than as an empty object.
            data.scripts = scripts.size() == 0 ? null : scripts;
        }

        if (construction.animation.isAnimated()) {
            Data.Animation anim = new Data.Animation();
            data.animation = anim;
            // The same controls and autoplay values are written both into the animation object and
            // onto Data itself.
            anim.controls = data.animcontrols
                = construction.animationControls.getControls();
            data.autoplay = anim.autoplay
                = Settings.getBoolean("cinderella.autostartAnimations");
            anim.speed = construction.animation.settings.speed;
            if (construction.simulation != null) {
                // steps is 2 to the power bits-1, and fudge scales the speed. For example, bits 4
                // and scale 2 give steps 8 and fudge 4, so speed 1.5 becomes 6 and the speed range
                // becomes 0 to 8.
                int steps = 1 << (construction.simulation.bits - 1);
                double fudge = steps / construction.simulation.scale;
                anim.accuracy = steps;
                anim.speed *= fudge;
                anim.speedRange = Arrays.<Double>asList(0.0, 2 * fudge);
            }
        }

        data.geometry = construction.drawContext;
        data.behavior = construction.behavior;
        data.defaultAppearance = ElementDefaults.INSTANCE.createDefaultAppearance();
        data.csconsole = false;
        data.use = buildUseList();
        // A dimmed toolkit gives dependent elements a default opacity of 0.7; otherwise it is 1.0.
        double opacity1 = construction.toolkit.isDimmed() ? 0.7 : 1.0;
        data.defaultAppearance.put("dimDependent", opacity1);
        // Index 0 yields the degree sign, 1 an empty unit and 2 π. Any other index leaves
        // angleUnit unset.
        int unit = construction.geometrySettings.angleMode.getUnitIndex();
        switch (unit) {
            case 0: data.angleUnit = "°"; break;
            case 1: data.angleUnit = ""; break;
            case 2: data.angleUnit = "π"; break;
        }

        // Only embedded images are added. A stored URL is used as is; otherwise a data URI is
        // built from the base64 payload with its line breaks removed.
        for( ImageElement p : construction.getImageElements() ) {
            try {
                if(p instanceof EmbeddedImage) {
                    URI u = null;

                    if(p.getUrl() != null) {
                        u = new URI(p.getUrl());
                    } else {
                        String base64 = ((EmbeddedImage) p).getBase64Data();
                        base64 = base64.replace("\n", "");
                        String h = p.getMimeType();

                        // The three-argument URI constructor quotes characters that are illegal in
                        // a URI, giving text such as data:image/png;base64,....
                        u = new URI("data", h + ";base64," + base64, null);
                    }

                    addImage(p.getName(), u);
                }
            } catch (URISyntaxException ex) {
                // A malformed URL only prints a stack trace, so that image is left out while the
                // others are still processed.
                ex.printStackTrace();
            }
        }

        // Null when no image was added at all.
        data.images = imageUris;


        return data;
    }

    public String toJson() {
        Data data = buildData();
        return serializeData(data);
    }

    /**
     * Compact output is Gson's single-line form; otherwise JsonFormatter lays the tree out for
     * reading.
     */
    private String serializeData(Data data) {
        Gson gson = createGson();
        JsonElement tree = gson.toJsonTree(data);
        if(compactJson) {
            return tree.toString();
        } else {
            return JsonFormatter.format(tree);
        }
    }

    private Port buildPort(EuclideanPort pc) {
        Port p = new Port();
        Dimension size = pc.getSize();
        ScreenMapping mapping = pc.mapping;
        p.width = size.width;
        p.height = size.height;
        Color bg = construction.toolkit.getBackground();
        // Builds a CSS rgb() string from the toolkit background, e.g. "rgb(255,255,255)", and
        // every port gets the same colour.
        p.background = "rgb(" + bg.getRed() + "," + bg.getGreen() + "," + bg.getBlue() + ")";
        double s = mapping.scale;
        // Shifts the origin by half a pixel before dividing by the scale. For example, scale 25,
        // origin (100,200) and size 400x300 give xleft -4.02, ytop 8.02, xright 11.98 and ybottom
        // -3.98.
        double dx = mapping.origin.x + 0.5;
        double dy = mapping.origin.y + 0.5;
        double xleft = -dx / s;
        double ytop = dy / s;
        double xright = (p.width - dx) / s;
        double ybottom = (dy - p.height) / s;
        p.transform = new ArrayList(1);
        p.transform.add(new ViewBounds(xleft, ytop, xright, ybottom));

        try {

            // Attribute values are cast to Boolean, and flags that are off leave their fields
            // null. An AttributeException is rethrown as an unchecked RuntimeException.
            if ((Boolean) pc.getValue(EuclideanPort.AXES)) {
                p.axes = Boolean.TRUE;
            }
            if ((Boolean) pc.getValue(EuclideanPort.GRID)) {
                p.grid = mapping.getGrid();
            }
            if ((Boolean) pc.getValue(EuclideanPort.TGRID)) {
                p.tgrid = mapping.getGrid();
            }
            if ((Boolean) pc.getValue(EuclideanPort.SNAP)) {
                p.snap = Boolean.TRUE;
            }
        } catch (AttributeException e) {
            throw new RuntimeException(e);
        }
        return p;
    }

    /**
     * Concatenates every script of an event, each preceded by a // line with its name and followed
     * by a line holding ";", so consecutive scripts stay separate statements. Events without
     * scripts produce an empty string and are skipped.
     */
    private Map<String, String> collectScripts() {
        ScriptRegistry sc = construction.getScripting();

        // This is a HashMap, so the order of events, and of the script tags built from them, is
        // not fixed.
        Map<String, String> scripts = new HashMap<String, String>();
        for (String ev : sc.getEvents()) {
            StringBuilder b = new StringBuilder();
            for (Script script : sc.getScripts(ev)) {
                String code = script.getCode();
                b.append("//");
                b.append(script.getName());
                b.append("\n");
                b.append(code);
                b.append("\n");
                b.append(";\n");
            }

            String scriptCode = b.toString();
            if (!scriptCode.isEmpty()) {
                String evName;
                // "Key typed" is exported as keydown and "Key type" as keytyped. Any other event
                // is lowercased with its spaces removed, e.g. "Mouse Down" becomes "mousedown".
                if("Key typed".equals(ev)) {
                    evName = "keydown";
                } else if ("Key type".equals(ev)) {
                    evName = "keytyped";
                } else {
                    evName = ev.toLowerCase(Locale.ROOT).replace(" ", "");
                }
                scripts.put(evName, scriptCode);
            }
        }
        return scripts;
    }

    /**
     * Collects the strings of all texts, labels or scripts in the construction that might contain LaTeX formulas. Only
     * used to determine if KaTeX is needed.
     */
    private Collection<String> collectFormulaTexts() {
        Collection<String> texts = new ArrayList<>();

        ScriptRegistry sc = construction.getScripting();

        for (String ev : sc.getEvents()) {
            for (Script script : sc.getScripts(ev)) {
                String code = script.getCode();
                texts.add(code);
            }
        }

        // Button texts are the only element texts gathered here; needsKatex checks the other
        // element attributes separately.
        for (AlgorithmInterface a : construction.drawContext.getAlgorithms()) {
            for (PGElement e : a.getParents()) {
                if (e instanceof PGButtonText) {
                    texts.add(((PGButtonText) e).getText());
                }
            }
        }

        return texts;
    }

    private List<String> buildUseList() {
        List<String> use = new ArrayList<>(1);
        // Returns null instead of an empty list when KaTeX is not needed.
        if (needsKatex()) {
            use.add("katex");
        }

        return use.isEmpty() ? null : use;
    }

    private boolean needsKatex() {
        // Returns true as soon as any formula text lexes to a type-49 token containing '$', or any
        // parent element's name, print name or button text contains '$'.
        for (String element : collectFormulaTexts()) {
            ANTLRInputStream in = new ANTLRInputStream(element);

            FormulaLexer lexer = new FormulaLexer(in);

            // We're interested in tokens, not errors
            lexer.removeErrorListeners();

            // Lexing stops at the first match, so the rest of a long text with an early hit is not
            // scanned.
            Token t = lexer.nextToken();
            while (t.getType() != FormulaLexer.EOF) {
                // tokens of type 49 containing a '$' hint at LaTeX
                if (t.getType() == 49 && t.getText().indexOf('$') != -1) {
                    return true;
                }

                t = lexer.nextToken();
            }
        }

        // Elements lacking one of these attributes throw AttributeException, which is ignored. A
        // null value becomes the text "null" through String.valueOf and so never matches.
        List<Attribute> islandInterface = Arrays.asList(Attribute.NAME, Attribute.PRINT_NAME, PGButtonText.TEXT);

        for (AlgorithmInterface a : construction.drawContext.getAlgorithms()) {
            for (PGElement e : a.getParents()) {
                for (Attribute attr : islandInterface) {
                    try {
                        String text = String.valueOf(e.getValue(attr));
                        if (text.indexOf('$') != -1) {
                            return true;
                        }
                    } catch (AttributeException ignore) {
                    }
                }
            }
        }

        return false;
    }

    /**
     * Determines which JS plugins are needed to run the script
     *
     * @return in particular deterministic order.
     */
    public Collection<String> collectPlugins() {
        // The LinkedHashSet drops duplicates reported by several scripts and keeps the order in
        // which each plugin was first reported.
        Collection<String> plugins = new LinkedHashSet<String>();

        ScriptRegistry sc = construction.getScripting();

        for (String ev : sc.getEvents()) {
            for (Script script : sc.getScripts(ev)) {
                Statement statement = script.getStatement();
                // Only scripts whose statement is a ScriptStatement can report plugins; other
                // statements add nothing.
                if (statement instanceof ScriptStatement) {
                    ScriptStatement scrStat = (ScriptStatement) statement;
                    scrStat.addPlugins(plugins);
                }
            }
        }

        return plugins;
    }

    private String buildPluginScripts(Collection<String> plugins) {
        StringBuilder b = new StringBuilder();
        for (String pluginName : plugins) {
            b.append("\n    <script type=\"text/javascript\"");
            // Each tag points at the CDN base plus the plugin name and ".js", e.g. a Cindy3D
            // plugin yields a src ending in Cindy3D.js, regardless of localBase.
            b.append(" src=\"").append(cdnBaseUrl).append(pluginName).append(".js\"");
            b.append("></script>");
        }
        return b.toString();
    }

    private Gson createGson() {
        // Creates a new ConstructionSerializer on each call, so its collection counter restarts
        // for every serialization. The serializer receives this exporter so it can read
        // singlePortHeight.
        GsonBuilder gson = GsonFactory.newGsonBuilder();
        gson.registerTypeAdapter(AnimationBehavior.class, new AnimationSerializer());
        gson.registerTypeAdapter(DrawContext.class, new ConstructionSerializer(this));
        gson.registerTypeAdapter(JsonConvertible.class, new ValueSerializer());
        return gson.create();
    }
}
