/*
 * Static entry points that pass an ad entity to AdManager for dispatch, or ask AdManager to reset.
 */
package com.galviza.ad.yoads.request

import com.galviza.ad.listener.AdEntity
import com.galviza.ad.listener.AdManager

class AdEvents {

    companion object dispatcher {
        fun enqueue(entity: AdEntity) {
            AdManager.getInstance().dispatch(entity)
        }

        fun reset() {
            // The flag is always true here, so callers of reset cannot choose its value.
            AdManager.getInstance().reset(true)
        }
    }
}
