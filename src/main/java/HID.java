import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * Builds HID side chains by scanning two dihedrals in 10-degree steps, which gives at most 36 x 36
 * = 1296 candidates.
 */
public class HID extends MODEL
{
    // Atom number
	public static final int DU1	= -3;
	public static final int DU2	= -2;
	public static final int DU3	= -1;
    public static final int N	= 0;
    public static final int HN  = 1;
    public static final int CA  = 2;
    public static final int HA  = 3;
    public static final int CB  = 4;
    public static final int HB2 = 5;
    public static final int HB3 = 6;
    public static final int CG	= 7;
    public static final int ND1 = 8;
   	public static final int HND = 9;
   	public static final int CE1 = 10;
   	public static final int HE  = 11;
   	public static final int NE2 = 12;
   	public static final int CD2 = 13;
   	public static final int HD  = 14;
    public static final int C	= 15;
    public static final int O	= 16;

    public static final int nAtom = 17;
	public static final String resName = "HID";

	public static final char cResName = 'H';

    // max number of conformations
    public static final int maxLength = 6000;

    // degree of freedom and  name
    public static final int[] RDih  = {CG, ND1};
    /**
     * The scan varies Dih[CG] and Dih[ND1]; ring atoms after ND1 keep their default dihedrals.
     */
    public static final int nDih    = RDih.length;

    public static final int []Acceptor = {O, NE2};
    public static final int []Donor    = {N, ND1};
    /**
     * ND1 donates through HND, while NE2 only accepts.
     */
    public static final int []DonorH   = {HN, HND};

    // atom names
    public static final String atName[] = {" N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3",
    		" CG ", " ND1", " HND", " CE1", " HE ", " NE2", " CD2",
    		" HD ", " C  ", " O  "};

    // atom number of reference atoms to define location of an atom
    public static final int Zmat[][] = {
	{ DU1, DU2, DU3}, // N
	{ DU2, DU3, N},   // HN
	{ DU2, DU3, N},   // CA
	{ DU3, N,   CA},  // HA
	{ DU3, N,   CA},  // CB
	{ N, CA,  CB},   // HB2
	{ N, CA,  CB},   // HB3
	{ N, CA,  CB},   // CG
	{ CA, CB,  CG},   // ND1
	{ CB, CG,  ND1},   // HND
	{ CB, CG,  ND1},   // CE1
	{ CG, ND1, CE1},   // HE
	{ CG, ND1, CE1},   // NE2
	{ ND1, CE1, NE2},  // CD2
	{ CE1, NE2, CD2},   // HD
	{ DU3, N,   CA},   // C
	{ N, CA,  C}};  // O

    // second possibility
    public static final int ZmatR[][] = {
	{ DU1, DU2, DU3}, // N
	{ DU2, DU3, N},   // HN
	{ DU2, DU3, N},   // CA
	{ DU3, N,   CA},  // HA
	{ DU3, N,   CA},  // CB
	{ N, CA,  CB},   // HB2
	{ N, CA,  CB},   // HB3
	{ N, CA,  CB},   // CG
	{ CA, CB,  CG},   // ND1
	{ CB, CG,  ND1},   // HND
	{ CB, CG,  ND1},   // CE1
	{ CG, ND1, CE1},   // HE
	{ CG, ND1, CE1},   // NE2
	{ CA, CB,  CG},  // CD2
	{ CB, CG,  CD2},   // HD
	{ DU3, N,   CA},   // C
	{ N, CA,  C}};   // O

    // bond length, angle and dihedral angle
    public static final int []bond = {
        1335,  1010,  1449,  1090,  1525,  1090,  1090, // N HN CA HA CB HB2 HB3
        1510,  1390,  1010,  1320,  1090,  1310,  1360, // CG ND1 HND CE1 HE NE2 CD2
        1090,  1522,  1229};                            // HD, C, O

    public static final float []angle = {
        116.6f, 119.8f, 121.9f, 109.5f, 111.1f, 109.5f, 109.5f, // N HN CA HA CB HB2 HB3
        115.0f, 122.0f, 126.0f, 108.0f, 120.0f, 109.0f, 110.0f, // CG ND1 HND CE1 HE NE2 CD2
		120.0f, 111.1f, 120.5f};                                // HD, C, O

