package de.telnetec.controls;

import app.editor.CindyLexer;
import app.editor.CindyParser;
import app.editor.ParserHelper;
import app.editor.SodaLoader;

import antlr.ANTLRException;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Version;
import de.telnetec.geometry.IntergeoHandler;
import de.telnetec.geometry.Observer2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.WindowUtils;
import de.telnetec.toolkit.XmlWriter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

public class FileOps {
    private static final Logger log = Logger
            .getLogger(FileOps.class.getName());

    private static final Logger cinderellaLog = Logger
            .getLogger("cinderella.logging");

    public static String defaultDir = Settings.getString("cinderella.defaultDir");

    public static String defaultFileName = Localizer.get("defaultFileName");

    // returns 0 to abort the pending action, 1 to go on
    public static int confirmSaveChanges(String lang, Dispatcher port,
            ApplicationWindow parent) {
        int confirm;
        if (!Settings.getBoolean("cinderella.dontask") && port.isBusy()) {

            confirm = MessageDialog
                    .askChoice(
                            lang + "SaveBeforeTitle",
                            lang + "SaveBeforeMsg",
                            lang + "DontSave",
                            lang + "Cancel",
                            lang + "Save",
                            2,
                            1,
                            parent);
            switch (confirm) {
            case 0:
                System.out.println("SAVE");

                saveConstruction(port, true);
                return (port.isBusy()) ? 0 : 1;

            case 1:
                System.out.println("NO SAVE");
                break;
            case 2:
                System.out.println("CANCEL");
                return 0;
            default:
                break;
            }

        }
        return 1;
    }

    public static File openFileDialog(String extension) {
        return openFileDialog(extension, extension);
    }

    public static File openFileDialog(String extension, String extension2) {
        FileDialog fd = new FileDialog(Frames.getMainFrame(),
                Localizer.get("loadDialogTitle" + extension), java.awt.FileDialog.LOAD);
        fd.setFile("*" + extension);
        fd.setDirectory(defaultDir);
        fd.pack();

        Application.showDialog(fd);

        if (fd.getFile() != null) {
            File f = new File(fd.getDirectory(), fd.getFile());
            if (f.exists()) {
                return f;
            } else {
                String name = fd.getFile() + extension;
                File alternative = new File(fd.getDirectory(), name);
                if (alternative.exists()) {
                    return alternative;
                }
                name = fd.getFile() + extension2;
                alternative = new File(fd.getDirectory(), name);
                if (alternative.exists()) {
                    return alternative;
                }

                reportError("load", new FileNotFoundException(), f);
            }
        }
        return null;
    }

    public static File getConstructionFile(Dispatcher port) {
        return getConstructionFile(port, ".cdy", ".i2g");
    }

    public static File getConstructionFile(Dispatcher port, String extension) {
        return getConstructionFile(port, extension, extension);
    }

    private static String replaceExtension(String s, String with) {
        String basename = s;

        int dotp = basename.lastIndexOf(".");

        if (dotp != -1) {
            basename = basename.substring(0, dotp);
        }

        return basename + with;
    }

    public static File getConstructionFile(Dispatcher port, String extension,
            String extension2) {
        File file;
        if (port.fileName == null || port.fileName.equals("")) {
            port.fileName = defaultFileName;
        }

        file = openSaveDialog(replaceExtension(port.fileName, extension),
                extension, extension2);

        if (extension.equalsIgnoreCase(".cdy")) {
            port.setFile(file); // only main construction gets to update
                              // port.file & port.fileName
        } else if (extension.equalsIgnoreCase(".i2g")) {
            port.setFile(file);
        }

        return file;
    }

