/*
 * Builds a URL from a base string and named parameters, URL-encoding each name and value when it
 * is rendered. Names are kept in a Vector in the order they were added, and values in an
 * AttributeSet keyed by name, so removeParameter updates both. toString joins the parameters onto
 * the base with QUESTION or AND, depending on whether the base already has a QUESTION after its
 * first character.
 */
package oracle.portal.wcs.common.html;

import HTTPClient.Codecs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultMutableUrl implements MutableUrl, HtmlConstants
{
	/**
	 * Parameter names in add order. A name added twice appears twice.
	 */
	protected Vector m_vector;
	protected AttributeSet m_attrSet;

	protected String    m_szUrl = "";
	protected String    m_szEncoding = "UTF-8";

	public DefaultMutableUrl()
	{
		m_vector = new Vector();
    		m_attrSet= new AttributeSet();
	}	

	public DefaultMutableUrl(String szUrl)
	{
    		this();
    		setUrl(szUrl);
	}	
	
	public String getUrl()
	{
	    return m_szUrl;
	}
			
	public void setUrl(String szUrl)
	{
	    // Null becomes the empty string, so toString never starts from "null".
	    m_szUrl = ((szUrl == null) ? "" : szUrl);
	}

	public Enumeration getParameterNames()
	{
	    return m_vector.elements();
	}
	
	public void removeParameter(String szName)
	{
	    // Vector.remove drops only the first occurrence of a duplicated name, but the value is
	    // removed outright.
	    m_vector.remove(szName);
	    m_attrSet.removeAttribute(szName);
	}
	
	public String getParameter(String szName)
	{
	    return (String) m_attrSet.getAttribute(szName);
	}
    
    public DefaultMutableUrl addParameter(Hashtable htParams)
    {
        if (htParams == null) return this;
		for ( Enumeration e = htParams.keys(); e.hasMoreElements();)
		{
		    Object oName = e.nextElement();
		    Object oValue = htParams.get(oName);
		    // Enumeration order of the Hashtable decides the order the parameters are added.
		    addParameter( oName.toString(), oValue.toString());
		}
        return this; 
    }
	
    public DefaultMutableUrl addParameter( String szName, int iValue)
	{
	    return addParameter( szName, Integer.toString(iValue));
	}
	
	public DefaultMutableUrl addParameter( String szName, String szValue)
	{
	    // Adding an existing name keeps both Vector entries while the AttributeSet keeps only the
	    // last value, so toString writes that value once for each entry.
	    m_vector.addElement(szName);
	    m_attrSet.addAttribute( szName, (szValue == null ? "" : szValue));
        return this;
	}
	
	public String toString()
	{
	    StringBuffer sb = new StringBuffer(getUrl());
	    Enumeration eNum = getParameterNames();
	    if (eNum.hasMoreElements())
	    	if (getUrl().indexOf(QUESTION) > 0)
	    		sb.append(AND);
	    	else
	    		sb.append(QUESTION);
    	for ( ; eNum.hasMoreElements();)
    	{
    		String szName = (String)eNum.nextElement();
    		String szValue = getParameter(szName);
    		sb.append( Codecs.URLEncode(szName));
    		sb.append( EQUAL);
    		sb.append( Codecs.URLEncode(szValue));
    		// AND goes only between pairs, e.g. base "page" with a=1 and b=2 gives page QUESTION a
    		// EQUAL 1 AND b EQUAL 2.
    		if (eNum.hasMoreElements())
            	sb.append(AND);
    	}
    	return sb.toString();
	}
}
