package analyzer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Splits an HTML stream into plain text segments and applet segments. Applet attributes, nested
 * param tags and other content between the applet tags go into an AppletData, and all other text
 * is kept as it was read. Parse state lives in fields, so one instance runs one parse at a time.
 */
public final class AppletHtmlParser
{
    private static final Logger log = Logger.getLogger("de.telnetec.parser.SimpleHTMLParser");
    
    private Reader reader;
    private String baseUrl;
    /**
     * One character of lookahead, or -1 at end of stream. Every helper expects it to hold the next
     * unconsumed character and leaves it that way.
     */
    private int currentChar;
    private AppletData appletData;
    /**
     * The param tag being read. Its attributes arrive in separate loop passes, so these persist
     * across iterations. They are cleared only after both are stored, so a param with just one of
     * them leaves that value for the next param tag.
     */
    private String paramName, paramValue;


    public AppletHtmlParser(Reader reader, String baseUrl)
    {
        this.reader = reader;
        this.baseUrl = baseUrl;
    }


    /**
     * Appends segments to _elements in document order. The text before an applet is added even
     * when empty, so an applet at the very start yields an empty text segment first. Any exception
     * from the reader is rethrown unchanged, checked or not.
     */
    public final void parse(java.util.ArrayList<HtmlSegment> _elements)
    {
        final int INSIDE_HTML               = 0;
        final int INSIDE_APPLET             = 1;
        final int INSIDE_APPLET_AFTER_ATTRIBUTES = 2;
        final int INSIDE_NESTED_PARAM       = 3;
        final int INSIDE_AFTER_NESTED_PARAM = 4;
        
        int state = INSIDE_HTML;
        StringBuilder htmlBuffer = new StringBuilder();
        StringBuilder tagNameBuilder = new StringBuilder();
        boolean insideComment = false;
        boolean lastWroteDash = false;

        try
        {
            // read first character.
            currentChar = this.reader.read();
            log.debug("Reading file");
            
            // read the file...
            while (currentChar != -1)
            {
                switch (state)
                {
                    case INSIDE_HTML:
                    {
                        if (currentChar == '<')
                        {
                            // start a new tag...
                            tagNameBuilder = new StringBuilder();
                            // The '<' and any whitespace that readWord skips are collected too, so
                            // a tag that is not an applet can be copied back into the text
                            // unchanged.
                            tagNameBuilder.append((char) currentChar);
                            
                            currentChar = this.reader.read();
                            // tagName excludes leading whitespace, so "< applet" also opens an
                            // applet.
                            String tagName = this.readWord(tagNameBuilder);
                            if (tagName.equalsIgnoreCase("applet"))
                            {
                                // we're inside an applet
                                state = INSIDE_APPLET;

                                // this will keep the applet data tags.
                                appletData = new AppletData(this.baseUrl);

                                // add the previous HtmlString we accumulated to the HtmlElement list
                                _elements.add(new HtmlSegment(htmlBuffer.toString()));
                                
                                htmlBuffer = new StringBuilder();
                            }
                            else if (tagName.equals("!"))
                            {
                                // comment start <!--
                                htmlBuffer.append(tagNameBuilder);
                                htmlBuffer.append("--");
                                // Writes "--" after the tag text and marks a comment as open.
                                insideComment = true;
                            }
                            else
                            {
                                // anything else, like img
                                htmlBuffer.append(tagNameBuilder);
                            }

                        } else {
                    	    // lastWroteDash records whether the previous character was '-'. Any
                    	    // other character clears it, except a '>' that closes an open comment.
                    	    // While a comment is open, a '>' gets "--" written before it.
                    	    if(insideComment && currentChar == '>'){
                    		    htmlBuffer.append("--");
                    		    insideComment = false;
                    	    } else if(currentChar == '-' && !lastWroteDash){
                    		    lastWroteDash = true;
                    	    } else if(currentChar == '-'){
                    		    // a second dash ends the comment
                    		    insideComment = false;
                    	    } else {
                    		    lastWroteDash = false;
                    	    }
                            // Every character outside a tag start is copied, including a '>' that
                            // closes a comment.
                            htmlBuffer.append((char) currentChar);
                            currentChar = this.reader.read();
                        }

                        break;
                    }

                    case INSIDE_APPLET:
                    {
                        if (currentChar == '>')
                        {
                            // end the current tag.
                            currentChar = this.reader.read();
                            state = INSIDE_APPLET_AFTER_ATTRIBUTES;
                        }
                        else
                        {
                            // Each pass reads one name=value pair and stores it as an attribute. A
                            // name with no '=' after it is stored with the value "invalid". This
                            // local paramName hides the field of the same name.
                            String paramName = this.readWord(tagNameBuilder);
                            log.debug("inside parameter " + paramName);
                            String value = this.readParamValue();

                            this.appletData.putAttribute(paramName, value);
                        }
                        break;
                    }
                    
                    case INSIDE_APPLET_AFTER_ATTRIBUTES:
                    {
                        // Between the applet start and end tags, param tags are parsed and
                        // everything else goes to appendContent.
                        if (currentChar == '<')
                        {
                            // start a new tag...
                            tagNameBuilder = new StringBuilder();
                            tagNameBuilder.append((char) currentChar);
                            currentChar = this.reader.read();

                            String tagName = this.readWord(tagNameBuilder);
                            if (tagName.equalsIgnoreCase("param"))
                            {
                                // nested param tag means we have to get the add'l values
                                state = INSIDE_NESTED_PARAM;
                            }
                            else if (tagName.equalsIgnoreCase("/applet"))
                            {
                                // the end of the applet.
                                state = INSIDE_AFTER_NESTED_PARAM;
                            } else {
                                // for now, we do pass everything before a new param
                                // tag on to the appletData.
                                this.appletData.appendContent(tagNameBuilder.toString());
                                // The character that ended the tag word is passed on as well.
                                if (currentChar != -1)
                                    this.appletData.appendContent(String.valueOf((char) currentChar));
                                currentChar = this.reader.read();
                            }
                        } else {
                            // for now, we do pass everything between nested tags
                            // to the appletData.
                            this.appletData.appendContent(String.valueOf((char)currentChar));
                            currentChar = this.reader.read();
                        }
                        break;
                    }
                        
                    case INSIDE_NESTED_PARAM:
                    {
                        if (currentChar == '>')
                        {
                            // end the current tag.
                            System.out.println("paramName = " + this.paramName);
                            System.out.println("paramValue = " + this.paramValue);
                            // A param is stored only when both name and value were seen in the
                            // tag.
                            if ((this.paramName != null) && (this.paramValue != null))
                            {
                                this.appletData.putParam(this.paramName, this.paramValue);
                                this.paramName = null;
                                this.paramValue = null;
                            }
                            
                            state = INSIDE_APPLET_AFTER_ATTRIBUTES;
                            // advance also skips whitespace after the '>', so that whitespace
                            // never reaches appendContent.
                            this.advance();
                        }
                        else
                        {
                            String s = this.readWord(tagNameBuilder);
                            log.debug("read s = " + s);
                            // For any other attribute, only the '=' is consumed below. Its value
                            // is then read as a word in the next pass and dropped.
                            if (s.equalsIgnoreCase("name"))
                            {
                                this.paramName = this.readParamValue();
                            }
                            else if (s.equalsIgnoreCase("value"))
                            {
                                this.paramValue = this.readParamValue();
                            }
                            
                            if (currentChar == '=')
                                this.currentChar = this.reader.read();

                        }
                        break;
                    }
                    
                    case INSIDE_AFTER_NESTED_PARAM:
                    {
                        // Skips ahead to the '>' of the end tag, then emits the applet segment.
                        if (currentChar == '>')
                        {
                            // end the current tag.
                            state = INSIDE_HTML;
                            _elements.add(new HtmlSegment(appletData));
                            this.advance();
                        } else
                            currentChar = this.reader.read();

                        break;
                    }                        
                }
            }
            log.debug("Cleaning up");
            log.debug("state = " + state);

            // flush the remaining html.
            switch (state)
            {
                // Only text is flushed. An applet still open at end of stream yields no segment,
                // and its data is dropped.
                case INSIDE_HTML:
                {
                    log.debug("adding buffer = " + htmlBuffer);
                    _elements.add(new HtmlSegment(htmlBuffer.toString()));
                    break;
                }
                    
                default:
            }
        }
        catch (Throwable t)
        {
            // sneakyThrow never returns; the throw keyword is there only to satisfy the compiler.
            throw sneakyThrow(t);
        }
    }


