package com.baidu.location.b.b;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class BTest {

    @Test
    public void encodesAndDecodesAndRefusesForeignBytes() throws Exception {
        byte[] data = "hello, world!".getBytes(StandardCharsets.UTF_8);
        String encoded = b.a(data, "UTF-8");
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
        assertArrayEquals(data, b.a(encoded.getBytes(StandardCharsets.US_ASCII)));
        assertNull(b.a("ab$d".getBytes(StandardCharsets.US_ASCII)));
    }
}
