/*
 * Builds a URL string from a base address plus name/value parameters. Names go into a vector that
 * keeps their insertion order, and values are stored by name in an attribute set. toString walks
 * the names in order, looks up each value, and appends URL-encoded pairs after the base.
 */
package oracle.portal.wcs.common.html;

import HTTPClient.Codecs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultMutableUrl implements MutableUrl, HtmlConstants
{
  protected Vector m_vector;
  protected AttributeSet m_attrSet;
  protected String m_szUrl = "";
  protected String m_szEncoding = "UTF-8";
  
  public DefaultMutableUrl()
  {
    m_vector = new Vector();
    m_attrSet = new AttributeSet();
  }
  
  public DefaultMutableUrl(String szUrl)
  {
    this();
    setUrl(szUrl);
  }
  
  /**
   * Return the URL
   */
  public String getUrl()
  {
    return m_szUrl;
  }
  
  /**
   * Set the URL
   */
  public void setUrl(String szUrl)
  {
    // Null becomes an empty string, so toString can build on it and call indexOf without a null
    // check.
    m_szUrl = szUrl == null ? "" : szUrl;
  }
  
  /**
   * Return the enumeration of parameter names.
   */
  public Enumeration getParameterNames()
  {
    return m_vector.elements();
  }
  
  /**
   * Remove the parameter from the URL.
   */
  public void removeParameter(String szName)
  {
    // Vector.remove drops only the first occurrence of the name from the ordering list.
    m_vector.remove(szName);
    m_attrSet.removeAttribute(szName);
  }
  
  /**
   * Get parameter value from the URL.
   */
  public String getParameter(String szName)
  {
    return (String) m_attrSet.getAttribute(szName);
  }

  public DefaultMutableUrl addParameter(Hashtable htParams)
  {
      if (htParams == null)
      {
        return this;
      }
        
      // Parameters are appended in whatever order the Hashtable enumerates its keys.
      for (Enumeration e = htParams.keys(); e.hasMoreElements();)
      {
        Object oName = e.nextElement();
        Object oValue = htParams.get(oName);
        addParameter(oName.toString(), oValue.toString());
      }
      return this;
  }

  /**
   * Add a parameter with int value to the URL.
   */
  public DefaultMutableUrl addParameter(String szName, int iValue)
  {
    return addParameter(szName, Integer.toString(iValue));
  }
  
  /**
   * Add a parameter to the end of the URL.
   */
  public DefaultMutableUrl addParameter(String szName, String szValue)
  {
    m_vector.addElement(szName);
    // A null value is stored as an empty string, so toString always has a string to encode.
    m_attrSet.addAttribute(szName, (szValue == null) ? "" : szValue);
    return this;
  }
  
  /**
   * Get the String presentation of this URL.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(getUrl());
    Enumeration eNum = getParameterNames();
    if (eNum.hasMoreElements())
    {
      // A base such as "a?x=1" gets "&" before the new pairs; a base with no "?" after its first
      // character gets "?".
      if (getUrl().indexOf("?") > 0)
        sb.append("&");
      else
        sb.append("?");
    }
    while (eNum.hasMoreElements())
    {
      String szName = (String) eNum.nextElement();
      String szValue = getParameter(szName);
      sb.append(Codecs.URLEncode(szName));
      sb.append("=");
      sb.append(Codecs.URLEncode(szValue));
      if (eNum.hasMoreElements())
      sb.append("&");
    }
    return sb.toString();
  }
}
