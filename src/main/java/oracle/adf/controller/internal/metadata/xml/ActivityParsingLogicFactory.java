package oracle.adf.controller.internal.metadata.xml;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.controller.internal.activity.ActivityParsingLogic;

/**
 * The activity types by element name, each with the logic that parses its metadata.
 */
public final class ActivityParsingLogicFactory {

  /** Element name to parsing logic of every activity type. */
  static final Map<String, ActivityParsingLogic> sActivityImpls = new HashMap<String, ActivityParsingLogic>();

  static {
    sActivityImpls.put("view", new ViewXmlImpl());
    sActivityImpls.put("task-flow-return", new TaskFlowReturnXmlImpl());
  }

  private ActivityParsingLogicFactory() {
  }
}
