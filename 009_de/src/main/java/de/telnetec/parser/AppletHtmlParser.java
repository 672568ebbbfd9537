package de.telnetec.parser;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

/** parse an HTML file and detect all APPLET tags.
    An applet tag is bracketed by a start and stop tag

    <applet
    attributes
    >
    optional body
    </applet>


    the parse method fills the given vector with objects consisting either of strings, or AppletContainers.

*/

public class AppletHtmlParser{

    private static final org.apache.log4j.Logger log=
	org.apache.log4j.Logger.getLogger("de.telnetec.parser.SimpleHTMLParser");


    private final int STATE_TEXT=0;
    private final int STATE_APPLET_TAG=1;
    private final int STATE_APPLET_BODY=2;
    private final int STATE_PARAM=3;
    private final int STATE_APPLET_END=4;

    private AppletContainer container;

    private int current;
    private Reader input;
    private URL documentBase;
    private String paramName; 
    private String paramValue; 
    

    public AppletHtmlParser(Reader r, URL documentBase) {
	this.input=r;
	this.documentBase = documentBase;
    }

    
    /**
     * Fills objects with the text before each applet as a String (possibly empty), then that
     * applet as an AppletContainer. At end of input, trailing text is added only in STATE_TEXT, so
     * an applet without its closing tag is dropped.
     */
    public void parse(Vector objects) throws IOException {
	int state=STATE_TEXT;
	
	int inComment=0;
	int minus=0;
	StringBuffer textBuffer=new StringBuffer();
		
	StringBuffer tempBuffer=new StringBuffer();


        // current is a one-character lookahead. Every helper starts on it and leaves the next
        // unread character in it.
        current=input.read();

	log.debug("Reading file");
	while (current!=-1){
	    switch(state){
	    case STATE_TEXT:
		
		if(current == '<'){
		    tempBuffer = new StringBuffer();
		    tempBuffer.append((char)current); 
		    current=input.read();

		    
		    // readName copies the raw characters into tempBuffer as well, so a tag that is not an
		    // applet goes back into the text unchanged.
		    String tagName=readName(tempBuffer);
		    if(tagName.equalsIgnoreCase("applet")){
			state=STATE_APPLET_TAG;
			container=new AppletContainer(documentBase);
			objects.addElement(textBuffer.toString());
			textBuffer=new StringBuffer();
		    }else if(tagName.equals("!")){
		        textBuffer.append(tempBuffer.toString());
			textBuffer.append("--");		
			inComment=1;
		    }else {
		        textBuffer.append(tempBuffer.toString());
		    }
		}else{
		    if(inComment!=0 && current=='>'){   // close comment
			textBuffer.append("--");
			inComment=0;
		    }else if(current=='-' && minus==0){
			minus=1;
		    }else if(current=='-'){
			inComment=0;		    
		    }else{
			// a character between two dashes does not count as a double dash
			minus=0;
		    }
		    textBuffer.append((char)current);
		    current=input.read();
		}

		break;
	    case STATE_APPLET_TAG:
		if(current=='>'){

		    state=STATE_APPLET_BODY; 
		    current=input.read();		
		}else{

		    // readName stops before '=', and readValue then consumes it. A name with no '=' is
		    // stored with the value "invalid".
		    String name=readName(tempBuffer);                
		    log.debug("inside parameter "+name);
		    container.addTag(name,readValue());
		}
		
		
		
		break;
	    case STATE_APPLET_BODY:

		if(current=='<'){
		    // we encounter a tag
		    tempBuffer = new StringBuffer();
		    tempBuffer.append((char)current);
		    current=input.read();

		    String tagName=readName(tempBuffer);

		    // for a param, or the closing /applet, we need the name 
		    // for any other tag, we just copy the tag. with
		    // potentially nonthing inside (incomplete). 

		    if(tagName.equalsIgnoreCase("param")){

			    state=STATE_PARAM;     
			    // No read here: current already holds the character after the tag name, and the
			    // next state starts on it. The raw param text is not kept in the body; toHtml
			    // rebuilds params from the container.
			    continue;
		    }

		    if(tagName.equalsIgnoreCase("/applet")){

			    state=STATE_APPLET_END;
			    continue;
		    } 
		    container.appendText(tempBuffer.toString());

		}else{

		    container.appendText(String.valueOf((char)current));
		    current=input.read();
		}


		break;
	    case STATE_PARAM:		
		if(current=='>'){
		    //  we're at the end of the param tag.
		    //  so we put all attributes into the container

		    System.out.println("paramName = "+ paramName);
		    System.out.println("paramValue = "+ paramValue);
		    // A param is added only when both name and value were seen. The fields are cleared
		    // only in that case.
		    if(paramName!=null && paramValue!=null){
		
			container.addParameter(paramName, paramValue);

			paramName=null;
			paramValue=null; 
		    }
		    

		    state=STATE_APPLET_BODY; 
		    // we need to skip first

		    advance();

		}else {
		    String name=readName(tempBuffer);

		    log.debug("read s = "+name);
		    if(name.equalsIgnoreCase("name")){
		        paramName=readValue();
		    }else if(name.equalsIgnoreCase("value")){ 
			paramValue=readValue();
		    }
		    // skip "=" 
		    if(current=='='){
			current=input.read();
		    }

		}

		break;
	    case STATE_APPLET_END:

		if(current=='>'){
		    state=STATE_TEXT;

		    // now we can add an AppletContainer
		    objects.addElement(container);
		    // Skips the '>' and any whitespace after it.
		    advance();

		}else{
		    current=input.read();


		}

		break;

	    }

	}

	log.debug("Cleaning up");

	log.debug("state = "+state);
	if(state == STATE_TEXT){
		log.debug("adding buffer = "+textBuffer);
		objects.addElement(textBuffer.toString());
	}
	// After EOF we don't care about some state.
	// So no flush

    }

