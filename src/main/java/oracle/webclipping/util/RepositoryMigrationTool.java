/*
 * Copies web clipping definitions from one Oracle database repository to another from the command
 * line. main runs checkArgs first, which fills the connection fields and the legacy flag; only if
 * it returns true does migrateClippings build a source and a destination repository, each over a
 * connection cache made by getDataSource. The legacy flag chooses between one bulk transfer call
 * and a transfer of every clipping key listed by the source. getDataSource resets process-wide
 * context, statistics and logger settings before it builds each connection.
 */
package oracle.webclipping.util;

import java.sql.SQLException;
import java.util.List;

import oracle.panama.wcs.repository.WirelessConnectionCacheRepository;
import oracle.panama.wcs.repository.WirelessWcDbRepositoryUtils;
import oracle.panama.wcs.repository.WirelessWcRepository;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcConnectionCacheRepository;
import oracle.portal.wcs.repository.WcDataSource;
import oracle.portal.wcs.repository.WcDataSourceInfo;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.util.log.DefaultLogger;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.stats.DefaultVariableBuilder;
import oracle.portal.wcs.util.stats.VariableBuilder;
import oracle.portal.wcs.util.stats.VariableFactory;

public class RepositoryMigrationTool {

    private static final String WC_APPCTX_CLASS  = "oracle.portal.wcs.common.PortalApplicationContext";
    private static final String WC_DEFAULT_LOGGER_CLASS = "oracle.portal.wcs.util.log.DefaultLogger";

    private static final String DBPREFIX = "jdbc:oracle:thin:@";

    /**
     * Twelve means the six required flags, each followed by its value; fourteen adds
     * -privateOption and its value.
     */
    private static final int STD_ARG_COUNT = 12;
    private static final int OPT_ARG_COUNT = 14;

    private static final String LEGACY_XFER = "LEGACY";   // Key indicating that private option for legacy transfer is used
    

    /**
     * Picks which of the two credential sets getDataSource reads.
     */
    private enum dataSourceFlag { SRC, DST };

    /**
     * Set only by checkArgs, and only when fourteen arguments are given and the private option is
     * LEGACY, ignoring case and surrounding whitespace.
     */
    private boolean legacyTransfer = false;

    private String sourceUsername = null;
    private String sourcePassword = null;
    private String sourceDatabase = null;
    private String destUsername   = null;
    private String destPassword   = null;
    private String destDatabase   = null;
    private String szPrivateOption = null;

    public static void main(String[] args) {

        RepositoryMigrationTool repMigTool = new RepositoryMigrationTool();

        // checkArgs must run before migrateClippings because it fills the fields that
        // getDataSource reads.
        if(repMigTool.checkArgs(args)){
            repMigTool.migrateClippings();
        }else{
            printUsage();
        }
    }

    private static void printUsage() {

        StringBuffer sbUsage = new StringBuffer("\n")
                .append("Usage: java -classpath { migration tool classpath } ")
                .append(RepositoryMigrationTool.class.getName())
                .append(" \n");

        sbUsage.append("  -sourceUsername { source username }\n");
        sbUsage.append("  -sourcePassword { source password }\n");
        sbUsage.append("  -sourceDatabase { host:port:sid }\n");
        sbUsage.append("  -destUsername { source username }\n");
        sbUsage.append("  -destPassword { source password }\n");
        sbUsage.append("  -destDatabase { host:port:sid }\n");

        System.out.println(sbUsage);
    }

    public void migrateClippings() {

        WirelessWcRepository sourceRep = null;
        WcRepository destRep = null;

        try {
            // getDataSource catches SQLException and returns null in that case, and that null goes
            // to the repository constructor unchanged.
            sourceRep = new WirelessConnectionCacheRepository(getDataSource(RepositoryMigrationTool.dataSourceFlag.SRC));
            destRep   = new WcConnectionCacheRepository(getDataSource(RepositoryMigrationTool.dataSourceFlag.DST));
        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
            e.printStackTrace();
            // if either repository fails, don't perform migration
        }

        if (sourceRep != null && destRep != null) {

            // when legacyTransfer == true, private option for migration is set to 'LEGACY'
            if (this.legacyTransfer) {
                WirelessWcDbRepositoryUtils.transferClippingDefs(sourceRep, destRep);
            }
            else {
                // The same list is passed for both key parameters, so the source and destination
                // key lists match entry for entry.
                List keyList = sourceRep.findClippingKeys(null);
                // The cast needs the wireless repository to also be a WcRepository; if it is not,
                // a ClassCastException is thrown here.
                WcRepositoryUtils.transferClippingDefs((WcRepository) sourceRep, destRep, keyList, keyList);
            }
        }
    }

