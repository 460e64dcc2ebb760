/*
 * Checks QuotedPrintableCodec's encode and decode: a round trip, soft line breaks, and bad input.
 */
package com.velvotia.contactslib.encoding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotedPrintableCodecTest {

    @Test
    public void encodeAndDecodeRoundTrip() throws Exception {
        String encoded = QuotedPrintableCodec.INSTANCE.encode("Café au lait");
        // Spaces stay as they are, while other bytes, plain letters included, become escapes.
        assertEquals("=43=61=66=C3=A9 =61=75 =6C=61=69=74", encoded);
        assertEquals("Café au lait", QuotedPrintableCodec.INSTANCE.decode(encoded));
    }

    @Test
    public void decodeSkipsSoftLineBreaksAndEmptiesOnBadEscapes() {
        // The soft line break "=\r\n" is dropped and =6F becomes a letter, which joins the text
        // back into "Hello World".
        assertEquals("Hello World", QuotedPrintableCodec.INSTANCE.decode("Hel=\r\nlo W=6Frld"));
        // A non-hex escape or a trailing "=" gives an empty string rather than throwing.
        assertEquals("", QuotedPrintableCodec.INSTANCE.decode("bad =ZZ escape"));
        assertEquals("", QuotedPrintableCodec.INSTANCE.decode("ends with ="));
    }
}
