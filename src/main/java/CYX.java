/**
 * Constant template for CYX, with the same layout as CYS but without the HSG atom. It has 12
 * atoms, and LP1, LP2, C and O each sit one index lower than in CYS. Zmat rows give each atom's
 * three reference atoms, using the negative DU indices before N, and bond, angle, dihedral and
 * charge hold one value per atom in index order.
 */
public class CYX {

    public static final int DU1      =-3;
    public static final int DU2      =-2;
    public static final int DU3      =-1;
    public static final int N        = 0;
    public static final int HN       = 1;
    public static final int CA       = 2;
    public static final int HA       = 3;
    public static final int CB       = 4;
    public static final int HB2      = 5;
    public static final int HB3      = 6;
    public static final int SG       = 7;
    /**
     * LP1 and LP2 follow SG directly and are placed from CA, CB and SG.
     */
    public static final int LP1      = 8;
    public static final int LP2      = 9;
    public static final int C        =10;
    public static final int O        =11;
    public static final int nAtom    =12;
    public static final String   resName  = "CYX";
    public static final char     cResName ='C';
    public static final int      maxLength=3500;
    public static final int[]    RDih     = new int[] {SG};
    public static final int      nDih     = RDih.length;
    public static final int[]    Acceptor = new int[] {O};
    public static final int[]    Donor    = {N};
    public static final int[]    DonorH   = {HN};

    public static final String atName[] =
    {
        " N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3", " SG ",
        " LP1", " LP2", " C  ", " O  "
    };
    public static final int Zmat[][] =
    {
        {DU1,DU2,DU3}, {DU2,DU3, N}, {DU2,DU3, N}, {DU3, N, CA},
        {DU3, N, CA},  { N, CA, CB}, { N, CA, CB}, { N, CA, CB},
        { CA,CB, SG},  { CA,CB, SG}, {DU3, N, CA}, { N, CA,  C}
    };
    public static final int      bond   [] = {1335, 1010, 1449, 1090, 1525, 1090, 1090, 1810,  679,  679, 1522, 1229};
    public static final float    angle  [] = {116.6f,119.8f,121.9f,109.5f,111.1f,109.5f,109.5f,116.0f, 96.7f, 96.7f,111.1f,120.5f};
    public static final int      dihedral [] = {180,   0, 180, 300,  60,  60, 300, 180,  60, 300, 180,   0};
    /**
     * These values differ from CYS for CB, HB2, HB3, SG, LP1 and LP2, with LP1 and LP2 sharing
     * -0.4045.
     */
    public static final float    charge [] = { -0.463f, 0.252f, 0.035f, 0.048f, -0.098f, 0.0495f, 0.0495f, 0.824f,
                                          -0.4045f,-0.4045f, 0.524f,-0.706f};

    private ATOM[] resAtom = new ATOM[CYX.nAtom];

    /**
     * Creates one ATOM per atName entry, in index order.
     */
    public CYX()
    {
        int i;
        for(i = 0; i < CYX.nAtom; i++)
            resAtom[i] = new ATOM(CYX.atName[i]);
    }
}
