/*
 * Checks and installs signed license data. A DSA public key, built once from four constants,
 * verifies a signature over the license fields. isLicensed reads those fields from Preferences and
 * caches a positive result. showLicenseDialog parses pasted properties text, verifies it through
 * checkLicense and, once the user confirms, copies the LICENSE_KEYS values into Preferences and
 * notifies listeners. As an inspector node it exposes name, organization, email, expiry date and a
 * license button through attributes selected by numeric id.
 */
package de.telnetec.toolkit;

import de.telnetec.AttributeSetter;
import de.telnetec.controls.DialogCloseListener;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.StringPGPair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class LicenseManager implements de.telnetec.inspector.AttributeNode {

	private static final org.apache.log4j.e LOG = org.apache.log4j.e
		.a("de.telnetec.toolkit.TrashManager");

	// components of the license verification key, passed to
	// DSAPublicKeySpec in this order

	public static final BigInteger DSA_P = new BigInteger(
		"154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");

	public static final BigInteger DSA_Q = new BigInteger(
		"178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");

	public static final BigInteger DSA_G = new BigInteger(
		"864205495604807476120572616017955259175325408501");

	public static final BigInteger DSA_Y = new BigInteger(
		"174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");

	/**
	 * Stays null if the DSA key cannot be built; isLicensed then reports false.
	 */
	private static PublicKey publicKey;
	/**
	 * Caches only a successful verification; once true, isLicensed returns at once and the flag is
	 * never set back to false.
	 */
	private static boolean licenseValid = false;

	static {
		DSAPublicKeySpec pspec = new DSAPublicKeySpec(DSA_P, DSA_Q, DSA_G,
			DSA_Y);

		// Algorithm or key spec failures are printed and leave publicKey null instead of stopping
		// class initialization.
		try {
			publicKey = KeyFactory.getInstance("DSA").generatePublic(pspec);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Preference keys whose values showLicenseDialog copies from accepted license text into
	 * Preferences.
	 */
	public static final String[] LICENSE_KEYS = new String[] {
		"license.name", "license.organization", "license.address.1",
		"license.address.2", "license.address.3", "license.email", "license.orderID",
		"license.expires", "license.type", "license.code" };

	public static LicenseManager INSTANCE;

	private static Vector items;
	/**
	 * Inspector attributes; the last constructor argument is the id that getAttributeValue and
	 * setAttributeValue switch on (197 to 200, and 204).
	 */
	private static de.telnetec.inspector.Attribute nameItem = new de.telnetec.inspector.ValueAttribute(
		15, 0, 0, 197);
	private static de.telnetec.inspector.Attribute organizationItem = new de.telnetec.inspector.ValueAttribute(
		15, 0, 1, 198);

	private static de.telnetec.inspector.Attribute addressItem = new de.telnetec.inspector.ValueAttribute(
		15, 0, 2, 199);

	private static de.telnetec.inspector.Attribute dateItem = new de.telnetec.inspector.ValueAttribute(
		15, 0, 3, 200);

	/**
	 * Button-style attribute with id 204; setting it opens the license dialog.
	 */
	private static de.telnetec.inspector.Attribute licenseButtonItem = new de.telnetec.inspector.TracingMover(
		15, 0, 4, 204,
		"inspector.enter.license.buttontext", null);

	static {
		// Static initializers run in text order, so the attribute fields above already exist here;
		// items lists the button first.
		INSTANCE = new LicenseManager();
		items = new Vector();
		items.add(licenseButtonItem);
		items.add(nameItem);
		items.add(organizationItem);
		items.add(addressItem);
		items.add(dateItem);
	}

	/**
	 * Holds the change listeners that fireUpdate notifies after a license is installed.
	 */
	private de.telnetec.inspector.GeometryListenerList inspectorDelegate = new de.telnetec.inspector.GeometryListenerList();

	public static boolean isLicensed() {
		if (licenseValid)
			return true;
		if (publicKey == null)
			return false;
		// Rebuilds the signed fields from Preferences; name and organization fall back to their
		// evaluation defaults, and a missing expiry decodes as 0.
		try {
			licenseValid = verifySignature(getLicenseName(), getOrganization(),
				Preferences.getProperty("license.address.1"), Preferences
					.getProperty("license.address.2"), Preferences
					.getProperty("license.address.3"), Preferences.getProperty("license.email"),
				Preferences.getProperty("license.orderID"), Long.decode(
					Preferences.getPropertyOr("license.expires", "0")).longValue(),
				Preferences.getProperty("license.code"), publicKey, Preferences
					.getProperty("license.type"));
		} catch (NumberFormatException e) {
			// An expiry that Long.decode cannot parse counts as unlicensed.
			licenseValid = false;
		}
		return licenseValid;
	}

	public static boolean checkLicense(Properties properties) {
		boolean licok;
		try {
			// Verifies license text parsed into Properties without touching Preferences or
			// licenseValid; optional fields default to empty strings and the type to single.
			licok = verifySignature(properties.getProperty("license.name"), properties
				.getProperty("license.organization"), properties.getProperty(
				"license.address.1", ""), properties.getProperty("license.address.2", ""),
				properties.getProperty("license.address.3", ""), properties.getProperty(
					"license.email", ""), properties.getProperty("license.orderID", ""),
				Long.decode(properties.getProperty("license.expires", "0")).longValue(),
				properties.getProperty("license.code", ""), publicKey, properties
					.getProperty("license.type", "single"));
		} catch (NumberFormatException e) {
			// An expiry value that Long.decode rejects makes the text invalid instead of throwing.
			licok = false;
		}
		return licok;
	}

	public static String getLicenseName() {
		return Preferences.getPropertyOr("license.name", "Unregistered Evaluation Copy");
	}

	public static long getExpiryMillis() {
		// Parses with Long.parseLong, so only decimal millisecond values are accepted here; a
		// missing value uses the fixed default.
		return Long.parseLong(Preferences.getPropertyOr("license.expires",
			"1135983600000"));
	}

	public static long getExpiryMillis(Properties properties) {
		return Long.parseLong(properties.getProperty("license.expires",
			"1135983600000"));
	}

	public static String getExpiryDate() {
		// Formats the expiry in the default locale's date style.
		return DateFormat.getDateInstance().format(new Date(getExpiryMillis()));
	}

	public static String getExpiryDate(Properties properties) {
		return DateFormat.getDateInstance()
			.format(new Date(getExpiryMillis(properties)));
	}

	public static String getOrganization() {
		return Preferences.getPropertyOr("license.organization", "Not for classroom use");
	}

	public static String getEmail() {
		return Preferences.getPropertyOr("license.email", "*none*");
	}

	public static boolean verifySignature(String name, String org,
		String address1, String address2, String address3, String email, String orderID,
		long expires, String sigText, PublicKey key, String licensetype) {
		try {
			Signature sig = Signature.getInstance("SHA/DSA");
			// compose receives orderID before email, the reverse of this method's parameter order;
			// the resulting digest, not the raw text, is what the signature covers.
			byte[] digest = de.telnetec.SignatureUtil.digest(de.telnetec.SignatureUtil
				.compose(name, org, address1, address2, address3, orderID, email, expires,
					licensetype));
			sig.initVerify(key);
			sig.update(digest);
			// The signature text is Base64-decoded before being checked against the digest.
			return sig.verify(de.telnetec.Base64Util.decode(sigText));
		} catch (Exception e) {
			// Any exception, such as malformed signature bytes or a null key, is printed and
			// reported as false.
			System.err.println(e);
			return false;
		}
	}

	public static boolean isExpired() {
		// True when no valid license exists or the current time is past the stored expiry; e.g. a
		// valid license expiring at 1000 ms counts as expired at 1001.
		return !isLicensed() || System.currentTimeMillis() > getExpiryMillis();
	}

	public static String describeLicense(Properties props) {
		StringBuffer sb = new StringBuffer();
		sb.append(Intl.getName("license.name"));
		sb.append(props.getProperty("license.name"));
		// The organization key must be present in props; an empty organization is left out
		// together with its comma.
		if (!props.getProperty("license.organization").equals("")) {
			sb.append(", ").append(props.getProperty("license.organization"));
		}
		sb.append(GuiFactory.lineSeparator);
		sb.append(Intl.getName("license.expires"));
		sb.append(getExpiryDate(props));
		sb.append(GuiFactory.lineSeparator);
		return sb.toString();
	}

	public static void appendLicenseHtml(StringBuffer sb) {
		sb.append("<br>");
		sb.append(Intl.getString("licTo", "Licensed to: "));
		sb.append(getLicenseName());
		sb.append(", ");
		sb.append(getOrganization());
		sb.append("<br>");
	}

	// inspector attribute access

	public Vector getChildren() {
		return items;
	}

	public void setAttribute(
		StringPGPair attr, StringPGPair value) {
		AttributeSetter.setAttribute(this, attr, value);
	}

	public void setAttribute(String attr, String value) {
		AttributeSetter.setAttribute(this, attr, value);
	}

	public void setAttributeValue(
		de.telnetec.inspector.Attribute item, de.telnetec.inspector.PropertyValue Args)
		throws de.telnetec.inspector.AttributeException2,
		de.telnetec.inspector.AttributeException {

		// Only id 204, the license button, is settable; setting it opens the dialog and ignores
		// Args, while every other id throws.
		switch (item.getId()) {
		case 204:
			showLicenseDialog();
			break;
		default:
			throw new de.telnetec.inspector.AttributeException(this, item, Args);
		}

	}

	public Object getAttributeValue(
		de.telnetec.inspector.Attribute a2, de.telnetec.geometry.Attribute b2)
		throws de.telnetec.inspector.AttributeException {
		// Maps attribute ids to the static getters; id 199, attached to addressItem, returns the
		// email, and the button id always reports true.
		switch (a2.getId()) {
		case 197:
			return getLicenseName();
		case 198:
			return getOrganization();
		case 199:
			return getEmail();
		case 200:
			return getExpiryDate();
		case 204:
			return Boolean.TRUE;
		default:
			throw new de.telnetec.inspector.AttributeException(this, a2, null);
		}

	}

	public de.telnetec.inspector.AttributeNode[] getSubNodes() {
		// No sub-nodes; the attributes come from getChildren instead.
		return new de.telnetec.inspector.AttributeNode[0];
	}

	public void addChangeListener(de.telnetec.geometry.ElementChangeListener listener) {
		inspectorDelegate.addListener(listener);
	}

	public void removeChangeListener(de.telnetec.geometry.ElementChangeListener listener) {
		inspectorDelegate.removeListener(listener);
	}

	public void showLicenseDialog() {
		final JDialog dialog = new JDialog();
		dialog.setTitle(Intl.getText("enterLicenseTitle"));
		dialog.setModal(true);
		dialog.getContentPane().setLayout(new EasyLayout());
		final JTextComponent licenseText = new JTextArea(Intl
			.getText("initialLicenseMessage"), 15, 40);
		final JScrollPane pane = new JScrollPane(licenseText);
		final Properties props = new Properties();

		dialog.getContentPane().add("CN", pane);
		final AbstractButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.hide();
			}
		});
		dialog.getContentPane().add("*C", button);
		dialog.pack();
		dialog.setResizable(false);
		// The dialog is modal, so show blocks until OK hides it, and only then is the text area
		// read.
		dialog.show();

		dialog.addWindowListener(DialogCloseListener.getDisposing());
		final String text = licenseText.getText();
		try {
			// Adapts the pasted text to an InputStream returning one char per read and -1 at the
			// end, so Properties.load can parse it as key=value lines.
			props.load(new InputStream() {
				int i = 0;

				public int read() {
					if (i < text.length()) {
						return text.charAt(i++);
					} else
						return -1;
				}

			});
		} catch (IOException e1) {
			LOG.e("reading", e1);
		}

		// Only a verified license is offered for installation, and only a dialog result of 0
		// installs it.
		if (checkLicense(props)) {
			if (MessageDialog.showTwoButtonDialog("licenseFoundTitle", Intl
				.getText("licenseFoundMsg").concat(GuiFactory.lineSeparator).concat(
					describeLicense(props)), "OK", "Cancel",
				0, 1) == 0) {

				// Passes each key's value, or null when the text lacks that key, to Preferences
				// before listeners are notified.
				for (int i = 0; i < LICENSE_KEYS.length; i++) {
					storeProperty(LICENSE_KEYS[i], props);
				}
				inspectorDelegate.fireUpdate();
				// isExpired re-verifies from the Preferences just written, since licenseValid may
				// still be false at this point.
				de.telnetec.AppState.licenseExpired = isExpired();
				MessageDialog.showLocalizedMessage("licenseInstalledTitle",
					"licenseInstalledMsg", 1);
			}
		} else {
			MessageDialog.showLocalizedMessage("noLicenseFoundTitle",
				"noLicenseFoundMsg", 0);
		}
	}

	private void storeProperty(String key, Properties props) {
		Preferences.setString(key, props.getProperty(key));
	}

}
