/*
 * Enumerates side-chain conformations of the TRP residue by sweeping the CG and CD1 torsions over
 * a grid in steps of 10. It builds the 24-atom residue from per-atom tables and keeps settings in
 * which no rebuilt atom clashes. BuildSC loads the residue and its surroundings from a file and
 * records the input as slot 0. For each clash-free setting it stores the torsion pair, calls
 * ComputeRMSD and ComputeTorE, and writes all atoms as PDB records. It then calls Sort, makes an
 * H-prefixed conversion and writes a .dat summary. isSC rebuilds atoms HB2 through CD2 in index
 * order; isAtomClash uses both Zmat and ZmatR to skip connected pairs.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * TRP class
 */
public class TRP extends MODEL
{
    // start of atom index
    public static final int DU1  = -3;
    /**
     * DU2, DU3 and DU1 above are negative, so they never index the per-atom arrays. They appear
     * only as Zmat and ZmatR references for atoms placed from outside the residue's 0..23 range.
     */
    public static final int DU2  = -2;
    public static final int DU3  = -1;
    /**
     * From N on, each constant is the shared row index of atName, Zmat, ZmatR, bond, angle,
     * dihedral and charge, so all of those tables must keep this exact order.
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
    public static final int HD   =  9;
    public static final int NE1  = 10;
    public static final int HNE  = 11;
    public static final int CE2  = 12;
    public static final int CZ2  = 13;
    public static final int HZ1  = 14;
    public static final int CH2  = 15;
    public static final int HH   = 16;
    public static final int CZ3  = 17;
    public static final int HZ2  = 18;
    public static final int CE3  = 19;
    public static final int HE   = 20;
    public static final int CD2  = 21;
    public static final int C    = 22;
    public static final int O    = 23;
    /**
     * isSC rebuilds indices 5..21 and the writer emits all 24 atoms of each conformer, so every
     * per-atom table needs exactly this many entries.
     */
    public static final int nAtom = 24; // number of atoms in residue
    //
    // end of atom index
    //
    public static final String resName = "TRP";
    public static final char   cResName = 'W';
    //
    public static final int maxLength = 9000;
    
    // atom indices of the rotatable side-chain dihedrals
    public static final int[] RDih = new int[]{ CG, CD1};
    /**
     * BuildSC reads only RDih[0] and RDih[1], with one nested loop each, so a longer RDih would
     * leave the extra entries unswept.
     */
    public static final int   nDih  = RDih.length;
   
    /**
     * Only the backbone O is listed as an acceptor.
     */
    public static final int[] Acceptor = { O
                                         };
    
    /**
     * Donor atoms, paired by position with DonorH: N with HN, and NE1 with HNE.
     */
    public static final int[] Donor    = { N
                                           , NE1
                                         };
    public static final int[] DonorH   = { HN
                                           , HNE
                                        };
    /**
     * Position i must name atom i, with four-character padding kept; StoreInput and ComputeAtom
     * receive this table.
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
                                            , " HD "     //  9
                                            , " NE1"     // 10
                                            , " HNE"     // 11
                                            , " CE2"     // 12
                                            , " CZ2"     // 13
                                            , " HZ1"     // 14
                                            , " CH2"     // 15
                                            , " HH "     // 16
                                            , " CZ3"     // 17
                                            , " HZ2"     // 18
                                            , " CE3"     // 19
                                            , " HE "     // 20
                                            , " CD2"     // 21
                                            , " C  "     // 22
                                            , " O  "     // 23
                                        };
    
    /**
     * Geometry rows read by ComputeAtom; every reference is below its row index. Column 2 runs as
     * a chain CG, CD1, NE1, CE2, CZ2, CH2, CZ3, CE3, CD2, so CD2 (21) is placed from CH2, CZ3 and
     * CE3 at the far end, and isSC's rising order always finds the references placed.
     */
    public static final int[][] Zmat = {{ DU1, DU2 , DU3}, //  0 N
                                        { DU2, DU3 , N}, //  1 HN
                                        { DU2, DU3 , N}, //  2 CA
                                        { DU3, N   , CA}, //  3 HA
                                        { DU3, N   , CA}, //  4 CB
                                        { N  , CA  , CB}, //  5 HB2
                                        { N  , CA  , CB}, //  6 HB3
                                        { N  , CA  , CB}, //  7 CG
                                        { CA , CB  , CG}, //  8 CD1
                                        { CB , CG  , CD1}, //  9 HD
                                        { CB , CG  , CD1}, // 10 NE1
                                        { CG , CD1 , NE1}, // 11 HNE
                                        { CG , CD1 , NE1}, // 12 CE2
                                        { CD1, NE1 , CE2}, // 13 CZ2 
                                        { NE1, CE2 , CZ2}, // 14 HZ1 
                                        { NE1, CE2 , CZ2}, // 15 CH2
                                        { CE2, CZ2 , CH2}, // 16 HH 
                                        { CE2, CZ2 , CH2}, // 17 CZ3 
                                        { CZ2, CH2 , CZ3}, // 18 HZ2 
                                        { CZ2, CH2 , CZ3}, // 19 CE3 
                                        { CH2, CZ3 , CE3}, // 20 HE 
                                        { CH2, CZ3 , CE3}, // 21 CD2 
                                        { DU3, N   , CA }, // 22 C
                                        { N  , CA  , C  }, // 23 O
                                        };
    
