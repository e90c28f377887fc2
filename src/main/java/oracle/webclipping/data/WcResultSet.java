package oracle.webclipping.data;

/**
 * A result set: a list of records ({@link WcRecord}).
 */
public class WcResultSet extends AbstractIndexedRecord {

  public WcResultSet() {
  }

  public Object accept(DataHandler h, Object data) {
    return h.handle(this, data);
  }
}
