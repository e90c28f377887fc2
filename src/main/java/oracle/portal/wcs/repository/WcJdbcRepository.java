/*
 * Adds nothing to AbstractWcDbRepository; its constructor only passes the given WcDataSource up.
 */
package oracle.portal.wcs.repository;

import oracle.portal.wcs.WcException;

public class WcJdbcRepository extends AbstractWcDbRepository
{
   public WcJdbcRepository(WcDataSource wcd) throws WcException
   {
      super(wcd);
   }
}