    protected void initConnection() {

        // These settings are global, and getDataSource calls this once per data source, so a
        // migration runs it twice.
        ApplicationContext.setClass(WC_APPCTX_CLASS);

        VariableBuilder vb = new DefaultVariableBuilder();
        VariableFactory.getInstance().setVariableBuilder(vb);

        Logger.setClass(WC_DEFAULT_LOGGER_CLASS);
        ((DefaultLogger) Logger.instance).setLogLevel("INFO");
    }

  protected boolean checkArgs(String[] args) {

      boolean isCrazyArguments = false;
      boolean isRequiredArgMissing = false;
      boolean isOptionalArgMissing = false;
      boolean isInvalidNumberArguments = false;

      // Only the count is checked here; the loop below checks that each flag is known.
      if((args.length != STD_ARG_COUNT) && (args.length != OPT_ARG_COUNT)) {

         isInvalidNumberArguments = true;
         //print an extra new line
         System.out.println();
         System.out.println("Invalid number of arguments");

      } else {

         for (int i = 0; i < args.length; i++) {
            if(args[i].equals("-sourceUsername")) {
               // The pre-increment takes the next argument as the value, so the loop moves two
               // places per flag; a repeated flag keeps its last value.
               sourceUsername = args[++i];
            } 
            else if(args[i].equals("-sourcePassword")) {
               sourcePassword = args[++i];
            } 
            else if(args[i].equals("-sourceDatabase")) {
               sourceDatabase = args[++i];
            }
            else if(args[i].equals("-destUsername")) {
               destUsername = args[++i];
            }
            else if(args[i].equals("-destPassword")) {
               destPassword = args[++i];
            }
            else if(args[i].equals("-destDatabase")) {
               destDatabase = args[++i];
            }
            else if(args[i].equals("-privateOption")) {
                szPrivateOption = args[++i];
            }
            else {

                // Parsing stops at the first unknown token, and any field not yet set stays null,
                // so the required check below also fails.
                isCrazyArguments = true;
                // print an extra new line
                System.out.println();
                System.out.println("Invalid argument: <" + args[i] + ">");
                break;
            }
         } //for all args
       }

       // This check also runs after a count error, so with zero arguments both the count message
       // and this one print.
       if((sourceUsername == null) || (sourcePassword == null) || (sourceDatabase == null) ||
          (destUsername   == null) || (destPassword   == null) || (destDatabase   == null)) {
          isRequiredArgMissing = true;
          System.out.println("One or more required arguments missing");
       }

       // With fourteen arguments, -privateOption must be among them; a value other than LEGACY
       // still passes but leaves legacyTransfer false, while " legacy " turns it on.
       if (args.length == OPT_ARG_COUNT) {
           if (szPrivateOption == null) {
               isOptionalArgMissing = true;
               System.out.println("Optional argument missing");
           }

           // check private option for legacy setting
           else if ( szPrivateOption.trim().toUpperCase().equals(LEGACY_XFER) ) {
               legacyTransfer = true;
           }
       }

       if (isCrazyArguments || isInvalidNumberArguments ||
                isRequiredArgMissing || isOptionalArgMissing) {
           return false;
       }

       return true;
   }


    WcDataSource getDataSource(RepositoryMigrationTool.dataSourceFlag dsf) {

      WcDataSourceInfo dsInfo = null;
      WcDataSource dataSource = null;

      try {
         initConnection();

         if (dsf == RepositoryMigrationTool.dataSourceFlag.SRC) {

             // The database argument is appended to the thin prefix, so dbhost:1521:orcl gives
             // jdbc:oracle:thin:@dbhost:1521:orcl.
             dsInfo = new WcDefaultDataSourceInfo(sourceUsername, sourcePassword, DBPREFIX + sourceDatabase, false);
         } else {

             dsInfo = new WcDefaultDataSourceInfo(destUsername, destPassword, DBPREFIX + destDatabase, false);
         }

         dataSource = new WcConnectionCacheImpl(dsInfo);

       } catch (SQLException sqle) {

         System.err.println(sqle.getMessage());
         sqle.printStackTrace();
       }
       // Null when the connection cache could not be built because of a SQLException.
       return dataSource;
   }
}
