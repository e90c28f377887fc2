package oracle.portal.wcs;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * WcException represents an exception thrown within the Web Clipping API.
 * The resource bundle used by this exception is oracle.portal.wcs.exmsgs.WcExceptionMessages.
 * The resource bundle associates the string error code of an exception with a
 * message explaining what went wrong.  This class hides the details of resource
 * bundle retrieval; if the bundle or message cannot be found, a warning text is
 * returned as the message instead.
 */
public class WcException extends Exception {

/** The base name of this class's resource bundle file */
private static final String WCEXCEPTION_RESOURCE_BUNDLE_BASE_NAME =
    "oracle.portal.wcs.exmsgs.WcExceptionMessages";

/** The communication ID of the exception.  This allows clients to differentiate between different
 * internal API errors. */
protected String m_exCode = null;

/** A list of parameters that are embedded within the error message */
protected Object[] m_oaParams = null;

/** The exception that caused this to be returned to the User. */
protected Throwable m_eInternal = null;

/** A hashtable of hashtables associated with all the resource bundles that have currently been loaded.
 * The key value is the Locale, and the table under that is a hashtable of resource bundles keyed
 * by resource bundle name.
 */
protected static Hashtable ms_htRb = new Hashtable();

/**
 * With no code set, the message falls back to the warning text.
 */
protected WcException() {
}

public WcException(String exCode) {
	this();
	m_exCode    = exCode;
}

public WcException(String exCode, Object arg1) {
	this(exCode);
	m_oaParams = new Object[] { arg1};
}

public WcException(String exCode, Object arg1, Object arg2) {
	this(exCode);
	m_oaParams = new Object[] { arg1, arg2};
}

public WcException(String exCode, Object arg1, Object arg2, Object arg3) {
	this(exCode);
	m_oaParams = new Object[] { arg1, arg2, arg3 };
}

public WcException(String exCode, Throwable e) {
	this(exCode);
	m_eInternal = e;
}

public WcException(String exCode, Throwable e, Object arg1) {
	this(exCode, e);
	m_oaParams = new Object[] { arg1 };
}

public WcException(String exCode, Throwable e, Object arg1, Object arg2) {
	this(exCode, e);
	m_oaParams = new Object[] { arg1, arg2 };
}

public WcException(String exCode, Throwable e, Object arg1, Object arg2, Object arg3) {
	this(exCode, e);
	m_oaParams = new Object[] { arg1, arg2, arg3 };
}

// Overridden methods ==========================================================

public void printStackTrace() {
	printStackTrace(System.err);
}

public void printStackTrace(PrintStream s) {
	// Routing to the PrintWriter overload makes stream callers also get the nested trace;
	// auto-flush pushes each line to the stream.
	printStackTrace(new PrintWriter(s, true));
}

public void printStackTrace(PrintWriter pw){
	// The internal throwable is not the superclass cause, so its trace is printed here, between
	// markers, after this exception's own trace.
	super.printStackTrace(pw);
	if(m_eInternal != null){
		pw.println("BEGIN nested exception ");
		m_eInternal.printStackTrace(pw);
		pw.println("END   nested exception ");
	}
}

public String getLocalizedMessage() {
	// The plain and localized messages both use the default locale.
	return getMessagePrivate(Locale.getDefault());
}

public String getLocalizedMessage(Locale l) {
    return getMessagePrivate(l);
}

public String getMessage()
{
	return getMessagePrivate(Locale.getDefault());
}

//Public methods ===============================================================

/**
 * Accessor method which returns this exception's error code.
 * @return the error code of this exception.
 */
public String getErrorCode() {
	return m_exCode;
}

//Private methods ==============================================================

/**
 * An internal method which caches resource bundles
 * in a hashtable of hashtables.  The key value of the outer
 * hashtable is the Locale, and the inner hashtable's key is the resource bundle
 * name.
 * @param loc The Locale for which to grab an associated resource bundle.
 * @return A resource bundle that makes sense given the requested Locale.  If
 * we cannot find on perfectly matching that Locale, we fall back to the
 * JVM-current Locale.
 * @throws MissingResourceException if all sensible resource bundles could not be found.
 * @see java.util.Locale
 */
protected final ResourceBundle getResourceBundle(Locale loc) throws MissingResourceException {
    // Grab the hashtable of previously found resource bundles.
    Hashtable htRbs = (Hashtable) ms_htRb.get(loc);
        
    // The outer table is keyed by locale and the inner one by bundle name, so subclasses naming
    // their own bundle get separate entries.
    if(htRbs == null) {
    	htRbs = new Hashtable();
    	ms_htRb.put(loc, htRbs);
    }
        
    // Now grab a resource bundle for this locale.
    ResourceBundle rb = (ResourceBundle) htRbs.get(getResourceBundleName());
        
    // A bundle that cannot be found throws before anything is stored, so the load is retried on
    // every later call.
    if(rb == null){
    	// The resource bundle wasn't found in the hashtable, so lets load it.
	rb = ResourceBundle.getBundle(getResourceBundleName(), loc, getClass().getClassLoader());
            
        // Now insert the resource bundle into the inner hashtable for future lookups.
        htRbs.put(getResourceBundleName(), rb);
    }
    return rb;
}

/**
 * Returns the resource bundle name of the property file that
 * associates error codes with exception messages.
 * @return the fully qualified name of the resource bundle from which you wish
 * to pull exception messages.
 */
protected String getResourceBundleName() {
	return WCEXCEPTION_RESOURCE_BUNDLE_BASE_NAME;
}

/**
 * Grabs the message associated with this exception.  This method is broken out from the
 * getMessage() methods so that they all share the same lookup.
 */
private String getMessagePrivate(Locale loc) {
	ResourceBundle rb;
 	String exMessage = "";
		
	try {
		rb = getResourceBundle(loc);
		exMessage = rb.getString(m_exCode);
		// Without parameters the bundle text is returned verbatim. With them it becomes a
		// MessageFormat pattern, so quotes and braces take that meaning; "{0} not found" with "x"
		// gives "x not found".
		if (m_oaParams != null) {
			exMessage = MessageFormat.format(exMessage, m_oaParams);
		}
	} catch (Exception e) {
		// Failed to find the resource bundle to look up exceptions, so notify of the error.
		exMessage = "Warning: Message Bundle resource could not be found for code: " +
		m_exCode + ". Exception: " + e; 
	}
		
	// The code always leads the text, so callers can match on it even when the lookup failed and
	// only the warning is returned.
	return m_exCode + " -- " + exMessage;
}

}
