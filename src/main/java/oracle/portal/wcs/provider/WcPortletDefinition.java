/*
 * Holds a clipping definition and turns its customizable URL parameters into portlet input
 * parameters, each wrapped in a WcParameterDefinition. It stores the clip timeout in the shared
 * ApplicationContext instead of on the definition. It logs the id and edit-default settings before
 * handing them to DefaultPortletDefinition.
 */
package oracle.portal.wcs.provider;

import java.util.Enumeration;

import oracle.portal.provider.v2.DefaultPortletDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.WcrUrlParameter;
import oracle.portal.wcs.util.log.Logger;

public class WcPortletDefinition extends DefaultPortletDefinition
{
    private ClippingDef m_cdef;

	public void setMinTimeout(String szTimeout)
	{
		// The value lands on the instance from ApplicationContext.getInstance(), so the last call
		// made through any holder of that context wins.
		setProperty("wcs.clip.timeout", szTimeout);
	}

	private void setProperty(String szName, String szValue)
	{
		// A null name or value is dropped silently, leaving any earlier value in place.
		if (szName == null || szValue == null)
			return;
		ApplicationContext appCtx = ApplicationContext.getInstance();
		appCtx.setProperty(szName, szValue);
	}

    public void setId(String szId)
            throws PortletException
    {
        Logger.instance.log("WcPortletDefinition.setid = " + szId);

        super.setId(szId);
    }

    /**
     * Returns the key unchanged, including null.
     */
    public ClippingKey translateClippingKey(ClippingKey ck)
    {
        return ck;
    }

    public void setShowEditDefault(boolean showEditDefault) {
        Logger.instance.log("Setting showEditDefault = " + showEditDefault);
        super.setShowEditDefault(showEditDefault);
    }

    /**
     * m_cdef must be set first, or the call below throws NullPointerException.
     */
    private void updatePortletDefinition()
            throws PortletException
    {
        // add the clipping def's customizable parameters as input parameters
        Enumeration enumCusts = m_cdef.getCustomizableParameters();

        boolean bHasEdit = (enumCusts != null && enumCusts.hasMoreElements()) ? true : false;

        setupCustomizableParameters(enumCusts);
    }

    public ClippingDef getClippingDef()
    {
        return m_cdef;
    }

    /**
     * A null or empty enumeration adds no parameters.
     */
    private void setupCustomizableParameters(Enumeration enumCusts)
            throws PortletException
    {
        // add each parameter as an input parameter
        while (enumCusts != null && enumCusts.hasMoreElements())
        {
            WcrUrlParameter param = (WcrUrlParameter )enumCusts.nextElement();
            // The input name is a fixed prefix plus the parameter's unique hash, so two parameters
            // with equal hashes get the same name.
            addInputParameter(new WcParameterDefinition(param));
        }
    }
}
