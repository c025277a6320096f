package oracle.adfinternal.controller.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import oracle.adf.controller.v2.lifecycle.PagePhaseEvent;
import oracle.adf.controller.v2.lifecycle.PagePhaseListener;

/**
 * The controller lifecycle. The JSF lifecycle drives it through
 * {@link FacesPhaseListener}; it hands the start and the end of each JSF
 * phase to its page phase listeners as PagePhaseEvents.
 */
public final class ADFLifecycleImpl
{
  private static final ADFLifecycleImpl sInstance = new ADFLifecycleImpl();

  // Replaced, never changed, so a phase walks a stable list.
  private volatile List<Entry> mEntries = Collections.emptyList();

  private ADFLifecycleImpl()
  {
  }

  /**
   * @return the lifecycle of this application
   */
  public static ADFLifecycleImpl getInstanceImpl()
  {
    return sInstance;
  }

  /**
   * Adds a page phase listener, replacing one added earlier under the same
   * id. The listener is placed before the listeners whose ids are in
   * beforeIds and after those whose ids are in afterIds (the listeners added
   * earlier may ask the same of this id); otherwise it goes last. Before a
   * phase the listeners are told in that order, after it in reverse order.
   * @param listener the listener
   * @param id the id of the listener
   * @param beforeIds ids of the listeners it must precede, or null
   * @param afterIds ids of the listeners it must follow, or null
   */
  public synchronized void addPagePhaseListener(PagePhaseListener listener, String id,
                                                Set<String> beforeIds, Set<String> afterIds)
  {
    List<Entry> entries = new ArrayList<Entry>(mEntries.size() + 1);
    for (Entry entry : mEntries)
    {
      if (!entry.mId.equals(id))
        entries.add(entry);
    }

    int first = 0;
    int last = entries.size();
    for (int i = entries.size() - 1; i >= 0; i--)
    {
      Entry entry = entries.get(i);
      if (names(beforeIds, entry.mId) || names(entry.mAfterIds, id))
        last = i;
    }
    for (int i = 0; i < entries.size(); i++)
    {
      Entry entry = entries.get(i);
      if (names(afterIds, entry.mId) || names(entry.mBeforeIds, id))
        first = i + 1;
    }

    // When the two conflict, following wins.
    entries.add(Math.max(first, last), new Entry(listener, id, beforeIds, afterIds));
    mEntries = entries;
  }

  private static boolean names(Set<String> ids, String id)
  {
    return ids != null && ids.contains(id);
  }

  private void beforePhase(int phaseId)
  {
    PagePhaseEvent event = new PagePhaseEvent(this, phaseId);
    for (Entry entry : mEntries)
    {
      entry.mListener.beforePhase(event);
    }
  }

  private void afterPhase(int phaseId)
  {
    PagePhaseEvent event = new PagePhaseEvent(this, phaseId);
    List<Entry> entries = mEntries;
    for (int i = entries.size() - 1; i >= 0; i--)
    {
      entries.get(i).mListener.afterPhase(event);
    }
  }

  private static final class Entry
  {
    private final PagePhaseListener mListener;
    private final String mId;
    private final Set<String> mBeforeIds;
    private final Set<String> mAfterIds;

    Entry(PagePhaseListener listener, String id, Set<String> beforeIds, Set<String> afterIds)
    {
      mListener = listener;
      mId = id;
      mBeforeIds = beforeIds;
      mAfterIds = afterIds;
    }
  }

  /**
   * The JSF phase listener that drives the controller lifecycle; register it
   * with the JSF lifecycle (faces-config lifecycle/phase-listener). It listens
   * to every phase and hands it to {@link ADFLifecycleImpl#getInstanceImpl()}.
   */
  public static class FacesPhaseListener implements PhaseListener
  {
    private static final long serialVersionUID = 1L;

    @Override
    public PhaseId getPhaseId()
    {
      return PhaseId.ANY_PHASE;
    }

    @Override
    public void beforePhase(PhaseEvent event)
    {
      getInstanceImpl().beforePhase(event.getPhaseId().getOrdinal());
    }

    @Override
    public void afterPhase(PhaseEvent event)
    {
      getInstanceImpl().afterPhase(event.getPhaseId().getOrdinal());
    }
  }
}
