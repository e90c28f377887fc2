/*
 * Describes one matched value: the name-value record that matched, its parent record and that
 * record's parent group, plus the concrete path and the extracted data. The constructor also
 * derives a record id from the path when the matched pattern uses a single star.
 */
package oracle.portal.wcs.repository;

import oracle.webclipping.data.AbstractIndexedRecord;
import oracle.webclipping.data.WcNameValue;
import oracle.webclipping.data.WcRecord;

public class ValueDef {
  private AbstractIndexedRecord m_group    = null;
  private AbstractIndexedRecord m_record   = null;
  private AbstractIndexedRecord m_pathname = null;
  private Object                m_oData    = null;
  private String                m_szPath   = null;
  private String                m_szRecordId   = null;

  /**
   * The name-value must have a parent record that has a parent of its own, or reading the group
   * name fails later.
   */
  ValueDef(WcNameValue v, String szPath, Object oData) {
    m_pathname = v;
    m_record = v.getParentRecord();
    m_group = m_record.getParentRecord();
    m_szPath = szPath;
	m_oData = oData;

    String szPathMatched = getPathMatched();
    int iStarIdx = szPathMatched.indexOf("*");
    int iStarStarIdx = szPathMatched.indexOf("**");
    if (iStarStarIdx != iStarIdx) {
        // path is **/div/table/tr/*[4]/td/*[2], need to pull the [x] off the end
        m_szRecordId = getValuePath().substring(iStarIdx);
        // path is now *[4]/td/*[2]
        m_szRecordId = m_szRecordId.substring(0, m_szRecordId.indexOf("]"));
        // path is now *[4]
    }
  }

  public String getGroupName() {
    return m_group.getRecordName();
  }
  public String getRecordName() {
    return m_record.getRecordName();
  }
  public WcRecord getRecord() {
    return (WcRecord)m_record;
  }
  public int getRecordSize() {
    return m_record.size();
  }
  public String getRecordId() {
        return m_szRecordId;
  }

  public String getPathMatched() {
    return m_pathname.getRecordName();
  }
  public String getValuePath() {
    return m_szPath;
  }
  public String getValueName() {
    // The first element of the name-value record is taken as its name and cast to String.
    return (String)m_pathname.get(0);
  }
  public int getValueIndex() {
    return m_record.indexOf(m_pathname);
  }
  public Object getValueData() {
    return m_oData;
  }

  public String toString() {
    return getGroupName() + ":" + getRecordName() + ":" + getValueName() + ":" + getValueData();
  }
}
