/*
 * Builds one-atom arrays on the x axis to check ATOM.isVDWClash and ATOM.ComputeVDWContact across
 * two arrays, with distances in the units of the note below.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ATOMTest {
    private static ATOM[] at(String name, float x) {
        return new ATOM[] { new ATOM(name, new POINT3D(x, 0f, 0f)) };
    }

    @Test
    void arrayPairsCloseOnOneAxisAreCompared() {
        // S-S clashes below 1800 and C-C is in contact between 2550 and 4250.
        assertTrue(ATOM.isVDWClash(at("SG", 0f), at("SD", 1500f)));
        assertEquals(1, ATOM.ComputeVDWContact(at("CA", 0f), 1, at("CB", 3000f), 1));
    }
}
