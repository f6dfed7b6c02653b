/*
 * Parses a text of $-separated lines into signatures, keeping only lines with four fields and
 * reading a name, a group id, a bit width and bits from each.
 */
package com.mirelin.sdk.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

public class SignatureSetTest {
    @Test
    public void parsesFourFieldLinesAndSkipsOthers() {
        List<Signature> s = SignatureSet.parse("A5$btn$a.b.7$4\nno fields here\nA5F0C$bar$x.y.3$8").getSignatures();
        assertEquals(2, s.size());
        Signature a = s.get(0);
        assertEquals("btn", a.getName());
        assertEquals(7, a.getGroupId());
        assertEquals(4, a.getBitWidth());
        assertEquals(2, a.getLength());
        // The expected bits number length × width: "A5" gives 8 = 2×4. In the second line, "A5F0C"
        // at width 8 gives 16 = 2×8, so its final C is not kept.
        assertArrayEquals(new byte[] {1, 0, 1, 0, 0, 1, 0, 1}, a.getBits());
        Signature b = s.get(1);
        assertEquals(3, b.getGroupId());
        assertEquals(2, b.getLength());
        assertArrayEquals(new byte[] {1, 0, 1, 0, 0, 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0}, b.getBits());
    }
}
