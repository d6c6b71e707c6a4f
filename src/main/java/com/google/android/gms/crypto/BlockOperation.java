/*
 * Declares the single call through which a round runs on a block.
 */
package com.google.android.gms.crypto;

/** One operation on a block, such as a round over the words of a shared CipherState. */
interface BlockOperation {
    void processBlock(byte[] input, byte[] output);
}
