package oracle.adf.controller.internal.metadata;

/**
 * An outcome that a task flow returns to its caller.
 */
public interface Outcome {

  String getName();
}
