package oracle.webclipping.admin.repository;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.repository.AbstractWcDbRepository;
import oracle.portal.wcs.repository.WcDataSource;
import oracle.portal.wcs.repository.WcRepositoryUtils;

/**
 *  A relational database implementation of the AdminWcRepository
 *
 * <P>
 * <HR>
 *
 * @see AdminBusinessLogEntry
 */
public class DefaultAdminWcDbRepository extends AbstractWcDbRepository implements AdminWcRepository
{

	//	oracle log query constants
	//---------------------------------------------------------------

	private static String ms_szLookupLogByClipId
	= "BEGIN                                      \n"
	+ "  wwwcp_api_registry.lookup_render_events( \n"
	+ "      p_clip_id          => ?,             \n"
	+ "      p_cv_render_events => ?              \n"
	+ "  );                                       \n"
	+ "END;                                       \n";

	/**
	 * All lookups call the same procedure; the named parameter chosen selects the filter.
	 */
	private static String ms_szLookupLogByURL
	= "BEGIN                                        \n"
	+ "  wwwcp_api_registry.lookup_render_events(   \n"
	+ "      p_effective_url    => ?,               \n"
	+ "      p_cv_render_events => ?                \n"
	+ "  );                                         \n"
	+ "END;                                         \n";

	private static String ms_szLookupLogByDomain
	= "BEGIN                                      \n"
	+ "  wwwcp_api_registry.lookup_render_events( \n"
	+ "      p_effective_domain => ?,             \n"
	+ "      p_cv_render_events => ?              \n"
	+ "  );                                       \n"
	+ "END;                                       \n";

	private static String ms_szLookupLogByUser
	= "BEGIN                                      \n"
	+ "  wwwcp_api_registry.lookup_render_events( \n"
	+ "      p_render_user      => ?,             \n"
	+ "      p_cv_render_events => ?              \n"
	+ "  );                                       \n"
	+ "END;                                       \n";

	//	oracle delete log query constants
	//---------------------------------------------------------------

	private static String ms_szRemoveAllLog
	= "BEGIN                                            \n"
	+ "  wwwcp_api_registry.remove_all_render_events(); \n"
	+ "END;                                             \n";

	private static String ms_szRemoveLogByUser
	= "BEGIN                                                            \n"
	+ "  wwwcp_api_registry.remove_render_events( p_render_user => ? ); \n"
	+ "END;                                                             \n";

	/**
	 * Placeholder order is time, before flag, start flag. removeLogEntriesByTime binds them in
	 * that order.
	 */
	private static String ms_szRemoveLogByTime
	= "BEGIN                                      \n"
	+ "  wwwcp_api_registry.remove_render_events( \n"
	+ "      p_query_time   => ?,                 \n"
	+ "      p_query_before => ?,                 \n"
	+ "      p_query_start  => ?                  \n"
	+ "  );                                       \n"
	+ "END;                                       \n";

	//	lifecycle
	//---------------------------------------------------------------

	public DefaultAdminWcDbRepository( WcDataSource ds ) throws WcException
	{
		super( ds );
	}


	//	generic method for handling business log entries
	//---------------------------------------------------------------

	/**
	 *  This method will be used to build the generic code
	 *  for invoking a callable statement.
	 *
	 *  @param szQuery The String representation of the SQL query which is
	 *         the basis of the search.
	 *  @param listener The callback listener which will actually perform
	 *         the query invocation.
	 */		
	public List findLogEntries( String szQuery, StmtListener listener )
	{
		CallableStatement	csLookup = null;
		Connection			conn = null;
		ResultSet			rsEntries = null;

		// Created before the try block so that a list is returned even when the connection or call
		// fails.
		ArrayList			al = new ArrayList( );

		try {
			//	allocate a database connection
			//------------------------------------------------------------------
			conn = getDataSource( ).getConnection( );

			//  allocate a prepared statement instance
			//------------------------------------------------------------------
			csLookup  = conn.prepareCall( szQuery );

			// The listener binds the single filter value at index 1, and the cursor out parameter
			// is then registered at index 2. Each lookup query has exactly one input before
			// p_cv_render_events, so a listener binding more than one value would shift the cursor
			// index.
			int iInd = 1;
			listener.useStatement( csLookup, iInd++ );
			csLookup.registerOutParameter( iInd, OracleTypes.CURSOR );

			//	invoke the lookup query
			//------------------------------------------------------------------

			csLookup.execute( );

			// The cast assumes the Oracle JDBC driver. getCursor reads the REF CURSOR out
			// parameter at the index registered above.
			OracleCallableStatement ocs = ( OracleCallableStatement ) csLookup;
			rsEntries = ocs.getCursor( iInd );

			//	build the log entries from the returned cursor
			//------------------------------------------------------------------

			while( rsEntries.next( ) == true ) {
				// Columns are read by position, 1 through 17, so this order must match the column
				// order of the cursor returned by lookup_render_events.
				iInd = 1;
				AdminBusinessLogEntry	able = new AdminBusinessLogEntry( rsEntries.getInt( iInd++ ) );
				able.setClipDescription( rsEntries.getString( iInd++ ) );
				able.setClipTitle( rsEntries.getString( iInd++ ) );
				able.setClipTimeout( rsEntries.getInt( iInd++ ) );
				able.setClipEffectiveURL( rsEntries.getString( iInd++ ) );
				able.setStatus( rsEntries.getInt( iInd++ ) );
				able.setType( rsEntries.getInt( iInd++ ) );
				able.setStartDate( rsEntries.getDate( iInd++ ) );
				able.setStopDate( rsEntries.getDate( iInd++ ) );
				// Only a stored value of 1 sets fuzzy; 0 or any other number yields false.
				able.setFuzzy( rsEntries.getInt( iInd++ ) == 1 );
				able.setDbLookup( rsEntries.getInt( iInd++ ) );
				able.setLatency( rsEntries.getInt( iInd++ ) );
				able.setRenderUser( rsEntries.getString( iInd++ ) );
				able.setCause( rsEntries.getString( iInd++ ) );
				able.setDescription( rsEntries.getString( iInd++ ) );
				able.setClipInput( rsEntries.getString( iInd++ ) );
				able.setClipOutput( rsEntries.getString( iInd++ ) );

				al.add( able );
			}
		}
		catch( SQLException e ){
			// NO_DATA_FOUND from the procedure is treated as an empty result and is not logged.
			if( e.getErrorCode( ) != NO_DATA_FOUND ) {
				WcRepositoryUtils.logException( e, "lookup for render events" );
			}
		}
		finally{
			//	close any remaining Resultset streams
			//------------------------------------------------------------------
			try {
				// The result set is closed before the statement and connection that produced it.
				if( rsEntries != null ) rsEntries.close( );
			} catch( SQLException e ){
				WcRepositoryUtils.logException( e, "closing log ResultSet" );
			}

			WcRepositoryUtils.finallyClose( csLookup, conn );

			// Returning from finally means callers never see a failure. An error while reading
			// rows yields the entries built so far, or an empty list.
			return( al );
		}
	}


