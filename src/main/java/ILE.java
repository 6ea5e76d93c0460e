import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

//=============================================================================
public class ILE extends MODEL
{
	public static final int DU1  = -3;
	public static final int DU2  = -2;
	public static final int DU3  = -1;
	public static final int N    = 0;
	public static final int HN   = 1;
	public static final int CA   = 2;
	public static final int HA   = 3;
	public static final int CB   = 4;
	public static final int HB   = 5;
	public static final int CG2  = 6;
	public static final int HG21 = 7;
	public static final int HG22 = 8;
	public static final int HG23 = 9;
	/**
	 * CG1 follows the whole CG2 methyl group.
	 */
	public static final int CG1  = 10;
	public static final int HG12 = 11;
	public static final int HG13 = 12;
	public static final int CD1  = 13;
	public static final int HD1  = 14;
	public static final int HD2  = 15;
	public static final int HD3  = 16;
	public static final int C    = 17;
	public static final int O    = 18;
	public static final int nAtom = 19;
	
	public static final String resName  = "ILE";				// 3 character long
	public static final char cResName   = 'I';					// One-letter Residue Name
	public static final int maxLength	= 4500;
	
	/**
	 * Dih[CG1] is placed from N, CA and CB, and Dih[CD1] from CA, CB and CG1.
	 */
	public static final int[] RDih = 
	{
		CG1,		CD1,
	};
	
	public static final int nDih = RDih.length;
	
	public static final int[] Acceptor = 							
	{
			O,							
	};
	
	public static final int[] Donor = 							
	{
			N,							
	};

	public static final int[] DonorH = 							
	{
			HN,						    
	};
	
	public static final String[] atName = 
	{
			" N  ", " HN ", " CA ", " HA ", " CB ", " HB ", " CG2", 
			"HG21", "HG22", "HG23", " CG1", "HG12", "HG13", 
			" CD1", " HD1", " HD2", " HD3", " C  ", " O  ", 
	};
	
	/**
	 * Each row references only lower indices, so atoms can be built in index order.
	 */
	public static final int[][] Zmat = 
	{			// column order	 1,0,2
			{DU1,  DU2,  DU3 },									// N
			{DU2, DU3, N  },									// HN
			{DU2, DU3, N  },									// CA
			{DU3, N,   CA },									// HA
			{DU3, N,   CA },									// CB
			{N,   CA,  CB },									// HB
			{N,   CA,  CB },									// CG2
			{CA,  CB,  CG2},									// HG21
			{CA,  CB,  CG2},									// HG22
			{CA,  CB,  CG2},									// HG23
			{N,   CA,  CB },									// CG1
			{CA,  CB,  CG1},									// HG12
			{CA,  CB,  CG1},									// HG13
			{CA,  CB,  CG1},									// CD1
			{CB,  CG1, CD1},									// HD1
			{CB,  CG1, CD1},									// HD2
			{CB,  CG1, CD1},									// HD3
			{DU3, N,   CA },									// C
			{N,   CA,  C  },									// O
	};

	/**
	 * There are 19 entries, one per atom index, as in angle, dihedral and charge. Edits must keep
	 * all four aligned.
	 */
	public static final int[] bond = 
	{
	//       N      HN     CA     HA     CB     HB     CG2    HG21  HG22  HG23
			1335,  1010,  1449,  1090,   1525, 1090,  1525, 1090, 1090, 1090,  // N
	//       CG1    HG12   HG13   CD1    HD1   HD2    HD3   C
			1525,  1090,  1090, 1525,	 1090, 1090,  1090, 1522,  			 // CB
	// C-O
			1229,                                                 // C
			};	

	public static final float[] angle = 
	{
	//     CA-N-HN N-CA-C N-CA-CB  H-N-CA CA-CB-HB CA-CB-HB    CA-C-O - 1.9
			116.6f, 119.8f, 121.9f, 109.5f, 109.47f, 109.5f, 109.47f,  109.5f,  109.5f,  109.5f, // N
	//   CG1      HG12      HG13       CD1         HD1         HD2         HD3
    	109.47f,  109.5f,   109.5f,    109.47f,    109.5f,     109.5f,     109.5f, // CB
	//   C        O
	 	111.1f,     120.5f,
	};		

	public static final int[] dihedral =                                                                      
	{
			180,    0,      180,	 300,			60,
			300,	 60,			 60,			180,
			300,	180,			 60,			300,
			 180,	 60,			180,            300,
			 180,	 0,
	};
	
