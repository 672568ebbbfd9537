/*
 * Lets the user publish the current construction to a blog over XML-RPC and pick categories for
 * the post. The settings panel fills its fields from the dispatcher's stored blog settings and
 * loads the category list at once. Publishing runs as a queued job: it uploads the construction
 * file as a media object, posts an HTML entry that refers to it, stores the entered settings on
 * the dispatcher, attaches the selected categories, and may open the post in a browser. Each
 * network step builds a fresh client from the URL field, and the category names shown must stay
 * index-aligned with the fetched category structs.
 */
package de.telnetec.api.actions;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CList;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JLabelWrapper;
import de.telnetec.toolkit.swingimpl.JTextFieldWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcException;
import redstone.xmlrpc.XmlRpcFault;
import redstone.xmlrpc.XmlRpcStruct;

public class MetaBloggerPublishingMethod extends PublishingMethod {

    private static final Logger cat = Logger.getLogger(MetaBloggerPublishingMethod.class.getName());
    /**
     * Holds one category name per entry of xmlCategoryList, in the same order, so a selected index
     * here also picks the struct in xmlCategoryList.
     */
    private CList categoryList;
    private JTextFieldWrapper blogtitle;

    private JTextFieldWrapper usernamefield;
    private JTextFieldWrapper passwordfield;

    private JTextFieldWrapper urlfield;
    private JTextFieldWrapper idfield;

    private XmlRpcClient client;
    /**
     * Raw result of the last category fetch; reset to an empty array on failure so it never lists
     * more entries than categoryList.
     */
    private XmlRpcArray xmlCategoryList;

    public MetaBloggerPublishingMethod(String identifier) {
        super(identifier);
    }

    public void store() {
    }

    public void publish() {
        postToBlog();
    }

