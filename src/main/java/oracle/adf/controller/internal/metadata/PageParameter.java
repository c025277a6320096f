package oracle.adf.controller.internal.metadata;

/**
 * An input page parameter of a view activity.
 */
public interface PageParameter extends oracle.adf.controller.metadata.model.PageParameter {
}
