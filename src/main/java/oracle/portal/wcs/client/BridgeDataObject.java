package oracle.portal.wcs.client;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.WcExternalPrincipal;

/**
 * Helper class which contains the data of a bridged request.
 */
public class BridgeDataObject 
	implements BridgeConstants, Comparable,Serializable {
    
    private static final int ms_iTimeout = 60; // defualt timeout value
    private WcExternalPrincipal m_extApp = null;	//  external application user and its password 
    
    static private long ms_interval;   // the timeout interval from stored time stamp
    
    static private final String MS_DEFAULT_INTERVAL = "24" ;

    static {
        // interval in hours, converted to milliseconds below
        String szInterval =  ApplicationContext.getInstance().getProperty("wcs.session.gc.interval");
        if (szInterval == null) szInterval = MS_DEFAULT_INTERVAL;
        
        int interval = 0;
        try { 
        	interval =  Integer.parseInt(szInterval);
        } catch(Exception e) { 
        	// use default
        	interval =  Integer.parseInt(MS_DEFAULT_INTERVAL); 
        }
        ms_interval =  (long) interval * 60 * 60 * 1000;  
    }
    
    
    // DATA MEMBER
    private Hashtable m_htData;     // holds the bridged data

    private long m_lTimeStamp;      // time stamp of the data saved

    /**
     * Default constructor to initialize data store with default values.
     */
    public BridgeDataObject() {
        init();
    }

    // INITIALIZATION
    /**
     * Internal init method to initilize data store with default values.
     */
    protected void init() {
        m_htData = new Hashtable();
        // Initialize with default values
        setBackUrl("");
        setLocale(Locale.getDefault());
        setIsEditDefault(Boolean.FALSE);
        setTimeout(ms_iTimeout);
        m_lTimeStamp = System.currentTimeMillis();
    }
    
    // HELPER METHOD
    /**
     * Method to set timeout value for stored data. 
     * @param i - time out value is seconds
     * @throws IllegalArgumentException if i is negative
     */
    public void setTimeout(int i) {
    	if (i < 0) throw new  IllegalArgumentException ("Timeout value can not be nagetive");
    	
        m_htData.put(BRIDGE_PORTLET_TIMEOUT, String
                .valueOf(i * BRIDGE_TIMEOUT_FACTOR));
    }
    
    /**
     * Method to return portlet timeout value as stored, in milliseconds.
     * If the conversion fails, returns 0.
     * @return Timeout value in milliseconds
     */
    public int getTimeout() {
    	try{
    		return (Integer.parseInt((String)m_htData.get(BRIDGE_PORTLET_TIMEOUT)));
    	} catch (NumberFormatException e) {
    		return 0;
    	}
    }
    
    // SET METHODS
    
    /**
     * Method to set the locale information in store.
     * @param l Locale information to be saved.
     */
    public void setLocale(Locale l) {
        m_htData.put(BRIDGE_LOCALE, l);
    }

    /**
     * Method to set the back url information in store.
     * @param szUrl Back url to be stored
     */
    public void setBackUrl(String szUrl) {
        m_htData.put(BRIDGE_EDIT_PAGE_URL, szUrl);
    }

    /**
     * Method to set a flag if the back url is for portlet or default.
     * @param bIsEditDefault Boolean flag indicating if portlet or default url
     */
    public void setIsEditDefault(Boolean bIsEditDefault) {
        m_htData.put(BRIDGE_IS_EDITDEFAULT, bIsEditDefault);
    }

    // GET METHODS
    /**
     * Returns locale object.
     * @return Locale object stored in BridgeDataObject.
     */
    public Locale getLocale() {
        return (Locale) m_htData.get(BRIDGE_LOCALE);
    }

    /**
     * Returns back url stored in BridgeDataObject.
     * @return Back url stored
     * @throws WcException if the back url field not set
     */
    public String getBackUrl() throws WcException {
        String szBackUrl = (String) m_htData.get(BRIDGE_EDIT_PAGE_URL);
        if ( szBackUrl == null ){
            throw new WcException("WCS-101");
        } 
        return szBackUrl;
    }

    /**
     * Returns the boolean flag for default url.
     * @return Boolean value of default url flag
     */
    public boolean getIsEditDefault() {
        return ((Boolean) m_htData.get(BRIDGE_IS_EDITDEFAULT)).booleanValue();
    }

    /**
     * Clear method which clears the data store.
     */
    public void clear() {
        m_htData.clear();
    }

    /**
     * Method to return time stored with the BridgeDataObject.
     * @return Time stored
     */
    public long getTimeStamp() {
        return m_lTimeStamp;
    }

    /**
     * Method to set time in milliseconds for data recreation.
     * @param lTime Time in milliseconds for data recreation
     */
    public void setTimeStamp(long lTime) {
        m_lTimeStamp = lTime;
    }

    /**
     * Compares the expiry time of this object (time stamp plus interval)
     * with the time stamp of the other object.
     */
	public int compareTo(Object o) {

        BridgeDataObject bdto = (BridgeDataObject)o;
		
		if  (getTimeStamp() + getInterval() == bdto.getTimeStamp()) {
			return 0;
		} else if (getTimeStamp() + getInterval() > bdto.getTimeStamp()) {
			return 1;	
		} else {
			return -1;
		}
	}
    

	/**
	 * For debug.  Returns the back url and the locale. 
	 */
	@Override
	public String toString(){

		StringBuffer sb = new StringBuffer();

		sb.append("back url = ").append((String)m_htData.get(BRIDGE_EDIT_PAGE_URL)).
			append("\n");
		sb.append("locale = ").append(getLocale()).append("\n");
		
		return sb.toString();
	}


    /**
     * Returns the garbage collection interval in milliseconds.
     */
    static public long getInterval(){  
    	return ms_interval;
    }

    /**
     * @param ep External principal to be stored
     */
    public void setExternalPrincipal(WcExternalPrincipal ep) {
        m_extApp = ep;
    }
    
    /**
     * @return External principal stored, or null
     */
    public WcExternalPrincipal getExternalPrincipal() {
        return m_extApp;
    }
    
}

// END OF CLASS BridgeDataObject
