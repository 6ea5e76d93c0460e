/**
 * Fixed template for a three-atom water: O, H1 and H2 indices, a Z-matrix with dummy references,
 * per-atom geometry and charge tables, and donor and acceptor roles in which the oxygen accepts
 * and donates through both hydrogens. RDih is empty, so there is no rotatable dihedral. The
 * constructor creates one named ATOM per atName entry, and WATCOORD.getWater labels new residues
 * with resName.
 */
public class WAT {
    /* Waters */
    public static final int DU1 = -3;
    public static final int DU2 = -2;
    public static final int DU3 = -1;

    public static final int O = 0;
    public static final int H1 = 1;
    public static final int H2 = 2;

    public static final int nAtom = 3;
    public static final String resName = "WAT";
    public static final int maxLength = 1500;

    public static final int[] RDih = {};
    public static final int[] Acceptor = { O };
    public static final int[] Donor = { O };
    public static final int[] DonorH = { H1, H2 };
    public static final String[] atName = { " O  ", " H1 ", " H2 " };
    public static final int Zmat[][] = { { DU2, DU3, H1 }, { DU2, DU3, O }, { DU2, DU3, O } };
    public static final int[] bond = { 1335, 1010, 1449 };
    public static final float[] angle = { 116.6f, 119.8f, 121.9f };
    public static final int[] dihedral = { 180, 0, 180 };
    public static final float[] charge = { -0.834f, 0.417f, 0.417f };

    private ATOM[] resAtom = new ATOM[nAtom];

    public WAT() {
        for (int i = 0; i < nAtom; i++)
            resAtom[i] = new ATOM(atName[i]);
    }
}
