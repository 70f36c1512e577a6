/*
 * Wraps one LimitedStreamReader.read call as a Callable so an executor can drain a stream on a
 * worker thread. Its Future then yields the ReadResult or the IOException.
 */
package com.elnetec.config.manager.privilege;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Reads one stream through a {@link LimitedStreamReader} on a worker thread.
 */
public final class StreamReadTask implements Callable<ReadResult> {
            public final int mode;
            public final LimitedStreamReader reader;
            public final InputStream stream;

            public StreamReadTask(LimitedStreamReader reader, InputStream stream, int mode) {
                this.mode = mode;
                this.reader = reader;
                this.stream = stream;
            }

            @Override
            public final ReadResult call() throws IOException {
                // Both branches make the same call, so mode does not currently change what is
                // read.
                switch (mode) {
                    case 0:
                        return this.reader.read(this.stream);
                    default:
                        return this.reader.read(this.stream);
                }
            }
}
