package com.bravaren.core.data.utils

import java.security.MessageDigest
import java.util.UUID

import timber.log.Timber

/**
 * Same input always yields the same UUID, since SHA-1 is deterministic; returns null if hashing
 * throws.
 */
fun generateUUIDFromString(input: String): UUID? {
    return try {
        // SHA-1 hashing to produce a consistent hash
        val digest = MessageDigest.getInstance("SHA-1")
        val hashBytes = digest.digest(input.toByteArray())

        // Use the first 16 bytes of the hash to construct the UUID
        hashBytes[6] = ((hashBytes[6].toInt() and 0x0F) or 0x50).toByte() // Version byte
        // Version nibble forced to 5 and the top two variant bits to 10; the other bits come from
        // the hash.
        hashBytes[8] = ((hashBytes[8].toInt() and 0x3F) or 0x80).toByte() // Variant byte

        // Combine the bytes to construct the UUID
        val mostSigBits = hashBytes.sliceArray(0..7).fold(0L) { acc, byte ->
            (acc shl 8) or (byte.toLong() and 0xff)
        }
        // SHA-1 gives 20 bytes; bytes 16 to 19 are dropped.
        val leastSigBits = hashBytes.sliceArray(8..15).fold(0L) { acc, byte ->
            (acc shl 8) or (byte.toLong() and 0xff)
        }

        UUID(mostSigBits, leastSigBits).also {
            Timber.d("Generating UUID from string: $input -> $it")
        }
    } catch (e: Exception) {
        null
    }
}
