/*
 * Verifies license data with a DSA signature against a built-in public key, caches a successful
 * check, and exposes the license fields to an inspector. The static initializer builds the public
 * key from y, p, q and g and fills the four read-only attributes. checkSignature() checks the
 * stored preferences, while checkSignature(Properties) checks a candidate set; both delegate to
 * verifySignature, which rebuilds the signed buffer through CreateSignature and verifies the
 * Base64-decoded code. showEnterLicenseDialog parses pasted text, checks it, and on OK copies each
 * of KEYS into the user preferences, then notifies listeners and refreshes the demo flag.
 * allesFein and defaultCopyright are static state written by checkSignature().
 */
package de.telnetec.toolkit;

import de.telnetec.Base64;
import de.telnetec.Cindy;
import de.telnetec.CreateSignature;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.WindowCloser;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.StringAttrRO;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LicenseManager implements Inspectable{
	/**
	 * Used only to log failures while loading pasted license text in showEnterLicenseDialog.
	 */
	private final static Logger cat =
        Logger.getLogger("de.telnetec.toolkit.TrashManager");

    /**
     * y, p, q and g together form the DSA public key built in the static initializer, so changing
     * any of them makes every existing license code fail to verify.
     */
    public static final BigInteger y = new BigInteger("154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
    public static final BigInteger p = new BigInteger("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
    public static final BigInteger q = new BigInteger("864205495604807476120572616017955259175325408501");
    public static final BigInteger g = new BigInteger("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");

    public static final String algorithm = "DSA";

    /**
     * Stays null if key construction fails in the static initializer; checkSignature() then
     * returns false without reading preferences.
     */
    private static PublicKey pubkey;

    /**
     * Caches a successful verification: once true, checkSignature() returns early, and nothing
     * shown resets it to false.
     */
    private static boolean allesFein = false;

    // License values
    public final static String KEY_NAME         = "license.name";
    public final static String KEY_ORGANIZATION = "license.organization";
    public final static String KEY_ADDRESS_1    = "license.address.1";
    public final static String KEY_ADDRESS_2    = "license.address.2";
    public final static String KEY_ADDRESS_3    = "license.address.3";
    public final static String KEY_EMAIL        = "license.email";
    public final static String KEY_ORDER_ID     = "license.orderID";
    public final static String KEY_CODE         = "license.code";
    public final static String KEY_TYPE         = "license.type";
    /**
     * Type assumed by checkSignature(Properties) and getOrganisationSplash when no license type is
     * given.
     */
    public final static String DEFAULT_LICENSE   = "single";

    /**
     * Holds the expiry as milliseconds; the signature checks read it with Long.decode, while
     * getExpiryMillis uses Long.parseLong.
     */
    public final static String KEY_EXPIRES      = "license.expires";


    /**
     * Exactly these keys are copied from an accepted license into the user preferences, so a field
     * missing here would be verified but never stored.
     */
    public final static String[] KEYS = new String[] {
        KEY_NAME,
        KEY_ORGANIZATION,
        KEY_ADDRESS_1,
        KEY_ADDRESS_2,
        KEY_ADDRESS_3,
        KEY_EMAIL,
        KEY_ORDER_ID,
        KEY_EXPIRES,
        KEY_TYPE,
        KEY_CODE
    };

    /**
     * Static and shared by every instance; getInspectableAttributes returns this same vector.
     */
    static private Vector<Attribute> attributes;
    /**
     * The last constructor argument of each attribute matches an id that getAttribute switches on:
     * 197 name, 198 organisation splash, 199 email, 200 expiry.
     */
    private static Attribute nameAttr       = new StringAttrRO(15, 70, 10, 197);
    private static Attribute orgAttr        = new StringAttrRO(15, 70, 20, 198);
    private static Attribute emailAttr      = new StringAttrRO(15, 70, 30, 199);
    private static Attribute validUntilAttr = new StringAttrRO(15, 70, 40, 200);

    static {
        // Key construction errors are only printed, which leaves pubkey null.
        DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q,g);
        KeyFactory kf;
        try {
            kf = KeyFactory.getInstance("DSA");
            pubkey = kf.generatePublic(dsaPublicKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        attributes     = new Vector<Attribute>();
        attributes.add(nameAttr);
        attributes.add(orgAttr);
        attributes.add(emailAttr);
        attributes.add(validUntilAttr);
    }


    /**
     * checks signature and returns true iff successful
     * @return true iff the stored license has a valid signature
     */
    public static boolean checkSignature() {
        if (allesFein) {
			return true;
		}

        if (pubkey == null) {
			return false;
		}

        try {
            // The name and organisation fall back to the getName and getOrganisation placeholders,
            // and the expiry defaults to "0". A malformed expiry throws NumberFormatException,
            // which is caught below and cached as a failed check.
            allesFein = verifySignature(getName(),
                                        getOrganisation(),
                                        Preferences.getString(KEY_ADDRESS_1),
                                        Preferences.getString(KEY_ADDRESS_2),
                                        Preferences.getString(KEY_ADDRESS_3),
                                        Preferences.getString(KEY_EMAIL),
                                        Preferences.getString(KEY_ORDER_ID),
                                        Long.decode(Preferences.getString(KEY_EXPIRES,"0")).longValue(),
                                        Preferences.getString(KEY_CODE),
                                        pubkey,
                                        Preferences.getString(KEY_TYPE));
            if(allesFein && !getName().equals("Evaluation License")) {
                defaultCopyright = "©" + getYear() + " " + getName() ;
            }

        } catch (NumberFormatException e) {
            allesFein = false;
        }
        return allesFein;
    }

    private static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Checks a candidate license without touching the preferences or the allesFein cache. Missing
     * optional fields become empty strings and the type becomes DEFAULT_LICENSE, while an absent
     * name or organisation is passed as null.
     */
    public static boolean checkSignature(Properties p) {
        boolean b;

        try {
            b = verifySignature(p.getProperty(KEY_NAME),
                                p.getProperty(KEY_ORGANIZATION),
                                p.getProperty(KEY_ADDRESS_1,""),
                                p.getProperty(KEY_ADDRESS_2,""),
                                p.getProperty(KEY_ADDRESS_3,""),
                                p.getProperty(KEY_EMAIL,""),
                                p.getProperty(KEY_ORDER_ID,""),
                                Long.decode(p.getProperty(KEY_EXPIRES,"0")).longValue(),
                                p.getProperty(KEY_CODE,""),
                                pubkey,
                                p.getProperty(KEY_TYPE,DEFAULT_LICENSE));
        } catch (NumberFormatException e) {
            b = false;
        }
        return b;
    }

    /**
     * @return name of licensed user (or company)
     */
    public static String getName() {
        return Preferences.getString(KEY_NAME,"Unregistered Evaluation Copy");
    }

    /**
     * Parses the value as a plain decimal, so a hex expiry that Long.decode accepted in
     * checkSignature throws NumberFormatException here.
     */
    public static long getExpiryMillis() {
        return Long.parseLong(
                Preferences.getString(KEY_EXPIRES, "1135983600000")
        );
    }

    public static long getExpiryMillis(Properties p) {
        return Long.parseLong(
            p.getProperty(KEY_EXPIRES, "1135983600000")
        );
    }

    /**
     * @return date string of intended expiry date
     */
    public static String getExpiry() {
        // Formats with the default locale's date style, so the text depends on the running locale.
        return DateFormat.getDateInstance().format(
                new Date( getExpiryMillis() )
        );
    }

    public static String getExpiry(Properties p) {
        return DateFormat.getDateInstance().format(
                new Date( getExpiryMillis(p) )
        );
    }

    /**
     * @return name of licensed organization or academic institution
     */
    public static String getOrganisation() {
        return Preferences.getString(KEY_ORGANIZATION,"Not for classroom use");
    }

    /**
     * Any type containing "multi" yields "Network License". Otherwise an empty organisation yields
     * "Personal License", and a missing one falls back to the placeholder default.
     */
    public static String getOrganisationSplash() {
        if(Preferences.getString(KEY_TYPE, DEFAULT_LICENSE).contains("multi")) {
            return "Network License";
        }
        String organisationSplash =  Preferences.getString(KEY_ORGANIZATION,"Not for classroom" +
                " use");
        if(organisationSplash.equals("")) {
            organisationSplash = "Personal License";
        }
        return organisationSplash;
    }

    /**
     * @return e-mail address of licensed user
     */
    public static String getEmail() {
        return Preferences.getString(KEY_EMAIL,VAL_EMAIL_NONE);
    }


    /**
     * The fields are passed to CreateSignature.createBuffer with the order id before the email.
     * Changing which fields are passed, or their order, changes the verified bytes and makes every
     * existing code fail.
     */
    public static boolean verifySignature(
            String   name,
            String organization,
            String address1,
            String address2,
            String address3,
            String       email,
            String         rechnungs_id,
            long              validuntil,
            String signature,
            PublicKey pub,
            String licenseType
        ) {
        try {
            // "SHA/DSA" is a JCA alias for SHA-1 with DSA.
            Signature dsa = Signature.getInstance("SHA/DSA");
            StringBuffer sb =
                CreateSignature.createBuffer(
                    name,
                    organization,
                    address1,
                    address2,
                    address3,
                    rechnungs_id,
                    email,
                    validuntil,
                    licenseType
                );

            byte[] source = CreateSignature.getBytes(sb);

            dsa.initVerify(pub);
            dsa.update(source);

            // Any exception, such as from Base64 decoding or key initialisation, is printed and
            // turned into false instead of propagating.
            return dsa.verify( Base64.decode(signature) );
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * Because checkSignature() caches success, only the time comparison can change between calls
     * once a license has verified.
     */
    public static boolean isExpired() {
        return
            !checkSignature() ||
            (System.currentTimeMillis() > getExpiryMillis());
    }

    /**
     * Builds plain-text summary lines for a candidate license: each line is an Intl.getModeName
     * label followed by the value and ends with UI.linesep. The organisation follows a comma only
     * when it is non-empty.
     */
    public static String msg(Properties p) {
        StringBuffer sb = new StringBuffer();
        sb.append( Intl.getModeName( KEY_NAME ) );
        sb.append( p.getProperty( KEY_NAME ) );
        if (!p.getProperty( KEY_ORGANIZATION ).equals("")) {
            sb.append(", ");
            sb.append( p.getProperty( KEY_ORGANIZATION ) );
        }
        sb.append(UI.linesep);

        sb.append( Intl.getModeName( KEY_EXPIRES ) );
        sb.append( getExpiry(p)
        );
        sb.append( UI.linesep);
        return sb.toString();
    }

    /**
     * Appends an HTML fragment in "<br>Licensed to: name, splash<br>" form, built from the stored
     * preferences rather than from a candidate.
     */
    public static void msg(StringBuffer message) {
        message.append("<br>");
        message.append(Intl.getString("licTo", "Licensed to: "));
        message.append(getName());
        message.append(", ");
        message.append(getOrganisationSplash());
        message.append("<br>");
    }

    public Vector<Attribute> getInspectableAttributes() { return attributes; }

    public void setAttribute(StringPGPair name, StringPGPair val) {
        Inspectable.Helper.setAttribute(this, name, val);
    }

    public void setAttribute(String name,      String value) {
        Inspectable.Helper.setAttribute(this, name, value);
    }

    /**
     * Only attribute id 204 is accepted, and it is silently ignored; every other id throws
     * UnsupportedAttributeException.
     */
    public void setAttribute(Attribute attribute, AttributeValue value)
        throws IllegalValueException, UnsupportedAttributeException
    {
        switch (attribute.getId()) {
            case 204:
                return;
            default:
                throw new UnsupportedAttributeException(this, attribute, value);
        }
    }

    /**
     * Values are computed fresh from the preferences on each call, so after a license is installed
     * the inspector sees the new data once listeners are fired.
     */
    public Object getAttribute(Attribute attribute, CindyFormatter formatter)
        throws UnsupportedAttributeException
    {
        switch (attribute.getId()) {
            case 197:
                return getName();
            case 198:
                return getOrganisationSplash();
            case 199:
                return getEmail();
            case 200:
                return getExpiry();
            case 204:
                return Boolean.TRUE;
            default:
                throw new UnsupportedAttributeException(this, attribute, null);
        }
    }

    public Inspectable[] getInspectableChildren() {
        return new Inspectable[0];
    }

    public void addAttributeChangeListener(AttributeChangeListener listener) {
        aclc.addAttributeChangeListener(listener);
    }


    public void removeAttributeChangeListener(AttributeChangeListener listener) {
        aclc.removeAttributeChangeListener(listener);
    }

    public static String getOrderID() {
        return Preferences.getString(KEY_ORDER_ID,"none");
    }


    /**
     * Per-instance listener collection; the license dialog fires it after installing a license.
     */
    private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

    public static final String VAL_EMAIL_NONE = "*none*";

    /**
     * Replaced in checkSignature() once a non-evaluation license verifies.
     */
    private static String defaultCopyright =
            "Created with an unlicensed copy"
            + " of Cinderella " +
                    "- see http://www.dynamic-geometry.example";

    /**
     * Runs entirely on the AWT thread. Because the dialog is modal, show() blocks until OK hides
     * it, and only then is the text read.
     */
    public void showEnterLicenseDialog(final Frame frame) {
        Tools.runInAWTThread(
            new Runnable() {
                public void run() {
                    final JDialogWrapper dialog = UI.createDialog(frame, "license");
                    dialog.setTitle(Intl.getString("enterLicenseTitle"));
                    dialog.setModal(true);
                    dialog.setCLayout(new EasyLayout());
                    final CTextArea textArea = UI.createTextArea(Intl.getString("initialLicenseMessage"), 20, 60);
                    final Properties proppi = new Properties();
                    dialog.add("CN", textArea);
                    CButton button = UI.createButton("OK");
                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            dialog.hide();
                        }
                    });
                    dialog.add("*C", button);
                    dialog.pack();
                    dialog.setResizable(true);
                    dialog.addWindowListener(WindowCloser.getDispose()

                );
                    dialog.show();
                    // Read after show() returns, so it holds whatever the user pasted before
                    // pressing OK or closing the window.
                    final String s = textArea.getText();
                    // feeds the entered text character by character to Properties.load
                    InputStream is = new InputStream() {
                        int i;
                        // Returns -1 once every character is consumed, which ends Properties.load.
                        public int read() {
                            if (i < s.length()) {
                                int b = s.charAt(i);
                                i++;
                                return b;
                            } else return -1;
                        }

                    };

                    try {
                        proppi.load(is);
                    } catch (IOException e) {
                        cat.error("reading", e);
                    }

                    // The candidate is verified before anything is stored. In the confirmation
                    // dialog, result 0 is the OK button and result 1 is Cancel.
                    if (checkSignature(proppi)) {
                        String message=Intl.getString("licenseFoundMsg");
                        message+=UI.linesep+msg(proppi);
                        int result = MessageDialog.show2ButtonDialog(
                            "licenseFoundTitle",
                            message,
                            "OK",
                            "Cancel",
                            0,
                            1);

                        if (result == 0) {

                            for(int i=0; i<KEYS.length; i++) {
                                copyProp(KEYS[i], proppi);
                            }

                            // Listener notification is queued as a job rather than fired on the
                            // AWT thread.
                            Tools.runInJobExecutor(new UncachedJob() {
                                public void execute() {aclc.fireAttributeChanged();}
                            });
                            // isExpired rereads the preferences just written, unless an earlier
                            // success is already cached in allesFein.
                            Cindy.demo = isExpired();
                            MessageDialog.showMessage("licenseInstalledTitle",
                                    "licenseInstalledMsg",
                                    1);
                        }
                    } else {
                        MessageDialog.showMessage("noLicenseFoundTitle",
                                "noLicenseFoundMsg",
                                0);
                    }
                }
            }
        );
    }

    private void copyProp(String s, Properties p) {
        Preferences.setUserDefault(s, p.getProperty(s));
    }

    public static String getDefaultCopyright() {
        return defaultCopyright;
    }

    /**
     * True only when the stored name is exactly "Evaluation License".
     */
    public static boolean getShowCopyright() {
        return getName().equals("Evaluation License");
    }

    /**
     * Preference keys for the user's own DSA key parameters that getPrivateUserKey reads.
     */
    private static final String USERKEY_X = "license.userkey.x",
                                USERKEY_Y = "license.userkey.y",
                                USERKEY_P = "license.userkey.p",
                                USERKEY_Q = "license.userkey.q",
                                USERKEY_G = "license.userkey.g";
    
    /**
     * Signs the default-charset bytes of toCertify with the user private key. Any failure is
     * printed and nothing is written to out.
     */
    public static void writeCertificate(String toCertify, PrintWriter out) {
        try {
			Signature dsa = Signature.getInstance("SHA/DSA");
			byte[] source = toCertify.getBytes();
			dsa.initSign(getPrivateUserKey());
			dsa.update(source);
			out.println(dsa.sign());
 		} catch (NoSuchAlgorithmException e){
 			e.printStackTrace();
 		} catch (InvalidKeyException e) {
 			e.printStackTrace();
 		} catch (SignatureException e) {
 			e.printStackTrace();
 		} catch (RuntimeException e) {
 			// no user key in the preferences (an unlicensed copy): no certificate
 			e.printStackTrace();
 		}
	}

	/**
	 * Each value is parsed by new BigInteger, so an absent or non-numeric preference throws a
	 * runtime exception, which writeCertificate catches.
	 */
	private static PrivateKey getPrivateUserKey() {
		BigInteger userX = new BigInteger(Preferences.getString(USERKEY_X));
		BigInteger userP = new BigInteger(Preferences.getString(USERKEY_P));
		BigInteger userQ = new BigInteger(Preferences.getString(USERKEY_Q));
		BigInteger userG = new BigInteger(Preferences.getString(USERKEY_G));
		return CreateSignature.createPrivateKey(userX, userP, userQ, userG,"DSA");
	}
} //of LicenseManager
