package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.TrainStop;

/**
 * An editable {@link TrainStop}.
 */
public interface MTrainStop extends TrainStop, MActivityMetadata {
}