    /**
     * Same as Zmat except the rows for CE2 (12) and CD2 (21). Only isAtomClash reads it, to treat
     * extra pairs as connected; ComputeAtom always gets Zmat. Row 21 names CA, CB and CG, so CD2
     * counts as connected to CA and CB even though Zmat builds it from the far end of the chain.
     */
    public static final int[][] ZmatR = {{ DU1, DU2 , DU3}, //  0 N
                                        { DU2, DU3 , N}, //  1 HN
                                        { DU2, DU3 , N}, //  2 CA
                                        { DU3, N   , CA}, //  3 HA
                                        { DU3, N   , CA}, //  4 CB
                                        { N  , CA  , CB}, //  5 HB2
                                        { N  , CA  , CB}, //  6 HB3
                                        { N  , CA  , CB}, //  7 CG
                                        { CA , CB  , CG}, //  8 CD1
                                        { CB , CG  , CD1}, //  9 HD
                                        { CB , CG  , CD1}, // 10 NE1
                                        { CG , CD1 , NE1}, // 11 HNE
                                        { CG , CD2 , NE1}, // 12 CE2
                                        { CD1, NE1 , CE2}, // 13 CZ2 
                                        { NE1, CE2 , CZ2}, // 14 HZ1 
                                        { NE1, CE2 , CZ2}, // 15 CH2
                                        { CE2, CZ2 , CH2}, // 16 HH 
                                        { CE2, CZ2 , CH2}, // 17 CZ3 
                                        { CZ2, CH2 , CZ3}, // 18 HZ2 
                                        { CZ2, CH2 , CZ3}, // 19 CE3 
                                        { CH2, CZ3 , CE3 }, // 20 HE 
                                        { CA , CB  , CG  }, // 21 CD2 
                                        { DU3, N   , CA }, // 22 C
                                        { N  , CA  , C  }, // 23 O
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
                                       , 1340 // 8 CD1
                                       , 1090 // 9 HD
                                       , 1430 // 10 NE1
                                       , 1010 // 11 HNE
                                       , 1310 // 12 CE2
                                       , 1400 // 13 CZ2
                                       , 1090 // 14 HZ1
                                       , 1390 // 15 CH2
                                       , 1090 // 16 HH
                                       , 1350 // 17 CZ3
                                       , 1090 // 18 HZ2
                                       , 1410 // 19 CE3
                                       , 1090 // 20 HE
                                       , 1400 // 21 CD2
                                       , 1522 // 22 C
                                       , 1229 // 23 O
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
                                         , 127.0F     // 8  CD1
                                         , 120.0F     // 9  HD
                                         , 107.0F     // 10 NE1
                                         , 125.5F     // 11 HNE
                                         , 109.0F     // 12 CE2
                                         , 128.0F     // 13 CZ2
                                         , 120.0F     // 14 HZ1
                                         , 116.0F     // 15 CH2
                                         , 120.0F     // 16 HH
                                         , 121.0F     // 17 CZ3
                                         , 120.0F     // 18 HZ2
                                         , 122.0F     // 19 CE3
                                         , 120.0F     // 20 HE
                                         , 117.0F     // 21 CD2
                                         , 111.1F     // 22 C
                                         , 120.5F     // 23 O
                                        };
    
