/*
 * Holds the request side of an HTTP fetch: the URL, the method, ordered parameters, headers and
 * auth fields. The network work is handed to an HttpTransportLiaison, which is built by reflection
 * from an application property the first time it is needed. Response data (content type, encoding,
 * headers, status, cookies and stream) is pulled from that liaison on demand. Content type,
 * response encoding and effective URI are cached in fields after their first non-null read. Proxy
 * and wallet settings come from the shared HttpTransportProperties instance, not from per-request
 * fields.
 */
package oracle.portal.wcs.transport.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.AbstractInputContext;
import oracle.portal.wcs.transport.EncodingNotSetInputStreamReader;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.OrderedHashtable;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.WcEncoder;
import oracle.portal.wcs.util.log.Logger;

public class DefaultHttpInputContext extends AbstractInputContext implements HttpInputContext,HttpHeaderConstants {

	protected String m_szUrl;
	protected String m_szMethod;
	protected Hashtable m_htParams;
	protected Hashtable m_htHeaders;
	protected String m_szAuthType;
	protected String m_szAuthRealm;
	protected String m_szUsername;
	protected String m_szPassword;
	protected TransportSessionContext m_tsc;
	/**
	 * Reported by isStateChanged; starts true and is cleared by setNonStateChanged, and nothing in
	 * this class sets it back.
	 */
	protected boolean m_bActive = true;
	protected boolean m_bNew = true;
	protected HttpTransportProperties m_props = 
		HttpTransportProperties.getInstance();

	/**
	 * Transient and created lazily by getTransportLiaison, so a deserialized context rebuilds its
	 * liaison on first use.
	 */
	protected transient HttpTransportLiaison m_transport;
	/**
	 * Filled from the liaison on the first getEffectiveUri call and reused afterwards.
	 */
	protected String m_szEffectiveUri;

	protected DefaultHttpInputContext() {
	}

	/**
	 * Starts with method "get", an empty ordered parameter table and empty headers; the URL is
	 * kept as given, while the four-argument constructor normalizes it through
	 * UrlUtil.toExternalForm.
	 */
	public DefaultHttpInputContext (String szUrl) {
    m_szUrl = szUrl;
    m_szMethod = "get";
    m_htParams = new OrderedHashtable();
    m_htHeaders = new Hashtable();
  }

	/**
	 * Parameters are copied into a new OrderedHashtable only when non-null, so a null table stays
	 * null until addParam creates one; the headers table is stored as the caller's own object.
	 */
	public DefaultHttpInputContext(String szUrl, Hashtable htParams, Hashtable htHeaders, String szMethod) {
    m_szUrl = UrlUtil.toExternalForm(szUrl);
    m_szMethod = szMethod;
    if (htParams != null)
      m_htParams = new OrderedHashtable(htParams);
    m_htHeaders = htHeaders;
    m_bNew = true;
  }

  /**
   * When creation fails it is logged and null is returned; the field stays null, so the next call
   * tries again.
   */
  public HttpTransportLiaison getTransportLiaison() {
  	if (m_transport==null) {
  		m_transport = createHttpTransportLiaison();
      if (m_transport == null) {
        Logger.instance.log("DefaultHttpInputContext->getTransportLiaison: m_transport is null");
      } 
    }
    
	  return m_transport;
	}

	protected HttpTransportLiaison createHttpTransportLiaison() {
	  ApplicationContext appCtx = ApplicationContext.getInstance();
		return createHttpTransportLiaison(appCtx.getProperty("wc.transport.liaison.class.studio"),this);
	}

  /**
   * Loads className and calls its constructor that takes an HttpInputContext, passing hic. Any
   * exception, such as an unknown class, a missing constructor, a failing constructor or a failed
   * cast, is logged and null is returned.
   */
  final protected HttpTransportLiaison createHttpTransportLiaison(String className,HttpInputContext hic) {
    Logger.instance.log("Studio : create HttpClientStudioTransportLiaison for " + 
                        "URL = <" + getUrl() + ">" + "className: " + className);
    HttpTransportLiaison inst = null;
      
    try {
      Class classArgs[] = new Class[1];
      classArgs[0] = HttpInputContext.class;
      
      Object instArgs[] = new Object[1];
      instArgs[0] = hic;
                
      Class hClass = Class.forName(className);
         
      Constructor ct = hClass.getDeclaredConstructor(classArgs);
      inst = (HttpTransportLiaison)ct.newInstance(instArgs);            
    } catch (Exception e) {
      Logger.instance.log("DefaultHttpInputContext->createHttpTransportLiaison Exception:");
      Logger.instance.log(e);
    }
    
    return inst;  
  }
   