	//	oracle business log lookup
	//---------------------------------------------------------------

	public List findLogEntriesByClipId( final int iClipId )
	{
		return( findLogEntries( ms_szLookupLogByClipId, new StmtListener( ) {
			public void useStatement( PreparedStatement ps, int iInd ) throws SQLException {
				ps.setInt( iInd, iClipId );
			}
		}));
	}
	
	public List findLogEntriesByURL( final String szURL )
	{
		return( findLogEntries( ms_szLookupLogByURL, new StmtListener( ) {
			public void useStatement( PreparedStatement ps, int iInd ) throws SQLException {
				ps.setString( iInd, szURL );
			}
		}));
	}
	
	public List findLogEntriesByDomain( final String szDomain ) 
	{
		return( findLogEntries( ms_szLookupLogByDomain, new StmtListener( ) {
			public void useStatement( PreparedStatement ps, int iInd ) throws SQLException {
				ps.setString( iInd, szDomain );
			}
		}));
	}
	
	public List findLogEntriesByUser( final String szUser ) 
	{
		return( findLogEntries( ms_szLookupLogByUser, new StmtListener( ) {
			public void useStatement( PreparedStatement ps, int iInd ) throws SQLException {
				ps.setString( iInd, szUser );
			}
		}));
	}
	
	
	//	oracle business log delete
	//---------------------------------------------------------------

	/**
	 *  This method will be used to build the generic code
	 *  for invoking a remove of business log entries.
	 *
	 *  @param szQuery The String representation of the SQL query which is
	 *         the basis of the search.
	 *  @param listener The callback listener which will actually perform
	 *         the query invocation.
	 */
	private void removeLogEntries( String szQuery, StmtListener listener )
	{
		PreparedStatement	psRemove = null;
		Connection			conn = null;

		try {
			//	allocate a database connection
			//------------------------------------------------------------------
			conn = getDataSource( ).getConnection( );

			//  allocate a prepared statement instance
			//------------------------------------------------------------------
			psRemove  = conn.prepareStatement( szQuery );
			// The bind index always starts at 1. The time listener uses positions 1 to 3, which
			// must follow the placeholder order in ms_szRemoveLogByTime.
			listener.useStatement( psRemove, 1 );
			psRemove.execute( );

			// The commit is reached only if execute succeeds. A failed removal is not committed.
			conn.commit( );
		}
		catch( SQLException e ){
			// Errors are logged and not rethrown, so callers cannot tell whether anything was
			// deleted.
			WcRepositoryUtils.logException( e, "remove for render events" );
		}
		finally{
			WcRepositoryUtils.finallyClose( psRemove, conn );
		}
	}

	public void purgeLog( )
	{
		removeLogEntries( ms_szRemoveAllLog, new StmtListener( ) {
			// The remove-all call has no placeholders, so nothing is bound.
			public void useStatement( PreparedStatement ps, int iInd ){}
		} );
	}

	public void removeLogEntriesByUser( final String szUser )
	{
		removeLogEntries( ms_szRemoveLogByUser, new StmtListener( ) {
			public void useStatement( PreparedStatement ps, int iInd ) throws SQLException {
				ps.setString( iInd, szUser );
			}
		} );
	}

	/**
	 *  Delete the log entries relative to a given time.
	 *
	 * @param	dTime SQL Date which represents a limit in the log
	 *		query to delete.
	 * @param	bBefore	Boolean which identifies if removal occurs
	 *		before or after the <CODE>dTime</CODE>
	 * @param	bStart	Boolean passed to the remove as the start flag.
	 * 
	 */		
	public void removeLogEntriesByTime( final Date dTime, final boolean bBefore, final boolean bStart ) 
	{
		removeLogEntries( ms_szRemoveLogByTime, new StmtListener( ) {
			public void useStatement( PreparedStatement ps, int iInd ) throws SQLException {
				ps.setDate( iInd++, dTime );
				// The flags are passed to the procedure as integers: 1 for true and 0 for false.
				ps.setInt( iInd++, bBefore ? 1 : 0 );
				ps.setInt( iInd++, bStart ? 1 : 0 );
			}
		} );
	}		

	//	local classes
	//	---------------------------------------------------------------

	private static	interface	StmtListener
	{
		/**
		 * Implementations bind their parameters starting at iInd. The lookup path assumes exactly
		 * one is bound.
		 */
		public void	useStatement( PreparedStatement ps, int iInd )
		throws SQLException;
	}
}