    /**
     * Starting torsions. BuildSC copies them and sets the CG and CD1 entries to 0 in the copy
     * before any atom is placed.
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
                                          , 0  // 9 HD
                                          , 180  // 10 NE1
                                          , 180  // 11 HNE
                                          , 0  // 12 CE2
                                          , 180  // 13 CZ2
                                          , 0  // 14 HZ1
                                          , 180  // 15 CH2
                                          , 180  // 16 HH
                                          , 0  // 17 CZ3
                                          , 180  // 18 HZ2
                                          , 0   // 19 CE3
                                          , 180   // 20 HE
                                          , 0   // 21 CD2
                                          , 180 // 22 C
                                          , 0   // 23 O
                                         };

    /**
     * Partial charge per atom, in atName order.
     */
    public static final float[] charge = {  -0.463F // 0 N
                                          , 0.252F // 1 HN
                                          , 0.035F // 2 CA
                                          , 0.048F // 3 HA
                                          ,-0.098F // 4 CB
                                          , 0.038F // 5 HB2
                                          , 0.038F // 6 HB3
                                          ,-0.135F // 7 CG
                                          , 0.044F // 8 CD1
                                          , 0.093F // 9 HD
                                          ,-0.352F // 10 NE1
                                          , 0.271F // 11 HNE
                                          , 0.154F // 12 CE2
                                          ,-0.168F // 13 CZ2
                                          , 0.084F // 14 HZ1
                                          ,-0.077F // 15 CH2
                                          , 0.074F // 16 HH
                                          ,-0.066F // 17 CZ3
                                          , 0.057F // 18 HZ2
                                          ,-0.173F // 19 CE3
                                          , 0.086F // 20 HE
                                          , 0.146F // 21 CD2
                                          , 0.524F // 22 C
                                          ,-0.706F // 23 O
                                        };
    
     
    /**
     * default constructor 
     */
    public TRP()
    {
        // Gives the inherited setup this residue's 24 atoms, their names and the two rotatable
        // atoms before any BuildSC call.
        super.Initialization( nAtom, atName, RDih);
    }
    
