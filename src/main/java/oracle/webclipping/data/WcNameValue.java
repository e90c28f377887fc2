package oracle.webclipping.data;

/**
 * A name/value pair: the name is the path of the value in the page (or the
 * label of the value in scraped data), element 0 is the label in a definition
 * or the value scraped.
 */
public class WcNameValue extends AbstractIndexedRecord {

  public WcNameValue(String szXPath) {
    super(szXPath);
  }

  public Object accept(DataHandler h, Object data) {
    return h.handle(this, data);
  }
}
