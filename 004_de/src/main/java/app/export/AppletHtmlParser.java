/*
 * Splits an HTML character stream into a list of chunks: plain-text strings, plus one HtmlEntry
 * for each applet element. Characters are read one at a time into the shared field current.
 * parseApplet runs a state machine. Text outside applets is collected until an applet tag starts.
 * The applet's attributes and then its param name/value pairs are stored in the entry, other
 * content inside the applet becomes its text, and the entry is added when the closing tag's '>' is
 * read. Every helper starts from current and leaves the first unconsumed character there, so
 * callers must not read ahead themselves.
 */
package app.export;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

public final class AppletHtmlParser {
    private static final Logger logger = Logger.getLogger();
    private HtmlEntry appletTag;
    private URL documentUrl;
    private Reader reader;
    private int /*current char*/ current;
    private String paramName;
    private String paramValue;


    /** 
     * Set up a parser for an HTML document
     *
     * @param   r  a character stream containing some HTML code
     * @param   url the URL the document came from
     */
    public AppletHtmlParser(Reader r, URL url) {
       this.reader = r;
       this.documentUrl = url;
    }

    /**
     * Splits the document into plain text chunks and applet entries.
     */
    public final void parseApplet(ArrayList chunks) throws IOException {
        // IDLE copies document text, READ_APPLET_ATTR reads the applet tag's attributes,
        // WAIT_PARAM reads the applet body, READ_PARAM_ATTR reads one param tag, and
        // WAIT_APPLET_END skips to the '>' of the closing tag.
        final int IDLE=0, READ_APPLET_ATTR=1, WAIT_PARAM=2, READ_PARAM_ATTR=3, 
            WAIT_APPLET_END=4; 
        int state = IDLE;
           
        StringBuffer textBuffer = new StringBuffer();
        StringBuffer tagBuffer = new StringBuffer();

        // A bare "<!" declaration is rewritten into comment form, e.g. "<! x>" becomes "<!--
        // x-->". A dash pair met inside it clears inComment, so no extra dashes are added before
        // its '>'.
        boolean inComment = false;
        boolean seenDash = false;

        // Priming read: every state expects current to already hold the next unprocessed
        // character.
        current = reader.read();

        while (current != -1) {

            switch (state) {
            case IDLE : {

                // The '<' and tag name go into tagBuffer. For any name other than applet (in any
                // case) that text is copied into the document text. The loop continues without
                // reading, because readTagName left the next character in current.
                if (current == '<') {
                    tagBuffer = new StringBuffer();
                    tagBuffer.append((char)current);
                    current = reader.read();
                    String t = readTagName(tagBuffer);
                    if (t.equalsIgnoreCase("applet")) {
                        state = READ_APPLET_ATTR;
                        appletTag = new HtmlEntry(documentUrl);
                        // The text before the applet becomes its own chunk, so a document starting
                        // with an applet yields an empty string first.
                        chunks.add(textBuffer.toString());
                        textBuffer = new StringBuffer();
                    } else
                    if (t.equals("!")) {
                        textBuffer.append(tagBuffer.toString());
                        textBuffer.append("--");
                        inComment = true;
                    } else {
                        textBuffer.append(tagBuffer.toString());
                    }
                    continue;
                } 
                else
                if (inComment && current=='>') {
                    textBuffer.append("--");
                    inComment = false;
                } else
                if (current == '-' && !seenDash) {
                    seenDash = true;
                } else
                if (current == '-') {
                    inComment = false;
                } else {
                    seenDash=false;
                }

                textBuffer.append((char)current);
                current = reader.read();
                
                continue;
            }

            case READ_APPLET_ATTR : {
                // Each pass reads one name=value pair. A name not followed by '=' gets the literal
                // value "invalid" from readAttributeValue.
                if (current == '>') {
                    state = WAIT_PARAM;
                    current=reader.read();
                    continue;
                } 

                String s = readTagName(tagBuffer);
                String value = readAttributeValue();
                appletTag.addParameter(s, value);
                continue;
            }
            case WAIT_PARAM : {
                // A tag other than param or /applet is kept as applet text together with the
                // character that ended its name. The -1 check keeps end of stream from being
                // appended as a character.
                if (current == '<') {
                    tagBuffer = new StringBuffer();
                    tagBuffer.append((char)current);
                    current = reader.read();
                    String s = readTagName(tagBuffer);
                    if (s.equalsIgnoreCase("param")) {
                        state = READ_PARAM_ATTR;
                        continue;
                    } 
                    if (s.equalsIgnoreCase("/applet")) {
                        state = WAIT_APPLET_END;
                        continue;
                    }

                    appletTag.appendText(tagBuffer.toString());
                    if (current != -1) {
                        appletTag.appendText(String.valueOf((char) current));
                    }
                    current = reader.read();
                    continue;
                }

                appletTag.appendText(String.valueOf((char) current));
                current = reader.read();
                continue;
            }

            case READ_PARAM_ATTR : {
                // setParameter is called only when both the name and value attributes were seen,
                // and the fields are then cleared for the next param. advanceChar also skips
                // whitespace after '>', which is therefore not kept as applet text.
                if (current == '>') {
                    System.out.println("paramName = "+paramName);
                    System.out.println("paramValue = "+paramValue);
                    if (paramName != null && paramValue != null) {
                        appletTag.setParameter(paramName, paramValue);
                        paramName = null;
                        paramValue = null;
                    }
                    state = WAIT_PARAM;
                    advanceChar();
                    continue;
                }
                String s = readTagName(tagBuffer);
                // For any other attribute only the '=' is consumed below. An unquoted value is
                // then read as the next attribute name and ignored.
                if (s.equalsIgnoreCase("name")) {
                    paramName = readAttributeValue();
                } else 
                if (s.equalsIgnoreCase("value")) {
                    paramValue = readAttributeValue();
                }
                if (current == '=') {
                    current = reader.read();
                }
                continue;
            }

            case WAIT_APPLET_END : {
                // Everything up to the closing tag's '>' is dropped. The entry is added to chunks
                // only here.
                if (current == '>') {
                    state = IDLE;
                    chunks.add(appletTag);
                    advanceChar();
                    continue;
                }
                current = reader.read();
                continue;
            }
            }
        }

        // Only IDLE flushes text at end of input, so an applet still open when the stream ends is
        // never added. Input ending right after an applet adds a final empty string.
        switch (state) {
            case IDLE: {
                chunks.add(textBuffer.toString());
            }
        }

    }

