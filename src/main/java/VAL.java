/*
 * Defines a 16-atom residue template, with Z-matrix references and per-atom bond, angle, dihedral
 * and charge tables, and generates side-chain conformers by rotating the CG1 dihedral. Both
 * BuildSC overloads fill the inherited proAtom environment through StoreInput, step the dihedral,
 * rebuild the side chain in isSC and keep each clash-free conformer in the inherited ResNum and
 * DIH arrays, up to maxRes. The first overload also stores the input structure as entry 0 and
 * writes every kept conformer to a .pdb file and a table to a .dat file. The second only counts
 * conformers on a coarser grid. isSC and isAtomClash read proAtom and nProAtom, so these must be
 * filled before scanning.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class VAL extends MODEL {
    /**
     * Negative indices name the three dummy reference points that anchor the first Zmat rows: N is
     * placed from DU1, DU2 and DU3, and HN and CA are placed from DU2, DU3 and N.
     */
    public static final int DU1 = -3;
    public static final int DU2 = -2;
    public static final int DU3 = -1;

    public static final int N = 0;
    public static final int HN = 1;
    public static final int CA = 2;
    public static final int HA = 3;
    public static final int CB = 4;
    public static final int HB = 5;
    public static final int CG1 = 6;
    public static final int HG11 = 7;
    public static final int HG12 = 8;
    public static final int HG13 = 9;
    public static final int CG2 = 10;
    public static final int HG21 = 11;
    public static final int HG22 = 12;
    public static final int HG23 = 13;
    public static final int C = 14;
    public static final int O = 15;

    public static final int nAtom = 16;

    public static final String resName = "VAL";
    public static final char cResName = 'V';
    public static final int maxLength = 3000;

    /**
     * The only rotatable torsion is CG1, so every scan below is one-dimensional.
     */
    public static final int[] RDih = { CG1 };
    public static final int nDih = RDih.length;
    public static final int[] Acceptor = { O };
    public static final int[] Donor = { N };
    public static final int[] DonorH = { HN };
    public static final String[] atName = { " N  ", " HN ", " CA ", " HA ", " CB ", " HB ", " CG1",
            "HG11", "HG12", "HG13", " CG2", "HG21", "HG22", "HG23", " C  ", " O  " };
    /**
     * Row i lists the three atoms used to place atom i, and the bond, angle and dihedral tables
     * follow the same row order. Every row references only lower indices or dummies, and the
     * in-order build in isSC relies on that.
     */
    public static final int Zmat[][] = { { DU1, DU2, DU3 }, { DU2, DU3, N }, { DU2, DU3, N },
            { DU3, N, CA }, { DU3, N, CA }, { N, CA, CB }, { N, CA, CB }, { CA, CB, CG1 },
            { CA, CB, CG1 }, { CA, CB, CG1 }, { N, CA, CB }, { CA, CB, CG2 }, { CA, CB, CG2 },
            { CA, CB, CG2 }, { DU3, N, CA }, { N, CA, C } };
    public static final int[] bond = { 1335, 1010, 1449, 1090, 1525, 1090, 1525, 1090, 1090, 1090,
            1525, 1090, 1090, 1090, 1522, 1229 };
    public static final float[] angle = { 116.6f, 119.8f, 121.9f, 109.5f, 111.1f, 109.5f, 109.47f,
            109.5f, 109.5f, 109.5f, 109.47f, 109.5f, 109.5f, 109.5f, 111.1f, 120.5f };
    /**
     * BuildSC copies these defaults into a working array, and its loop writes only the CG1 slot
     * directly; the other entries reach UpdateTorsion unchanged.
     */
    public static final int[] dihedral = { 180, 0, 180, 300, 60, 300, 60, 60, 180, 300, 180, 60,
            180, 300, 180, 0 };
    public static final float[] charge = { -0.463f, 0.252f, 0.035f, 0.048f, -0.012f, 0.024f,
            -0.091f, 0.031f, 0.031f, 0.031f, -0.091f, 0.031f, 0.031f, 0.031f, 0.524f, -0.706f };

    public VAL() {
        Initialization(nAtom, atName, RDih);
    }

    /**
     * Returns the number of stored entries, including the input structure at index 0. For example,
     * if 20 of the 36 scanned angles (0 to 350 in steps of 10) are clash-free, it returns 21.
     */
    public int BuildSC(String InFile, int num, int[] RES) {
        nRes = 0;
        nProAtom = 0;

        /* Store Input Amino-acid coordinates */
        nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);
        Res = new AMINOACID(resName, num, resAtom);

        /* Reference Structure */
        ResNum[nRes] = num;
        ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
        ComputeRMSD(resAtom, nRes);
        ComputeTorE(nRes);
        nRes++;

        int i;
        int[] Dih = new int[nAtom];
        for (i = 0; i < nAtom; i++) {
            Dih[i] = dihedral[i];
        }

        int j, nAtNum = 1;
        String rec;
        // With residue name VAL and num 42, this opens VAL42.pdb in the working directory; the
        // same stem is reused for the .dat file.
        String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";

        try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(fileName));
            BufferedWriter d = new BufferedWriter(new OutputStreamWriter(output))) {

            // The CG1 slot itself is the loop counter, so each pass sets Dih[CG1] to 0, 10, ...,
            // 350 before UpdateTorsion and isSC read it.
            for (Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 10) {
                UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
                // isSC moves resAtom atoms in place, so on success resAtom holds the conformer
                // written below. Once nRes reaches maxRes, later angles are still built but
                // discarded.
                if (isSC(resAtom, Dih) && nRes < maxRes) {
                    ResNum[nRes] = nRes;
                    for (j = 0; j < RDih.length; j++) {
                        DIH[j][nRes] = Dih[RDih[j]];
                    }
                    ComputeRMSD(resAtom, nRes);
                    ComputeTorE(nRes);

                    for (i = 0; i < nAtom; i++) {
                        // nAtNum keeps counting across conformers, so atom serials stay unique in
                        // the file, while the residue-number field carries the conformer's entry
                        // index.
                        rec = PDBREC.toRecord(nAtNum++, resAtom[i].m_atName, Res.m_resName, nRes,
                                resAtom[i].m_coord.x, resAtom[i].m_coord.y,
                                resAtom[i].m_coord.z);
                        d.write(rec, 0, rec.length());
                        d.newLine();
                    }
                    nRes++;
                }
            }

            d.flush();
            d.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // Sort is called only after the PDB file is closed, so the file keeps scan order.
        Sort();

        fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
        WriteDat(fileName, nRes, ResNum, RDih.length, DIH, RMSD, RMSDNoH, TorE);

        return nRes;
    }

    /**
     * Places the supplied backbone atoms, then counts clash-free CG1 angles on a 30-degree grid (0
     * to 330, twelve values). No file is written, no RMSD or TorE is computed and no input entry
     * is stored, so the result ranges from 0 to 12, or up to maxRes if that is smaller.
     */
    public int BuildSC(String InFile, int[] RES, int num, ATOM[] bb, int nConf) {
        int i, index;

        nRes = 0;
        nProAtom = 0;
        ATOM OXT = new ATOM();
        for (i = 0; i < bb.length; i++) {
            index = FUNCTION.linSearch(atName, bb[i].m_atName);
            if (index >= 0) {
                resAtom[index].setCoord(bb[i].m_coord.x, bb[i].m_coord.y, bb[i].m_coord.z);
                // CA and CB get coordinates for building but stay out of proAtom, so they do not
                // count as environment in the proAtom check of isAtomClash; that method's internal
                // loop still covers them.
                if (index == CA || index == CB)
                    continue;
                proAtom[nProAtom++] = new ATOM(resAtom[index]);
            }
            // OXT is not in atName, so it is matched here by trimmed name and added to the
            // environment.
            if (bb[i].m_atName.trim().equals("OXT")) {
                proAtom[nProAtom++] = new ATOM(bb[i]);
                OXT.setAtom(bb[i]);
            }
        }

        /* Store Input Amino-acid coordinates */
        nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);

        int[] Dih = new int[nAtom];
        for (i = 0; i < nAtom; i++) {
            Dih[i] = dihedral[i];
        }

        int j;

        for (Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += 30) {
            UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
            if (isSC(resAtom, Dih) && nRes < maxRes) {
                ResNum[nRes] = nRes;
                for (j = 0; j < RDih.length; j++) {
                    DIH[j][nRes] = Dih[RDih[j]];
                }

                nRes++;
            }
        }

        return nRes;
    }

    /**
     * Rebuilds HB through HG23 (indices 5 to 13) in index order, each from Zmat references that
     * are already placed. It stops at the first clash, which leaves later atoms at their previous
     * positions.
     */
    private boolean isSC(ATOM[] arr, int[] Dih) {
        for (int i = CB + 1; i < C; i++) {
            ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);

            if (isAtomClash(arr, i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tests the newly placed atom against the environment atoms first, then against residue atoms
     * from CA up to, but not including, index.
     */
    private boolean isAtomClash(ATOM[] arr, int index) {
        if (ATOM.isVDWClash(arr[index], proAtom, nProAtom)) {
            return true;
        }

        // Pairs are skipped when the earlier atom is a reference of the new one, or when both are
        // bonded to the same atom (column 2). HG21 {CA,CB,CG2} and HG11 {CA,CB,CG1} share only CA
        // and CB, so they are compared.
        for (int i = CA; i < index; i++) {
            boolean bConnect = false;
            for (int j = 0; j < 3; j++) {
                // For example, HG12 against HG11 is skipped because both have CG1 in the third
                // column. HB against HA is tested, because CA differs from CB and HA is not one of
                // HB's references.
                if (Zmat[index][j] == i || Zmat[index][2] == Zmat[i][2]) {
                    bConnect = true;
                    break;
                }
            }
            if (!bConnect && ATOM.isVDWClash(arr[index], arr[i])) {
                return true;
            }
        }

        return false;
    }
}
