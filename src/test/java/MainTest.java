/*
 * Builds the byte stream Main reads on standard input, runs Main.main with swapped standard
 * streams, and checks the PDB lines it prints per pose. Arguments give the ligand chain first and
 * the batch size last; with the third argument 1 the waters come as chain W, with 0 as chain I,
 * and with 2 as both. Helpers pick lines by chain, read coordinates and test the 3.5 Å reach used
 * to pick interfacial waters.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs Main.main on pose streams built from the example input, as the Python caller sends them.
 */
class MainTest {
    /**
     * The path is relative, so tests must run from the project root.
     */
    private static final Path RES = Path.of("src/test/resources");
    /**
     * The original streams are kept so each test can put them back.
     */
    private final InputStream in = System.in;
    private final PrintStream out = System.out, err = System.err;
    private String stderr;

    @AfterEach
    void restore() {
        System.setIn(in);
        System.setOut(out);
        System.setErr(err);
    }

    static List<String> atoms(String file) throws IOException {
        return Files.readAllLines(RES.resolve(file)).stream()
                .filter(s -> s.startsWith("ATOM")).collect(Collectors.toList());
    }

    /** The stream of Batch.pyPipe: the target, the ligand template, then each pose's coordinates, the ligand moved by shiftX[k] Å in x. */
    static byte[] stream(double... shiftX) throws IOException {
        return stream(atoms("target.pdb"), shiftX);
    }

