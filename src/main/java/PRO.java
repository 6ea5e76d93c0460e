/**
 * Describes a proline residue as per-atom tables indexed by the constants below: names, partial
 * charges, and an internal-coordinate (Z-matrix) build order with bond lengths, angles and
 * dihedrals. computePROLINE turns those tables into Cartesian coordinates atom by atom. The
 * ComputeSC and ComputeCD overloads rebuild the ring carbons CD, CG and CB on an existing residue
 * from its backbone, and each ComputeSC ends with addH, which places the seven ring and CA
 * hydrogens from the heavy atoms. All placement goes through FUNCTION.Coord, given three reference
 * points with a distance, an angle and a dihedral.
 */
public class PRO
{
    /**
     * Atom indices 0 to 13 into every per-atom table; the negative DU values name the three dummy
     * frame points, which the builders map to DU array slots 0 to 2 by adding 3.
     */
    public static final int 
        DU1 = -3,
        DU2 = -2,
        DU3 = -1,
        N = 0,
        CD = 1,
        HD3 = 2,
        HD2 = 3,
        CG = 4,
        HG3 = 5,
        HG2 = 6,
        CB = 7,
        HB3 = 8,
        HB2 = 9,
        CA = 10,
        HA = 11,
        C = 12,
        O = 13,
        nAtom = O+1;
    public static final String 
        resName = "PRO";
    public static final char
        cResName = 'P';
    public static final int
        maxLength = 4000;

    /**
     * No rotatable side-chain dihedrals are listed, so nDih is 0.
     */
    public static final int[] RDih = {};
    public static final int nDih = RDih.length;

    public static final int[]
        Acceptor = {O},
        Donor = {N},
        DonorH = {};

    public static final String[]
        atName = { " N  ", " CD ", " HD3", " HD2", " CG ", " HG3", " HG2", " CB ", 
                   " HB3", " HB2", " CA ", " HA ", " C  ", " O  " };

    /**
     * Row i gives the three reference atoms used to place atom i, with the last entry being the
     * atom it attaches to. Each row names only dummies or atoms with a lower index, so building in
     * index order always finds its references already placed; CA, for instance, hangs off the
     * dummies and N before HA, C and O use it.
     */
    public static final int[][]
        Zmat = {
            {DU1, DU2, DU3},
            {DU2, DU3,  N },
            {DU3,  N,   CD},
            {DU3,  N,   CD},
            {DU3,  N,   CD},    
            {N,    CD,  CG},   
            {N,    CD,  CG},   
            {N,    CD,  CG},    
            {CD,   CG,  CB},   
            {CD,   CG,  CB},
            {DU2,  DU3,  N },         
            {DU3,  N,   CA},    
            {DU3,  N,   CA},    
            {N,    CA,  C } 
        },

        Zmat_Safe = {
            {DU1, DU2, DU3},
            {DU2, DU3,  N },
            {DU3,  N,   CD},
            {DU3,  N,   CD},
            {DU3,  N,   CD},    
            {N,    CD,  CG},   
            {N,    CD,  CG},   
            {N,    CD,  CG},    
            {CD,   CG,  CB},   
            {CD,   CG,  CB},
            {DU2,  DU3,  N },         
            {DU3,  N,   CA},    
            {DU3,  N,   CA},    
            {N,    CA,  C } 
        };

    /**
     * Bond lengths are scaled by 1000, so 1458 for CD means 1.458; angles are in degrees, and both
     * index the same atoms as atName.
     */
    public static final int
        bond[] = {
            1337, 1458, 1090, 1090,
            1500, 1090, 1090, 1510, 1090, 1090,
            1451, 1090, 1522, 1229 };
    public static final float
        angle[] = { 
            117.0f, 126.1f, 109.5f, 109.5f,
            103.2f, 109.5f, 109.5f, 106.0f, 109.5f, 109.5f,
            120.6f, 109.5f, 111.1f, 120.5f };
    public static final int
        dihedral[] = {
            180, 356, 80, 320, 
            200, 98,  218, 338, 136, 256,
            175, 81,  0,   0 };

