/**
 * Holds the residue lookup tables as parallel arrays that share one 0-based index, the position of
 * a name in aaName. Most per-residue arrays collect the static fields of residue classes such as
 * ALA, so entry i of every table describes the same residue. nRDih is derived from the lengths of
 * the RDih arrays rather than typed in. The two IndexOfAminoAcid overloads turn a three-letter
 * name or a one-letter code into that shared index, and return -1 when nothing matches.
 */
public class AAINFO {
	//three-letter residue names
	public final static String[] aaName={
		//1     2     3     4     5     6     7     8     9     10    
        "ALA","ARG","ASN","ASP","CYS","CYX","GLN","GLU","GLY","HIS",
        //11    12    13    14    15    16    17    18    19    20    
        "ILE","LEU","LYS","MET","PHE","PRO","SER","THR","TRP","TYR",
        //21    22    23           
        "VAL","WAT","HID"
	};
	//one-letter residue names
	public final static char[] cResName={
		//1    2    3    4    5    6    7    8    9    10   
		'A','R','N','D','C','C','Q','E','G','H',
		//11   12   13   14   15   16   17   18   19   20
		'I','L','K','M','F','P','S','T','W','Y',
		//21   22   23
		'V',' ','H'
	};
	//number of atoms per residue
	public final static int[] nAtom={
		//1  2  3  4  5  6  7  8  9 10
		10,24,14,12,13,12,17,15, 7,18,
		//11 12 13 14 15 16 17 18 19 20
		19,19,22,19,20,14,11,14,24,21,
		//21 22 23
	    16, 3,17
	};
	//atom names per residue
	public final static String[][] atName={
		 ALA.atName,ARG.atName,ASN.atName,ASP.atName,CYS.atName,
		 CYX.atName,GLN.atName,GLU.atName,GLY.atName,HIS.atName,
		 ILE.atName,LEU.atName,LYS.atName,MET.atName,PHE.atName,
		 PRO.atName,SER.atName,THR.atName,TRP.atName,TYR.atName,
		 VAL.atName,WAT.atName,HID.atName
	};
	//bond lengths per residue
	public final static int[][] bond={
		ALA.bond,ARG.bond,ASN.bond,ASP.bond,CYS.bond,
		CYX.bond,GLN.bond,GLU.bond,GLY.bond,HIS.bond,
		ILE.bond,LEU.bond,LYS.bond,MET.bond,PHE.bond,
		PRO.bond,SER.bond,THR.bond,TRP.bond,TYR.bond,
		VAL.bond,WAT.bond,HID.bond
	};
	//bond angles per residue
	public final static float[][] angle={
		ALA.angle,ARG.angle,ASN.angle,ASP.angle,CYS.angle,
		CYX.angle,GLN.angle,GLU.angle,GLY.angle,HIS.angle,
		ILE.angle,LEU.angle,LYS.angle,MET.angle,PHE.angle,
		PRO.angle,SER.angle,THR.angle,TRP.angle,TYR.angle,
		VAL.angle,WAT.angle,HID.angle
	};
	//dihedral angles per residue
	public final static int[][] dihedral={
		ALA.dihedral,ARG.dihedral,ASN.dihedral,ASP.dihedral,CYS.dihedral,
		CYX.dihedral,GLN.dihedral,GLU.dihedral,GLY.dihedral,HIS.dihedral,
		ILE.dihedral,LEU.dihedral,LYS.dihedral,MET.dihedral,PHE.dihedral,
		PRO.dihedral,SER.dihedral,THR.dihedral,TRP.dihedral,TYR.dihedral,
		VAL.dihedral,WAT.dihedral,HID.dihedral
	};
	//Z-matrices per residue
	public final static int[][][] Zmat={
		ALA.Zmat,ARG.Zmat,ASN.Zmat,ASP.Zmat,CYS.Zmat,
		CYX.Zmat,GLN.Zmat,GLU.Zmat,GLY.Zmat,HIS.Zmat,
		ILE.Zmat,LEU.Zmat,LYS.Zmat,MET.Zmat,PHE.Zmat,
		PRO.Zmat,SER.Zmat,THR.Zmat,TRP.Zmat,TYR.Zmat,
		VAL.Zmat,WAT.Zmat,HID.Zmat
	};
	//rotatable dihedrals per residue
	public final static int[][] RDih={
		ALA.RDih,ARG.RDih,ASN.RDih,ASP.RDih,CYS.RDih,
		CYX.RDih,GLN.RDih,GLU.RDih,GLY.RDih,HIS.RDih,
		ILE.RDih,LEU.RDih,LYS.RDih,MET.RDih,PHE.RDih,
		PRO.RDih,SER.RDih,THR.RDih,TRP.RDih,TYR.RDih,
		VAL.RDih,WAT.RDih,HID.RDih
	};
	//number of rotatable dihedrals per residue
	public final static int[] nRDih={
		ALA.RDih.length,ARG.RDih.length,ASN.RDih.length,ASP.RDih.length,CYS.RDih.length,
		CYX.RDih.length,GLN.RDih.length,GLU.RDih.length,GLY.RDih.length,HIS.RDih.length,
		ILE.RDih.length,LEU.RDih.length,LYS.RDih.length,MET.RDih.length,PHE.RDih.length,
		PRO.RDih.length,SER.RDih.length,THR.RDih.length,TRP.RDih.length,TYR.RDih.length,
		VAL.RDih.length,WAT.RDih.length,HID.RDih.length
	};
	//maximum length measured from CB per residue
	public final static int[] maxLengthCB={
			// 1    2    3    4    5    6    7    8   9   10    
			2500,9000,4500,3000,3500,3500,6000,4500,500,6000,
			// 11   12   13   14   15   16   17   18   19   20    
			4500,4500,7500,6500,7500,4000,3000,3000,9000,9000,
			// 21   22    23
			3000,1500, 6000
	};
	//atomic partial charges per residue
	public final static float[][] charge={
			   // 1             2             3             4             5            6            7            8            9            10 
			ALA.charge,   ARG.charge,   ASN.charge,   ASP.charge,   CYS.charge,  CYX.charge,  GLN.charge,  GLU.charge,  GLY.charge,  HIS.charge,  
		    ILE.charge,   LEU.charge,   LYS.charge,   MET.charge,   PHE.charge,  PRO.charge,  SER.charge,  THR.charge,  TRP.charge,  TYR.charge,  
		    VAL.charge,   WAT.charge,   HID.charge
	};
	//hydrogen bond acceptor atoms per residue
	public final static int[][] Acceptor={
		ALA.Acceptor,ARG.Acceptor,ASN.Acceptor,ASP.Acceptor,CYS.Acceptor,
		CYX.Acceptor,GLN.Acceptor,GLU.Acceptor,GLY.Acceptor,HIS.Acceptor,
		ILE.Acceptor,LEU.Acceptor,LYS.Acceptor,MET.Acceptor,PHE.Acceptor,
		PRO.Acceptor,SER.Acceptor,THR.Acceptor,TRP.Acceptor,TYR.Acceptor,
		VAL.Acceptor,WAT.Acceptor,HID.Acceptor
	};
	//hydrogen bond donor atoms per residue
	public final static int[][] Donor={
		ALA.Donor,ARG.Donor,ASN.Donor,ASP.Donor,CYS.Donor,
		CYX.Donor,GLN.Donor,GLU.Donor,GLY.Donor,HIS.Donor,
		ILE.Donor,LEU.Donor,LYS.Donor,MET.Donor,PHE.Donor,
		PRO.Donor,SER.Donor,THR.Donor,TRP.Donor,TYR.Donor,
		VAL.Donor,WAT.Donor,HID.Donor
	};
	//hydrogens of the donor atoms per residue
	public final static int[][] DonorH={
		ALA.DonorH,ARG.DonorH,ASN.DonorH,ASP.DonorH,CYS.DonorH,
		CYX.DonorH,GLN.DonorH,GLU.DonorH,GLY.DonorH,HIS.DonorH,
		ILE.DonorH,LEU.DonorH,LYS.DonorH,MET.DonorH,PHE.DonorH,
		PRO.DonorH,SER.DonorH,THR.DonorH,TRP.DonorH,TYR.DonorH,
		VAL.DonorH,WAT.DonorH,HID.DonorH
	};
	/**
	 * These eleven names do not follow aaName's order, so a residue can only be tested for
	 * membership by comparing its name, not by using its table index.
	 */
	public final static String[] HydrophilicResName= new String[]{
		"ARG","ASN","ASP","GLN","GLU",
		"HIS","LYS","SER","THR","TRP",
		"TYR"
	};
	/**
	 * RingAA and ZmatR are parallel, six entries in the same order. "HIE" is not in aaName, so
	 * IndexOfAminoAcid returns -1 for it; ZmatR must be indexed by position in RingAA.
	 */
	public final static String[] RingAA= new String[]{"PHE","TYR","TRP","HID","HIS","HIE"};
	public final static int[][][] ZmatR= new int[][][]{
		PHE.ZmatR,TYR.ZmatR,TRP.ZmatR,HID.ZmatR,HIS.ZmatR,
		HIE.ZmatR
	};
	/**
	 * SymAA pairs by position with iSymDihIndex, five entries each.
	 */
	public final static String[] SymAA= new String[]{"PHE","TYR","ARG","ASP","GLU"};
	/**
	 * Position k belongs to SymAA[k], so PHE maps to 8, ARG to 16 and GLU to 11.
	 */
	public final static int[] iSymDihIndex= new int[]{8,8,16,8,11};
	
