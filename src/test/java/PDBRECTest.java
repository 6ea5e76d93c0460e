/*
 * Writes fragments of the example target into temporary files and checks PDBREC's readers, chain
 * listings and record writer. Residues 1 and 2, PRO and GLN, are renumbered or reordered to show
 * that slots follow residue numbers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDBRECTest {
    @TempDir
    Path dir;

    /**
     * Every call overwrites the same file in.pdb.
     */
    private String file(List<String> lines) throws IOException {
        Path f = dir.resolve("in.pdb");
        Files.write(f, lines);
        return f.toString();
    }

    /** The atoms of residues 1 and 2 of the example target, residue 1 renumbered as num. */
    private static List<String> residues(int num) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String s : MainTest.atoms("target.pdb")) {
            // The residue number in columns 23 to 26 is replaced, right-aligned in four columns.
            if (s.substring(22, 26).equals("   1")) lines.add(s.substring(0, 22) + String.format("%4d", num) + s.substring(26));
            else if (s.substring(22, 26).equals("   2")) lines.add(s);
        }
        return lines;
    }

    @Test
    void fileReadersTakeOrdinaryFiles() throws IOException {
        List<String> lines = residues(0);
        List<String> withHeader = new ArrayList<>(lines);
        withHeader.add(0, "HEADER    HYDROLASE/HYDROLASE INHIBITOR           08-FEB-95   1HPV");
        // The HEADER line is skipped, so the count equals the ATOM lines.
        assertEquals(lines.size(), PDBREC.ReadAtom(file(withHeader), new ATOM[100]));

        // The PDBREC constructor keeps coordinates in thousandths of an Å, so 13.120 reads back as
        // 13120.
        assertEquals(13.12f, new PDBREC(lines.get(0).substring(0, 60)).coord.x / 1000f);

        AMINOACID[] fromFile = new AMINOACID[3];
        PDBREC.ReadProteinPdb(file(lines), fromFile);
        assertEquals("PRO", fromFile[0].m_resName);
        AMINOACID[] fromLines = new AMINOACID[3];
        PDBREC.ReadProteinPdb(lines.toArray(new String[0]), fromLines);
        assertEquals("PRO", fromLines[0].m_resName);

        // Residue 2 is listed before residue 1, yet each lands at the index of its residue number.
        List<String> down = new ArrayList<>(lines);
        down.removeIf(r -> !r.substring(22, 26).equals("   2"));
        for (String r : residues(1)) if (r.substring(22, 26).equals("   1")) down.add(r);
        PDBREC.ReadProteinPdb(file(down), fromFile);
        assertEquals("PRO", fromFile[1].m_resName);
        assertEquals("GLN", fromFile[2].m_resName);

        List<String> ter = new ArrayList<>(List.of("MODEL        1", "TER"));
        String n = MainTest.atoms("target.pdb").get(0);
        ter.add(n.substring(0, 12) + " OXT" + n.substring(16));
        // getCTerResNum finds residue 1 from the OXT line after the MODEL and TER lines.
        assertEquals(1, PDBREC.getCTerResNum(file(ter), "A"));
    }

    @Test
    void chainListsHoldEveryChain() {
        String[] seqres = new String[12];
        for (int i = 0; i < seqres.length; i++)
            seqres[i] = "SEQRES   1 " + (char) ('A' + i) + "   99  PRO GLN ILE";
        // Twelve SEQRES chains, A to L, must all be listed.
        assertEquals(12, PDBREC.getChain(seqres, seqres.length).length);
        // Entry 11 holds chain L with its count column.
        assertEquals("L   99", PDBREC.getChainInfo(seqres, seqres.length)[11]);

        String[] atoms = { "ATOM      1  N   PRO A   1      13.120  39.003   5.159",
            "ATOM      2  N   PRO B   1      13.120  39.003   5.159",
            "ATOM      3  N   PRO B   2      13.120  39.003   5.159" };
        String[] chain = new String[1];
        // Two chains in the ATOM lines give a count above 1, with A first.
        assertTrue(PDBREC.Getchain(atoms, chain) > 1);
        assertEquals("A", chain[0]);
    }

    @Test
    void recordsThatCannotBeWrittenAreAnError() {
        PDBREC[] p = { new PDBREC("ATOM      1  N   PRO A   1      13.120  39.003   5.159") };
        // The folder no is never created, so the write cannot open its file.
        assertThrows(UncheckedIOException.class, () -> PDBREC.WritePDBREC(p, dir.resolve("no/out.pdb").toString()));
    }
}
