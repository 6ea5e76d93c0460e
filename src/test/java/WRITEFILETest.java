/*
 * Checks that every WRITEFILE.AppendToFile and WRITEFILE.WriteToFile overload raises
 * UncheckedIOException when the target folder is absent, for single strings, integers, string
 * tables and the column and flag variants.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WRITEFILETest {
    @TempDir
    Path dir;

    @Test
    void writesToAMissingFolderAreAnError() {
        // The folder no is never created inside the temporary directory, so each open fails.
        String f = dir.resolve("no/out.txt").toString();
        String[] s = { "a" };
        String[][] ss = { s };
        assertThrows(UncheckedIOException.class, () -> WRITEFILE.AppendToFile(f, s, true));
        assertThrows(UncheckedIOException.class, () -> WRITEFILE.WriteToFile(f, new int[] { 1 }, 1, 4));
        assertThrows(UncheckedIOException.class, () -> WRITEFILE.WriteToFile(f, s));
        assertThrows(UncheckedIOException.class, () -> WRITEFILE.WriteToFile(f, ss));
        assertThrows(UncheckedIOException.class, () -> WRITEFILE.WriteToFile(f, ss, WRITEFILE.COLUMN));
        assertThrows(UncheckedIOException.class, () -> WRITEFILE.WriteToFile(f, ss, true));
    }
}
