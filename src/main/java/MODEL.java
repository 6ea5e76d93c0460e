/*
 * Keeps the results for many conformations of one amino acid in parallel arrays that share a slot
 * index. Each slot holds a residue number, a column of dihedral angles, two RMSD values and a
 * torsion energy. Initialization sizes the arrays. StoreInput reads ATOM records from a coordinate
 * file and fills the residue's atoms and the nearby protein atoms. ComputeSC rebuilds side-chain
 * atoms from internal coordinates through UpdateTorsion and ComputeAtom, and ComputeDIH measures
 * the dihedrals back into a slot. ComputeRMSD and ComputeTorE fill a slot's scores, Sort reorders
 * the slots by TorE, and the WriteDat methods write one fixed-width text row per slot.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * Every array field is null until Initialization runs, and Res is never set here, so callers must
 * assign it before using any instance method that reads it.
 */
public class MODEL
{
    /**
     * Holds up to maxProAtom atoms, with nProAtom counting the filled entries; StoreInput is
     * static, so it takes this array and count as arguments and returns the new count.
     */
    public ATOM[] proAtom;
    /**
     * Has one ATOM per entry of the atName list given to Initialization, at the same index, so
     * atom i always corresponds to atName[i].
     */
    public ATOM[] resAtom;
    /**
     * Read by ComputeRMSD, ComputeRMSD_Symmetry and the one-argument ComputeTorE, which take the
     * residue name, atom indexes and, for slots other than 0, the current coordinates from it.
     */
    public AMINOACID Res;
    /**
     * Holds the residue number of each slot; WriteDat prints it as the first column, and Swap
     * moves it with the rest of the slot.
     */
    public int[] ResNum;
    /**
     * Counts the slots in use; Sort only works on slots 1 to nRes-1, and the caller passes it to
     * the WriteDat methods.
     */
    public int nRes = 0;

    /**
     * Sets the fixed capacity of ResNum, RMSD, RMSDNoH, TorE and each row of DIH, so a slot index
     * of maxRes or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int maxRes = 20000;
    public int nProAtom = 0;
    public static final int maxProAtom = 5000;

    /**
     * Each row matches one entry of the RDih array passed to Initialization and ComputeDIH, and
     * each column is a slot, so Swap has to move a whole column.
     */
    public float[][] DIH;  // Dihedral[Num of Distinct Angles][Num of Residues]
    /**
     * RMSD and RMSDNoH are set per slot by ComputeRMSD, and the symmetry path can lower RMSDNoH
     * after it has been set.
     */
    public double[] RMSD;
    public double[] RMSDNoH;
    /**
     * Filled by ComputeTorE and used as the sort key by Sort and GreaterThan.
     */
    public float[] TorE; // Torsion Energy

    public MODEL( )
    {

    }

    /**
     * Must run before any instance method, because it allocates every array and resets both
     * counters to zero; calling it again discards all earlier slots. atName needs at least nAtom
     * entries. Only RDih.length is used here, to give DIH one row per listed dihedral.
     */
    public void Initialization( int nAtom, String[] atName, int[] RDih )
    {
        /* Initialize the resAtom array and assign the atom names */
        resAtom = new ATOM[nAtom];
        // Only the names are set here; coordinates come later from StoreInput or ComputeAtom.
        for ( int i = 0; i < nAtom; i++ )
            resAtom[ i ] = new ATOM( atName[ i ] );

        nRes = 0;
        ResNum = new int[ maxRes ]; // maximum capacity

        nProAtom = 0;
        proAtom = new ATOM[ maxProAtom ];

        DIH = new float[ RDih.length ][ maxRes ];
        RMSD = new double[ maxRes ];
        RMSDNoH = new double[ maxRes ];

        TorE = new float[ maxRes ];
    }

