package de.telnetec.controls;

import antlr.ANTLRException;

import de.telnetec.Application;
import de.telnetec.VersionInfo;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionSaxHandler;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CertificateWriter;
import de.telnetec.toolkit.DialogSupport;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ZipTextStream;

import fileformat.CindyLexer;
import analyzer.CindyParser;
import analyzer.ElementFactory;
import fileformat.SodaReader;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

/**
 * FileOps provides functionality for file operations such as save, open and
 * close.
 */
public final class FileOps {
	public static String defaultFileName = Messages.get("defaultFileName");
	private static final Logger log=Logger.getLogger("de.telnetec.controls.FileOps");
	private static final Logger cindyLog=Logger.getLogger("cinderella.logging");

	/**
	 * Asks whether a modified construction should be saved.
	 * 
	 * @return 0 if the caller should abort, 1 if it may proceed
	 */
	public static int askSaveBeforeClose(String prefix, Dispatcher document,
			PortContext context) {
		if (Settings.getBoolean("cinderella.dontask"))
			return 1;
		if (document.construction.modified) {
			int opt = MessageDialog.showChoiceDialog(
					prefix + "SaveBeforeTitle",
					prefix + "SaveBeforeMsg",
					prefix + "DontSave",
					prefix + "Cancel", prefix + "Save",
					2,
					context);
			switch (opt) {
			case 0: {
				System.out.println("SAVE");
				FileOps.saveConstruction(document, true);
				if (document.construction.modified) {
					return 0;
				} else {
					return 1;
				}
			}
			case 1: {
				System.out.println("NO SAVE");
				return 1;
			}
			case 2: {
				System.out.println("CANCEL");
				return 0;
			}
			}
		}
		return 1;
	}

	private static String defaultDir=Settings.getString("cinderella.defaultDir");
	
	static {
		System.currentTimeMillis();
	}

	/**
	 * Determines the File used for Saving the actual Cindy Construction.
	 * Opens a File Chooser Dialog.
	 * 
	 * @param document the document to be saved
	 * @return the chosen file, or null if none was chosen
	 */
	public static File getConstructionFile(Dispatcher document) {
		return getConstructionFile(document, ".cdy", ".i2g");
	}

	public static File getConstructionFile(Dispatcher document, String defaultExtension){
		return getConstructionFile(document, defaultExtension, defaultExtension);
	}

	public static File getConstructionFile(Dispatcher document, String defaultExtension, String altExtension)
	{
		File file = null;

		if(document.fileName == null || "".equals(document.fileName)){
			document.fileName = defaultFileName;
		}
		String tmp = document.fileName;
		int index=tmp.lastIndexOf(".");
		String fileExtension=defaultExtension;
		if(index!=-1){
			tmp = tmp.substring(0, index);
		}
		String defaultFile=tmp+fileExtension;
		file=FileOps.showSaveDialog(defaultFile,defaultExtension, altExtension);
		if(defaultExtension.equalsIgnoreCase(".cdy")||defaultExtension.equalsIgnoreCase(".i2g")){
			document.setFile(file);
		}
		return file;
	}
	
	public static File chooseFile(String extension){	    
		return showLoadDialog(extension,extension);
	}
	
	/**
	 * Launches a save Dialog.
	 * 
	 * @param defaultDialogFileName The Filename proposed.
	 * @return null, if not file is selected, File instance if a file is selected.
	 */
	public static File showSaveDialog(String defaultDialogFileName,
									  String defaultExtension,
									  String altExtension)
	{		
		FileDialog fd=new FileDialog(Frames.getMainFrame()
				  					,Messages.get("saveDialogTitle"+defaultExtension)
				  					,FileDialog.SAVE);
		fd.setFile(defaultDialogFileName);
		fd.setDirectory(defaultDir);
		fd.pack();		
		Application.showModalDialog(fd);
		if(fd.getFile()!=null&&!fd.getFile().isEmpty()){			
			String filename=fd.getFile();
			if(!filename.endsWith(defaultExtension)&&
		       !filename.endsWith(altExtension)){
				filename=filename+defaultExtension;
			}
			return new File(fd.getDirectory(),filename);
		}		
		return null;
	}
		
