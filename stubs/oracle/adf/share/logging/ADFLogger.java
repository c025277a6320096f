/*
 * Stand-in for the framework's logger (oracle.adf.share.logging.ADFLogger), which no registry
 * serves. It forwards to a java.util.logging.Logger. A message may be a key of the logger's
 * resource bundle, formatted with its parameters; a message that is no key is logged as it is.
 */
package oracle.adf.share.logging;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class ADFLogger
{
  /** The warning level. */
  public static final Level WARNING = Level.WARNING;

  private final Logger mLogger;

  private ADFLogger(Logger logger)
  {
    mLogger = logger;
  }

  /**
   * Creates a logger over the java.util.logging logger of the given name.
   * @param name the logger name
   * @param bundle the bundle that turns message keys into texts
   * @return the logger
   */
  public static ADFLogger createADFLogger(String name, ResourceBundle bundle)
  {
    Logger logger = Logger.getLogger(name);
    if (logger.getResourceBundle() == null)
      logger.setResourceBundle(bundle);
    return new ADFLogger(logger);
  }

  public boolean isWarning()
  {
    return mLogger.isLoggable(Level.WARNING);
  }

  public boolean isFine()
  {
    return mLogger.isLoggable(Level.FINE);
  }

  public boolean isFinest()
  {
    return mLogger.isLoggable(Level.FINEST);
  }

  public void log(Level level, String msg)
  {
    doLog(level, msg, null, null, null, null);
  }

  public void log(Level level, String msg, Object param)
  {
    doLog(level, msg, new Object[] { param }, null, null, null);
  }

  public void log(Level level, String msg, Object[] params)
  {
    doLog(level, msg, params, null, null, null);
  }

  public void log(Level level, String msg, Object[] params, Throwable t)
  {
    doLog(level, msg, params, t, null, null);
  }

  public void severe(String msg, Object param)
  {
    doLog(Level.SEVERE, msg, new Object[] { param }, null, null, null);
  }

  public void severe(String msg, Object[] params)
  {
    doLog(Level.SEVERE, msg, params, null, null, null);
  }

  public void warning(String msg, Object[] params)
  {
    doLog(Level.WARNING, msg, params, null, null, null);
  }

  public void warning(Throwable t)
  {
    doLog(Level.WARNING, String.valueOf(t), null, t, null, null);
  }

  /**
   * Logs at config level, naming the source class and method.
   */
  public void config(String sourceClass, String sourceMethod, String msg,
                     Object[] params)
  {
    doLog(Level.CONFIG, msg, params, null, sourceClass, sourceMethod);
  }

  public void fine(String msg)
  {
    doLog(Level.FINE, msg, null, null, null, null);
  }

  public void finest(String msg)
  {
    doLog(Level.FINEST, msg, null, null, null, null);
  }

  public void finest(Throwable t)
  {
    doLog(Level.FINEST, String.valueOf(t), null, t, null, null);
  }

  private void doLog(Level level, String msg, Object[] params, Throwable t,
                     String sourceClass, String sourceMethod)
  {
    if (!mLogger.isLoggable(level))
      return;
    LogRecord record = new LogRecord(level, msg);
    record.setLoggerName(mLogger.getName());
    record.setParameters(params);
    record.setThrown(t);
    ResourceBundle bundle = mLogger.getResourceBundle();
    if (bundle != null)
    {
      record.setResourceBundle(bundle);
      record.setResourceBundleName(mLogger.getResourceBundleName());
    }
    if (sourceClass == null)
    {
      // name the first caller outside this class
      StackWalker.StackFrame caller = StackWalker.getInstance().walk(
        frames -> frames.filter(f -> !f.getClassName().equals(ADFLogger.class.getName()))
                        .findFirst().orElse(null));
      if (caller != null)
      {
        sourceClass = caller.getClassName();
        sourceMethod = caller.getMethodName();
      }
    }
    record.setSourceClassName(sourceClass);
    record.setSourceMethodName(sourceMethod);
    mLogger.log(record);
  }
}