    // Reads the coordinates of residue num from the PDB file, then collects
    // the protein atoms inside the box around its CA into proAtom
    public static int StoreInput( String InFile, int num, int[] RES,
                                  ATOM[] resAtom, int nAtom, String[] atName,
                                  int CA, ATOM[] proAtom, int nProAtom)
    {
        // These become the opposite corners of the box that decides which file atoms enter
        // proAtom.
        POINT3D Pmin = new POINT3D( );
        POINT3D Pmax = new POINT3D( );

        try
        {
            BufferedReader  reader;
            // First pass over the file: it only sets the coordinates of residue num.
            DataInputStream input = new DataInputStream( new FileInputStream
                ( InFile ) );
            reader = new BufferedReader( new InputStreamReader( input ) );
            String line;
            PDBREC pdb;

            // Residue numbers from AAINFO.iStartPepResNum (183) on are never used: this pass is
            // skipped for them, and the pass below drops such lines before they reach proAtom.
            if( num < AAINFO.iStartPepResNum )
            {
                while ( reader.ready( ) )
                {
                    line = reader.readLine( );
                    if ( line.startsWith( "ATOM" ) == false) // Ignore lines that are not atoms.
                        continue;

                    pdb = new PDBREC( line );

                    // A line is used only when its residue number equals num. Names are trimmed on
                    // both sides before they are compared, and the first match wins. File atoms
                    // whose names are not in atName are ignored, and atName entries missing from
                    // the file keep their earlier coordinates.
                    if( pdb.resNum == num )
                    {
                        for( int i = 0; i < nAtom; i++ )
                        {
                            if( pdb.atName.trim( ).equals( atName[ i ].trim( ) ) )
                            {
                                resAtom[ i ].setCoord( pdb.coord.x, pdb.coord.y,
                                    pdb.coord.z );
                                // Stores the name in its atName form, not in the padding used by
                                // the file.
                                resAtom[i].m_atName = atName[i];
                                break;
                            }
                        }
                    }
                }
            }
            // The file is closed here even when the first pass was skipped, and it is opened again
            // below so the second pass starts from the first line.
            reader.close( );

            // The box is built around the CA coordinate set by the pass above. When num is
            // AAINFO.iStartPepResNum or more, that pass is skipped and resAtom[CA] keeps whatever
            // coordinates it already had.
            Pmin.setCoord( FUNCTION.minPt( resAtom[ CA ].m_coord, 20000.0 ) );
            Pmax.setCoord( FUNCTION.maxPt( resAtom[ CA ].m_coord, 20000.0 ) );

            // Second pass: every ATOM line is read again, this time to collect the environment
            // atoms.
            input = new DataInputStream( new FileInputStream
                ( InFile ) );
            reader = new BufferedReader( new InputStreamReader( input ) );
            while ( reader.ready( ) )
            {                
                line = reader.readLine( );
                if ( line.startsWith( "ATOM" ) == false) // Ignore lines that are not atoms.
                    continue;

                pdb = new PDBREC( line );

                // Only consider resNum lower than AAINFO.iStartPepResNum
                if( pdb.resNum >= AAINFO.iStartPepResNum )
                    continue;

                // Copies the parsed coordinates into a new point that is shared by the box test
                // and the stored ATOM.
                POINT3D pTarget = new POINT3D( pdb.coord.x, pdb.coord.y,
                    pdb.coord.z );

                // Atoms of residues outside RES are always kept. Residues in RES other than num
                // contribute only their non-side-chain atoms. Residue num contributes only what
                // isBackboneNoCA accepts, less its CB, to which the built atoms are bonded.
                if ( FUNCTION.isInBox( Pmin, Pmax, pTarget ) )
                {
                    // Once more atoms pass these tests than proAtom can hold, nProAtom++ runs past
                    // the end and throws ArrayIndexOutOfBoundsException, which none of the catch
                    // blocks below handles.
                    if( FUNCTION.isFound( RES, pdb.resNum ) == false )
                        proAtom[ nProAtom++ ] = new ATOM( pdb.atName,
                            pTarget );
                    else
                    {
                        if( pdb.resNum != num )// Check if the items are the sidechain atoms of other residues
                        {
                            if( ATOM.isSidechain( pdb.atName ) == false )
                                proAtom[ nProAtom++ ] = new ATOM( pdb.atName,
                                    pTarget );
                        }
                        else if( pdb.resNum == num ) // Check if the items are the sidechain of itself
                        {
                            if( ATOM.isBackboneNoCA( pdb.atName ) && !pdb.atName.trim( ).equals( "CB" ) )
                                proAtom[ nProAtom++ ] = new ATOM( pdb.atName,
                                    pTarget );
                        }
                    }                 
                }
            }
            reader.close( );
            } catch ( FileNotFoundException e )
        {
            // Both checked I/O exceptions are wrapped as UncheckedIOException; the two parsing
            // exceptions are thrown again unchanged.
            throw new UncheckedIOException( e );
        } catch ( IOException e )
        {
            throw new UncheckedIOException( e );
        } catch ( NumberFormatException e )
        {
            throw e;
        } catch( StringIndexOutOfBoundsException e )
        {
            throw e;
        }
        // nProAtom is a local copy, so the caller must keep the returned count. A missing file, a
        // read error or a malformed ATOM line reaches the caller.
        return nProAtom;
    }

    /**
     * Moves the dihedrals of atoms that share a torsion. For each atom strictly between CB and C
     * whose third Zmat reference is the same as that of atom index, it sets the dihedral to the
     * new Dih[index] plus that atom's default offset from dihedral[index]. Example: defaults
     * dihedral[index]=60 and dihedral[i]=180 with new Dih[index]=-60 give Dih[i]=-60+120=60. Atom
     * index matches itself and keeps its value, because its offset is 0.
     */
    public static void UpdateTorsion( int[] Dih, int index, int CB, int C,
                                      int[][] Zmat, int[] dihedral )
    {
        for( int i = CB+1; i < C; i++ )
        {
            if( Zmat[ i ][ 2 ] == Zmat[ index ][ 2 ] )
                Dih[ i ] = Dih[ index ] + ( dihedral[ i ] - dihedral[ index ] );
        }
    }

    /**
     * Does the same as the int overload for fractional angles; the offset is still taken from the
     * int defaults.
     */
    public static void UpdateTorsion( float[] Dih, int index, int CB, int C,
                                      int[][] Zmat, int[] dihedral )
    {
        for( int i = CB+1; i < C; i++ )
        {
            if( Zmat[ i ][ 2 ] == Zmat[ index ][ 2 ] )
                Dih[ i ] = Dih[ index ] + ( dihedral[ i ] - dihedral[ index ] );
        }
    }

