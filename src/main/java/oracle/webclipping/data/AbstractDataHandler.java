package oracle.webclipping.data;

/**
 * A {@link DataHandler} that does nothing: every method returns the data it
 * is given.  Handlers override the methods of the types they work on.
 */
public abstract class AbstractDataHandler implements DataHandler {

  public Object handle(WcData d, Object data) {
    return data;
  }

  public Object handle(WcResultSet rs, Object data) {
    return data;
  }

  public Object handle(WcRecord r, Object data) {
    return data;
  }

  public Object handle(WcNameValue nv, Object data) {
    return data;
  }
}
