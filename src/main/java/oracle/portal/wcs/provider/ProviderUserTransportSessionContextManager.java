package oracle.portal.wcs.provider;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.portal.provider.v2.security.AuthenticationException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.provider.http.HttpClientProviderTransportSessionContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.util.log.Logger;

/**
 * ProviderUserTransportSessionContextManager
 *
 */

public class ProviderUserTransportSessionContextManager
    implements Serializable, HttpSessionBindingListener {

    // key: ClippingKey (edit full key)
    // value: ProviderTransportSessionContext
    protected Hashtable m_htTsc ;

    // key: edit full key
    // value: id of Clipping definition (for uncaching in case of tsc reset)
    protected Hashtable m_htClipUniqueId ;

    protected String m_szUser;
    protected String m_szProviderId;

    // external application creating and controlling the data
    private WcExternalPrincipal m_extApp;

    protected ProviderUserTransportSessionContextManager(String szUser, String szProviderId) {

        m_szUser = szUser;
        m_szProviderId = szProviderId;
        m_htTsc = new Hashtable();
        m_htClipUniqueId = new Hashtable();

        m_extApp = null;
    }

    protected void handleExternalPrincipal(WcExternalPrincipal externalApp)
        throws AuthenticationException {
        m_extApp = externalApp;
        m_extApp.login();
    }

    public WcExternalPrincipal getExternalPrincipal() {
        return m_extApp;
    }

    /**
     * method to be overrided to provide a specific session context
     */
    public ProviderTransportSessionContext getTransportSessionContext(ClippingKey key) {

        // an edit-default key is mapped to a key for the current user
        ClippingKey userKey = key;
        if (key.isEditDefault()) {
            userKey = new DefaultClippingKey(key.getProviderId(),
                    key.getPortletId(),
                    key.getPortletInstanceName(),
                    m_szUser);
        }

        ProviderTransportSessionContext ptsc =
            (ProviderTransportSessionContext) m_htTsc.get(userKey);

        if (ptsc == null) {
            ptsc = new HttpClientProviderTransportSessionContext(userKey);
            Logger.instance.log(
                "ProviderUserTransportSessionContextManager : create session for key = <" +
                userKey + ">");
            m_htTsc.put(userKey, ptsc);
        }
        return ptsc;

    }

    /**
     * This method is called when the provider user has established a session with the provider.
     */
    public void valueBound(HttpSessionBindingEvent event) {

        Logger.instance.log("TRACE", "Provider mode : user <" +
                            m_szUser + "> visit provider <" + m_szProviderId + ">");
        clearTransportSessions();

    }

    /*
     * This method is called when the provider user has timeout() from the provider
     * or explictly log off. we then close down all the cached connections.
     */
    public void valueUnbound(HttpSessionBindingEvent event) {

        Logger.instance.log("TRACE", "Provider mode : user <" +
                            m_szUser + "> timeout from provider <" +
                            m_szProviderId + ">");
        clearTransportSessions();
    }

    private void clearTransportSessions() {
        Enumeration eNum = m_htTsc.elements();

        while (eNum.hasMoreElements()) {
            ProviderTransportSessionContext ptsc =
                (ProviderTransportSessionContext) eNum.nextElement();
            ptsc.closeTransportSession();
            ptsc.setNew(true);
        }

        m_htTsc.clear();
        if (m_extApp != null)
            m_extApp.close();
    }

    /*
    * Marks a transport session context as old.
    */
    public void markOld(ClippingKey key) {
        ProviderTransportSessionContext ptsc =
            getTransportSessionContext(key);
        if (ptsc != null) {
            ptsc.setNew(false);
        }

    }

    /*
    * Closes the transport session context and either removes it
    * or marks it as new.
    */
    public void removeProviderTransportSessionContext(ClippingKey key, boolean bRemove) {

        Logger.instance.log("removeProviderTransportSessionContext ...");
        Logger.instance.log("\tkey = <" + key + ">");
        ProviderTransportSessionContext ptsc = getTransportSessionContext(key);

        if (ptsc != null) {
            ptsc.closeTransportSession();
            if (bRemove)
                m_htTsc.remove(key);
            else // be ready to re-open
                ptsc.setNew(true);
        }

    }

    /**
     * check (user,provider, cdef) uniqueId and if it is different from previous
     * uncache (user, provider, previous uniqueId)
     * @param key clipping key
     * @param cdef clipping definition
     */
    public void checkClipUniqueId(ClippingKey key, ClippingDef cdef) {

        String szCurrClipId = cdef.getUniqueId();
        String szPrevClipId = (String) m_htClipUniqueId.get(key);

        if (szPrevClipId == null) {
            m_htClipUniqueId.put(key, szCurrClipId);
        } else if (!szPrevClipId.equals(szCurrClipId)) {
            Logger.instance.log("Clip gets updated ...");
            // put again current clip Unique id into the cache
            m_htClipUniqueId.put(key, szCurrClipId);

            // close transport session
            removeProviderTransportSessionContext(key, false);

        }
    }

}