    /**
     * Places atom index from its three reference atoms Zmat[index][0..2] using bond[index],
     * angle[index] and the given dihedral, and then copies its name. The reference atoms must
     * already have coordinates, so callers build atoms in an order where references come first, as
     * ComputeSC does by going upward from CB+1.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat,
                                    String[] atName, int[] bond, float[] angle,
                                    int dih )
    {
        arr[ index ].setCoord( FUNCTION.Coord( arr[ Zmat[ index ][ 0 ] ].m_coord,
                                        arr[ Zmat[ index ][ 1 ] ].m_coord,
                                        arr[ Zmat[ index ][ 2 ] ].m_coord,
                                        bond[ index ], angle[ index ], dih ) );
        arr[ index ].m_atName = atName[index];
    }

    /**
     * Same as the overload above, but the dihedral can be fractional.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat,
                                    String[] atName, int[] bond, float[] angle,
                                    float dih )
    {
        arr[index].setCoord(FUNCTION.Coord(arr[Zmat[index][0]].m_coord,
                                           arr[Zmat[index][1]].m_coord,
                                           arr[Zmat[index][2]].m_coord,
                                           bond[index], angle[index], dih));
        arr[index].m_atName = atName[index];
    }

    /**
     * Sets only the coordinates and leaves the atom's existing name unchanged; ComputeSC uses this
     * overload, because the residue's atoms already have their names.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat, int[] bond,
                                    float[] angle, int dih )
    {
        arr[index].setCoord(FUNCTION.Coord(arr[Zmat[index][0]].m_coord,
                                           arr[Zmat[index][1]].m_coord,
                                           arr[Zmat[index][2]].m_coord,
                                           bond[index], angle[index], dih));
    }

    /**
     * Float-dihedral form of the overload above; it does not touch the name either.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat, int[] bond,
                                    float[] angle, float dih )
    {
        arr[index].setCoord(FUNCTION.Coord(arr[Zmat[index][0]].m_coord,
                                           arr[Zmat[index][1]].m_coord,
                                           arr[Zmat[index][2]].m_coord,
                                           bond[index], angle[index], dih));
    }

    /**
     * Reads the dihedral from dihedral[index] instead of taking one value, so the whole per-atom
     * array must have at least index+1 entries.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat,
                                    String[] atName, int[] bond, float[] angle,
                                    int[] dihedral )
    {
        arr[ index ].setCoord( FUNCTION.Coord( arr[ Zmat[ index ][ 0 ] ].m_coord,
                                        arr[ Zmat[ index ][ 1 ] ].m_coord,
                                        arr[ Zmat[ index ][ 2 ] ].m_coord,
                                        bond[ index ], angle[ index ],
                                        dihedral[ index ] ) );
        arr[ index ].m_atName = atName[index];
    }

    /**
     * Float per-atom array form; it also copies the name.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat,
                                    String[] atName, int[] bond, float[] angle,
                                    float[] dihedral )
    {
        arr[ index ].setCoord( FUNCTION.Coord( arr[ Zmat[ index ][ 0 ] ].m_coord,
                                        arr[ Zmat[ index ][ 1 ] ].m_coord,
                                        arr[ Zmat[ index ][ 2 ] ].m_coord,
                                        bond[ index ], angle[ index ],
                                        dihedral[ index ] ) );
        arr[ index ].m_atName = atName[index];
    }

    /**
     * Per-atom int dihedrals, coordinates only, with no name copy.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat, int[] bond,
                                    float[] angle, int[] dihedral )
    {
        arr[index].setCoord(FUNCTION.Coord(arr[Zmat[index][0]].m_coord,
                                           arr[Zmat[index][1]].m_coord,
                                           arr[Zmat[index][2]].m_coord,
                                           bond[index], angle[index],
                                           dihedral[index]));
    }

    /**
     * Per-atom float dihedrals, coordinates only, with no name copy.
     */
    public static void ComputeAtom( ATOM[] arr, int index, int[][] Zmat, int[] bond,
                                    float[] angle, float[] dihedral )
    {
        arr[index].setCoord(FUNCTION.Coord(arr[Zmat[index][0]].m_coord,
                                           arr[Zmat[index][1]].m_coord,
                                           arr[Zmat[index][2]].m_coord,
                                           bond[index], angle[index],
                                           dihedral[index]));
    }

    // Compute DIH[i] of the residue at ResIndex
    public static void ComputeDIH( ATOM[] atoms, int ResIndex, int[][] Zmat,
                                   float[][] DIH, int[] RDih )
    {
        // Row i receives the dihedral that atom RDih[i] makes with its three Zmat references, so
        // the row order of DIH follows the order of RDih. All referenced atoms must already have
        // coordinates.
        for( int i = 0; i < RDih.length; i++ )
            DIH[ i ][ ResIndex ] = ComputeAtomDih( atoms,
                RDih[ i ], Zmat );
    }

    /**
     * Reverses the dihedral step of ComputeAtom: it measures the angle from the three reference
     * atoms, in Zmat order, to the atom itself.
     */
    public static float ComputeAtomDih( ATOM[] atoms, int AtIndex, int[][] Zmat )
    {
        return FUNCTION.Dihedral(atoms[Zmat[AtIndex][0]].m_coord,
                                 atoms[Zmat[AtIndex][1]].m_coord,
                                 atoms[Zmat[AtIndex][2]].m_coord,
                                 atoms[AtIndex].m_coord);
    }

