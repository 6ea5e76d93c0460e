/**
 * This class constructs the HA2 and HA3 atoms of a GLY residue
 */
public class GLY
{
    // Atom names and their ordinal number
    public static final int DU1 = -3;
	public static final int DU2 = -2;
	public static final int DU3 = -1;
    public static final int N	= 0;
    public static final int HN  = 1;
    public static final int CA  = 2;
    public static final int HA2 = 3;
    public static final int HA3 = 4;
    public static final int C   = 5;
    public static final int O   = 6;

    public static final int nAtom = 7;
	public static final String resName = "GLY";

	public static final char cResName = 'G';

	// max number of conformations
    public static final int maxLength = 500;

    // no degree of freedom
    public static final int[] RDih  = {};
    /**
     * No dihedral is scanned, so nDih is 0.
     */
    public static final int nDih    = RDih.length;

	 // acceptor and donor atoms name
    public static final int []Acceptor = {O};
    public static final int []Donor    = {N};
    public static final int []DonorH   = {HN};

	// atom names
    public static final String atName[] = {" N  ", " HN ", " CA ", " HA2", " HA3", " C  ", " O  "};

    // atom number of reference atoms to define location of an atom
    public static final int Zmat[][] = {
        { DU1, DU2, DU3}, // N
        { DU2, DU3, N},   // HN
        { DU2, DU3, N},   // CA
        { DU3, N,  CA},   // HA2
        { DU3, N,  CA},   // HA3
        { DU3, N,  CA},   // C
        {   N, CA,   C}}; // O


    // bond length, angle and dihedral angle
    public static final int []bond = {
        1335, 1010, 1449, 1090, 1090, 1522, 1229}; // N, HN, CA, HA2, HA3, C, O

    public static final float []angle = {
        116.6f, 119.8f, 121.9f, 109.5f, 109.5f, 111.1f, 120.5f}; // N, HN, CA, HA2, HA3, C, O

     // dihedral angle of each atoms with reference to it's reference atoms
    public static final int []dihedral = { 180, 0, 180, 60, 300, 180, 0}; // N, HN, CA, HA2, HA3, C, O

    // partial charge
    public static final float []charge = {
       -0.463f,  0.252f,  0.035f,  0.032f,  0.032f,  0.524f, -0.706f}; // N, HN, CA, HA2, HA3, C, O

    /**
     * Per-instance atoms; neither static method uses them.
     */
    private ATOM []resAtom = new ATOM[nAtom];

    public GLY()
    {
    	for(int i = 0; i < nAtom; ++i) resAtom[i] = new ATOM(atName[i]);
    }

    /**
     * places a hydrogen on the line from CA towards the given point at the CA-HA bond length
     */
    public static POINT3D ComputeHA2(POINT3D pCA, POINT3D pCB)
    {
    	POINT3D pHA = new POINT3D();
       	float bondCB = FUNCTION.Distance(pCA, pCB);
       	// Scales the CA-to-pCB vector to length bond[HA2]. A distance of 2180 gives ratio 0.5,
       	// putting the hydrogen 1090 from CA. The two points must differ, or the division gives
       	// non-finite coordinates.
       	float ratio = bond[HA2] / bondCB;

       	pHA.x = pCA.x + ratio * (pCB.x - pCA.x);
       	pHA.y = pCA.y + ratio * (pCB.y - pCA.y);
       	pHA.z = pCA.z + ratio * (pCB.z - pCA.z);

    	return pHA;
    }

    /**
     * compute the HA2 and HA3 atoms from the backbone positions
     * @param a 	glycine residue
     */
    public static void ComputeSC(AMINOACID a)
    {
    	// DU is built from C, CA and N using N's bond, CA's angle and C's dihedral. It takes the
    	// place of DU3 in the HA2 and HA3 Zmat rows {DU3, N, CA}.
    	POINT3D DU = new POINT3D(FUNCTION.Coord(a.m_atom[C].m_coord, a.m_atom[CA].m_coord, a.m_atom[N].m_coord, bond[N], angle[CA], dihedral[C]));
    	// HA2 at 60 and HA3 at 300 lie 120 degrees on either side of C's 180 about the N-CA axis.
    	a.m_atom[HA2].setCoord(FUNCTION.Coord(DU, a.m_atom[N].m_coord, a.m_atom[CA].m_coord, bond[HA2], angle[HA2], dihedral[HA2]));
    	a.m_atom[HA3].setCoord(FUNCTION.Coord(DU, a.m_atom[N].m_coord, a.m_atom[CA].m_coord, bond[HA3], angle[HA3], dihedral[HA3]));
    }
}
