package de.telnetec.controls;

import de.telnetec.actions.Action;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.awtimpl.Toolbar;

import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
*Creates toolbars from their specifications in the preferences.
*
*/
public class ToolbarFactory {
    private static final Logger cat=Logger.getLogger("de.telnetec.controls.ToolbarFactory");

    public static final String  PREFERENCES_TOOLBAR_KEY         = "cinderella.curtoolbarident";
    public static final String  PREFERENCES_KEY_MAX_USER_TOOLBAR = "toolbar.maxusertoolbar";
    public static final String  PREFIX_MAGIC         = "magic.";
    public static final String  PREFIX_USER           = "user.";
    public static final String  PREFIX_LOADED         = "loaded.";
    public static final String  MAGIC_TOOLBAR_HSEP   = "magic.hsep";
    public static final String  MAGIC_TOOLBAR_VSEP   = "magic.vsep";
    public static final String  MAGIC_TOOLBAR_PORT   = "magic.port";
    public static final String  MAGIC_TOOLBAR_DISPATCHER = "magic.disp";
    public static final String  MAGIC_TOOLBAR_GRAPHALG = "magic.graphalgorithm";
    public static final String  MAGIC_TOOLBAR_EXERCISE = "magic.exercise";

    /** default toolbar, if preference not set */
    private static final String DEFAULT_TOPTOOLS_FALLBACK  = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
    private static       String DEFAULT_TOPTOOLS  ; 
    
    private static final String DEFAULT_BOTTOMTOOLS = MAGIC_TOOLBAR_PORT;

    public static final String[] MAGIC_TOOLBARS_ENUMERATION={
	MAGIC_TOOLBAR_HSEP, MAGIC_TOOLBAR_VSEP, MAGIC_TOOLBAR_PORT, MAGIC_TOOLBAR_DISPATCHER, MAGIC_TOOLBAR_GRAPHALG
    };

    /** used in place of the graph algorithm toolbar when no graph algorithm exists */
    public static final String  CREATEGRAPHALG_INSTANTIFIER = "actions.CreateGraphAlgorithm()";

    /** prefix of the toolset preference keys */
    private static final String TOOLSET_KEY = "toolset.";



    // convention: the preferences key for one particular toolbar (whose value 
    // denotes a layout specification in form of an enumeration of toolset ids)
    // has the following form: 
    // "toolbar.<toolbar-location>"
    // {left|top|right|bottom}, optionally suffixed by an integer number 
    // which denotes subsequent toolbars at the same location
    // <p>
    // The special magic key "toolbar.user.<n>" (where n is an integer
    // denoting the number of the user toolbar) is used to store
    // the definition of a user toolbar (a toolbar which has been
    // defined by the user using ToolbarChooser.
    // Accordingly, toolbars created in different scripts (accessed 
    // via kernel.loadToolbar() ) carry keys of the form 
    // toolset.loaded.<n>.<kernel id> .

    static{
    	// A preference that is empty or only whitespace counts as unset, and the built-in default
    	// is used.
    	DEFAULT_TOPTOOLS = Preferences.getString       ("cinderella.default.toolbar",DEFAULT_TOPTOOLS_FALLBACK);
    	if(DEFAULT_TOPTOOLS.trim().equals("")){
    		DEFAULT_TOPTOOLS  = DEFAULT_TOPTOOLS_FALLBACK;
    	}
    }



