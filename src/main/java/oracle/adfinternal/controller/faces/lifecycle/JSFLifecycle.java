package oracle.adfinternal.controller.faces.lifecycle;

import javax.faces.event.PhaseId;

/**
 * Names the phases of the JSF lifecycle for the controller. A phase is
 * identified by the ordinal of its JSF PhaseId.
 */
public final class JSFLifecycle
{
  /** Id of the JSF render response phase. */
  public static final int JSF_RENDER_RESPONSE_ID = PhaseId.RENDER_RESPONSE.getOrdinal();

  // Indexed by PhaseId ordinal; ANY_PHASE (0) is no phase of its own.
  private static final String[] PHASE_NAMES =
  {
    null,
    "JSF Restore View",
    "JSF Apply Request Values",
    "JSF Process Validations",
    "JSF Update Model Values",
    "JSF Invoke Application",
    "JSF Render Response"
  };

  private JSFLifecycle()
  {
  }

  /**
   * @param phaseId the ordinal of a JSF PhaseId
   * @return the name of that phase
   */
  public static String getPhaseName(int phaseId)
  {
    return PHASE_NAMES[phaseId];
  }
}