    /**
     * Builds the labelled fields in pairs with layout codes, pre-filled from the dispatcher, and
     * fetches categories once so the list is filled as soon as the panel appears.
     */
    public void addCustomSettings(JPanel settings) {

        JLabelWrapper blogTitleLabel = UI.createLabel(Intl.getString("posttoblog.titletext"));
        categoryList = UI.createList(10, true);
        blogtitle = UI.createTextField(dispatcher.getFilenameForWindowTitle(), 20);

        JLabelWrapper userlabel = UI.createLabel(Intl.getString("inspector.blog.user"));
        usernamefield = UI.createTextField(dispatcher.getBlogUser(), 20);
        JLabelWrapper passwordlabel = UI.createLabel(Intl.getString("inspector.blog.password"));
        passwordfield = UI.createTextField(dispatcher.getBlogPass(), 20);
        passwordfield.setPasswordField();
        JLabelWrapper urllabel = UI.createLabel(Intl.getString("inspector.blog.url"));
        urlfield = UI.createTextField(dispatcher.getBlogURL(), 20);
        JLabelWrapper idlabel = UI.createLabel(Intl.getString("inspector.blog.id"));
        idfield = UI.createTextField(dispatcher.getBlogID(), 4);

        CButton updateCategories = UI.createButton(Intl.getString("posttoblog.update"));
        updateCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing before the fetch keeps list indices aligned with the new
                // xmlCategoryList, since getCategories only appends.
                categoryList.clear();
                getCategories();
                System.err.println("new Categories fetched");
                categoryList.repaint();
                System.out.println("categoryList.getItemCount() = " + categoryList.getItemCount());
            }
        });
        getCategories();

        settings.add("c+", userlabel);
        settings.add("C", usernamefield);
        usernamefield.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        settings.add("+c", passwordlabel);
        settings.add("CN", passwordfield);
        settings.add("c+", urllabel);
        settings.add("C", urlfield);
        settings.add("+c", idlabel);
        settings.add("cN", idfield);
        settings.add("c+", blogTitleLabel);
        settings.add("CN", blogtitle);
        settings.add("C+", (Component) categoryList);
        settings.add("+c", UI.createHelpButton("inspector.blogging"));
        settings.add("+cN", (Component) updateCategories);
    }

    public void init(Dispatcher dispatcher) {
        super.init(dispatcher);
    }

    /**
     * Rebuilds the client from the current URL field on every call, so edits to the URL take
     * effect on the next operation; on a malformed URL the user is told and client becomes null,
     * which callers check.
     */
    private void establishClient() {
        try {
            client = new XmlRpcClient(urlfield.getText(), false);
        } catch (MalformedURLException e) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.wrongurl", 0);
            client = null;
        }
    }

    void fetchCategories() {
        getCategories();
    }

    CList getCategoryList() {
        return categoryList;
    }

    /**
     * Calls mt.getCategoryList with the blog id, user and password from the fields and appends
     * each struct's categoryName to the list. For example, two returned structs give list entries
     * 0 and 1 matching xmlCategoryList entries 0 and 1. On a network error or server fault both
     * lists are emptied, so later selections cannot index a stale struct.
     */
    private void getCategories() {
        establishClient();
        System.out.println("client = " + client);
        if (client != null) {
            try {
                String blogID = getBlogID();
                String blogUser = getBlogUser();
                String blogPass = getBlogPass();
                xmlCategoryList = (XmlRpcArray) client.invoke("mt.getCategoryList", new Object[]{blogID, blogUser, blogPass});
                System.out.println("xmlCategoryList = " + xmlCategoryList);
                System.out.println("categoryList = " + categoryList);
                Iterator categories = xmlCategoryList.iterator();
                while (categories.hasNext()) {
                    XmlRpcStruct cat = (XmlRpcStruct) categories.next();
                    categoryList.add((String) cat.get("categoryName"));
                }
                System.out.println("categoryList = " + categoryList);
            } catch (XmlRpcException excp) {
                MessageDialog.showMessage("posttoblog.error", "posttoblog.nonet", 0);
                xmlCategoryList = new XmlRpcArray();
                categoryList.clear();
            } catch (XmlRpcFault xmlRpcFault) {
                MessageDialog.showMessage("posttoblog.error", "posttoblog.xmlrpcfault.getcategories", 0);
                xmlRpcFault.printStackTrace();
                xmlCategoryList = new XmlRpcArray();
                categoryList.clear();
            }
        }
    }

    /**
     * The upload runs as a queued job; each step returns early on failure, and its helper has
     * already shown the error, so later steps never run on a failed upload or post.
     */
    private void postToBlog() {
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                establishClient();
                // the URL was rejected and the user has already been told
                if (client == null) return;

                // The timestamp gives each upload its own name, such as CDY-12345.cdy, and the
                // same name is used for the uploaded file and in the post's HTML.
                String tempfilename = "CDY-" + System.currentTimeMillis() + ".cdy";
                tempfilename = FileOps.replace(tempfilename, " ", "");

                if (!postCDYfile(tempfilename)) return;

                Object postID;
                if ((postID = postBlogEntry(tempfilename)) == null) return;

                // The entered user, URL and id are kept on the dispatcher only after the entry was
                // posted; the password is not stored here.
                dispatcher.setBlogUser(usernamefield.getText());
                dispatcher.setBlogURL(urlfield.getText());
                dispatcher.setBlogID(idfield.getText());

                setCategoriesOnBlog(postID);

                // A result of 0 fetches the new post and opens its permalink; any other result
                // ends the job.
                int result = MessageDialog.show2ButtonDialog("posttoblog.successtitle", "posttoblog.success", "blogpreview", "OK", MessageDialog.FOCUS_ON_BUTTON2, 1);
                if (result == 0)
                    visitPostOnWeb(postID);
            }
        });
    }

    /**
     * Sends mt.setPostCategories with the id of each selected category, in selection order,
     * marking only the first one as primary. For example, selecting indexes 3 and 1 sends the
     * categoryId of struct 3 as primary and that of struct 1 as not primary. An empty selection
     * sends an empty list.
     */
    private void setCategoriesOnBlog(Object postID) {
        if (postID != null) {
            int[] selectedItems = categoryList.getSelectedIndexes();
            ArrayList hashlist = new ArrayList();
            for (int i = 0; i < selectedItems.length; i++) {
                Object item = xmlCategoryList.get(selectedItems[i]);
                Hashtable categoryHash = new Hashtable();
                categoryHash.put("categoryId", ((XmlRpcStruct) item).get("categoryId"));
                categoryHash.put("isPrimary", i == 0 ? Boolean.TRUE : Boolean.FALSE);
                hashlist.add(categoryHash);
            }
            Object[] cats = new Object[]{
                    postID.toString(),
                    getBlogUser(),
                    getBlogPass(),
                    hashlist
            };
            try {
                client.invoke("mt.setPostCategories", cats);
            } catch (XmlRpcException excp) {
                MessageDialog.showMessage("posttoblog.error", "posttoblog.nonet", 0);
                cat.debug("while posting entry", excp);
            } catch (XmlRpcFault xmlRpcFault) {
                MessageDialog.showMessage("posttoblog.error", "posttoblog.xmlrpcfault.setcategories", 0);
                cat.debug("while posting entry", xmlRpcFault);
            }
        }
    }

    /**
     * Returns the new post id from metaWeblog.newPost, or null after any failure, which stops the
     * publishing job.
     */
    private Object postBlogEntry(String tempfilename) {
        Hashtable content = new Hashtable();

        content.put("title", blogtitle.getText());
        StringWriter sw = new StringWriter(1024);
        String fname = dispatcher.filename;
        // The dispatcher's filename is swapped for the uploaded file name only while the HTML is
        // written, so the page refers to the file on the server, then restored.
        dispatcher.filename = tempfilename;
        dispatcher.toHTML(new PrintWriter(sw), false, "/cindyrun2.jar", "/uploads");
        dispatcher.filename = fname;
        content.put("description", sw.toString());

        content.put("dateCreated", new Date(System.currentTimeMillis()));
        content.put("mt_allow_comments", 1);
        content.put("mt_allow_pings", 1);
        content.put("mt_text_more", "");
        content.put("mt_keywords", "cinderella, geometry");

        Object[] params = new Object[]{
                getBlogID(),
                getBlogUser(),
                getBlogPass(),
                content,
                Boolean.TRUE
        };

        Object postID = null;
        try {
            postID = client.invoke("metaWeblog.newPost", params);
        } catch (XmlRpcException excp) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.nonet", 0);
            cat.debug("while posting entry", excp);
        } catch (XmlRpcFault xmlRpcFault) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.xmlrpcfault.posting", 0);
            cat.debug("while posting entry", xmlRpcFault);
        }
        System.out.println("postID = " + postID);
        return postID;
    }

    private String getBlogPass() {
        return passwordfield.getText();
    }

    private String getBlogUser() {
        return usernamefield.getText();
    }

    private String getBlogID() {
        return idfield.getText();
    }

    /**
     * Asks the server for the post and opens its link in a browser; both "permalink" and
     * "permaLink" keys are tried, and an error is shown if neither is present.
     */
    private void visitPostOnWeb(Object postID) {
        try {
            XmlRpcStruct postInfo = (XmlRpcStruct) client.invoke(
                    "metaWeblog.getPost", new Object[]{
                        postID.toString(),
                        getBlogUser(),
                        getBlogPass()
                    });
            System.out.println("postInfo = " + postInfo);
            Object permalink = postInfo.get("permalink");
            if (permalink == null) permalink = postInfo.get("permaLink");
            if (permalink == null) {
                MessageDialog.showMessage("posttoblog.error", "posttoblog.xmlrpcfault.permalink", 0);
                return;
            }
            String url = permalink.toString();
            BrowserControl.displayURL(new URL(url), dispatcher);
        } catch (XmlRpcException excp) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.nonet", 0);
            cat.debug("while posting entry", excp);
        } catch (XmlRpcFault xmlRpcFault) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.xmlrpcfault.permalink", 0);
            cat.debug("while posting entry", xmlRpcFault);
        } catch (MalformedURLException e) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.malformedURL", 0);
            cat.debug("while posting entry", e);
        }
    }

    /**
     * Serializes the construction into memory and uploads it via metaWeblog.newMediaObject,
     * returning true only if the call did not fail.
     */
    private boolean postCDYfile(String tempfilename) {
        Hashtable file = new Hashtable();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            String blogURL = dispatcher.getBlogURL();
            String blogID = dispatcher.getBlogID();
            String blogUser = dispatcher.getBlogUser();
            // The dispatcher briefly takes the values typed into the fields so the written file
            // carries them, and the earlier values are put back right after.
            dispatcher.setBlogUser(usernamefield.getText());
            dispatcher.setBlogURL(urlfield.getText());
            dispatcher.setBlogID(idfield.getText());
            FileOps.writeConstructionToStream(bytes, dispatcher.construction, dispatcher);
            // take these settings and revert to their initial status
            dispatcher.setBlogUser(blogUser);
            dispatcher.setBlogURL(blogURL);
            dispatcher.setBlogID(blogID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.put("bits", bytes.toByteArray());
        file.put("name", tempfilename);
        Object fileOnServer = null;
        boolean success = false;
        try {
            fileOnServer = client.invoke("metaWeblog.newMediaObject", new Object[]{
                    getBlogID(),
                    getBlogUser(),
                    getBlogPass(),
                    file
            });
            success = true;
        } catch (XmlRpcException excp) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.nonet", 0);
            cat.debug("while sending file", excp);
        } catch (XmlRpcFault xmlRpcFault) {
            MessageDialog.showMessage("posttoblog.error", "posttoblog.xmlrpcfault.cdy", 0);
            cat.debug("while sending file", xmlRpcFault);
        }

        cat.debug("fileOnServer = " + fileOnServer);
        return success;
    }

}
