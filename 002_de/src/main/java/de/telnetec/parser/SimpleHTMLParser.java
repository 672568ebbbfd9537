/*
 * Splits HTML read from a Reader into a list of chunks. Text outside applet elements becomes
 * String chunks, and each applet element becomes an AppletContainer placed between them in
 * document order. parse runs a character-level state machine. The helper methods share the single
 * lookahead character in currentChar: each one expects it to hold the first unconsumed character
 * and leaves it on the character that stopped it. One parser instance is meant for one pass,
 * because the Reader is consumed and currentApplet and the param fields keep their values across
 * calls.
 */
package de.telnetec.parser;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class is responsible for parsing the HTML file and only extracting the applet information. 
 *
 */
public class SimpleHTMLParser {

   /**
    * Log4j logger; parse traces identifiers and cleanup through it at debug level.
    */
   private static final Logger cat =
         Logger.getLogger("de.telnetec.parser.SimpleHTMLParser");

   /**
    * States of the parse loop; they only need to be distinct values for the switch in parse.
    */
   private final int OUTSIDEAPPLET = 0;
   private final int INSIDEAPPLETTAG = 1;
   private final int INSIDEAPPLET = 2;
   private final int INSIDEPARAM = 3;
   private final int ALMOSTOUTSIDEAPPLET = 4;

   /**
    * Created when "<applet" is read, filled with tag attributes, body text and params, and added
    * to the chunks when the '>' of "</applet" is reached.
    */
   private AppletContainer currentApplet;


   /**
    * Lookahead character as returned by Reader.read, so -1 means end of stream.
    */
   private int currentChar;

   /**
    * These persist across param tags and are cleared only once both were set and added, so a param
    * with only one of them carries that value into the next param tag.
    */
   private String paramValue, paramName;

   private Reader reader;

   private URL codebase;

   public SimpleHTMLParser(Reader reader, URL codebase) {
      this.reader = reader;
      this.codebase = codebase;
   }


   /**
    * Example: "a<applet code=X></applet>b" yields ["a", an applet with tag code=X, "b"];
    * whitespace directly after "</applet>" is dropped.
    */
   public void parse(ArrayList chunks) throws IOException {
      int state = OUTSIDEAPPLET;

      StringBuffer buffer = new StringBuffer();
      StringBuffer secondaryBuffer = new StringBuffer();

      // Together these rewrite a bare "<!" outside applets: "<! x >" becomes "<!-- x -->". The
      // flag is dropped if the text already contains "--", so no second closing dash pair is
      // added.
      boolean inCommentFixFlag = false;
      boolean prepareResetCommentFix = false;

      // Primes the lookahead; every state below consumes from currentChar.
      currentChar = reader.read();

      cat.debug("Reading file");

      while (currentChar != -1) {
         switch (state) {
            case INSIDEAPPLETTAG: {
               if (currentChar == '>') {
                  state = INSIDEAPPLET;
                  currentChar = reader.read();
               } else {
                  // The name scan stops on '=', '>' or whitespace, and readValue then requires
                  // '='; an attribute without one is stored with the value "invalid".
                  String s = readNextIdentifierWithChar(secondaryBuffer);
                  cat.debug("inside parameter " + s);
                  currentApplet.addTag(s, readValue());
               }
               break;
            }
            case INSIDEAPPLET: {
               if (currentChar == '<') {
                  // Collects the raw tag text so that it can be emitted unchanged if the tag is
                  // neither param nor /applet.
                  secondaryBuffer = new StringBuffer();
                  secondaryBuffer.append((char) currentChar);
                  currentChar = reader.read();
                  String s = readNextIdentifierWithChar(secondaryBuffer);
                  // Tag names are matched case-insensitively, so "<PARAM" and "</Applet" are
                  // recognised too.
                  if (s.equalsIgnoreCase("param")) {
                     state = INSIDEPARAM;
                  } else if (s.equalsIgnoreCase("/applet")) {
                     state = ALMOSTOUTSIDEAPPLET;
                  } else {
                     // Any other tag is kept as body text. The character that ended its name is
                     // left in currentChar and appended next.
                     currentApplet.appendText(secondaryBuffer.toString());
                  }
               } else {
                  // Body text is passed to the applet one character at a time.
                  currentApplet.appendText(String.valueOf((char) currentChar));
                  currentChar = reader.read();
               }
               break;
            }
            case OUTSIDEAPPLET: {
               if (currentChar == '<') {
                  secondaryBuffer = new StringBuffer();
                  secondaryBuffer.append((char) currentChar);
                  currentChar = reader.read();
                  String s = readNextIdentifierWithChar(secondaryBuffer);
                  if (s.equalsIgnoreCase("applet")) {
                     state = INSIDEAPPLETTAG;
                     currentApplet = new AppletContainer(codebase);
                     // The text read so far is added even if empty, so an applet at the very start
                     // gives a leading "" chunk.
                     chunks.add(buffer.toString());
                     buffer = new StringBuffer();
                  } else if (s.equals("!")) {
                     buffer.append(secondaryBuffer.toString());
                     buffer.append("--");
                     inCommentFixFlag = true;
                  } else {
                     buffer.append(secondaryBuffer.toString());
                  }
               } else {
                  // The character is appended in every branch; this block only decides whether
                  // "--" goes in front of a closing '>'.
                  if (inCommentFixFlag && currentChar == '>') {
                     buffer.append("--");
                     inCommentFixFlag = false;
                  } else if (currentChar == '-' && !prepareResetCommentFix) {
                     prepareResetCommentFix = true;
                  } else if (currentChar == '-') {
                     inCommentFixFlag = false;
                  } else {
                     prepareResetCommentFix = false;
                  }
                  buffer.append((char) currentChar);
                  currentChar = reader.read();
               }
               break;
            }
            case INSIDEPARAM: {
               if (currentChar == '>') {
                  System.out.println("paramName = " + paramName);
                  System.out.println("paramValue = " + paramValue);
                  // A param lacking name or value is not added; the state still returns to the
                  // applet body.
                  if (paramName != null && paramValue != null) {
                     currentApplet.addParameter(paramName, paramValue);
                     paramName = null;
                     paramValue = null;
                  }
                  state = INSIDEAPPLET;
                  // Also skips whitespace after the param tag, so it never reaches the applet body
                  // text.
                  readNextNonWhitespace();
               } else {
                  String s = readNextIdentifierWithChar(secondaryBuffer);
                  cat.debug("read s = " + s);
                  if (s.equalsIgnoreCase("name")) {
                     paramName = readValue();
                  } else if (s.equalsIgnoreCase("value")) {
                     paramValue = readValue();
                  }
                  // For attributes other than name and value, readValue is not called; the '=' is
                  // skipped here and the value is then read as a discarded identifier.
                  if (currentChar == '=') {
                     currentChar = reader.read();
                  }
               }
               break;
            }
            case ALMOSTOUTSIDEAPPLET: {
               // Everything between "</applet" and '>' is ignored.
               if (currentChar == '>') {
                  state = OUTSIDEAPPLET;
                  chunks.add(currentApplet);
                  readNextNonWhitespace();
               } else {
                  currentChar = reader.read();
               }
               break;
            }
         }
      }
      cat.debug("Cleaning up");
      cat.debug("state = " + state);
      // Only the outside state flushes its buffer; if the input ends inside an applet, the
      // unfinished AppletContainer is not added.
      switch (state) {
         case OUTSIDEAPPLET : {
            cat.debug("adding buffer = " + buffer);
            chunks.add(buffer.toString());
            break;
         }
      }
   }

