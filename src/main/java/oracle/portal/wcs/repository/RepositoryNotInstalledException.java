package oracle.portal.wcs.repository;

import oracle.portal.wcs.WcException;

/**
 * Thrown when the repository's database schema or package is not installed.
 */
public class RepositoryNotInstalledException extends WcException
{
   public RepositoryNotInstalledException()
   {
      super("WCS-305");
   }
}
