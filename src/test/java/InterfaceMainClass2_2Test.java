/*
 * Checks the water selection of InterfaceMainClass2_2.getInterfaceWater with waters and single
 * records on the x axis, in thousandths of an Å.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InterfaceMainClass2_2Test {
    private static AMINOACID water(int resNum, float x) {
        // Each water has only an oxygen, on the x axis at the given position.
        AMINOACID w = new AMINOACID("WAT", resNum, "W");
        w.setAtom("O", x, 0f, 0f);
        return w;
    }

    private static PDBREC[] oxygenAt(float x) {
        PDBREC p = new PDBREC();
        p.coord = new POINT3D(x, 0f, 0f);
        return new PDBREC[] { p };
    }

    private static int[] interfaceNumbers(AMINOACID[] aWat, PDBREC[] pLig, PDBREC[] pRec) {
        AMINOACID[] aWatI = InterfaceMainClass2_2.getInterfaceWater(aWat, pLig, pRec,
                new POINT3D(-50000f), new POINT3D(50000f), 3500.0, 3500.0);
        int[] n = new int[aWatI.length];
        for (int i = 0; i < n.length; i++) {
            // The lookup relies on waters being numbered from 1 in array order; each kept water
            // must be a copy.
            assertNotSame(aWat[aWatI[i].m_resNum - 1], aWatI[i]);
            n[i] = aWatI[i].m_resNum;
        }
        return n;
    }

    @Test
    void waterBetweenBothSidesIsInterfacial() {
        AMINOACID[] aWat = { water(1, 3000f) };
        // The oxygen at 3000 is 3 Å from the ligand at 0 and from the receptor at 6000.
        assertArrayEquals(new int[] { 1 }, interfaceNumbers(aWat, oxygenAt(0f), oxygenAt(6000f)));
    }

    @Test
    void oneSidedWaterCountsOnlyWhenBridgedByAWaterOfTheOtherSide() {
        // Water 1 reaches the ligand only, water 2 the receptor only, 3 Å apart; water 3 reaches
        // the ligand only, with no receptor-side water near it.
        AMINOACID[] aWat = { water(1, 3000f), water(2, 6000f), water(3, -3000f) };
        assertArrayEquals(new int[] { 1, 2 }, interfaceNumbers(aWat, oxygenAt(0f), oxygenAt(9000f)));
    }

    @Test
    void oneSidedWatersAloneAreLeftOut() {
        AMINOACID[] aWat = { water(1, 3000f), water(2, -3000f) };
        // The receptor at 20000 is beyond reach of both waters, which see only the ligand, so
        // neither is kept.
        assertArrayEquals(new int[0], interfaceNumbers(aWat, oxygenAt(0f), oxygenAt(20000f)));
    }
}
