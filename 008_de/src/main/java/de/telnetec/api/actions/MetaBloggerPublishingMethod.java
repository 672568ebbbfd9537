/*
 * Publishes the current construction to a blog over XML-RPC, using the MetaWeblog and Movable Type
 * calls. addControls builds the settings fields, fills them from document properties, and loads
 * the blog's categories. publish queues a PublishTask, which calls createClient, uploadFile,
 * createPost, assignCategories and openPermalink in that order. These calls share the client, the
 * category list shown to the user and the raw category array. The list's item indices must match
 * the array's indices, because assignCategories maps each selection back through them. XML-RPC
 * exceptions and faults are shown in a message dialog instead of being thrown.
 */
package de.telnetec.api.actions;

import app.editor.EmptyLabel;
import app.editor.NumberField;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Button;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.OptionList;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcException;
import redstone.xmlrpc.XmlRpcFault;
import redstone.xmlrpc.XmlRpcStruct;

public class MetaBloggerPublishingMethod extends PublishingMethod {

	private final static Logger logger = Logger.getLogger("de.telnetec.api.actions.MetaBloggerPublishingMethod");

	public MetaBloggerPublishingMethod(String aKey) {
		super(aKey);
	}

	@Override
	public void start() {
	}

	@Override
	public void publish() {
		// Only queues the work: the upload is handed to Dispatcher.repaintNotifier as a
		// PublishTask instead of running here.
		scheduleUpload();
	}

	@Override
	public void addControls(JPanel p) {
		EmptyLabel blogtitle = ComponentFactory.createLabel(Localizer.getString("posttoblog.titletext"));
		categoryList = ComponentFactory.createOptionList(10, true);
		// Each field starts from a document property: title from the file name, user from the file
		// title, password from the suffix, URL from the about title and blog id from the help
		// title. uploadFile and PublishTask write user, URL and blog id back into these same
		// properties.
		titleField = ComponentFactory.createNumberField(document.getFileNameOrDefault(), 20);
		EmptyLabel user = ComponentFactory.createLabel(Localizer.getString("inspector.blog.user"));
		userField = ComponentFactory.createNumberField(document.getFileTitle(), 20);
		EmptyLabel password = ComponentFactory.createLabel(Localizer.getString("inspector.blog.password"));
		passwordField = ComponentFactory.createNumberField(document.getSuffix(), 20);
		passwordField.maskEcho();
		EmptyLabel url = ComponentFactory.createLabel(Localizer.getString("inspector.blog.url"));
		urlField = ComponentFactory.createNumberField(document.getAboutTitle(), 20);
		EmptyLabel blogId = ComponentFactory.createLabel(Localizer.getString("inspector.blog.id"));
		blogIdField = ComponentFactory.createNumberField(document.getHelpTitle(), 4);
		Button refresh = ComponentFactory.createButton(Localizer.getString("posttoblog.update"));
		refresh.addActionListener(new RefreshCategoriesListener(this));
		// This call must come after the fields are created, because createClient and the remote
		// call read the URL, blog id, user and password fields.
		fetchCategories();
		p.add("c+", user);
		p.add("C", userField);
		userField.addActionListener(new UserChangeListener(this));
		p.add("+c", password);
		p.add("CN", passwordField);
		p.add("c+", url);
		p.add("C", urlField);
		p.add("+c", blogId);
		p.add("cN", blogIdField);
		p.add("c+", blogtitle);
		p.add("CN", titleField);
		p.add("C+", (Component) categoryList);
		p.add("+c", ComponentFactory.createTextLabel("inspector.blogging"));
		p.add("+cN", (Component) refresh);
	}

	@Override
	public void setDocument(Dispatcher aDocument) {
		super.setDocument(aDocument);
	}

	/**
	 * Replaces the client with one built from the current URL field. If the URL is malformed, the
	 * client becomes null and an error dialog is shown, which is why fetchCategories checks for
	 * null before using it.
	 */
	final void createClient() {
		try {
			client = new XmlRpcClient(urlField.getText(), false);
		} catch (MalformedURLException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.wrongurl", 0);
			client = null;
		}
	}

