package de.telnetec.controls;

import antlr.ANTLRException;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Version;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.I2GtoCDYHandler;
import de.telnetec.imports.LoadSoda;
import de.telnetec.parser.CindyLexer;
import de.telnetec.parser.CindyParser;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.XML;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

/**
 * loading and save files
 */
public class FileOps {

	private static final Logger cat = Logger
			.getLogger(FileOps.class.getName());

	private static final Logger logging = Logger.getLogger("cinderella.logging");

	public static String defaultDirectory = Preferences.getString("cinderella.defaultdir");

	public static String defaultSaveFile = Intl
			.getString("defaultFileName");

	public static final int CANCEL = 0, OK = 1, AGAIN = 2, ERROR = 3,
			DONTSAVE = 4;

	private static final String PRIVATE_PATH = "private/de.telnetec/";
	public static final String IMAGE_RESOURCES = "resources/images/";

	private static final String CONSTRUCTION = "construction.cdy";

	


	/**
	 * asks for saving
	 * 
	 * @return OK if the caller can continue, CANCEL otherwise
	 */
	public static int saveBefore(String baseurl, final Dispatcher kernel,
			ApplicationWindow aw) {
		if (!Preferences.getBoolean("cinderella.dontask")
				&& kernel.requestSave()) {
			int result = MessageDialog
					.show3ButtonDialog(baseurl + "SaveBeforeTitle", baseurl
							+ "SaveBeforeMsg", baseurl + "DontSave", baseurl
							+ "Cancel", baseurl + "Save",
							2, 1, aw);
			switch (result) {
			case 0:
				System.out.println("SAVE");
				FileOps.save(kernel, true);
				if (kernel.requestSave()) {
					return FileOps.CANCEL;
				}
				break;
			case 1:
				System.out.println("NO SAVE");
				return FileOps.OK;
			case 2:
				System.out.println("CANCEL");
				return FileOps.CANCEL;

			}
		}
		return FileOps.OK;
	}

	/**
	 * asks for a filename to load
	 * 
	 * @param preext
	 *            the preferred extension
	 */
	public static File showLoadDialog(String preext) {
		return showLoadDialog(preext, preext);
	}

	/**
	 * asks for a filename to load
	 * 
	 * @param preext
	 *            the preferred extension
	 * @param otherext
	 *            other valid extension
	 */
	public static File showLoadDialog(String preext, String otherext) {
		FileDialog fd = new FileDialog(ResourceImage.getFrame(), Intl
				.getString("loadDialogTitle" + preext), FileDialog.LOAD);
		fd.setFile("*" + preext);
		fd.setDirectory(defaultDirectory);

		fd.pack();
		Application.safelyShow(fd);

		if (fd.getFile() != null) {
			File file = new File(fd.getDirectory(), fd.getFile());
			File oldfile = file;
			if (file.exists()) {
				return file;
			}
			// try to add preext
			String s = fd.getFile() + preext;
			file = new File(fd.getDirectory(), s);
			if (file.exists()) {
				return file;
			}
			// try to add otherext
			s = fd.getFile() + otherext;
			file = new File(fd.getDirectory(), s);
			if (file.exists()) {
				return file;
			}
			// show error message that file cannot befound
			FileOps.error("load", new FileNotFoundException(), oldfile);
		}
		return null;
	}

	/**
	 * asks for a filename to save
	 * 
	 * @param kernel
	 *            the Dispatcher whose file is set
	 * @return the selected file
	 */
	public static File showSaveDialog(Dispatcher kernel) {
		return showSaveDialog(kernel, ".cdy", ".i2g");
	}

	/**
	 * asks for a filename to save
	 * 
	 * @param kernel
	 *            the Dispatcher whose file is set
	 * @param preext
	 *            the desired extension
	 * @return the selected file
	 */
	public static File showSaveDialog(Dispatcher kernel, String preext) {
		return showSaveDialog(kernel, preext, preext);
	}

	private static String rewrite(String s, String e) {
		String s2 = s;
		int i = s2.lastIndexOf(".");
		if (i != -1) {
			s2 = s2.substring(0, i);
		}
		s2 = s2 + e;
		return s2;
	}

