/*
 * Stand-in for the app's native library aes_whitebox (loaded by util.SecurityUtils). It is NOT the
 * product's whitebox cipher and cannot read anything the product encrypted: a plain CTR-style
 * stream with a fixed test key, shared with the stub server (stubs/server). Each output byte is the
 * input byte XOR a keystream byte made from the key, the nonce and the 8-byte block counter
 * (splitmix64), so the output has the input's length and decrypting is the same as encrypting.
 */
#include <jni.h>
#include <stdint.h>

static const uint64_t TEST_KEY = 0x5354414E44494E21ULL;

static uint64_t mix(uint64_t z) {
    z += 0x9E3779B97F4A7C15ULL;
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

static void ctr(JNIEnv *env, jbyteArray nonce, jbyteArray in, jint len, jbyteArray out) {
    jsize nonceLen = (*env)->GetArrayLength(env, nonce);
    jbyte *n = (*env)->GetByteArrayElements(env, nonce, NULL);
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    uint64_t seed = TEST_KEY, block = 0;
    for (jsize i = 0; i < nonceLen; i++) seed = mix(seed ^ (uint8_t) n[i]);
    for (jint i = 0; i < len; i++) {
        if (i % 8 == 0) block = mix(seed + (uint64_t) (i / 8));
        dst[i] = (jbyte) (src[i] ^ (uint8_t) (block >> (8 * (i % 8))));
    }
    (*env)->ReleaseByteArrayElements(env, nonce, n, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
}

JNIEXPORT void JNICALL Java_com_allanix_asgqdazqwka7_util_SecurityUtils_encryptAESWhiteboxCTR(
        JNIEnv *env, jclass cls, jbyteArray nonce, jbyteArray plaintext, jint len, jbyteArray ciphertext) {
    ctr(env, nonce, plaintext, len, ciphertext);
}

JNIEXPORT void JNICALL Java_com_allanix_asgqdazqwka7_util_SecurityUtils_decryptAESWhiteboxCTR(
        JNIEnv *env, jclass cls, jbyteArray nonce, jbyteArray ciphertext, jint len, jbyteArray plaintext) {
    ctr(env, nonce, ciphertext, len, plaintext);
}
