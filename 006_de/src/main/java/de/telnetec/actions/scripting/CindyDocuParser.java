package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Reflect;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptFunction;
import de.telnetec.geometry.formula.FunctionScope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles fetching and parsing of documentation data.
 */
public final class CindyDocuParser {

  static final Logger logger = Logger.getLogger(CindyDocuParser.class.getName());

  private String docBaseDir;
  private String indexHtml;
  private String css;

  private Map<String, String> fileCache = new HashMap<String, String>();
  private List<ScriptProposal> proposals = new ArrayList<ScriptProposal>();

  /**
   * Reads the alphabetic operator index and the stylesheet. Proposals are parsed on a background
   * thread only if the index was read and is non-empty.
   */
  public CindyDocuParser() {
    String appDir = Application.getInstallDir();
    this.docBaseDir = appDir + "/Documentation/doc.telnetec.de/"; //$NON-NLS-1$
    try {
      // Bytes are decoded with the platform default charset.
      this.indexHtml = new String(Files.readAllBytes(Paths.get(resolvePath("tiki-cindydoc.php@page=Alphabetic+Operator+Index.html")))); //$NON-NLS-1$
      this.css = loadCss();
    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
    }

    if (this.indexHtml != null && !this.indexHtml.isEmpty()) {
      new Thread(new DocuLoadTask(this)).start();
    }
  }

  /**
   * Returns the url that resolves to the local documentation resources.
   * 
   * @return the base url
   */
  public final String getBaseUrl() {
    return "file:" + this.docBaseDir; //$NON-NLS-1$
  }

  /**
   * Returns the loaded proposals, loading them first if none are present.
   * 
   * @return the list of available proposals 
   */
  public final synchronized List<ScriptProposal> getProposals() {
    // An empty list triggers a load on the calling thread.
    if (this.proposals.isEmpty() && this.indexHtml != null) {
      try {
        loadProposals();
      } catch (IOException ex) {
        logger.log(Level.SEVERE, null, ex);
      }
    }
    return this.proposals;
  }

  /**
   * Returns the css styling data that is applied to the documentation proposal.
   * 
   * @return the css data
   */
  public final String getCss() {
    return this.css;
  }

  /**
   * Resolves the path by appending it to the basedir.
   * 
   * @param path the path to resolve
   * 
   * @return the resolved path
   */
  private String resolvePath(String path) {
    return this.docBaseDir + path;
  }

  /**
   * Parses out documentation proposals for all annotated script functions.
   * 
   * @throws IOException thrown when document parsing fails
   */
  final synchronized void loadProposals() throws IOException {
    // Starts empty, so a reload does not duplicate entries.
    this.proposals = new ArrayList<ScriptProposal>();

    // One proposal per annotated function class in the compiler's package. Only the first of its
    // names is used.
    List<Class<?>> functions = Reflect
        .findAnnotated(CindyScriptCompiler.class.getPackage().getName(), CindyScriptFunction.class);
    for (Class<?> clazz : functions) {
      CindyScriptFunction annotation = clazz.getAnnotation(CindyScriptFunction.class);
      String name = annotation.names()[0];

      int argCount = annotation.args();
      ScriptFunctionProposal func = new ScriptFunctionProposal(getBaseUrl(), this.css);

      // find path, summary
      String path, desc, summary;

      Pattern patternPath = buildPattern(name);
      Matcher matchPath = patternPath.matcher(this.indexHtml);
      // Group 1 is the href of the index entry. It is "" when the name is not in the index.
      path = matchPath.find() ? matchPath.group(1) : ""; //$NON-NLS-1$

      if (!path.isEmpty()) {
        // The href has the form "page.html#anchor". The file part is read and the anchor locates
        // the entry, so it must contain '#'.
        String[] pathParts = path.split("#"); //$NON-NLS-1$
        String file = pathParts[0];
        String category = pathParts[1];

        // The cache key is the full href, anchor included.
        String doc = this.fileCache.get(path);
        if (doc == null) {
          doc = new String(Files.readAllBytes(Paths.get(resolvePath(file))));
          this.fileCache.put(path, doc);
        }
        // The entry text starts at its named anchor.
        int pos = doc.indexOf("<A NAME=\"" + category + "\"></A>"); //$NON-NLS-1$ //$NON-NLS-2$
        if (pos != -1) {
          desc = doc.substring(pos, doc.length());
          int cutLen = 0;
          // The first delimiter in list order that is present wins, not the earliest one in the
          // text.
          String[] delimiters = { "<hr>", "<hr />", "<HR>", "<HR />" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
          for (String delim : delimiters) {
            if ((cutLen = desc.indexOf(delim)) != -1) {
              break;
            }
          }

          // without a closing rule the entry runs to the end of the file
          desc = desc.substring(0, cutLen != -1 ? cutLen : desc.length());
          // Link tags and self-closing breaks are removed. The text inside links stays.
          desc = desc.replaceAll("(?i)<a.*?>", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
          desc = desc.replaceAll("(?i)<\\/a>", ""); //$NON-NLS-1$ //$NON-NLS-2$
          desc = desc.replaceAll("(?i)<br \\/>", ""); //$NON-NLS-1$ //$NON-NLS-2$

        } else {
          desc = ""; //$NON-NLS-1$
        }
      } else {
        desc = ""; //$NON-NLS-1$
      }

      // Group 2 is the summary after the argument list, with tags stripped and trimmed.
      Pattern patternDesc = buildPattern(name);
      Matcher matchDesc = patternDesc.matcher(this.indexHtml);
      summary = matchDesc.find() ? matchDesc.group(2).replaceAll("<.*?>", "").trim() : ""; //$NON-NLS-1$ //$NON-NLS-2$

      func.setArgCount(argCount);
      func.setDescription(desc);
      // With no index entry, path is "", so the caption points at the documentation base
      // directory.
      func.setCaption("file:" + this.resolvePath(path)); //$NON-NLS-1$
      func.setFunctionName(name);
      func.setScope(FunctionScope.Core);
      func.setDocumentation(summary);
      this.proposals.add(func);
    }
  }

  /**
   * Loads the css sheet that provides styling for the documentation display
   * UTF8-encoded.
   * 
   * @return the document's contents
   * @throws IOException thrown when loading fails
   */
  private static String loadCss() throws IOException {
    // Lines are joined without line breaks. The resource must be present on the class path.
    StringBuilder result = new StringBuilder();

    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
        Cindy.class.getClassLoader().getResourceAsStream("autocomplete.css"), "UTF-8"))) {

      String line;
      while ((line = reader.readLine()) != null) {
        result.append(line);
      }
    }

    return result.toString();
  }

  /**
   * Returns a Pattern.
   * 
   * @param functionName the function name to use in the regex
   * @return the constructed pattern
   */
  private static Pattern buildPattern(String functionName) {
    // The function name goes into the regex unquoted. Group 1 captures the href and group 2 the
    // summary up to "<br />".
    return Pattern
        .compile("<code><a (?:.*) href='(.*)' class(?:.*)>(?:\\s*)" + functionName 
            + "<\\/a><\\/code>(?:\\s*)\\(.*\\) (.*)<br \\/>"); //$NON-NLS-1$
  }

}
