/*
 * Stand-in for oracle.portal.provider.v2.transport.TransportLogger of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: the log of a
 * portlet export or import.  Web Clipping only hands it on.
 */
package oracle.portal.provider.v2.transport;

public interface TransportLogger {
}
