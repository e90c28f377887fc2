package oracle.webclipping.admin.repository;

import java.sql.Date;

import oracle.portal.wcs.repository.BusinessLogEntry;

/**
 *  A render event read back from the render log, with the clip it rendered.
 *
 * @see AdminWcRepository
 */
public class AdminBusinessLogEntry extends BusinessLogEntry
{
	private String	m_szClipDescription = null;
	private String	m_szClipTitle = null;
	private int		m_iClipTimeout = 0;
	private String	m_szClipEffectiveURL = null;

	public AdminBusinessLogEntry( int iClipId )
	{
		super( iClipId );
	}

	public void setClipDescription( String szDescription )
	{
		m_szClipDescription = szDescription;
	}

	public void setClipTitle( String szTitle )
	{
		m_szClipTitle = szTitle;
	}

	public void setClipTimeout( int iTimeout )
	{
		m_iClipTimeout = iTimeout;
	}

	/** @param szURL the first page browsed to reach the clip */
	public void setClipEffectiveURL( String szURL )
	{
		m_szClipEffectiveURL = szURL;
	}

	public void setStartDate( Date dStart )
	{
		setStartTime( dStart == null ? -1 : dStart.getTime( ) );
	}

	public void setStopDate( Date dStop )
	{
		setStopTime( dStop == null ? -1 : dStop.getTime( ) );
	}
}
