/*
 * Modal dialog that lets the user pick a public, non-abstract class assignable to a given type.
 * Candidates are found by scanning the supplied directories recursively and jar files entry by
 * entry. visitFile turns each .class path into a dotted name, loads it through a URLClassLoader
 * over all sources, and keeps it if it passes the filter. getTree then arranges the kept names as
 * a package tree. OK is enabled only while a leaf is selected. After the modal dialog returns,
 * callers read isSelected and getSelection, which actionPerformed fills by joining node names from
 * the leaf up to the root.
 */
package de.telnetec.actions;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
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

import org.apache.log4j.Logger;

public class ClassBrowser extends JDialog implements ActionListener, TreeSelectionListener {

    private JTree tree;
    /**
     * Together with selection this is the dialog's result. Both are reset in init and set again
     * when a button is pressed.
     */
    private boolean selected;
    private String selection;
    private JButton okbut;
    /**
     * Fully qualified names accepted by visitFile. It must be complete before getTree runs,
     * because the tree is built from it only once.
     */
    private ArrayList<String> classlist = new ArrayList<String>();
    /**
     * Loads the candidates from every given directory and jar, so a class can resolve types found
     * in the other sources.
     */
    private ClassLoader loader;

    public ClassBrowser(Frame parent, File[] directory, Class superclass) {
 
        super(parent, "chose class");
        init(directory, superclass);
    }

    public ClassBrowser(Dialog dial, File[] directory, Class superclass) {
     
        super(dial, "chose class");
        init(directory, superclass);
    }

    protected void init(File[] directory, Class superclass) {
        
        // Closing the window hides and disposes the dialog without exiting the VM, and leaves
        // selected false as init set it.
        addWindowListener(new WindowClosingAdapter(false));
        
        // Being modal, the caller's setVisible(true) blocks until a button or the close box hides
        // the dialog, after which the result fields can be read.
        setModal(true);

        // Must come before getTree, which only sees the classes collected by this scan.
        initClassloader(directory, superclass);
        
        tree = getTree();
        DefaultTreeSelectionModel tsm = new DefaultTreeSelectionModel();
        tsm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(tsm);
        tree.addTreeSelectionListener(this);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cbut = new JButton("cancel");
        cbut.addActionListener(this);
        south.add(cbut);
        okbut = new JButton("ok");
        okbut.addActionListener(this);
        // Starts disabled; valueChanged enables it once a leaf is selected.
        okbut.setEnabled(false);
        south.add(okbut);
        getContentPane().add(south, BorderLayout.SOUTH);
        
        selected = false;
        selection = null;
    }

    private void initClassloader(File[] directory, Class superclass) {

        URL[] url = new URL[directory.length];
        for (int i = 0; i < directory.length; ++i) {
            try {
                url[i] = directory[i].toURL();
            } catch(Exception e) {;}
        }
        loader = new URLClassLoader(url);
        
        // Entries that are neither directories nor names ending in .jar are skipped.
        for(File dir : directory) {
            if (dir.isDirectory()) {
                traverse(dir, dir, superclass);
            } else if (dir.getName().endsWith(".jar")) {
                traverseJar(dir, superclass);
            }
        }
    }

    public boolean isSelected() {

        return selected;
    }

    public String getSelection() {

        return selection;
    }

    /**
     * Both buttons hide and dispose the dialog first. The action command defaults to the button
     * label, so any command other than "cancel" is treated as OK.
     */
    public void actionPerformed(ActionEvent e) {

        setVisible(false);
        dispose();
        if (e.getActionCommand().equals("cancel")) {
            selected = false;
            selection = null;
            return;
        }
        TreePath tp = tree.getSelectionPath();
        // A path count above 1 excludes the root alone. Only leaves name classes, because every
        // package node has at least one child.
        if (tp != null && tp.getPathCount() > 1 && ((TreeNode) tp.getLastPathComponent()).isLeaf()) {
            selected = true;
            
            TreeNode node = (TreeNode) tp.getLastPathComponent();
            selection = node.toString();
            node = node.getParent();
            // Walks up until it reaches the root, whose parent is null, so the empty root label
            // never enters the name. For example, leaf B under a gives "B" and then "a.B".
            while (node.getParent() != null) {
                selection = node.toString() + "." + selection;
                node = node.getParent();
            }
        } else {
            selected = false;
            selection = null;
        }
    }
   
    private static final Logger cat = Logger.getLogger(ClassBrowser.class);
    
