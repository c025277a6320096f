package oracle.adfinternal.controller.util;

import java.util.ResourceBundle;
import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.StateTracker;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.controller.metrics.ControllerMetricDef;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.resource.ControllerLogMessages;

/**
 * Creates the controller's loggers, timers and timed events.
 */
public final class LogUtils
{
  private static final ADFLogger LOG = createADFLogger(LogUtils.class);

  private LogUtils()
  {
  }

  /**
   * Creates a logger named after a class, whose message keys are looked up
   * in the controller's log message bundle.
   * @param clazz the class that logs
   * @return the logger
   */
  public static ADFLogger createADFLogger(Class<?> clazz)
  {
    return ADFLogger.createADFLogger(clazz.getName(),
      ResourceBundle.getBundle(ControllerLogMessages.class.getName()));
  }

  /**
   * @param def the timer definition
   * @return a new timer for the definition
   */
  public static Timer getTimer(ControllerTimerDef def)
  {
    return getTimer(def, null);
  }

  /**
   * @param def the timer definition
   * @param args the arguments that tell this timing apart
   * @return a new timer for the definition
   */
  public static Timer getTimer(ControllerTimerDef def, String[] args)
  {
    return new Timer(def.name(), args);
  }

  /**
   * @param def the metric definition
   * @param args the arguments that tell this tracker apart
   * @return a new state tracker for the definition
   */
  public static StateTracker getStateTracker(ControllerMetricDef def,
                                             String[] args)
  {
    return new StateTracker(def.name(), args);
  }

  /**
   * Creates a timed event without a timer.
   * @param key the kind of event
   * @param logger the logger the event logs to
   * @return the event, not yet started
   */
  public static TimedEvent createTimedEvent(TimedEventKey key, ADFLogger logger)
  {
    return new TimedEvent(key, logger, null, null);
  }

  /**
   * Creates a timed event.
   * @param key the kind of event
   * @param logger the logger the event logs to
   * @param timer a timer started and stopped with the event, or null
   * @param args arguments logged with the event
   * @return the event, not yet started
   */
  public static TimedEvent createTimedEvent(TimedEventKey key, ADFLogger logger,
                                            Timer timer, Object[] args)
  {
    return new TimedEvent(key, logger, timer, args);
  }

  /**
   * Stops and cleans up the most recently started event of this thread with
   * the given key, if there is one.
   * @param key the kind of event
   */
  public static void stopCurrentEvent(TimedEventKey key)
  {
    TimedEvent event = TimedEvent.getCurrent(key);
    if (event != null)
    {
      event.stop();
      event.cleanup();
    }
  }

  /**
   * Logs the call stack of the current thread at WARNING level.
   * @param logger the logger
   */
  public static void dumpCallStack(ADFLogger logger)
  {
    StringBuilder sb = new StringBuilder("ADFc: call stack:");
    StackTraceElement[] frames = new Throwable().getStackTrace();
    // frame 0 is this method
    for (int i = 1; i < frames.length; i++)
      sb.append("\n\tat ").append(frames[i]);
    logger.log(Level.WARNING, sb.toString());
  }

  /**
   * Records a problem that is about to be raised: logs it with its stack
   * trace at FINE level.
   * @param logger the logger of the reporting class, or null
   * @param t the problem
   */
  public static void reportIncident(ADFLogger logger, Throwable t)
  {
    ADFLogger log = logger != null ? logger : LOG;
    log.log(Level.FINE, "ADFc: incident: " + t, null, t);
  }
}
