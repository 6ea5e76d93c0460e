/*
 * Gives only N and CA of a new ALA coordinates and checks that GETINFO.getPminPmax takes the
 * bounds from those two, ignoring the atoms that have none.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GETINFOTest {
    @Test
    void atomsWithoutCoordinatesAreLeftOutOfTheBounds() {
        AMINOACID a = new AMINOACID("ALA", 1);
        a.setAtom("N", 5000f, 6000f, 7000f);
        a.setAtom("CA", 6000f, 7000f, 8000f);
        POINT3D Pmin = new POINT3D(), Pmax = new POINT3D();
        GETINFO.getPminPmax(new AMINOACID[] { a }, true, Pmin, Pmax);
        assertEquals(5000f, Pmin.x);
        assertEquals(8000f, Pmax.z);
    }
}
