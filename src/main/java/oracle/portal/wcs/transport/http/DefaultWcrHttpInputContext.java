/*
 * Wraps another HttpInputContext. Request-side getters (URL, method, auth, proxy, wallet, headers,
 * parameters and query string) are forwarded to the wrapped context. The liaison, reader, session
 * and response data come from this object's own inherited fields. Instances are linked into a
 * chain through next and previous references that callers set. State tracking is fixed: never
 * state-changed and always new.
 */
package oracle.portal.wcs.transport.http;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.TransportException;

public class DefaultWcrHttpInputContext extends DefaultHttpInputContext
		implements WcrHttpInputContext {

	/**
	 * The wrapped context; the inherited URL, parameter and header fields of this object stay
	 * unset, because the constructor uses the no-argument superclass constructor.
	 */
	private HttpInputContext m_hic;
	private WcrHttpInputContext m_next;
	private WcrHttpInputContext m_prev;

	/**
	 * Only the wrapped context is stored. The inherited session context and request encoding stay
	 * unset unless set on this object, so getTimeout gives 0 until a session is set here.
	 */
	public DefaultWcrHttpInputContext(HttpInputContext hic) {
		m_hic = hic;
	}

	/**
	 * Reads a different property key from the parent class and passes this wrapper to the liaison,
	 * so the liaison sees the forwarded request values.
	 */
	protected HttpTransportLiaison createHttpTransportLiaison() {
		ApplicationContext appCtx = ApplicationContext.getInstance();
		return createHttpTransportLiaison(appCtx
				.getProperty("wc.tranport.liaison.class.provider"), this);
	}

	public WcrHttpInputContext getNext() {
		return m_next;
	}

	public boolean hasNext() {
		return m_next != null;
	}

	public WcrHttpInputContext getPrevious() {
		return m_prev;
	}

	public boolean hasPrevious() {
		return m_prev != null;
	}

	/**
	 * Each setter links one direction only; the caller sets the matching reverse link to keep the
	 * chain consistent.
	 */
	public void setNext(WcrHttpInputContext ic) {
		m_next = ic;
	}

	public void setPrevoius(WcrHttpInputContext ic) {
		m_prev = ic;
	}

	//HttpInputContext

	public String getUrl() {
		return m_hic.getUrl();
	}

	public String getMethod() {
		return m_hic.getMethod();
	}

	public String getAuthType() throws HttpTransportException {
		return m_hic.getAuthType();
	}

	public String getAuthRealm() {
		return m_hic.getAuthRealm();
	}

	public String getAuthUsername() {
		return m_hic.getAuthUsername();
	}

	public String getAuthPassword() {
		return m_hic.getAuthPassword();
	}

	public String getProxyHost() {
		return m_hic.getProxyHost();
	}

	public int getProxyPort() {
		return m_hic.getProxyPort();
	}

	public String getProxyUsername() {
		return m_hic.getProxyUsername();
	}

	public String getProxyPassword() {
		return m_hic.getProxyPassword();
	}

	public String getProxyAuthType() {
		return m_hic.getProxyAuthType();
	}

	public String getProxyAuthRealm() {
		return m_hic.getProxyAuthRealm();
	}

	public String getWalletLocation() {
		return m_hic.getWalletLocation();
	}

	public String getWalletPassword() {
		return m_hic.getWalletPassword();
	}

	public Hashtable getHeaders() {
		return m_hic.getHeaders();
	}

	public String getQueryString() {
		return m_hic.getQueryString();
	}

	public Enumeration getParamNames() {
		return m_hic.getParamNames();
	}

	public String[] getParam(String szName) {
		return m_hic.getParam(szName);
	}

	/**
	 * Always false, and setNonStateChanged has no effect, so a change of state is never reported.
	 */
	public boolean isStateChanged() {
		return false;// Provider not allow state
	}

	public void setNonStateChanged() {
		//ignore
	}

	/**
	 * Always true; setOld has no effect.
	 */
	public boolean isNew() {
		return true;
	}

	public void setOld() {
		//ignore
	}

	// InputContext
	public TransportSessionContext getSessionContext() {
		return super.getSessionContext();
	}

	/**
	 * This and the overrides below only call the superclass, so response data and caches belong to
	 * this object, not to the wrapped context.
	 */
	public HttpTransportLiaison getTransportLiaison() {
		return super.getTransportLiaison();
	}

	public Reader getReader() throws TransportException {
		return super.getReader();
	}

	public int getTimeout() {
		return super.getTimeout();
	}

	public int getTimeConsumed() {
		return super.getTimeConsumed();
	}

	/**
	 * Content type and response encoding are cached in this wrapper's own inherited fields, apart
	 * from any values cached by the wrapped context.
	 */
	public String getContentType() throws TransportException {
		return super.getContentType();
	}

	public String getResponseEncoding() throws TransportException {
		return super.getResponseEncoding();
	}

	public void setResponseEncoding(String szEncoding)
			throws TransportException {
		super.setResponseEncoding(szEncoding);
	}

	public void open() throws TransportException {
		super.open();
	}

	public void close() throws TransportException {
		super.close();
	}

	public String getEffectiveUri() throws TransportException {
		return super.getEffectiveUri();
	}

	public Hashtable getResponseHeaders() throws TransportException {
		return super.getResponseHeaders();
	}

	public int getResponseStatus() throws TransportException {
		return super.getResponseStatus();
	}

	public Cookie[] getResponseCookies() {
		return super.getResponseCookies();
	}

	public InputStream getInputStream() throws TransportException {
		return super.getInputStream();
	}

}
