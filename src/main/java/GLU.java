import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * This class constructs all side chains for a GLU residue of
 * a given protein
 */
public class GLU extends MODEL
{
    // Atom number
    public static final int DU1 = -3;
	public static final int DU2 = -2;
	public static final int DU3 = -1;
    /**
     * Atom numbers index every per-atom table, so the rows of those tables must stay in this order
     * and nAtom must equal their length.
     */
    public static final int N    = 0;
    public static final int HN   = 1;
    public static final int CA   = 2;
    public static final int HA   = 3;
    public static final int CB   = 4;
    public static final int HB2  = 5;
    public static final int HB3  = 6;
    public static final int CG   = 7;
    public static final int HG2  = 8;
    public static final int HG3  = 9;
    public static final int CD   = 10;
    public static final int OE1  = 11;
    public static final int OE2  = 12;
    public static final int C    = 13;
    public static final int O    = 14;

    public static final int nAtom = 15;
	public static final String resName = "GLU";
	public static final char cResName = 'E';

	// max number of conformations
    public static final int maxLength = 4500;
    // chi angles
    public static final int[] RDih  = {CG, CD, OE1};
    /**
     * RDih holds atom numbers: the scan varies Dih[CG], Dih[CD] and Dih[OE1] as chi_1 to chi_3.
     */
    public static final int nDih    = RDih.length;

    // acceptor and donor atoms name
    public static final int []Acceptor = {O, OE1, OE2};
    public static final int []Donor    = {N};
    /**
     * HN is the only donor hydrogen; OE1 and OE2 only accept.
     */
    public static final int []DonorH   = {HN};

    // atom names
    public static String atName[] = {" N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3",
    		                         " CG ", " HG2", " HG3", " CD ", " OE1", " OE2",
                                     " C  ", " O  "};

    // atom number of reference atoms to define location of an atom
    public static int Zmat[][] = {
        { DU1, DU2, DU3}, // N
        { DU2, DU3, N},   // HN
        { DU2, DU3, N},   // CA
        { DU3, N,  CA},   // HA
        { DU3, N,  CA},   // CB
        {   N, CA,  CB},  // HB2
        {   N, CA,  CB},  // HB3
        {   N, CA,  CB},  // CG
        {  CA, CB,  CG},  // HG2
        {  CA, CB,  CG},  // HG3
        {  CA, CB,  CG},  // CD
        {  CB, CG,  CD},  // OE1
        {  CB, CG,  CD},  // OE2
        { DU3, N,  CA},   // C
        {   N, CA,   C}}; // O

    // bond length, angle and dihedral angle
    // bond:  N, HN, CA, HA, CB, HB2, HB3, CG, HG2, HG3, CD, OE1, OE2, C, O
    // angle: N, HN, CA, HA, CB, HB2, HB3, CG, HG2, HG3, CD, OE1, OE2, C, O
    public static final int[] bond = {1335, 1010, 1449, 1090, 1525, 1090, 1090,
                                      1510, 1090, 1090, 1527, 1260, 1260, 1522, 1229};
    /**
     * OE1 at 90 and OE2 at 270 share one Zmat row, so the two oxygens sit 180 degrees apart about
     * the CG-CD axis.
     */
    public static final float[] angle = {116.6f, 119.8f, 121.9f, 109.5f, 111.1f, 109.5f, 109.5f,
                                         109.47f, 109.5f, 109.5f, 109.47f, 117.2f, 117.2f, 111.1f, 120.5f};
    // dihedral angle of each atoms with reference to it's reference atoms
    public static final int[] dihedral = {180, 0, 180, 300, 60, 60, 300,
    									  180, 60, 300, 180, 90, 270, 180, 0};
    // partial charge
    public static final float[] charge = {-0.463f, 0.252f, 0.035f, 0.048f, -0.184f, 0.092f, 0.092f,
    								       -0.398f, 0.071f, 0.071f, 0.714f, -0.721f, -0.721f, 0.524f, -0.706f};

    public GLU()
    {
    	Initialization(nAtom, atName, RDih);
    }

    /**
     * constructs side chains for a GLU residue
     * @param	InFile 	PDB file of protein
     * @param 	num		residue sequence number of protein
     * @param 	RES		residue index numbers
     * @return			number of conformations of this residue
     */
    public int BuildSC(String InFile, int num, int []RES)
    {
        int i;
        // The counters are reset on every call, so one instance can build several residues.
        nRes    = 0;
        nProAtom = 0;

        nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);
        Res = new AMINOACID(resName, num, resAtom);