    /**
     * Leaves current on the first character that is not whitespace when no '=' follows. In that
     * case nothing is consumed.
     */
    private String readValue() throws IOException{
	/*read the expression
	  expression=  identifier | identifier = value.

	  value= identifier | "....." 
	*/
	StringBuffer buf; 

	skipWhitespace();


	if(current!='='){
	    // we have a name
	    return "invalid";
	}

	advance();
	

	
	boolean inString=false;
	boolean escaped=false;
	buf=new StringBuffer();
	
	// Whitespace and '>' end the value only outside quotes. A backslash keeps the next quote from
	// toggling. For example, value="a b" collects "a b" with its quotes, and unquote returns a b.
	while (current != -1 && (inString || 
				 (!Character.isWhitespace((char)current) && 
				  current!='>'))){

	    if(current=='"' && !escaped){
		inString=!inString;
	    }

	    escaped=(current=='\\');
	    buf.append((char)current);
	    
	    current=input.read();

	}

	return unquote(buf.toString());
	
    }

    /**
     * Strips at most one leading and one trailing quote, each independently.
     */
    private String unquote(String s){
	if(s.startsWith("\"")){
	    s=s.substring(1);
	}

	if(s.endsWith("\"")){
	    s=s.substring(0,s.length()-1);
	}
	return s;	
    }
    

    private void advance()
	throws IOException{
	current=input.read();
	skipWhitespace();
    }

    private void skipWhitespace()
	throws IOException{

	while(Character.isWhitespace((char)current)){
	    current=input.read();
	}
    }
    
    /**
     * Returns "" when current is already '>', '=' or end of input. current is left on the
     * terminator.
     */
    private String readName(StringBuffer tempBuffer) throws IOException{
	StringBuffer name=new StringBuffer(10);

	//skip whitespace

	while (current != -1 && current != '>' && 
	       current != '=' && Character.isWhitespace((char)current)){
	

	    tempBuffer.append((char)current);
	    current=input.read();
	}


	while (current != -1 && current != '>' && 
	       current !='=' && !Character.isWhitespace((char)current)){
	    tempBuffer.append((char)current);
	    name.append((char)current);
	    current=input.read();

	}

	return name.toString();
	
    }
    


}