    // Write dihedrals to .dat format file
    public static void WriteDat2( String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, float[] RMSD, float[] RMSDNoH)
    {
        // Writes only the main file, in the same row layout as the main file of WriteDat: a
        // residue number of width 6, then each dihedral, RMSD and RMSDNoH at width 10 with 3
        // decimals.
        String rec;
        try
        {
            BufferedOutputStream output = new BufferedOutputStream(new
                FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter
                (new OutputStreamWriter(output));

            // Starts at slot 1, so slot 0 is never written, unlike every WriteDat overload, which
            // starts at 0.
            for (int i = 1; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger(ResNum[i], 6, true);
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write(rec, 0, rec.length());
                writer.newLine();
            }
            writer.flush();
            writer.close();
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }

    }

    // Write dihedrals to .dat format file
    public static void WriteDat( String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, float[] RMSD, float[] RMSDNoH)
    {
        String rec;
        // An IOException reaches the caller, which may find the main file written while the D file
        // is missing or partial.
        try
        {
            BufferedOutputStream output = new BufferedOutputStream( new FileOutputStream( fileName ) );
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( output ) );


            // Each row holds the 6-wide residue number, nDih dihedrals, then RMSD and RMSDNoH,
            // each 10 wide with 3 decimals. DIH must have at least nDih rows, and every array must
            // have at least nRes entries.
            for( int i = 0; i < nRes; i++ )
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write( rec, 0, rec.length( ));
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
            // Write to the "D"-prefixed file with torsion energies
            output = new BufferedOutputStream( new FileOutputStream( "D" + fileName ) );
            writer = new BufferedWriter( new OutputStreamWriter( output ) );

            for( int i = 0; i < nRes; i++ )
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                float sumE = 0.0f;
                for( int j = 0; j < nDih; j++ )
                {
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                    // This local value is not the TorE field. Every dihedral gets the threefold
                    // term 1.5*cos(3*angle), with degrees turned into radians, for any residue.
                    // Examples: 0 degrees gives 1.5, 60 degrees gives cos(180)=-1 and so -1.5, and
                    // 180 degrees gives -1.5.
                    float TorE = (float) ( 1.5* Math.cos( 3* DIH[ j ][ i ] *
                                                           (Math.PI / 180) ) );
                    rec += FUNCTION.FormatFloat( TorE, 8, 3 );
                    sumE += TorE;
                }
                // The summed torsion term follows the per-dihedral pairs at width 8 and comes
                // before the two RMSD columns.
                rec += FUNCTION.FormatFloat( sumE, 8, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write( rec, 0, rec.length( ));
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }
    }

    // Write dihedrals to .dat format file
    public static void WriteDat(String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, double[] RMSD, double[] RMSDNoH)
    {
        // Same output as the float overload, but takes double RMSD arrays, so it accepts the RMSD
        // and RMSDNoH instance fields directly.
        String rec;
        try
        {
            BufferedOutputStream output = new BufferedOutputStream( new FileOutputStream( fileName ) );
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( output ) );


            for( int i = 0; i < nRes; i++ )
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write( rec, 0, rec.length( ));
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
            // Write to the "D"-prefixed file with torsion energies
            output = new BufferedOutputStream( new FileOutputStream( "D" + fileName ) );
            writer = new BufferedWriter( new OutputStreamWriter( output ) );

            for( int i = 0; i < nRes; i++ )
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                float sumE = 0.0f;
                for( int j = 0; j < nDih; j++ )
                {
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                    // Example: a dihedral of -60 degrees gives cos(-180) = -1, so the term is
                    // -1.5.
                    float TorE = (float) ( 1.5* Math.cos( 3* DIH[ j ][ i ] *
                                                           (Math.PI / 180) ) );
                    rec += FUNCTION.FormatFloat( TorE, 8, 3 );
                    sumE += TorE;
                }
                rec += FUNCTION.FormatFloat( sumE, 8, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write( rec, 0, rec.length( ));
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }
    }

    // Write dihedrals to .dat format file
    public static void WriteDat(String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, float[] RMSD, float[] RMSDNoH,
                              float[]Energy)
    {
        String rec;
        try
        {
            // The main file gets the same three-part row as the other overloads; only the D file
            // below adds Energy.
            BufferedOutputStream output = new BufferedOutputStream(new
                FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger(ResNum[i], 6, true);
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write(rec, 0, rec.length());
                writer.newLine();
            }
            writer.flush();
            writer.close();

            // Write to the "D"-prefixed file with energies
            output = new BufferedOutputStream(new
                FileOutputStream( "D"+fileName) );
            writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( Energy[ i ], 12, 5 );
                writer.write( rec, 0, rec.length() );
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }
    }

    // Write dihedrals to .dat format file
    public static void WriteDat(String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, double[] RMSD, double[] RMSDNoH,
                              float[]Energy)
    {
        String rec;
        try
        {
            // Same files as the float overload above, with RMSD and RMSDNoH read from double
            // arrays.
            BufferedOutputStream output = new BufferedOutputStream(new
                FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger(ResNum[i], 6, true);
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write(rec, 0, rec.length());
                writer.newLine();
            }
            writer.flush();
            writer.close();

            // Write to the "D"-prefixed file with energies
            output = new BufferedOutputStream(new
                FileOutputStream( "D"+fileName) );
            writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( Energy[ i ], 12, 5 );
                writer.write( rec, 0, rec.length() );
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }
    }


    // Write dihedrals and energies to the "D"-prefixed .dat file
    public static void WriteDat(String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, float[] Energy)
    {
        String rec;
        try
        {
            // Only the D-prefixed file is created, with no RMSD columns; the file named fileName
            // is left untouched.
            BufferedOutputStream output = new BufferedOutputStream(new
                FileOutputStream("D" + fileName));
            BufferedWriter writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger(ResNum[i], 6, true);
                for (int j = 0; j < nDih; j++)
                    rec += FUNCTION.FormatFloat(DIH[j][i], 10, 3);
                // Energy follows the dihedrals directly, so the columns of this D file do not line
                // up with the D files of the other overloads.
                rec += FUNCTION.FormatFloat(Energy[i], 12, 5);
                writer.write(rec, 0, rec.length());
                writer.newLine();
            }
            writer.flush();
            writer.close();
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }
    }

