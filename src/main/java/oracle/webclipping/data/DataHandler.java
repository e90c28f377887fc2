package oracle.webclipping.data;

/**
 * A visitor of {@link WcData}: one method per type of data.
 */
public interface DataHandler {

  public Object handle(WcData d, Object data);

  public Object handle(WcResultSet rs, Object data);

  public Object handle(WcRecord r, Object data);

  public Object handle(WcNameValue nv, Object data);
}