	/**
	 * asks for a filename to save
	 * 
	 * @param kernel
	 *            set sets the file
	 * @param preext
	 *            the desired extension
	 * @param otherext
	 *            other valid extension
	 * @return the selected file
	 */
	public static File showSaveDialog(Dispatcher kernel, String preext,
			String otherext) {
		if (kernel.filename == null || kernel.filename.equals("")) {
			kernel.filename = defaultSaveFile;
		}
		File f = showSaveDialog(rewrite(kernel.filename, preext), preext,
				otherext);
		if (preext.equalsIgnoreCase(".cdy") || preext.equalsIgnoreCase(".i2g")) {
			kernel.setFile(f);
		}
		return f;
	}

	/**
	 * asks for a filename to save
	 * 
	 * @param defaultname
	 *            the file's proposed default name
	 * @param preext
	 *            the desired extension
	 * @param otherext
	 *            other valid extension
	 * @return the selected file
	 */
	public static File showSaveDialog(String defaultname, String preext,
			String otherext) {
		FileDialog fd = new FileDialog(ResourceImage.getFrame(), Intl
				.getString("saveDialogTitle" + preext), FileDialog.SAVE);
		fd.setFile(defaultname);
		fd.setDirectory(defaultDirectory);

		fd.pack();
		Application.safelyShow(fd);

		if (fd.getFile() != null && !fd.getFile().equals("")) {
			String s = fd.getFile();
			if (s.endsWith(preext) || s.endsWith(otherext)) {
				return new File(fd.getDirectory(), s);
			} else {
				s = s + preext;

				return new File(fd.getDirectory(), s);
			}
		}
		return null;
	}

	/**
	 * loads program from file
	 * 
	 * @param kernel
	 *            the Dispatcher to run the loaded program
	 * @return the result of the load operation
	 */
	public static int load(Dispatcher kernel, Object f) {
		return load(kernel, f, true, new Hashtable());
	}

