/*
 * Produces lowercase hexadecimal MD5 digests of a string or of a file's contents. md5Hex hashes
 * the string's UTF-8 bytes and returns an empty string on empty input or failure. md5OfFile
 * streams the file in 1024-byte chunks, formats the digest through toHex, and returns null for a
 * non-file or a read error.
 */
package com.galviza.ad.yoads.device

import android.text.TextUtils
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * MD5 utilities.
 */
class Md5Util {

    companion object {
        fun md5Hex(plainText: String): String {
            if (TextUtils.isEmpty(plainText)) {
                return ""
            }
            return try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(plainText.toByteArray())
                val digest = messageDigest.digest()
                val buffer = StringBuffer("")
                for (anItem in digest) {
                    var i = anItem.toInt()
                    // Bytes are signed, so negative values are shifted up into 0..255; byte -1
                    // becomes 255, which prints as ff.
                    i += if (i < 0) 256 else 0
                    // A value below 16 gets a leading zero so that every byte takes two
                    // characters; 10 prints as 0a, and the 16-byte digest becomes 32 characters.
                    if (i < 16) {
                        buffer.append("0")
                    }
                    buffer.append(Integer.toHexString(i))
                }
                buffer.toString()
            } catch (e: Error) {
                Log.e(Md5Util::class.java.simpleName, e.message ?: "")
                ""
            } catch (e: Exception) {
                Log.e(Md5Util::class.java.simpleName, e.message ?: "")
                ""
            }
        }

        fun md5OfFile(file: File): String? {
            if (!file.isFile) {
                return null
            }

            return try {
                val buffer = ByteArray(1024)
                val messageDigest = MessageDigest.getInstance("MD5") ?: return null

                FileInputStream(file).use { inStream ->
                    var len: Int
                    // read returns -1 at end of stream. Only the len bytes actually read are fed
                    // to the digest, because the last chunk may be short.
                    while (inStream.read(buffer, 0, buffer.size).also { len = it } != -1) {
                        messageDigest.update(buffer, 0, len)
                    }
                }
                toHex(messageDigest.digest())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        private fun toHex(buffer: ByteArray?): String? {
            val sb = StringBuilder("")
            if (buffer == null || buffer.isEmpty()) {
                return null
            }

            for (b in buffer) {
                // Masking with 0xFF does the same sign correction as md5Hex; byte -1 gives ff.
                val partString = Integer.toHexString(0xFF and b.toInt())
                if (partString.length < 2) {
                    sb.append(0)
                }
                sb.append(partString)
            }

            return sb.toString()
        }
    }
}
