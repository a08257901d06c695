/*
 * Copies an input stream into a file at the given path, 1024 bytes at a time, and closes both
 * streams once the copy ends.
 */
package jalvomex.moviemaker.tovideo.activity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Writes the bundled ffmpeg stream to its file.
public class FfmpegExtractor {
    private final InputStream in;
    private final String path;

    public FfmpegExtractor(InputStream in, String path) {
        this.in = in;
        this.path = path;
    }

    public void extract() throws IOException {
        OutputStream out = new FileOutputStream(path);
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream, and only the count actually read is written.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
    }
}