    /**
     * Reads the value of an attribute. Whitespace before the '=' that follows
     * the attribute name is skipped. Double quotes may enclose whitespace,
     * surrounding quotes are removed from the value.
     *
     * @return the value, or "invalid" if no '=' follows
     */
    private String readParamValue() throws IOException
    {
        // advance below also skips whitespace after '='. For example, ` = "a b"/>` yields `a b`:
        // the quotes keep the space inside the value, and the trailing `"/` is cut. Quotes inside
        // the value and any backslashes stay in the result.
        this.skipWhitespace();

        if (this.currentChar != '=')
            return "invalid";
        else
            advance();

        StringBuilder strBuffer;

            boolean inQuotes = false;
            boolean escaped = false;
            strBuffer = new StringBuilder();
            // Inside quotes, whitespace and '>' belong to the value. Outside quotes, the value
            // ends at either of them, or at end of stream.
            while (this.currentChar != -1
                   && (inQuotes
                       || (!Character.isWhitespace((char) this.currentChar) && (this.currentChar != '>'))))
            {
                if (this.currentChar == '\"' && !escaped)
                    inQuotes = !inQuotes;

                // Only the character right after a backslash counts as escaped, so `\"` does not
                // toggle quoting.
                escaped = (this.currentChar == '\\');

                strBuffer.append((char) this.currentChar);

                this.currentChar = this.reader.read();
            }

        String s = strBuffer.toString();
        if (s.startsWith("\""))
            s = s.substring(1);
        
        // values may end with a quote followed by a slash, like ="x"/
        if (s.endsWith("\"/"))
            s = s.substring(0, s.length() - 2);
        else if (s.endsWith("\""))
            s = s.substring(0, s.length() - 1);        
        
        return s;
    }


