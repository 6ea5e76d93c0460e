/*
 * Builds a rotamer library for one serine residue on top of the shared MODEL machinery. BuildSC
 * reads the protein, records the input conformation as entry 0, then tries OG and HOG dihedral
 * pairs, rebuilding the side-chain atoms for each and keeping only those without van der Waals
 * clashes. Accepted rotamers are written as PDB records. The entries are then sorted, and a data
 * file with their dihedrals, RMSD and TorE values is written.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class SER extends MODEL
{
    public static final int 
        DU1 = -3,
        DU2 = -2,
        DU3 = -1,
        N = 0,
        HN = 1,
        CA = 2,
        HA = 3,
        CB = 4,
        HB2 = 5,
        HB3 = 6,
        OG = 7,
        HOG = 8,
        C = 9,
        O = 10,
        nAtom = O+1;
    public static final String 
        resName = "SER";
    public static final char
        cResName = 'S';
    public static final int
        maxLength = 3000;

    public static final int[] RDih = {OG,  HOG};  // Rotational dihedrals
    public static final int nDih = RDih.length;

    public static final int[]
        Acceptor = {O, OG},
        Donor = {N, OG},
        DonorH = {HN, HOG};

    public static final String[]
        atName = { " N  ", " HN ", " CA ", " HA ", " CB ", " HB2", " HB3", " OG ", 
                   " HOG", " C  ", " O  "};

    /**
     * Row i lists the three reference atoms for atom i; each row names only dummies or lower
     * indices, so atoms can be built in index order.
     */
    public static final int[][]
        Zmat = {
            {DU1, DU2, DU3},
            {DU2, DU3,  N },
            {DU2, DU3,  N },
            {DU3,  N,   CA},
            {DU3,  N,   CA},    
            {N,    CA,  CB},    
            {N,    CA,  CB},    
            {N,    CA,  CB},    
            {CA,   CB,  OG},   
            {DU3,  N,   CA},    
            {N,    CA,  C }     
        };

    public static final int
        bond[] = {
            1335, 1010, 1449, 1090, 
            1525, 1090, 1090, 1430, 
            960,  1522, 1229 };
    public static final float
        angle[] = { 
            116.6f, 119.8f, 121.9f, 109.5f, 
            111.1f, 109.5f, 109.5f, 109.47f, 
            109.47f,111.1f, 120.5f };
    public static final int
        dihedral[] = {
            180, 0, 180, 300, 60, 60, 300,
            180, 180, 180, 0 };

    public static final float
        charge[] = {
             -0.463f,
              0.252f,             
              0.035f,
              0.048f,
              0.018f,
              0.119f,
              0.119f,
             -0.550f,  0.310f,
              0.524f,
             -0.706f
        };

    public SER()
    {
        super();

        Initialization( nAtom, atName, RDih);
    }   
    
    public int BuildSC(String InFile, int num, int[] RES)
    {   
        // Entry 0 records the input residue's dihedrals, RMSD and TorE before nRes advances to 1,
        // so generated rotamers start at index 1.
        nRes = 0;
        nProAtom = 0;
        nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);

        Res  = new AMINOACID(resName, num, resAtom);
        ResNum[nRes] = num;
        Res.m_resNum  = num;
        Res.m_resName = resName;

        ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
        ComputeRMSD( resAtom, nRes);
        ComputeTorE( nRes);

        nRes++;
        // Dih starts as a copy of the default dihedral table, and only the OG and HOG slots change
        // in the loops below.
        int[] Dih = new int[nAtom]; 
        int i, j, nAtNum = 1;

        for(i = 0; i < nAtom; i++)
            Dih[i] = dihedral[i];

        String rec;
        // Files are named from the residue name and number; residue 42 gives SER42.pdb and later
        // SER42.dat.
        String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";

        // enumerate the rotamers and write the accepted ones
        try (BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(fileName) );
                BufferedWriter app = new BufferedWriter( new OutputStreamWriter(out) )) {

                // OG's dihedral steps by 10 degrees and HOG's by 30, so 36 times 12 = 432
                // combinations are tried.
                for(Dih[RDih[0]] = 0; Dih[RDih[0]]<360; Dih[RDih[0]] += 10)
                {
                    UpdateTorsion( Dih, RDih[0], CB, C, Zmat, dihedral );

                    for(Dih[RDih[1]] = 0; Dih[RDih[1]]<360; Dih[RDih[1]] += 30)
                    {   
                        UpdateTorsion( Dih, RDih[1], CB, C, Zmat, dihedral );

                        // A rotamer is kept only if its side chain has no clash and fewer than
                        // maxRes entries exist; its index becomes both its ResNum and its PDB
                        // residue number.
                        if(isSC(resAtom, Dih) && nRes < maxRes)
                        {
                            ResNum[nRes] = nRes;
                            for( j = 0; j < RDih.length; j++)
                                DIH[j][nRes] = Dih[RDih[j]];

                            ComputeRMSD( resAtom, nRes);
                            ComputeTorE( nRes);

                            for(i = 0; i < nAtom; i++)
                            {
                                // The atom serial number keeps counting across rotamers, and the
                                // residue number is the rotamer index. toRecord divides the
                                // coordinates by 1000 to return to PDB scale.
                                rec = PDBREC.toRecord(nAtNum++, resAtom[i].m_atName, Res.m_resName, nRes, 
                                    resAtom[i].m_coord.x, 
                                    resAtom[i].m_coord.y, 
                                    resAtom[i].m_coord.z );
                                app.write(rec, 0, rec.length());
                                app.newLine();
                            }
                            nRes++;
                        }
                    }
                }

                app.flush();
                app.close();

            } catch (IOException e){ throw new UncheckedIOException(e); }

        // Runs only if writing succeeded, because an IOException is rethrown unchecked above; the
        // H-prefixed file is produced from the PDB file just written.
        Sort();
        PDBREC.ConvertAmberToWebLabH(fileName, "H"+fileName);
        fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
        WriteDat(fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);

        return nRes;
    }

    private boolean isSC(ATOM[] arr, int[] Dih)
    {
        // Rebuilds HB2, HB3, OG and HOG (indices 5 to 8) in order, each from that atom's Dih
        // value, and rejects the rotamer at the first clash; C and O are left untouched.
        for(int i = HB2; i < nAtom - 2; i++)
        {
            ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i] );
            if(isAtomClash(arr, i))    return false;
        }

        return true;
    }

    private boolean isAtomClash(ATOM[] arr, int index)
    {
        if(ATOM.isVDWClash(arr[index], proAtom, nProAtom))
            return true;

        // Only the residue's own atoms from CA up to index-1 are checked, skipping any that count
        // as connected: a reference of index, or an atom sharing a reference in the same Zmat
        // column. Example: HOG's row {CA, CB, OG} skips CA, while HA's row {DU3, N, CA} matches in
        // no column, so HA is tested.
        for( int i = CA; i < index; i++ )
        {
            boolean bConnect = false;
            for(int j = 0; j < 3; j++)
                if( (Zmat[index][j] == i)||(Zmat[index][j] == Zmat[i][j]) )
                {
                    bConnect = true;
                    break;
                }
            if(!bConnect && ATOM.isVDWClash(arr[index], arr[i]) )
                return true;
        }
        return false;
    }
}
