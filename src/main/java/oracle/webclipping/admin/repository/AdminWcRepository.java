package oracle.webclipping.admin.repository;

import java.sql.Date;
import java.util.List;

import oracle.portal.wcs.repository.WcRepository;

/**
 *  A repository that also answers the administration of the render log:
 *  queries of the logged render events and their removal.
 *
 * @see AdminBusinessLogEntry
 */
public interface AdminWcRepository extends WcRepository
{
	/** @return the AdminBusinessLogEntry objects of a clip. */
	public List findLogEntriesByClipId( int iClipId );

	/** @return the AdminBusinessLogEntry objects of the clips whose first page is at the URL. */
	public List findLogEntriesByURL( String szURL );

	/** @return the AdminBusinessLogEntry objects of the clips whose first page is on the host. */
	public List findLogEntriesByDomain( String szDomain );

	/** @return the AdminBusinessLogEntry objects of a user's renders. */
	public List findLogEntriesByUser( String szUser );

	/** Removes all the render log. */
	public void purgeLog( );

	public void removeLogEntriesByUser( String szUser );

	public void removeLogEntriesByTime( Date dTime, boolean bBefore, boolean bStart );
}
