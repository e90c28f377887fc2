package oracle.portal.wcs.common;

import HTTPClient.Codecs;
import HTTPClient.Cookie;
import HTTPClient.CookieModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import oracle.portal.provider.v2.security.AuthenticationException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.session.http.HttpClientTransportSessionContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.http.HttpAuthorizationInfo;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * The WcExternalPrincipal represents the username, password
 * and other information which is necessary to authenticate
 * to an external web application.
 */
public class WcExternalPrincipal implements Principal, Serializable
{
    /** The key for the SSO_EFFECTIVE_URI field. */
    public static final String SSO_EFFECTIVE_URI = "http://sso.effective.uri";
    public static final String BASIC_AUTH = "BASICAUTH";
    public static final String SSO_P_URL_NAME= "p_url_name";
    public static final String SSO_P_URL_VALUE = "p_url_value";
    public static final String REDIRECT_FIELD_NAME = "redirectFieldName";
    
    private transient TransportSessionContext m_tsc = null;
    private Cookie[] m_aCookies;
    private String m_szProviderId = null;
    private String m_szUsername = null;
    private String m_szName = null;
    private String m_szPassword = null;
    private String m_szUserFieldName = null;
    private String m_szPassFieldName = null;
    private String m_szAuthMethod = null;
    private String m_szAuthUrl = null;
    private Map m_FieldMap = null;
    private String m_szEffectiveUri = null;
    
    private HttpAuthorizationInfo  m_httpInfo;

    
    /**
     * Constructs a new <code>WcExternalPrincipal</code> object.
     * Shouldn't be called externally.
     */
    protected WcExternalPrincipal()
    {                 
    }

    /**
     * Constructs a new <code>WcExternalPrincipal</code> object.
     *
     * @param	szProviderId	The provider id that represents this
     * 							external application.
     * @param	szUsername		The username as it is known within
     *							the context of Portal.
     * @param	name			The username to be logged into the
     *							external application.
     * @param	password		The password to be logged into the
     *							external application.
     * @param	authMethod		The method of authentication type
     *							that the external application uses.
     * @param	userField		The key name of the entry for the
     *							username for authentication.
     * @param	passField		The key name of the entry for the
     *							password for authentication.
     * @param	authUrl			The URL of the authentication
     *							for the external application.
     * @param	fields			The map of Strings which contain any
     *							additional parameters and values
     *							required to authentication.
     */
    public WcExternalPrincipal(String szProviderId, String szUsername, String name, String password, 
                               String authMethod, String userField, String passField, String authUrl, 
                               Map fields)
    {
        m_szProviderId = szProviderId;
        m_szUsername = szUsername;
        m_szName = name;
        m_szPassword = password;
        m_szUserFieldName = userField;
        m_szPassFieldName = passField;
        m_szAuthMethod = authMethod;
        m_szAuthUrl = authUrl;
        m_FieldMap = (fields != null)
                     ? new HashMap(fields)
                     : new HashMap();
    }    
    
    /**
     * Serializes the object and encodes the byte stream into
     * a String.
     *
     * @return	The serialized version of the principal.
     */
    public String serialize()
    {
        ByteArrayOutputStream baos;
        String szRet;
        try
        {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            szRet = null;
        }
        catch (IOException e1)
        {
            Logger.instance.log(e1);
            return null;
        }
        
        // Encode this serialized object and put in a String
        try
        {
            String contentsString = 
                new String(Codecs.base64Encode(baos.toByteArray()),"ISO8859_1");
            szRet = contentsString;
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.instance.log(e);
        }

        // The serialized form contains the password, so it is not logged.
        Logger.instance.log("serialize ExternalPrincipal");

        return szRet;
    }
    
