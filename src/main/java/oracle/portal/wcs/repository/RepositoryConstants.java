/*
 * Codes that name the kind of repository backing the store, kept as strings.
 */
package oracle.portal.wcs.repository;

public class RepositoryConstants {

	public static final String REPOS_TYPE_MDS		  = "0";
	public static final String REPOS_TYPE_DATASOURCE  = "1";
	public static final String REPOS_TYPE_ORACLEDB	   = "2";
	public static final String REPOS_TYPE_RAA		   = "3";

}
