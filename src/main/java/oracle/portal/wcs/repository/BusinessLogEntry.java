/*
 * Holds the measurements and text of one clip-processing run so they can be logged, and is
 * Serializable so an entry can be passed or stored as a whole. Callers build it with a clip id,
 * then fill in status, type, timings, counters and text through setters. The getters used for
 * output cut each text field to a fixed maximum length, while toString prints the raw, untruncated
 * values.
 */
package oracle.portal.wcs.repository;

import java.io.Serializable;
import java.sql.Date;

public class BusinessLogEntry implements Serializable {
  public static final int STATUS_OK = 0;
  public static final int STATUS_FAILED = 1;
  
  /**
   * Numeric fields start at -1 when they have not been measured yet; only clip id, status, fuzzy
   * flag and lookup time start at zero or false.
   */
  private int m_iClipId = 0;
  private int m_iStatus = BusinessLogEntry.STATUS_OK;
  private int m_iType = -1;
  private long m_lStart = -1;
  private long m_lStop = -1;
  private boolean m_bFuzzy = false;
  private int m_iDbLookup = 0;
  private int m_iLatency = -1;
  
  private String m_szRenderUser;
  private String m_szCause = null;
  private String m_szDescription = null;

  private String m_szInput = null;
  private String m_szOutput = null;


  public BusinessLogEntry(int iClipId) {
    m_iClipId = iClipId;
  }

  public int getClipId() {
    return m_iClipId;
  }
  
  public void setStatus(int iStatus) {
    m_iStatus = iStatus;
  }

  public int getStatus() {
    return m_iStatus;
  }

  public void setType(int iType) {
    m_iType = iType;
  }

  public int getType() {
    return m_iType;
  }


  public void setStartTime(long lStart) {
    m_lStart = lStart;
  }
  
  public long getStartTime() {
    return m_lStart;
  }
  /**
   * The stored value is read as milliseconds since the epoch, so an unset start of -1 gives a date
   * one millisecond before the epoch.
   */
  public Date getStartDate() {
    return new Date(m_lStart);
  }

  public void setStopTime(long lStop) {
    m_lStop = lStop;
  }
  
  public long getStopTime() {
    return m_lStop;
  }
  
  public Date getStopDate() {
    return new Date(m_lStop);
  }
  
  public void setFuzzy(boolean bFuzzy) {
    m_bFuzzy = bFuzzy;
  }
  
  /**
   * Reports the flag as 1 or 0 rather than a boolean, so it can be used directly as a numeric
   * column value.
   */
  public int getFuzzy() {
    return m_bFuzzy ? 1 : 0;
  }

  public void setDbLookup(int iTime) {
    m_iDbLookup = iTime;
  }
  
  public int getDbLookup() {
    return m_iDbLookup;
  }

  public void setLatency(int iLatency) {
    m_iLatency = iLatency;
  }
  
  public int getLatency() {
    return m_iLatency;
  }


  public void setRenderUser(String szUser) {
    m_szRenderUser = szUser;
  }

  public String getRenderUser() {
    // Each text getter applies its own limit: 512 here, 256 for cause, description and output, and
    // 128 for input.
    return truncate(m_szRenderUser, 512);
  }


  public void setCause(String szCause) {
    m_szCause = szCause;
  }

  public String getCause() {
    return truncate(m_szCause, 256);
  }

  public void setDescription(String szDesc) {
    m_szDescription = szDesc;
  }

  public String getDescription() {
    return truncate(m_szDescription, 256);
  }


  public void setClipInput(String szInput) {
    m_szInput = szInput;
  }

  public String getClipInput() {
    return truncate(m_szInput, 128);
  }


  public void setClipOutput(String szOutput) {
    m_szOutput = szOutput;
  }

  public String getClipOutput() {
    return truncate(m_szOutput, 256);
  }

  /**
   * Process Time is stop minus start; when neither time is set this prints 0, and when only start
   * is set it prints -1 minus the start.
   */
  public String toString() {
    return  "--------------------------------------------------\n" +
      "Clip Id:" + m_iClipId + "\n" +
      "Status :" + (m_iStatus == BusinessLogEntry.STATUS_OK ? "OK" : "FAILED") + "\n" +
      "Process Time :" + (m_lStop - m_lStart) + "\n" +
      "Fuzzy Matched :" + m_bFuzzy + "\n" +
      "Lookup time: " + m_iDbLookup +  "\n" + 
      "Latency :" + m_iLatency + "\n" +
      "RenderUser: " + m_szRenderUser + "\n" +
      "Cause if any: " + m_szCause  + "\n" +
      "Description if any: " + m_szDescription + "\n" +
      "input: " + m_szInput + "\n" +
      "output: " + m_szOutput + "\n" +
      "--------------------------------------------------\n";
      
  }


  /**
   * Null passes through unchanged, and a string at or under the limit comes back as is; for
   * example, a 300-character cause with limit 256 returns its first 256 characters.
   */
  private static final String truncate(String szIn, int iLength) {
    if (szIn != null && szIn.length() > iLength)
      szIn = szIn.substring(0, iLength);
    return szIn;
  }
}