    // Write dihedrals to .dat format file
    public static void WriteDat( String fileName, int nRes, int[] ResNum, int nDih,
                              float[][] DIH, float[] RMSD, float[] RMSDNoH,
                              float[]VDWEnergy, float[] VDWRepulsion)
    {
        String rec;
        try
        {
            // The main file has the usual layout; the D file below carries all the extra terms.
            BufferedOutputStream output = new BufferedOutputStream(new
                FileOutputStream(fileName));
            BufferedWriter writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger(ResNum[i], 6, true);
                for( int j = 0; j < nDih; j++ )
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );

                writer.write(rec, 0, rec.length());
                writer.newLine();
            }
            writer.flush();
            writer.close();

            // Write to the "D"-prefixed file with torsion and VDW energies
            output = new BufferedOutputStream(new
                FileOutputStream( "D"+fileName) );
            writer = new BufferedWriter
                (new OutputStreamWriter(output));

            for (int i = 0; i < nRes; i++)
            {
                rec = FUNCTION.FormatInteger( ResNum[ i ], 6, true );
                float sumE = 0.0f;
                for( int j = 0; j < nDih; j++ )
                {
                    rec += FUNCTION.FormatFloat( DIH[ j ][ i ], 10, 3 );
                    float TorE = (float) ( 1.5* Math.cos( 3* DIH[ j ][ i ] *
                                                           (Math.PI / 180) ) );
                    rec += FUNCTION.FormatFloat( TorE, 8, 3 );
                    sumE += TorE;
                }
                rec += FUNCTION.FormatFloat( sumE, 8, 3 );
                rec += FUNCTION.FormatFloat( RMSD[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( RMSDNoH[ i ], 10, 3 );
                rec += FUNCTION.FormatFloat( VDWEnergy[ i ], 11, 5 );
                rec += FUNCTION.FormatFloat( VDWRepulsion[ i ], 11, 5 );

                writer.write( rec, 0, rec.length() );
                writer.newLine( );
            }
            writer.flush( );
            writer.close( );
        }
        catch (IOException ex)
        { throw new UncheckedIOException(ex); }
    }

    // Compute coordinates on Sidechain, given aminoAcid SearchDih
    public static void ComputeSC( AMINOACID aminoAcid, int[] InDih )
    {
        // Null input and the residue names GLY, ALA and PRO leave the atoms unchanged. Names are
        // compared exactly as stored, with no trim.
        if( aminoAcid == null )
            return;
        if( aminoAcid.m_resName.equals("GLY") || aminoAcid.m_resName.equals("ALA") ||
            aminoAcid.m_resName.equals("PRO") )
            return;
        int aaIndex = AAINFO.IndexOfAminoAcid( aminoAcid.m_resName);

        // The side chain is taken to be the atoms with indexes strictly between CB and C, so the
        // residue's atom order must put CB before its side chain and C after it.
        int CB = aminoAcid.IndexOfAtom( "CB" );
        int C  = aminoAcid.IndexOfAtom( "C" );

        // Starts from the residue's default dihedrals; the default table for this residue must not
        // have more entries than the residue has atoms.
        int[] Dih = new int[ aminoAcid.m_atom.length ];
        for( int i = 0; i < AAINFO.dihedral[aaIndex].length; i++)
            Dih[i] = AAINFO.dihedral[aaIndex][i];

        // Each rotatable dihedral i from InDih replaces the angle of atom RDih[aaIndex][i], and
        // UpdateTorsion then moves the atoms that share its torsion. InDih must have at least
        // nRDih[aaIndex] entries.
        for( int i = 0; i < AAINFO.nRDih[aaIndex]; i++ )
        {
            Dih[ AAINFO.RDih[ aaIndex ][ i ] ] = InDih[ i ];
            MODEL.UpdateTorsion( Dih, AAINFO.RDih[ aaIndex ][ i ], CB, C,
                                 AAINFO.Zmat[ aaIndex ], AAINFO.dihedral[ aaIndex ] );
        }

        // Atoms are placed in rising index order, so each atom is built from references that are
        // already placed; this overload keeps the atom names.
        for( int i = CB+1; i < C; i++ )
        {
            MODEL.ComputeAtom( aminoAcid.m_atom, i,
                               AAINFO.Zmat[ aaIndex ], AAINFO.bond[ aaIndex ],
                               AAINFO.angle[ aaIndex ], Dih[ i ] );
        }
    }

