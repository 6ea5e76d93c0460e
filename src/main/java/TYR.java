/*
 * Enumerates side-chain conformations of the TYR residue by sweeping three torsions, CG, CD1 and
 * HOH, over nested grids and keeping settings in which no rebuilt atom clashes. The 21-atom
 * residue is built from per-atom tables by the inherited ComputeAtom, which isSC calls in index
 * order for atoms HB2 through HD2. isAtomClash tests each placed atom against the stored
 * surrounding atoms and against CA through HB3, using Zmat and ZmatR to skip connected pairs.
 * BuildSC loads the input, records it as slot 0, writes kept conformers as PDB records and
 * finishes with Sort and a .dat summary.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * TYR class
 */
public class TYR extends MODEL
{
    // start of atom index
    public static final int DU1  = -3;
    /**
     * DU2, DU3 and DU1 above are negative, so they never index the per-atom arrays; they appear
     * only as references in Zmat and ZmatR rows for atoms placed from outside the residue.
     */
    public static final int DU2  = -2;
    public static final int DU3  = -1;
    /**
     * From N on, each constant is the shared row index of atName, Zmat, ZmatR, bond, angle,
     * dihedral and charge, so those tables must keep this order.
     */
    public static final int N    =  0;
    public static final int HN   =  1;
    public static final int CA   =  2;
    public static final int HA   =  3;
    public static final int CB   =  4;
    public static final int HB2  =  5;
    public static final int HB3  =  6;
    public static final int CG   =  7;
    public static final int CD1  =  8;
    public static final int HD1  =  9;
    public static final int CE1  = 10;
    public static final int HE1  = 11;
    public static final int CZ   = 12;
    public static final int OH   = 13;
    public static final int HOH  = 14;
    public static final int CE2  = 15;
    public static final int HE2  = 16;
    public static final int CD2  = 17;
    public static final int HD2  = 18;
    public static final int C    = 19;
    public static final int O    = 20;
    /**
     * isSC rebuilds indices 5..18 and the writer emits all 21 atoms, so each per-atom table needs
     * exactly this many entries.
     */
    public static final int nAtom = 21; // number of atoms in residue
    //
    // end of atom index
    //
    public static final String resName = "TYR";
    public static final char   cResName = 'Y';
    //
    public static final int maxLength = 9000;
    
    // atom indices of the rotatable side-chain dihedrals
    public static final int[] RDih = new int[]{ CG, CD1, HOH};
    /**
     * Three entries, matched one for one by the three nested loops in BuildSC.
     */
    public static final int   nDih  = RDih.length;
   
    /**
     * Acceptor atoms: the backbone O and the side-chain OH.
     */
    public static final int[] Acceptor = { O
                                           , OH
                                         };
    /**
     * Donor atoms, paired by position with DonorH: N with HN, and OH with HOH.
     */
    public static final int[] Donor    = { N
                                           , OH
                                         };
    public static final int[] DonorH   = { HN
                                           , HOH
                                        };
    /**
     * Position i must name atom i, keeping the four-character padding.
     */
    public static final String[] atName = {   " N  "     //  0
                                            , " HN "     //  1
                                            , " CA "     //  2
                                            , " HA "     //  3
                                            , " CB "     //  4
                                            , " HB2"     //  5
                                            , " HB3"     //  6
                                            , " CG "     //  7
                                            , " CD1"     //  8
                                            , " HD1"     //  9
                                            , " CE1"     // 10
                                            , " HE1"     // 11
                                            , " CZ "     // 12                                           
                                            , " OH "     // 13
                                            , " HOH"     // 14
                                            , " CE2"     // 15                                          
                                            , " HE2"     // 16
                                            , " CD2"     // 17
                                            , " HD2"     // 18
                                            , " C  "     // 19
                                            , " O  "     // 20
                                        };
    