	/**
	 * Appends each category's name to categoryList in server order and keeps the full structs in
	 * xmlCategoryList, so list item i maps to struct i. Because items are appended, callers that
	 * refresh must clear the list first. On a network error or fault both are emptied, which keeps
	 * the indices aligned.
	 */
	final void fetchCategories() {
		createClient();
		System.out.println("client = " + client);
		if (client == null) {
			return;
		}
		try {
			// mt.getCategoryList takes the blog id, user name and password, in that order.
			Object result = client.invoke("mt.getCategoryList", new Object[] { getBlogId(), getUsername(), getPassword() });
			xmlCategoryList = (XmlRpcArray) result;
			System.out.println("xmlCategoryList = " + xmlCategoryList);
			System.out.println("categoryList = " + categoryList);
			for (Object cat : xmlCategoryList) {
				// Each struct must hold a String under categoryName, otherwise the cast throws.
				categoryList.addItem((String) ((XmlRpcStruct) cat).get("categoryName"));
			}
			System.out.println("categoryList = " + categoryList);
		} catch (XmlRpcException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.nonet", 0);
			xmlCategoryList = new XmlRpcArray();
			categoryList.clear();
		} catch (XmlRpcFault e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.xmlrpcfault.getcategories", 0);
			e.printStackTrace();
			xmlCategoryList = new XmlRpcArray();
			categoryList.clear();
		}
	}

	private void scheduleUpload() {
		Dispatcher.repaintNotifier.addTask(new PublishTask(this));
	}

	OptionList categoryList;

	private NumberField titleField;

	NumberField userField;

	private NumberField passwordField;

	NumberField urlField;

	NumberField blogIdField;

	private XmlRpcClient client;

	/**
	 * Raw category structs from the last successful fetch, read by list index in assignCategories.
	 */
	private XmlRpcArray xmlCategoryList;

