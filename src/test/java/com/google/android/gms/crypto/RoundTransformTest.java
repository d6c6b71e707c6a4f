/*
 * Tests one RoundTransform round from outside through reflection helpers. A fixed pattern is run
 * and checked against a recorded hash, against the words it must leave unchanged and against two
 * bit relations. The tests also check that a second transform on the same state continues from the
 * first one's output. A bit-spreading test shows that each output bit depends only on the same bit
 * position of the inputs.
 */
package com.google.android.gms.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

public class RoundTransformTest {
    // Recorded from the network as first committed, for the pattern in pattern().
    private static final int CHECKSUM = -59135793;

    // The words that RoundTransform only reads.
    private static final int[] READ_ONLY = {
        9, 10, 11, 34, 41, 42, 45, 58, 66, 76, 77, 111, 112, 113, 129, 130, 140, 153, 158
    };

    /** Sets the words from values where it is not null, then returns all 160 of them. */
    private static int[] words(CipherState state, int[] values) throws Exception {
        int[] out = new int[160];
        for (int i = 0; i < 160; i++) {
            Field field = CipherState.class.getDeclaredField("w" + i);
            // With values null the state is left alone, so the same helper also serves as a plain
            // read.
            if (values != null) {
                field.setInt(state, values[i]);
            }
            out[i] = field.getInt(state);
        }
        return out;
    }

    private static int[] pattern() {
        int[] values = new int[160];
        for (int i = 0; i < 160; i++) {
            // The product wraps modulo 2^32. For example, i = 1 gives 0x13C6EF372 truncated to
            // 0x3C6EF372.
            values[i] = (i + 1) * 0x9E3779B9;
        }
        return values;
    }

    private static int[] round(int[] values) throws Exception {
        CipherState state = new CipherState();
        // The returned copy is ignored here; only the writes into state matter.
        words(state, values);
        new RoundTransform(state).processBlock(null, null);
        return words(state, null);
    }

    @Test
    public void processBlockRewritesTheSharedStateInPlace() throws Exception {
        CipherState state = new CipherState();
        int[] before = words(state, pattern());
        BlockOperation operation = new RoundTransform(state);
        operation.processBlock(null, null);
        int[] after = words(state, null);

        assertEquals(CHECKSUM, Arrays.hashCode(after));
        for (int i : READ_ONLY) {
            assertEquals("w" + i, before[i], after[i]);
        }
        // After the round, w70 has no set bit that w115 lacks.
        assertEquals(0, state.w70 & ~state.w115);
        // w128 and w115 share no set bits.
        assertEquals(0, state.w128 & state.w115);

        // A second holder of the same state starts from the words the first call wrote.
        new RoundTransform(state).processBlock(null, null);
        int[] twice = words(state, null);
        // Running the round again from the copied words on a fresh state must give the same
        // result. This shows the second transform read what the first one wrote.
        assertArrayEquals(round(after), twice);
        // The round is not an identity on this input.
        assertFalse(Arrays.equals(after, twice));
    }

    @Test
    public void eachBitOfTheResultDependsOnlyOnThatBitOfTheInputs() throws Exception {
        int[] random = new Random(7).ints(160).toArray();
        int[] result = round(random);
        for (int bit : new int[] {0, 13, 31}) {
            int[] spread = new int[160];
            for (int i = 0; i < 160; i++) {
                // Negation maps 0 to 0 and 1 to -1, which has all 32 bits set. Every bit position
                // of spread then carries that one input bit.
                spread[i] = -((random[i] >>> bit) & 1);
            }
            int[] spreadResult = round(spread);
            for (int i = 0; i < 160; i++) {
                // If outputs are bitwise-local, each spread output word is all ones or all zeros,
                // matching the chosen bit of the original result.
                assertEquals("bit " + bit + " of w" + i, -((result[i] >>> bit) & 1),
                        spreadResult[i]);
            }
        }
    }

    @Test
    public void aNullStateFailsOnlyWhenTheBlockIsProcessed() {
        // The constructor accepts null; the exception comes only when processBlock touches the
        // state.
        BlockOperation operation = new RoundTransform(null);
        assertThrows(NullPointerException.class, () -> operation.processBlock(null, null));
    }
}
