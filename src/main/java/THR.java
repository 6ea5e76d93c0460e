/*
 * Generates side-chain conformations for the THR residue. It steps the CG2 and HOG torsions over a
 * grid and keeps each setting in which no rebuilt atom clashes. Per-atom tables, indexed by the
 * constants, feed the inherited ComputeAtom; isSC calls it atom by atom, and isAtomClash tests
 * each placed atom against the stored surrounding atoms and against earlier atoms of the residue.
 * The three-argument BuildSC reads the environment from a file and writes each kept conformer as
 * PDB records plus a .dat summary. The five-argument BuildSC seeds the environment from given
 * backbone atoms and only records torsion pairs. Both reset and then fill the nRes, nProAtom, DIH,
 * ResNum and atom buffers inherited from MODEL.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * THR class
 */
public class THR extends MODEL
{
    // start of atom index
    public static final int DU1  = -3;
    /**
     * DU2, DU3 and DU1 just above are negative, so they never address the per-atom arrays. They
     * occur only as Zmat references, in the rows for N, HN, CA, HA, CB and C, which are placed
     * from positions outside the 0..13 range.
     */
    public static final int DU2  = -2;
    public static final int DU3  = -1;
    /**
     * From N on, each constant is a row index shared by atName, Zmat, bond, angle, dihedral and
     * charge, so those tables must keep exactly this order. Inserting an atom means shifting every
     * later index and every table together.
     */
    public static final int N    =  0;
    public static final int HN   =  1;
    public static final int CA   =  2;
    public static final int HA   =  3;
    public static final int CB   =  4;
    public static final int HB   =  5;
    public static final int CG2  =  6;
    public static final int HG1  =  7;
    public static final int HG2  =  8;
    public static final int HG3  =  9;
    public static final int OG1  = 10;
    public static final int HOG  = 11;
    public static final int C    = 12;
    public static final int O    = 13;
    /**
     * isSC rebuilds atoms 5..11 and the PDB writer loops over all 14, so every per-atom table must
     * have exactly this many entries.
     */
    public static final int nAtom = 14; // number of atoms in residue
    //
    // end of atom index
    //
    public static final String resName = "THR";
    public static final char   cResName = 'T';
    //
    public static final int maxLength = 3000;
    
    // atom indices of the rotatable side-chain dihedrals
    public static final int[] RDih = new int[]{ CG2, HOG};
    /**
     * BuildSC reads RDih[0] and RDih[1] directly with one nested loop each, so a third entry
     * would also need a third loop.
     */
    public static final int   nDih  = RDih.length;
   
    /**
     * Acceptor atoms, given as indices into the per-atom tables.
     */
    public static final int[] Acceptor = { O
                                           , OG1
                                         };
    /**
     * Donor heavy atoms; DonorH holds, at the same position, the hydrogen on each: HN for N and
     * HOG for OG1.
     */
    public static final int[] Donor    = { N
                                           , OG1
                                         };
    public static final int[] DonorH   = { HN
                                           , HOG
                                        };
    /**
     * Position i must hold the name of atom i, keeping the four-character padding; StoreInput and
     * ComputeAtom both receive this table.
     */
    public static final String[] atName = {   " N  "     //  0
                                            , " HN "     //  1
                                            , " CA "     //  2
                                            , " HA "     //  3
                                            , " CB "     //  4
                                            , " HB "     //  5
                                            , " CG2"     //  6
                                            , " HG1"     //  7
                                            , " HG2"     //  8
                                            , " HG3"     //  9
                                            , " OG1"     // 10
                                            , " HOG"     // 11
                                            , " C  "     // 12
                                            , " O  "     // 13
                                        };
    
    /**
     * Row i lists three reference atoms for placing atom i, and every non-negative entry is below
     * i; for example, HOG (11) uses CA, CB and OG1. Building atoms in rising index order, as isSC
     * does, therefore always finds the references already placed. isAtomClash also reads these
     * rows to decide which pairs count as connected.
     */
    public static final int[][] Zmat = {{ DU1 , DU2, DU3}, //  0 N
                                        { DU2 , DU3, N  }, //  1 HN
                                        { DU2 , DU3, N  }, //  2 CA
                                        { DU3 , N  , CA }, //  3 HA
                                        { DU3 , N  , CA }, //  4 CB
                                        { N   , CA , CB }, //  5 HB
                                        { N   , CA , CB }, //  6 CG2
                                        { CA  , CB , CG2}, //  7 HG1
                                        { CA  , CB , CG2}, //  8 HG2
                                        { CA  , CB , CG2}, //  9 HG3
                                        { N   , CA , CB }, // 10 OG1
                                        { CA  , CB , OG1}, // 11 HOG
                                        { DU3 , N  , CA }, // 12 C
                                        { N   , CA , C  }, // 13 O
                                        };
     
