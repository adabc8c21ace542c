// Part of the stub server (a stand-in for the app's backend). The server-side twin of the stand-in
// native cipher stubs/aes_whitebox/aes_whitebox.c: the same test key and keystream, so what one
// encrypts the other decrypts. It is not the product's cipher.
package stubserver;

final class StandInCipher {
    private static final long TEST_KEY = 0x5354414E44494E21L;

    private StandInCipher() {
    }

    private static long mix(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Encrypts or decrypts (the same operation) data with the nonce, as the app's native library does. */
    static byte[] apply(byte[] nonce, byte[] data) {
        long seed = TEST_KEY;
        for (byte b : nonce) {
            seed = mix(seed ^ (b & 0xff));
        }
        byte[] out = new byte[data.length];
        long block = 0;
        for (int i = 0; i < data.length; i++) {
            if (i % 8 == 0) {
                block = mix(seed + i / 8);
            }
            out[i] = (byte) (data[i] ^ (block >>> (8 * (i % 8))));
        }
        return out;
    }
}