    /**
     * Each reference lies below its row index. Column 2 runs CG, CD1, CE1, CZ, then OH and HOH off
     * CZ, and CE2, CD2 and HD2 continuing from CZ, so building in rising index order always finds
     * the references placed.
     */
    public static final int[][] Zmat = {{ DU1  , DU2,  DU3}, //  0 N
                                        { DU2  , DU3,  N}, //  1 HN
                                        { DU2  , DU3,  N}, //  2 CA
                                        { DU3  , N  ,  CA}, //  3 HA
                                        { DU3  , N  ,  CA}, //  4 CB
                                        { N    , CA ,  CB}, //  5 HB2
                                        { N    , CA ,  CB}, //  6 HB3
                                        { N    , CA ,  CB}, //  7 CG
                                        { CA   , CB ,  CG}, //  8 CD1
                                        { CB   , CG ,  CD1}, //  9 HD1
                                        { CB   , CG ,  CD1}, // 10 CE1
                                        { CG   , CD1,  CE1}, // 11 HE1
                                        { CG   , CD1,  CE1}, // 12 CZ
                                        { CD1  , CE1,  CZ}, // 13 OH
                                        { CE1  , CZ ,  OH}, // 14 HOH
                                        { CD1  , CE1,  CZ}, // 15 CE2
                                        { CE1  , CZ ,  CE2}, // 16 HE2
                                        { CE1  , CZ ,  CE2}, // 17 CD2
                                        { CZ   , CE2,  CD2}, // 18 HD2
                                        { DU3  , N  ,  CA  }, // 19 C
                                        { N    , CA ,  C  }, // 20 O
                                        };
    
    /**
     * Differs from Zmat only in the rows for CD2 (17) and HD2 (18), which name CA, CB, CG and CB,
     * CG, CD2. Only isAtomClash reads it, so CD2 counts as connected to CA and CB, and HD2 to CB,
     * while geometry still comes from Zmat.
     */
    public static final int[][] ZmatR = {{ DU1  , DU2,  DU3}, //  0 N
                                        { DU2  , DU3,  N}, //  1 HN
                                        { DU2  , DU3,  N}, //  2 CA
                                        { DU3  , N  ,  CA}, //  3 HA
                                        { DU3  , N  ,  CA}, //  4 CB
                                        { N    , CA ,  CB}, //  5 HB2
                                        { N    , CA ,  CB}, //  6 HB3
                                        { N    , CA ,  CB}, //  7 CG
                                        { CA   , CB ,  CG}, //  8 CD1
                                        { CB   , CG ,  CD1}, //  9 HD1
                                        { CB   , CG ,  CD1}, // 10 CE1
                                        { CG   , CD1,  CE1}, // 11 HE1
                                        { CG   , CD1,  CE1}, // 12 CZ
                                        { CD1  , CE1,  CZ}, // 13 OH
                                        { CE1  , CZ ,  OH}, // 14 HOH
                                        { CD1  , CE1,  CZ}, // 15 CE2
                                        { CE1  , CZ ,  CE2}, // 16 HE2
                                        { CA  , CB ,  CG}, // 17 CD2
                                        { CB  , CG ,  CD2}, // 18 HD2
                                        { DU3  , N  ,  CA  }, // 19 C
                                        { N    , CA ,  C  }, // 20 O
                                        };
     
    /**
     * Bond value per atom, read by ComputeAtom with angle and the atom's torsion.
     */
    public static final int[] bond = { 1335 // 0 N
                                       , 1010 // 1 HN
                                       , 1449 // 2 CA
                                       , 1090 // 3 HA
                                       , 1525 // 4 CB
                                       , 1090 // 5 HB2
                                       , 1090 // 6 HB3
                                       , 1510 // 7 CG
                                       , 1400 // 8 CD1
                                       , 1090 // 9 HD1
                                       , 1400 // 10 CE1
                                       , 1090 // 11 HE1
                                       , 1400 // 12 CZ
                                       , 1360 // 13 OH
                                       , 960  // 14 HOH
                                       , 1400 // 15 CE2
                                       , 1090 // 16 HE2
                                       , 1400 // 17 CD2
                                       , 1090 // 18 HD2
                                       , 1522 // 19 C
                                       , 1229 // 20 O
                                     };
    /**
     * Angle per atom, read by ComputeAtom alongside bond.
     */
    public static final float[] angle = {  116.6F     // 0  N
                                         , 119.8F     // 1  HN
                                         , 121.9F     // 2  CA
                                         , 109.5F     // 3  HA
                                         , 111.1F     // 4  CB
                                         , 109.5F     // 5  HB2
                                         , 109.5F     // 6  HB3
                                         , 115.0F     // 7  CG
                                         , 120.0F     // 8  CD1
                                         , 120.0F     // 9  HD1
                                         , 120.0F     // 10  CE1
                                         , 120.0F     // 11 HE1
                                         , 120.0F     // 12 CZ
                                         , 120.0F     // 13 OH
                                         , 113.0F     // 14 HOH
                                         , 120.0F     // 15 CE2
                                         , 120.0F     // 16 HE2
                                         , 120.0F     // 17 CD2
                                         , 120.0F     // 18 HD2
                                         , 111.1F     // 19 C
                                         , 120.5F     // 20 O
                                        };
    