        // Slot 0 holds the input side chain, with the sequence number as its ResNum; generated
        // entries start at 1.
        ResNum[nRes] = num;
        Res.m_resNum = num;
        Res.m_resName = resName;

        // calculate the torsion, RMSD of CA,C and N and AMBER-type torsion energy
        ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
     	ComputeRMSD(resAtom, 0);
     	ComputeTorE(0);

        nRes++;

        int []Dih = new int[nAtom];
        // Copied so the scan never changes the static table; atoms outside RDih keep these
        // defaults.
        for(i = 0; i < nAtom; ++i) Dih[i] = dihedral[i];

        // construct side chain
        int nAtNum = 1;
    	String rec;
        // Example: num 42 gives GLU42.pdb and GLU42.dat; no hydrogen-renamed copy is made here.
        // file name
        String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";

    	// If opening or writing fails, the scan stops and the error reaches the caller; no .dat
    	// file is written.
    	// open PDB file
    	try (BufferedOutputStream f = new BufferedOutputStream(new FileOutputStream(fileName));
			BufferedWriter d = new BufferedWriter(new OutputStreamWriter(f)))
		{
			Dih[RDih[0]] = 0;
			// Each chi takes 18 values (0 to 340 by 20), so at most 18^3 = 5832 conformations are
			// tested.
			while(Dih[RDih[0]] < 360)		// chi_1
			{
				UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
				Dih[RDih[1]] = 0;
				while(Dih[RDih[1]] < 360)	// chi_2
				{
					UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);
					Dih[RDih[2]] = 0;
					while(Dih[RDih[2]] < 360)	// chi_3
					{
						UpdateTorsion(Dih, RDih[2], CB, C, Zmat, dihedral);
						// Once 20000 entries exist, further clash-free conformations are neither
						// stored nor written.
						if((isSC(resAtom, Dih)) && (nRes < maxRes))
						{
							// store degree of freedoms
							ResNum[nRes] = nRes;
							for(i = 0; i <RDih.length; ++i)
							{
								DIH[i][nRes] = Dih[RDih[i]];
							}

							ComputeRMSD(resAtom, nRes);
							ComputeTorE(nRes);

							// write out PDB
							for(i = 0; i < nAtom; ++i)
							{
								// Serials keep counting across conformations; the residue field is
								// nRes, matching ResNum.
								rec = PDBREC.toRecord(nAtNum++, resAtom[i].m_atName, Res.m_resName, nRes,
		                                              resAtom[i].m_coord.x, resAtom[i].m_coord.y, resAtom[i].m_coord.z);
								d.write(rec, 0, rec.length());
								d.newLine();
							}

							nRes++;
						}
						Dih[RDih[2]] += 20;
					}
					Dih[RDih[1]] += 20;
				}
				Dih[RDih[0]] += 20;
			}
			d.flush();
			d.close();
		}
		catch (IOException e) { throw new UncheckedIOException(e); }

		// sort conformations by energy
    	Sort();

    	fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
    	WriteDat(fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);

    	return nRes;
    }

    /**
     * computes the side chain atoms and checks each for hard-sphere clashes
     * with protein atoms and with side chain atoms
     */
    private boolean isSC(ATOM []arr, int []Dih)
    {
    	// Rebuilds only atoms after CB and before C, in index order, since each Zmat row names
    	// lower atom numbers or dummies.
    	for(int i = CB + 1; i < C; ++i)
    	{
    		ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);
    		if(isAtomClash(arr, i)) return false;
    	}
    	return true;
    }

    /**
     * check hard-sphere clash of the atom at index with all protein atoms and other
     * atoms with less index
     */
    private boolean isAtomClash(ATOM []arr, int index)
    {
    	// check hard-sphere clash between side chain atom and all protein atoms
    	if(ATOM.isVDWClash(arr[index], proAtom, nProAtom)) return true;

    	// check all hard-sphere clash between side chain atoms and side chain atoms with lower index except ones connected
    	for(int i = CA; i < index; ++i)
    	{
    		boolean bConnect = false;
    		for(int j = 0; j < 3; ++j)
    		{
    			// OE1 and OE2 share the row {CB, CG, CD}, so they count as connected and are never
    			// tested against each other.
    			if((Zmat[index][j] == i) || (Zmat[index][j] == Zmat[i][j]))
    			{
    				bConnect = true;
    				break;
    			}
    		}
    		if(bConnect == false) if(ATOM.isVDWClash(arr[index], arr[i])) return true;
    	}

    	return false;
    }
}