	/**
	 * Does nothing when the post id is null. Each selected list index is looked up in
	 * xmlCategoryList to find its categoryId. For example, selected indices {2, 5} send two
	 * entries: struct 2's id marked primary, and struct 5's id not primary.
	 */
	void assignCategories(Object newPostID) {
		if (newPostID == null) {
			return;
		}
		int[] ids = categoryList.getSelectedIndices();
		ArrayList categories = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			Object struct = xmlCategoryList.get(ids[i]);
			Hashtable entry = new Hashtable();
			entry.put("categoryId", ((XmlRpcStruct) struct).get("categoryId"));
			// the first selected category becomes the primary one
			entry.put("isPrimary", i == 0 ? Boolean.TRUE : Boolean.FALSE);
			categories.add(entry);
		}
		// The post id is sent as a string, whatever type the server returned it as.
		Object[] params = new Object[] { newPostID.toString(), getUsername(), getPassword(), categories };
		try {
			client.invoke("mt.setPostCategories", params);
		} catch (XmlRpcException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.nonet", 0);
			logger.debug("while posting entry", e);
		} catch (XmlRpcFault e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.xmlrpcfault.setcategories", 0);
			logger.debug("while posting entry", e);
		}
	}

	/**
	 * Creates and publishes a blog entry whose body is the applet HTML for the uploaded file; the
	 * final Boolean.TRUE is the newPost publish flag. Returns the server's post id, or null after
	 * a network error or fault.
	 */
	Object createPost(String fileOnServer) {
		Hashtable post = new Hashtable();
		post.put("title", titleField.getText());
		StringWriter buf = new StringWriter(1024);
		// the applet tags refer to the uploaded file, so the file name is swapped temporarily
		String oldName = document.fileName;
		document.fileName = fileOnServer;
		document.writeAppletTags(new PrintWriter(buf), false, "/cindyrun2.jar", "/uploads");
		document.fileName = oldName;
		post.put("description", buf.toString());
		// The entry is dated at the moment of posting, comments and pings are enabled, and fixed
		// keywords are attached.
		post.put("dateCreated", new Date(System.currentTimeMillis()));
		post.put("mt_allow_comments", 1);
		post.put("mt_allow_pings", 1);
		post.put("mt_text_more", "");
		post.put("mt_keywords", "cinderella, geometry");
		Object[] params = new Object[] { getBlogId(), getUsername(), getPassword(), post, Boolean.TRUE };
		Object newPostID = null;
		try {
			newPostID = client.invoke("metaWeblog.newPost", params);
		} catch (XmlRpcException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.nonet", 0);
			logger.debug("while posting entry", e);
		} catch (XmlRpcFault e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.xmlrpcfault.posting", 0);
			logger.debug("while posting entry", e);
		}
		System.out.println("postID = " + newPostID);
		return newPostID;
	}

	private String getPassword() {
		return passwordField.getText();
	}

	private String getUsername() {
		return userField.getText();
	}

	private String getBlogId() {
		return blogIdField.getText();
	}

	/**
	 * Fetches the post's details and opens its permalink in a browser. The key is read as
	 * permalink first and then as permaLink, since servers spell it either way. A missing link, a
	 * fault or a bad URL each shows its own error instead.
	 */
	void openPermalink(Object newPostID) {
		try {
			XmlRpcStruct postInfo = (XmlRpcStruct) client.invoke("metaWeblog.getPost", new Object[] { newPostID.toString(), getUsername(), getPassword() });
			System.out.println("postInfo = " + postInfo);
			Object perm = postInfo.get("permalink");
			if (perm == null) {
				perm = postInfo.get("permaLink");
			}
			if (perm == null) {
				MessageDialog.showMessageText("posttoblog.error", "posttoblog.xmlrpcfault.permalink", 0);
				return;
			}
			String link = perm.toString();
			BrowserControl.openUrl(new URL(link), document);
		} catch (XmlRpcException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.nonet", 0);
			logger.debug("while posting entry", e);
		} catch (XmlRpcFault e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.xmlrpcfault.permalink", 0);
			logger.debug("while posting entry", e);
		} catch (MalformedURLException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.malformedURL", 0);
			logger.debug("while posting entry", e);
		}
	}

	/**
	 * Writes the construction to memory and uploads it as a media object named aFileName. Returns
	 * true only when the upload call finishes without a network error or fault. The server
	 * location it returns is only logged.
	 */
	final boolean uploadFile(String aFileName) {
		Hashtable newMediaObject = new Hashtable();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			// write the construction with the blog settings, then restore the previous ones
			String oldName = document.getAboutTitle();
			String oldSuffix = document.getHelpTitle();
			String oldTitle = document.getFileTitle();
			document.setFileTitle(userField.getText());
			document.setAboutTitle(urlField.getText());
			document.setHelpTitle(blogIdField.getText());
			// The user, URL and blog id are set on the document at this point, so the bytes being
			// uploaded carry the blog settings.
			FileOps.writeConstruction(buf, document.construction, document);
			document.setFileTitle(oldTitle);
			document.setAboutTitle(oldName);
			document.setHelpTitle(oldSuffix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		newMediaObject.put("bits", buf.toByteArray());
		newMediaObject.put("name", aFileName);
		Object fileOnServer = null;
		boolean success = false;
		try {
			fileOnServer = client.invoke("metaWeblog.newMediaObject", new Object[] { getBlogId(), getUsername(), getPassword(), newMediaObject });
			success = true;
		} catch (XmlRpcException e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.nonet", 0);
			logger.debug("while sending file", e);
		} catch (XmlRpcFault e) {
			MessageDialog.showMessageText("posttoblog.error", "posttoblog.xmlrpcfault.cdy", 0);
			logger.debug("while sending file", e);
		}
		logger.debug("fileOnServer = " + fileOnServer);
		return success;
	}

}