    /**
     * Jar entry names are already relative, so an empty base is passed and the whole entry name
     * becomes the class name.
     */
    private void traverseJar(File jar, Class superclass) {
        ZipInputStream zis;
        try {
            zis = new ZipInputStream(new FileInputStream(jar));
        } catch (FileNotFoundException e) {
            cat.warn("could not open zip for " + jar.getName());
            return;
        }
        ZipEntry entry; 
        try {
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().endsWith(".class")) {
                  String name = entry.getName();
                  visitFile(name, "", superclass);
                }
            }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
            try {
                zis.close();
            } catch (IOException e) {
                cat.warn("could not close zip for " + jar.getName());
            }
        }
        
    }
    

    /**
     * basedirectory stays fixed through the recursion so that visitFile can strip it from every
     * absolute path.
     */
    private void traverse(File file, final File basedirectory, final Class superclass) {

        // Precondition: only directories may be passed, because listFiles is called on the
        // argument.
        if (!file.isDirectory()) {
            throw new IllegalArgumentException("not a directory: " + file.getName());
        }

        File[] entries = file.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.isDirectory() || pathname.getName().endsWith(".class");
                }});

        for(File entry : entries)  {
                if (entry.isDirectory()) {
                    traverse(entry, basedirectory, superclass);
                } else {
                    // The separator is appended to the base so that the substring also removes it;
                    // otherwise the name would begin with a dot.
                    visitFile(entry.getAbsolutePath(), basedirectory.getAbsolutePath() + System.getProperty("file.separator"), superclass);
                }
            }
    }

    private void visitFile(String file, String base, Class superclass) {
        // Strips the base and the 6-character ".class" suffix, then converts both the platform
        // separator and '/' to dots, which covers file paths and jar entries alike. Example: base
        // "/lib/", file "/lib/a/B.class" gives "a/B", which becomes "a.B".
        file = file.substring(base.length(), file.length()-6).replace(System.getProperty("file.separator").charAt(0), '.').replace('/', '.');
        try {
            Class<?> aclass = loader.loadClass(file);
            // The superclass itself passes isAssignableFrom. Interfaces carry the abstract
            // modifier, so they are excluded along with abstract classes.
            if (superclass.isAssignableFrom(aclass) && Modifier.isPublic(aclass.getModifiers()) && !Modifier.isAbstract(aclass.getModifiers())) {
                classlist.add(file);
            }
        } catch (Exception e) {

            System.err.println("Cannot load class " + file + ": " + e.getMessage());
            e.printStackTrace();

        } catch (Error e) {

            System.err.println("Cannot load class " + file + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    public JTree getTree() {
        // The root has an empty label. The table maps each dotted path, prefixed with a dot, to
        // its node, and the empty key maps to the root.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(""); 
        Hashtable<String,DefaultMutableTreeNode> hashtable = new Hashtable<String,DefaultMutableTreeNode>();
        hashtable.put("", root);
        for(String classname : classlist) {
            StringTokenizer st = new StringTokenizer(classname, ".");
            String packagepath = "";
            while(st.hasMoreTokens()) {
                String currname = st.nextToken();
                DefaultMutableTreeNode parent = hashtable.get(packagepath);
                // For "a.B", token a looks up parent "" (the root) and creates ".a"; token B looks
                // up parent ".a" and creates ".a.B".
                packagepath += "." + currname;
                DefaultMutableTreeNode child = hashtable.get(packagepath);
                // Shared package prefixes reuse the existing node, and a class name that appears
                // twice adds no second leaf.
                if (child == null) {
                    child = new DefaultMutableTreeNode(currname);
                    parent.add(child);
                    hashtable.put(packagepath, child); 
                }
            }
        }
        return new JTree(root);
    }
    
    public void valueChanged(TreeSelectionEvent e) {
        // Clearing the selection gives a null lead path, which disables OK.
        okbut.setEnabled(e.getNewLeadSelectionPath() != null
                && ((TreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).isLeaf());
    }

    public class WindowClosingAdapter extends WindowAdapter {
	private boolean exitSystem;

	public WindowClosingAdapter(boolean exitSystem) {
            this.exitSystem = exitSystem;
	}
        
	public WindowClosingAdapter() {
            this(false);
	}

	public void windowClosing(WindowEvent event) {
            event.getWindow().setVisible(false);
            event.getWindow().dispose();
            // Only the no-argument and false constructors appear here, and with false the VM keeps
            // running.
            if (exitSystem) System.exit(0);
	}
    }
}