    /**
     * dihedral above holds whole-degree values, while computePROLINE builds from these finer ones,
     * for example 356.1 rather than 356 for HD3.
     */
    public static final float
        dihedralF[] = {
            180.0f, 356.1f, 80.0f, 320.0f, 
            200.1f, 98.0f,  218.0f, 338.3f, 136.3f, 256.3f,
            175.2f, 81.1f,  0.0f,   0.0f },  
        charge[] = {
             -0.229f,  -0.012f,  0.060f,  0.060f,
             -0.121f,   0.063f,  0.063f,
             -0.115f,   0.061f,  0.061f,
              0.035f,
              0.048f,
              0.438f,
             -0.706f
        };

    private ATOM[] resAtom;

    public PRO()
    {
        resAtom = new ATOM[nAtom];
        for( int i = 0; i < nAtom; i++ )
            resAtom[i] = new ATOM(atName[i]);
    }

    /**
     * Requires N, CA, C, CD, CG and CB to be placed already. For each ring carbon, the two
     * hydrogens take the dihedral of the chain leading to the next ring atom, shifted by +120 and
     * -120 degrees, which puts them on the two remaining positions around that carbon.
     */
    public static void addH(AMINOACID aminoAcid)
    {
    // Compute CD's hydrogens
        float dih = FUNCTION.Dihedral(
            aminoAcid.m_atom[CA].m_coord,
            aminoAcid.m_atom[N ].m_coord,
            aminoAcid.m_atom[CD].m_coord,
            aminoAcid.m_atom[CG].m_coord);
        aminoAcid.m_atom[HD2].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[CA].m_coord,
                aminoAcid.m_atom[N ].m_coord,
                aminoAcid.m_atom[CD].m_coord,   bond[HD2],  //HD2
                angle[HD2],
                dih + 120 ));      
        aminoAcid.m_atom[HD3].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[CA].m_coord,
                aminoAcid.m_atom[N ].m_coord,
                aminoAcid.m_atom[CD].m_coord,   bond[HD3],  //HD3
                angle[HD3],
                dih - 120 ));      

    // Compute CG's hydrogens
        dih = FUNCTION.Dihedral(
            aminoAcid.m_atom[N ].m_coord,
            aminoAcid.m_atom[CD].m_coord,
            aminoAcid.m_atom[CG].m_coord,
            aminoAcid.m_atom[CB].m_coord);
         aminoAcid.m_atom[HG2].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[N ].m_coord,
                aminoAcid.m_atom[CD].m_coord,
                aminoAcid.m_atom[CG].m_coord,   bond[HG2],  //HG2
                angle[HG2],
                dih + 120 ));      
         aminoAcid.m_atom[HG3].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[N ].m_coord,
                aminoAcid.m_atom[CD].m_coord,
                aminoAcid.m_atom[CG].m_coord,   bond[HG3],  //HG3
                angle[HG3],
                dih - 120 ));

    // Compute CB's hydrogens
        dih = FUNCTION.Dihedral(
            aminoAcid.m_atom[CD].m_coord,
            aminoAcid.m_atom[CG].m_coord,
            aminoAcid.m_atom[CB].m_coord,
            aminoAcid.m_atom[CA].m_coord);
         aminoAcid.m_atom[HB2].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[CD].m_coord,
                aminoAcid.m_atom[CG].m_coord,
                aminoAcid.m_atom[CB].m_coord,   bond[HB2],  //HB2
                angle[HB2],
                dih + 120 ));      
         aminoAcid.m_atom[HB3].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[CD].m_coord,
                aminoAcid.m_atom[CG].m_coord,
                aminoAcid.m_atom[CB].m_coord,   bond[HB3],  //HB3
                angle[HB3],
                dih - 120 ));

    // Compute CA's hydrogen
        dih = FUNCTION.Dihedral(
            aminoAcid.m_atom[CD].m_coord,
            aminoAcid.m_atom[N ].m_coord,
            aminoAcid.m_atom[CA].m_coord,
            aminoAcid.m_atom[C ].m_coord);
        // The CD-N-CA-C dihedral is truncated to whole degrees and shifted into 0..359; for
        // example -60.4 becomes -60, then 300.
        int n = (int)dih;
        if(n < 0)
            n += 360;
        float HAdih = -99.7f;
        // Above 190 degrees HA is placed at 90, otherwise at -99.7: the 300 example gives 90,
        // while 60 gives -99.7.
        if(n > 190)
            HAdih = 90;
        aminoAcid.m_atom[HA].setCoord(
            FUNCTION.Coord(
                aminoAcid.m_atom[CD].m_coord,
                aminoAcid.m_atom[N ].m_coord,
                aminoAcid.m_atom[CA].m_coord,    bond[HA],   //HA 
                angle[HA],
                HAdih ));
    }

    /**
     * Copies the internal geometry of CD, CG and CB from the reference residue rPRO onto
     * aminoAcid's own backbone: each atom's distance, angle and dihedral are measured in rPRO
     * along the same chain of atoms used to place it here. The order CD, CG, CB matters because
     * each new atom serves as the nearest reference for the next.
     */
    public static void ComputeSC(AMINOACID aminoAcid, AMINOACID rPRO)
    {
        //    geometry of CD taken from rPRO
        aminoAcid.m_atom[CD].m_coord.setCoord(
            FUNCTION.Coord( aminoAcid.m_atom[C ].m_coord,
                            aminoAcid.m_atom[CA].m_coord,
                            aminoAcid.m_atom[N ].m_coord,
                            FUNCTION.Distance(rPRO.m_atom[CD].m_coord, rPRO.m_atom[N].m_coord),
             FUNCTION.Angle   (rPRO.m_atom[CD].m_coord, rPRO.m_atom[N].m_coord, rPRO.m_atom[CA].m_coord),
             FUNCTION.Dihedral(rPRO.m_atom[CD].m_coord, rPRO.m_atom[N].m_coord, rPRO.m_atom[CA].m_coord, rPRO.m_atom[C].m_coord) ));

        //    geometry of CG taken from rPRO
        aminoAcid.m_atom[CG].m_coord.setCoord(
             FUNCTION.Coord( aminoAcid.m_atom[CA].m_coord,
                             aminoAcid.m_atom[N ].m_coord,
                             aminoAcid.m_atom[CD].m_coord,
                             FUNCTION.Distance(rPRO.m_atom[CG].m_coord, rPRO.m_atom[CD].m_coord),
             FUNCTION.Angle   (rPRO.m_atom[CG].m_coord, rPRO.m_atom[CD].m_coord, rPRO.m_atom[N].m_coord),
             FUNCTION.Dihedral(rPRO.m_atom[CG].m_coord, rPRO.m_atom[CD].m_coord, rPRO.m_atom[N].m_coord, rPRO.m_atom[CA].m_coord) ));

        //    geometry of CB taken from rPRO
        aminoAcid.m_atom[CB].m_coord.setCoord(
             FUNCTION.Coord( aminoAcid.m_atom[N ].m_coord,
                             aminoAcid.m_atom[CD].m_coord,
                             aminoAcid.m_atom[CG].m_coord,
                             FUNCTION.Distance(rPRO.m_atom[CB].m_coord, rPRO.m_atom[CG].m_coord),
             FUNCTION.Angle   (rPRO.m_atom[CB].m_coord, rPRO.m_atom[CG].m_coord, rPRO.m_atom[CD].m_coord),
             FUNCTION.Dihedral(rPRO.m_atom[CB].m_coord, rPRO.m_atom[CG].m_coord, rPRO.m_atom[CD].m_coord, rPRO.m_atom[N].m_coord) ));

        addH(aminoAcid);
    }

    /**
     * Expects CD to be set already, for example by a ComputeCD overload; CG and then CB are placed
     * with fixed geometry, and CB uses the CG just computed.
     */
    public static void ComputeSC(AMINOACID aminoAcid)
    {
        //    distance (CG,  CD) = 1500
        aminoAcid.m_atom[CG].setCoord(
            FUNCTION.Coord( aminoAcid.m_atom[CA].m_coord,
                            aminoAcid.m_atom[N ].m_coord,
                            aminoAcid.m_atom[CD].m_coord, 1500.0, 108.6, 20.9 ));

        //    distance (CB,  CG) = 1510
        aminoAcid.m_atom[CB].setCoord(
             FUNCTION.Coord( aminoAcid.m_atom[N ].m_coord,
                             aminoAcid.m_atom[CD].m_coord,
                             aminoAcid.m_atom[CG].m_coord, 1510.0, 106.0, -21.7 ));

        addH(aminoAcid);
    }

    /**
     * CD comes from ComputeCD using pCA_1 and pC_1, but CG is placed from N, CA and CB, so CB must
     * already hold coordinates, since nothing in this overload sets it.
     */
    public static void ComputeSC(AMINOACID aminoAcid, POINT3D pCA_1, POINT3D pC_1)
    {
        // Compute CD's coordinate
        ComputeCD(aminoAcid, pCA_1,  pC_1);

        //    distance (CG,  CB) = 1510
        aminoAcid.m_atom[CG].setCoord(
            FUNCTION.Coord( aminoAcid.m_atom[N ].m_coord, 
                            aminoAcid.m_atom[CA].m_coord,
                            aminoAcid.m_atom[CB].m_coord,
                            1510.0, 108.6, -3.7 ));
        
        addH(aminoAcid);
    }

    public static void ComputeCD(AMINOACID aminoAcid, POINT3D pCA_1, POINT3D pC_1)
    {
        // The pCA_1, pC_1, N, CA dihedral is truncated to whole degrees, and CD is placed 180
        // degrees away from it; a value of 175 gives CD a dihedral of 355.
        int n = (int)FUNCTION.Dihedral(pCA_1, pC_1, 
                                       aminoAcid.m_atom[N ].m_coord, 
                                       aminoAcid.m_atom[CA].m_coord);

        aminoAcid.m_atom[CD].setCoord( 
            FUNCTION.Coord ( pCA_1, pC_1, aminoAcid.m_atom[N ].m_coord, 
                             bond[CD], angle[CD], n + 180) );
    }

    public static void ComputeCD(AMINOACID aminoAcid, POINT3D pHN)
    {
        // compute CD from coord(N) and pHN at distance bond[CD] from coord(N)
        aminoAcid.m_atom[CD].setCoord( FUNCTION.ComputePoint(aminoAcid.m_atom[N].m_coord, pHN, bond[CD]) );
    }

    public static void ComputeCD(AMINOACID aminoAcid)
    {
        // Places CD from CB, CA and N with fixed values; the 1458 length equals bond[CD].
        aminoAcid.m_atom[CD].setCoord( 
            FUNCTION.Coord ( aminoAcid.m_atom[CB].m_coord, aminoAcid.m_atom[CA].m_coord, 
                             aminoAcid.m_atom[N ].m_coord, 1458.0, 113.3, -11.0 ));
    }


    public static AMINOACID computePROLINE() 
    {
        AMINOACID aminoAcid  = new AMINOACID(resName, 1);

        // Dummy frame: the origin, a point 1000 along x, and one 1000 along both x and y, which
        // gives a plane for placing the first atoms.
        POINT3D[] DU = new POINT3D[3];
        DU[0] = new POINT3D(0,    0,    0);
        DU[1] = new POINT3D(1000, 0   , 0);
        DU[2] = new POINT3D(1000, 1000, 0);

        for(int i = 0; i <= O; i++)
        {
            POINT3D[] P = new POINT3D[3]; 
            for(int j = 0; j < 3; j++)
            {
                // A negative reference names a dummy, so -3, -2 and -1 become DU slots 0, 1 and 2.
                // Each reference is copied into a new point before use.
                if( Zmat[i][j] < 0 )
                    P[j] = new POINT3D(DU[Zmat[i][j] + 3]);
                else
                    P[j] = new POINT3D(aminoAcid.m_atom[Zmat[i][j]].m_coord);
            }
            // Atom i is written in place in aminoAcid, so later rows that reference i read it back
            // from m_atom.
            aminoAcid.m_atom[i].setCoord(
                FUNCTION.Coord(P[0], P[1], P[2], 
                               bond[i], angle[i], dihedralF[i]) );
        }

        return aminoAcid;
    }

    /**
     * Same build as computePROLINE() but with caller-supplied dummy points; DU needs at least
     * three entries, and a null entry is copied as the origin.
     */
    public static AMINOACID computePROLINE(POINT3D[] DU) 
    {
        AMINOACID aminoAcid  = new AMINOACID(resName, 1);

        for(int i = 0; i <= O; i++)
        {
            POINT3D[] P = new POINT3D[3]; 
            for(int j = 0; j < 3; j++)
            {
                if( Zmat[i][j] < 0 )
                    P[j] = new POINT3D(DU[Zmat[i][j] + 3]);
                else
                    P[j] = new POINT3D(aminoAcid.m_atom[Zmat[i][j]].m_coord);
            }
            aminoAcid.m_atom[i].setCoord(
                FUNCTION.Coord(P[0], P[1], P[2], 
                               bond[i], angle[i], dihedralF[i]) );
        }

        return aminoAcid;
    }
}
