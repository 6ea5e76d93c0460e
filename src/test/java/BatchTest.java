/*
 * Checks the Batch helpers that read 24-bit coordinates and format them, how a Batch collects
 * poses from byte chunks, and how it moves a ligand template by given offsets.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BatchTest {
    private static final String TARGET = "ATOM      1  N   PRO A   1      13.120  39.003   5.159";
    private static final String[] LIGAND = {
        "ATOM    760  N   PRO B   1      27.295  30.788  12.554",
        "ATOM    761  CA  PRO B   1      27.688  31.018  11.136" };

    @Test
    void convertReadsSignedBigEndian() {
        // Three bytes from the offset form a signed big-endian value: FF FF FF after the skipped 9
        // is -1, 00 30 39 is 12345, and 80 00 01 is -8388608 + 1.
        assertEquals(-1, Batch.convert(new byte[] { 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, 1));
        assertEquals(12345, Batch.convert(new byte[] { 0x00, 0x30, 0x39 }, 0));
        assertEquals(-8388607, Batch.convert(new byte[] { (byte) 0x80, 0x00, 0x01 }, 0));
    }

    @Test
    void formatNumberGivesEightColumns() {
        // Values are right-aligned in eight columns with three decimals, the width of a PDB
        // coordinate field.
        assertEquals("   1.500", Batch.formatNumber(1.5f));
        assertEquals(" -12.345", Batch.formatNumber(-12.345f));
    }

    @Test
    void feedWrapsToTheNextPoseAndDropsPastTheBatch() {
        Batch batch = new Batch(new String[] { TARGET }, LIGAND, 1);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is captured to see the message for the dropped chunk and put back in the
        // finally block.
        System.setOut(new PrintStream(o, true));
        try {
            // A pose of the two-atom ligand takes 2 × 3 × 3 = 18 bytes, so this half fills no pose
            // and the next nine bytes complete it.
            batch.feed(new byte[] { 0, 0, 1, 0, 0, 2, 0, 0, 3 });
            assertEquals(0, batch.getSize());
            // These bytes set the second atom to -1, 0, 0 in thousandths, read back below as
            // -0.001.
            batch.feed(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0 });
            assertEquals(1, batch.getSize());
            // With a batch size of 1 this chunk has no room and is reported instead of stored.
            batch.feed(new byte[9]);
        } finally {
            System.setOut(out);
        }
        assertEquals(1, batch.getSize());
        assertTrue(o.toString().startsWith("Can't parse"));
        assertEquals(LIGAND[1].substring(0, 30) + "  -0.001   0.000   0.000", batch.grabPose(0)[1]);
    }

    @Test
    void batchFromArraysMovesTheTemplate() {
        // Offsets are per pose and atom in thousandths: pose 1 moves the N by +1.000 and -0.500
        // and the CA by +2.000 in z, giving 28.295, 30.288 and 13.136.
        int[][][] deltas = { { { 0, 0, 0 }, { 0, 0, 0 } }, { { 1000, -500, 0 }, { 0, 0, 2000 } } };
        Batch batch = new Batch(new String[] { TARGET }, LIGAND, deltas);
        assertEquals(2, batch.getSize());
        String[] pose = {
            LIGAND[0].substring(0, 30) + "  28.295  30.288  12.554",
            LIGAND[1].substring(0, 30) + "  27.688  31.018  13.136" };
        assertArrayEquals(pose, batch.grabPose(1));
        // grabPoseTP puts the target lines before the moved ligand lines.
        assertArrayEquals(new String[] { TARGET, pose[0], pose[1] }, batch.grabPoseTP(1));
    }
}