    /**
     * Each line is padded or cut to 55 characters, and markers close the target and ligand parts.
     */
    static byte[] stream(List<String> target, double... shiftX) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String s : target) b.writeBytes(String.format("%-55.55s", s).getBytes());
        b.writeBytes("__T__".getBytes());
        List<String> lig = atoms("ligand.pdb");
        for (String s : lig) b.writeBytes(String.format("%-55.55s", s).getBytes());
        b.writeBytes("__L__".getBytes());
        for (double dx : shiftX) {
            for (String s : lig) {
                for (int j = 0; j < 3; j++) {
                    // The x, y and z fields sit in columns 31 to 38, 39 to 46 and 47 to 54; only x
                    // is shifted, and the value is rounded to thousandths.
                    int v = (int) Math.round((Double.parseDouble(s.substring(30 + 8 * j, 38 + 8 * j).trim()) + (j == 0 ? dx : 0)) * 1000);
                    // Only the low 24 bits are written, big-endian, so negative values arrive in
                    // two's complement and must stay within ±8388.607 Å.
                    b.write(v >> 16);
                    b.write(v >> 8);
                    b.write(v);
                }
            }
        }
        return b.toByteArray();
    }

    /**
     * Standard error is kept in a field for the tests that check messages; the AfterEach also
     * restores the streams if Main throws.
     */
    private List<String> run(InputStream input, String... args) {
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setIn(input);
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        Main.main(args);
        System.setOut(out);
        System.setErr(err);
        stderr = e.toString();
        return o.toString().lines().collect(Collectors.toList());
    }

    private List<String> run(byte[] input, String... args) {
        return run(new ByteArrayInputStream(input), args);
    }

    static List<String> chain(List<String> lines, char c) {
        // Column 22 holds the chain letter.
        return lines.stream().filter(s -> s.startsWith("ATOM") && s.charAt(21) == c).collect(Collectors.toList());
    }

    static float[] xyz(String s) {
        return new float[] { Float.parseFloat(s.substring(30, 38)), Float.parseFloat(s.substring(38, 46)), Float.parseFloat(s.substring(46, 54)) };
    }

    static boolean near(float[] p, List<float[]> q) {
        for (float[] a : q) {
            double dx = a[0] - p[0], dy = a[1] - p[1], dz = a[2] - p[2];
            // 3.5 Å is the same reach that picks interfacial waters.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) <= 3.5) return true;
        }
        return false;
    }

    static List<float[]> nitrogenOxygen(String file) throws IOException {
        // Column 14 holds the element letter of an atom name in standard alignment.
        return atoms(file).stream().filter(s -> s.charAt(13) == 'N' || s.charAt(13) == 'O')
                .map(MainTest::xyz).collect(Collectors.toList());
    }

    @Test
    void allWatersFollowTheLigandWithItsHydrogens() throws IOException {
        // Ligand chain B, batch size 1: the ligand comes back with hydrogens and every water as
        // chain W.
        List<String> lines = run(stream(0), "B", "6", "1", "1");
        List<String> b = chain(lines, 'B'), w = chain(lines, 'W');
        assertTrue(b.size() > atoms("ligand.pdb").size());
        assertTrue(b.stream().anyMatch(s -> s.substring(12, 16).trim().equals("HN")));
        assertTrue(w.size() > 0 && w.size() % 3 == 0);
        for (int i = 0; i < w.size(); i++) {
            // Waters come in triples O, H1, H2 that share one residue number.
            assertEquals(new String[] { "O", "H1", "H2" }[i % 3], w.get(i).substring(12, 16).trim());
            assertEquals(w.get(i - i % 3).substring(22, 26), w.get(i).substring(22, 26));
        }
        // The ligand lines, then all waters, then one closing __POSE__ line make up the whole
        // output.
        assertEquals(b.size() + w.size() + 1, lines.size());
        assertEquals(b.size(), lines.indexOf(w.get(0)));
        assertEquals("__POSE__", lines.get(lines.size() - 1));
    }

    @Test
    void interfacialWatersTouchBothChains() throws IOException {
        // With 0 only interfacial waters are printed, as chain I.
        List<String> lines = run(stream(0), "B", "6", "0", "1");
        List<String> i = chain(lines, 'I');
        assertEquals(chain(lines, 'B').size() + i.size() + 1, lines.size());
        List<float[]> lig = nitrogenOxygen("ligand.pdb"), rec = nitrogenOxygen("target.pdb");
        List<String> oxygens = i.stream().filter(s -> s.substring(12, 16).trim().equals("O")).collect(Collectors.toList());
        assertFalse(oxygens.isEmpty());
        for (int k = 0; k < oxygens.size(); k++) {
            // Oxygens are numbered 1, 2, ... in output order.
            assertEquals(k + 1, Integer.parseInt(oxygens.get(k).substring(22, 26).trim()));
            float[] o = xyz(oxygens.get(k));
            List<float[]> others = new ArrayList<>();
            for (String s : oxygens) if (s != oxygens.get(k)) others.add(xyz(s));
            List<float[]> watLig = others.stream().filter(p -> near(p, lig)).collect(Collectors.toList());
            List<float[]> watRec = others.stream().filter(p -> near(p, rec)).collect(Collectors.toList());
            // Mirrors the selection rule: an oxygen reaches both sides, or one side while near
            // another water that reaches the other side.
            assertTrue(near(o, lig) && (near(o, rec) || near(o, watRec)) || near(o, rec) && near(o, watLig), oxygens.get(k));
        }
    }

    @Test
    void bothChainsShareWaterNumbers() throws IOException {
        List<String> lines = run(stream(0), "B", "6", "2", "1");
        List<String> w = chain(lines, 'W'), i = chain(lines, 'I');
        assertFalse(i.isEmpty());
        assertTrue(lines.indexOf(w.get(w.size() - 1)) < lines.indexOf(i.get(0)));
        List<String> wKeys = w.stream().map(s -> s.substring(12, 26).replace(" W ", "") + s.substring(30)).collect(Collectors.toList());
        for (String s : i)
            assertTrue(wKeys.contains(s.substring(12, 26).replace(" I ", "") + s.substring(30)), s);
    }

    @Test
    void eachPoseIsOneBlock() throws IOException {
        // Two poses, the second with the ligand shifted 100 Å, are each closed by one __POSE__.
        List<String> lines = run(stream(0, 100), "B", "6", "0", "2");
        int end = lines.indexOf("__POSE__");
        assertEquals(lines.size() - 1, lines.lastIndexOf("__POSE__"));
        assertNotEquals(end, lines.size() - 1);
        assertFalse(chain(lines.subList(0, end), 'I').isEmpty());
        // The far pose has no interfacial water.
        assertTrue(chain(lines.subList(end, lines.size()), 'I').isEmpty());
    }

    @Test
    void streamArrivingInPiecesGivesTheSameOutput() throws IOException {
        byte[] data = stream(0);
        ByteArrayInputStream whole = new ByteArrayInputStream(data);
        InputStream trickle = new InputStream() {
            @Override
            public int read() {
                return whole.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                // At most three bytes arrive per read, so Main must join records split across
                // reads.
                return whole.read(b, off, Math.min(len, 3));
            }
        };
        assertEquals(run(data, "B", "6", "0", "1"), run(trickle, "B", "6", "0", "1"));
    }

    @Test
    void ligandChainListedAfterAnotherTargetChainGetsTheSameWaters() throws IOException {
        // Residue 30 again as chain C: chains are then A, C, B, and the target is still chain A.
        List<String> target = new ArrayList<>(atoms("target.pdb"));
        // Duplicating residue 30 as chain C must change neither output nor standard error.
        for (String s : atoms("target.pdb"))
            if (s.substring(22, 26).equals("  30")) target.add(s.substring(0, 21) + "C" + s.substring(22));
        assertEquals(run(stream(0), "B", "6", "2", "1"), run(stream(target, 0), "B", "6", "2", "1"));
        assertEquals("", stderr);
    }

    @Test
    void missingArgumentShowsTheMenu() throws IOException {
        // Three arguments instead of four print the error to standard error and the numbered menu
        // to standard output.
        List<String> lines = run(stream(0), "B", "6", "2");
        assertTrue(stderr.contains("Error reading input parameters!"));
        assertTrue(lines.stream().anyMatch(s -> s.contains("1. ligand chain")));
        assertTrue(lines.stream().anyMatch(s -> s.contains("4. batch size")));
    }

    @Test
    void unknownLigandChainListsTheValidOnes() throws IOException {
        run(stream(0), "C", "6", "0", "1");
        assertTrue(stderr.contains("Invalid ligand chain!"));
        // After two message lines, the valid chains are listed one per line.
        assertEquals(List.of("A", "B"), stderr.lines().skip(2).collect(Collectors.toList()));
    }
}
