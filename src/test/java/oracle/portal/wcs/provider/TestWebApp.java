package oracle.portal.wcs.provider;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import oracle.portal.wcs.repository.TestDatabase;

import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The provider web app in Jetty, as jetty-maven-plugin runs it: src/main/webapp
 * with its provider.xml pointed at an installed database of the test.  The
 * JNDI environment of web.xml is the test's (see LocalWeb).
 */
public class TestWebApp {

  public static final String SERVICE = "webclipping";

  private static Server ms_jetty;

  /**
   * Starts the web app over a new installed database "wcs_szDbName".
   * @return the URL of the provider (the portal stand-in)
   */
  public static String start(String szDbName) throws Exception {
    String szDbUrl = TestDatabase.createInstalled(szDbName);
    // Lies under target/test-webapp, which comes first in the resource collection, so it overrides
    // the file in src/main/webapp.
    File fProvider = new File("target/test-webapp/WEB-INF/providers/" + SERVICE + "/provider.xml");
    fProvider.getParentFile().mkdirs();
    String szXml = new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/providers/"
                                                          + SERVICE + "/provider.xml").toPath()), "UTF-8")
      .replaceAll("<databaseSid>[^<]*", "<databaseSid>" + szDbUrl.substring(szDbUrl.lastIndexOf(':') + 1))
      .replaceAll("<databaseUsername>[^<]*", "<databaseUsername>" + TestDatabase.USERNAME)
      .replaceAll("<databasePassword>[^<]*", "<databasePassword>!" + TestDatabase.PASSWORD);
    Files.write(fProvider.toPath(), szXml.getBytes("UTF-8"));

    // Set before the Server is built, so its loggers pick it up.
    System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
    // Port 0 takes any free port; the returned URL reads back the port actually bound.
    ms_jetty = new Server(new InetSocketAddress("localhost", 0));
    WebAppContext wac = new WebAppContext();
    wac.setContextPath("/portalTools/webClipping");
    wac.setBaseResource(new ResourceCollection(new String[] { "target/test-webapp", "src/main/webapp" }));
    // Jasper looks up this attribute to create the servlets it compiles from JSPs.
    wac.setAttribute("org.apache.tomcat.InstanceManager", new SimpleInstanceManager());
    wac.addBean(new ServletContextHandler.Initializer(wac, new JettyJasperInitializer()));
    ms_jetty.setHandler(wac);
    ms_jetty.start();
    return "http://localhost:" + ((ServerConnector) ms_jetty.getConnectors()[0]).getLocalPort()
           + "/portalTools/webClipping/providers/" + SERVICE;
  }

  public static void stop() throws Exception {
    // Only valid after start has run.
    ms_jetty.stop();
  }
}
