/**
 * Constant template for the CYS residue with 13 atoms. Its index constants name each atom's slot
 * in the parallel arrays atName, Zmat, bond, angle, dihedral and charge, and each Zmat row gives
 * the three atoms that atom is placed from. RDih, Acceptor, Donor and DonorH list atoms by those
 * indices, with Donor and DonorH pairing N with HN. An instance holds only one ATOM per name.
 */
public class CYS {

    /**
     * The negative indices -3 to -1 are the three reference positions Zmat uses before N exists,
     * so N is placed from DU1, DU2 and DU3 alone.
     */
    public static final int DU1    = -3;
    public static final int DU2    = -2;
    public static final int DU3    = -1;
    public static final int N      = 0;
    public static final int HN     = 1;
    public static final int CA     = 2;
    public static final int HA     = 3;
    public static final int CB     = 4;
    public static final int HB2    = 5;
    public static final int HB3    = 6;
    public static final int SG     = 7;
    public static final int HSG    = 8;
    public static final int LP1    = 9;
    public static final int LP2    = 10;
    public static final int C      = 11;
    public static final int O      = 12;
    public static final int nAtom  = 13;
    public static final String   resName  = "CYS";
    public static final char     cResName = 'C';
    public static final int      maxLength                      = 3500;
    public static final int[]    RDih        = new int[] {SG};
    public static final int      nDih        = RDih.length;
    public static final int[]    Acceptor = new int[] {O };
    public static final int[]    Donor                          = {N };
    public static final int[]    DonorH                         = {HN};
    // Protein atom names.
    public static final String atName[] =
    {
        " N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3", " SG ",
        " HSG", " LP1", " LP2", " C  ", " O  "
    };
    // Order of atoms to build.
    public static final int Zmat[][] =
    {
        {DU1, DU2, DU3}, {DU2, DU3,  N }, {DU2, DU3,  N }, {DU3,  N , CA},
        {DU3,  N , CA}, { N , CA,  CB}, { N , CA,  CB}, { N , CA,  CB},
        { CA,  CB, SG}, { CA,  CB, SG}, { CA,  CB, SG}, {DU3,  N , CA},
        { N , CA,  C}
    };
    /**
     * Each per-atom array holds 13 values in index order, one per Zmat row. Every Zmat row names
     * only dummies or lower-indexed atoms, so building in array order never refers to an atom not
     * yet placed.
     */
    public static final int    bond   [] = {1335, 1010, 1449, 1090, 1525, 1090, 1090, 1810, 1330,  679,  679, 1522, 1229};
    public static final float  angle  [] = {116.6f,119.8f,121.9f,109.5f,111.1f,109.5f,109.5f,116.0f, 96.0f, 96.7f, 96.7f,111.1f,120.5f};
    public static final int    dihedral[] = {180,   0, 180, 300,  60,  60, 300, 180, 180,  60, 300, 180,   0};
    public static final float  charge [] = { -0.463f, 0.252f, 0.035f, 0.048f, -0.060f, 0.038f, 0.038f, 0.827f, 0.135f, -0.481f, -0.481f, 0.524f, -0.706f};
    private ATOM[] resAtom = new ATOM[nAtom];

    /**
     * Creates one ATOM per atName entry, in index order.
     */
    public CYS() {
        int i;

        for(i = 0; i < CYS.nAtom; i++)
            resAtom[i] = new ATOM(CYS.atName[i]);
    }
}
