package de.telnetec.actions;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * <p>This is a UI browser that lists appropriate classes inside a directory tree or Jar file.
 * It verifies that the classes can be loaded and check them against a given type.</p>         
 */
public final class ClassBrowser extends JDialog
    implements ActionListener, TreeSelectionListener
{
    /**
     * Creates a class browser over the given directories and jar files,
     * listing the public, non-abstract classes of the given type.
     */
    public ClassBrowser(Dialog parent, File[] files, Class targetType)
    {
        // Modal dialog. setVisible(true) blocks until ok, cancel or close, after which isConfirmed
        // and getSelectedClass hold the result.
        super(parent, "chose class");
        
        addWindowListener(new BrowserWindowListener(this, false));
        setModal(true);
        
        // get the list of all appropriate classes
        loadClasses(files, targetType);
                
        // build tree structure with the given classes
        tree= buildTree();
        
        // allow a single selection only
        DefaultTreeSelectionModel tsm= new DefaultTreeSelectionModel();
        // Only one path can be selected, so actionPerformed reads a single class.
        tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(tsm);
        tree.addTreeSelectionListener(this);
        
        // lay out the controls
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);

        JPanel p= new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        JButton b= new JButton("cancel");
		b.addActionListener(this);
		p.add(b);
		
        okButton= new JButton("ok");
		okButton.addActionListener(this);
		// Stays disabled until valueChanged sees a leaf, i.e. a class rather than a package.
		okButton.setEnabled(false);
		p.add(okButton);
        
		getContentPane().add(p, BorderLayout.SOUTH);
		        
        
        // clear states
        confirmed= false;
        // Start out as not confirmed with no class, which is also the result if the window is just
        // closed.
        selectedClass= null;
    }

    /**
     * Loads all classes of the given type or subtype from the given paths.
     */
    private void loadClasses(File[] files, Class targetType) 
    {
        // initialize classloader (for class verification)
        URL[] urls= new URL[files.length];
        // A path whose URL cannot be formed is skipped silently, and its slot stays null.
        for (int i= 0; i<files.length; i++)
            try { 
                urls[i]= files[i].toURL(); } 
            catch (Exception e) { }
            
        // The loader is only used to check types. ClassLoader.loadClass does not run static
        // initializers.
        loader= new URLClassLoader(urls);
        
        // analyze the given files
        for (File file : files) {
        	// Entries that are neither a directory nor a name ending in lowercase ".jar" are
        	// ignored.
        	if (file.isDirectory())
        		scanDirectory(file, file, targetType);
        	else if (file.getName().endsWith(".jar"))
        		scanJar(file, targetType);
        }
    }
    
    /**
     * Gets the UI result of the modal dialog. Returns <code>true</code>
     * iff the user selected a valid class and clicked the ok button.
     * Contrary mouse clicks and invalid selections return <code>false</code>.
     */
    public final boolean isConfirmed() { return confirmed; }
    
    /**
     * Gets the selected package and class names, or <code>null</code>
     * if no valid class has been chosen.
     */
    public final String getSelectedClass() { return selectedClass; }
    
    /**
     * Handles button clicks for the ok and cancel buttons.
     */
    public final void actionPerformed(ActionEvent ev)
    {
        // clear state
        setVisible(false);
        // The dialog closes first. The tree selection is still readable afterwards.
        dispose();
        
        // calculate class name from selection
        if(ev.getActionCommand().equals("cancel")) {
            confirmed= false;
            selectedClass= null;
        } else {
            TreePath path= tree.getSelectionPath();
            // Only a leaf counts. A selected package node gives no class.
            if (path != null && ((TreeNode)path.getLastPathComponent()).isLeaf()) {
                confirmed= true;
                TreeNode node= (TreeNode)path.getLastPathComponent();
                selectedClass= node.toString();
                // Walks up and joins names with dots, stopping below the root, whose name is
                // empty. For root, de, x, Foo this gives "de.x.Foo". A leaf directly under the
                // root gives "Foo".
                while (true) {
                    node= node.getParent();
                    if (node.getParent() == null)
                        break;
                    selectedClass= node + "." + selectedClass;
                }
            } else {
                confirmed= false;
                selectedClass= null;
            }
        }
    }

    private static final Logger LOG= Logger.getLogger("de.telnetec.actions.ClassBrowser");
    
    // scanning support
    private void scanJar(File file, Class targetType)
    {
        ZipInputStream in;
        // A jar that cannot be opened is logged and skipped, and the remaining paths are still
        // scanned.
        try { in= new ZipInputStream(new FileInputStream(file)); }
        catch (FileNotFoundException ex) { 
            LOG.warn("could not open zip for " + file.getName());
        	return; 
        }
        
        try
        {
        	ZipEntry entry= null;
        	
            // Jar entry names are already relative and use '/', so nothing is stripped from the
            // front.
            while ((entry= in.getNextEntry()) != null) {
                if (entry.getName().endsWith(".class"))
                    checkClass(entry.getName(), "", targetType);
            }
        } 
        catch (IOException ex) {
            // An I/O error stops the rest of this jar. Classes found so far are kept.
            ex.printStackTrace();
        }
        finally {
            try { in.close(); } catch (IOException ex) { }
        }
    }
    
    private void scanDirectory(File directory, File root, Class targetType)
    {
        // Precondition: both the directory and the root must be directories.
        if(!directory.isDirectory())
            throw new IllegalArgumentException("not a directory: " + directory.getName());
        
        // The filter keeps subdirectories for recursion and ".class" files only.
        File[] files= directory.listFiles(new ClassFileFilter(this));
        for (File file : files) {
        	if (file.isDirectory())
        		scanDirectory(file, root, targetType);
        	else
            	checkClass(file.getAbsolutePath(), 
            			root.getAbsolutePath() + System.getProperty("file.separator"), targetType);
        }
    }
    
    private void checkClass(String raw, String prepend, Class targetType)
    {
        // Strips the prefix and the 6 characters of ".class" and turns separators into dots. With
        // root /cp, the file /cp/de/x/Foo.class gives "de.x.Foo".
        String name = raw.substring(prepend.length(), raw.length() - 6)
        	.replace(System.getProperty("file.separator").charAt(0), '.')
        	.replace('/', '.');
        
        try {
            Class clazz= loader.loadClass(name);
            // Keeps the target type itself and its public, non-abstract subtypes. Interfaces are
            // abstract and so excluded.
            if (targetType.isAssignableFrom(clazz) && 
                    Modifier.isPublic(clazz.getModifiers()) &&
                    !Modifier.isAbstract(clazz.getModifiers()))
                classNames.add(name);
        } catch (Exception ex) {
            // Both Exceptions and Errors such as NoClassDefFoundError are caught, so one broken
            // class does not stop the scan.
            System.err.println("Cannot load class " + name + ": " + ex.getMessage());
            ex.printStackTrace();
        } catch (Error ex) {
            System.err.println("Cannot load class " + name + ": " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    // accesses to the UI components
    private JTree tree;
    private boolean confirmed;
    private String selectedClass;
    private JButton okButton;
    
    // Classloader for class inspection
    private ArrayList<String> classNames = new ArrayList<String>();
    private ClassLoader loader;
    
    // builds the package tree from the collected class names
    private JTree buildTree()
    {
        // Requires classNames to be filled by loadClasses first. Nodes are keyed by the dotted
        // path with a leading dot: "de.x.Foo" uses ".de", ".de.x" and ".de.x.Foo", and the root is
        // keyed "".
        DefaultMutableTreeNode root= new DefaultMutableTreeNode("");
        Hashtable nodes= new Hashtable();
        nodes.put("", root);
        
        for (String className : classNames) {
        	StringTokenizer st= new StringTokenizer(className, ".");
            String name= "";
            while (st.hasMoreTokens()) {
                String append= st.nextToken();
                // The parent key was always created in the previous step or is the root, so the
                // lookup never misses.
                DefaultMutableTreeNode parent= (DefaultMutableTreeNode)nodes.get(name);
                name= name + "." + append;
                DefaultMutableTreeNode node= (DefaultMutableTreeNode)nodes.get(name);
                // Existing nodes are reused, so packages appear once and a class found under two
                // paths yields one leaf.
                if(node == null) {
                    node= new DefaultMutableTreeNode(append);
                    parent.add(node);
                    nodes.put(name, node);
                }
            }
        }
        JTree res= new JTree(root);
        
        return res;
    }
    
    public final void valueChanged(TreeSelectionEvent ev)
    {
        TreePath path= ev.getNewLeadSelectionPath();
        boolean leaf= path != null && ((TreeNode)path.getLastPathComponent()).isLeaf();
        // Ok is enabled only while a leaf is selected.
        okButton.setEnabled(leaf);
    }
}
