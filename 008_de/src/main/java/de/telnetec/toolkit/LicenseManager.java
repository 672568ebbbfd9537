/*
 * Checks a license stored in `Settings` against a DSA signature and exposes the license details.
 * The static initializer builds a DSA public key from four constants and fills the shared
 * attribute list. `verifyLicense` reads the license fields, has `DsaKeyUtil` rebuild the signed
 * text, and verifies the Base64-decoded code against it. It caches success in a static flag and
 * sets the watermark. Instances serve as an `Attributable` whose attributes are read by id and are
 * almost all read-only. `signText` signs text with a private key built from `Settings` values.
 */
package de.telnetec.toolkit;

import app.editor.Attributable;
import app.editor.Attributes;
import app.editor.Bounds;
import app.editor.EmptyAttribute;
import app.editor.ListenerHub;
import app.editor.PropertyException;
import app.editor.PropertyValue;

import de.telnetec.Base64Decoder;
import de.telnetec.DsaKeyUtil;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LicenseManager implements Attributable {
	private static final Logger log = Logger
			.getLogger("de.telnetec.toolkit.TrashManager");

	public static final BigInteger prime = new BigInteger(
			"154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
	public static final BigInteger subgroupOrder = new BigInteger(
			"178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
	public static final BigInteger generator = new BigInteger(
			"864205495604807476120572616017955259175325408501");
	public static final BigInteger publicValue = new BigInteger(
			"174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");

	private static PublicKey publicKey;

	/**
	 * Once true, this stays true for the rest of the run; `verifyLicense` returns early and never
	 * re-reads the settings.
	 */
	private static boolean licensed = false;

	/**
	 * The last constructor arguments of these four descriptors, 197 to 200, are the same numbers
	 * `readAttribute` switches on.
	 */
	private static Bounds nameAttribute = new EmptyAttribute(15,
			70, 10, 197);

	private static Bounds organizationAttribute = new EmptyAttribute(15,
			70, 20, 198);

	private static Bounds emailAttribute = new EmptyAttribute(15,
			70, 30, 199);

	private static Bounds expiresAttribute = new EmptyAttribute(15,
			70, 40, 200);

	/**
	 * One static `Vector` shared by all instances; `getAttributes` hands out this same object.
	 */
	private static Vector<Bounds> attributeList;

	static {
		// The four constants are passed to `DSAPublicKeySpec` in the order they are declared.
		DSAPublicKeySpec _spec = new DSAPublicKeySpec(prime, subgroupOrder,
				generator, publicValue);

		try {
			KeyFactory _kf = KeyFactory.getInstance("DSA");

			publicKey = _kf.generatePublic(_spec);
		} catch (NoSuchAlgorithmException _e) {
			_e.printStackTrace();
		} catch (InvalidKeySpecException _e) {
			_e.printStackTrace();
		}
		attributeList = new Vector();

		attributeList.add(nameAttribute);
		attributeList.add(organizationAttribute);
		attributeList.add(emailAttribute);
		attributeList.add(expiresAttribute);
	}

	public static boolean verifyLicense() {
		if (licensed) {
			return true;
		}
		if (publicKey == null) {
			return false;
		}
		try {

			// `Long.decode` accepts decimal, "0x" hex and leading-zero octal. A malformed expiry
			// throws `NumberFormatException`, which is caught below as unlicensed. The expiry
			// default here is "0", unlike the default `getExpiryMillis` uses. "license.type" is
			// read without a default.
			licensed = verifySignature(getLicenseName(), getOrganization(),
					Settings.get("license.address.1", ""), Settings.get(
							"license.address.2", ""), Settings.get(
							"license.address.3", ""), Settings.get(
							"license.email", ""), Settings.get(
							"license.orderID", ""), Long.decode(
							Settings.get("license.expires", "0")).longValue(),
					Settings.get("license.code", ""), publicKey, Settings
							.get("license.type"));

			// The watermark changes only on success and only for a real licensee name: it becomes
			// "©", the current year, a space and the name.
			if ((licensed) && (!getLicenseName().equals("Evaluation License"))) {
				watermark = "©" + currentYear() + " " + getLicenseName();
			}
		} catch (NumberFormatException nfe) {
			licensed = false;
		}
		return licensed;
	}

	private static int currentYear() {
		Calendar _calendar = Calendar.getInstance();
		return _calendar.get(Calendar.YEAR);
	}

	public static String getLicenseName() {
		return Settings.get("license.name", "Evaluation License");
	}

	public static long getExpiryMillis() {
		// `parseLong` accepts plain decimal only, so a hex or octal expiry that `verifyLicense`
		// accepts throws `NumberFormatException` here. This method catches nothing, so
		// `isExpiredOrUnlicensed` passes that exception on.
		return Long.parseLong(Settings.get("license.expires", "1135983600000"));
	}

	public static String getExpiryDate() {
		// Formatted with the default locale's date style.
		return DateFormat.getDateInstance().format(new Date(getExpiryMillis()));
	}

	public static String getOrganization() {
		return Settings.get("license.organization", "");
	}

	public static String getLicenseeDescription() {
		// A type containing "multi" anywhere wins over the organization; an empty organization
		// reads as "Personal License".
		if (Settings.get("license.type", "").contains("multi")) {
			return "Network License";
		}
		String _orgDescription = Settings.get("license.organization", "");

		if (_orgDescription.equals("")) {
			_orgDescription = "Personal License";
		}
		return _orgDescription;
	}

	public static String getEmail() {
		return Settings.get("license.email", "*none*");
	}

	public static boolean verifySignature(String name, String org,
			String addr1, String addr2, String addr3, String mail,
			String orderID, long expires, String reply, PublicKey key,
			String licenseType) {
		try {

			// Any failure is logged and yields false: an unknown algorithm, a bad key, bad Base64
			// or a malformed signature.
			Signature _dsa = Signature.getInstance("SHA/DSA");

			// `createLicenseText` gets `orderID` before `mail`, which is the reverse of this
			// method's parameters. The signed text must have been built from fields in this same
			// order, or verification fails.
			byte[] _bytes = DsaKeyUtil.toBytes(DsaKeyUtil.createLicenseText(name, org, addr1, addr2,
					addr3, orderID, mail, expires, licenseType));

			_dsa.initVerify(key);
			_dsa.update(_bytes);

			return _dsa.verify(Base64Decoder.decode(reply));
		} catch (Exception e) {
			log.warn("LicenseManager problem", e);
		}
		return false;
	}

	public static boolean isExpiredOrUnlicensed() {
		// The license check runs first. Expiry is compared with the current wall-clock time in
		// milliseconds.
		return (!verifyLicense()) || (System.currentTimeMillis() > getExpiryMillis());
	}

	public static void appendLicenseInfo(StringBuffer help) {
		// Appends an HTML fragment; the localized prefix falls back to the English text.
		help.append("<br>");
		help.append(Localizer.lookup("licTo", "Licensed to: "));
		help.append(getLicenseName());
		help.append(", ");
		help.append(getLicenseeDescription());
		help.append("<br>");
	}

	public static int getLicenseState() {
		// Only two states are produced: 0 when expired or unlicensed, 2 otherwise.
		if (isExpiredOrUnlicensed()) {
			return 0;
		} else {
			return 2;
		}
	}

	public Vector<Bounds> getAttributes() {
		return attributeList;
	}

	public void setAttribute(StringPGPair attr, StringPGPair newVal) {
		Attributes.setAttribute(this, attr, newVal);
	}

	public void setAttributeValue(String attName, String newVal) {
		Attributes.setAttribute(this, attName, newVal);
	}

	public void applyAttribute(Bounds attr, PropertyValue newVal)
			throws PropertyException {
		// Only id 204 accepts a value, and it is ignored; any other id throws, so the other
		// attributes are read-only.
		switch (attr.getId()) {
		case 204:
			return;
		}
		throw new PropertyException(this, attr, newVal);
	}

	public Object readAttribute(Bounds attr, Context context)
			throws PropertyException {
		// Ids 197 to 200 map to the license getters; 204 always reads as true. Any other id
		// throws.
		switch (attr.getId()) {
		case 197:
			return getLicenseName();
		case 198:
			return getLicenseeDescription();
		case 199:
			return getEmail();
		case 200:
			return getExpiryDate();
		case 204:
			return Boolean.TRUE;
		}
		throw new PropertyException(this, attr, null);
	}

	public Attributable[] getChildren() {
		// No child attributables; each call returns a new empty array.
		return new Attributable[0];
	}

	private ListenerHub listenerSupport = new ListenerHub();

	public void addListener(GeometryListener listener) {
		listenerSupport.add(listener);
	}

	public void removeListener(GeometryListener listener) {
		listenerSupport.remove(listener);
	}

	/**
	 * The settings keys that make up one license.
	 */
	public static final String[] LICENSE_PROPERTY_NAMES = { "license.name",
			"license.organization", "license.address.1", "license.address.2",
			"license.address.3", "license.email", "license.orderID",
			"license.expires", "license.type", "license.code" };

	public static String getOrderId() {
		return Settings.get("license.orderID", "none");
	}

	/**
	 * Shown until `verifyLicense` succeeds for a named licensee.
	 */
	private static String watermark = "Created with Cinderella - see http://geometry-software.example";

	public static String getWatermark() {
		return watermark;
	}

	public static boolean isProtected() {
		return false;
	}

	public static void signText(String text, PrintWriter os) {
		try {
			Signature sig = Signature.getInstance("SHA/DSA");
			// `getBytes` uses the platform default charset, so the signed bytes depend on it.
			// Checked signing exceptions are printed, and nothing is written.
			byte[] b = text.getBytes();
			sig.initSign(getPrivateKey());
			sig.update(b);

			os.println(sig.sign());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		}
	}

	private static PrivateKey getPrivateKey() {
		// Each key part is parsed as a decimal `BigInteger` from its settings value.
		return DsaKeyUtil.createPrivateKey(
				new BigInteger(Settings.get("license.userkey.x")),
				new BigInteger(Settings.get("license.userkey.p")),
				new BigInteger(Settings.get("license.userkey.q")),
				new BigInteger(Settings.get("license.userkey.g")), "DSA");
	}
}
