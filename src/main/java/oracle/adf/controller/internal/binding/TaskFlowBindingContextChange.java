package oracle.adf.controller.internal.binding;

import org.apache.myfaces.trinidad.context.ComponentContextChange;

/**
 * A change of component context made by entering a task flow region: the
 * region is left when the change is suspended and entered again when it is
 * resumed.
 */
abstract class TaskFlowBindingContextChange extends ComponentContextChange
{
}
