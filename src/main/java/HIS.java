import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

//=============================================================================
public class HIS extends MODEL
{
	public static final int DU1  = -3;
	public static final int DU2  = -2;
	public static final int DU3  = -1;
	public static final int N    = 0;
	public static final int HN   = 1;
	public static final int CA   = 2;
	public static final int HA   = 3;
	public static final int CB   = 4;
	public static final int HB2  = 5;
	public static final int HB3  = 6;
	public static final int CG   = 7;
	public static final int ND1  = 8;
	public static final int HND  = 9;
	public static final int CE1  = 10;
	public static final int HE   = 11;
	public static final int NE2  = 12;
	/**
	 * HNE shifts CD2, HD, C and O one place up compared with a ring lacking it. The per-atom
	 * tables rely on this order.
	 */
	public static final int HNE  = 13;
	public static final int CD2  = 14;
	public static final int HD   = 15;
	public static final int C    = 16;
	public static final int O    = 17;
	public static final int nAtom = 18;
	
	public static final String resName  = "HIS";				// 3 character long
	public static final char cResName   = 'H';					// One-letter Residue Name
	public static final int maxLength	= 6000;
	
	public static final int[] RDih = 
	{
		CG,		ND1,
	};
	
	public static final int nDih = RDih.length;
	
	public static final int[] Acceptor = 							
	{
			O,		ND1,		NE2,		
	};
	
	/**
	 * Donor and DonorH are parallel: N with HN, ND1 with HND, and NE2 with HNE.
	 */
	public static final int[] Donor = 							
	{
			N,		ND1,		NE2,		
	};

	public static final int[] DonorH = 							
	{
			HN,		HND,		HNE,	    
	};
	
	public static final String[] atName = 
	{
			" N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3", " CG ",  
			" ND1", " HND", " CE1", " HE ", " NE2", " HNE", " CD2", " HD ", " C  ", " O  ", 
	};
	
	/**
	 * Rows reference only lower indices, which lets isSC place atoms in index order. CD2 here
	 * closes the ring from ND1, CE1 and NE2.
	 */
	public static final int[][] Zmat = 
	{			// column order	 1,0,2
			{DU1,  DU2,  DU3},									// N
			{DU2, DU3, N  },									// HN
			{DU2, DU3, N  },									// CA
			{DU3, N,   CA },									// HA
			{DU3, N,   CA },									// CB
			{N,   CA,  CB },									// HB2
			{N,   CA,  CB },									// HB3
			{N,   CA,  CB },									// CG
			{CA,  CB,  CG },									// ND1
			{CB,  CG,  ND1},									// HND
			{CB,  CG,  ND1},									// CE1
			{CG,  ND1, CE1},									// HE
			{CG,  ND1, CE1},									// NE2
			{ND1, CE1, NE2},									// HNE
			{ND1, CE1, NE2},									// CD2
			{CE1, NE2, CD2},									// HD
			{DU3, N,   CA },									// C
			{N,   CA,  C  },									// O
	};

	/**
	 * Only CD2 and HD differ from Zmat: CD2 hangs off CA, CB and CG. This table only widens the
	 * bonded-pair test in isAtomClash.
	 */
	public static final int[][] ZmatR = 
	{			// column order	 1,0,2
			{DU1,  DU2,  DU3},									// N
			{DU2, DU3, N  },									// HN
			{DU2, DU3, N  },									// CA
			{DU3, N,   CA },									// HA
			{DU3, N,   CA },									// CB
			{N,   CA,  CB },									// HB2
			{N,   CA,  CB },									// HB3
			{N,   CA,  CB },									// CG
			{CA,  CB,  CG },									// ND1
			{CB,  CG,  ND1},									// HND
			{CB,  CG,  ND1},									// CE1
			{CG,  ND1, CE1},									// HE
			{CG,  ND1, CE1},									// NE2
			{ND1, CE1, NE2},									// HNE
			{CA,  CB,  CG },									// CD2
			{CB,  CG,  CD2},									// HD
			{DU3, N,   CA },									// C
			{N,   CA,  C  },									// O
	};
	
	/**
	 * The table holds 18 entries, one per atom index and in atom order, as do angle, dihedral and
	 * charge. The header labels are not aligned with positions.
	 */
	public static final int[] bond = 
	{
	//       CA-N   N-HN   CA-C    N-H  CA-CB  CA-HA  C-O + 0.013 
			1335,  1010,  1449,  1090,   1525,  1090,  1090, 1510,  // N
	// CB-CG   CG-ND1 HD1-ND1 ND1-CE1 CE1-HE NE2-CD2 CD2-HD
			1390,  1010,  1320,  1090,   1310,   1010,  1360, 1090, 1522,  // CB
	// C-N+0.003  C-O
			1229,                                                     // C
			};	
	
