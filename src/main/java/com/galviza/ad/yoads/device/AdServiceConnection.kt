/*
 * Passes the binder from a service bind callback to one waiting thread. onServiceConnected puts
 * any non-null binder into a one-slot blocking queue, and awaitBinder, allowed once, blocks on
 * take until that binder arrives.
 */
package com.galviza.ad.yoads.device

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import java.util.concurrent.LinkedBlockingDeque

class AdServiceConnection : ServiceConnection {
    /**
     * One slot only: a second put before the take waits until the slot is emptied.
     */
    private val binderQueue = LinkedBlockingDeque<IBinder>(1)
    private var used = false

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        service?.also {
            try {
                binderQueue.put(it)
            } catch (e: InterruptedException) {
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Ignore.
    }

    /**
     * Blocks until the service is connected; may only be called once.
     */
    fun awaitBinder(): IBinder {
        if (used) {
            throw IllegalStateException()
        }
        used = true
        return binderQueue.take()
    }
}
