package com.bridafen.prettyup.video.fragment

import com.bridafen.prettyup.video.entity.MediaModel
import java.io.File

/**
 * Orders media newest first by the last-modified time of their files.
 */
class ModifiedTimeComparator<T> : Comparator<T> {
    /**
     * Newest first. A path whose file is missing reads as time 0, so it sorts last. Works only on
     * MediaModel items.
     */
    override fun compare(first: T, second: T): Int {
        return compareValues(File((second as MediaModel).path).lastModified(), File((first as MediaModel).path).lastModified())
    }
}
