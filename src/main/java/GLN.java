import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * Builds candidate GLN side chains by scanning three dihedrals in 20-degree steps. Candidates that
 * clash are rejected, and the rest are written to PDB and .dat files.
 */
public class GLN extends MODEL
{
    // Atom number
	public static final int DU1  = -3;
	/**
	 * The negative numbers are reference points placed before N. Zmat rows may name them, but no
	 * per-atom table is indexed by them.
	 */
	public static final int DU2  = -2;
	public static final int DU3  = -1;
    /**
     * Atom numbers index every per-atom table (atName, Zmat, bond, angle, dihedral, charge), so
     * the rows of those tables must stay in this order and nAtom must equal their length.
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
    public static final int NE2  = 12;
    public static final int HNE1 = 13;
    public static final int HNE2 = 14;
    public static final int C    = 15;
    public static final int O    = 16;

    public static final int nAtom = 17;
	public static final String resName = "GLN";
	public static final char cResName = 'Q';

    // max number of conformations
    public static final int maxLength = 6000;

    // degree of freedom and name
    public static final int[] RDih   = {CG, CD, OE1};
    /**
     * RDih holds atom numbers, not angles: the scan varies Dih[CG], Dih[CD] and Dih[OE1] as chi_1
     * to chi_3.
     */
    public static final int   nDih	 = RDih.length;

    public static final int []Acceptor = {O, OE1};
    public static final int []Donor    = {N, NE2};
    /**
     * One hydrogen sits on N and two on NE2.
     */
    public static final int []DonorH   = {HN, HNE1, HNE2};

    // atom names
    public static final String atName[] = {" N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3",
    		                               " CG ", " HG2", " HG3", " CD ", " OE1", " NE2",
                                           "HNE1", "HNE2", " C  ", " O  "};

    // atom number of reference atoms to define location of an atom
    public static final int Zmat[][] = {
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
        {  CB, CG,  CD},  // NE2
        {  CG, CD, NE2},  // HNE1
        {  CG, CD, NE2},  // HNE2
        { DU3, N,  CA},   // C
        {   N, CA,   C}}; // O

    // bond length, angle and dihedral angle
    public static final int []bond = {
        1335, 1010, 1449, 1090, 1525, 1090, 1090, // N, HN, CA, HA, CB, HB2, HB3
        1525, 1090, 1090, 1522, 1229, 1335, 1010, // CG, HG2, HG3, CD, OE1, NE2, HNE1
        1010, 1522, 1229};                        // HNE2, C, O

    /**
     * Atoms sharing a Zmat row differ only by dihedral. HA at 300, CB at 60 and C at 180 put CA's
     * substituents 120 degrees apart about the N-CA axis.
     */
    public static final float []angle = {
        116.6f, 119.8f, 121.9f, 109.5f, 111.1f, 109.5f, 109.5f, // N, HN, CA, HA, CB, HB2, HB3
        109.47f, 109.5f, 109.5f, 111.1f, 120.5f, 116.6f, 119.8f, // CG, HG2, HG3, CD, OE1, NE2, HNE1
        119.8f, 111.1f, 120.5f};                                 // HNE2, C, O

     // dihedral angle of each atoms with reference to it's reference atoms
    public static final int []dihedral = {
        180, 0, 180, 300, 60, 60, 300, // N, HN, CA, HA, CB, HB2, HB3
        180, 60, 300, 180, 0, 180, 0,  // CG, HG2, HG3, CD, OE1, NE2, HNE1
        180, 180, 0};                  // HNE2, C, O

    // partial charge
    public static final float []charge = {
        -0.463f, 0.252f, 0.035f, 0.048f, -0.098f, 0.038f, 0.038f,   // N, HN, CA, HA, CB, HB2, HB3
        -0.102f, 0.057f, 0.057f, 0.675f, -0.470f, -0.867f, 0.344f,  // CG, HG2, HG3, CD, OE1, NE2, HNE1
         0.344f, 0.524f, -0.706f};                                  // HNE2, C, O

    public GLN()
    {
    	Initialization(nAtom, atName, RDih);
    }

    /**
     * forms the side chain conformations for the GLN residue.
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

    	// Slot 0 holds the side chain as read from the input, and its ResNum is the sequence
    	// number. Generated entries store their own index instead.
    	ResNum[nRes] = num;
    	Res.m_resNum = num;
    	Res.m_resName = resName;

    	// calculate the torsion, RMSD of CA,C and N and AMBER-type torsion energy
    	ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
     	ComputeRMSD(resAtom, 0);
     	ComputeTorE(0);

     	// Generated conformations start at index 1, so the returned count includes the input one.
     	nRes++;

     	int []Dih = new int[nAtom];
    	// Copied so the scan changes only this array, never the static table. Atoms outside RDih
    	// keep these default values.
    	for(i = 0; i < nAtom; ++i) Dih[i] = dihedral[i];

    	// construct side chain
    	int nAtNum = 1;
    	String rec;
    	// Example: num 42 gives GLN42.pdb, then HGLN42.pdb and GLN42.dat.
        // file name
        String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";

    	// If opening or writing fails, the scan stops there and the error reaches the caller; no
    	// .dat file is written.
    	// open PDB file
    	try (BufferedOutputStream f = new BufferedOutputStream(new FileOutputStream(fileName));
			BufferedWriter d = new BufferedWriter(new OutputStreamWriter(f)))
		{
			Dih[RDih[0]] = 0;
			// Each chi takes 0, 20, ..., 340, which is 18 values, so at most 18^3 = 5832
			// conformations are tested.
			while(Dih[RDih[0]] < 360)		// chi_1
			{
				// Runs after every change of a chi value and before isSC reads Dih.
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

							// calculate the torsion, RMSD of CA,C and N and AMBER-type torsion energy
							ComputeRMSD(resAtom, nRes);
						    ComputeTorE(nRes);

							// write out PDB
							for(i = 0; i < nAtom; ++i)
							{
								// nAtNum keeps counting across conformations, so atom serials stay
								// unique in the file. The residue field carries nRes, the same
								// number kept in ResNum.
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

    	// convert hydrogen names from Amber to WebLab format
    	PDBREC.ConvertAmberToWebLabH(fileName, "H" + fileName);

    	// The conversion above must read the .pdb name, so fileName is reassigned only after it.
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
    	// Only atoms after CB and before C are rebuilt. Index order works because every Zmat row
    	// names lower atom numbers or dummies.
    	for(int i = CB + 1; i < C; ++i)
    	{
    		ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);
    		// Stops at the first clash; later atoms keep older coordinates but are recomputed
    		// before the next test.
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
    			// Connected means index's row names i, or both rows hold the same atom at the same
    			// position. OE1 and NE2 share {CB, CG, CD}, and CD is OE1's reference, so neither
    			// pair is tested, while OE1 against HG2 is.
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
