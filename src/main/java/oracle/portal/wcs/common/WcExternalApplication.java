package oracle.portal.wcs.common;

/**
 * Implemented by external web applications that accept a
 * <code>WcExternalPrincipal</code>.
 */
public interface WcExternalApplication
{
	/**
	 * Sets the external principal to be used for this application.
	 * 
	 * @param p		The external principal.
	 */
	public void setExternalPrincipal(WcExternalPrincipal p);
}
