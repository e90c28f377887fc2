/*
 * A read-only view of a base URL and its named parameters.
 */
package oracle.portal.wcs.common.html;

import java.util.Enumeration;

public interface MutableUrl
{
	public String getUrl();
	public Enumeration getParameterNames();
	public String getParameter(String szName);
	public String toString();
}
