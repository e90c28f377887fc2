package oracle.webclipping.data;

import java.util.Vector;

/**
 * A named list of values; a value that is itself a record gets this record as
 * its parent.  Two records are equal when they are of the same class and have
 * the same name and the same values.
 */
public abstract class AbstractIndexedRecord extends Vector implements WcData {

  private String m_szRecordName;
  private String m_szShortDesc;
  private AbstractIndexedRecord m_parent;

  protected AbstractIndexedRecord() {
  }

  protected AbstractIndexedRecord(String szRecordName) {
    m_szRecordName = szRecordName;
  }

  public String getRecordName() {
    return m_szRecordName;
  }

  public String getRecordShortDescription() {
    return m_szShortDesc;
  }

  public void setRecordShortDescription(String szShortDesc) {
    m_szShortDesc = szShortDesc;
  }

  /**
   * @return the record this record was added to, or null
   */
  public AbstractIndexedRecord getParentRecord() {
    return m_parent;
  }

  public synchronized boolean add(Object o) {
    setParent(o);
    return super.add(o);
  }

  public void add(int iIndex, Object o) {
    setParent(o);
    super.add(iIndex, o);
  }

  private void setParent(Object o) {
    if (o instanceof AbstractIndexedRecord) {
      ((AbstractIndexedRecord) o).m_parent = this;
    }
  }

  public Object accept(DataHandler h, Object data) {
    return h.handle(this, data);
  }

  public synchronized boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    String szName = ((AbstractIndexedRecord) o).m_szRecordName;
    return (m_szRecordName == null ? szName == null : m_szRecordName.equals(szName))
           && super.equals(o);
  }

  /**
   * @return the record, its values and the records in it, one per line
   */
  public synchronized String toString() {
    StringBuffer sb = new StringBuffer();
    append(sb, "");
    return sb.toString();
  }

  private void append(StringBuffer sb, String szIndent) {
    String szClass = getClass().getName();
    sb.append(szIndent).append(szClass.substring(szClass.lastIndexOf('.') + 1));
    if (m_szRecordName != null) {
      sb.append(' ').append(m_szRecordName);
    }
    if (m_szShortDesc != null) {
      sb.append(" (").append(m_szShortDesc).append(')');
    }
    for (int i = 0; i < size(); i++) {
      Object o = get(i);
      if (o instanceof AbstractIndexedRecord) {
        sb.append('\n');
        ((AbstractIndexedRecord) o).append(sb, szIndent + "  ");
      } else {
        sb.append(" [").append(o).append(']');
      }
    }
  }
}