	/**
	 * The reader is cached in m_r. When no response encoding can be determined, the stream is
	 * wrapped in EncodingNotSetInputStreamReader, so a later setResponseEncoding can still set the
	 * encoding on this same reader.
	 */
	public Reader getReader() throws TransportException {
	  if (m_r != null) return m_r;
	  
	  if (getResponseEncoding() == null) {
	    m_r = new EncodingNotSetInputStreamReader(getInputStream());
	    return m_r;
	  } 
	  
	  return super.getReader();
	}
  
	public String getUrl() {
		return m_szUrl;
	}

	public void setUrl(String szUrl) {
		m_szUrl = szUrl;
	}

  private Principal m_user = null;

  public void setUser(Principal user) {
    m_user = user;
  }

  public Principal getUser() {
    return m_user;
  }
        
	/**
	 * Replaces any existing values for the name with a one-element array; the array overload
	 * appends instead.
	 */
	public void addParam(String szName, String szValue) {
		if (m_htParams == null) m_htParams = new OrderedHashtable();
		m_htParams.put(szName, new String[] { szValue });
	}

	/**
	 * Appends to existing values; for example, {"a"} plus {"b","c"} becomes {"a","b","c"}. For a
	 * new name the caller's array itself is stored.
	 */
	public void addParam(String szName, String[] szValues) {
		if (m_htParams == null) m_htParams = new OrderedHashtable();
		String szValueArray[] = (String[]) m_htParams.get(szName);
		if (szValueArray == null) {
			m_htParams.put(szName, szValues);
		} else {
			String szNewValueArray[] = new String[szValueArray.length + szValues.length];
			System.arraycopy(szValueArray, 0, szNewValueArray, 0, szValueArray.length);
			System.arraycopy(szValues, 0, szNewValueArray, szValueArray.length, szValues.length);
			m_htParams.put(szName, szNewValueArray);
		}
	}

	public Enumeration getParamNames() {
		return m_htParams == null ? null : m_htParams.keys();
	}

	/**
	 * Assumes the parameter table exists; an unknown name gives null.
	 */
	public String[] getParam(String szName) {
		return (String[]) m_htParams.get(szName);
	}

	public String getMethod() {
		return m_szMethod;
	}

	/**
	 * Only Basic and Digest are accepted, in any letter case; any other non-null type raises
	 * WCS-512 carrying that type, and null passes through. The check runs on read, so setAuthType
	 * stores any value and the error appears later.
	 */
	public String getAuthType() throws HttpTransportException {
		if (m_szAuthType != null) {
			if (!("Basic".equalsIgnoreCase(m_szAuthType) ||
					"Digest".equalsIgnoreCase(m_szAuthType))) {
				// The authentication type is not supported. 
					throw new HttpTransportException("WCS-512",
			                m_szAuthType);
			}
		}
		return m_szAuthType;
	}

	public void setAuthType(String szType) {
		m_szAuthType = szType;
	}

	public String getAuthUsername() {
		return m_szUsername;
	}

	public void setAuthUsername(String szUsername) {
		m_szUsername = szUsername;
	}

	public String getAuthPassword() {
		return m_szPassword;
	}

	public void setAuthPassword(String szPwd) {
		m_szPassword = szPwd;
	}

	public String getAuthRealm() {
		return m_szAuthRealm;
	}

	public void setAuthRealm(String szAuthRealm) {
		m_szAuthRealm = szAuthRealm;
	}

	/**
	 * Proxy and wallet values come from the HttpTransportProperties instance captured at
	 * construction.
	 */
	public String getProxyHost() {
		return m_props.getProxyHost();
	}

	public int getProxyPort() {
		return m_props.getProxyPort();
	}

	public String getProxyUsername() {
		return m_props.getProxyUsername();
	}

	public String getProxyPassword() {
		return m_props.getProxyPassword();
	}

