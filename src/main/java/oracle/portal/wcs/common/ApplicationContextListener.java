package oracle.portal.wcs.common;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.portal.wcs.session.SessionContextManager;
import oracle.portal.wcs.util.log.Logger;

/**
 * The <code>ApplicationContextListener</code> sets up the
 * <code>ApplicationContext</code> of the web application when it starts:
 * a <code>PortalApplicationContext</code> whose properties default to the
 * context parameters of the web application, so that they outlive the
 * clearing of the properties when the provider's definition is loaded.  When the application stops it
 * stops the session cleaner and the Logger.
 */
public class ApplicationContextListener implements ServletContextListener
{
	private static final String APPLICATION_CONTEXT_CLASS =
			"oracle.portal.wcs.common.PortalApplicationContext";

	public void contextInitialized(ServletContextEvent sce)
	{
		ServletContext ctx = sce.getServletContext();

		ApplicationContext.setClass(APPLICATION_CONTEXT_CLASS);

		Enumeration eNames = ctx.getInitParameterNames();
		while (eNames.hasMoreElements())
		{
			String szName = (String)eNames.nextElement();
			ApplicationContext.setDefault(szName, ctx.getInitParameter(szName));
		}
	}

	public void contextDestroyed(ServletContextEvent sce)
	{
		SessionContextManager.cancelTimer();
		if (Logger.instance != null)
			Logger.instance.destroy();
	}
}
