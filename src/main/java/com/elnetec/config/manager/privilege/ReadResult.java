/*
 * Immutable pair of decoded text and a flag that is set when the source delivered more bytes than
 * were kept.
 */
package com.elnetec.config.manager.privilege;

/**
 * Text read by a {@link LimitedStreamReader} and whether it was cut off.
 */
public final class ReadResult {
        public final String text;
        public final boolean truncated;

        public ReadResult(String text, boolean truncated) {
            this.text = text;
            this.truncated = truncated;
        }
}
