package oracle.webclipping.data;

/**
 * A record: a list of name/value pairs ({@link WcNameValue}).
 */
public class WcRecord extends AbstractIndexedRecord {

  public WcRecord() {
  }

  public WcRecord(String szName) {
    super(szName);
  }

  public Object accept(DataHandler h, Object data) {
    return h.handle(this, data);
  }
}
