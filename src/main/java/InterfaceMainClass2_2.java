/*
 * Selects the waters that bridge a ligand chain and the other chains, and prints them as PDB ATOM
 * lines. getProtein gathers the residues of every chain except the ligand's, and getPDBREC turns
 * the N and O atoms of a residue array into coordinate records. getInterfaceWater then compares
 * each water oxygen with both record sets and with the other waters, and printInterfaceWater
 * writes the waters it returns. All methods are static and share no state, so the only order
 * needed is that the records exist before getInterfaceWater runs.
 */
import java.util.Vector;

/**
 * Receptor, N and O records and interfacial waters for one ligand chain. Null residues, atoms and
 * coordinates are always skipped.
 */
public class InterfaceMainClass2_2
{
    /**
     * Returns the same residue objects of every chain but iChain, in chain order, then residue
     * order.
     */
    static public AMINOACID[] getProtein(AMINOACID[][] aPro, int iChain)
    {
        Vector<AMINOACID> tmpRes = new Vector<AMINOACID>();
        for (int i = 0; i < aPro.length; i++)
        {
            // A negative or out-of-range iChain matches no index, so then every chain is taken.
            if (i != iChain && aPro[i] != null)
            {
                for (int j = 0; j < aPro[i].length; j++)
                {
                    if (aPro[i][j] != null)
                        tmpRes.addElement(aPro[i][j]);
                }
            }
        }
        // The result holds only non-null residues, so its length can be smaller than the sum of
        // the chain lengths.
        AMINOACID[] protein = new AMINOACID[tmpRes.size()];
        tmpRes.copyInto(protein);
        return protein;
    }

    /**
     * Passing null bounds turns the box test off, so every N or O atom is kept wherever it lies.
     */
    static public PDBREC[] getPDBREC(AMINOACID[] a)
    {
        return getPDBREC(a, null, null);
    }

    /**
     * One record per N or O atom. The box test runs only when both bounds are non-null, as in
     * GETINFO.getAtom.
     */
    static public PDBREC[] getPDBREC(AMINOACID[] a, POINT3D Pmin, POINT3D Pmax)
    {
        Vector<PDBREC> tmpRec = new Vector<PDBREC>();
        for (int i = 0; i < a.length; i++)
        {
            if (a[i] != null)
            {
                // m_atom is read without a null check, so each non-null residue must carry an atom
                // array.
                for (int j = 0; j < a[i].m_atom.length; j++)
                {
                    ATOM atom = a[i].m_atom[j];
                    if (atom != null && atom.m_coord != null && (atom.m_element == 'N' || atom.m_element == 'O')
                        && (Pmin == null || Pmax == null || FUNCTION.isInBox(Pmin, Pmax, atom.m_coord)))
                    {
                        PDBREC p = new PDBREC();
                        p.TYPE = "ATOM";
                        // The atom name is trimmed, while residue name, chain and number are taken
                        // from the residue as they are; the record gets a new POINT3D built from
                        // the atom coordinate.
                        p.atName = atom.m_atName.trim();
                        p.resName = a[i].m_resName;
                        p.chain = a[i].m_chain;
                        p.resNum = a[i].m_resNum;
                        p.coord = new POINT3D(atom.m_coord);
                        tmpRec.addElement(p);
                    }
                }
            }
        }
        PDBREC[] pdbRec = new PDBREC[tmpRec.size()];
        tmpRec.copyInto(pdbRec);
        return pdbRec;
    }

    /**
     * A water is kept when its oxygen lies within proDist of an N or O record of both sides, or of
     * one side while within watDist of the oxygen of another water that reaches the other side.
     * The kept waters are copies, in input order.
     */
    static public AMINOACID[] getInterfaceWater(AMINOACID[] aWat, PDBREC[] pLig, PDBREC[] pRec,
                                                POINT3D Pmin, POINT3D Pmax, double proDist, double watDist)
    {
        // A water without an oxygen or oxygen coordinate keeps a null pO and both flags false, so
        // it is never kept and never used as a partner, and Distance never sees a null point.
        POINT3D[] pO = new POINT3D[aWat.length];
        boolean[] bLig = new boolean[aWat.length];
        boolean[] bRec = new boolean[aWat.length];
        for (int i = 0; i < aWat.length; i++)
        {
            if (aWat[i] != null && aWat[i].m_atom[WAT.O] != null && aWat[i].m_atom[WAT.O].m_coord != null)
            {
                pO[i] = aWat[i].m_atom[WAT.O].m_coord;
                // The cast truncates proDist, so 3500.0 stays 3500 but 3500.9 also becomes 3500; a
                // flag is true when countNO finds at least one record in range.
                bLig[i] = GETINFO.countNO(pO[i], Pmin, Pmax, (int) proDist, pLig, -1) > 0;
                bRec[i] = GETINFO.countNO(pO[i], Pmin, Pmax, (int) proDist, pRec, -1) > 0;
            }
        }

        Vector<AMINOACID> tmpWat = new Vector<AMINOACID>();
        for (int i = 0; i < aWat.length; i++)
        {
            // A water reaching both sides is kept at once and skips the partner search.
            boolean bInterface = bLig[i] && bRec[i];
            // The loop stops at the first partner close enough, so later pairs are not measured.
            // Example: oxygen 1 at x 3000 reaches a ligand record at 0, oxygen 2 at 6000 reaches a
            // receptor record at 9000; 3000 apart with watDist 3500, both are kept, and a
            // ligand-only water at -3000 is 9000 from water 2 and dropped.
            for (int j = 0; j < aWat.length && !bInterface; j++)
            {
                // A partner counts only if it reaches the side that water i lacks; two waters on
                // the same side never qualify each other.
                if (j != i && ((bLig[i] && bRec[j]) || (bRec[i] && bLig[j])))
                    bInterface = FUNCTION.Distance(pO[i], pO[j]) <= watDist;
            }
            if (bInterface)
                tmpWat.addElement(new AMINOACID(aWat[i]));
        }
        AMINOACID[] aWatI = new AMINOACID[tmpWat.size()];
        tmpWat.copyInto(aWatI);
        return aWatI;
    }

    /**
     * Keeps each water's own residue number.
     */
    static public void printInterfaceWater(AMINOACID[] aWat, boolean bHydrogen, String chain)
    {
        printInterfaceWater(aWat, bHydrogen, chain, false);
    }

    /**
     * Prints the waters under chain with atom serials from 1. With bRenumber the waters are
     * numbered 1, 2, ... in output order; otherwise they keep their own numbers.
     */
    static public void printInterfaceWater(AMINOACID[] aWat, boolean bHydrogen, String chain, boolean bRenumber)
    {
        // The atom serial runs on across all waters; it is not reset per residue.
        int nAtNum = 1;
        int nResNum = 1;
        for (int i = 0; i < aWat.length; i++)
        {
            if (aWat[i] != null)
            {
                // nResNum advances only for non-null waters, so renumbering leaves no gaps where
                // entries are null.
                int resNum = bRenumber ? nResNum++ : aWat[i].m_resNum;
                for (int j = 0; j < aWat[i].m_atom.length; j++)
                {
                    ATOM atom = aWat[i].m_atom[j];
                    // Hydrogens are written only when bHydrogen is set; atoms without coordinates
                    // are skipped but do not use up a serial.
                    if (atom != null && atom.m_coord != null && (bHydrogen || !atom.isHydrogen()))
                        System.out.println(PDBREC.toRecord(nAtNum++, atom.m_atName, aWat[i].m_resName,
                                                           chain, resNum, atom.m_coord));
                }
            }
        }
    }
}
