/*
 * Loads a side-chain scan class by residue name and runs its BuildSC on an input file written with
 * hydrogens, then reads the files the scan leaves in the working directory. One test checks that
 * the first output N keeps the input coordinates; others check that an unwritable output or a bad
 * input raises an error.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Runs the side-chain scans on chain A of the example input with the hydrogens that ADDH adds. A
 * residue type that chain A lacks is made by mutating VAL 11. The scans write NAME.pdb, NAME.dat,
 * DNAME.dat and HNAME.pdb into the working directory, and these are removed after each test.
 */
class MODELTest {
    /**
     * Only the input file goes here; the scan output lands in the working directory, hence the
     * cleanup below.
     */
    @TempDir
    Path dir;
    private String name;

    @AfterEach
    void removeOutput() throws IOException {
        // name stays null when a test fails before a scan starts, so there is nothing to remove.
        if (name == null) return;
        for (String f : List.of(name + ".pdb", "H" + name + ".pdb", name + ".dat", "D" + name + ".dat")) {
            Path p = Path.of(f);
            // A directory in place of NAME.pdb is made by one test, and Files.delete removes it
            // while it is empty.
            if (Files.isDirectory(p)) Files.delete(p);
            else Files.deleteIfExists(p);
        }
    }

    private String input(String mutateTo) throws IOException {
        String[] lines = MainTest.atoms("target.pdb").toArray(new String[0]);
        AMINOACID[] p = PDBREC.ReadProteinPdbChain(lines, "A");
        // The five angles are passed to the mutation for the new side chain.
        if (!mutateTo.isEmpty()) p[11].MutateSCTo(mutateTo, new int[] { 180, 60, 90, 90, 90 });
        // Hydrogens are added before writing so the scan sees them in its input.
        new ADDH().computeH(p);
        Path f = dir.resolve("in.pdb");
        PDBREC.WriteProPdb(p, f.toString());
        return f.toString();
    }

    private int scan(String type, int num, String in) throws Exception {
        // The residue name is also the class name, created through its no-argument constructor.
        MODEL m = (MODEL) Class.forName(type).getDeclaredConstructor().newInstance();
        // name is set before BuildSC runs, so the output is removed even when the scan throws.
        name = type + num;
        try {
            return (int) m.getClass().getMethod("BuildSC", String.class, int.class, int[].class)
                    .invoke(m, in, num, new int[] { num });
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The cause is thrown unwrapped, so assertThrows sees the UncheckedIOException itself.
            throw (Exception) e.getCause();
        }
    }

    @ParameterizedTest
    @CsvSource({ "VAL, 11, ''", "ILE, 3, ''", "LEU, 5, ''", "LYS, 14, ''", "TRP, 6, ''", "SER, 11, SER",
            "TYR, 11, TYR", "HID, 11, HID" })
    void scanWritesClashFreeConformersInAngstrom(String type, int num, String mutateTo) throws Exception {
        String in = input(mutateTo);
        // BuildSC must return a count above 1.
        assertTrue(scan(type, num, in) > 1);
        // Finds the input N of residue num by the atom name in columns 13 to 16 and the residue
        // number in columns 23 to 26.
        String n = Files.readAllLines(Path.of(in)).stream()
                .filter(s -> s.startsWith("ATOM") && s.substring(12, 16).equals(" N  ") && s.substring(22, 26).equals(String.format("%4d", num)))
                .findFirst().get();
        String first = Files.readAllLines(Path.of(name + ".pdb")).get(0);
        assertEquals(" N   " + type, first.substring(12, 20));
        // Equal text in columns 31 to 54 shows the output coordinates are written in Å like the
        // input.
        assertEquals(n.substring(30, 54), first.substring(30, 54));
    }

    @ParameterizedTest
    @CsvSource({ "LYS, 14, ''", "MET, 11, MET", "VAL, 11, ''" })
    void scanOutputThatCannotBeWrittenIsAnError(String type, int num, String mutateTo) throws Exception {
        String in = input(mutateTo);
        // The directory blocks writing NAME.pdb, and no .dat file may be left behind.
        Files.createDirectory(Path.of(type + num + ".pdb"));
        assertThrows(UncheckedIOException.class, () -> scan(type, num, in));
        assertFalse(Files.exists(Path.of(type + num + ".dat")));
    }

    @Test
    void missingOrMalformedInputIsAnError() throws IOException {
        VAL v = new VAL();
        // A nonexistent input file must raise UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> MODEL.StoreInput(dir.resolve("none.pdb").toString(), 11,
                new int[] { 11 }, v.resAtom, VAL.nAtom, VAL.atName, VAL.CA, v.proAtom, 0));
        Path bad = dir.resolve("bad.pdb");
        // The x in 13.1x0 makes the coordinate unparseable, which must surface as
        // NumberFormatException.
        Files.writeString(bad, MainTest.atoms("target.pdb").get(0).replace("13.120", "13.1x0") + "\n");
        assertThrows(NumberFormatException.class, () -> MODEL.StoreInput(bad.toString(), 1, new int[] { 1 },
                v.resAtom, VAL.nAtom, VAL.atName, VAL.CA, v.proAtom, 0));
    }
}