    /**
     * Generates a toolbar according to specifications saved in the cindy 
     * preferences map.
     *
     * @param metaTbType type of the meta toolbar
     * @param aW control (for later callbacks)
     *
     * @return new displayable toolbar, which will be part of the application window
     */
    public static Toolbar createToolbar(String metaTbType, ApplicationWindow aW) {

	cat.debug("create Toolbar metaTbType = " + metaTbType);

	Dispatcher  dispatcher           = aW.getDispatcher();

	String  metaToolbarIdent = dispatcher.getMetaToolbarIdent(metaTbType);
	cat.debug("metaToolbarIdent = "+metaToolbarIdent);

	// The specification is a ';'-separated list of tokens. They are added in order, so the token
	// order is the order on screen.
	String  toolbarSpecification = Preferences.getToolbar(metaToolbarIdent);
	StringTokenizer tok = new StringTokenizer(toolbarSpecification, ";");
	
	Action editMetatb=dispatcher.cffactory.action("actions.CustomizeToolbar("+metaTbType+")");
	Action[] toolbarActions ={
	    editMetatb
	};
	Toolbar toolbar = UI.createToolbar(metaTbType, toolbarActions);

	String token;

	cat.debug("constructing metatb " + metaTbType + "; value=" 
		  +metaToolbarIdent);
	while(tok.hasMoreTokens()) {
	    token = tok.nextToken();
	    // Both separators are checked before the general "magic" prefix test below. Otherwise they
	    // would fall into that branch and be skipped.
	    if(token.equals(ToolbarFactory.MAGIC_TOOLBAR_HSEP)) {
		toolbar.addHorizSeparator();
		continue;
	    }
	    if(token.equals(ToolbarFactory.MAGIC_TOOLBAR_VSEP)) {
		toolbar.addSeparator();
		continue;
	    }
	    // The test is for "magic" without the dot. Magic tokens that match no case below add
	    // nothing.
	    if(token.startsWith("magic")) {
		if(token.equals(ToolbarFactory.MAGIC_TOOLBAR_PORT)){
		    aW.getPort().addToToolbar(toolbar, toolbarActions, dispatcher);
		    continue;
		}
		if(token.equals(ToolbarFactory.MAGIC_TOOLBAR_GRAPHALG)){
		    GraphAlgorithm graphAlgorithm = dispatcher.getGraphAlgorithm();
		    if(graphAlgorithm != null){
			addSubToolbar(toolbar, graphAlgorithm.createToolbar(), toolbarActions, dispatcher);
		    } else {
		    	// Without a graph algorithm, the CREATEGRAPHALG_INSTANTIFIER string is used as the
		    	// toolbar description.
		    	addSubToolbar(toolbar,CREATEGRAPHALG_INSTANTIFIER,toolbarActions, dispatcher);
		    }
		    continue;
		}
		if(token.equals(ToolbarFactory.MAGIC_TOOLBAR_DISPATCHER)){
		    // Each dispatcher tool also gets delete and copy actions in its popup, built by
		    // appendActions for that tool.
		    addSubToolbar(toolbar, dispatcher.getDispatcherToolbar(), 
				  toolbarActions, new String[]{
				      "actions.DeleteToolFromToolbar"
				      ,"actions.CopyTool"
				  }, dispatcher);
		}
		continue;
	    }
	    if(token.startsWith("loaded")){
		// Loaded toolbars are stored per kernel. For example, token "loaded.2" with kernelID 5 is
		// read from key "toolset.loaded.2.5".
		String tbs = Preferences.getString(TOOLSET_KEY+token+ "." +dispatcher.kernelID, "");
		cat.debug("adding loaded " + token +" val = " + tbs);
		addSubToolbar(toolbar, tbs , toolbarActions, dispatcher);
		continue;
	    }

	    String tbs = Preferences.getToolset(token);
	    addSubToolbar(toolbar, tbs , toolbarActions, dispatcher);
	}
	
	return toolbar;
    }

    /**
     * Adds a subtoolbar to a toolbar
     *
     * @param  toolbar               toolbar to which new tools will be added
     * @param  toolbarDescription    definition of the tools to be added
     * @param  popupActions          action to be performed for the new cindyfunctions
     * @param  dispatcher            dispatcher as stateHandler
     */
    public static void addSubToolbar(Toolbar toolbar, String toolbarDescription, 
				     Action[] popupActions, 
				     Dispatcher dispatcher){
	addSubToolbar(toolbar, toolbarDescription, popupActions, null, dispatcher);
    }