    /**
     * Skips whitespace and requires '='; otherwise it returns "invalid" without consuming
     * anything. After the '=' it skips whitespace and reads until whitespace or '>' found outside
     * double quotes. A quote right after a backslash does not toggle quoting. Escapes are kept and
     * one leading and one trailing quote are stripped, e.g. ="a\"b" gives a\"b.
     */
    private String readAttributeValue() throws IOException {
        boolean instring = false;
        boolean backslash = false;
        StringBuffer attr = new StringBuffer();

        skipWhitespace();
        if (current != '=') return "invalid";
        advanceChar();
        while (
               current != -1
               && (instring || (!Character.isWhitespace((char) current) 
                                && (current != '>') )) ) {
            if (current == '"' && !backslash) instring = !instring;
            backslash = current == '\\';
            attr.append((char) current);
            current = reader.read();
        }

        String s = attr.toString();
        if (s.startsWith("\"")) s = s.substring(1);
        if (s.endsWith("\"")) s = s.substring(0, s.length()-1);
        return s;
    }


    /**
     * Moves past the current character and any whitespace after it.
     */
    private void advanceChar() throws IOException {
        current = reader.read();
        skipWhitespace();
    }

    /**
     * At end of stream current is -1, which casts to U+FFFF. isWhitespace rejects that, so the
     * loop ends.
     */
    private void skipWhitespace() throws IOException {
        while (Character.isWhitespace((char) current)) {
            current = reader.read();
        }
    }

    /**
     * Skips whitespace, then returns the run of non-whitespace characters up to '>', '=' or end of
     * stream, leaving that delimiter in current. Copying both into tagBuffer lets an unrecognised
     * tag be reproduced as written. The name is empty when current already holds a delimiter.
     */
    private String readTagName(StringBuffer tagBuffer) throws IOException {
        StringBuffer name = new StringBuffer(10);

        // copy leading whitespace into the tag buffer
        while (current != -1 && current != '>'
               && current != '=' && Character.isWhitespace((char) current)) {
            tagBuffer.append((char) current);
            current = reader.read();
        }
        // read the name into both buffers
        while (current != -1 && current != '>'
               && current != '=' && !Character.isWhitespace((char) current)) {
            tagBuffer.append((char) current);
            name.append((char) current);
            current = reader.read();
        }
        return name.toString();
    }

}
