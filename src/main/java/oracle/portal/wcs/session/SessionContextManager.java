package oracle.portal.wcs.session;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpSession;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.BridgeDataObject;
import oracle.portal.wcs.session.http.HttpSessionContext;
import oracle.portal.wcs.util.log.Logger;

/**
 * Entry point class to create a new session context. This
 * object supports a singleton style.
 *
 * This class manages the bridge data objects along with
 * the session context objects or BridgeDataManageable.
 * Bridge data objects have a common life cycle between
 * the WCS instances and BridgeHandler instances.
 *
 * The BridgeDataObjects are supposed to have a lot less traffic
 * as compared to getSessionContext meant to be called from an
 * iStudio system. Therefore the BridgeDataObjects are maintained in a
 * separate Hashtable so that they do not complicate the SessionContexts
 * as well as to avoid much contention.
 */
public class SessionContextManager
{
  private static class BridgeDataObjectCleaner extends TimerTask
  {
    private BridgeDataObject m_data;

    public BridgeDataObjectCleaner()
    {
      m_data = new BridgeDataObject();
    }

    public void run()
    {
        Logger.instance.log("BridgeDataObjectCleaner restarts ...");
        m_data.setTimeStamp(System.currentTimeMillis());
        Hashtable htDatas = SessionContextManager.getBridgeDataObjects();

        Enumeration eNum = htDatas.keys();

        while (eNum.hasMoreElements())
        {
          String szKey = (String)eNum.nextElement();
          BridgeDataObject data = (BridgeDataObject)htDatas.get(szKey);
          if(data.compareTo(m_data) >= 0)
          {
            Logger.instance.log("Cleaner clean <" + szKey + ">");
            htDatas.remove(szKey);
          }
        }
    }
  }

  // Hashtable used to hold all the bridge data passed from IS to WCS
  // This will periodically be cleared up.
  private static Hashtable ms_htBridgeDatas = new Hashtable();

  // Timer used for setting up time to do cleaner job
  private static Timer ms_timer = new Timer();

// --- Initialize ms_timer ---
  static
  {
    // print out to console if someone does not start up logger.
    if(Logger.instance  != null)
    {
      Logger.instance.log("Starting BridgeDataObjectCleaner Timer ...");
    }
    else
    {
      System.out.println("Starting BridgeDataObjectCleaner Timer ...");
    }
    BridgeDataObjectCleaner cleaner = new BridgeDataObjectCleaner();

    ms_timer.schedule(cleaner, new Date(), BridgeDataObject.getInterval());
  }

  public static void cancelTimer()
  {
    ms_timer.cancel();
  }


  public static Hashtable getBridgeDataObjects()
  {
    return ms_htBridgeDatas;
  }

  public static void setBridgeData(ClippingKey key, BridgeDataObject data)
  {
    if (data != null)
    {
      ms_htBridgeDatas.put(getBridgeDataKey(key), data);
    }
  }

  public static BridgeDataObject getBridgeDataObject(ClippingKey key)
    throws WcException
    {
      BridgeDataObject data = (BridgeDataObject)
        ms_htBridgeDatas.get(getBridgeDataKey(key));
      if(data == null)
        throw new WcException("WCS-102");

      if(data.getBackUrl() == null || data.getBackUrl().trim().length() == 0)
        throw new WcException("WCS-101");

      return data;
    }

  public static BridgeDataObject removeBridgeDataObject(ClippingKey key)
  {
    return (BridgeDataObject)ms_htBridgeDatas.remove(getBridgeDataKey(key));
  }

  /**
   * Validates a session context for a specific clipping separation key.
   *
   * @param key clipping separation key.
   * @throws InvalidSessionException if bridge data exists for the key; its
   * time stamp is refreshed first.
   */
  public static void validateSessionContext(ClippingKey key)
    throws InvalidSessionException
  {
    BridgeDataObject data = (BridgeDataObject)
      ms_htBridgeDatas.get(getBridgeDataKey(key));

    if (data != null)
    {
        data.setTimeStamp(System.currentTimeMillis());
        throw new InvalidSessionException(key);
    }
  }

  /**
   * Removes an HttpSession based session context.
   */
  public static void removeSessionContext(SessionContext sc)
  {
    ClippingKey key = sc.getClippingKey();

    Logger.instance.log("TRACE", "remove session context : "+ key);

    HttpSession httpSession = ( (HttpSessionContext)sc ).getHttpSession();

    try
    {
      // this call is needed to check if the session has timed out. if true, we don't do
      // anything.
      httpSession.isNew();
    }
    catch (IllegalStateException ise)
    {
      Logger.instance.log("TRACE", "removeSessionContext: httpsession has timedout");
      return;
    }

    httpSession.removeAttribute(key.toString());

    removeTransportSessionContext(sc.getTransportSessionContext());
  }

  /**
   * Closes a specific transport session context.
   * @param tsc is the transport session to be closed.
   */
  public static void removeTransportSessionContext(TransportSessionContext tsc)
  {
    Logger.instance.log("removeTransportSessionContext key = <"+
                        tsc.getClippingKey() + ">");
    tsc.closeTransportSession();
  }

  /**
   * Creates or retrieves an HttpSession based session context.
   */
  public static SessionContext getSessionContext(ClippingKey key, HttpSession httpSession)
    throws InvalidSessionException
  {
    // May throw invaliedSessionException if validation fails.
    validateSessionContext(key);

    SessionContext sc = (SessionContext)
                        httpSession.getAttribute(key.toString());

    if (sc == null)
    {
      TransportSessionContext tsc =
          TransportSessionContextFactory.createTransportSessionContext(key);

      sc = SessionContextFactory.createSessionContext(
          key, httpSession, tsc);

      httpSession.setAttribute(key.toString(), sc);
    }
    return sc;
  }

  /**
   * Creates a default session context for the given clipping key.
   */
  public static SessionContext getDefaultSessionContext(ClippingKey cdk)
  {
    return(SessionContextFactory.createDefaultSessionContext(cdk));
  }

  private static String getBridgeDataKey(ClippingKey key)
  {
      return new StringBuffer(key.getProviderId())
         .append(":").append(key.getPortletId())
         .append(":").append(key.getPortletInstanceName())
         .append(":").append(key.getPortalUserId()).toString();
  }

}
