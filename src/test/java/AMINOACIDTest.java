/*
 * Checks how AMINOACID places terminal atoms, rebuilds backbone indices after a side-chain
 * mutation, and how its bounds and chain combination handle many residues, using chain A of the
 * example target and built residues.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class AMINOACIDTest {
    private static AMINOACID[] chainA() throws IOException {
        return PDBREC.ReadProteinPdbChain(MainTest.atoms("target.pdb").toArray(new String[0]), "A");
    }

    @Test
    void terminalAtomsGetTheirSlots() {
        AMINOACID both = new AMINOACID("ALA", 1, true, true);
        for (String name : new String[] { "HN1", "HN2", "HN3", "OXT" })
            assertTrue(both.IndexOfAtom(name) >= 0, name);
        // OXT is placed right after the standard atoms of the residue type, at index AAINFO.nAtom
        // for it.
        assertEquals(AAINFO.nAtom[both.m_aaIndex], both.IndexOfAtom("OXT"));

        // Rebuilding a residue from a C-terminal atom array must list OXT as an acceptor, and from
        // an N-terminal one must list HN2 and HN3 as donor hydrogens.
        AMINOACID c = new AMINOACID("ALA", 1, new AMINOACID("ALA", 1, false, true).m_atom);
        assertTrue(FUNCTION.isFound(c.m_Acceptor, c.IndexOfAtom("OXT")));
        AMINOACID n = new AMINOACID("ALA", 1, new AMINOACID("ALA", 1, true, false).m_atom);
        assertTrue(FUNCTION.isFound(n.m_DonorH, n.IndexOfAtom("HN2")));
        assertTrue(FUNCTION.isFound(n.m_DonorH, n.IndexOfAtom("HN3")));
    }

    @Test
    void mutationRebuildsTheBackboneIndices() throws IOException {
        // Index 16 of chain A holds a GLY, so the mutation adds a side chain where there was none.
        AMINOACID a = chainA()[16];
        assertEquals("GLY", a.m_resName);
        a.MutateSCTo("SER", new float[] { 180f, 180f });
        // The mutated residue must have the same backbone indices as a freshly built SER.
        assertArrayEquals(new AMINOACID("SER", 16).m_iBB, a.m_iBB);
    }

    @Test
    void boundsAndCombinedChainsTakeEveryResidue() throws IOException {
        // Residue i sits at x = i, so a Pmax.x of 1999 shows that all 2000 residues were scanned.
        AMINOACID[] many = new AMINOACID[2000];
        for (int i = 0; i < many.length; i++) {
            many[i] = new AMINOACID("ARG", i + 1);
            for (ATOM atom : many[i].m_atom) atom.setCoord(new POINT3D(i, 0f, 0f));
        }
        POINT3D Pmin = new POINT3D(), Pmax = new POINT3D();
        AMINOACID.getPminPmax(many, Pmin, Pmax, true);
        assertEquals(1999f, Pmax.x);

        // The null middle chain must be passed over while combining chain A with the 2000 built
        // residues.
        AMINOACID[] combined = AMINOACID.CombineChain(new AMINOACID[][] { chainA(), null, many }, 2);
        assertEquals(30, combined[30].m_resNum);
    }
}
