/*
 * Adds a clip element's XPath and name to a result set as one name-value entry.
 * handle(WcResultSet) ignores any data that is not a WcClipElement and picks the first record,
 * creating it if the set is empty. The record's accept then reaches handle(WcRecord), which adds a
 * name-value keyed by the XPath, and that entry's accept reaches handle(WcNameValue), which
 * appends the name. One shared instance is handed out by getInstance.
 */
package oracle.portal.wcs.repository;

import oracle.webclipping.data.AbstractDataHandler;
import oracle.webclipping.data.DataHandler;
import oracle.webclipping.data.WcNameValue;
import oracle.webclipping.data.WcRecord;
import oracle.webclipping.data.WcResultSet;

public class WcClipElementDataHandler extends AbstractDataHandler {

  private static DataHandler ms_instance = new WcClipElementDataHandler();

  public static DataHandler getInstance() {
    return ms_instance;
  }

  public Object handle(WcResultSet rs, Object data) {
    if (!(data instanceof WcClipElement)) {
      return data;
    }

    WcClipElement clipElement = (WcClipElement) data;
    WcRecord rd = null;
    // Creating the record only when the set is empty means every later element goes into that same
    // first record.
    if (rs.size() == 0) {
      rd = new WcRecord();
      rs.add(rd);
    }
    else {
      rd = (WcRecord) rs.get(0);
    }

    return rd.accept(this, clipElement);
  }

  public Object handle(WcRecord rd, Object data) {
    WcClipElement clipElement = (WcClipElement) data;
    String szXpath = clipElement.getXPath();
    String szName = clipElement.getName();
    int iIndex = clipElement.getIndex();
    WcNameValue wcnv = new WcNameValue(szXpath);
    // The entry joins the record before its name value is filled in by the nested accept call.
    rd.add(wcnv);
    return wcnv.accept(this, clipElement);
  }

  public Object handle(WcNameValue nv, Object data) {
    WcClipElement clipElement = (WcClipElement) data;
    nv.add(clipElement.getName());
    return data;
  }


  /**
   * Demo that passes three elements through the shared handler and prints the resulting set.
   */
  public static void main(String[] args) {
    WcClipElement c_1 = new WcClipElement("p_1", "n_1", 0);
    WcClipElement c_2 = new WcClipElement("p_2", "n_2", 1);
    WcClipElement c_3 = new WcClipElement("p_3", "n_3", 0);

    WcResultSet wcrs = new WcResultSet();
    DataHandler handler = getInstance();
    System.err.println("add c1");
    wcrs.accept(handler, c_1);
    System.err.println("add c2");
    wcrs.accept(handler, c_2);
    System.err.println("add c3");
    wcrs.accept(handler, c_3);
    System.err.println("result = \n" + wcrs);
  }


}
