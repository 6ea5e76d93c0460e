public class ALA {
    //dummy atom indices
    public final static int DU1 = -3;
    public final static int DU2 = -2;
    public final static int DU3 = -1;
    //atom indices
    public final static int N =  0;
    public final static int HN = 1;
    public final static int CA = 2;
    public final static int HA = 3;
    public final static int CB = 4;
    public final static int HB1 = 5;
    public final static int HB2 = 6;
    public final static int HB3 = 7;
    public final static int C = 8;
    public final static int O = 9;
    public final static int nAtom = 10;
    public final static String resName = "ALA";
    public final static char cResName = 'A';
    /**
     * Must equal AAINFO.maxLengthCB[0].
     */
    public final static int maxLength=2500;
    public final static int[] RDih={};
    public final static int[] Acceptor={O};
    public final static int[] Donor={N};
    public final static int[] DonorH={HN};
    //atom names
    public final static String[] atName={
        //1       2      3       4      5       6      7      8       9      10        
         " N  "," HN "," CA "," HA "," CB "," HB1"," HB2"," HB3"," C  "," O  "
    };
    //Z-matrix
    public final static int[][] Zmat={
        new int[]{DU1,DU2,DU3},				     		//N
        new int[]{DU2,DU3, N },				     		//HN 
        new int[]{DU2,DU3, N },				     		//CA
        new int[]{ DU3, N, CA},							//HA 
        new int[]{ DU3, N, CA},							//CB
        new int[]{  N, CA, CB},							//HB1
        new int[]{  N, CA, CB},							//HB2
        new int[]{  N, CA, CB},							//HB3
        new int[]{ DU3, N, CA},							//C  
        new int[]{  N, CA,  C}				     		//O  
    };
     
    //bond          N    HN   CA   HA   CB   HB1   HB2    HB3   C     O  
    public final static int[] bond=      
    		new int[]{1335,1010,1449,1090,1525,1090 ,1090,1090,1522,1229};
    //angle         N     HN    CA   HA   CB   HB1     HB2   HB3  C     O  
    public final static float[] angle=    
        new float[]{116.6F,119.8F,121.9F,111.1F,109.5F,109.5F,109.5F,109.5F,111.1F,120.5F};
    //dihedral      N   HN   CA   HA   CB   HB1 HB2 HB3 C    O
    public final static int[] dihedral=	
        new int[]{180,  0,180,300, 60,  60,180,300,180,  0};
    
    //partial charges
    public final static float[] charge={
    	-0.463F, 0.252F,0.035F, 0.048F,-0.098F, 0.038F, 0.038F, 0.038F, 0.524F, -0.706F
    };
    /**
     * Its size equals nAtom: atName, bond, angle, dihedral, charge and Zmat are all indexed by the
     * atom constants above.
     */
    private ATOM[] resAtom = new ATOM[nAtom];

    public ALA() {
        for(int i=0;i<nAtom;i++)
            resAtom[i]=new ATOM(atName[i]);
    }

    //builds CB and HA from the backbone, then the HB hydrogens
    public static void ComputeSC(AMINOACID aminoAcid) {
    	//dummy point offset from N along x
    	POINT3D DU = new POINT3D(aminoAcid.m_atom[N].m_coord);
    	// Any point off the N–CA line works. dihC is measured from this same point, so CB and HA
    	// come out relative to C whatever the offset is.
    	DU.x += 1000;
    	float dihC = FUNCTION.Dihedral(DU, aminoAcid.m_atom[N].m_coord, aminoAcid.m_atom[CA].m_coord, aminoAcid.m_atom[C].m_coord);

    	//CB
    	aminoAcid.m_atom[CB].setCoord(FUNCTION.Coord(DU, aminoAcid.m_atom[N].m_coord, aminoAcid.m_atom[CA].m_coord, 
    			bond[CB], angle[CB], dihC - 120.0F) );
    	//HA
    	aminoAcid.m_atom[HA].setCoord(FUNCTION.Coord(DU, aminoAcid.m_atom[N].m_coord, aminoAcid.m_atom[CA].m_coord, 
    			bond[HA], angle[HA], dihC + 120.0F) );

    	// Must run after CB is set, because each HB row of the Z-matrix builds from N, CA and CB.
    	addHB(aminoAcid);
    }
    
    public static void addHB(AMINOACID aminoAcid) {
    	// The dihedrals 60, 180 and 300 place the three hydrogens 120 degrees apart around the
    	// CA–CB bond.
    	for(int i=HB1;i<=HB3;i++)
    		 aminoAcid.m_atom[i].setCoord(
    				FUNCTION.Coord(
    						aminoAcid.m_atom[Zmat[i][0]].m_coord,
    						aminoAcid.m_atom[Zmat[i][1]].m_coord,
    						aminoAcid.m_atom[Zmat[i][2]].m_coord,
    						bond[i],
    						angle[i],
    						dihedral[i]
    		));
    }
}
