package oracle.portal.wcs.repository.mds;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.repository.AbstractWcMDSRepository;
import oracle.portal.wcs.repository.WcDataSource;

/**
 * The Web Clipping repository kept in Oracle Metadata Services (MDS),
 * created by the PortalApplicationContextListener over a WcMDSDataSourceImpl.
 */
public class WcMDSRepository extends AbstractWcMDSRepository
{
  public WcMDSRepository(WcDataSource ds) throws WcException
  {
    super(ds);
  }
}
