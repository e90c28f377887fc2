package oracle.webclipping.data;

import java.io.Serializable;

/**
 * Data that a {@link DataHandler} can visit: result sets of records of
 * name/value pairs (scraping definitions and scraped data).
 */
public interface WcData extends Serializable {

  /**
   * Hands this data to the handler method of its type.
   *
   * @param h the handler
   * @param data what the handler works with
   * @return what the handler returns
   */
  public Object accept(DataHandler h, Object data);
}