    /**
     * NTer[k] and CTer[k] bound the same range, so the two ranges are 1–182 and 183–191.
     */
    public final static int[] NTer={1,183};
    public final static int[] CTer={182,191};
    /**
     * These equal the second entries of NTer and CTer.
     */
    public final static int iStartPepResNum=183;
    public final static int iEndPepResNum=191;
    public final static int iStartPepAtNum=2908;
    /**
     * Parallel to sProResName, 36 entries each. Position k gives a residue number and its name, so
     * index 0 pairs residue 5 with MET.
     */
    public final static int[] iProResNum= new int[]{
    	// 1,2,3,4,5,6,7,8, 9, 10   
		   5, 7,9,33,34,45,59,63,66,67,
		// 11,12,13,14,15,16,17,18,19,20  
		  70,73,74,76,77,80,81,84,95,97, 
		// 21,22,23,24,25,26,27,28,29,30  
		  99,114,116,123,124,143,146,147,152,155,
		// 31,32,33,34,35,36 	
		  156,159,160,163,167,171
    };
    public final static String[] sProResName=new String[]{
		"MET","TYR","PHE","PHE","VAL",
		"MET","TYR","GLU","LYS","VAL",
		"HID","THR","HID","VAL","ASP",
	    "THR","LEU","TYR","VAL","ARG",
	    "TYR","HID","TYR","TYR","ILE",
	    "THR","LYS","TRP","VAL","GLN",
	    "LEU","TYR","LEU","THR","TRP",
	    "TYR"
    };
    
    /**
     * Both strings are trimmed before comparing, so " ALA" matches "ALA". A null argument throws
     * NullPointerException from trim(). The result is 0-based, so "ARG" yields 1 even though the
     * column comments above number it 2.
     */
    public static int IndexOfAminoAcid(String aminoAcidName) {
		    for(int i=0;i<AAINFO.aaName.length;i++)
		    	if(aminoAcidName.trim().equals(AAINFO.aaName[i].trim()))
		    		return i;
		// Callers must check for -1 before indexing any table with the result.
		return -1;
    }
    
    /**
     * Characters are compared exactly, so a lowercase code finds nothing.
     */
    public static int IndexOfAminoAcid(char cAminoAcidName) {
	    // The first match wins. 'C' returns 4 (CYS) and never 5 (CYX), 'H' returns 9 (HIS) and
	    // never 22 (HID), and a space returns 21 (WAT).
	    for(int i=0;i<AAINFO.cResName.length;i++)
	    	if(cAminoAcidName==AAINFO.cResName[i])
	    		return i;
	    // As with the name lookup, -1 means no match and must not be used as an index.
	    return -1;
    }
}
