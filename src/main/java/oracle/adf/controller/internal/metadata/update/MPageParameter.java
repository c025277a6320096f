package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.PageParameter;

/**
 * An editable {@link PageParameter}.
 */
public interface MPageParameter extends PageParameter, MActivityMetadata {
}
