package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.Bookmark;

/**
 * An editable {@link Bookmark}.
 */
public interface MBookmark extends Bookmark, MActivityMetadata {
}
