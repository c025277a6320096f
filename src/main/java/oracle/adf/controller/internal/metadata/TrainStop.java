package oracle.adf.controller.internal.metadata;

/**
 * The train stop of a view activity in a train task flow.
 */
public interface TrainStop extends UIInfo {

  String getOutcome();

  String getSequential();

  String getSkip();

  String getIgnore();
}