	/**
	 * loads program from file
	 * 
	 * @param kernel
	 *            the Dispatcher to run the loaded program
	 * @param f
	 *            the File to load
	 * @param reset
	 *            whether the Dispatcher is reset before loading
	 * @param localVariableMapper
	 *            the mapping of local variables handed to the parser
	 * @return the result of the load operation
	 */
	public static int load(Dispatcher kernel, Object f, boolean reset,
			Hashtable localVariableMapper) {
		String version = "1.0", versiononly = "0";
		boolean compress = true;
		boolean utf8 = false;
		boolean i2g = false;
		boolean cdy = false;
		boolean zipfile = false;

		String firstline = "";
		InputStream isf;

		if (getName(f).endsWith("cns")) {
			cat.debug("SODA FILE");
			LoadSoda ls = new LoadSoda();
			ls.load(f, kernel);
			return FileOps.OK;
		}

		try {
			isf = FileOps.createStream(f);
		} catch (IOException e) {
			return FileOps.error("load", e, f);
		}

		BufferedReader isr;
		try {
			// try uncompressed version with header
			isr = new BufferedReader(new InputStreamReader(new BufferedInputStream(isf)));
			firstline = isr.readLine() + " ";
			compress = false;

			if (!firstline.startsWith("//Cindy-")) {
				throw new IOException("not .cdy version " + firstline);
			}
		} catch (Exception exc) {
			cat.debug(exc);

			try {
				// try compressed version with header
				closeQuietly(isf);
				isf = FileOps.createStream(f);
				isr = new BufferedReader(new InputStreamReader(new GZIPInputStream(isf)));
				firstline = isr.readLine() + " ";
				compress = true;

				if (!firstline.startsWith("//Cindy-")) {
					throw new IOException("not .cdy version with header found");
				}
			} catch (Exception exc2) {
				cat.debug(exc2);

				try {
					ZipInputStream zip;
					ZipEntry z = null;
					// check for i2g files
					closeQuietly(isf);
					isf = FileOps.createStream(f);
					zip = new ZipInputStream(isf);
					while (!i2g && (z = zip.getNextEntry()) != null) {
						cat.debug("probing I2G " + z);
						if (isI2GConstruction(z)) {
							i2g = true;
							zipfile = true;
							compress = false;
						}
					}
					// check for cindy files
					closeQuietly(isf);
					isf = FileOps.createStream(f);
					zip = new ZipInputStream(isf);
					while (!cdy && (z = zip.getNextEntry()) != null) {
						cat.debug("probing " + z);
						if (isCindyConstruction(z)) {
							cdy = true;
							zipfile = true;
							compress = false;
						}

					}
					// read Cindy header
					if (zipfile) {
						isr = new BufferedReader(new InputStreamReader(zip));
						firstline = isr.readLine() + " ";

						if (!firstline.startsWith("//Cindy-")) {
							throw new IOException("no Cinderella file");
						}
					}

				} catch (Exception exc3) {
					cat.debug(exc3);
				}
			}
		}

		int j;
		if ((j = firstline.indexOf(' ')) > -1 && firstline.startsWith("//")) {
			cat.debug("firstline = " + firstline);
			cat.debug("index = " + j);
			version = firstline.substring(8, j);

			int k = firstline.indexOf(' ', j + 8);

			if (k > 0)
				versiononly = firstline.substring(j + 7, k);
			else
				versiononly = "1";

			utf8 = !version.equals("1.0");

		}
		// createStream gives the UTF-8 bytes of a String
		if (f instanceof String)
			utf8 = true;

		try {
			isf.close();
		} catch (java.io.IOException e) {
			MessageDialog.reportException(e, false, kernel);
		}

		cat.debug("Filetype: Cindy");
		cat.debug("compressed: " + compress);
		cat.debug("utf8:       " + utf8);
		cat.debug("version:    " + version);
		cat.debug("build:      " + versiononly);
		cat.debug("zipfile:    " + zipfile);
		cat.debug("i2g:        " + i2g);
		cat.debug("cindy:      " + cdy);

		try {
			isf = FileOps.createStream(f);
			if (zipfile) {
				ZipInputStream zip = new ZipInputStream(isf);
				ZipEntry zi = zip.getNextEntry();
				if (cdy) {
					while (zi != null && !isCindyConstruction(zi)) {
						zi = zip.getNextEntry();
					}
					isf = zip;
				} else {
					while (zi != null && !isI2GConstruction(zi)) {
						zi = zip.getNextEntry();
					}
					isf = zip;
				}
			}
			InputStream instream;
			if (compress) {
				instream = new GZIPInputStream(isf);
			} else {
				instream = new BufferedInputStream(isf);
			}
			if (utf8) {
				isr = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
			} else {
				isr = new BufferedReader(new InputStreamReader(instream));
			}
		} catch (IOException exc) {
			closeQuietly(isf);
			return FileOps.error("load", exc, f);
		} catch (Exception e) {
			closeQuietly(isf);
			MessageDialog.reportException(e, false, kernel);
			return FileOps.ERROR;
		}

		if (reset) {
			kernel.resetFromCindy();
		}

		if (zipfile) {
			try {
				ZipInputStream zin = new ZipInputStream(FileOps
						.createStream(f));
				try {
					kernel.readMedia(zin); // read images
				} finally {
					zin.close();
				}
			} catch (java.io.IOException e) {
				FileOps.error("load",e,f);
			}
		}

		int result = FileOps.OK;
		if (zipfile && !cdy) {

			// new I2G parser
			try{
			    SAXParserFactory factory = SAXParserFactory.newInstance();
			    // external entities of the loaded document are not resolved
			    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    SAXParser saxParser = factory.newSAXParser();
			    saxParser.parse( isf, new I2GtoCDYHandler(kernel) );
			    
			} catch (Exception e) {
				result = FileOps.error("load", e, f);
			}
		} else {

			// read Cindy format
			
			CindyLexer lex = new CindyLexer(isr);

			CindyParser par = new CindyParser(lex);

			try {		
				par.version = version;
				par.kernel = kernel;
				par.localVariableMapper = localVariableMapper;
				if (f instanceof File) {
					File reallyFile = (File)f;
					// a load into the open construction (reset false) keeps its file
					if (reset)
						kernel.setFile(reallyFile);
					defaultDirectory = reallyFile.getParent();
				}
				if (reset && f instanceof URL) {
					kernel.setFile(null);
					kernel.filename = f.toString();
				}
				cat.debug("localVariableMapper before loading is "+localVariableMapper);

				if (!reset) {
					par.delayedProver = false;
				}
				par.construction();
				kernel.compatibility(version, versiononly);
			} catch (ANTLRException exc) {
				exc.printStackTrace(System.err);
				result = FileOps.error("Parse", exc, f);
			}
		}
		
		closeQuietly(isr);
		kernel.construction.recalcLociNoChange();
		if (!Preferences.isApplet()) {
			kernel.getAssignments().refresh();
		}
		kernel.construction.reparseTexts(null);	
		
		
		if (reset && result == FileOps.OK) {
			kernel.construction.hasChanged = false;
			kernel.undoManager.clear();
		}
		System.out.println("file read from " + kernel.directory + "/"
				+ kernel.filename);
		if (reset) {
			kernel.ports.setTitle(kernel.filename);
		}
		
		kernel.repaint();
		return result;
	}