    /**
     * Deserializes the String into an instance of the <code>WcExternalPrincipal</code> object
     *
     * @param szValue	The serialized version of the principal.
     * @return	The <code>WcExternalPrincipal</code> object which has the value of the principal.
     */
    public static WcExternalPrincipal deserialize(String szValue)
    {
        Logger.instance.log("deserialize ExternalPrincipal");

        WcExternalPrincipal wcep = null;
        try
        {
            ByteArrayInputStream bais = 
                new ByteArrayInputStream(
                        Codecs.base64Decode(szValue).getBytes("ISO8859_1"));

            ObjectInputStream ois = new ObjectInputStream(bais);
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                "oracle.portal.wcs.**;HTTPClient.*;java.lang.*;java.util.*;!*"));
	
            wcep = (WcExternalPrincipal)ois.readObject();

            bais.close();
        }
        catch (Exception e)
        {
            Logger.instance.log(e);
        }    
   
        return wcep;
    }    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        if (m_szName == null)
            return "";
        else
            return m_szName;
    }
    
    /**
     * Returns the hash code of the name.
     */
    public int hashcode()
    {
        if (m_szName != null)
            return m_szName.hashCode();
        else
            return Integer.MIN_VALUE;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return hashcode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o){
        if (!(o instanceof WcExternalPrincipal)) return false;
        WcExternalPrincipal test = (WcExternalPrincipal)o;
        if ((getName() != null) && (test.getName() != null))
            return getName().equals(test.getName());
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.security.Principal#getName()
     */
    public String getName()
    {
        return m_szName;
    }

    /**
     * Gets the password to be passed to the identity store.
     * 
     * @return	The password for the specified user.
     */
    public String getPassword()
    {
        return m_szPassword;
    }

    /**
    * Gets the key name for the user name.
    * 
    * @return	The key name for the user name.
    */
    public String getUserFieldName()
    {
        return m_szUserFieldName;
    }

    /**
     * Gets the key name for the password.
     * 
     * @return	The key name for the password.
     */
    public String getPasswordFieldName()
    {
        return m_szPassFieldName;
    }

    /**
     * Gets the method of authentication type that the target uses.
     * 
     * @return	The method of authentication type that the target uses.
     */
    public String getAuthMethod()
    {
        return m_szAuthMethod;
    }

    /**
     * Gets the URL of the target for authentication.
     * 
     * @return	The authentication URL.
     */
    public String getAuthUrl()
    {
        return m_szAuthUrl;
    }

    /**
     * Sets a field value pair.
     * 
     * @param szName	The name of the field.
     * @param szValue	The value of the field.
     */
    public void setField(String szName, String szValue)
    {
        if (m_FieldMap != null)
            m_FieldMap.put(szName, szValue);

        Logger.instance.log("Fieldmap: " + m_FieldMap);
    }

    /**
     * Returns the value of one field.
     * 
     * @param name	The name of the field to be retrieved.
     * @return		The value of the field.
     */
    public String getField(String name)
    {
        if(m_FieldMap == null)
            return null;
        else
            return (String)m_FieldMap.get(name);
    }

    /**
     * Returns the field names.
     * @return The field names.
     */
    public Iterator getFields()
    {
        if(m_FieldMap == null)
            return null;
        else
            return m_FieldMap.keySet().iterator();
    }

    /**
     *  Returns the login parameters as a hashtable.
     */
    public Hashtable getParams()
    {
        Hashtable htParams;
        if (this.getAuthMethod().equalsIgnoreCase(BASIC_AUTH)) {
            htParams = null;
        }
        else
        {
            htParams = new Hashtable();
            htParams.put(this.getUserFieldName(),
                    new String[] {this.getName()});
            htParams.put(this.getPasswordFieldName(),
                    new String[] {this.getPassword()});

            // add in additional params
            Iterator it = this.getFields();
            if (it != null)
            {
                while (it.hasNext()) {
                    String szName = (String)it.next();
                    String szValue = this.getField(szName);
                    htParams.put(szName, new String[] {szValue});
                }
            }            
        }
        
        return htParams;
    }

    /**
     * Gets the Portal provider identifier.
     * 
     * @return	The Portal provider identifier.
     */    
    public String getProviderId()
    {
        return m_szProviderId;
    }

    /**
     * Gets the Portal user name that is associated to the provider.
     * 
     * @return	The Portal user name.
     */
    public String getUsername()
    {
        return m_szUsername;
    }

    public void login() throws AuthenticationException {
        TransportSessionContext tsc = getTransportSessionContext();
        try {
            tsc.login(this);
        }
        catch (TransportException e) {
            Logger.instance.log(e);
            throw new AuthenticationException(e.getMessage());
        }
        
        if (getAuthMethod().equalsIgnoreCase(WcExternalPrincipal.BASIC_AUTH)) {
            handleBasicHttpAuthentication();
        }
        else {
            handleFormLoginAuthentication();
        }

        tsc.closeTransportSession();
    }
    
    /**
     * Handles Basic HTTP authentication.
     * 
     * @throws AuthenticationException
     */
    protected final void handleBasicHttpAuthentication() throws AuthenticationException {
        TransportSessionContext tsc = getTransportSessionContext();
        if (tsc.isAuthPending()) {
            throw new AuthenticationException("HTTP Basic Authentication failed");
        }
        m_httpInfo = tsc.getHttpAuthorizationInfo(UrlUtil.getHostname(getAuthUrl()),
            UrlUtil.getPort(getAuthUrl()));
        if (m_httpInfo == null) {
            throw new AuthenticationException("HTTP Basic Authentication not necessary");
        }
 
    }
    

    protected final void handleFormLoginAuthentication() throws AuthenticationException {
        m_aCookies = CookieModule.listAllCookies(getTransportSessionContext());
    
        // if no cookies are returned,  throw an authentication exception
        if (m_aCookies != null && m_aCookies.length != 0)
            // we must have a valid cookie
            return;
    
        // no cookie returns from external application
        Logger.instance.log("ERROR",
            "No cookie returns from External Application.");
        throw new AuthenticationException("No cookie returns from External Application");
    }

    /**
     * Gets the cookies to pass along to the external application.
     * 
     * @return	The cookies.
     */
    public Cookie[] getCookies()
    {
        return m_aCookies;
    }

    /**
     * Gets the authentication information that the external application uses.
     * 
     * @return HttpAuthorizationInfo the authentication information that external application
     *                               use.
     */
    public HttpAuthorizationInfo getHttpAuthInfo()
    {
        return m_httpInfo;
    }
    
    private ClippingKey getClippingKey() {
        return new DefaultClippingKey(m_szProviderId,
                                      "-",
                                      "-",
                                      m_szUsername);
        
    }
    
    private TransportSessionContext getTransportSessionContext() {
        if (m_tsc == null) {
            m_tsc = new HttpClientTransportSessionContext(getClippingKey());
            m_tsc.setSubscriber(m_szUsername);
        }
        return m_tsc;
    }
    
    /**
     *  Closes the session context 
     */
    public void close() {
        if (m_tsc != null) {
            m_tsc.closeTransportSession();
        }
    }
    
    /**
     * Returns the value of the redirect field name field.
     * @return The redirect field name, or null if not set.
     */
    public String getRedirectFieldName() {
        return getField(REDIRECT_FIELD_NAME);
    }

    /**
     * Returns true if the external app is SSO enabled.
     * @return true for Basic HTTP Auth or when a redirect field name is set.
     */
    public boolean isSSOEnabled() {
        
        if (getAuthMethod().equals(WcExternalPrincipal.BASIC_AUTH)) {
            return true;
        }
        
        return getRedirectFieldName()!=null && getRedirectFieldName().length()>0;
    }

    /**
     * Sets the Effective URI for this external principal.
     * @param szUri
     */
    public void setEffectiveUri(String szUri) {
        m_szEffectiveUri = szUri;
    }
    
    /**
     * Gets the effective URI for this external principal.
     * @return the effective URI
     */
    public String getEffectiveUri() {
        return m_szEffectiveUri;
    }
}
