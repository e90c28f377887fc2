/*
 * Stand-in for oracle.mds.core.MDSInstance of Oracle Metadata Services.  Web
 * Clipping only names the type; the sessions are made by MDSSession.
 */
package oracle.mds.core;

public class MDSInstance {
}