    /**
     * Ring atoms use only 0 or 180, which keeps the ring planar. Zmat closes it by placing CD2
     * from ND1, CE1 and NE2.
     */
    public static final int []dihedral = {
	180,   0, 180, 300,  60,  60, 300, // N HN CA HA CB HB2 HB3
	180, 180,   0, 180, 180,   0,   0, // CG ND1 HND CE1 HE NE2 CD2
	180, 180,   0};                    // HD, C, O

    // partial charge
    public static final float []charge = {
        -0.463f, 0.252f, 0.035f, 0.048f, -0.098f, 0.038f, 0.038f, // N HN CA HA CB HB2 HB3
        -0.032f,-0.146f, 0.228f, 0.241f, 0.036f, -0.502f, 0.195f, // CG ND1 HND CE1 HE NE2 CD2
         0.018f, 0.524f,-0.706f};                                 // HD, C, O

    public HID()
    {
    	Initialization(nAtom, atName, RDih);
    }

    /**
     * constructs side chains for a HID residue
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

    	ResNum[nRes] = num;
    	Res.m_resNum = num;
    	Res.m_resName = resName;

        // calculate the torsion, RMSD of CA,C and N and AMBER-type torsion energy
    	ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
     	ComputeRMSD(resAtom, 0);
     	ComputeTorE(0);

    	// Slot 0 is the input side chain; generated entries start at 1 and the returned count
    	// includes it.
    	nRes++;

     	int []Dih = new int[nAtom];
    	// Copied so the scan never changes the static table.
    	for(i = 0; i < nAtom; ++i) Dih[i] = dihedral[i];

    	// construct side chain
    	int nAtNum = 1;
    	String rec;

        // file name
        String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";

    	// If opening or writing fails, the scan stops and the error reaches the caller; no .dat
    	// file is written.
    	try (BufferedOutputStream f = new BufferedOutputStream(new FileOutputStream(fileName));
			BufferedWriter d = new BufferedWriter(new OutputStreamWriter(f)))
		{

		    Dih[RDih[0]] = 0;
		    // Each angle takes 36 values, 0 to 350 by 10.
		    while(Dih[RDih[0]] < 360)
		    {
				UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
				Dih[RDih[1]] = 0;
				while(Dih[RDih[1]] < 360)
				{
					UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);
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
		                                          resAtom[i].m_coord.x, resAtom[i].m_coord.y,
		                                          resAtom[i].m_coord.z);
							d.write(rec, 0, rec.length());
							d.newLine();
						}
						nRes++;
					}
					Dih[RDih[1]] += 10;
				}
				Dih[RDih[0]] += 10;
			}

			d.flush();
			d.close();
		}
		catch (IOException e) { throw new UncheckedIOException(e); }

		// sort conformations by energy
    	Sort();

    	// convert hydrogen names from Amber to WebLab format
    	PDBREC.ConvertAmberToWebLabH(fileName, "H" + fileName);

    	// The conversion above reads the .pdb name, so fileName is reassigned only after it.
    	fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
    	WriteDat(fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH,TorE);

    	return nRes;
    }

   /**
     * computes the side chain atoms and checks each for hard-sphere clashes
     * with protein atoms and with side chain atoms
     */
    private boolean isSC(ATOM []arr, int []Dih)
    {
    	// Rebuilds atoms from CG through HD in index order, since each Zmat row names lower atom
    	// numbers or dummies.
    	for(int i = CB + 1; i < C; ++i)
    	{
    		ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);
    		if(isAtomClash(arr, i)) return false;
    	}
    	return true;
    }

    /**
     * check hard-sphere clash of the atom at index with all protein atoms and
     * with the atoms CA to HB3
     */
    private boolean isAtomClash(ATOM []arr, int index)
    {
    	// check hard-sphere clash between side chain atom and all protein atoms
    	if(ATOM.isVDWClash(arr[index], proAtom, nProAtom)) return true;

    	// check hard-sphere clash between side chain atom and atoms CA to HB3 except ones connected
    	for(int i = CA; i < CG; ++i)
    	{
    		// Only CA through HB3 are tested, so ring atoms are never tested against each other.
    		boolean bConnect = false;
    		for(int j = 0; j < 3; ++j)
    		{
    			// A pair also counts as connected under ZmatR, which builds CD2 from {CA, CB, CG}.
    			// CD2 is therefore not tested against CA or CB, but still is against HA, HB2 and
    			// HB3.
    			if((Zmat[index][j] == i) || (Zmat[index][j] == Zmat[i][j]) 
    				|| (ZmatR[index][j] == i) || (ZmatR[index][j] == ZmatR[i][j]))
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