	public static File showLoadDialog(String defaultExtension,
				  					  String altExtension)
	{
		FileDialog fd=new FileDialog(Frames.getMainFrame()
			                        	,Messages.get("loadDialogTitle"+defaultExtension)
			                        	,FileDialog.LOAD);
        fd.setFile("*"+defaultExtension);
        fd.setDirectory(defaultDir);
        fd.pack();
        Application.showModalDialog(fd);
        File tempFile=null;
        if(fd.getFile()!=null)
        {
        	tempFile=new File(fd.getDirectory(),fd.getFile());
        	if(tempFile.exists()){
        		return tempFile;
        	}
        	else {
        		String filename=fd.getFile()+defaultExtension;
        		tempFile=new File(fd.getDirectory(),filename);
        		if(tempFile.exists()){
        			return tempFile;
        		}else{
        			filename=fd.getFile()+altExtension;
            		tempFile=new File(fd.getDirectory(),filename);
            		if(tempFile.exists()) {
            			return tempFile;
            		} else {
                    	reportIoError("load", new FileNotFoundException(),
                    			new File(fd.getDirectory(),fd.getFile()));
            		}
        		}	
        	}
        }
        return null;
	}
	
	public static int loadConstruction(Dispatcher document, Object source) {
		return loadConstruction( document, source, true, new Hashtable() );

	}
	/**
	 * load a construction from a File, URL, String or byte array
	 * 
	 * @param document
	 *            the Dispatcher
	 * @param source
	 *            a File, a URL, a String or a byte array
	 * @return 1 on success, 3 on error
	 */
	public static int loadConstruction(Dispatcher document, Object source, boolean jconstructionClear, Hashtable labels) {
		boolean compressed = true;
		String version = "1.0";
		String build = "0";
		boolean utf8 = false;
		boolean zipfile = false;
		String firstLine="";
		InputStream stream;
		BufferedReader reader;
		ZipInputStream zin=null;
		ZipEntry ze = null;
		String filename;
		boolean i2g = false;
		boolean cindy = false;

		

		if (source instanceof File) {
			filename = ((File) source).getName();
		} else if (source instanceof StringBuffer) {
			filename = "INTERNAL.cdy";
		} else if (source instanceof String) {
			filename = "INTERNAL.cdy";
		} else {
			filename = source.toString();
		}

		if (filename.endsWith("cns")) {
			log.debug("SODA FILE");
			SodaReader reader2 = new SodaReader();
			reader2.read(source, document);
			return 1;
		}
		try {
			stream = openInputStream(source);
		} catch (IOException ex) {
			return reportIoError("load", ex, source);
		}
		// CHECKING for construction file type
		detect: {

			// Step 1: Determine if (Old) Text Format or ZIPped
			try {
				// STEP1.1: Check for old text format
				reader = new BufferedReader(new InputStreamReader(
						new BufferedInputStream(stream)));
				firstLine = reader.readLine() + " ";

				compressed = false;
				if (firstLine.startsWith("//Cindy-")) {
					// Cindy text found
					break detect;
				} 
				
			} catch (Exception e) {
				log.debug(e);
			}
			try {
				// STEP1.2: Check for pure cdy gzipped
				closeQuietly(stream);
				stream = openInputStream(source);
				reader = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(stream)));

				firstLine = reader.readLine() + " ";

				compressed = true;
				if (firstLine.startsWith("//Cindy-")) {
					// Cindy text found
					break detect;
				} 
			
			} catch (Exception e) {
				log.debug(e);
			}

