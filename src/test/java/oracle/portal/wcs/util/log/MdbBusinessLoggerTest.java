/*
 * Points the business logger at the JMS-backed class through an ApplicationContext property and
 * logs one entry. It then receives that entry from the queue, looked up by its JNDI name, and
 * checks the message type and the deserialized fields. Because the logger is a static singleton,
 * every test resets it before and after running.
 */
package oracle.portal.wcs.util.log;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.InitialContext;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.BusinessLogEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The JMS names are bound by src/test/resources/jndi.properties (embedded ActiveMQ). */
public class MdbBusinessLoggerTest {

  @BeforeClass
  public static void setUpLogger() {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
  }

  /**
   * Names the class of the business logger (null: the default) and forgets
   * the instance, so that the next entry is logged by a new one of that class.
   */
  public static void useLogger(String szClass) throws Exception {
    // A null name removes the property, so the next instance is of the default class.
    if (szClass == null)
      ApplicationContext.getInstance().remove("wcs.business.logger.class");
    else
      ApplicationContext.getInstance().setProperty("wcs.business.logger.class", szClass);
    // Clears the private static instance by reflection, so getInstance reads the property again.
    // Otherwise an instance made by an earlier test would be reused whatever the property says.
    Field f = BusinessLogger.class.getDeclaredField("ms_instance");
    f.setAccessible(true);
    f.set(null, null);
  }

  /**
   * Running on both sides keeps the singleton and property of this class from reaching other
   * tests.
   */
  @Before
  @After
  public void forgetLogger() throws Exception {
    useLogger(null);
  }

  @Test
  public void entryIsSentToTheQueueAsAnObjectMessage() throws Exception {
    useLogger("oracle.portal.wcs.util.log.MdbBusinessLogger");
    BusinessLogEntry ble = new BusinessLogEntry(42);
    ble.setRenderUser("SCOTT");
    // The entry is sent first; the queue keeps the message until the receiver below takes it.
    BusinessLogger.getInstance().log(ble);

    InitialContext ic = new InitialContext();
    QueueConnection qc = ((QueueConnectionFactory)
      ic.lookup("jms/OracleWebClippingQueueConnectionFactory")).createQueueConnection();
    try {
      // A connection delivers nothing to receivers until it is started.
      qc.start();
      QueueSession qs = qc.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
      // receive waits up to 10000 ms and returns null on timeout, which would then fail at the
      // getJMSType call.
      ObjectMessage om = (ObjectMessage)
        qs.createReceiver((Queue) ic.lookup("jms/OracleWebClippingQueue")).receive(10000);
      assertEquals("WEBCLIPPING", om.getJMSType());
      BusinessLogEntry bleSent = (BusinessLogEntry) om.getObject();
      assertEquals(42, bleSent.getClipId());
      assertEquals("SCOTT", bleSent.getRenderUser());
    }
    finally {
      // Closed in finally, so a failed assertion still releases the connection.
      qc.close();
    }
  }
}
