package cinderella.files;

import de.telnetec.geometry.Construction;
import de.telnetec.ports.ConstructionPort;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ConstructionFile {
  private final static Log fileLogger = Log.getLogger("de.telnetec.controls.FileOps");
  private final static Log cinderellaLogger = Log.getLogger("cinderella.logging");

  // open save changes dialog if necessary
  // returns 1 if it is safe to proceed, otherwise 0
  public static int confirmSave(String title, ConstructionPort cPort,
                                DialogOwner parent) {
    int result = 1;

    if (!Settings.getBoolean("cinderella.dontask")
        && cPort.isModified()) {
    } else {
      return result;
    }

    int reallyQuit = Dialogs.showOptionDialog(title + "SaveBeforeTitle",
                                           title + "SaveBeforeMsg",
                                           title + "DontSave",
                                           title + "Cancel",
                                           title + "Save",
                                           2, 1, parent);
    switch (reallyQuit) {
      case 0:
        System.out.println("OK");
        result = 1;
        break;
      case 1:
        System.out.println("CANCEL");
        result = 0;
        break;
      case 2:
        System.out.println("SAVE");
        saveConstruction(cPort, true);
        if (cPort.isModified()) {
          result = 0;
        } else {
          result = 1;
        }
        break;
    }
    return result;
  }

  public static File getDefaultFile(String privateAppKey) {
    return openLoadDialog(privateAppKey, privateAppKey);
  }

  public static File openLoadDialog(String fileEnding,
                                    String alternateFileEnding) {
    FileDialog loadDialog =
        new FileDialog(FrameProvider.getFrame(),
                                 Messages.get("loadDialogTitle" + fileEnding),
                                 FileDialog.LOAD);

    loadDialog.setFile("*" + fileEnding);
    loadDialog.setDirectory(defaultDir);
    loadDialog.pack();

    // show load dialog
    boolean old = de.telnetec.Application.sessionActive;
    de.telnetec.Application.sessionActive = true;
    loadDialog.show();
    de.telnetec.Application.sessionActive = old;

    File selectedFile = null;
    if (loadDialog.getFile() != null) {
      selectedFile = new File(loadDialog.getDirectory(),
                              loadDialog.getFile());
      File firstChoice = selectedFile;
      if (selectedFile.exists()) {
        return selectedFile;
      } else {
        // retry with extension from original filter
        String fileNameWithEnding = loadDialog.getFile() + fileEnding;
        selectedFile = new File(loadDialog.getDirectory(), fileNameWithEnding);
        if (selectedFile.exists()) {
          return selectedFile;
        } else {
          fileNameWithEnding = loadDialog.getFile() + alternateFileEnding;
          selectedFile = new File(loadDialog.getDirectory(), fileNameWithEnding);
          if (selectedFile.exists()) {
            return selectedFile;
          } else {
            reportError("load", new FileNotFoundException(), firstChoice);
          }
        }
      }
    }

    return null;
  }

  public static File defaultFileFor(ConstructionPort cPort) {
    return constructionFileFor(cPort, ".cdy");
  }

  public static File constructionFileFor(ConstructionPort cPort,
                                         String formatEnding) {
    return resolveConstructionFile(cPort, formatEnding, formatEnding);
  }

  // replaces the extension of a file name with the given ending
  private static String replaceExtension(String oldfile, String newEnding) {
    String result = oldfile;
    int dot = result.lastIndexOf(".");
    if (dot != -1)
      result = result.substring(0, dot);
    return result + newEnding;
  }

  public static File resolveConstructionFile(ConstructionPort cPort,
                                             String initialFormatEnding,
                                             String alternateEnding) {
    if (cPort.construction.fileName == null || cPort.construction.fileName.equals("")) {
      cPort.construction.fileName = ConstructionFile.defaultFileName;
    }

    cPort.construction.file = openSaveDialog(
        replaceExtension(
            cPort.construction.fileName, initialFormatEnding),
        initialFormatEnding,
        alternateEnding);

    return cPort.construction.file;
  }

  public static File openSaveDialog(String file,
                                    String format,
                                    String alternateFormat) {
    FileDialog saveDialog =
        new FileDialog(FrameProvider.getFrame(),
                                 Messages.get("saveDialogTitle" + format),
                                 FileDialog.SAVE);
    saveDialog.setFile(file);
    saveDialog.setDirectory(defaultDir);
    saveDialog.pack();

    // show save dialog
    boolean old = de.telnetec.Application.sessionActive;
    de.telnetec.Application.sessionActive = true;
    saveDialog.show();
    de.telnetec.Application.sessionActive = old;

    String selectedFile = null;
    if (saveDialog.getFile() != null && !saveDialog.getFile().equals("")) {
      selectedFile = saveDialog.getFile();
      if (!selectedFile.endsWith(format)) {
        if (!selectedFile.endsWith(alternateFormat))
          selectedFile = selectedFile + format;
      }

      return new File(saveDialog.getDirectory(), selectedFile);
    } else
      return null;
  }

  public static int load(ConstructionPort cPort, Object file) {
    return loadConstruction(cPort, file, true, new Hashtable());
  }

  public static String defaultDir =
      Settings.getString("cinderella.defaultDir");

  public static String defaultFileName =
      Messages.get("defaultFileName");

  public static int loadConstruction(ConstructionPort cPort, Object file,
                                     boolean replaceCurrent, Hashtable vHash) {
    // format: "//Cindy-<version> build <build>"
    String firstIdent = "//Cindy-";

    String version = "1.0";
    String bytesRead = null;
    boolean useCompression = true;
    boolean utf8 = false;
    boolean zipfile = false;
    boolean cindy = false;

    // construct stream
    InputStream fis = null;
    BufferedReader inputStream = null;

    // --- test for soda file ---
    if (displayName(file).endsWith("cns")) {
      fileLogger.debug("SODA FILE");
      SodaReader fr = new SodaReader();
      fr.read(file, cPort);
      return 1;
    }
    // --------------------------

    try {
      fis = openStream(file);
      bytesRead = "";
    } catch (IOException e) {
      return reportError("load", e, file);
    }

    try {
      inputStream = new BufferedReader(
          new InputStreamReader(
              new BufferedInputStream(
                  fis)));

      // test for uncompressed file
      bytesRead = inputStream.readLine() + " ";
      useCompression = false;
      if (bytesRead.startsWith(firstIdent)) {
        cindy = true;
      }
    } catch (Exception e) {
      fileLogger.debug(e);
    }

    if (!cindy) {
      // test for compressed file
      try {
        closeQuietly(fis);
        fis = openStream(file);

        inputStream = new BufferedReader(
            new InputStreamReader(
                new GZIPInputStream(fis)));

        bytesRead = inputStream.readLine() + " ";
        useCompression = true;
        if (bytesRead.startsWith(firstIdent)) {
          cindy = true;
        }
      } catch (Exception e) {
        fileLogger.debug(e);
      }
    }

    if (!cindy) {
      // try zip file
      try {
        closeQuietly(fis);
        fis = openStream(file);

        ZipInputStream zis = new ZipInputStream(fis);

        // extract Construction
        ZipEntry ret = zis.getNextEntry();
        while (!ret.getName().equals("construction.cdy")) {
          ret = zis.getNextEntry();
        }

        inputStream = new BufferedReader(new InputStreamReader(zis));

        bytesRead = inputStream.readLine() + " ";
        useCompression = false;
        zipfile = true;
        if (bytesRead.startsWith(firstIdent)) {
          cindy = true;
        }

      } catch (Exception e) {
        fileLogger.debug(e);
      }
    }

    String build = "0";
    // format: "//Cindy-<version> build <build>"
    int index = bytesRead.indexOf((int)' ');
    if (index > -1 && bytesRead.startsWith("//")) {
      System.out.println("firstline = " + bytesRead);
      System.out.println("index = " + index);
      int versionStart = firstIdent.length();
      int buildEnd = -1;
      version = bytesRead.substring(versionStart, index);
      buildEnd = bytesRead.indexOf((int)' ', index+firstIdent.length());
      if (buildEnd > 0) {
        build = bytesRead.substring(index+firstIdent.length()-1, buildEnd);
      } else {
        build = "1";
      }
      utf8 = !version.equals("1.0");
    }
    // openStream gives the UTF-8 bytes of a String
    if (file instanceof String)
      utf8 = true;
    try {
      fis.close(); // check if it also closes the zipfile
    } catch (IOException ex) {
      Dialogs.showException(ex, false, cPort);
    }
    fileLogger.debug("Filetype: Cindy");
    fileLogger.debug("compressed: " + useCompression);
    fileLogger.debug("utf8: " + utf8);
    fileLogger.debug("version: " + version);
    fileLogger.debug("build: " + build);
    fileLogger.debug("zipfile: " + zipfile);

    // --------------------------
    // via file or zip file?
    try {
      InputStream stream = openStream(file);

      if (zipfile) {
        ZipInputStream zip = new ZipInputStream(stream);
        ZipEntry ent = zip.getNextEntry();
        while (!ent.getName().equals("construction.cdy")) {
          ent = zip.getNextEntry();
        }
        stream = zip;
      }

      FilterInputStream fStream;
      if (useCompression) {
        fStream = new GZIPInputStream(stream);
      } else {
        fStream = new BufferedInputStream(stream);
      }

      if (utf8) {
        inputStream = new BufferedReader(
            new InputStreamReader(fStream,
                                  "UTF8"));
      } else {
        inputStream = new BufferedReader(
            new InputStreamReader(fStream));
      }
    } catch (IOException ex) {
      // report basic error and continue...
      return reportError("load", ex, file);
    } catch (Exception ex) {
      Dialogs.showException(ex, false, cPort);
      return 3;
    }
    // --------------------------

    if (replaceCurrent) {
      cPort.clear();
    }

    if (zipfile) {
      try {
        ZipInputStream zis = new ZipInputStream(openStream(file));
        try {
          cPort.readAttachments(zis);
        } finally {
          zis.close();
        }
      } catch (IOException ex) {
        // report basic error and continue...
        reportError("load", ex, file);
      }
    }
    CdyLexer tokens = new CdyLexer(inputStream);
    CdyParser parser = new CdyParser(tokens);

    int result = 1;
    try {
      // parse file
      parser.version = version;
      parser.port = cPort;
      parser.localVariableMapper = vHash;

      if (file instanceof File) {
        File DFile = (File)file;
        cPort.construction.file = DFile;
        cPort.construction.directory = DFile.getParent();
        cPort.construction.fileName = DFile.getName();
        defaultDir = DFile.getParent();
      }
      if (file instanceof URL) {
        cPort.construction.file = null;
        cPort.construction.fileName = file.toString();
      }

      fileLogger.debug("localVariableMapper before loading is " + vHash);

      if (!replaceCurrent)
        parser.replaceMode = false;

      parser.parse();

      cPort.setFileVersion(version, build);
    } catch (antlr.ANTLRException ex) {
      ex.printStackTrace(System.err);
      result = reportError("Parse", ex, file);
    } finally {
      closeQuietly(inputStream);
    }

    cPort.construction.recalculate();
    cPort.getViewManager().refresh();
    cPort.construction.select(null);

    if (replaceCurrent && result == 1) {
      cPort.construction.modified = false;
      cPort.undoManager.reset();
    }

    System.out.println("file read from " + cPort.construction.directory + "/" + cPort.construction.fileName);

    if (replaceCurrent)
      cPort.titleBar.setTitle(cPort.construction.fileName);

    ConstructionPort.changeNotifier.fireChanged(cPort);

    return result;
  }

  //
  // Helpers.
  //

  private static String displayName(Object file) {
    if (file instanceof File)
      return ((File)file).getName();

    if (file instanceof StringBuffer)
      return "INTERNAL.cdy";

    if (file instanceof String)
      return "INTERNAL.cdy";

    return file.toString();
  }

  private static void closeQuietly(Closeable c) {
    if (c == null)
      return;
    try {
      c.close();
    } catch (IOException e) {
      fileLogger.debug(e);
    }
  }

  public static InputStream openStream(Object file) throws IOException {
    if (file instanceof File)
      return new FileInputStream((File)file);

    if (file instanceof URL)
      return new ByteArrayInputStream(readUrlBytes((URL)file));

    if (file instanceof String)
      return new ByteArrayInputStream(((String)file).getBytes("UTF8"));

    throw new FileNotFoundException("Could not create Stream for " + file);
  }

  public static String expandFileMacros(String firstString,
                                        String secondString,
                                        File file) {
    String fileMsg = Messages.get(firstString);

    if (fileMsg.equals(firstString)) {
      fileMsg = Messages.get(secondString);
    }

    StringTokenizer st = new StringTokenizer(fileMsg, " .,!?()[]\"{}" + ":;-+", true);
    StringBuffer msg = new StringBuffer(fileMsg.length() + 20);
    String m;

    // pattern replacing of $FILE ...
    while (st.hasMoreTokens()) {
      m = st.nextToken();

      if (m.equals("$FILE")) {
        m = file.getName();
      } else if (m.equals("$FILEABS")) {
        m = file.getAbsolutePath();
      }

      // append result
      msg.append(m);
    }

    return msg.toString();
  }

  public static String expandUrlMacro(String firstString,
                                      URL url) {
    String fileMsg = Messages.get(firstString);

    StringTokenizer st = new StringTokenizer(fileMsg, " .,!?()[]\"{}" + ":;-+", true);
    StringBuffer msg = new StringBuffer(fileMsg.length() + 20);
    String m;

    // pattern replacing of $URL
    while (st.hasMoreTokens()) {
      m = st.nextToken();

      if (m.equals("$URL")) {
        m = url.toExternalForm();
      }

      // append result
      msg.append(m);
    }

    return msg.toString();
  }

  public static long startTime = System.currentTimeMillis();
  public static long timeLimit = 900900L;

  public static void checkDemoTimeout() {
    if (de.telnetec.Edition.isDemo) {
      long now = System.currentTimeMillis();

      if (now - startTime > timeLimit) {
        Dialogs.showMessage(Messages.get("tOt"),
                         Messages.get("tOm"),
                         true, null, 2);
        System.exit(0);
      }
    }
  }

  public static void saveConstruction(ConstructionPort cPort,
                                      boolean overwriteResist) {
    Construction cn = cPort.construction;
    File file = null;

    if (overwriteResist)
      if (cn.fileName != null && cn.directory != null)
        file = new File(cn.directory, cn.fileName);

    if (file != null && file.exists())
      saveToFile(cPort, file);
    else
      Tasks.runLater(new SaveAsTask(cPort));
  }

  public static String expandFileMacros(String fileMsg,
                                        File file) {
    return expandFileMacros(fileMsg, "", file);
  }

  public static void copyStream(InputStream from, OutputStream to, ProgressListener controller) throws IOException {
    byte[] bytes = new byte[32 * 1024];
    int bytesRead;
    double got = 0.0;

    while ((bytesRead = from.read(bytes)) > 0) {
      to.write(bytes, 0, bytesRead);
      got += bytesRead;
      if (controller != null)
        controller.setProgress(got);
      fileLogger.debug("read " + got);
    }
    from.close();
    to.close();
    fileLogger.debug("done");
  }

  public static int saveToFile(ConstructionPort cPort,
                               File file) {
    Construction cn = cPort.construction;

    // before writing, show nag screen
    if (de.telnetec.Edition.isDemo) {
      Dialogs.showMessage(Messages.get("demoT"), Messages.get("demoM"), true, null, 2);
    }

    cn.file = file;
    cn.fileName = file.getName();
    cPort.prepareSave();
    cn.directory = file.getParent();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      ZipOutputStream zos = new ZipOutputStream(fos);

      ZipEntry ze = new ZipEntry("construction.cdy");
      ze.setMethod(ZipEntry.DEFLATED);

      zos.setComment("Construction done with Cinderella (http://www.product.example)\n"
                     + cPort.getDescription());
      zos.putNextEntry(ze);
      ze.setMethod(ZipEntry.DEFLATED);

      writeCompressed(zos, cn, cPort);
      zos.closeEntry();

      // put Certificate
      ZipEntry cert = new ZipEntry("certificate.bin");
      cert.setMethod(ZipEntry.DEFLATED);
      zos.putNextEntry(cert);
      Certificate.write(Long.toHexString(ze.getCrc()), new PrintWriter(zos, true));
      zos.closeEntry();

      cPort.writeAttachments(zos);
      // --- end entry
      zos.close();
      de.telnetec.Application.recentFiles.add(file);
      de.telnetec.Application.recentFiles.store();
      de.telnetec.Application.getInstance().refreshRecentFiles();

      cPort.titleBar.setTitle(cPort.construction.fileName);

      cinderellaLogger.info("file written to " + cn.directory + "/" + cn.fileName);
    } catch (Exception ex) {
      ex.printStackTrace();
      closeQuietly(fos);
      return reportError("save", ex, file);
    }
    cn.modified = false;
    // Write file... "ok"
    if (!Settings.getBoolean("cinderella.quiet")) {
      Dialogs.showMessage(expandFileMacros("savesuccessTitle", "", file),
                       expandFileMacros("savesuccessMsg", "", file),
                       true, null, 1);
    }
    defaultDir = file.getParent();

    return 1;
  }

  public static void writeCompressed(OutputStream os, Construction cn, ConstructionPort cPort)
      throws UnsupportedEncodingException {
    OutputStreamWriter osw = new OutputStreamWriter(os, "UTF8");
    writeConstruction(osw, cn, cPort);
  }

  public static void writeConstruction(Writer stream, Construction cn, ConstructionPort cPort) {
    PrintWriter pWriter = new PrintWriter(new BufferedWriter(stream));
    WriteContext context = new WriteContext(pWriter);

    pWriter.println("//Cindy-" + de.telnetec.Version.NUMBER);
    pWriter.println(
        "//Created on: "
        + DateFormat.getDateTimeInstance()
        .format(new Date(System.currentTimeMillis())));
    pWriter.println(
        "//For: " + System.getProperty("user.name"));
    pWriter.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
    cinderellaLogger.info("start writing program");

    cn.write(pWriter, false, context);

    if (cPort.getExercise() != null) {
      pWriter.println("//");
      pWriter.println("//Exercise Information");
      cPort.getExercise().write(pWriter, context);
    }

    if (cPort.textData != null) {
      cPort.textData.write(pWriter, (Vector)null);
    }
    if (cPort.layerData != null) {
      cPort.layerData.write(pWriter);
    }

    cPort.styleData.write(pWriter);

    pWriter.println("//Start Scripts");
    cPort.writeScripts(pWriter);
    pWriter.println("//End Scripts");

    pWriter.println("//Start portinfo");
    cPort.writePortInfo(pWriter);
    pWriter.println("//End portinfo");

    pWriter.flush();
  }

  public static int reportError(String defaultMsg,
                                Exception e,
                                Object file) {
    String errorKey = defaultMsg + "." + e.getClass().getName();

    if (file instanceof File) {
      Dialogs.showMessage(
          expandFileMacros(errorKey + "Title", defaultMsg + "Title",
                           (File)file),
          expandFileMacros(errorKey + "Msg", defaultMsg + "Msg",
                           (File)file),
          true, null, 0);
    }
    // always create log entry
    fileLogger.error(defaultMsg, e);
    return 3;
  }

  public static String quote(String s) {
    if (s == null) {
      return "\"\"";
    }
    StringBuffer ret =
        new StringBuffer(s.length() + 10);

    StringTokenizer st = new StringTokenizer(s, "\"\\", true);

    ret.append("\"");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();

      if (token.equals("\"")) {
        ret.append("\\\"");
      } else if (token.equals("\\")) {
        ret.append("\\\\");
      } else {
        ret.append(token);
      }
    }
    ret.append("\"");

    return ret.toString();
  }

  // collapses doubled backslashes into single ones
  public static String unescapeBackslashes(String s) {
    if (s == null) {
      return "";
    }
    return s.replace("\\\\", "\\");
  }

  public static String replaceAll(String original,
                                  String search,
                                  String replace) {
    String ret = original;

    int start = 0;
    int index;
    while ((index = ret.indexOf(search, start)) != -1) {
      StringBuffer result = new StringBuffer();

      result.append(ret.substring(0, ret.indexOf(search, index)));
      result.append(replace);
      result.append(ret.substring(ret.indexOf(search, index) + search.length()));
      start = index + replace.length();
      ret = result.toString();
    }

    return ret;
  }

  public static String unquote(String s) {
    String result = s;

    if (result.startsWith("\"") && result.endsWith("\"")) {
      result = result.substring(1, result.length() - 1);
      result = replaceAll(result, "\\\\", "\\");
      result = replaceAll(result, "\\\"", "\"");
    }
    return result;
  }

  public static byte[] downloadUrl(String url) throws IOException {
    URL dpage = new URL(url);
    return readUrlBytes(dpage);
  }

  public static byte[] readUrlBytes(URL url) throws IOException {
    URLConnection c = url.openConnection();
    int size = c.getContentLength();

    // no server found or no file
    if (size < 0) {
      throw new IOException("File or server not found");
    }

    // grow with the data actually received instead of trusting the announced length
    ByteArrayOutputStream result = new ByteArrayOutputStream(Math.min(size, 32 * 1024));
    byte[] chunk = new byte[32 * 1024];

    InputStream in = url.openStream();

    if (in == null) {
      throw new IOException("Cannot get connection");
    }
    BufferedInputStream bis = new BufferedInputStream(in);
    try {
      int bytesread = 0;
      int acc = 0;
      int failed = 0;
      while (bytesread < size) {
        acc = bis.read(chunk, 0, Math.min(chunk.length, size - bytesread));
        if (acc < 0) {
          System.err.println("Connection seems to be closed by server");
          System.err.println("bytesread = " + bytesread);
          System.err.println("length = " + size);
          return result.toByteArray();
        }
        if (failed > size / 100) {
          throw new IOException("Connection timed out");
        }
        // nothing read in this round
        if (acc == 0) {
          failed += 1;
        }
        result.write(chunk, 0, acc);
        bytesread += acc;
      }
    } finally {
      bis.close();
    }
    return result.toByteArray();
  }
}