			try {
				// STEP1.3: Check for ZIP file
				closeQuietly(stream);
				stream = openInputStream(source);
				ZipInputStream zstream = new ZipInputStream(stream);
				ZipEntry zentry;

				while (!i2g && (zentry = zstream.getNextEntry()) != null) {
					log.debug("probing I2G " + zentry);
					if (isIntergeoEntry(zentry)) {
						i2g = true;
						zipfile = true;
						compressed = false;
					}
				}

				closeQuietly(stream);
				stream = openInputStream(source);
				zstream = new ZipInputStream(stream);

				while (!cindy && (zentry = zstream.getNextEntry()) != null) {
					log.debug("probing " + zentry);
					if (isConstructionEntry(zentry)) {
						cindy = true;
						zipfile = true;
						compressed = false;
					}
				}
				if (zipfile) {

					reader = new BufferedReader(new InputStreamReader(zstream));
					firstLine = reader.readLine() + " ";
					if (firstLine.startsWith("//Cindy-")) {
						// Cindy text found
						break detect;
					} 
				}
			
			} catch (Exception e) {
				log.debug(e);
			}
		}


		// Parse version and build from the header line
		if (firstLine.indexOf(' ') >= 0 && firstLine.startsWith("//")) {
			log.debug("firstline = " + firstLine);
			int index = firstLine.indexOf(' ');
			int index2;

			log.debug("index = " + index);
			version = firstLine.substring(8, index);
			index2 = firstLine.indexOf(' ', 8 + index);
			if (index2 > 0) {
				build = firstLine.substring(index + 7, index2);
			} else {
				build = "1";
			}
			utf8 = !version.equals("1.0");
		}
		// openInputStream gives the UTF-8 bytes of a String
		if (source instanceof String)
			utf8 = true;

		try {
			stream.close();
		} catch (IOException e) {
			MessageDialog.reportException(e, false, document);
		}

		log.debug("Filetype: Cindy");
		log.debug("compressed: " + compressed);
		log.debug("utf8:       " + utf8);
		log.debug("version:    " + version);
		log.debug("build:      " + build);
		log.debug("zipfile:    " + zipfile);
		log.debug("i2g:        " + i2g);
		log.debug("cindy:      " + cindy);

		try {
			stream = openInputStream(source);
			InputStream stream2 = stream;
			if (zipfile) {
				zin = new ZipInputStream(stream);
				ze = zin.getNextEntry();
				if (cindy) {
					while ((ze != null && !isConstructionEntry(ze))) {
						ze = zin.getNextEntry();
					}
					stream = zin;
				} else {
					while ((ze != null && !isIntergeoEntry(ze))) {
						ze = zin.getNextEntry();
					}
					stream = zin;
				}
			}
			if (compressed) {
				stream2 = new GZIPInputStream(stream);
			} else {
				stream2 = new BufferedInputStream(stream);
			}
			if (utf8) {
				reader = new BufferedReader(new InputStreamReader(stream2,
						"UTF-8"));
			} else {
				reader = new BufferedReader(new InputStreamReader(stream2));
			}
		} catch (IOException ex) {
			return reportIoError("load", ex, source);
		} catch (Exception e) {
			MessageDialog.reportException(e, false, document);
			return 3;
		}
		if (jconstructionClear) {
			document.reload(); // clear situation
		}
		if (zipfile) {
				try {
					ZipInputStream zin2 = new ZipInputStream(openInputStream(source));
					document.readArchive(zin2);
					zin2.close();
				} catch (IOException ioe) {
					reportIoError("load", ioe, source);
				}
		}
		
		int result = 1;
		if (zipfile && !cindy) {
			try {
			    SAXParserFactory factory = SAXParserFactory.newInstance();
			    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    SAXParser saxParser = factory.newSAXParser();
			    saxParser.parse(stream,new ConstructionSaxHandler(document));
			} catch (Exception e) {
				System.out.println(e);
				result = reportIoError("load", e, source);
			} 
		} else {
			CindyLexer lexer = new CindyLexer(reader);
			CindyParser parser = new CindyParser(lexer);
			try {
				parser.version = version;
				parser.construction = document;
				parser.labelMap=labels;
				if (source instanceof File) {
					File file=(File)source;
					document.setFile(file);
					defaultDir=file.getParent();
				}

				if (source instanceof URL) {
					document.setFile((File) null);
					document.fileName=source.toString();
				}
				log.debug("localVariableMapper before loading is "+labels);
				if (!jconstructionClear) {
					parser.clearOnFinish = false;
				}
				parser.parse();
				document.applyCompatibility(version,build);
			} catch (ANTLRException antlrex) {
				antlrex.printStackTrace(System.err);
				result = reportIoError("Parse", antlrex, source);
			}
		}

		closeQuietly(stream);
		document.construction.updateLocusAlgorithms();

		if (!Settings.isScriptRefreshDisabled()) {
			document.getAssignments().refresh();
		}

		document.construction.rebuildConstructionSteps();

		if (jconstructionClear) {
			document.construction.modified = false;
			document.undoManager.reset();
		}


		try {
			loadScripts(document,source);

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("file read from "+document.filePath+"/"+document.fileName);
		if (jconstructionClear) {
			document.ports.setFileName(document.fileName); 
		}
	    Application.dispatcher.documentLoaded(document);		
		return result;
	}
	
	private static void loadScripts( Dispatcher document, Object source )  throws IOException{
		ZipInputStream zin;
		zin = new ZipInputStream(openInputStream(source));
		ZipEntry ze = zin.getNextEntry();
		while(ze != null){
			String name = ze.toString();
			Pattern pattern=Pattern.compile("^private\\/de\\.cinderella\\/scripts\\/(.*)\\/.*\\/(.*)\\.(.*)");
			Matcher matcher=pattern.matcher(name);
			if(matcher.matches()){
				String language=matcher.group(3);
				String scriptName=URLDecoder.decode(matcher.group(2), "UTF-8");
				String type=matcher.group(1);
				Scanner scanner=
					new Scanner(zin);
				String script = scanner.useDelimiter("\\A").next();
				de.telnetec.api.scripting.ScriptEngine compiler = document
						.findCompiler(language);
				

				document.getAssignments().addScript(script, scriptName, type,compiler.getLanguage());
				if (type.equals("customActionScripts")) {
					document.hasCustomActions = true;
				}
				document.getAssignments().refresh();
			}
			ze = zin.getNextEntry();			
		}
		zin.close();

	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			log.debug(e);
		}
	}

	private static boolean isIntergeoEntry(ZipEntry ze) {
		if ((ze != null) && ze.getName().equals("construction/intergeo.xml"))
			return true;
		return false;
	}

	private static boolean isConstructionEntry(ZipEntry ze) {
		if (ze == null)
			return false;
		String name = ze.getName();
		if (name.equals("construction.cdy")
				|| name.equals("private/de.telnetec/construction.cdy")) {
			return true;
		}
		return false;
	}

	/**
	 * converts a File, a URL, a String or a byte array into a stream.
	 * 
	 * @param source
	 *            the Object to convert
	 * @return the stream representing source
	 */
	public static InputStream openInputStream(Object source) throws IOException {
		if (source instanceof File) {
			return new FileInputStream((File) source);
		} else if (source instanceof URL) {
			byte[] code = fetchUrlBytes((URL) source);
			return new ByteArrayInputStream(code);
		} else if (source instanceof String) {
			return new ByteArrayInputStream(((String) source).getBytes("UTF-8"));
		} else if (source instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) source);
		} else {
			throw new FileNotFoundException(
					"Could not create Stream for " + source);
		}
	}

	/**
	 * Support for $FILE macro
	 */
	public static String expandFileMacros(String title, String msg, File ex) {
		String raw=Messages.get(title);
		if(raw.equals(title)){
			raw=Messages.get(msg);
		}
		StringTokenizer st = new StringTokenizer(raw, " .,!?()[]\"{}:;-+", true);
		StringBuilder sb = new StringBuilder(raw.length()+20);
		while (st.hasMoreTokens()) {
			String ss = st.nextToken();
			if (ss.equals("$FILE")) {
				ss = ex.getName();
			} else if (ss.equals("$FILEABS")) {
				ss = ex.getAbsolutePath();
			}
			sb.append(ss);
		}
		return sb.toString();
	}
	
	/**
	 * Support for $URL macro
	 */
	public static String expandUrlMacros(String title, URL url){
		String raw=Messages.get(title);
		StringTokenizer st = new StringTokenizer(raw, " .,!?()[]\"{}:;-+", true);
		StringBuilder sb = new StringBuilder(raw.length()+20);
		while (st.hasMoreTokens()) {
			String ss = st.nextToken();
			if (ss.equals("$URL")) {
				ss = url.toExternalForm();
			} 
			sb.append(ss);
		}
		return sb.toString();
	}

	/**
	 * Writes current construction to the "current" file if possible. Otherwise
	 * asks for a filename to save it.
	 * 
	 * @param ignoreUntitled
	 *            when true, the current file is reused if it exists
	 */
	public static void saveConstruction(Dispatcher document,
			boolean ignoreUntitled) {
		File file = null;
		// Determine the current file, if any
		if (ignoreUntitled) {
			if (document.fileName != null && document.filePath != null) {
				file = new File(document.filePath, document.fileName);
			}
		}

		if ((file != null) && file.exists()) {
			writeConstructionFile(document, file);
		} else {
			
			// Ask for a filename, and save with it if possible
			DialogSupport.invokeLater(new SaveTask(document));
		}
	}

	/**
	 * saves the current construction to a file specified by the parameter.
	 */
	public static int writeConstructionFile(Dispatcher document, File nfile) {
		Construction cons = document.construction;

		FileOutputStream out = null;
		document.setFile(nfile);
		// Writes in ZIP Format

		try {
			out = new FileOutputStream(nfile);
			writeZipArchive(document, cons, out);
			Application.addRecentFile(nfile);
			document.ports.setFileName(document.fileName);
			cindyLog.info("file written to " +document.filePath+ "/"+document.fileName);

			

		} catch (Exception ex) {
			ex.printStackTrace();
			closeQuietly(out);
			return reportIoError("save", ex, nfile);
		}

		cons.modified = false;
		// show "success" dialog even if the save was invoked by "save as..."
		if (!Settings.getBoolean("cinderella.quiet")) {
			MessageDialog
					.showMessageWithIcon(
							expandFileMacros("savesuccessTitle", "", nfile),
							expandFileMacros("savesuccessMsg", "", nfile), null,
							1);
		}
		defaultDir=nfile.getParent();
		return 1;
	}

	public static void writeZipArchive(Dispatcher document,
			Construction cons, OutputStream out) throws IOException {

		ZipOutputStream data = new ZipOutputStream(out);

		data.setComment("Construction created with Cinderella (http://geometry-software.example)\n"
				+ document.getBannerText());

		/*****************************/
		/* Cindy Code */
		/*****************************/
		ZipEntry zentry = new ZipEntry("private/de.telnetec/construction.cdy");
		zentry.setMethod(ZipOutputStream.DEFLATED);
		data.putNextEntry(zentry);
			OutputStreamWriter ow = new OutputStreamWriter(data,"UTF-8");
		writeCindyText(ow, cons, document);
		data.closeEntry();

		/* **************** */
		/* INTERGEO */
		/* **************** */
		ZipEntry intergeoEntry = new ZipEntry("construction/intergeo.xml");
		intergeoEntry.setMethod(ZipOutputStream.DEFLATED);
		data.putNextEntry(intergeoEntry);
			ZipTextStream sop = new ZipTextStream(data);
			document.writeXml(sop);
			sop.flush();
		data.closeEntry();

		// Internal Certificate, derived from the CRC of the construction entry
		if (!Settings.isCertificateDisabled()) {
			ZipEntry certificateEntry = new ZipEntry("private/de.telnetec/certificate.bin");
			certificateEntry.setMethod(ZipOutputStream.DEFLATED);
			data.putNextEntry(certificateEntry);
			PrintWriter cout = new PrintWriter(data, true);
			CertificateWriter.write(Long.toHexString(zentry.getCrc()), cout);
			data.closeEntry();
		}

		document.writeScriptZip(data);
		document.writeResources(data);
		document.writePersistData(data);


		data.close();
	}

	


	/**
	 * Writes the current construction including state information to cindy.
	 * This is the main part of the save-routine.
	 */
	public static void writeCindyText(Writer bw, Construction cons,
			Dispatcher document) {
		PrintWriter out = new PrintWriter(new BufferedWriter(bw));
		ElementFactory ef=new ElementFactory(out);

		out.println("//Cindy-" + VersionInfo.fullVersion);
		out.println("//Created on: "
				+ DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
		out.println("//For: " + System.getProperty("user.name"));
		out.println("//DO NOT EDIT --- MACHINE GENERATED CODE");

		cindyLog.info("start writing program");
		cons.exportSimple(out, false, ef);
		if (document.getRenderState() != null) {
			out.println("//");
			out.println("//Exercise Information");
			document.getRenderState().write(out);
		}

		if (document.animator != null) {
			document.animator.write(out, (ArrayList) null);
		}
		document.animationSet.write(out);

		out.println("//Start portinfo");
		document.writeState(out);
		out.println("//End portinfo");

		out.flush();
	}

	public static int reportIoError(String prefix, Exception ex,
			Object sourceName) {
		String qualifiedPrefix = prefix + '.' + ex.getClass().getName();
		if (sourceName instanceof File) {
			MessageDialog.showMessageWithIcon(
					expandFileMacros(qualifiedPrefix + "Title", prefix	+ "Title", (File)sourceName),
					expandFileMacros(qualifiedPrefix + "Msg", prefix + "Msg", (File)sourceName),
					null, 0);
		}
		log.error(prefix,ex);
		return 3;
	}

	/**
	 * Escapes Strings by placing Backslashes before quotes and backslashes
	 * and surrounds them with quotes. Returns an empty quoted string if null.
	 */
	public static String quoteString(String in) {
		if (in == null)
			return "\"\"";
		StringBuilder buf = new StringBuilder(in.length() + 10);
		StringTokenizer st = new StringTokenizer(in, "\"\\", true);

		buf.append("\"");

		while (st.hasMoreTokens()) {
			String ss = st.nextToken();
			if (ss.equals("\"")) {
				buf.append("\\\"");
			} else if (ss.equals("\\")) {
				buf.append("\\\\");
			} else {
				buf.append(ss);
			}
		}
		buf.append("\"");

		return buf.toString();
	}

	/**
	 * Replaces escaped backslashes by single ones. Returns "" if null.
	 */
	public static String unescapeBackslashes(String s) {
		if (s == null)
			s = "";
		return s.replace("\\\\", "\\");
	}
	
	/**
	 * Support for $FILE macro
	 */
	public static String expandFileMacros(String id, File ex) {
		return expandFileMacros(id, "", ex);
	}
	
	public static String replaceAllOccurrences(String toModify,String toReplace,String replaceWith){
		return toModify.replace(toReplace, replaceWith);
	}
	
	/**
	 *
     * Widerruft Quotierung für die Schnittstelle
	 *
	 */
	public static String unquoteString(String ss) {
		String s = ss;
		if (s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
			s=replaceAllOccurrences(s, "\\\\", "\\");
			s=replaceAllOccurrences(s, "\\\"", "\"");
		}
		return s;
	}
	
    /**
	 * Fetches the contents of a URL given relative to a base URL.
	 */
	public static byte[] fetchRelativeUrl(URL baseUrl,String fileUrl) throws IOException {
		URL fileArgument = new URL(baseUrl,fileUrl);
		System.out.println("fileArgument = " + fileArgument);
		byte[] code = fetchUrlBytes(fileArgument);
		return code;
	}
	
    public static byte[] fetchUrlBytes(URL url) throws IOException {
	byte[] code;
	URLConnection uc = url.openConnection();
	int nalen;
	nalen = uc.getContentLength();
	if (nalen < 0) {
		try (InputStream in = uc.getInputStream()) {
			return in.readAllBytes();
		}
	}
	code = new byte[nalen];
	InputStream connectionStream = url.openStream();
	if (connectionStream == null)
		throw new IOException("Cannot get connection");
	BufferedInputStream input = new BufferedInputStream(connectionStream);

	/* Slowly read in the file */
	int bytesread = 0;
	int tries = 0;
	while (bytesread < nalen) {
		int len = input.read(code, bytesread, nalen - bytesread);
		if (len < 0) {
			// end of input stream reached, although less than length
			// bytes have been received
			System.err.println("Connection seems to be closed by server");
			System.err.println("bytesread = " + bytesread);
			System.err.println("length = " + nalen);
			input.close();
			throw new IOException("Connection closed before all data was received");
		}
		if (tries > code.length / 100)
			throw new IOException("Connection timed out");
		if (len == 0)
			tries++;
		bytesread += len;
	}
	input.close();
	return code;
	}
	
    /**
     *
     * Erzeugt einen Dateiauswahl-Dialog
     * 
     * @param parent
     *            Komponente, die als Vater dieses Dialogs dient
     * @param lang
     *            Sprache für Dialogtexte/-beschriftung
     */
    public static String chooseFolder(String path, String lang,
                                      Component parent) {
        if ((path != null) && (path.trim().length() == 0)) {
            path = null;
        }
        if (Settings.macOS) { // OSX Folder Chooser
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            FileDialog d =
                    new FileDialog((Dialog) DialogSupport.getOwnerWindow(parent));
            d.setDirectory(path);
            d.setTitle(Messages.get(lang.concat(".selectfoldertitle")));
            d.setVisible(true);
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
            if (d.getDirectory() != null)
                return d.getDirectory().concat(d.getFile());
            else
                return path;
        } else {
            JFileChooser fc = new JFileChooser(path);
            fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
            fc.setDialogTitle(Messages.get(lang.concat(".selectfoldertitle")));
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int rc =
                    fc.showDialog(parent, Messages.get(lang.concat(".selectfolder")));
            if (rc == JFileChooser.APPROVE_OPTION) {
                return fc.getSelectedFile().getAbsolutePath();
            }
            return path;
        }
    }
    
	/**
	 * Checks whether the String ends with .cdy or .htm or .html and returns
	 * the filename without that extension.
	 * 
	 * @param filename
	 *            to be stripped
	 * @return stripped filename
	 */
	public static String stripExtension(String filename) {
		String res = filename;
		int len = 0;
		if (filename.endsWith(".cdy")) {
			len = filename.lastIndexOf(".");
			res = filename.substring(0, len);
		} else if (filename.endsWith(".htm")) {
			len = filename.lastIndexOf(".");
			res = filename.substring(0, len);
		} else if (filename.endsWith(".html")) {
			len = filename.lastIndexOf(".");
			res = filename.substring(0, len);
		}
		return res;
	}
}
