package com.telvavio.appkomikindonew;

import java.io.Closeable;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {}

    /** Closes the stream if it is not null, ignoring any IOException. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try { closeable.close(); } catch (IOException ignored) { }
    }
}
