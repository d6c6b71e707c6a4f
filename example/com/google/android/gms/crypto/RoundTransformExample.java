/*
 * Fills a new CipherState's words from whitespace-separated tokens by reflection, runs one round
 * on it and prints all 160 words in hex. Words after the last token stay zero.
 */
package com.google.android.gms.crypto;

import java.lang.reflect.Field;
import java.util.Scanner;

/**
 * Reads up to 160 numbers from standard input into w0, w1, ... of a new CipherState, runs one
 * RoundTransform on it, and prints every word. The numbers take Integer.decode's forms.
 */
final class RoundTransformExample {
    public static void main(String[] args) throws Exception {
        CipherState state = new CipherState();
        Scanner in = new Scanner(System.in);
        for (int i = 0; i < 160 && in.hasNext(); i++) {
            CipherState.class.getDeclaredField("w" + i).setInt(state, Integer.decode(in.next()));
        }
        // Both buffers are null, as in the tests; the round works on the state passed to the
        // constructor.
        new RoundTransform(state).processBlock(null, null);
        for (int i = 0; i < 160; i++) {
            Field field = CipherState.class.getDeclaredField("w" + i);
            // %08x prints the raw 32 bits, so -1 prints as 0xffffffff.
            System.out.println(String.format("w%d 0x%08x", i, field.getInt(state)));
        }
    }
}
