package oracle.adfinternal.controller.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;

/**
 * Times a piece of work and, when its logger logs at FINE level, logs the
 * time taken together with the context added to it. An optional
 * {@link Timer} is started and stopped with the event. A started event is
 * the current event of its thread until it is stopped or cleaned up.
 */
public class TimedEvent
{
  /**
   * The kinds of context an event can carry.
   */
  public enum CONTEXT
  {
    EXPRESSION,
    VALUE,
    REGION_NAME,
    REGION_EXPRESSION,
    VIEWPORT,
    TASKFLOW_ID
  }

  /** The task flow id used when the task flow of an event is not known. */
  public static final TaskFlowId UNDETERMINED_TASKFLOW_ID =
    new TaskFlowId("/undetermined", "undetermined");

  private static final ThreadLocal<Deque<TimedEvent>> sStarted =
    new ThreadLocal<Deque<TimedEvent>>();

  private final TimedEventKey mKey;
  private final ADFLogger mLogger;
  private final Timer mTimer;
  private final Object[] mArgs;
  private final Map<CONTEXT, Object> mContext =
    new LinkedHashMap<CONTEXT, Object>();
  private long mStartedAt = -1;

  TimedEvent(TimedEventKey key, ADFLogger logger, Timer timer, Object[] args)
  {
    mKey = key;
    mLogger = logger;
    mTimer = timer;
    mArgs = args;
  }

  /**
   * @return true if the event logs, so that context is worth adding
   */
  public boolean isEnabled()
  {
    return mLogger != null && mLogger.isFine();
  }

  /**
   * Adds a context value.
   * @param kind the kind of context
   * @param value the value
   */
  public void addContext(CONTEXT kind, Object value)
  {
    mContext.put(kind, value);
  }

  /**
   * Adds the task flow the event works on.
   * @param taskFlowId the task flow id
   */
  public void addContext(TaskFlowId taskFlowId)
  {
    mContext.put(CONTEXT.TASKFLOW_ID, taskFlowId);
  }

  /** Starts the event and makes it the current event of the thread. */
  public void start()
  {
    if (mTimer != null)
      mTimer.start();
    mStartedAt = System.nanoTime();
    Deque<TimedEvent> started = sStarted.get();
    if (started == null)
    {
      started = new ArrayDeque<TimedEvent>();
      sStarted.set(started);
    }
    started.push(this);
  }

  /** Stops the event and logs the time taken. */
  public void stop()
  {
    if (mStartedAt < 0)
      return;
    if (mTimer != null)
      mTimer.stop();
    long elapsed = System.nanoTime() - mStartedAt;
    mStartedAt = -1;
    forget();
    if (isEnabled())
    {
      StringBuilder sb = new StringBuilder("ADFc: ");
      sb.append(mKey);
      if (mArgs != null)
      {
        for (Object arg : mArgs)
          sb.append(' ').append(arg);
      }
      sb.append(" took ").append(elapsed / 1000).append(" us");
      if (!mContext.isEmpty())
        sb.append(' ').append(mContext);
      mLogger.fine(sb.toString());
    }
  }

  /** Drops the event if it was started but not stopped. */
  public void cleanup()
  {
    if (mTimer != null)
      mTimer.cleanup();
    mStartedAt = -1;
    forget();
  }

  /**
   * Returns the most recently started event of this thread with the given
   * key, or null.
   */
  static TimedEvent getCurrent(TimedEventKey key)
  {
    Deque<TimedEvent> started = sStarted.get();
    if (started != null)
    {
      for (TimedEvent event : started)
      {
        if (event.mKey == key)
          return event;
      }
    }
    return null;
  }

  private void forget()
  {
    Deque<TimedEvent> started = sStarted.get();
    if (started != null)
    {
      started.remove(this);
      if (started.isEmpty())
        sStarted.remove();
    }
  }
}
