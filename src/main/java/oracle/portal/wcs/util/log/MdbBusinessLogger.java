/*
 * Sends business log entries to a JMS queue instead of writing them locally. The constructor finds
 * the connection factory and queue through JNDI and starts one shared connection. Each write then
 * opens its own session and sender on that connection, posts the entry as an object message and
 * closes both again. finalize stops and closes the shared connection.
 */
package oracle.portal.wcs.util.log;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.portal.wcs.repository.BusinessLogEntry;

/** {@code MdbBusinessLogger} posts a JMS task to a queue.
  */
public class MdbBusinessLogger extends BusinessLogger {

  private Queue m_q = null;
  private QueueConnection m_qc = null;

  /**
   * Naming and JMS failures are only logged, so the queue or connection may stay null after
   * construction.
   */
  public MdbBusinessLogger(){
    Context context;
    try {
      context = new InitialContext();
      QueueConnectionFactory qf = (QueueConnectionFactory)
                                   context.lookup("jms/OracleWebClippingQueueConnectionFactory");

      m_q = (Queue) context.lookup( "jms/OracleWebClippingQueue" );
      m_qc = qf.createQueueConnection();
      m_qc.start();
    }
    catch (NamingException ex) {
      Logger.instance.log(ex);
    }
    catch (JMSException e) {
      Logger.instance.log(e);
    }
  }

  protected void write(BusinessLogEntry entry){
    QueueSession qs = null;
    QueueSender qsn = null;
    try {
      // A session and sender are created per entry and closed in the finally block, with the
      // sender closed before the session that owns it.
      qs = m_qc.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
      qsn = qs.createSender(m_q);

      ObjectMessage mess = null;
      mess = qs.createObjectMessage();
      // The entry travels as the serialized object payload, tagged with a fixed JMS type.
      mess.setJMSType("WEBCLIPPING");

      mess.setObject(entry);
      qsn.send(mess);
    }
    catch (Throwable t) {
      Logger.instance.log(t);
      Logger.instance.log(Logger.WARNING, "Cannot invoke MDB task. "+t.getMessage());
    }
    finally{
      try{
        if (qsn != null)  { qsn.close(); }
        if (qs != null) { qs.close(); }
      }
      catch(JMSException e){
        Logger.instance.log(e);
        Logger.instance.log(Logger.WARNING, "Cannot close QueueSender or QueueSession. "+e.getMessage());
      }
    }
  }

  /**
   * Stops delivery before closing the shared connection.
   */
  protected void finalize() {
    try{
      if (m_qc != null) {
        m_qc.stop();
        m_qc.close();
      }
    }
    catch(JMSException e){
      Logger.instance.log(e);
      Logger.instance.log(Logger.WARNING, "Cannot close QueueConnection"+e.getMessage());
    }
  }
}
