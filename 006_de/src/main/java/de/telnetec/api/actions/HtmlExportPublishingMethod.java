/*
 * Exports the construction held by a Dispatcher as HTML built from HtmlSegment chunks, either to a
 * file or, without a file, to the system clipboard. export takes its chunks from the first source
 * that applies: a readable existing file whose applets get replaced, the dispatcher's snapshots,
 * bare applets for the clipboard, or a full standalone page. Each applet comes from createApplet,
 * which embeds the construction as a Base64 zip. As a publishing method, setContext fills folder
 * and page name, buildPanel shows them, readFields copies them back and stores the folder, and
 * publish writes there.
 */
package de.telnetec.api.actions;

import analyzer.AppletData;
import analyzer.AppletHtmlParser;
import analyzer.HtmlSegment;
import analyzer.NumberField;

import com.install4j.runtime.util.Base64;

import de.telnetec.Application;
import de.telnetec.VersionInfo;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.HelpBrowser;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortGroup;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.CertificateWriter;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.activation.DataHandler;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class HtmlExportPublishingMethod extends PublishingMethod
{

	/**
	 * Shared blank segment returned for empty titles and paragraphs; the same instance can appear
	 * several times in one chunk list.
	 */
	private static HtmlSegment emptyChunk = new HtmlSegment("");
	private String htmlName;
	/**
	 * Package-private, like browseButton, so FolderButtonListener can read and set the folder;
	 * both stay null until buildPanel runs.
	 */
	NumberField folderField;
	ActionButton browseButton;
	private NumberField htmlNameField;
	private String folder;
	private static final Logger logger = Logger
			.getLogger("de.telnetec.api.actions.NewExportToHTMLPublishingMethod");

	public HtmlExportPublishingMethod(String string)
	{
		super(string);
	}

	/**
	 * Returns 1 on success, or whatever FileOps.reportIoError returns when reading the old file or
	 * writing the output fails.
	 */
	public static int export(Dispatcher d, File file, boolean trial)
	{

		// composeStandalonePage reads these two construction fields for the author meta tag and
		// the version comment, so they are set before any chunks are built.
		d.construction.title = System.getProperty("user.name");
		d.construction.fileName = System.getProperty("os.name") + "-" + System.getProperty("os.version") + "-"
				+ System.getProperty("os.arch");
		ArrayList<HtmlSegment> oldChunks = null; // for an existing file
		FileInputStream in = null;
		// A missing or unreadable file counts as new: oldChunks stays null and a page is composed
		// from another source below.
		if (file != null && file.canRead())
			try
			{
				// The list is created before parsing; a failed read aborts the export so the
				// existing page is left untouched.
				oldChunks = new ArrayList<HtmlSegment>(10);
				in = new FileInputStream(file);
				AppletHtmlParser parser = new AppletHtmlParser(new BufferedReader(new InputStreamReader(in, "UTF-8")), file.toURL().toString());
				parser.parse(oldChunks);

			} catch (IOException e)
			{
				e.printStackTrace();
				// export hands back the value reportIoError returns.
				return FileOps.reportIoError("saveHTML", e, file);
			} finally
			{
				if (in != null)
					try
					{
						in.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
			}
		// Counts old applet chunks that carry this dispatcher's kernel id; the count decides below
		// whether only those applets or every applet chunk is replaced.
		int kernelMatches = 0;
		if (oldChunks != null)
		{
			System.out.println("There is an existing file");
			for (HtmlSegment chunk : oldChunks)
			{
				System.out.println(chunk);
				if (chunk.isApplet() && chunk.getApplet().getKernelId().equals(d.kernelId))
				{
					kernelMatches++;
					System.out.println("       ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"
							+ " THAT'S ME!");
				}
			}
			System.out.println("=====");
		}
		ArrayList<HtmlSegment> inheritedChunks = d.getSnapshots();
		if (inheritedChunks != null)
		{
			System.out.println("I do have an heritage");
			for (HtmlSegment chunk : inheritedChunks)
				System.out.println(chunk);
			System.out.println("=====");
		}
		// whole html-file takes precedence over just the snapshots in memory
		ArrayList<HtmlSegment> htmlChunks;
		if (oldChunks != null)
		{
			if (kernelMatches > 0) // filter out
			{
				htmlChunks = filterChunks(oldChunks, d.kernelId, d);
			} else
			// there should be no old chunk that we replace, so no filtering with
			// kernelId "this"
			{
				// With a null id filterChunks counts every applet chunk as a match, so all applets
				// already in the file are swapped for this construction's applets.
				htmlChunks = filterChunks(oldChunks, null, d);
			}
		} else if (inheritedChunks != null)
		{
			// Snapshots are used only when no existing file was read; applets with this kernel id
			// are swapped for fresh ones.
			htmlChunks = filterChunks(inheritedChunks, d.kernelId, d);

		} else if (file == null)
		{
			// Clipboard export gets only the applet chunks, with no page head or body, since there
			// is no file name to use as a title.
			htmlChunks = new ArrayList<HtmlSegment>();
			addAppletChunks(htmlChunks, d, false);

		}
	else
			{
				htmlChunks = composeStandalonePage(file, d, false);
		
			}
		try
		{
			PrintWriter out;
			CharArrayWriter caw = null;
			if (file != null)
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
			else
			{
				// Without a file the HTML collects in memory so it can go to the clipboard after
				// the loop.
				caw = new CharArrayWriter();
				out = new PrintWriter(caw);
			}
			for (HtmlSegment chunk : htmlChunks)
			{
				System.out.println("htmlChunk = " + chunk);
				// Each segment goes on its own line in list order; the file is written as UTF-8,
				// matching the charset meta tag of a standalone page.
				out.println(chunk.toHtml());
			}
			out.flush();
			out.close();
			if (file == null)
			{

				// The clipboard gets a text/html DataHandler, and export returns before the
				// success dialog, recent-file entry and preview, which all need a file.
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(new DataHandler(caw.toString(), "text/html"), null);
				return 1;
			}
		} catch (Exception e)
		{
			return FileOps.reportIoError("saveHTML", e, file);
		}
		// Reached only for a file export; a dialog result of 0 starts the preview below.
		int result = MessageDialog.show(FileOps.expandFileMacros("exportsuccessTitle", "", file),
				FileOps.expandFileMacros("exportsuccessMsg", "", file), "htmlpreview", "OK", 1, 1);
		Application.addRecentFile(file);
		if (result == 0)
		{ // preview

			logger.debug("running preview");

			try
			{
				// Preview opens the written file by its file URL; a URL error is only logged and
				// export still returns 1.
				HelpBrowser.showUrl(file.toURI().toURL(), d);
			} catch (IOException urlE)
			{
				logger.error("cannot compose url", urlE);
			}

		}
		return 1;
	}

	/**
	 * Builds a whole page: a head with the file name as title and an author meta tag, then a body
	 * with optional heading, text above, the applets, text below, a rule, notes and a credit line.
	 */
	private static ArrayList<HtmlSegment> composeStandalonePage(File file, Dispatcher d, boolean trial)
	{
		ArrayList<HtmlSegment> chunks = new ArrayList<HtmlSegment>();
		chunks.add(new HtmlSegment("<HTML>"));
		chunks.add(new HtmlSegment("<HEAD>"));
		chunks.add(new HtmlSegment("<TITLE> " + file.getName() + " </TITLE>"));
		chunks.add(new HtmlSegment("<meta author = \"" + CertificateWriter.getLicenseeName() + " ("
				+ d.construction.title + ")\">"));
		chunks.add(new HtmlSegment("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" >"));
		chunks.add(new HtmlSegment("<meta keywords = \"cinderella export interactive geometry construction\">"));
		chunks.add(new HtmlSegment("</HEAD>"));
		chunks.add(new HtmlSegment("<BODY>"));
		chunks.add(new HtmlSegment("<!-- " + VersionInfo.fullVersion + " on " + d.construction.fileName + "-->"));
		String title = d.getPageTitle();
		// Example: a title of only spaces trims to length 0 and yields emptyChunk rather than an
		// empty h1.
		chunks.add(title.trim().length() > 0 ? new HtmlSegment("<h1>" + title + "</h1>") : emptyChunk);
		chunks.add(paragraph(d.getTextAbove()));
		addAppletChunks(chunks, d, trial);
		chunks.add(paragraph(d.getTextBelow()));
		chunks.add(new HtmlSegment("<hr>"));
		chunks.add(paragraph(d.getNotes()));
		chunks.add(paragraph("Created by " + d.getAuthor()
				+ " with <a href=\"http://www.geometry-app.example\">Cinderella</a>."));
		chunks.add(new HtmlSegment("</BODY>"));
		chunks.add(new HtmlSegment("</HTML>"));
		return chunks;
	}

	/**
	 * Appends, in this order, one viewport applet per port, then in trial mode a console applet
	 * and a custom-controls applet, then a mode-control applet when the dispatcher has a graph
	 * algorithm; filterChunks hands these out front to back.
	 */
	private static void addAppletChunks(
			ArrayList<HtmlSegment> htmlChunks, Dispatcher d, boolean trial)
	{
		PortGroup Ports = d.ports;

		ArrayList<HtmlSegment> portsHtml = new ArrayList<HtmlSegment>(Ports.size());
		for (int i = 0; i < Ports.size(); i++)
		{
			AppletData appletData = createViewportApplet(d, trial, Ports.get(i));
			portsHtml.add(new HtmlSegment(appletData));
		}
		htmlChunks.addAll(portsHtml);

		if (trial)
		{
			AppletData consoleApplet = createApplet(d, 300, 100, trial);
			consoleApplet.addParameter("console", "de.telnetec.ports.ExerciseConsole");
			consoleApplet.addParameter("magic", CertificateWriter.getExerciseMagic());
			htmlChunks.add(new HtmlSegment(consoleApplet));
			// controls:
			consoleApplet = createApplet(d, 300, 100, trial);
			consoleApplet.addParameter("controls",
					"de.telnetec.ports.CustomControl");

			htmlChunks.add(new HtmlSegment(consoleApplet));
		}
		if (d.getGraphAlgorithm() != null)
		{
			AppletData modeControlApplet = createApplet(d,
					300, 100, trial);
			modeControlApplet.addParameter("controls",
					"de.telnetec.ports.ModeControl");
			GraphAlgorithm ga = d.getGraphAlgorithm();
			// The mode list from describeModes(false) goes to the mode-control applet as a single
			// parameter.
			modeControlApplet.addParameter("modes", ga.describeModes(false));
			htmlChunks.add(new HtmlSegment(modeControlApplet));
		}

	}

	/**
	 * Sizes the applet to the viewport, records the viewport class and polar flag, then lets the
	 * viewport append its own parameters after these two.
	 */
	public static AppletData createViewportApplet(Dispatcher d, boolean trial, ViewPort viewPort)
	{
		AppletData viewportApplet = createApplet(d, viewPort.getWidth(), viewPort.getHeight(), trial);
		viewportApplet.addParameter("viewport", viewPort.getClass().getName());
		viewportApplet.addParameter("polar", Boolean.toString(viewPort.isPolar()));
		viewPort.addParameters(viewportApplet);
		return viewportApplet;
	}

	/**
	 * Replaces the applet chunks that match the kernel id by freshly created ones.
	 *
	 * @param kernelId
	 *          - null -> every applet chunk matches
	 */
	private static ArrayList<HtmlSegment> filterChunks(ArrayList<HtmlSegment> htmlChunks, String kernelId, Dispatcher d)
	{
		// Capacity covers the old chunks plus one per port; the list grows if more are added.
		ArrayList<HtmlSegment> res = new ArrayList<HtmlSegment>(htmlChunks.size()
				+ d.ports.size());
		// The first pass counts matches so the second pass can tell which match is the last.
		int matches = 0;
		for (HtmlSegment chunk : htmlChunks)
		{
			if (chunk.isApplet() && matchesKernel(kernelId, chunk))
				matches++;
		}
		ArrayList<HtmlSegment> replacement = new ArrayList<HtmlSegment>();
		// Fresh applets are built once and handed out in order across the matching chunks.
		addAppletChunks(replacement, d, false);
		for (HtmlSegment chunk : htmlChunks)
		{
			if (chunk.isApplet() && matchesKernel(kernelId, chunk)) // replace
			{
				if (!replacement.isEmpty())
				{
					// Each match but the last takes one fresh applet, the last takes all that
					// remain. Example: two matches and three fresh applets give new[0] at the
					// first match and new[1], new[2] at the second; three matches and one fresh
					// applet give it to the first match and drop the other two, since replacement
					// is then empty.
					if (--matches == 0)
					{
						res.addAll(replacement);
						replacement.clear();
					} else
						res.add(replacement.remove(0));
				}
			} else
			{
				// Text chunks and non-matching applets keep their position.
				res.add(chunk);
			}
		}

		return res;
	}

	/**
	 * A null kernelId matches any chunk; callers check isApplet first because this reads the
	 * chunk's applet.
	 */
	private static boolean matchesKernel(String kernelId, HtmlSegment chunk)
	{
		if (kernelId != null && !chunk.getApplet().getKernelId().equals(kernelId))
			return false;
		return true;
	}

	/**
	 * Non-blank text is wrapped in a p element; text that trims to nothing yields emptyChunk. text
	 * must not be null, as trim is called on it.
	 */
	private static HtmlSegment paragraph(String text)
	{
		if (text.trim().length() > 0)
			return new HtmlSegment("<p>" + text + "</p>");
		else
			return emptyChunk;
	}

	/**
	 * Builds the common applet tag for one view of the given pixel size; the construction is
	 * zipped into memory and Base64-encoded into base64file, so every applet on the page carries
	 * its own full copy.
	 */
	private static AppletData createApplet(Dispatcher d, int width,
			int height, boolean trial)
	{
		String relative = "http://www.geometry-app.example/files/applet/";
		AppletData applet = new AppletData(relative);
		applet.setAttribute("code",
				"de.telnetec.CindyApplet");
		applet.setAttribute("archive", "cindyrun2.jar");
		applet.setAttribute("width", String.valueOf(width));
		applet.setAttribute("height", String.valueOf(height));
		applet.addParameter("kernelID", d.kernelId);
		ByteArrayOutputStream base64zip = new ByteArrayOutputStream();
		try
		{
			FileOps.writeZipArchive(d, d.construction, base64zip);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		applet.addParameter("base64file", Base64.encode(base64zip.toByteArray()));

		applet.addParameter("java_arguments", "-Xmx512m -Djnlp.packEnabled=true");
		// Archives pair by position with the cache_version entries below: eleven archives and
		// eleven versions, the first four using jarVersion, so adding or removing an archive needs
		// a version in the same slot.
		applet.addParameter("cache_archive", "cindyrun2.jar,cdyimages.jar,cdymessages.jar," + "cdyextra.jar,log4j.jar,antlr.jar,i2geo-server-api.jar,"
				+ "LeapJava.jar,javaosc.jar,jmdns.jar,yajtl.jar");

		// Takes the text after the last '-' in the short version; with no '-', lastIndexOf gives
		// -1 and the whole string is used. Example: a short version ending in "-5" gives 2.8.7.5.
		String jarVersion = "2.8.7." + VersionInfo.shortVersion.substring(VersionInfo.shortVersion.lastIndexOf("-") + 1);

		applet.addParameter("cache_version",
				jarVersion + ',' + jarVersion + ',' + jarVersion + ',' + jarVersion + "," + "1.2.6.0,2.7.0.1,0.1.0.1,0.6.0.1,0.3.0.1,3.4.1.1,0.1.0.1");

		if (trial)
			applet.addParameter("exercise", "true");
		// Each flag is written in one state only: autostart when its setting is on,
		// showanimcontroller when its setting is off, which defaults to true here.
		if (Settings.isEnabled("cinderella.autostartAnimations"))
			applet.addParameter("autostart", "true");
		if (!Settings.getBoolean("cinderella.showAnimationController", true))
			applet.addParameter("showanimcontroller", "false");
		applet.setAlternateText(Messages.getString("enableJava"));
		return applet;
	}

	@Override
	public final void setContext(Dispatcher d)
	{
		super.setContext(d);
		// Reads the folder a previous readFields stored under this method's settings key.
		folder = getSetting("folder");

		File file = context.getFile();
		String name = file == null ? Messages.getString("defaultFileName")
				: file.getName();
		// Drops the last four characters and appends .html. Example: demo.abc (8 characters) gives
		// demo.html; a name shorter than four characters gives just .html.
		htmlName = name.substring(0, Math.max(0, name.length() - 4)).concat(".html");
		System.out.println("folderToStore = " + folder);
		System.out.println("htmlname = " + htmlName);
	}

	@Override
	public final void readFields()
	{
		// Needs buildPanel to have created the fields; the folder is persisted so the next
		// setContext starts from it, while the page name is not stored.
		folder = folderField.getText();
		System.out.println("setting folderToStore = " + folder);
		setSetting("folder", folder);
		htmlName = htmlNameField.getText();
	}

	@Override
	public final void publish()
	{
		// Writes to the folder and page name last set by readFields or setContext; export's return
		// code is discarded.
		export(context, new File(folder, htmlName),false);
	}

	@Override
	public final void buildPanel(JPanel p)
	{
		// The fields are filled from values set by setContext, so that call must come first.
		folderField = ComponentFactory.createTextField(10);
		folderField.setText(folder);
		htmlNameField = ComponentFactory.createTextField(10);

		browseButton = ComponentFactory.createButton("…", (String) null);
		p.add("+c+", ComponentFactory.createLabel(Messages.getString("publish.html.tofolder")));
		p.add("C", folderField);
		p.add("+c+N", browseButton);
		// The listener keeps this instance and reads folderField when clicked.
		browseButton.addActionListener(new FolderButtonListener(this));
		htmlNameField.setText(htmlName);
		p.add("+c+", ComponentFactory.createLabel(Messages.getString("publish.html.htmlname")));
		p.add("C+N", htmlNameField);
	}
}
