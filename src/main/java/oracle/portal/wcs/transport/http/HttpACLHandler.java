/*
 * Decides whether a request may reach a target host, using list strings and a flag read from JNDI
 * under java:comp/env. A remote host in the exception list is always allowed. Otherwise the target
 * host is matched against the access list, used as an allow list or a deny list by a boolean JNDI
 * entry. Each list string is parsed by HttpUtil into host, domain, address and mask collections
 * held by the one shared instance. A string is parsed again only when it differs, ignoring case,
 * from the last one seen.
 */
package oracle.portal.wcs.transport.http;

import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.portal.wcs.util.CIHashtable;
import oracle.portal.wcs.util.HttpUtil;
import oracle.portal.wcs.util.log.Logger;

public class HttpACLHandler {

  private CIHashtable acl_host_list = new CIHashtable();
  private Vector acl_dom_list = new Vector();
  private Vector acl_addr_list = new Vector();
  private Vector acl_mask_list = new Vector();

  private CIHashtable exp_host_list = new CIHashtable();
  private Vector exp_dom_list = new Vector();
  private Vector exp_addr_list = new Vector();
  private Vector exp_mask_list = new Vector();

  /**
   * The last list strings parsed; starting empty, a first lookup that also gives an empty string
   * skips parsing and matches against the empty lists.
   */
  private String m_szCachedACLHost = "";
  private String m_szCachedExceptionHost = "";

  private static HttpACLHandler ms_self = new HttpACLHandler();
  private HttpACLHandler() {
  }

  public static HttpACLHandler getInstance() {
    return ms_self;
  }


	/**
	 * A new InitialContext is made for each lookup.
	 */
	private Object lookup(String jname) throws NamingException {
   		InitialContext ic = new InitialContext();
   		return ic.lookup("java:comp/env/" + jname);
  }

  /**
   * Returns defaultVal when the lookup fails or the bound value is null.
   */
  private boolean isTrue(String jb_name,boolean defaultVal) {
    boolean theVal = defaultVal;
	  
    try {
      Logger.instance.log("jb_name = "+jb_name);
      Boolean val = (Boolean)lookup(jb_name);
      if (val!=null) {
        theVal = val.booleanValue();  
        Logger.instance.log("HttpACLHandler -> isTrue: " + theVal);
      }
    } catch (NamingException ne) {
      Logger.instance.log("HttpACLHandler -> isTrue: "+ne);
    }

	return theVal;
  }

  /**
   * Returns defaultVal only when the lookup throws NamingException; a bound null is returned as
   * null.
   */
  private Object lookup(String j_name,Object defaultVal) {
  	Object theVal = defaultVal;

    try {
      theVal = lookup(j_name);
    } catch (NamingException ne) {
      Logger.instance.log("HttpACLHandler -> lookup: "+ne);
    }

  	return theVal;
  }


  /**
   * A null or missing entry is treated as an empty string. When the string equals the cached one,
   * the already-parsed lists are reused without parsing again.
   */
  public boolean isInExceptionList(String remoteHost,String jl_name) {
		String szHost = (String)lookup(jl_name, "");

		if (szHost == null) {szHost = "";}
		if (!szHost.equalsIgnoreCase(m_szCachedExceptionHost)) {
			m_szCachedExceptionHost = szHost;
			HttpUtil.resetLists(szHost, exp_host_list, exp_dom_list,
					exp_addr_list, exp_mask_list);
		}

		return HttpUtil.isMatchLists(remoteHost, exp_host_list, exp_dom_list,
				exp_addr_list, exp_mask_list);
  }


  public boolean isMatchACLList(String host,String jl_name) {
  	String szHost;

    szHost = (String)lookup(jl_name,"");

	// Parses again only when the string changed, ignoring case, since the last call.
	if (!szHost.equalsIgnoreCase(m_szCachedACLHost)) {
		m_szCachedACLHost = szHost;
		HttpUtil.resetLists(szHost, acl_host_list, acl_dom_list,
				acl_addr_list, acl_mask_list);
	}

	return HttpUtil.isMatchLists(host, acl_host_list, acl_dom_list,
				acl_addr_list, acl_mask_list);
  }

  /**
   * The flag defaults to true when it is not bound. For example, a match with flag false gives
   * false, and no match with flag false gives true.
   */
  public boolean isInAllowedList(String targetHost,String jba_name,String jla_name) {
  	boolean isAllowed = isMatchACLList(targetHost,jla_name);

    if (isTrue(jba_name,true)) {
    // if it is 'true', the list is a white list, so a match means allowed
	    return isAllowed;
    }

    // otherwise the list is a black list, so a match means not allowed
    return !isAllowed;
  }


  /**
   * The exception list is checked first and overrides the access list, which is consulted only
   * when the remote host is not an exception.
   */
  public boolean isAllowedToBeAccessed(String remoteHost,String targetHost,
                                       String jle_name,String jba_name,
                                       String jla_name) {
    if (isInExceptionList(remoteHost,jle_name)) {
			return true;
		}
		return isInAllowedList(targetHost, jba_name, jla_name);
  }


}