   /**
    * Returns "invalid" without consuming anything when the next non-space character is not '='.
    * Otherwise it reads up to whitespace or '>' outside quotes, and leaves currentChar on that
    * terminator.
    */
   private String readValue() throws IOException {
      skipWhiteSpace();
      if (currentChar != '=') {
         return "invalid";
      }
      readNextNonWhitespace();


      boolean inQuotes = false;
      boolean escaped = false;
      StringBuffer sb = new StringBuffer();
      while (currentChar != -1) {
         if (!inQuotes) {
            if (Character.isWhitespace((char)currentChar) || currentChar == '>') {
               break;
            }
         }
         // A quote preceded by a backslash does not toggle quoting; the backslash itself stays in
         // the value.
         if (currentChar == '"' && !escaped) {
            inQuotes = !inQuotes;
         }
         escaped = currentChar == '\\';

         sb.append((char) currentChar);

         currentChar = reader.read();

      }

      // Quotes are kept while scanning and removed here: the input "a b" in quotes yields a b.
      String returnValue = trimQuotes(sb.toString());

      return returnValue;
   }

   /**
    * Removes at most one leading and one trailing quote, each independently, so x followed by a
    * quote becomes x.
    */
   private String trimQuotes(String returnValue) {
      if (returnValue.startsWith("\"")) {
         returnValue = returnValue.substring(1);
      }
      if (returnValue.endsWith("\"")) {
         returnValue = returnValue.substring(0, returnValue.length() - 1);
      }
      return returnValue;
   }

   private void readNextNonWhitespace() throws IOException {
      currentChar = reader.read();
      skipWhiteSpace();
   }

   private void skipWhiteSpace() throws IOException {
      while (Character.isWhitespace((char)currentChar)) {
         currentChar = reader.read();
      }
   }


   /**
    * Skips leading whitespace, then returns the run of characters before whitespace, '=', '>' or
    * end. Every character consumed, skipped whitespace included, is also appended to
    * secondaryBuffer, so a caller can reproduce the raw text.
    */
   private String readNextIdentifierWithChar(StringBuffer secondaryBuffer)
         throws IOException {


      StringBuffer returnstring = new StringBuffer(10);

      // skip white space first
      while ((currentChar != -1) && (currentChar != '>') && (currentChar != '=') &&
             Character.isWhitespace ((char)currentChar)){
         secondaryBuffer.append ((char)currentChar);
         currentChar = reader.read ();
      }

      // now read
      while ((currentChar != -1) && (currentChar != '>') && (currentChar != '=') &&
             !Character.isWhitespace ((char)currentChar)){
         secondaryBuffer.append ((char)currentChar);
         returnstring.append ((char)currentChar);
         currentChar = reader.read ();
      }
      return returnstring.toString ();
   }


 }