    // Compute coordinates on Sidechain, given aminoAcid SearchDih
    public static void ComputeSC( AMINOACID aminoAcid, float[] InDihF )
    {
        // The float form of the method above; ComputeRMSD calls it with a column of DIH.
        if( aminoAcid == null )
            return;
        if( aminoAcid.m_resName.equals("GLY") || aminoAcid.m_resName.equals("ALA") ||
            aminoAcid.m_resName.equals("PRO") )
            return;
        int aaIndex = AAINFO.IndexOfAminoAcid( aminoAcid.m_resName);

        int CB = aminoAcid.IndexOfAtom( "CB" );
        int C  = aminoAcid.IndexOfAtom( "C" );

        float[] Dih = new float[ aminoAcid.m_atom.length ];
        for( int i = 0; i < AAINFO.dihedral[aaIndex].length; i++)
            Dih[i] = AAINFO.dihedral[aaIndex][i];

        for( int i = 0; i < AAINFO.nRDih[aaIndex]; i++ )
        {
            // The fractional input angle overrides the default, and the shared-torsion offsets are
            // then applied in float.
            Dih[ AAINFO.RDih[ aaIndex ][ i ] ] = InDihF[ i ];
            MODEL.UpdateTorsion( Dih, AAINFO.RDih[ aaIndex ][ i ], CB, C,
                                 AAINFO.Zmat[ aaIndex ], AAINFO.dihedral[ aaIndex ] );
        }

        // Rebuilds CB+1 to C-1 in order with the adjusted float dihedrals.
        for( int i = CB+1; i < C; i++ )
        {
            MODEL.ComputeAtom( aminoAcid.m_atom, i,
                               AAINFO.Zmat[ aaIndex ], AAINFO.bond[ aaIndex ],
                               AAINFO.angle[ aaIndex ], Dih[ i ] );
        }
    }
    /**
     * Gives the root mean square of the distances between atoms at the same index in aa and
     * bestAA, over side-chain atoms only. When bHydrogen is false, names that start with H after
     * trimming are skipped. Example: distances 1 and 3 give sqrt((1+9)/2), about 2.236. With no
     * counted atom it returns 0/0, which is NaN.
     */
    public static float ComputeRMSD( AMINOACID aa, AMINOACID bestAA,
                                     boolean bHydrogen )
    {
        int nAtom = 0;
        float SumOfSquare = 0;
        for( int j=0; j < aa.m_atom.length; j++ )
        {
            // Ignore atoms that do not belong to the side chain
            if( !ATOM.isSidechain( aa.m_atom[ j ].m_atName ) )
                continue;

            if( bHydrogen == false )
            {
                if( aa.m_atom[ j ].m_atName.trim( ).charAt( 0 ) == 'H' )
                    continue;

                double dist = FUNCTION.Distance( aa.m_atom[ j ].m_coord,
                                                 bestAA.m_atom[ j ].m_coord );
                // The += on a float silently narrows the double square back to float.
                SumOfSquare += dist * dist;
                nAtom++;
            }
            else
            {
                double dist = FUNCTION.Distance( aa.m_atom[ j ].m_coord,
                                                 bestAA.m_atom[ j ].m_coord );
                SumOfSquare += dist * dist;
                nAtom++;
            }
        }

        return (float)Math.sqrt( SumOfSquare / nAtom );
    }

    // Compute the spread of the side-chain atom distances w.r.t second structure
    public static float ComputeRMSD( ATOM[] first, ATOM[] second,
                                     boolean bHydrogen )
    {
        int nAtom = 0;
        double[] dist = new double[ first.length ];
        double sum = 0.0, mean = 0.0, SumOfSquare = 0.0;

        for( int j=0; j < first.length; j++ )
        {
            // Ignore atoms that do not belong to the side chain
            if( !ATOM.isSidechain( first[ j ].m_atName ) )
                continue;

            if( bHydrogen )
            {
                dist[ nAtom ] = FUNCTION.Distance( first[ j ].m_coord,
                                                   second[ j ].m_coord );
                sum += dist[ nAtom ];
                nAtom++;
            }
            else
            {
                if( first[ j ].m_atName.trim( ).charAt( 0 ) == 'H' )
                    continue;

                dist[ nAtom ] = FUNCTION.Distance( first[ j ].m_coord,
                                                   second[ j ].m_coord );
                sum += dist[ nAtom ];
                nAtom++;
            }
        }

        // The first pass stores the distances so this second pass can measure each one against the
        // mean.
        mean = sum / nAtom;
        for( int i = 0; i < nAtom; i++ )
        {
            double delta = dist[ i ] - mean;
            SumOfSquare += delta * delta;
        }

        return (float)Math.sqrt( SumOfSquare / nAtom );
    }

