package com.bridafen.prettyup.video.fragment

import com.bridafen.prettyup.video.entity.MediaModel
import java.io.File

/**
 * Orders media newest first by the last-modified time of their files.
 */
class ModifiedTimeComparator : Comparator<MediaModel> {
    /**
     * Newest first. A path whose file is missing reads as time 0, so it sorts last.
     */
    override fun compare(first: MediaModel, second: MediaModel): Int {
        return compareValues(File(second.path).lastModified(), File(first.path).lastModified())
    }
}
