package oracle.portal.wcs.provider;

import oracle.portal.provider.v2.ParameterDefinition;
import oracle.portal.wcs.repository.WcrUrlParameter;

/*
  Input parameter definition for a customizable clipping URL parameter.
  The WcrUrlParameter reference is kept so the original parameter can be
  looked up later.
*/
public class WcParameterDefinition extends ParameterDefinition
{
    private WcrUrlParameter m_param;

    public WcParameterDefinition()
    {}

    public WcParameterDefinition(WcrUrlParameter param)
    {
        m_param = param;
        setName( "_orawcs_cust__" + param.getUniqueHash() );
        setDisplayName( param.getUserFriendlyName() );
        setDescription( param.getUserFriendlyName() );
    }

    public WcrUrlParameter getWcrUrlParameter()
    {
        return m_param;
    }

}