	public String getProxyAuthType() {
		return m_props.getProxyAuthType();
	}

	public String getProxyAuthRealm() {
		return m_props.getProxyAuthRealm();
	}

	public String getWalletLocation() {
		return m_props.getWalletLocation();
	}

	public String getWalletPassword() {
		return m_props.getWalletPassword();
	}

	public Hashtable getHeaders() {
		return m_htHeaders;
	}

	public void setHeaders(Hashtable htHeaders) {
		m_htHeaders = htHeaders;
	}

  /**
   * Each parameter is URL-encoded with the request encoding and joined by UrlUtil; null when no
   * parameter table exists.
   */
  public String getQueryString() {
		if (m_htParams == null) {
			return null;
		} else {
	    return UrlUtil.paramsToString(
	     		WcEncoder.UrlEncode(m_htParams,getRequestEncoding()), false);
		}
  }
	
	
// sessionContext  
	public void setSessionContext(TransportSessionContext tsc) {
		m_tsc = tsc;
	}

	public TransportSessionContext getSessionContext() {
		return m_tsc;
	}

	/**
	 * With no session the result is 0. A negative session timeout becomes 1 (for example, -5 gives
	 * 1), and zero or positive values pass through unchanged.
	 */
	public int getTimeout() {
		if (getSessionContext() == null) {
			return 0;
		} else {
			int iTimeout = getSessionContext().getTimeout();
      
      Logger.instance.log("==> HIC getTimeout = " + iTimeout);
      if (iTimeout < 0)
        iTimeout = 1;
		  return iTimeout;
		}
	}

	public int getTimeConsumed() {
		return getTransportLiaison().getTimeConsumed();
	}

	/**
	 * When the liaison reports no content type, text/html with iso-8859-1 is cached and returned
	 * instead.
	 */
	public String getContentType() throws TransportException {
		if (m_szContentType == null) {
			m_szContentType = getTransportLiaison().getContentType();
			if (m_szContentType == null) {
        /**
  			 * If the resource gives no content type, we still need to tell
  			 * the runtime which type to use.
  			 */
        Logger.instance.log("WARNING","Warning: resource content-type is null, use default value <text/html;charset=iso-8859-1>");
        m_szContentType = "text/html;charset=iso-8859-1";
			}
		}
		
		return m_szContentType;
	}

	/**
	 * Uses the charset from the liaison's content type when it is valid, mapped to a Java
	 * encoding; an invalid charset is logged and gives null. Without a charset, the type (the
	 * cached m_szContentType if set, else the liaison's) supplies its default charset, except
	 * text/html, which gives null. Only non-null results are cached, so a null one is worked out
	 * again on each call.
	 */
	public String getResponseEncoding() throws TransportException {
		if (m_szRespEncoding == null) { 
		  String szContentType = getTransportLiaison().getContentType();
		  String szRespCharset = ContentTypeUtil.contentTypeToMimeCharset(szContentType);
		   
	    if (szRespCharset == null) {
	      int iCt = ContentTypeConstants.CONTENT_TYPE_TEXT_HTML;
	      
	      if (m_szContentType != null) {
		      iCt = ContentTypeUtil.contentTypeToInt(m_szContentType);	
	      } else {
	      	iCt = ContentTypeUtil.contentTypeToInt(szContentType);	
	      }
	      
	      if (iCt != ContentTypeConstants.CONTENT_TYPE_TEXT_HTML) {
		      m_szRespEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding(ContentTypeUtil.getDefaultMimeCharset(iCt));
	      }
	    } else {
	      if (ContentTypeUtil.isMimeCharsetValid(szRespCharset)) {
	      	m_szRespEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding(szRespCharset);	
	      } else {
	      	Logger.instance.log("WARNING","Invalid charset <"+szRespCharset+"> is ignored from http header.");
	      }
	    }
	  }
    
    
		return m_szRespEncoding;
	}

  /**
   * After the superclass stores the encoding, a reader already made without one is told to use it.
   */
  public void setResponseEncoding(String szEncoding) throws TransportException {
  	super.setResponseEncoding(szEncoding);
  	if (m_r != null && m_r instanceof EncodingNotSetInputStreamReader) {
  	  ((EncodingNotSetInputStreamReader)m_r).setEncoding(szEncoding);
  	}
  }
	