    /**
     * Bond value per atom, passed to ComputeAtom together with angle, the Zmat row and that atom's
     * torsion.
     */
    public static final int[] bond = { 1335 // 0 N
                                       , 1010 // 1 HN
                                       , 1449 // 2 CA
                                       , 1090 // 3 HA
                                       , 1525 // 4 CB
                                       , 1090 // 5 HB
                                       , 1525 // 6 CG2
                                       , 1090 // 7 HG1
                                       , 1090 // 8 HG2
                                       , 1090 // 9 HG3
                                       , 1430 // 10 OG1
                                       , 960  // 11 HOG
                                       , 1522 // 12 C
                                       , 1229 // 13 O
                                     };
    /**
     * Angle per atom, read by ComputeAtom alongside bond.
     */
    public static final float[] angle = {  116.6F     // 0  N
                                         , 119.8F     // 1  HN
                                         , 121.9F     // 2  CA
                                         , 109.5F     // 3  HA
                                         , 111.1F     // 4  CB
                                         , 109.5F     // 5  HB
                                         , 109.47F    // 6  CG2
                                         , 109.5F     // 7  HG1
                                         , 109.5F     // 8  HG2
                                         , 109.5F     // 9  HG3
                                         , 109.47F    // 10 OG1 
                                         , 109.47F    // 11 HOG
                                         , 111.1F     // 12 C
                                         , 120.5F     // 13 O
                                        };
    
    /**
     * Default torsion per atom. BuildSC works on a copy and sets the CG2 and HOG entries to 0
     * before placing any atom, so the values listed here for those two atoms never reach
     * ComputeAtom.
     */
    public static final int[] dihedral = {  180 // 0 N
                                          , 0   // 1 HN
                                          , 180 // 2 CA
                                          , 300 // 3 HA
                                          , 60  // 4 CB
                                          , 180 // 5 HB
                                          , 300 // 6 CG2
                                          , 60  // 7 HG1
                                          , 180 // 8 HG2
                                          , 300 // 9 HG3
                                          , 60  // 10 OG1
                                          , 180 // 11 HOG
                                          , 180 // 12 C
                                          , 0   // 13 O
                                         };

    /**
     * Partial charge per atom, in the same order as atName.
     */
    public static final float[] charge = {  -0.463F // 0 N
                                          , 0.252F // 1 HN
                                          , 0.035F // 2 CA
                                          , 0.048F // 3 HA
                                          , 0.170F // 4 CB
                                          , 0.082F // 5 HB
                                          ,-0.191F // 6 CG2
                                          , 0.065F // 7 HG1
                                          , 0.065F // 8 HG2
                                          , 0.0655F // 9 HG3
                                          ,-0.550F // 10 OG1
                                          , 0.310F // 11 HOG
                                          , 0.524F // 12 C
                                          ,-0.706F // 13 O
                                        };
    
     
    /*
     * default constructor 
     */
    public THR()
    {
        // Hands this residue's atom count, names and rotatable atoms to the inherited setup before
        // any BuildSC call can use the shared buffers.
        super.Initialization( nAtom, atName, RDih);
    }
    
