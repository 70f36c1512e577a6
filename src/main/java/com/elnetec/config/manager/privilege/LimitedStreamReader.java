/*
 * Drains an InputStream in 8 KiB chunks into an in-memory buffer capped at 1 MiB. The text is
 * decoded as UTF-8 when the stream ends or when the buffered bytes first contain the stop marker.
 * totalBytes counts every byte received, including the discarded ones, so truncated turns true
 * once more than 1 MiB has arrived. Buffer updates and result building hold the instance lock.
 */
package com.elnetec.config.manager.privilege;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects a stream as UTF-8 text, keeping at most 1 MiB, and stops early
 * once the optional stop marker has been read.
 */
public final class LimitedStreamReader {
        public final ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);
        public final byte[] stopMarker;
        /**
         * Counts every byte received, including bytes beyond the cap that were not kept.
         */
        public long totalBytes;
        public boolean truncated;

        public LimitedStreamReader(String stopMarker) {
            this.stopMarker = stopMarker == null ? null : stopMarker.getBytes(StandardCharsets.UTF_8);
        }

        public final ReadResult read(InputStream inputStream) throws IOException {
            byte[] chunk = new byte[8192];
            while (true) {
                int count = inputStream.read(chunk);
                if (count < 0) {
                    synchronized (this) {
                        return new ReadResult(new String(this.buffer.toByteArray(), StandardCharsets.UTF_8), this.truncated);
                    }
                }
                if (count != 0) {
                    synchronized (this) {
                        // For example, with 1,044,480 bytes buffered and an 8192-byte chunk,
                        // remaining is 4096, so only 4096 bytes are kept while totalBytes grows by
                        // 8192.
                        int remaining = 1048576 - this.buffer.size();
                        int writable = Math.max(0, remaining);
                        if (writable > 0) {
                            this.buffer.write(chunk, 0, Math.min(count, writable));
                        }
                        this.totalBytes += count;
                        if (this.totalBytes > 1048576) {
                            this.truncated = true;
                        }
                        // The whole buffer is searched after each chunk, so a marker split across
                        // two reads is still found. Bytes after the marker in the same chunk stay
                        // in the text.
                        if (containsStopMarker()) {
                            return new ReadResult(new String(this.buffer.toByteArray(), StandardCharsets.UTF_8), this.truncated);
                        }
                    }
                }
            }
        }

        private boolean containsStopMarker() {
            byte[] data = this.buffer.toByteArray();
            byte[] marker = this.stopMarker;
            // A null or empty marker disables the early stop, so read returns only at end of
            // stream.
            if (marker == null || marker.length == 0 || data.length < marker.length) {
                return false;
            }

            // The search is brute force. For 10 buffered bytes and a 3-byte marker, it checks
            // starts 0 through 7.
            int maxStart = data.length - marker.length;
            for (int start = 0; start <= maxStart; start++) {
                int matched = 0;
                while (matched < marker.length && data[start + matched] == marker[matched]) {
                    matched++;
                }
                if (matched == marker.length) {
                    return true;
                }
            }
            return false;
        }
}
