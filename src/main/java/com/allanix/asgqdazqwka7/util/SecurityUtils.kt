/*
 * Loads the aes_whitebox native library when the companion initialises. It exposes CTR-mode
 * encrypt and decrypt functions that write into output arrays the caller supplies.
 */
package com.allanix.asgqdazqwka7.util

class SecurityUtils {
    companion object {
        init {
            System.loadLibrary("aes_whitebox")
        }

        val instance = SecurityUtils()

        @JvmStatic
        external fun encryptAESWhiteboxCTR(nonce: ByteArray, plaintext: ByteArray, input_len: Int, ciphertext: ByteArray)

        @JvmStatic
        external fun decryptAESWhiteboxCTR(nonce: ByteArray, ciphertext: ByteArray, ciphertext_len: Int, plaintext: ByteArray)
    }
}