	public void open() throws TransportException {
		getTransportLiaison().open();
	}

	/**
	 * Reader close errors are ignored so the liaison is still closed; m_r is cleared so a later
	 * getReader builds a new reader.
	 */
	public void close() throws TransportException {
		try {
			if (m_r != null) m_r.close();	
		} catch (IOException ioe) {
			
		}
		m_r = null;
		getTransportLiaison().close();
	}

	public String getEffectiveUri() throws TransportException {
		if (m_szEffectiveUri == null) {
			m_szEffectiveUri = getTransportLiaison().getEffectiveUri();
		}
		return m_szEffectiveUri;
	}

  /**
   * Each parameter value is printed as its own Name/Value pair, and the password only as true or
   * false for presence. An auth type that getAuthType rejects is swallowed, so the whole auth
   * block is left out.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
		sb.append("\t").append(getClass().getName()).append(":").append('\n');
		sb.append("\t\tUrl:    ").append(getUrl()).append('\n');
		sb.append("\t\tMethod: ").append(getMethod()).append('\n');
		
		sb.append("\t\tParams: ").append('\n');
		for (Enumeration eNum = getParamNames(); eNum!=null && eNum.hasMoreElements(); ) {
			String szName = (String) eNum.nextElement();	
      String szValues[] = getParam(szName);	
      for (int i=0; i<szValues.length; i++) {
			  sb.append("\t\t\tName:  ").append(szName).append('\n');
			  sb.append("\t\t\tValue: ").append(szValues[i]).append('\n');
      }
		}
		String szAuthType = null;
		try {
			szAuthType = getAuthType();
		} catch (Exception e) {
			
		}
		if (szAuthType != null) {
			sb.append("\t\tAuthInfo: ").append('\n');
			sb.append("\t\t\tAuthType:  ").append(szAuthType).append('\n');				
			sb.append("\t\t\tAuthRealm: ").append(getAuthRealm()).append('\n');
			sb.append("\t\t\tAuthUser: ").append(getAuthUsername()).append('\n');
			sb.append("\t\t\tAuthPwd: ").append(getAuthPassword()!=null).append('\n');
		}
		return sb.toString();	
  }

	//------------ response related ---------------
  public Hashtable getResponseHeaders() throws TransportException {
    return getTransportLiaison().getHeaders();
  }
	
	public int getResponseStatus() throws TransportException {
		return getTransportLiaison().getStatus();
	}
	
	public Cookie[] getResponseCookies() {
		return getTransportLiaison().getResponseCookies();
	}
	
  public boolean isStateChanged() {
  	return m_bActive;
  }

  public void setNonStateChanged() {
  	m_bActive = false;
  }

  public boolean isNew() {
  	return m_bNew;
  }

  public void setOld() {
  	m_bNew = false;
  }
	
  public InputStream getInputStream() throws TransportException {
 		return getTransportLiaison().getInputStream();
 	}
 
  /**
   * Copies URL, parameters (through getParams), headers, method, session context, auth fields and
   * request encoding. An auth type the source rejects is dropped, leaving it null. The liaison is
   * not copied; a new one is made on first use.
   */
  public DefaultHttpInputContext(HttpInputContext hic) {  	
   		this(hic.getUrl(),hic.getParams(),hic.getHeaders(),hic.getMethod());
      setSessionContext(hic.getSessionContext());
   		try {
   		  setAuthType(hic.getAuthType());
   		} catch (HttpTransportException e1) {
   		}
   		setAuthRealm(hic.getAuthRealm());   		
   		setAuthUsername(hic.getAuthUsername());	
   		setAuthPassword(hic.getAuthPassword());
      setRequestEncoding(hic.getRequestEncoding()); 	
  }
  
  /**
   * Builds a plain Hashtable, so the insertion order of the ordered table is lost; the value
   * arrays are the same objects. Gives an empty table when there are no parameters.
   */
  public Hashtable getParams() {
    Hashtable htParams = new Hashtable();
    for (Enumeration eNum = getParamNames(); eNum!=null && eNum.hasMoreElements(); ) {
      String szName = (String) eNum.nextElement();	
      String szValues[] = getParam(szName);
      htParams.put(szName,szValues);
    }
    return htParams;
  }


}
