/*
 * Stand-in for oracle.ias.repository.SchemaManager of Oracle Application
 * Server, which cannot be had here: the Repository API Access (RAA) that
 * looks up a component's database schema and its credentials in the
 * directory.  This one reads them from system properties:
 *   oracle.ias.repository.schema.<base>      the schema of a base name
 *   oracle.ias.repository.connect            the database, host:port:sid
 *   oracle.ias.repository.password.<schema>  the schema's password
 */
package oracle.ias.repository;

public class SchemaManager {

  private static final String PREFIX = "oracle.ias.repository.";

  public SchemaManager() {
  }

  public String getSchema(String szBase) {
    return lookup("schema." + szBase);
  }

  /** @return host:port:sid of the schema's database */
  public String getDBConnect(String szSchema) {
    return lookup("connect");
  }

  public String getDBPassword(String szSchema) {
    return lookup("password." + szSchema);
  }

  private static String lookup(String szName) {
    String szValue = System.getProperty(PREFIX + szName);
    if (szValue == null)
      throw new IllegalStateException("RAA: system property " + PREFIX + szName + " is not set");
    return szValue;
  }
}
