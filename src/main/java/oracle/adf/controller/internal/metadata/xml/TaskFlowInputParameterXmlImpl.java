/*
 * Extends the named parameter with a required flag. It reuses the base class's name and value
 * reading, and it returns null for an element without a name, as the base parse does.
 */
package oracle.adf.controller.internal.metadata.xml;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.TaskFlowInputParameter;

import org.w3c.dom.Node;

/**
 * An input-parameter-definition element: name, value and whether it is required.
 */
public class TaskFlowInputParameterXmlImpl extends NamedParameterXmlImpl implements TaskFlowInputParameter {

  private static final long serialVersionUID = 1L;

  private boolean mRequired;

  private TaskFlowInputParameterXmlImpl(String name, String value, boolean required) {
    super(name, value);
    mRequired = required;
  }

  @Override
  public boolean isRequired() {
    return mRequired;
  }

  public static TaskFlowInputParameterXmlImpl parse(ParsingContext pc, Node node) {
    String name = parseName(pc, node);
    // parseName has already logged the warning, so null is returned with no further message.
    if (name == null) {
      return null;
    }
    // Required comes from the mere presence of a required child: its text is not read, so an empty
    // required element still counts as true.
    return new TaskFlowInputParameterXmlImpl(name, parseValue(node),
                                             XmlUtil.getChildByName(node, XmlTokens.REQUIRED) != null);
  }
}
