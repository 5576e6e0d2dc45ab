/*
 * Reads the advertising id over a raw binder transaction: writes the interface token, sends
 * transaction code 1, rethrows any remote exception, then reads the reply string.
 */
package com.galviza.ad.yoads.device

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

class AdvertisingIdProxy(private val binder: IBinder) : IInterface {
    override fun asBinder(): IBinder = binder

    fun queryAdvertisingId(): String? {
        val parcel = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            binder.transact(1, parcel, reply, 0)
            reply.readException()
            reply.readString()
        } finally {
            // Recycling happens in finally, so both parcels are returned even when the transaction
            // or readException throws.
            reply.recycle()
            parcel.recycle()
        }
    }
}