	private static boolean isI2GConstruction(java.util.zip.ZipEntry zi) {
		return zi != null && zi.getName().equals("construction/intergeo.xml");
	}

	private static boolean isCindyConstruction(java.util.zip.ZipEntry zi) {
		if (zi == null) {
			return false;
		}
		String fileName = zi.getName();
		return fileName.equals(CONSTRUCTION)
				|| fileName.equals(PRIVATE_PATH + CONSTRUCTION);
	}

	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			cat.debug(e);
		}
	}

	private static String getName(Object f) {
		if (f instanceof File) {
			return ((File) f).getName();
		}
		if (f instanceof StringBuffer) {
			return "INTERNAL.cdy";
		}
		if (f instanceof String) {
			return "INTERNAL.cdy";
		}
		return f.toString();

	}

	public static InputStream createStream(Object f) throws IOException {

		if (f instanceof File) {
			return new FileInputStream((File) f);
		}
		if (f instanceof URL) {
			return new ByteArrayInputStream(readURLtoBuffer((URL) f));
		}
		if (f instanceof String) {
			return new ByteArrayInputStream(((String) f).getBytes("UTF-8"));
		}
		throw (new FileNotFoundException("Could not create Stream for " + f));
	}

	public static int confirmOverwrite(File f) {
	    int doIt = MessageDialog.show3ButtonDialog("confirmOverwriteTitle", filemessage("existssaveanyway", "", f),
	          "replace", "cancel","changeName", 0, 1, null);
	    if (doIt==2) return FileOps.CANCEL;
	    if (doIt==1) return FileOps.AGAIN;
	    return FileOps.OK;
	  }
	
	
	public static String filemessage(String baseurl, String def, File f) {
		String s = Intl.getString(baseurl);
		if (s.equals(baseurl))
			s = Intl.getString(def);
		java.util.StringTokenizer st = new java.util.StringTokenizer(s,
				" .,!?()[]\"{}:;-+", true);
		StringBuffer s2 = new StringBuffer(s.length() + 20);
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			if (str.equals("$FILE"))
				str = f.getName();
			else if (str.equals("$FILEABS"))
				str = f.getAbsolutePath();
			s2.append(str);
		}
		return s2.toString();
	}

	public static String urlmessage(String baseurl, URL f) {
		String s = Intl.getString(baseurl);
		java.util.StringTokenizer st = new java.util.StringTokenizer(s,
				" .,!?()[]\"{}:;-+", true);
		StringBuffer s2 = new StringBuffer(s.length() + 20);
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			if (str.equals("$URL"))
				str = f.toExternalForm();
			s2.append(str);
		}
		return s2.toString();
	}

	/**
	 * saves program to file
	 * 
	 * @param kernel
	 *            the Dispatcher to save
	 * @param sameName
	 *            reuse the current file name if that file exists
	 */
	public static void save(final Dispatcher kernel, boolean sameName) {
		File f = null;
		if (sameName) {
			if (kernel.filename != null && kernel.directory != null)
				f = new File(kernel.directory, kernel.filename);
		}
		if (f != null && f.exists()) {
			save(kernel, f);
		} else {
			Tools.invokeAndWait(new Runnable() {
				public void run() {
					File f = showSaveDialog(kernel);
					if (f != null) {
						save(kernel, f);
						System.out.println("saved");
					}
				}
			});
		}
	}

	/**
	 * saves program to file
	 * 
	 * @param kernel
	 *            the Dispatcher to save
	 * @param file
	 *            the File to save to
	 * @return the result of the save operation
	 */
	public static int save(Dispatcher kernel, File file) {
		Construction program = kernel.construction;
		if (Cindy.demo) {
			MessageDialog.showMessageNoIntl(Intl.getString("demoT"), Intl
					.getString("demoM"), null, 2);
		}

		kernel.setFile(file);
		FileOutputStream f = null;
		try {
	
			f = new FileOutputStream(file);

			ZipOutputStream zos = new ZipOutputStream(f);

			zos.setComment("Construction created with Cinderella (http://telnetec.de)\n"+kernel.getCopyright());

			ZipEntry zi = new ZipEntry(PRIVATE_PATH + CONSTRUCTION);
			zi.setMethod(ZipEntry.DEFLATED);
			zos.putNextEntry(zi);
			writeConstructionToStream(zos, program, kernel);
			zos.closeEntry();

			ZipEntry xmlEntry = new ZipEntry("construction/intergeo.xml");
			xmlEntry.setMethod(ZipEntry.DEFLATED);
			zos.putNextEntry(xmlEntry);

			XML xmlWriter = new XML(zos);				
			kernel.writeXML(xmlWriter);
			xmlWriter.flush();

			zos.closeEntry();

			

			ZipEntry certificate = new ZipEntry(PRIVATE_PATH + "certificate.bin");
			certificate.setMethod(ZipEntry.DEFLATED);
			zos.putNextEntry(certificate);
			// the certificate is bound to the checksum of the construction entry
			LicenseManager.writeCertificate(Long.toHexString(zi.getCrc()),
					new PrintWriter(zos, true));
			zos.closeEntry();

			// writeMedia
			kernel.writeMedia(zos);

			zos.close();

			Application.recentfiles.addFile(file);
			Application.recentfiles.writeToPreferences();
			
			Application.getApplication().updateRecentFiles();

			kernel.ports.setTitle(kernel.filename);
			logging.info("file written to " + kernel.directory + "/"
					+ kernel.filename);

		} catch (Exception exc) {
			exc.printStackTrace();
			closeQuietly(f);
			return FileOps.error("save", exc, file);
		}
		program.hasChanged = false;
		if (!Preferences.getBoolean("cinderella.quiet")) {
			MessageDialog.showMessageNoIntl(filemessage("savesuccessTitle", "", file),
					filemessage("savesuccessMsg", "", file), null, 1);
		}
		defaultDirectory = file.getParent();
		return FileOps.OK;
	}

	/**
	 * Writes a construction to a file with some comments the header and without
	 * any media (mime-type, media data) elements.
	 * 
	 * Containing comment elements: - Cindy Version Number - Creation Time -
	 * Creator - Iff: Hint to avoid file manipulation (DO NOT EDIT --- MACHINE
	 * GENERATED DATA)
	 * 
	 */

	public static void writeConstructionToStream(OutputStream f,
			Construction program, Dispatcher kernel) throws IOException {
		Writer writer = new OutputStreamWriter(f, "UTF-8");
		writeConstructionToWriter(writer, program, kernel);
	}

	public static void writeConstructionToWriter(Writer writer,
			Construction program, Dispatcher kernel) {
		PrintWriter out = new PrintWriter(new BufferedWriter(writer));
		ParserHelper ph = new ParserHelper(out);
		out.println("//Cindy-" + Version.version);
		out
				.println("//Created on: "
						+ DateFormat.getDateTimeInstance().format(
								new Date(System.currentTimeMillis())));
		out.println("//For: " + System.getProperty("user.name"));
		out.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
		logging.info("start writing program");
		program.write(out, false, ph);

		// ExerciseEngine
		if (kernel.getExerciseEngine() != null) {
			out.println("//");
			out.println("//Exercise Information");
			kernel.getExerciseEngine().write(out, ph);
		}

		// SimulationEngine
		if (kernel.simulation != null) {
			kernel.simulation.write(out, null);
		}
		if (kernel.hardwareview != null) {
			kernel.hardwareview.write(out);
		}
		kernel.animations.write(out);
		out.println("//Start Scripts");
		kernel.writeAssignments(out);
		out.println("//End Scripts");
		out.println("//Start portinfo");
		kernel.write(out);
		out.println("//End portinfo");

		out.flush();

	}

	/**
	 * saves program to a HTML file with an example preview
	 */
	public static int writeHTML(Dispatcher kernel, File file, boolean clear) {
		Construction program = kernel.construction;
		PrintWriter fw = null;
		try {
			fw = new PrintWriter(new BufferedWriter(new FileWriter(
					file)));
			fw.println("<HTML>");
			fw.println("<HEAD>");
			fw.println("<TITLE> " + kernel.filename + " </TITLE>");
			program.user = System.getProperty("user.name");
			fw.println("<META author = \"" + LicenseManager.getName() + "("
					+ program.user + ")\">");
			fw.println("<META keywords = \"cinderella export interactive geometry construction\">");
			fw.println("</HEAD>");
			fw.println("<BODY>");
			program.sys = System.getProperty("os.name") + "-"
					+ System.getProperty("os.version") + "-"
					+ System.getProperty("os.arch");
			fw.println("<!-- " + Version.version + " on "
					+ System.getProperty("os.name") + "-"
					+ System.getProperty("os.version") + "-"
					+ System.getProperty("os.arch") + "-->");
			kernel.toHTML(fw, clear, "cindyrun2.jar", null);
			if (clear) {
				fw.println("<applet code     = \"de.telnetec.CindyApplet\"");
				fw.println("        archive = \"cindyrun2.jar\"");
				fw.println("        width    = 300");
				fw.println("        height   = 100>");
				fw
						.println("<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">");
				fw.println("<param  name=kernelID value=\"" + kernel.kernelID
						+ "\">");
				fw.println("<param  name=exercise value=\"true\">");
				fw.println("<param  name=filename value=\""
						+ kernel.filename + "\">");
				fw.println("<param  name=magic value=\""
						+ LicenseManager.getOrderID() + "\">");
				fw.println(Intl.getString("enableJava"));
				fw.println("</applet>");

				fw.println("<applet code     = \"de.telnetec.CindyApplet\"");
				fw.println("        archive = \"cindyrun2.jar\"");
				fw.println("        width    = 300");
				fw.println("        height   = 100>");
				fw.println("<param  name=kernelID value=\"" + kernel.kernelID
						+ "\">");
				fw.println("<param  name=exercise value=\"true\">");
				fw
						.println("<param  name=controls value=\"de.telnetec.ports.CustomControl\">");
				fw.println("<param  name=filename value=\""
						+ kernel.filename + "\">");
				fw.println(Intl.getString("enableJava"));
				fw.println("</applet>");
			}

			if (kernel.getGraphAlgorithm() != null) {
				fw.println("<applet code     = \"de.telnetec.CindyApplet\"");
				fw.println("        archive = \"cindyrun2.jar\"");
				fw.println("        width    = 300");
				fw.println("        height   = 100>");
				fw.println("<param  name=kernelID value=\"" + kernel.kernelID
						+ "\">");
				fw.println("<param  name=exercise value=\"false\">");
				fw
						.println("<param  name=controls value=\"de.telnetec.ports.ModeControl\">");
				fw
						.println("<param  name=modes value=\""
								+ kernel.getGraphAlgorithm().getModesForHTML()
								+ "\">");
				fw.println("<param  name=filename value=\""
						+ kernel.filename + "\">");
				fw.println(Intl.getString("enableJava"));
				fw.println("</applet>");
			}

			fw.println("<hr>");
			fw
					.println("<p>Created with <a href=\"http://www.telnetec.de\">Cinderella</a></p>");

			fw.println("</BODY>");
			fw.println("</HTML>");

			fw.flush();
			fw.close();

			File outrunfile = new File(file.getParent(), "cindyrun2.jar");
			cat.debug("writing to "+outrunfile.getAbsolutePath());
			try {
				cat.debug("trying to copy cindyrun2.jar");
				File installDir = Application.getInstallDirFromJar();
				File cindyrunfile = new File(installDir, "cindyrun2.jar");
				cat.debug("cindyrun is "+cindyrunfile.getAbsolutePath());
				if (cindyrunfile.exists()) {
					FileOps.copyFile(cindyrunfile, outrunfile);
				} else {
					cat.error("cannot find cindyrun2.jar");
				}
			} catch (Exception e) {
				cat.debug("problem with copy", e);
			}

			int result = MessageDialog.show2ButtonDialog(filemessage(
					"exportsuccessTitle", "", file), filemessage(
					"exportsuccessMsg", "", file), "htmlpreview", "OK",
					MessageDialog.FOCUS_ON_BUTTON2, 1);
			if (result == 0) {
				cat.debug("running preview");
				try {
					BrowserControl.displayURL(file.toURI().toURL(), kernel);
				} catch (java.io.IOException e) {
					cat.error("cannot compose url", e);
				}
			}
		} catch (Exception exc) {
			closeQuietly(fw);
			return FileOps.error("saveHTML", exc, file);
		}
		return FileOps.OK;
	}

	/**
	 * shows file error
	 * 
	 * @param basemsg
	 *            base key of the message texts
	 * @param exc
	 *            the exception
	 * @param file
	 *            the file concerned
	 * @return ERROR
	 */
	public static int error(String basemsg, Exception exc, Object file) {
		String errstr = basemsg + "." + exc.getClass().getName();
		if (file instanceof File) {
			MessageDialog.showMessageNoIntl(filemessage(errstr + "Title",
					basemsg + "Title", (File) file), filemessage(errstr
					+ "Msg", basemsg + "Msg", (File) file), null,
					0);
		}
		cat.error(basemsg, exc);
		return ERROR;
	}

	public static String quote(String s) {
		if (s == null)
			return "\"\"";
		StringBuffer sb = new StringBuffer(s.length() + 10);
		StringTokenizer st = new StringTokenizer(s, "\"\\", true);
		sb.append("\"");
		while (st.hasMoreTokens()) {
			String x = st.nextToken();
			if (x.equals("\""))
				sb.append("\\\"");
			else if (x.equals("\\"))
				sb.append("\\\\");
			else
				sb.append(x);
		}
		sb.append("\"");
		return sb.toString();
	}

	public static String unquote(String s) {
		if (s == null)
			return "";
		return s.replace("\\\\", "\\");
	}

	//
	// doubles every backslash
	//
	public static String normalize(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 10);
		StringTokenizer st = new StringTokenizer(s, "\\", true);
		while (st.hasMoreTokens()) {
			String x = st.nextToken();
			if (x.equals("\\"))
				sb.append("\\\\");
			else
				sb.append(x);
		}
		return sb.toString();
	}

	public static long start = System.currentTimeMillis();
	public static long maxtime = 900900L;

	public static void check() {
		if (Cindy.demo) {
			if (System.currentTimeMillis() - start > maxtime) {
				MessageDialog.showMessageNoIntl(Intl.getString("tOt"), Intl
						.getString("tOm"), null, 2);
				System.exit(0);
			}
		}
	}

	public static void copyFile(File inputFile, File outputFile) {

		cat.debug("copy file");
		String from =  inputFile.getAbsolutePath();
		cat.debug("from "+from);
		
		String to = outputFile.getAbsolutePath();
		cat.debug("to "+to);

		if (from.equals(to)) {
			cat.debug("no copy");
			return;
		}
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(
					new FileInputStream(inputFile), 32768);
			out = new BufferedOutputStream(
					new FileOutputStream(outputFile), 32768);

			copyStreams(in, out);
		} catch (IOException e) {
			closeQuietly(in);
			closeQuietly(out);
			cat.error("cannot copy cindyrun2.jar",e);
		}
	}

	public static String filemessage(String baseurl, File f) {
		return filemessage(baseurl, "", f);
	}

	public static void copyStreams(InputStream in, OutputStream out)
			throws IOException {
		double readBytes = 0;
		byte[] buffer = new byte[32768];
		int readB;
		try {
			while ((readB = in.read(buffer)) > 0) {
				out.write(buffer, 0, readB);
				readBytes += readB;
				cat.debug("read " + readBytes);
			}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
		cat.debug("done");
	}

	public static String replace(String input, String chars, String replacement) {
		for (int start = 0; (start = input.indexOf(chars, start)) != -1; start += replacement
				.length()) {
			StringBuffer sb = new StringBuffer();
			sb.append(input.substring(0, input.indexOf(chars, start)));
			sb.append(replacement);
			sb.append(input.substring(input.indexOf(chars, start)
					+ chars.length()));
			input = sb.toString();
		}
		return input;
	}

	public static String unquoteComplete(String string) {
		if (string.startsWith("\"") && string.endsWith("\"")) {
			string = string.substring(1, string.length() - 1);
			string = replace(string, "\\\\", "\\");
			string = replace(string, "\\" + "\"", "\"");

		}
		return string;
	}

	public static void writeDouble(PrintWriter out, String key, double d) {
		out.print("  ");
		out.print(key);
		out.print("(");
		out.print(d);
		out.println(");");
	}

	public static void writeString(PrintWriter out, String key, String s) {
		out.print("  ");
		out.print(key);
		out.print("(");
		out.print(quote(s));
		out.println(");");
	}

	public static byte[] downloadURLtoBuffer(String filename)
			throws IOException {
		URL fileArgument = new URL(filename);

		byte[] buffer = readURLtoBuffer(fileArgument);
		return buffer;
	}

	public static byte[] readURLtoBuffer(URL fileArgument) throws IOException {

		URLConnection urlCon = fileArgument.openConnection();
		int length = urlCon.getContentLength();
		if (length < 0) {
			// no length announced (e.g. a chunked response): read up to the end of the stream
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			copyStreams(urlCon.getInputStream(), buffer);
			return (buffer.toByteArray());
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 32768));
		byte[] chunk = new byte[32768];
		InputStream uis = fileArgument.openStream();
		if (uis == null) {
			throw (new IOException("Cannot get connection"));
		}
		BufferedInputStream buis = new BufferedInputStream(uis);
		try {
			int bytesread = 0;
			int trycount = 0;
			while (bytesread < length) {

				int r;
				r = buis.read(chunk, 0, Math.min(chunk.length, length - bytesread));
				if (r < 0) {
					System.err
							.println("Connection seems to be closed by server");
					System.err.println("bytesread = " + bytesread);
					System.err.println("length = " + length);
					buis.close();
					throw (new IOException("Connection closed before all data was received"));

				}
				if (trycount > length / 100) {
					throw (new IOException("Connection timed out"));

				}
				if (r == 0) {
					trycount++;
				}
				buffer.write(chunk, 0, r);
				bytesread += r;

			}
		} finally {
			buis.close();
		}
		return (buffer.toByteArray());
	}
	
	public static String selectFolder(String initial, String id, Component parent) {
		String noFolder;
		if(initial==null || initial.trim().length()==0) initial=null;
		if(OS.macosx) {
		    System.setProperty("apple.awt.fileDialogForDirectories", "true");
			FileDialog d = new FileDialog((Dialog) Tools.owner(parent));
			d.setDirectory(initial);
			d.setTitle(Intl.getString(id.concat(".selectfoldertitle")));
			d.setVisible(true);
		    System.setProperty("apple.awt.fileDialogForDirectories", "false");
			noFolder = initial;
			if(d.getDirectory()==null) return noFolder;
			return d.getDirectory().concat(d.getFile());
		}
		
		JFileChooser chooser = new JFileChooser(initial);
		chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		chooser.setDialogTitle(Intl.getString(id.concat(".selectfoldertitle")));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		noFolder = initial;
		int result = chooser.showDialog(parent, Intl.getString(id.concat(".selectfolder")));
		if(result == JFileChooser.APPROVE_OPTION) return chooser.getSelectedFile().getAbsolutePath();
		return noFolder;
	}
	

}