    /**
     * Scans the CG2 and HOG torsions for residue num of InFile and writes the output files.
     * Returns the number of filled slots, which counts slot 0, the input residue itself.
     */
    public  int BuildSC( String InFile
                       , int num, int[] RES
                       )
    {
        // create pro atoms from input PDB file
        nRes = 0;
        // StoreInput receives the current count and its result becomes the new count, so this
        // reset keeps atoms stored by an earlier call on the same object out of the clash set.
        nProAtom = 0;
        nProAtom = super.StoreInput( InFile, num, RES, resAtom, nAtom
                                   , atName, CA, proAtom, nProAtom);

        Res = new AMINOACID( resName, num, resAtom);
        
        // Slot 0 keeps the real residue number num, while the generated slots below store their
        // own slot index in ResNum.
        ResNum[nRes] = num;
        Res.m_resNum = num;
        Res.m_resName = resName;
        
        // ComputeDIH, ComputeRMSD and ComputeTorE all run while nRes is still 0, on the
        // coordinates StoreInput read, so slot 0 describes the input before any torsion changes.
        super.ComputeDIH( resAtom, nRes, Zmat, DIH, RDih);
                                    
        ComputeRMSD( resAtom, nRes);
        
        ComputeTorE( nRes);
        
        // Generated conformers therefore start at slot 1.
        nRes++;
       
        // Working copy of the defaults; the loops write into it, leaving the shared static
        // dihedral table, which UpdateTorsion also receives, untouched by those writes.
        int[] Dih = new int[ nAtom];
        for (int i=0; i<Dih.length; i++)
            Dih[i] = dihedral[i];
        
        // PDB serial numbers keep counting across conformers: with 14 atoms each, the first kept
        // conformer gets serials 1..14 and the second gets 15..28.
        int nAtNum = 1;
        String rec;
        
        // For num = 45 this gives THR45.pdb in the working directory, and later HTHR45.pdb and
        // THR45.dat.
        String fileName = Res.m_resName.trim()+Integer.toString(num)+".pdb";
        try (BufferedOutputStream output = new BufferedOutputStream( 
                                                      new FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( output)))
        {
        
            // 36 CG2 values, from 0 to 350 in steps of 10.
            for( Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 10)
            {
                // Called after each outer change, and again after each inner change below, always
                // before isSC places atoms from Dih.
                super.UpdateTorsion( Dih, RDih[0], CB, C, Zmat, dihedral);
                
                // 12 HOG values in steps of 30, so 36 × 12 = 432 settings are tested.
                for( Dih[RDih[1]]=0; Dih[RDih[1]]< 360; Dih[RDih[1]] += 30)
                {
                    super.UpdateTorsion( Dih, RDih[1], CB, C, Zmat, dihedral);
                    
                    // On true, every atom from HB to HOG has passed through ComputeAtom with this
                    // Dih, and resAtom holds what the scoring and writing steps below read.
                    if( isSC( resAtom, Dih))
                    {
                        // Once nRes reaches maxRes, later clash-free settings are dropped without
                        // error, while the scan still runs to the end.
                        if( nRes < maxRes)
                        {
                            ResNum[nRes] = nRes;
                            
                            // DIH is indexed [rotatable position][slot]: DIH[0] receives the CG2
                            // value and DIH[1] the HOG value.
                            for( int j=0; j<RDih.length; j++)
                                DIH[j][nRes] = Dih[RDih[j]]; 
                        
                            ComputeRMSD( resAtom, nRes);
                        
                            ComputeTorE( nRes);
                            
                            // Each kept conformer is written as all 14 atoms under residue number
                            // nRes, so the PDB file numbers conformers 1, 2, and so on, and never
                            // contains slot 0.
                            for ( int i=0; i<nAtom; i++)
                            {
                                rec = PDBREC.toRecord( nAtNum++, resAtom[i].m_atName, Res.m_resName
                                                      , nRes, resAtom[i].m_coord.x, resAtom[i].m_coord.y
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
    
            writer.flush();
            writer.close();
        }
        catch( IOException ioe)
        {
            // A failure while opening or writing the file propagates as an unchecked exception, so
            // the Sort, conversion and .dat steps after the block do not run.
            throw new UncheckedIOException(ioe);
        }
        
        // Runs after the PDB file is closed, so whatever it changes affects only the .dat output,
        // not the records already written.
        Sort();
        // Receives the finished file name and the H-prefixed name; it runs only after the writer
        // above is closed.
        PDBREC.ConvertAmberToWebLabH( fileName, "H"+fileName);
       
        fileName = Res.m_resName.trim()+Integer.toString(num)+".dat";
        // Writes nRes slots, including slot 0, with two DIH rows each.
        MODEL.WriteDat( fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);
        
        return( nRes);
    }
    
    /**
     * Build Side chains based on a given OFF RES...
     * @param InFile
     * @param RES
     * @param num
     * @param bb - backbone atoms
     * @param nConf
     * @return number of side-chain conformations found
     */
    public int BuildSC( String InFile, int[] RES, int num, ATOM[] bb, int nConf)
    {
        // create pro atoms from input PDB file
        nRes = 0;
        // Starts empty and is filled from bb before StoreInput adds to it. nRes also starts at 0
        // here, so every slot holds a generated setting and there is no input slot.
        nProAtom = 0;
        
        ATOM  OXT = new ATOM();
        // Copies each backbone atom whose name is found in atName into resAtom, so the side chain
        // is built on the given backbone.
        for( int i=0; i<bb.length; i++)
        {
            // A negative result means the name is not in atName; such atoms are skipped apart from
            // the OXT check.
            int index = FUNCTION.linSearch( atName, bb[i].m_atName);
            if( index >=0)
            {
                resAtom[index].setCoord( bb[i].m_coord.x, bb[i].m_coord.y, bb[i].m_coord.z);
                
                // CA and CB stay out of proAtom because side-chain atoms are built on them, and
                // isAtomClash tests proAtom without any connectivity rule, so bonded neighbours
                // would likely register as clashes.
                if( index != CA && index != CB)
                    proAtom[nProAtom++] = new ATOM(resAtom[index]);
            }
            
            // A terminal OXT has no slot in atName, so it joins the clash set only through this
            // branch.
            if( bb[i].m_atName.trim().equals("OXT"))
            {
                proAtom[nProAtom++] = new ATOM( bb[i]);
                OXT.setAtom( bb[i]);
            }
        }
        
        // StoreInput continues from the count reached above and adds the environment read from
        // InFile.
        nProAtom = super.StoreInput( InFile, num, RES, resAtom, nAtom
                                   , atName, CA, proAtom, nProAtom);

        int[] Dih = new int[ nAtom];
        for (int i=0; i<Dih.length; i++)
            Dih[i] = dihedral[i];
        
            
            // 12 CG2 values in steps of 30, coarser than the three-argument overload, so 12 × 12 =
            // 144 settings are tested.
            for( Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 30)
            {
                super.UpdateTorsion( Dih, RDih[0], CB, C, Zmat, dihedral);
                
                for( Dih[RDih[1]]=0; Dih[RDih[1]]< 360; Dih[RDih[1]] += 30)
                {
                    super.UpdateTorsion( Dih, RDih[1], CB, C, Zmat, dihedral);
                    
                    // Only the torsion pair is kept here: there is no RMSD, energy, PDB or .dat
                    // output, and resAtom ends up holding whatever isSC placed last.
                    if( isSC( resAtom, Dih))
                    {
                        // Settings beyond maxRes are dropped without notice.
                        if( nRes < maxRes)
                        {
                            ResNum[nRes] = nRes;
                            
                            for( int j=0; j<RDih.length; j++)
                                DIH[j][nRes] = Dih[RDih[j]]; 
                            
                            nRes++;
                        }
                    }
                }
            }
        
        // The number of accepted settings stored in DIH and ResNum, starting at slot 0.
        return( nRes);
    }
    
    /**
     * Places atoms HB through HOG (5..11) in index order from Dih and returns false at the first
     * clash. Atoms after the clashing one then keep their coordinates from an earlier pass.
     */
    private boolean isSC( ATOM[] arr, int[]Dih)
    {
        // C (12) and O (13) are outside this range and are not recomputed here.
        for( int i=HB; i<C; i++)
        {
            // Atom i is placed from its Zmat row, bond[i], angle[i] and Dih[i]. Its references all
            // have smaller indices, so they were set earlier in this pass or lie outside the loop.
            super.ComputeAtom( arr, i, Zmat, atName, bond, angle, Dih[i]);
            // Testing right after placement means each atom is compared only with atoms already
            // placed, not with later ones in this pass.
            if( isAtomClash( arr, i))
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
        
        // Only atoms from CA up to index - 1 are compared. For HOG (11), CA, CB and OG1 are
        // skipped as references, while HA, HB, CG2 and HG1 to HG3 are tested because their column
        // 2 is not OG1.
        for( int i=CA; i<index; i++)
        {
            boolean bConnect = false;
            
            for( int j=0; j<3; j++)
            {
                // Atom i counts as connected if it is a reference of index, or if both are bonded
                // to the same atom (column 2); connected pairs are not tested. OG1 (10) and CG2
                // (6) both sit on CB, so they are never tested against each other.
                if( Zmat[index][j] == i || Zmat[index][2] == Zmat[i][2])
                {
                    bConnect = true;
                    break;
                }
            }
            
            if( !bConnect)
            {
                // Any unconnected pair that clashes rejects the whole setting at once.
                if( ATOM.isVDWClash( arr[index], arr[i]))
                    return( true);
            }
        }
        
        return( false);
    }
}
