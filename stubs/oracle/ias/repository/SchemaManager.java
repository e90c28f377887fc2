/*
 * Stand-in for oracle.ias.repository.SchemaManager, the Repository Access API
 * (RAA) of Oracle Application Server, which looks up the schemas of the
 * infrastructure database in Oracle Internet Directory and cannot be had
 * here.  Only the members that Web Clipping calls.  It reads the schemas from
 * system properties instead:
 *   ias.repository.schema.BASE      the schema of a base name (default: the base name)
 *   ias.repository.connect          host:port:sid of the infrastructure database
 *   ias.repository.password.SCHEMA  the password of a schema
 */
package oracle.ias.repository;

public class SchemaManager {

  public String getSchema(String szBaseName) {
    return System.getProperty("ias.repository.schema." + szBaseName, szBaseName);
  }

  public String getDBConnect(String szSchema) {
    return required("ias.repository.connect");
  }

  public String getDBPassword(String szSchema) {
    return required("ias.repository.password." + szSchema);
  }

  private static String required(String szName) {
    String szValue = System.getProperty(szName);
    if (szValue == null)
      throw new IllegalStateException("Repository Access API: " + szName + " is not set");
    return szValue;
  }
}
