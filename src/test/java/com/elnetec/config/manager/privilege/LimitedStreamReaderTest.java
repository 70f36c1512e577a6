/*
 * Checks LimitedStreamReader on its own and through StreamReadTask. Without a marker, a read keeps
 * at most 1048576 characters and flags truncation. With a marker, reading stops once a chunk
 * completes it, even when the marker is split across two input streams.
 */
package com.elnetec.config.manager.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

public class LimitedStreamReaderTest {

    @Test
    public void keepsAtMostOneMebibyteAndMarksTruncation() throws Exception {
        // 5000 bytes past 1 MiB of the single-byte letter a, so text length equals byte count:
        // 1048576 are kept and truncated is true.
        byte[] data = new byte[1048576 + 5000];
        java.util.Arrays.fill(data, (byte) 'a');
        ReadResult result = new LimitedStreamReader(null).read(new ByteArrayInputStream(data));
        assertEquals(1048576, result.text.length());
        assertTrue(result.truncated);

        ReadResult small = new LimitedStreamReader("").read(new ByteArrayInputStream("ok\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("ok\n", small.text);
        assertFalse(small.truncated);
    }

    @Test
    public void stopsAtMarkerSplitAcrossReadsWithoutReadingFurther() throws Exception {
        // Any read from this third stream fails the test, so reading must stop once the marker is
        // complete.
        InputStream rest = new InputStream() {
            @Override
            public int read() {
                throw new AssertionError("read past the marker");
            }
        };
        InputStream first = new ByteArrayInputStream("out __EN".getBytes(StandardCharsets.UTF_8));
        InputStream second = new ByteArrayInputStream("D__ tail".getBytes(StandardCharsets.UTF_8));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            ReadResult result = executor.submit(new StreamReadTask(new LimitedStreamReader("__END__"),
                    new SequenceInputStream(new SequenceInputStream(first, second), rest), 0)).get();
            // SequenceInputStream returns each stream's bytes in a separate read, so " tail" shows
            // the reader keeps the whole chunk that completed the marker and then reads no
            // further.
            assertEquals("out __END__ tail", result.text);
        } finally {
            executor.shutdown();
        }
    }
}