    /**
     * For slot 0 it rebuilds a residue from Res using the dihedrals in DIH column 0 and compares
     * that with atoms. For any other slot it compares Res's atoms as they are now, so the caller
     * must have placed them for that slot beforehand. The seven listed names have swappable atom
     * pairs and go to ComputeRMSD_Symmetry.
     */
    public void ComputeRMSD( ATOM[] atoms, int index)
    {
        if( index == 0 )
        {
            // Building a separate Res2 here means that rebuilding the side chain for slot 0 works
            // on Res2 rather than on Res.
            AMINOACID Res2 = new AMINOACID( Res );
            float[] dih = new float[ DIH.length ];
            for( int i = 0; i < dih.length; i++ )
                dih[ i ] = DIH[ i ][ 0 ];
            MODEL.ComputeSC( Res2, dih );

            if( Res.m_resName.trim( ).equals("PHE") ||  Res.m_resName.trim( ).equals("TYR") ||
                Res.m_resName.trim( ).equals("ARG") || Res.m_resName.trim( ).equals("LEU") ||
                Res.m_resName.trim( ).equals("VAL") || Res.m_resName.trim( ).equals("ASP") ||
                Res.m_resName.trim( ).equals("GLU"))
            {
                ComputeRMSD_Symmetry( Res2.m_atom, atoms, index );
            }
            else
            {
                // RMSD counts hydrogens and RMSDNoH does not; both use the spread overload with
                // ATOM arrays.
                RMSD[ index ] = MODEL.ComputeRMSD( Res2.m_atom, atoms, true );
                RMSDNoH[ index ] = MODEL.ComputeRMSD( Res2.m_atom, atoms, false );
            }
        }
        else
        {
            if( Res.m_resName.trim( ).equals("PHE") ||  Res.m_resName.trim( ).equals("TYR") ||
                Res.m_resName.trim( ).equals("ARG") || Res.m_resName.trim( ).equals("LEU") ||
                Res.m_resName.trim( ).equals("VAL") || Res.m_resName.trim( ).equals("ASP") ||
                Res.m_resName.trim( ).equals("GLU"))
            {
                ComputeRMSD_Symmetry( Res.m_atom, atoms, index);
            }
            else
            {
                    RMSD[ index ] = MODEL.ComputeRMSD( Res.m_atom, atoms, true );
                    RMSDNoH[ index ] = MODEL.ComputeRMSD( Res.m_atom, atoms, false );
            }
        }
    }

    // Compare with the symmetric atoms swapped and keep the smaller value
    private void ComputeRMSD_Symmetry( ATOM[] first, ATOM[] second, int index )
    {
        RMSDNoH[ index ] = MODEL.ComputeRMSD( first, second, false );

        int nAtom = 0;
        double[] dist = new double[ first.length ];
        int CG1, CG2, OD1, OD2, CD1, CD2, CE1, CE2, OE1, OE2, NH1, NH2;
        CG1 = Res.IndexOfAtom( "CG1" );
        CG2 = Res.IndexOfAtom( "CG2" );
        OD1 = Res.IndexOfAtom( "OD1" );
        OD2 = Res.IndexOfAtom( "OD2" );
        CD1 = Res.IndexOfAtom( "CD1" );
        CD2 = Res.IndexOfAtom( "CD2" );
        CE1 = Res.IndexOfAtom( "CE1" );
        CE2 = Res.IndexOfAtom( "CE2" );
        OE1 = Res.IndexOfAtom( "OE1" );
        OE2 = Res.IndexOfAtom( "OE2" );
        NH1 = Res.IndexOfAtom( "NH1" );
        NH2 = Res.IndexOfAtom( "NH2" );

        int[] iFirst = { CG1, CG2, CD1, CD2, OD1, OD2, CE1, CE2, OE1, OE2, NH1, NH2};
        int[] iSecond = { CG2, CG1, CD2, CD1, OD2, OD1, CE2, CE1, OE2, OE1, NH2, NH1};

        double sum = 0.0, mean = 0.0, SumOfSquare = 0.0;
        for( int j=0; j < first.length; j++ )
        {
            // An atom whose index is in iFirst is compared with its partner in second, and it is
            // counted without the side-chain or hydrogen check used for the other atoms.
            int iIndex = FUNCTION.linSearch( iFirst, j );
            if( iIndex >= 0 )
            {
                dist[ nAtom ] = FUNCTION.Distance( first[ j ].m_coord,
                                                   second[ iSecond[ iIndex ] ].m_coord );
                sum += dist[ nAtom ];
                nAtom++;
            }
            else if( ATOM.isSidechain( first[ j ].m_atName ) )
            {
                // Side-chain atoms that are not swapped are counted only if their trimmed name
                // does not start with H, the same rule as the heavy-atom measure above.
                if( first[ j ].m_atName.trim( ).charAt( 0 ) != 'H' )
                {
                    dist[ nAtom ] = FUNCTION.Distance( first[ j ].m_coord,
                                                       second[ j ].m_coord );
                    sum += dist[ nAtom ];
                    nAtom++;
                }
            }
        }

        mean = sum / nAtom;
        for( int i = 0; i < nAtom; i++ )
        {
            double delta = dist[ i ] - mean;
            SumOfSquare += delta * delta;
        }

        // The value is rounded to float precision before it is stored in the double arrays.
        double rmsd = (float)Math.sqrt( SumOfSquare / nAtom );
        RMSD[ index ] = rmsd;
        if( rmsd < RMSDNoH[ index ] )
            RMSDNoH[ index ] = rmsd;
    }
    /**
     * Sums 1.5*cos(3*angle) for each dihedral row in this slot, with angles in degrees turned into
     * radians. TYR, GLN and ARG use 1.5*sin(2*angle-90) for the last row, so 90 degrees gives 1.5.
     * GLU uses 1.5*cos(2*angle) for the last row, so 90 degrees gives -1.5. Other residues use the
     * threefold term on every row. The name comes from Res after trimming.
     */
    public void ComputeTorE( int index )
    {
        float Energy = 0.0f;
        String resName = new String( Res.m_resName.trim( ) );
        if( resName.equals( "TYR") || resName.equals( "GLN") ||
            resName.equals( "ARG" ) )
        {
            // Threefold term for all but the last dihedral
            int n = DIH.length-1;
            for( int j=0; j < n; j++ )
            {
                // Example: an angle of 60 degrees gives cos(180) = -1, which adds -1.5.
                Energy += 1.5* Math.cos( 3* DIH[ j ][ index ] * (Math.PI / 180) );
            }
            // Twofold term for the last dihedral
            Energy += 1.5* Math.sin( ( 2*DIH[ n ][ index ] - 90 ) * (Math.PI / 180) );

            TorE[ index ] = Energy;
        }
        // GLU
        else if( resName.equals("GLU"))
        {
            // Threefold term for all but the last dihedral
            int n = DIH.length-1;
            for( int j=0; j < n; j++ )
            {
                Energy += 1.5* Math.cos( 3* DIH[ j ][ index ] * (Math.PI / 180) );
            }
            Energy += 1.5* Math.cos( 2*DIH[ n ][ index ] * (Math.PI / 180) );

            TorE[ index ] = Energy;
        }
        else
        {
            // Threefold term for every dihedral
            int n = DIH.length;
            for( int j=0; j < n; j++ )
            {
                Energy += 1.5* Math.cos( 3* DIH[ j ][ index ] * (Math.PI / 180) );
            }
            TorE[ index ] = Energy;
        }
    }

