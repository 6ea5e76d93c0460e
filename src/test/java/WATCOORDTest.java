/*
 * Builds two waters from an oxygen and two hydrogen points, with different acceptor flags and a
 * score of 7 on the second, and checks that WATCOORD.swap exchanges oxygen, score and acceptor
 * flag.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WATCOORDTest {
    @Test
    void swapExchangesTheWaters() {
        WATCOORD w1 = new WATCOORD(new POINT3D(0f, 0f, 0f), new POINT3D(1000f, 0f, 0f), new POINT3D(1000f, 1000f, 0f), true);
        WATCOORD w2 = new WATCOORD(new POINT3D(5000f, 0f, 0f), new POINT3D(6000f, 0f, 0f), new POINT3D(6000f, 1000f, 0f), false);
        w2.addScore(7);
        POINT3D o1 = w1.getOxygenCoord(), o2 = w2.getOxygenCoord();
        WATCOORD.swap(w1, w2);
        assertEquals(o2.x, w1.m_pO.x);
        assertEquals(o1.x, w2.m_pO.x);
        assertEquals(7, w1.getScore());
        assertFalse(w1.isWaterAcceptor());
        assertTrue(w2.isWaterAcceptor());
    }
}