	public static final float[] angle = 
	{
	//     CA-N-HN N-CA-C N-CA-CB  H-N-CA  CA-CB-HB  CA-CB-HB  CA-C-O - 1.9
			116.6f, 119.8f, 121.9f, 109.5f,  111.1f, 109.5f,  109.5f, // N
	//    CB-CG-ND1 CG-ND1-CE1 CG-ND1-HND CE1-ND-HND ND1-CE1-NE2 ND1-CE1-HE CD2-NE2-HE CE1-NE2-CD2 NE2-CD2-HD
			115.0f,   122.0f,    126.0f,    108.0f,    120.0f,    109.0f,   125.0f,    110.0f,    120.0f,   111.1f, // CB
	//  CA-C-O + 0.9
			120.5f, 
			};		
	
	public static final int[] dihedral =                                                                      
	{
			180,    0,      180,	 300,			60,
			             60,	300,			180,
			             180,	  0,			180,
			             180,	  0,			180,
			               0,	180,			180,
			               0,
	};
	
	public static final float[] charge =
	{
	 		-0.463f, 0.252f, 0.035f, 0.048f, -0.098f, 0.086f, 0.086f, -0.058f, -0.058f, 
	 		0.306f,  0.114f, 0.158f, -0.058f,  0.306f, -0.037f, 0.153f,  0.524f, -0.706f,
   };
	
	//---------------------------------------------
	public HIS()
	{
		Initialization(nAtom, atName, RDih);
	}
	
	//---------------------------------------------
	public int BuildSC(String InFile, int num, int[] RES)
	{
		// Slot 0 is the input residue; the scan fills slots from 1.
		nRes = 0;
		nProAtom = 0;
		nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);
		
		Res = new AMINOACID(resName, num, resAtom);		// copy model to residue
		ResNum[nRes] = num;
		Res.m_resNum = num;
		Res.m_resName = resName;
		ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
		ComputeRMSD(resAtom, nRes);
		ComputeTorE(nRes);
		
		nRes++;
		int Dih[] = new int[nAtom];
		
		int i;
		for(i = 0; i < nAtom; i++)
			Dih[i] = dihedral[i];
		
		int nAtNum = 1;
		String rec;
		String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";
				
		try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(fileName));
               BufferedWriter d = new BufferedWriter(new OutputStreamWriter(output)))
        {
			   // At 10° steps the two loops give 1296 grid points, far below the 20000 cap checked
			   // below.
			   for(Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 10)
			   {
			   	UpdateTorsion(Dih, RDih[0], CA, C, Zmat, dihedral);
			   	for(Dih[RDih[1]] = 0; Dih[RDih[1]] < 360; Dih[RDih[1]] += 10)
			   	{
			   		UpdateTorsion(Dih, RDih[1], CA, C, Zmat, dihedral);	
			   		if(isSC(resAtom, Dih) && nRes < 20000)
			   		{
	                   ResNum[nRes] = nRes;
                       for(int j = 0; j < RDih.length; j++)
                           DIH[j][nRes] = Dih[RDih[j]];
                       ComputeRMSD(resAtom, nRes);
                       ComputeTorE(nRes);
                        
                       for( i = 0; i < nAtom; i++)
                       {
                       		// Each accepted conformer is written as a separate residue numbered
                       		// nRes. Atom serials run on across residues.
                       		rec = PDBREC.toRecord(nAtNum++, resAtom[i].m_atName, Res.m_resName, nRes, resAtom[i].m_coord.x, resAtom[i].m_coord.y, resAtom[i].m_coord.z);
							d.write(rec, 0, rec.length());// Write a segment of rec The first one is 0 Elements begin , Write rec Total length
							d.newLine();
                       }
                        
                       nRes++;
             		}
				}
			}
			d.flush(); 
			d.close(); 
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		
		// Sorting happens after the PDB file is written, so file order stays scan order.
		Sort();
		PDBREC.ConvertAmberToWebLabH(fileName, "H" + fileName);
		fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
		WriteDat(fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);
		
		return nRes;
	}
	
	//---------------------------------------------
	private boolean isSC(ATOM[] arr, int[] Dih)
	{
		// check side-chain clash
		for(int i = HB2; i < HD+1; i++)
		{
			// On a clash this returns at once, so later atoms keep stale positions. C and O (16,
			// 17) are not placed here.
			ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);					
			if(isAtomClash(arr, i))
				return false;								// side-chain collision
		}
		return true;
	}

	//---------------------------------------------
	private boolean isAtomClash(ATOM[] arr, int index)
	{
		// The protein environment is checked first, with no neighbour exclusion.
		if(ATOM.isVDWClash(arr[index], proAtom, nProAtom))
			return true;
		
		// skip atoms connected through the Z-matrix
		int i, j;
		boolean bConnect;
		for(i = CA; i < HB3+1; i++)						// for previous side-chain atoms
		{
			bConnect = false;
			for(j = 0; j < 3; j++)
			{
				// ZmatR can mark a pair bonded when Zmat does not. For CD2, Zmat {ND1, CE1, NE2}
				// never names CA, but ZmatR {CA, CB, CG} does, so CA is skipped.
				if(Zmat[index][j] == i || Zmat[index][j] == Zmat[i][j] 
				  || ZmatR[index][j] == i || ZmatR[index][j] == ZmatR[i][j])
				{
					bConnect = true;
					break;
				}
			}
			if(!bConnect && ATOM.isVDWClash(arr[index], arr[i]))
				return true;
		}
		
		return false;
	}
}