    /**
     * Same energy rules, but the name is used exactly as given, with no trim, and Res is not
     * needed.
     */
    public void ComputeTorE( int index, String resName )
    {
        float Energy = 0.0f;
        if( resName.equals( "TYR") || resName.equals( "GLN") ||
            resName.equals( "ARG" ) )
        {
            // Threefold term for all but the last dihedral
            int n = DIH.length-1;
            for( int j=0; j < n; j++ )
            {
                Energy += 1.5* Math.cos( 3* DIH[ j ][ index ] * (Math.PI / 180) );
            }
            // Twofold term for the last dihedral
            Energy += 1.5* Math.sin( ( 2*DIH[ n ][ index ] - 90 ) * (Math.PI / 180) );

            TorE[ index ] = Energy;
        }
        // GLU
        else if( resName.equals("GLU"))
        {
            // Threefold term for all but the last dihedral
            int n = DIH.length-1;
            for( int j=0; j < n; j++ )
            {
                Energy += 1.5* Math.cos( 3* DIH[ j ][ index ] * (Math.PI / 180) );
            }
            Energy += 1.5* Math.cos( 2*DIH[ n ][ index ] * (Math.PI / 180) );

            TorE[ index ] = Energy;
        }
        else
        {
            // Threefold term for every dihedral
            int n = DIH.length;
            for( int j=0; j < n; j++ )
            {
                Energy += 1.5* Math.cos( 3* DIH[ j ][ index ] * (Math.PI / 180) );
            }
            TorE[ index ] = Energy;
        }

    }

    // Sort the arrays from index 1 on in ascending order of TorE
    public void Sort( )
    {
        // Halves the gap each round and repeats passes at that gap until one pass makes no swap.
        // The last round, with gap 1, is therefore a full bubble sort of slots 1 to nRes-1. Slot 0
        // is never compared, so it stays in place, and fewer than three slots means nothing moves.
        // Example: TorE 3,1,2 in slots 1 to 3 becomes 2,1,3 at gap 2 and then 1,2,3 at gap 1.
        int gap, index;
        boolean doneFlag;

        for( gap = nRes / 2; gap >=1; gap /= 2 )
        {
            do{
                doneFlag = true;
                // The loop bound keeps index+gap at or below nRes-1, so no slot past nRes is read.
                for( index=1; index < nRes - gap; index++ )
                {
                    if( GreaterThan( index, index+gap ) )
                    {
                        Swap( index, index+gap );
                        doneFlag = false;
                    }
                }
            } while( doneFlag == false );
        }
    }

    // Compare TorE values for the ascending sort
    private boolean GreaterThan( int n1, int n2 )
    {
       if( TorE[ n1 ] > TorE[ n2 ] )
           return true;
       else
           return false;
    }

    /**
     * Moves every per-slot array together, so a slot's residue number, dihedral column, RMSD
     * values and energy stay matched after sorting. Any new per-slot array has to be swapped here
     * too.
     */
    private void Swap( int n1, int n2 )
    {
        // Swap ResNum
        int temp = ResNum[ n1 ];
        ResNum[ n1 ] = ResNum[ n2 ];
        ResNum[ n2 ] = temp;

        // Swap DIH
        for( int i = 0; i < DIH.length; i++ )
        {
            float fTemp = DIH[ i ][ n1 ];
            DIH[ i ][ n1 ] = DIH[ i ][ n2 ];
            DIH[ i ][ n2 ] = fTemp;
        }

        // Swap RMSD and RMSDNoH
        double dTemp = RMSD[ n1 ];
        RMSD[ n1 ] = RMSD[ n2 ];
        RMSD[ n2 ] = dTemp;

        dTemp = RMSDNoH[ n1 ];
        RMSDNoH[ n1 ] = RMSDNoH[ n2 ];
        RMSDNoH[ n2 ] = dTemp;

        // Swap TorE array
        float fTemp = TorE[ n1 ];
        TorE[ n1 ] = TorE[ n2 ];
        TorE[ n2 ] = fTemp;
    }
}
