/*
 * Stand-in for oracle.webdb.log.ServletLogger, Oracle Portal's logger that
 * writes to the servlet context log, which cannot be had here.  Only the
 * members that Web Clipping calls.
 */
package oracle.webdb.log;

import javax.servlet.ServletContext;

import oracle.portal.log.Logger;

public class ServletLogger extends Logger {

  private final ServletContext m_sc;

  public ServletLogger(ServletContext sc, int iLevel) {
    super(iLevel);
    m_sc = sc;
  }

  protected void write(String szLevel, String szMsg, Throwable t) {
    if (t == null) m_sc.log(szLevel + " " + szMsg);
    else m_sc.log(szLevel + " " + szMsg, t);
  }
}