    /**
     * Starting torsions. BuildSC copies them and sets the CG, CD1 and HOH entries to 0 in the copy
     * before placing any atom.
     */
    public static final int[] dihedral = {  180 // 0 N
                                          , 0   // 1 HN
                                          , 180 // 2 CA
                                          , 300 // 3 HA
                                          , 60  // 4 CB
                                          , 60  // 5 HB2
                                          , 300 // 6 HB3
                                          , 180 // 7 CG
                                          , 180  // 8 CD1
                                          , 0   // 9 HD1
                                          , 180  // 10 CE1
                                          , 180  // 11 HE1
                                          , 0  // 12 CZ
                                          , 180 // 13 OH
                                          , 0   // 14 HOH
                                          , 0  // 15 CE2
                                          , 180   // 16 HE2
                                          , 0  // 17 CD2
                                          , 180 // 18 HD2
                                          , 180 // 19 C
                                          , 0   // 20 O
                                         };

    /**
     * Partial charge per atom, in atName order.
     */
    public static final float[] charge = {  -0.463F // 0 N
                                          , 0.252F // 1 HN
                                          , 0.035F // 2 CA
                                          , 0.048F // 3 HA
                                          , -0.098F // 4 CB
                                          , 0.038F // 5 HB2
                                          , 0.038F // 6 HB3
                                          , -0.03F // 7 CG
                                          , -0.002F // 8 CD1
                                          , 0.064F  // 9 HD1
                                          , -0.264F // 10 CE1
                                          , 0.102F // 11 HE1
                                          , 0.462F // 12 CZ
                                          , -0.528F // 13 OH
                                          , 0.334F // 14 HOH
                                          , -0.264F // 15 CE2
                                          , 0.102F // 16 HE2
                                          , -0.002F // 17 CD2
                                          , 0.064F // 18 HD2
                                          , 0.524F // 19 C
                                          , -0.706F // 20 O
                                        };
    
     
    /**
     * default constructor 
     */
    public TYR()
    {
        // Gives the inherited setup this residue's 21 atoms, their names and the three rotatable
        // atoms before any BuildSC call.
        super.Initialization( nAtom, atName, RDih);
    }
    
