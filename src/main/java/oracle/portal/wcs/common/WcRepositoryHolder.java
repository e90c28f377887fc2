package oracle.portal.wcs.common;

import oracle.portal.wcs.repository.WcRepository;

/**
 * Holds the repository of the clipping definitions that the engines use.
 */
public interface WcRepositoryHolder
{
  public WcRepository getRepository();

  public void setRepository(WcRepository r);
}