    /**
     * Scans CG and CD1 for residue num of InFile and writes TRPnum.pdb, its H-prefixed conversion
     * and TRPnum.dat. Returns the filled slot count, including slot 0 for the input residue.
     */
    public  int BuildSC( String InFile
                       , int num, int[] RES
                       )
    {
        // create pro atoms from input PDB file
        nRes = 0;
        // StoreInput takes the current count and returns the new one, so resetting first keeps
        // atoms stored by an earlier call out of the clash set.
        nProAtom = 0;
        nProAtom = super.StoreInput( InFile, num, RES, resAtom, nAtom
                                   , atName, CA, proAtom, nProAtom);

        Res = new AMINOACID( resName, num, resAtom);
        
        // Slot 0 keeps the real residue number; the generated slots store their own index instead.
        ResNum[nRes] = num;
        Res.m_resNum = num;
        Res.m_resName = resName;
        
        // ComputeDIH, ComputeRMSD and ComputeTorE run with nRes still 0, on the coordinates just
        // read, so slot 0 describes the unmodified input.
        super.ComputeDIH( resAtom, nRes, Zmat, DIH, RDih);
                                    
        ComputeRMSD( resAtom, nRes);
        
        ComputeTorE( nRes);
        
        // Generated conformers start at slot 1.
        nRes++;
       
        // Working copy, so the loop writes leave the static dihedral table untouched.
        int[] Dih = new int[ nAtom];
        for (int i=0; i<Dih.length; i++)
            Dih[i] = dihedral[i];
        
        // Serials continue across conformers: with 24 atoms each, the first kept conformer uses
        // 1..24 and the second uses 25..48.
        int nAtNum = 1;
        String rec;
        
        // For num = 45: TRP45.pdb in the working directory, then HTRP45.pdb and TRP45.dat.
        String fileName = Res.m_resName.trim()+Integer.toString(num)+".pdb";
        try (BufferedOutputStream output = new BufferedOutputStream( 
                                                      new FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( output)))
        {
        
            // 36 CG values, from 0 to 350 in steps of 10.
            for( Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 10)
            {
                // Called after each change of a rotatable value, before isSC places atoms from
                // Dih.
                super.UpdateTorsion( Dih, RDih[0], CB, C, Zmat, dihedral);
                
                // 36 CD1 values, so 36 × 36 = 1296 settings are tested, each running isSC over up
                // to 17 atoms.
                for( Dih[RDih[1]]=0; Dih[RDih[1]]< 360; Dih[RDih[1]] += 10)
                {
                    super.UpdateTorsion( Dih, RDih[1], CB, C, Zmat, dihedral);
                    
                    // On true, all atoms 5..21 have been placed with this Dih, and resAtom holds
                    // the coordinates scored and written below.
                    if( isSC( resAtom, Dih))
                    {
                        // Once nRes reaches maxRes, further clash-free settings are skipped
                        // silently, while the scan continues.
                        if( nRes < maxRes)
                        {
                            ResNum[nRes] = nRes;
                            
                            // DIH[0] receives the CG value and DIH[1] the CD1 value for slot nRes.
                            for( int j=0; j<RDih.length; j++)
                                DIH[j][nRes] = Dih[RDih[j]]; 
                        
                            ComputeRMSD( resAtom, nRes);
                        
                            ComputeTorE( nRes);
                            
                            // Writes all 24 atoms under residue number nRes, so slot 0 never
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
                            // Advanced only after the slot's torsions, scores and records are
                            // complete.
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
            // A failure opening or writing the file escapes unchecked, and the steps after the
            // block are skipped.
            throw new UncheckedIOException(ioe);
        }
        
        // Runs after the PDB file is closed, so it can affect only the .dat output.
        Sort();
        // Takes the finished file name and an H-prefixed name; it must run after the writer is
        // closed.
        PDBREC.ConvertAmberToWebLabH( fileName, "H"+fileName);
       
        fileName = Res.m_resName.trim()+Integer.toString(num)+".dat";
        // Writes nRes slots with two DIH rows each, slot 0 included.
        MODEL.WriteDat( fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);
        
        return( nRes);
    }
    
    /**
     * Rebuilds HB2 through CD2 (5..21) from Dih in index order and returns false at the first
     * clash, leaving later atoms with coordinates from an earlier pass. C and O are not
     * recomputed.
     */
    private boolean isSC( ATOM[] arr, int[]Dih)
    {
        for( int i=HB2; i<C; i++)
        {
            // ComputeAtom gets Zmat here, never ZmatR.
            super.ComputeAtom( arr, i, Zmat, atName, bond, angle, Dih[i]);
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
        
        // Only CA, HA, CB, HB2 and HB3 (2..6) are compared, whatever index is, so this loop never
        // tests side-chain atoms from CG on against one another. For index = HB2 the range
        // includes the atom itself, which the column test below always treats as connected.
        for( int i=CA; i<CG; i++)
        {
            boolean bConnect = false;
            
            for( int j=0; j<3; j++)
            {
                 // A pair is connected if i is a reference of index in Zmat or ZmatR, or if index
                 // and i share an atom in the same column of either table. For CD2 (21), CA and CB
                 // match ZmatR row 21 directly; the rows for HA, HB2 and HB3 match nothing column
                 // by column, so those three are tested.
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