	/**
	 * This differs from dihedral only at HB (180 versus 300) and CG1 (300 versus 180).
	 */
	public static final int[] dihedral2 =
	{
			180,    0,      180,	 300,			60,
			180,	 60,			 60,			180,
			300,	300,			60,			300,
			 180,	 60,			180,            300,
			 180,	 0,
	};
	
	public static final float[] charge =
	{
	 		-0.463f, 0.252f, 0.035f, 0.048f, -0.012f, 0.022f, -0.085f, 0.029f, 0.029f, 0.029f, 
	 		-0.049f, 0.027f, 0.027f, -0.085f, 0.028f, 0.028f, 0.028f, 0.524f, -0.706f,
   };
	
	//---------------------------------------------
	public ILE()
	{
		Initialization(nAtom, atName, RDih);
	}
	
	//---------------------------------------------
	public int BuildSC(String InFile, int num, int[] RES)
	{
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
			   // The 10° grid gives 36 × 36 = 1296 points, plus slot 0 for the input residue.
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
                       		// resAtom coordinates are held at 1000 times scale; toRecord divides
                       		// them back.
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
		
		Sort();
		fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
		WriteDat(fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);
		
		return nRes;
	}

	//---------------------------------------------
	public int BuildSC(String InFile, int[] RES, int num, ATOM[] bb, int nConf)
	{
		// need to copy the bb to resAtom, for some bb's may not connect
		// This variant has no input-residue slot and fills only ResNum and DIH. It computes no
		// RMSD or energy and writes no file.
		nRes = 0;
		nProAtom = 0;
		ATOM OXT = new ATOM();
		
		int i;
		for(i = 0; i < bb.length; i++)
		{
			// Names not found give a negative index and are not copied.
			int index = FUNCTION.linSearch(atName, bb[i].m_atName);
			if(index >= 0)
			{
				resAtom[index].setCoord(bb[i].m_coord.x, bb[i].m_coord.y, bb[i].m_coord.z);
				// CA and CB stay out of the environment. Every other matched atom becomes an
				// environment atom, tested with no bonded exclusion.
				if(index != CA && index != CB)
					proAtom[nProAtom++] = new ATOM(resAtom[index]);
			}
			// OXT is matched after trimming, so padding does not matter.
			if(bb[i].m_atName.trim().equals("OXT"))
			{
				proAtom[nProAtom++] = new ATOM(bb[i]);
				OXT.setAtom(bb[i]);
			}
		}
		
		// The count gathered above is passed in, and the return value replaces it.
		nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);
		
		int Dih[] = new int[nAtom];
		
		for(i = 0; i < nAtom; i++)
			Dih[i] = dihedral[i];
				
				
        // The 30° steps give at most 12 × 12 = 144 conformers.
        for(Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 30)
		{
		   	UpdateTorsion(Dih, RDih[0], CA, C, Zmat, dihedral);
		   	for(Dih[RDih[1]] = 0; Dih[RDih[1]] < 360; Dih[RDih[1]] += 30)
		   	{
		   		UpdateTorsion(Dih, RDih[1], CA, C, Zmat, dihedral);	
		   		if(isSC(resAtom, Dih) && nRes < 20000)
		   		{
                    ResNum[nRes] = nRes;
              	    for(int j = 0; j < RDih.length; j++)
                   	    DIH[j][nRes] = Dih[RDih[j]];
                    nRes++;
             	}
			}
		}
		return nRes;
	}
	
	//---------------------------------------------
	private boolean isSC(ATOM[] arr, int[] Dih)
	{
		// This covers HB (5) through HD3 (16) and stops at the first clash.
		for(int i = HB; i < C; i++)								// for side-chain atoms
		{
			ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);	// compute atom position
			if(isAtomClash(arr, i))
				return false;										// side-chain collision
		}
		return true;
	}

	//---------------------------------------------
	private boolean isAtomClash(ATOM[] arr, int index)
	{
		if(ATOM.isVDWClash(arr[index], proAtom, nProAtom))
			return true;
			
		// skip atoms connected through the Z-matrix
		int i, j;
		// Every earlier atom from CA is compared, so side-chain atoms are tested against each
		// other. For HD1 {CB, CG1, CD1}, CG1 is skipped, while HG21 {CA, CB, CG2} matches nothing
		// and is tested.
		for(i = CA; i < index; i++)								// for previous atoms
		{
			boolean bConnect = false;
			for(j = 0; j < 3; j++)
			{
				if(Zmat[index][j] == i || Zmat[index][2] == Zmat[i][2] )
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