    /**
     * Adds a subtoolbar to a toolbar
     *
     * @param  toolbar               toolbar to which new tools will be added
     * @param  toolbarDescription    definition of the tools to be added
     * @param  popupActions          actions to be performed for the new cindyfunctions
     * @param  specificInvocations   (suffixes to be) appended to the popupAction
     *                               invocations for the specific cindyfunctions
     * @param  dispatcher            dispatcher as stateHandler
     */
    public static void addSubToolbar(Toolbar toolbar, String toolbarDescription, 
				     Action[] popupActions, String[] specificInvocations,
				     Dispatcher dispatcher){
	JPanel subtoolbar = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));

	CindyFunction[] array = dispatcher.cffactory.functionsFromString(toolbarDescription, false);
	// If nothing can be parsed, nothing is added, not even an empty panel.
	if(array == null)
	    return;
	boolean nulldetect = false;
	for(CindyFunction cf : array) {
	    if(cf == null) {
		nulldetect = !nulldetect;
	    } else {
		if(nulldetect){
		    nulldetect = false;
		}
		JComponent but = cf.getToolbarRepresentation();
		Action[] pa = popupActions;

		if(specificInvocations != null){
		    pa = appendActions(popupActions, specificInvocations, cf, dispatcher);
		}

		// Popup actions are attached only to CButton representations, and only when there is at
		// least one action.
		if(pa != null && pa.length > 0
		   && but instanceof CButton){
		    CButton cButton = (CButton) but;
		    cButton.setPopupActions(pa);
		}				       
		subtoolbar.add(but);
	    }
	}
	toolbar.add(subtoolbar);
    }

    /**
     * Result holds the shared actions first, then one per invocation. For example, 1 shared action
     * and 2 invocations give length 3, with entries like "actions.CopyTool(<instance>)".
     * popupActions must not be null.
     */
    private static Action[] appendActions(Action[] popupActions, String[] specificInvocations, CindyFunction cf, 
					  Dispatcher dispatcher) {

	Action[] ret = new Action[popupActions.length + specificInvocations.length];

	System.arraycopy(popupActions, 0, ret, 0, popupActions.length);

	for(int i=0; i<specificInvocations.length; i++){
	    String invocation = specificInvocations[i] + 
		"(" +cf.getPopupInvocationInstance() + ")";
	    ret[i+popupActions.length] = dispatcher.cffactory.action(invocation);
	}

	return ret;
    }

    /**
     * Creates a new usertoolbar, adds corresponding preferences
     */
    public static String createNewUserToolbar() {

	// Picks the lowest number from 1 upwards whose name is missing or blank, so gaps are reused.
	// If 1 and 3 are named and 2 is blank, the result is "user.2". The stored maximum only ever
	// grows.
	int count=0;
	String name;
	do{
	  count++;
	  name = Preferences.getString(userToolbarNameKey(count));
	}while(name!=null && !name.trim().equals(""));

	Preferences.setUserDefault(userToolbarNameKey(count), Intl.getString("toolbar.newusertoolbar")+" "+count);
	Preferences.setUserDefault("toolbar." + PREFIX_USER + count, "");
	
	int maxUserTbCount = Preferences.getInt(PREFERENCES_KEY_MAX_USER_TOOLBAR, 0);
	maxUserTbCount = Math.max(maxUserTbCount, count);
	Preferences.setUserDefault(PREFERENCES_KEY_MAX_USER_TOOLBAR, "" + maxUserTbCount);

	return PREFIX_USER + count;
    }

    /**
     * Lowest n from 1 upwards with no non-blank entry under "toolset.loaded.<n>.<kernelID>".
     */
    public static int nextLoadNumber(Dispatcher dispatcher){
	int count=0;
	String name;
	do{
	  count++;
	  name = getToolbarDefinition(PREFIX_LOADED+count, dispatcher);
	}while(name!=null && !name.trim().equals(""));
	return count;
    }

 
    public static void deleteUserToolset(String key){
	// Deletion only blanks the name. The definition key is left in place.
	Preferences.setUserDefault(TOOLSET_KEY+key+".name", "");
	String [] names = ToolbarChooser.getAvailableUserToolbarNames();
	for(int i=0; i<names.length; i++){
	    String name = names[i];
	    Preferences.getToolset(name);
	}
    }

    private static String userToolbarNameKey(int count) {
	return  "toolbar." + PREFIX_USER+count+".name";
    }

    /**
     * Returns the name of the toolbar with a particular preferences key.
     *
     * @param key preferences key of the toolbar
     * @return name of the toolbar
     */
    public static String getToolbarName(String key, Dispatcher dispatcher) {
	// Names of builtin and magic toolsets, separators included, come from localization, not
	// preferences. Names of loaded toolsets carry the kernel id, like their definitions.
	if(key.startsWith("builtin.")||key.startsWith("magic.")||
	   key.equals("hsep")||key.equals("vsep")){
	    return Intl.getString(TOOLSET_KEY+key);//even the separators
	}
	if(key.startsWith(PREFIX_LOADED)) {
	    return Preferences.getString(TOOLSET_KEY + key + "." + dispatcher.kernelID
					 +".name"); 
	} else {
	    return Preferences.getString(TOOLSET_KEY + key +".name");
	}
    }

    /**
     * Sets the name of a toolbar with a particular preferences key.
     *
     * @param key preferences key of the toolbar
     * @param val new name of the toolbar
     */
    public static void setToolbarName(String key, String val) {
	// Keys not starting with "user" are ignored without notice.
	if(key.startsWith("user"))
	    Preferences.setUserDefault(TOOLSET_KEY+key+".name", val); 
    }


    /**
     * This method will be invoked when cindy saves a file. It will
     * generate code (in the <tt>out</tt> parameter)
     * setting the toolbar of a certain kernel.
     *
     * @param out final scriptwriter
     * @param which meta toolbar to be set
     * @param metaToolbarSpecifier description of the currently used toolbars
     * @param dispatcher used as stateHandler
     */
    public static void writeToolbar(PrintWriter out, String which, String metaToolbarSpecifier, Dispatcher dispatcher) {
	// User and loaded toolbars are written as loadToolbar calls and renumbered from 0 in the saved
	// spec. For example, "user.3;magic.vsep;loaded.1" becomes "loaded.0;magic.vsep;loaded.1". The
	// file then carries the definitions and not only preference keys. The ';' goes between tokens
	// only, never trailing.
	StringBuffer tbSpec = new StringBuffer();

	StringTokenizer tok=new StringTokenizer(metaToolbarSpecifier, ";");
	String t;
	boolean first = true;
	int counter=0;
	while(tok.hasMoreTokens()){
	    t = tok.nextToken();
	    if(first) {
		first = false;
	    } else {
		tbSpec.append(";");
	    }
	
	    if(t.startsWith(PREFIX_USER)){
		String toolbarName = getToolbarName(t, dispatcher);
		
		out.println("kernel.loadToolbar("+counter+","+
			    FileOps.quote(toolbarName)+","+
			    FileOps.quote(Preferences.getString(TOOLSET_KEY + t))+");");
		tbSpec.append(PREFIX_LOADED);
		tbSpec.append(counter);
		counter++;
		continue;
	    }
	    if(t.startsWith(PREFIX_LOADED)){
		String toolbarName = getToolbarName(t, dispatcher);
		out.println("kernel.loadToolbar("+counter+","+
			    FileOps.quote(toolbarName)+","+
			    FileOps.quote(Preferences.getString(TOOLSET_KEY + t+"."+dispatcher.kernelID ))+");");
		tbSpec.append(PREFIX_LOADED);
		tbSpec.append(counter);
		counter++;
		continue;
	    }
	    if(t.equals(ToolbarFactory.MAGIC_TOOLBAR_DISPATCHER)){
		// The dispatcher toolbar is kept by its magic key, but its current contents are written
		// out as well.
		out.println("kernel.setDispatcherToolbar("+
			    FileOps.quote(dispatcher.getDispatcherToolbar())+");");
		tbSpec.append(t);
		continue;
	    }
	    tbSpec.append(t);
	}
	out.println("kernel.loadMetaToolbar("+FileOps.quote(which)+","+
		    FileOps.quote(tbSpec.toString())+");");

    }

    public static void addLoadToolbar(Dispatcher dispatcher, int number, String name, String specifier){
	if(cat.isDebugEnabled()) cat.debug("adding load toolbar number "+number+" for kernel id "+dispatcher.kernelID+" name "+name);
	// For example, number 0 with kernelID 5 gives key "toolset.loaded.0.5" and its name under
	// "toolset.loaded.0.5.name". setDefault is used here, not setUserDefault.
	String key =TOOLSET_KEY+PREFIX_LOADED+number+"."+dispatcher.kernelID;
	Preferences.setDefault(key, specifier);
	Preferences.setDefault(key+".name",name);
    }


    public static String getToolbarDefinition(String key, Dispatcher dispatcher){
	// Same key scheme as getToolbarName: loaded keys get the kernel id, and the dispatcher toolbar
	// is read from the dispatcher, not from preferences.
	if(key.startsWith(PREFIX_LOADED)){
	    return Preferences.getString("toolset." + key + "." + dispatcher.kernelID);
	}
	if(key.equals(MAGIC_TOOLBAR_DISPATCHER)){
	    return dispatcher.getDispatcherToolbar();
	}
	return Preferences.getString("toolset." + key);
    }


    

    public static void setToolbar(String tbKey, String modeString, String newName, Dispatcher dispatcher)  {
	// The dispatcher toolbar's contents belong to the dispatcher, so storing them here is refused
	// with an error instead.
	if(tbKey.equals(MAGIC_TOOLBAR_DISPATCHER)){
	    throw new IllegalAccessError("Cannot set magic toolbar");
	}
	Preferences.setUserDefault(TOOLSET_KEY + tbKey, modeString);
	setToolbarName(tbKey, newName);
    }
}