    public static File openSaveDialog(String fname, String extension,
            String extension2) {
        FileDialog fdialog = new FileDialog(Frames.getMainFrame(),
                Localizer.get("saveDialogTitle" + extension),
                    java.awt.FileDialog.SAVE);

        fdialog.setFile(fname);
        fdialog.setDirectory(defaultDir);
        fdialog.pack();

        Application.showDialog(fdialog);

        if (fdialog.getFile() == null || fdialog.getFile().equals("")) {
            return null;
        }

        String filename = fdialog.getFile();

        if (!filename.endsWith(extension) && !filename.endsWith(extension2)) {
            filename = filename + extension;
        }

        File f = new File(fdialog.getDirectory(), filename);
        return f;
    }

    public static int loadConstruction(Dispatcher port, Object src) {
        return loadConstruction(port, src, true, new Hashtable());
    }

    public static int loadConstruction(Dispatcher port, Object src,
            boolean clearOldDocument, Hashtable localVariableMapper) {
        String version = "1.0";
        String build = "0";
        InputStream stream;
        boolean compressed = true;
        boolean utf8 = false;
        boolean zipfile = false;
        boolean i2g = false;
        boolean cindy = false;

        if (getFileName(src).endsWith("cns")) {
            log.debug("SODA FILE");
            SodaLoader sodaLoader = new SodaLoader();
            sodaLoader.load(src, port);
            return 1;
        }

        String firstLine = "";

        try {
            stream = openInputStream(src);
        } catch (IOException ioe) {
            return reportError("load", ioe, src);
        }

        // probe plain text, then gzip, then zip archive
        probe: {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        new BufferedInputStream(stream)));
                firstLine = r.readLine() + " ";
                compressed = false;
                if (firstLine.startsWith("//Cindy-")) {
                    break probe;
                }
            } catch (Exception f) {
                log.debug(f);
            }
            try {
                closeQuietly(stream);
                stream = openInputStream(src);
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        new GZIPInputStream(stream)));
                firstLine = r.readLine() + " ";
                compressed = true;
                if (firstLine.startsWith("//Cindy-")) {
                    break probe;
                }
            } catch (Exception f) {
                log.debug(f);
            }
            try {
                closeQuietly(stream);
                stream = openInputStream(src);
                BufferedReader r;
                ZipEntry entry;
                ZipInputStream zis = new ZipInputStream(stream);

                // search intergeo construction
                while (!i2g && (entry = zis.getNextEntry()) != null) {
                    log.debug("probing I2G " + entry);
                    if (isIntergeoEntry(entry)) {
                        i2g = true;
                        zipfile = true;
                        compressed = false;
                    }
                }

                closeQuietly(stream);
                stream = openInputStream(src);

                zis = new ZipInputStream(stream);

                // search cindy construction
                while (!cindy && (entry = zis.getNextEntry()) != null) {
                    log.debug("probing " + entry);
                    if (isCindyEntry(entry)) {
                        cindy = true;
                        zipfile = true;
                        compressed = false;
                    }
                }

                if (zipfile) {
                    r = new BufferedReader(new InputStreamReader(zis));

                    firstLine = r.readLine() + " ";
                }
            } catch (Exception cdf) {
                log.debug(cdf);
            }
        }

        int found = firstLine.indexOf(' ');

        if (found > -1 && firstLine.startsWith("//")) {
            log.debug("firstline = " + firstLine);
            log.debug("index = " + found);
            version = firstLine.substring(2 + 6, found);
            int foundold = firstLine.indexOf(' ', found + 8);
            if (foundold > 0) {
                build = firstLine.substring(found + 7, foundold);
            } else {
                build = "1";
            }
            utf8 = (!version.equals("1.0"));
        }
        // openInputStream gives the UTF-8 bytes of a String
        if (src instanceof String) {
            utf8 = true;
        }
        try {
            stream.close();
        } catch (IOException f) {
            MessageDialog.showException(f, false, port);
        }

        BufferedReader is = null;
        try {
            log.debug("Filetype: Cindy");

            log.debug("compressed: " + compressed);
            log.debug("utf8:       " + utf8);
            log.debug("version:    " + version);
            log.debug("build:      " + build);
            log.debug("zipfile:    " + zipfile);
            log.debug("i2g:        " + i2g);
            log.debug("cindy:      " + cindy);

            // open file for re-reading

            stream = openInputStream(src);

            if (zipfile) {

                ZipEntry zip_entry;
                ZipInputStream zis = new ZipInputStream(stream);

                zip_entry = zis.getNextEntry();
                if (cindy) {
                    while (zip_entry != null && !isCindyEntry(zip_entry)) {
                        zip_entry = zis.getNextEntry();
                    }
                    stream = zis;
                } else if (i2g) {
                    while (zip_entry != null && !isIntergeoEntry(zip_entry)) {
                        zip_entry = zis.getNextEntry();
                    }
                    stream = zis;
                }
            }

            FilterInputStream decoded = compressed ? new GZIPInputStream(stream)
                    : new BufferedInputStream(stream);

            if (utf8) {
                is = new BufferedReader(new InputStreamReader(decoded, "UTF-8"));
            } else {
                // default encoding
                is = new BufferedReader(new InputStreamReader(decoded));
            }

        } catch (IOException f) {
            return reportError("load", f, src);
        } catch (Exception f) {
            MessageDialog.showException(f, false, port);
            return 3;
        }

        if (clearOldDocument) {
            port.reset();
        }

        if (zipfile) {
            try {
                ZipInputStream zis = new ZipInputStream(openInputStream(src));
                port.readArchive(zis);
                zis.close();
            } catch (IOException f) {
                reportError("load", f, src);
            }
        }

        int result = 1;
        if (zipfile && !cindy) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // do not resolve external entities of loaded files
                factory.setFeature(
                        "http://xml.org/sax/features/external-general-entities",
                        false);
                factory.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities",
                        false);
                factory.newSAXParser().parse(stream,
                        new IntergeoHandler(port));
            } catch (Exception f) {
                System.out.println(f);
                result = reportError("load", f, src);
            }
        } else {
            CindyLexer lexer = new CindyLexer(is);
            CindyParser parser = new CindyParser(lexer);
            try {

                parser.version = version;
                parser.port = port;
                parser.nameMap = localVariableMapper;

                if (src instanceof File) {
                    File f = (File) src;
                    port.setFile(f);
                    defaultDir = f.getParent();
                }
                if (src instanceof URL) {
                    URL url = (URL) src;
                    port.setFile((File) null);
                    port.fileName = url.toString();
                }
                log.debug("localVariableMapper before loading is "
                        + localVariableMapper);

                if (!clearOldDocument) {
                    parser.cleanup = false;
                }
                parser.parse();

                port.applyCompatibility(version, build);

            } catch (ANTLRException fe) {
                fe.printStackTrace(System.err);
                result = reportError("Parse", fe, src);
            }
        }

        closeQuietly(is);
        port.construction.recalculate();
        if (!Settings.scriptsDisabled()) {
            port.getScriptAssignments().execute();
        }
        port.construction.update();

        if (clearOldDocument) {
            port.construction.modified = false;
            port.undoHistory.clear();
        }

        System.out.println("file read from " + port.fileDirectory + "/"
                + port.fileName);
        if (clearOldDocument) {
            port.portList.setTitle(port.fileName);
        }
        port.refreshKernel();

        return result;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                log.debug(e);
            }
        }
    }

    private static boolean isIntergeoEntry(ZipEntry e) {
        return e != null && e.getName().equals("construction/intergeo.xml");
    }

    private static boolean isCindyEntry(ZipEntry e) {
        if (e == null) {
            return false;
        }

        String f = e.getName();
        return f.equals("construction.cdy")
                || f.equals("private/de.telnetec/construction.cdy");
    }

    private static String getFileName(Object src) {
        if (src instanceof File) {
            return ((File) src).getName();
        } else if (src instanceof StringBuffer) {
            return "INTERNAL.cdy";
        } else if (src instanceof String) {
            return "INTERNAL.cdy";
        } else {
            return src.toString();
        }
    }

    public static InputStream openInputStream(Object src) throws IOException {
        if (src instanceof File) {
            return new FileInputStream((File) src);
        } else if (src instanceof URL) {
            return new ByteArrayInputStream(readUrl((URL) src));
        } else if (src instanceof String) {
            return new ByteArrayInputStream(((String) src).getBytes("UTF-8"));
        }

        throw new FileNotFoundException("Could not create Stream for " + src);
    }

    public static String expandFileTokens(String msgKey, String msgKey2, File f) {
        String msg = Localizer.get(msgKey);
        if (msg.equals(msgKey)) {
            msg = Localizer.get(msgKey2);
        }

        StringTokenizer st = new StringTokenizer(msg, " .,!?()[]\"{}:;-+", true);
        StringBuffer b = new StringBuffer(msg.length() + 20);
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if (s.equals("$FILE")) {
                s = f.getName();
            } else if (s.equals("$FILEABS")) {
                s = f.getAbsolutePath();
            }
            b.append(s);
        }

        return b.toString();
    }

    public static String expandUrlTokens(String s, URL i) {
        String msg = Localizer.get(s);

        StringTokenizer st = new StringTokenizer(msg, " .,!?()[]\"{}:;-+", true);
        StringBuffer b = new StringBuffer(msg.length() + 20);
        while (st.hasMoreTokens()) {
            s = st.nextToken();
            if (s.equals("$URL")) {
                s = i.toExternalForm();
            }
            b.append(s);
        }

        return b.toString();
    }

    public static void saveConstruction(final Dispatcher port,
            boolean useOldFile) {
        File f = null;
        if (useOldFile && port.fileName != null
                && port.fileDirectory != null) {
            f = new File(port.fileDirectory, port.fileName);
        }
        if (f == null || !f.exists()) {
            WindowUtils.runAndWait(new SaveAsRunnable(port));
        } else {
            saveConstructionTo(port, f);
        }
    }

    public static int saveConstructionTo(Dispatcher port, File f) {
        Observer2 construction = port.construction;

        if (Cindy.debugMode) {
            MessageDialog.showMessage(Localizer.get("demoT"),
                    Localizer.get("demoM"), null, 2);
        }

        port.setFile(f);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            ZipOutputStream archivestream = new ZipOutputStream(fos);
            archivestream
                    .setComment("Construction created with Cinderella (http://geometry.example)\n"
                            + port.getLicenseOwner());

            // writing cinderella script
            ZipEntry e = new ZipEntry("private/de.telnetec/construction.cdy");
            e.setMethod(ZipEntry.DEFLATED);
            archivestream.putNextEntry(e);
            writeConstruction(archivestream, construction, port);
            archivestream.closeEntry();

            // writing i2g file
            ZipEntry xmlEntry = new ZipEntry("construction/intergeo.xml");
            xmlEntry.setMethod(ZipEntry.DEFLATED);
            archivestream.putNextEntry(xmlEntry);
            
            XmlWriter xmlwriter = new XmlWriter(archivestream);
            port.writeTestFile(xmlwriter);
            xmlwriter.flush();
            archivestream.closeEntry();

            // writing certificate
            ZipEntry certEntry = new ZipEntry("private/de.telnetec/certificate.bin");
            certEntry.setMethod(ZipEntry.DEFLATED);
            archivestream.putNextEntry(certEntry);
            LicenseManager.signText(Long.toHexString(e.getCrc()), new PrintWriter(
                    archivestream, true));
            archivestream.closeEntry();

            port.writeArchive(archivestream);
            archivestream.close();

            Application.documentManager.addRecentFile(f);
            Application.documentManager.save();
            Application.getInstance().refreshRecentFiles();
            port.portList.setTitle(port.fileName);

            cinderellaLog.info("file written to " + port.fileDirectory + "/"
                    + port.fileName);
        } catch (Exception fe) {
            fe.printStackTrace();
            closeQuietly(fos);
            return reportError("save", fe, f);
        }
        construction.modified = false;

        if (!Settings.getBoolean("cinderella.quiet")) {
            MessageDialog.showMessage(
                    FileOps.expandFileTokens("savesuccessTitle", "", f),
                    FileOps.expandFileTokens("savesuccessMsg", "", f), null,
                    1);
        }

        defaultDir = f.getParent();

        return 1;
    }

    public static void writeConstruction(OutputStream o,
            Observer2 construction, Dispatcher port)
            throws UnsupportedEncodingException {
        writeConstruction(new OutputStreamWriter(o, "UTF-8"), construction,
                port);
    }

    public static void writeConstruction(Writer ww, Observer2 construction,
            Dispatcher port) {
        PrintWriter o = new PrintWriter(new BufferedWriter(ww));
        ParserHelper helper = new ParserHelper(o);

        o.println("//Cindy-" + Version.fullVersion);
        o.println("//Created on: "
                + DateFormat.getDateTimeInstance().format(
                        new Date(System.currentTimeMillis())));

        o.println("//For: " + System.getProperty("user.name"));
        o.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
        cinderellaLog.info("start writing program");
        construction.write(o, false, helper);

        if (port.getGeometryContext() != null) {
            o.println("//");
            o.println("//Exercise Information");
            port.getGeometryContext().write(o, helper);
        }

        if (port.animations != null) {
            port.animations.write(o, (ArrayList) null);
        }

        if (port.hardwareSupport != null) {
            port.hardwareSupport.write(o);
        }

        port.animator.write(o);

        o.println("//Start Scripts");
        port.writeScript(o);
        o.println("//End Scripts");

        o.println("//Start portinfo");
        port.saveSettings(o);
        o.println("//End portinfo");

        o.flush();

    }

    public static int exportHtml(Dispatcher port, File f, boolean exportApplet) {
        Observer2 construction = port.construction;

        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(
                    f)));
            pw.println("<HTML>");
            pw.println("<HEAD>");
            pw.println("<TITLE> " + port.fileName + " </TITLE>");
            construction.author = System.getProperty("user.name");

            pw.println("<META author = \"" + LicenseManager.getLicenseName()
                    + "(" + construction.author + ")\">");
            pw.println("<META keywords = \"cinderella export interactive geometry construction\">");
            pw.println("</HEAD>");
            pw.println("<BODY>");

            construction.platform = System.getProperty("os.name") + "-"
                    + System.getProperty("os.version") + "-"
                    + System.getProperty("os.arch");
            pw.println("<!-- " + Version.fullVersion + " on "
                    + System.getProperty("os.name") + "-"
                    + System.getProperty("os.version") + "-"
                    + System.getProperty("os.arch") + "-->");
            port.writeAppletTags(pw, exportApplet, "cindyrun2.jar", null);

            if (exportApplet) {
                pw.println("<applet code=\"de.telnetec.CindyApplet\"");
                pw.println("        archive=\"cindyrun2.jar\"");
                pw.println("        width=\"300\"");
                pw.println("        height=\"100\">");
                pw
                        .println("<param  name=\"console\" value=\"de.telnetec.ports.ExerciseConsole\" />");
                pw.println("<param  name=\"kernelID\" value=\""
                        + port.kernelId + "\" />");
                pw.println("<param  name=\"exercise\" value=\"true\" />");
                pw.println("<param  name=\"filename\" value=\""
                        + port.fileName + "\" />");
                pw.println("<param  name=\"magic\" value=\""
                        + LicenseManager.getOrderId() + "\" />");

                pw.println(Localizer.get("enableJava"));
                pw.println("</applet>");
                pw.println("<applet code=\"de.telnetec.CindyApplet\"");
                pw.println("        archive=\"cindyrun2.jar\"");
                pw.println("        width=\"300\"");
                pw.println("        height=\"100\">");
                pw.println("<param  name=\"kernelID\" value=\""
                        + port.kernelId + "\" />");
                pw.println("<param  name=\"exercise\" value=\"true\" />");
                pw
                        .println("<param  name=\"controls\" value=\"de.telnetec.ports.CustomControl\" />");
                pw.println("<param  name=\"filename\" value=\""
                        + port.fileName + "\" />");
                pw.println(Localizer.get("enableJava"));
                pw.println("</applet>");
            }

            if (port.getGraphAlgorithm() != null) {
                pw.println("<applet code=\"de.telnetec.CindyApplet\"");
                pw.println("        archive=\"cindyrun2.jar\"");
                pw.println("        width=\"300\"");
                pw.println("        height=\"100\">");
                pw.println("<param  name=kernelID value=\"" + port.kernelId
                        + "\" />");
                pw.println("<param  name=exercise value=\"false\" />");
                pw
                        .println("<param  name=controls value=\"de.telnetec.ports.ModeControl\" />");
                pw.println("<param  name=modes value=\""
                        + port.getGraphAlgorithm().getModes() + "\" />");
                pw.println("<param  name=filename value=\"" + port.fileName
                        + "\" />");

                pw.println(Localizer.get("enableJava"));
                pw.println("</applet>");
            }

            pw.println("<hr>");
            pw
                    .println("<p>Created with <a href=\"http://www.geometry.example\">Cinderella</a></p>");

            pw.println("</BODY>");

            pw.println("</HTML>");

            pw.flush();
            pw.close();

            File dst = new File(f.getParent(), "cindyrun2.jar");
            log.debug("writing to " + dst.getAbsolutePath());
            try {
                log.debug("trying to copy cindyrun2.jar");
                File install = Application.getInstallDirectory();

                File src = new File(install, "cindyrun2.jar");
                log.debug("cindyrun is " + src.getAbsolutePath());
                if (src.exists()) {
                    copyFile(src,dst);
                } else {
                    log.error("cannot find cindyrun2.jar");
                }
            } catch (Exception f2) {
                log.debug("problem with copy", f2);
            }

            if (MessageDialog.showOptions(FileOps.expandFileTokens(
                    "exportsuccessTitle", "", f),
                    FileOps.expandFileTokens("exportsuccessMsg", "", f),
                    "htmlpreview", "OK", 1,
                    1) == 0) {
                log.debug("running preview");
                try {
                    BrowserControl.openUrl(f.toURI().toURL(), port);
                } catch (IOException i) {
                    log.error("cannot compose url", i);
                }
            }

        } catch (Exception f2) {
            closeQuietly(pw);
            return reportError("saveHTML", f2, f);
        }
        return 1;
    }

    public static int reportError(String base, Exception e, Object src) {
        String key = base + "." + e.getClass().getName();
        String title;
        String msg;

        if (src instanceof File) {
            title = FileOps.expandFileTokens(key + "Title", base + "Title",
                    (File) src);
            msg = FileOps.expandFileTokens(key + "Msg", base + "Msg",
                    (File) src);

            MessageDialog.showMessage(title, msg, null,
                    0);
        }
        log.error(base, e);
        return 3;
    }

    public static String quote(String t) {
        if (t == null) {
            return "\"\"";
        }
        StringBuffer b = new StringBuffer(t.length() + 10);

        StringTokenizer st = new StringTokenizer(t, "\"\\", true);

        b.append("\"");
        while (st.hasMoreTokens()) {
            String d = st.nextToken();
            if (d.equals("\"")) {
                b.append("\\\"");
            } else if (d.equals("\\")) {
                b.append("\\\\");
            } else {
                b.append(d);
            }
        }
        b.append("\"");
        return b.toString();
    }

    public static String unescapeBackslashes(String v) {
        if (v == null) {
            return "";
        }
        return v.replace("\\\\", "\\");
    }

    static public long startTime = System.currentTimeMillis();

    static public long timeLimit = 15 * 60 * 1000 + 900;

    public static void checkTrialExpired() {

        if (Cindy.debugMode
                && System.currentTimeMillis() - startTime > timeLimit) {
            MessageDialog.showMessage(Localizer.get("tOt"), Localizer.get("tOm"),
                    null, 2);
            System.exit(0);
        }
    }

    public static void copyFile(File src, File dst) {
        log.debug("copy file");
        String fromPath = src.getAbsolutePath();
        log.debug("from " + fromPath);

        String toPath = dst.getAbsolutePath();
        log.debug("to " + toPath);

        if (fromPath.equals(toPath)) {
            log.debug("no copy");
            return;
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(new FileInputStream(src), 32768);
                out = new BufferedOutputStream(new FileOutputStream(dst), 32768);
                FileOps.copyStream(in, out);
            
            } catch (IOException f) {
                closeQuietly(in);
                closeQuietly(out);
                log.debug("cannot copy cindyrun2.jar", f);
            }
        }
        
        
    }

    public static String expandFileTokens(String msgKey, File f) {
        return expandFileTokens(msgKey, "", f);
    }

    public static void copyStream(InputStream src, OutputStream dst) {
        byte[] buf = new byte[32768];
        int i;
        double bytesread = 0;
        try {
            while ((i = src.read(buf)) > 0) {
                dst.write(buf, 0, i);
                bytesread += i;
                log.debug("read " + bytesread);
            }
            src.close();
            dst.close();
            log.debug("done");
        } catch (IOException e) {
            // rethrow without declaring the checked exception
            throw FileOps.<RuntimeException> sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static String replaceAll(String s, String replace, String repl) {
        return s.replace(replace, repl);
    }

    public static String unquote(String t) {
        String s = t;
        if (s.startsWith("\"") && s.endsWith("\"")) {

            s = s.substring(1, s.length() - 1);

            s = FileOps.replaceAll(s, "\\\\", "\\");
            s = FileOps.replaceAll(s, "\\\"", "\"");
        }
        return s;
    }

    public static byte[] readUrl(final String url) throws IOException {
        URL parsed = new URL(url);
        return readUrl(parsed);
    }

    public static byte[] readUrl(final URL url) throws IOException {

        int length = url.openConnection().getContentLength();
        if (length<0) {
            throw new IOException("File or server not found");    
        }
        
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(
                Math.min(length, 32768));
        final byte[] buf = new byte[32768];

        final InputStream in = url.openStream();
        if (in == null) {
            throw new IOException("Cannot get connection");
        }

        final BufferedInputStream buffered = new BufferedInputStream(in);

        int bytesread = 0;

        int i;
        int deadlockAt = 0;
        while (bytesread < length) {
            i = buffered.read(buf, 0, Math.min(buf.length, length - bytesread));
            if (i < 0) {
                System.err.println("Connection seems to be closed by server");
                System.err.println("bytesread = " + bytesread);
                System.err.println("length = " + length);
                buffered.close();
                return bytes.toByteArray();
            }
            if (deadlockAt > length / 100) {
                throw new IOException("Connection timed out");
            } else if (i == 0) {
                deadlockAt++;
            }
            bytes.write(buf, 0, i);
            bytesread += i;
        }
        buffered.close();
        return bytes.toByteArray();

    }

    public static String chooseFolder(String directory, String formatKey,
            Component parent) {

        if (directory != null && directory.trim().length() == 0) {
            directory = null;
        }
        if (SystemInfo.isMac) {
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            Dialog d = (Dialog) WindowUtils.getWindow(parent);
            FileDialog fd = new FileDialog(d);

            fd.setDirectory(directory);
            fd.setTitle(Localizer.get(formatKey + ".selectfoldertitle"));
            fd.setVisible(true);
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
            if (fd.getDirectory() == null) {
                return directory;
            }
            return fd.getDirectory()+fd.getFile();
        }
        JFileChooser fc = new JFileChooser(directory);
        fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
        fc.setDialogTitle(Localizer.get(formatKey + ".selectfoldertitle"));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (fc.showDialog(parent, Localizer.get(formatKey + ".selectfolder")) == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile().getAbsolutePath();
        }
        return directory;

    }
}
