package de.telnetec.controls;

import de.telnetec.AppState;
import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.geometry.Construction;
import de.telnetec.imports.SodaImporter;
import de.telnetec.kernel.OneShotJob;
import de.telnetec.parser.CindyLexer;
import de.telnetec.parser.CindyParser;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.awtimpl.ProgressDialog;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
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
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * file routines with dialogs for saving and loading
 */

public class FileOps {
    private static final Logger fileLog = Logger.getLogger(FileOps.class.getName());
    private static final Logger loggingLog = Logger.getLogger("cinderella.logging");

    public static String defaultDir  = Preferences.getProperty("cinderella.defaultDir");
    public static String defaultFileName   = Intl.getText("defaultFileName");

    private static Calendar calendar=Calendar.getInstance();

    public static long startTime = System.currentTimeMillis();
    public static long demoTimeout = 900900L;


    public static int confirmSaveBeforeExit(String prefix, Dispatcher dispatcher, ApplicationWindow parent) {
        if (!Preferences.getBoolean("cinderella.dontask") && dispatcher.isModified()) {

            switch (MessageDialog.showThreeButtonDialog(
                    prefix+"SaveBeforeTitle",
                    prefix+"SaveBeforeMsg",
                    prefix+"DontSave",
                    prefix+"Cancel",
                    prefix+"Save",
                    2,
                    1, parent)) {
                case 0: {
                    System.out.println("OK");
                    return 1;
                }

                case 1: {
                    System.out.println("CANCEL");
                    return 0;
                }

                case 2: {
                    System.out.println("SAVE");
                    saveDocument(dispatcher,true);
                    if (dispatcher.isModified()) {
                        // still modified?
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        }
        return 1;
    }

    // asks for a filename
    public static File openFile( final String filetype ) {
        return openFileDialog( filetype , filetype);
    }

    public static File openFileDialog( final String filetype, final String extension ) {
            FileDialog load = new FileDialog(ResourceImage.getParentFrame(), Intl.getText("loadDialogTitle" + filetype), FileDialog.LOAD);
            load.setFile("*" + filetype);
            load.setDirectory(defaultDir);
            load.pack();
            load.show();
            if (load.getFile() != null) {
                File f = new File(load.getDirectory(), load.getFile());
                final File orig=f;
                if( f.exists() ) {
                    return f;
                } 
                f = new File( load.getDirectory(), load.getFile() + filetype );
                if( f.exists() ) {
                    return f;
                }
                f = new File( load.getDirectory(), load.getFile() + extension );
                if( f.exists() ) {
                    return f;
                }
                reportIoError("load", new FileNotFoundException(), orig );
            }
        return null;
    }

    public static File chooseCdyFile(final Dispatcher dispatcher) {
        return chooseFileWithExtension(dispatcher, ".cdy");
    }

    public static File chooseFileWithExtension(final Dispatcher dispatcher, String extension) {
        return chooseSaveFile(dispatcher, extension, extension);
    }

    private static String replaceExtension(String filename, String ext) {
        int index = filename.lastIndexOf(".");
        if (index != -1)
            filename = filename.substring(0, index);
        return filename + ext;
    }

    public static File chooseSaveFile( final Dispatcher dispatcher, final String extension, final String altext  ) {
        if (dispatcher.kernel.fileName == null || dispatcher.kernel.fileName.equals(""))
            dispatcher.kernel.fileName = defaultFileName;

        return saveFileDialog( replaceExtension( dispatcher.kernel.fileName, extension ), extension, altext);
    }

    public static File saveFileDialog( final String fn, final String filetype, final String altext ) {
            FileDialog save = new FileDialog(ResourceImage.getParentFrame(), Intl.getText("saveDialogTitle" + filetype), FileDialog.SAVE);
            save.setFile(fn);
            save.setDirectory(defaultDir);
            save.pack();
            save.show();
            if (save.getFile() != null && !save.getFile().equals("")) {
                String filename=save.getFile();
                if( ! (filename.endsWith(filetype) || filename.endsWith(altext) ) ) {
                   filename=filename+filetype;
                }
                return new File( save.getDirectory() , filename );
            } else {
                return null;
            }
    }


    public static int loadDocument(final Dispatcher dispatcher, final Object source) {
        return loadDocumentWithMapper(dispatcher, source, true, new Hashtable());
    }

    /**********************************************************************************************************/
    /*                                                                                                        */
    /*  Method: loadDocumentWithMapper                                                                        */
    /*                                                                                                        */
    /*  Description:    loads a Cindy document from source, clearing the current one if clearDoc is set       */
    /*                                                                                                        */
    /*  Parameters: source: File, URL or String holding the Cindy document                                    */
    /*********************************************************************************************************/

    public static int loadDocumentWithMapper(final Dispatcher dispatcher, final Object source, boolean clearDoc, Hashtable localVarMapping) {

        int txt = 0;
        boolean compressed = true;

        if (getFileName(source).endsWith("cns")) {
            fileLog.debug("SODA FILE");

            new SodaImporter().load(source, dispatcher);
            return 1;
        }

        {
            // Detect Filetype
            boolean utf8;
            String version;

            detect:
            {
                try {
                    InputStream input1 = openStream2(source);
                    BufferedReader r0 = new BufferedReader(new InputStreamReader(new BufferedInputStream(input1)));
                    // a missing first line reads as "null "
                    String firstLine = r0.readLine() + " ";
                    compressed = false;
                    fileLog.debug("not compressed");
                    input1.close();

                    if (firstLine.startsWith("//Cindy-")) {
                        version = firstLine.substring("//Cindy-".length(), firstLine.indexOf(' '));
                        utf8 = !version.equals("1.0");
                        break detect;
                    }
                } catch (Exception e) {
                    fileLog.debug(e);
                }
                InputStream input1 = null;
                try {
                    input1 = openStream2(source);
                    BufferedReader r0 = new BufferedReader(new InputStreamReader(new GZIPInputStream(input1)));
                    String firstLine = r0.readLine() + " ";
                    if (firstLine.startsWith("//Cindy-")) {
                        compressed = true;
                        version = firstLine.substring("//Cindy-".length(), firstLine.indexOf(' '));
                        utf8 = !version.equals("1.0");
                        input1.close();
                        break detect;
                    }
                } catch (Exception e2) {
                    fileLog.debug(e2);
                } finally {
                    if (input1 != null) {
                        closeQuietly(input1);
                    }
                }
                fileLog.debug("Could not determine filetype, assuming Cindy-1.0");
                version = "1.0";
                utf8 = false;
            }
            // openStream2 gives the UTF-8 bytes of a String
            if (source instanceof String)
                utf8 = true;

            fileLog.debug("Filetype: Cindy");
            fileLog.debug("compressed: " + compressed);
            fileLog.debug("utf8: " + utf8);

            CindyParser parser;
            BufferedReader r = null;
            try {
                InputStream input2 = openStream2(source);
                FilterInputStream indata = null;

                if (compressed) {
                    indata = new GZIPInputStream(input2);
                } else {
                    indata = new BufferedInputStream(input2);
                }

                if (utf8) {
                    r = new BufferedReader(new InputStreamReader(indata, "UTF8"));
                } else {
                    r = new BufferedReader(new InputStreamReader(indata));
                 }

                if (clearDoc) {
                    dispatcher.clearDocument();
                }

                CindyLexer lexer = new CindyLexer(r);

                // create a parser for the kernel
                parser = new de.telnetec.parser.CindyParser(lexer);

            } catch (IOException e) {
                // IO exception:
                return FileOps.reportIoError( "load", e, source );
            } catch (Exception e) {
                // other exception
                MessageDialog.showException(e, false, dispatcher);
                return 3;
            }

            try {
                parser.version = version;
                parser.dispatcher = dispatcher;
                parser.nameMap = localVarMapping;

                if (source instanceof File) {
                    File f1 = (File) source;
                    dispatcher.kernel.title = f1.getParent();
                    dispatcher.kernel.fileName = f1.getName();
                    defaultDir = f1.getParent();
                }

                if (source instanceof URL) {
                    dispatcher.kernel.fileName = source.toString();
                }

                fileLog.debug( "localVariableMapper before loading is " + localVarMapping );

                if (!clearDoc) {
                    parser.autoMapping = false;
                }

                parser.parseDocument();

            } catch (antlr.ANTLRException e) {
                // Parser exception:
                e.printStackTrace(System.err);
                return FileOps.reportIoError( "Parse", e, source );
            } finally {
                closeQuietly(r);
            }

            // all went well...

            dispatcher.kernel.afterLoad();
            dispatcher.finishLoad(1);

            if (clearDoc) {
                dispatcher.kernel.modified = false;
                dispatcher.selection.clear();
            }

            System.out.println("file read from " + dispatcher.kernel.title + "/" + dispatcher.kernel.fileName);
            dispatcher.fileStatus.setFileName( dispatcher.kernel.fileName );
            Dispatcher.eventQueue.post(dispatcher);
            return 1;


        }
    }

    private static String getFileName(Object source) {
        if (source instanceof File) {
            return ((File) source).getName();
        } else if (source instanceof StringBuffer) {
            return "INTERNAL.cdy";
        } else if (source instanceof String) {
            return "INTERNAL.cdy";
        } else
            return source.toString();
    }


    public static InputStream openStream2(Object source) throws IOException {
        if (source instanceof File) {
            return new FileInputStream((File) source);
        }
        if (source instanceof URL) {
            return ((URL) source).openStream();
        }
        if (source instanceof String) {
            return new ByteArrayInputStream(((String) source).getBytes("UTF8"));
        }
        throw new FileNotFoundException("Could not create Stream for " + source);
    }

    /** Closes c and ignores an IOException; c must not be null. */
    public static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**********************************************************************************************************/
    /*                                                                                                        */
    /*  Method: expandFileVariables                                                                           */
    /*                                                                                                        */
    /**********************************************************************************************************/

    public static String expandFileVariables(String name, String defval, File f) {
        String sval = Intl.getText(name);
        if (sval.equals(name))
            sval = Intl.getText(defval);

        StringTokenizer tok = new StringTokenizer(sval, " .,!?()[]\"{}:;-+", true);

        StringBuffer b = new StringBuffer(sval.length() + 20);
        String s;
        while (tok.hasMoreTokens()) {
            s = tok.nextToken();
            if (s.equals("$FILE")) {
                s = f.getName();
            } else if (s.equals("$FILEABS")) {
                s = f.getAbsolutePath();
            }
            b.append(s);
        }

        return b.toString();
    }

    public static String expandUrlVariables(String name, URL url) {
        String sval = Intl.getText(name);
        StringTokenizer tok = new StringTokenizer(sval, " .,!?()[]\"{}:;-+", true);

        StringBuffer b = new StringBuffer(sval.length() + 20);
        String s;
        while (tok.hasMoreTokens()) {
            s = tok.nextToken();
            if (s.equals("$URL")) {
                s = url.toExternalForm();
            }
            b.append(s);
        }

        return b.toString();
    }

    /**********************************************************************************************************/
    /*                                                                                                        */
    /*  Method: saveDocument                                                                                  */
    /*                                                                                                        */
    /*  Description:    saves the current Cindy file to a file. Asks the user for a file if useStoredFilename */
    /*                  is false or the stored file does not exist                                            */
    /*                                                                                                        */
    /*  Parameters: useStoredFilename:      boolean indicating whether stored filename shall be used or not   */
    /*********************************************************************************************************/

    public static void saveDocument(Dispatcher dispatcher, boolean useStoredFilename) {
        Construction kernel = dispatcher.kernel;
        File f1 = null;

        if (useStoredFilename && kernel.fileName != null && kernel.title != null) {
            f1 = new File(kernel.title, kernel.fileName);
        }

        if (f1 != null && f1.exists()) {
            writeDocument(dispatcher, f1); // just overwrite
            return;
        }

        SwingUtil.run(new ChooseAndWriteDocument(dispatcher));
    }

    /**********************************************************************************************************/
    /*                                                                                                        */
    /*  Method: writeDocument                                                                                 */
    /*                                                                                                        */
    /*  Description:    writes Cdy file to file f1                                                            */
    /*                                                                                                        */
    /*  Parameters: f1: File of Cdy file                                                                      */
    /**********************************************************************************************************/
    public static int writeDocument(Dispatcher dispatcher, File f1) {

        Construction kernel = dispatcher.kernel;

        if (AppState.demo) {
            MessageDialog.showMessage(Intl.getText("demoT"),
                    Intl.getText("demoM"), true, null, 2);
        }
        kernel.fileName = f1.getName();
        dispatcher.prepare();
        kernel.title = f1.getParent();

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(f1);
            OutputStreamWriter out1 = new OutputStreamWriter(new GZIPOutputStream(fout), "UTF8");
            PrintWriter out = new PrintWriter(new BufferedWriter(out1));
            ParserHelper helper=new ParserHelper(out);

            out.println("//Cindy-" + Version.version);
            out.println("//Created on: " + DateFormat.getDateTimeInstance().format(new Date( System.currentTimeMillis()) ) );
            out.println("//For: " + System.getProperty("user.name") );
            out.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
            loggingLog.info("start writing program");
            kernel.writeConstructionSimple(out, false, helper);

            if (dispatcher.getExercise() != null) {
                out.println("//");
                out.println("//Exercise Information");
                dispatcher.getExercise().write(out);
            }
            if (dispatcher.animationController != null)
                dispatcher.animationController.write(out, (Vector) null);

            if (dispatcher.extensions != null)
                dispatcher.extensions.write(out);

            kernel.writeTo(out);
            dispatcher.animator.write(out);
            dispatcher.writeDispatcher(out);

            // write ports
            out.println("//Start portinfo");
            dispatcher.writePortInfo( out );
            out.println("//End portinfo");

            out.flush();
            out.close();

            Application.recentFiles.add(f1);
            Application.recentFiles.save();
            Application.getInstance().update();
            dispatcher.fileStatus.setFileName( dispatcher.kernel.fileName );
            loggingLog.info("file written to " + kernel.title + "/" + kernel.fileName);

        } catch (Exception e) {
            e.printStackTrace();
            if (fout != null) {
                closeQuietly(fout);
            }
            return FileOps.reportIoError( "save", e, f1 );
        }
        kernel.modified = false;
        if (!Preferences.getBoolean("cinderella.quiet")) {
            MessageDialog.showMessage(expandFileVariables("savesuccessTitle", "", f1),
                    expandFileVariables("savesuccessMsg", "", f1), true, null, 1);
        }
        defaultDir = f1.getParent();
        return 1;
    }


    public static int reportIoError( String mode, Exception ex, Object source ) {
        File f=null;
        String base=mode+"." + ex.getClass().getName();
        if( source instanceof File ) {
            f = (File) source;
            MessageDialog.showMessage(
                    expandFileVariables(base+"Title", mode+"Title", f ),
                    expandFileVariables(base+"Msg"  , mode+"Msg"  , f),
                    true, null, 0);
        }
        fileLog.error( mode, ex);
        return 3;
    }

    public static String quoteString( String str ) {
        if( str==null )
            return "\"\"";
        StringBuffer b = new StringBuffer(str.length() + 10);
        StringTokenizer st = new StringTokenizer(str, "\"\\", true);
        String item;
        b.append("\"");
        while (st.hasMoreTokens()) {
            item = st.nextToken();
            if (item.equals("\""))
                b.append("\\\"");
            else if (item.equals("\\"))
                b.append("\\\\");
            else
                b.append(item);
        }
        b.append("\"");

        return b.toString();
    }

    public static String unescapeBackslashes( String str ) {
        if( str==null )
            return "";
        str = replaceAll( str, "\\\\","\\" );
        return str;
    }

    public static void checkDemoExpired() {
        if (AppState.demo) {
            if ( (System.currentTimeMillis() - startTime ) > demoTimeout ) {
                MessageDialog.showMessage(Intl.getText("tOt"), Intl.getText("tOm"), true, null, 2);
                System.exit(0);
            }
        }
    }


    public static String expandFileVariablesDefault(String name, File f) {
        return expandFileVariables(name, "", f);
    }

    public static void copyStream( InputStream i, OutputStream o, ProgressDialog prog ) throws IOException {
        int read = 0, buflen = 32 * 1024;
        double totalread=0;
        final byte[] buf = new byte[buflen];

        try {
            while( (read = i.read(buf)) > 0) {
                o.write(buf, 0, read);
                totalread+=read;
                if( prog!=null )
                    prog.setValue( totalread );
                fileLog.debug("read "+totalread);
            }
        } finally {
            try {
                i.close();
            } finally {
                o.close();
            }
        }
        fileLog.debug("done");
    }

    public static String replaceAll(String source, String find, String replacement) {
        int pos = 0;
        while( (pos=source.indexOf(find, pos))!=-1) {
            StringBuffer b = new StringBuffer();
            b.append(source.substring(0,source.indexOf(find,pos)));
            b.append(replacement);
            b.append(source.substring(source.indexOf(find,pos)+find.length()));
            pos=pos+replacement.length();
            source=b.toString();
        }
        return source;
    }

    public static String unquoteString(String in) {
        if (in.startsWith("\"") && in.endsWith("\"")) {
            in=in.substring(1,in.length()-1);

            in=replaceAll(in,"\\\\", "\\");
            in=replaceAll(in,"\\\"", "\"");
        }
        return in;
    }


    static class ChooseAndWriteDocument implements Runnable  {
                private final Dispatcher dispatcher;

                ChooseAndWriteDocument(Dispatcher dispatcher) {
                    this.dispatcher = dispatcher;
                }

                public void run() {
                    // A null file means the dialog was cancelled or given no name, and nothing is
                    // written. Otherwise the write runs later as a job on the event queue.
                    final File f = FileOps.chooseCdyFile(dispatcher);

                    if( f!=null ) {
                        Dispatcher.eventQueue.post(new OneShotJob() {
                            private final File f1 = f;

                            public void execute() {
                                FileOps.writeDocument(dispatcher, f1);
                            }
                        });
                    }
                }
            }
}