    /**
     * Reads a word. Leading whitespace is skipped; the word ends at
     * whitespace, '=' or '>', which are not consumed.
     *
     * @param stringBuilder    a builder object that receives every character read, including
     *                         the leading white spaces, as we need them to rebuild the html.
     * @return the read string
     */
    private String readWord(StringBuilder stringBuilder) throws IOException
    {
        // Returns an empty string when the lookahead is already '>', '=' or end of stream. In that
        // case nothing is consumed.
        StringBuilder strBuffer = new StringBuilder(10);

        // skip whitespaces. don't pass them to the word.
        while ((currentChar != -1) &&
               (currentChar != '>') &&
               (currentChar != '=') &&
               Character.isWhitespace((char) currentChar))
        {
            stringBuilder.append((char) currentChar);
            currentChar = this.reader.read();
        }

        // read the word
        while ((currentChar != -1)   &&
               (currentChar != '>')  &&
               (currentChar != '=')  &&
               !Character.isWhitespace((char) currentChar))
        {
            stringBuilder.append((char) currentChar);
            strBuffer.append((char) currentChar);
            currentChar = this.reader.read();
        }

        return strBuffer.toString();
    }

    
    /**
     * Consumes the current character and skips all following whitespace.
     *
     */
    private void advance() throws IOException
    {
        this.currentChar = this.reader.read();
        this.skipWhitespace();
    }

    
    private void skipWhitespace() throws IOException
    {
        while (Character.isWhitespace((char) currentChar))
        {
            currentChar = this.reader.read();
        }
    }


    /** Rethrows the given throwable unchanged, also checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the original throwable propagates as it is. The
        // RuntimeException return type lets callers write `throw sneakyThrow(t)`.
        throw (T) thrown;
    }
}