    /**
     * Scans CG, CD1 and HOH for residue num of InFile and writes TYRnum.pdb and TYRnum.dat.
     * Returns the filled slot count, including slot 0 for the input residue.
     */
    public  int BuildSC( String InFile
                       , int num, int[] RES
                       )
    {
        // create pro atoms from input PDB file
        nRes = 0;
        // StoreInput takes the current count and returns the new one, so the reset keeps atoms
        // from an earlier call out of the clash set.
        nProAtom = 0;
        nProAtom = super.StoreInput( InFile, num, RES, resAtom, nAtom
                                   , atName, CA, proAtom, nProAtom);

        Res = new AMINOACID( resName, num, resAtom);
        
        // Slot 0 keeps the real residue number; the generated slots store their own index.
        ResNum[nRes] = num;
        
        Res.m_resNum = num;
        Res.m_resName = resName;
        
        // ComputeDIH, ComputeRMSD and ComputeTorE run with nRes still 0, so slot 0 describes the
        // input coordinates.
        super.ComputeDIH( resAtom, nRes, Zmat, DIH, RDih);
                                    
        ComputeRMSD( resAtom, nRes);
        
        ComputeTorE( nRes);
        
        // Generated conformers start at slot 1.
        nRes++;
       
        // Working copy, so the loops never write into the static dihedral table.
        int[] Dih = new int[ nAtom];
        for (int i=0; i<Dih.length; i++)
            Dih[i] = dihedral[i];
        
        // Serials continue across conformers: with 21 atoms each, the first kept conformer uses
        // 1..21 and the second uses 22..42.
        int nAtNum = 1;
        String rec;
        
        // For num = 45 this is TYR45.pdb in the working directory.
        String fileName = Res.m_resName.trim()+Integer.toString(num)+".pdb";
        try (BufferedOutputStream output = new BufferedOutputStream( 
                                                      new FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( output)))
        {
        
            // 36 CG values, from 0 to 350 in steps of 10.
            for( Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 10)
            {
                // Each level calls UpdateTorsion right after changing its value, so inner levels
                // and isSC see the current outer settings.
                super.UpdateTorsion( Dih, RDih[0], CB, C, Zmat, dihedral);
                
                // 18 CD1 values in steps of 20.
                for( Dih[RDih[1]]=0; Dih[RDih[1]]< 360; Dih[RDih[1]] += 20)
                {
                    super.UpdateTorsion( Dih, RDih[1], CB, C, Zmat, dihedral);
                    
                    // 12 HOH values in steps of 30, so 36 × 18 × 12 = 7776 settings are tested,
                    // each running isSC over up to 14 atoms.
                    for( Dih[RDih[2]] =0; Dih[RDih[2]] < 360; Dih[RDih[2]]+=30)
                    {
                        super.UpdateTorsion( Dih, RDih[2], CB, C, Zmat, dihedral);
                        
                        // On true, atoms 5..18 have all been placed with this Dih, and resAtom
                        // holds what is scored and written below.
                        if( isSC( resAtom, Dih))
                        {
                            // maxRes is the only cap on kept settings; once it is reached, further
                            // clash-free settings are skipped, while the scan continues.
                            if( nRes < maxRes)
                            {
                                ResNum[nRes] = nRes;
                                
                                // Three DIH rows per slot: CG, CD1 and HOH values, in RDih order.
                                for( int j=0; j<RDih.length; j++)
                                    DIH[j][nRes] = Dih[RDih[j]]; 
                        
                                ComputeRMSD( resAtom, nRes);
                        
                                ComputeTorE( nRes);
                            
                                // Writes all 21 atoms under residue number nRes, so slot 0 never
                                // appears in the PDB file.
                                for ( int i=0; i<nAtom; i++)
                                {
                                    rec = PDBREC.toRecord( nAtNum++, resAtom[i].m_atName
                                                      , Res.m_resName, nRes
                                                      , resAtom[i].m_coord.x
                                                      , resAtom[i].m_coord.y
                                                      , resAtom[i].m_coord.z);
                                    writer.write( rec, 0, rec.length());
                                    writer.newLine();
                                }
                                // Advanced only after the slot's arrays and records are complete.
                                nRes++;
                            }
                        }
                    }
                }
            }
    
            writer.flush();
            writer.close();
        }
        catch( IOException ioe)
        {
            // A failure opening or writing the file escapes unchecked, and Sort and WriteDat are
            // skipped.
            throw new UncheckedIOException(ioe);
        }
        
        // Runs after the PDB file is closed, so it can affect only the .dat output.
        Sort();
        // No H-prefixed conversion is made for this residue; the .dat name follows directly, for
        // example TYR45.dat.
        fileName = Res.m_resName.trim()+Integer.toString(num)+".dat";
        // Writes nRes slots with three DIH rows each, slot 0 included.
        MODEL.WriteDat( fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);
        
        return( nRes);
    }
    
    /**
     * Rebuilds HB2 through HD2 (5..18) from Dih in index order and returns false at the first
     * clash, leaving later atoms with coordinates from an earlier pass; C and O are not
     * recomputed.
     */
    private boolean isSC( ATOM[] AA, int[]Dih)
    {
        for( int i=HB2; i<C; i++)
        {
            // Geometry always comes from Zmat; ZmatR is not passed here.
            super.ComputeAtom( AA, i, Zmat, atName, bond, angle, Dih[i]);
            if( isAtomClash( AA, i))
                return( false);
        }
        
        return( true);
    }
    
    /**
     * @param arr - residue atoms
     * @param index - atom index
     * @return - true if has clash, false - otherwise
     */
    private boolean isAtomClash( ATOM[] arr, int index)
    {
          // compute proteic atoms a comparison
        if( ATOM.isVDWClash( arr[index], proAtom, nProAtom))
            return( true);
        
        // Only CA through HB3 (2..6) are compared, so this loop never tests ring and hydroxyl
        // atoms against one another. When index is HB2 or HB3, the atom meets itself, and the
        // column test below counts that as connected.
        for( int i=CA; i<CG; i++)
        {
            boolean bConnect = false;
            
            for( int j=0; j<3; j++)
            {
                // A pair is connected if i is a reference of index, or if both share an atom in
                // the same column, in Zmat or ZmatR. For HD2 (18), CB matches ZmatR row 18, while
                // CA, HA, HB2 and HB3 match nothing and are tested.
                if( Zmat[index][j] == i || Zmat[index][j] == Zmat[i][j]
                   ||ZmatR[index][j] == i ||ZmatR[index][j] == ZmatR[i][j]   )
                {
                    bConnect = true;
                    break;
                }
            }
            
            if( !bConnect)
            {
                // A single clash with an unconnected atom rejects the setting.
                if( ATOM.isVDWClash( arr[index], arr[i]))
                    return( true);
            }
        }
        
        return( false);
    }
}
