/*
 * Checks the project's build coverage from the working directory. It collects the includes of
 * pom.xml outside 002_de. Every source file of each listed part must then be included, have a
 * same-path copy under 002_de, or have its package named in backticks in that part's README block.
 * Finally each included class is loaded by name without being initialised.
 */
package de.telnetec;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every class of the parts other than 002_de is either built (an include of pom.xml, or a copy of
 * a 002_de class) or its package is accounted for in README's "Left out of the build" block of its
 * part; and each included class loads.
 */
public class PartsBuildTest {

    private static final Path ROOT = Paths.get(System.getProperty("user.dir"));

    @Test
    public void everyPartClassIsBuiltOrListed() throws Exception {
        String pom = read("pom.xml");
        Set<String> included = new TreeSet<>();
        // The lazy \S+? ends the capture at the first .java, so group 1 is a path such as
        // 003_de/src/main/java/de/telnetec/X.java.
        Matcher m = Pattern.compile("<include>(\\d{3}_\\w+/src/main/java/\\S+?\\.java)</include>").matcher(pom);
        while (m.find()) {
            if (!m.group(1).startsWith("002_de/")) {
                included.add(m.group(1));
            }
        }
        String readme = read("README.md");
        String section = readme.substring(readme.indexOf("## Left out of the build"));
        List<String> missing = new ArrayList<>();
        for (String part : new String[] {"001_app", "003_de", "004_de", "005_de", "006_de", "007_de",
                "008_de", "009_de", "010_de", "011_telnetec", "012_telnetec", "013_telnetec"}) {
            // The trailing space keeps one part's heading from matching a longer name that starts
            // with it.
            int at = section.indexOf("### " + part + " ");
            assertTrue("README block of " + part, at >= 0);
            // The block runs to the next ### heading, or to the end of the section for the last
            // part.
            int end = section.indexOf("\n### ", at + 1);
            String block = end < 0 ? section.substring(at) : section.substring(at, end);
            Path src = ROOT.resolve(part + "/src/main/java");
            for (Path f : javaFiles(src)) {
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (included.contains(part + "/src/main/java/" + rel)
                        || Files.exists(ROOT.resolve("002_de/src/main/java/" + rel))) {
                    continue;
                }
                String pkg = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/')).replace('/', '.') : "(default)";
                // For example, de/telnetec/geometry gives geometry, de.telnetec itself stays
                // whole, and a file at the source root gives (default).
                pkg = pkg.equals("de.telnetec") ? pkg : pkg.replaceFirst("^de\\.telnetec\\.", "");
                if (!block.contains("`" + pkg + "`")) {
                    missing.add(part + "/" + rel);
                }
            }
        }
        assertTrue("neither built nor listed: " + missing, missing.isEmpty());
        for (String p : included) {
            // 15 is the length of /src/main/java/, and 5 is the length of .java.
            String fqn = p.substring(p.indexOf("/src/main/java/") + 15, p.length() - 5).replace('/', '.');
            // Passing false skips static initialisation; a class absent from the classpath throws
            // ClassNotFoundException.
            Class.forName(fqn, false, getClass().getClassLoader());
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(ROOT.resolve(name)), StandardCharsets.UTF_8);
    }

    private static List<Path> javaFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        }
    }
}
