/*
 * Rebuilds ligand text lines for many poses from compact integer coordinate offsets, optionally
 * preceded by unchanged target lines. pyPipe reads standard input in two phases: first
 * 55-character records split by marker keys, then 9-byte packets that feed writes into table atom
 * by atom and pose by pose. grabPose and grabPoseTP keep each ligand line's first 30 characters
 * and append three 8-character numbers, each being base plus offset divided by 1000, formatted by
 * formatNumber.
 */
import java.io.IOException;
import java.util.ArrayList;

public class Batch {
    static final int BIN_OFFSET = 32768;

    public String[] target;
    public String[] firstPose;

    /**
     * Indexed [pose][ligand line][axis]; a stored 1500 moves that axis by 1.5 from base.
     */
    private int[][][] table;
    /**
     * Parsed from each ligand line by the first constructor and all zero in the second, where each
     * coordinate is then just the fed value divided by 1000.
     */
    private float[][] base;

    /**
     * Write cursor for feed: atomIndex wraps to 0 after the last ligand line, and then poseIndex
     * advances; getSize reports poseIndex as the number of completed poses.
     */
    private int atomIndex;
    private int poseIndex;

    public Batch(String[] targets, String[] ligands, int[][][] deltas) {
        target = targets;
        firstPose = ligands;
        table = deltas;

        base = new float[ligands.length][3];
        for (int i = 0; i < ligands.length; ++i)
        {
            for (int j = 0; j < 3; ++j)
                base[i][j] = Float.valueOf(ligands[i].substring(30 + 8 * j, 38 + 8 * j).trim()).floatValue();
        }
        // Every supplied pose counts as complete, so getSize equals deltas.length.
        poseIndex = deltas.length;
    }

    public Batch(String[] targets, String[] ligands, int batchSize) 
    {
        target = targets;
        firstPose = ligands;

        base = new float[ligands.length][3];
        for(int i = 0; i < ligands.length; ++i) 
        {
            base[i][0] = 0.0f;
            base[i][1] = 0.0f;
            base[i][2] = 0.0f;
        }
        // Capacity is fixed at batchSize poses; poseIndex starts at 0 and grows only through feed.
        table = new int[batchSize][ligands.length][3];
    }

    public int getSize() {
        return poseIndex;
    }//getSize()

    public String[] grabPoseTP(int pose) 
    {
        String[] ret = new String[target.length + firstPose.length];

        int baseSize = target.length;
        for(int i = 0;i < baseSize; ++i) {
            ret[i] = target[i];
        }

        for (int i = 0; i < firstPose.length; ++i) 
        {
            String s = firstPose[i].substring(0, 30);
            for (int j = 0; j < 3; ++j) 
            {
                float f = base[i][j] + (float)table[pose][i][j] / 1000;
                s += formatNumber(f);
            }
            ret[baseSize + i] = s;
        }
        return ret;
    }

    public String[] grabPose(int pose) 
    {
        String[] ret = new String[firstPose.length];
        for (int i = 0; i < firstPose.length; ++i) 
        {
            String s = firstPose[i].substring(0, 30);
            for (int j = 0; j < 3; ++j) 
            {
                float f = base[i][j] + (float)table[pose][i][j] / 1000;
                s += formatNumber(f);
            }
            ret[i] = s;
        }
        return ret;
    }

    /**
     * Right-aligns so the decimal point sits at index 4, zero-pads on the right and cuts to 8
     * characters: 12.5 gives "  12.500" and -3.25 gives "  -3.250".
     */
    public static String formatNumber(float f) {
        String s = Float.toString(f);
        int i = s.indexOf(".");
        if (i == -1) {
            s += ".";
            i = s.indexOf(".");
        }
        for (int j = 0; j < 4 - i; ++j) {
            s = " " + s;
        }
        int l = s.length();
        for (int j = 0; j < 8 - l; ++j) {
            s += "0";
        }
        return s.substring(0,8);
    }

    /**
     * One packet holds three signed 24-bit values, x then y then z; an exception is printed and
     * leaves both cursors where they were.
     */
    public void feed(byte[] data) {
        try {
            table[poseIndex][atomIndex][0] = convert(data, 0);
            table[poseIndex][atomIndex][1] = convert(data, 3);
            table[poseIndex][atomIndex][2] = convert(data, 6);

            atomIndex++;
            if (atomIndex >= firstPose.length) {
                atomIndex = 0;
                poseIndex++;
            }
        }
        catch(Exception ex) {
            System.out.println("Can't parse");
            System.out.println(ex.toString());
        }
    }

    /**
     * Records before __T__ become the target lines, and those between __T__ and __L__ become the
     * ligand lines; each record is a 5-byte key plus the next 50 bytes. On failure the error is
     * reported and the batch built so far is returned, or null if none was built.
     */
    public static Batch pyPipe() {
        byte[] buf = new byte[50];
        byte[] chunk = new byte[5];

        String[] ligand = new String[0];
        String[] target = new String[0];

        Batch ret = null;
        ArrayList<String> record = new ArrayList<String>();

        int i = 0;

        try {
            i = read(chunk);
            while (i != -1) {
                //must use length 5 as buffer, having extra memory may confuse
                String key = new String(chunk);
                if (key.equals("__T__")) {
                    target = record.toArray(new String[record.size()]);
                    record = new ArrayList<String>();
                }
                else if (key.equals("__L__")) {
                    ligand = record.toArray(new String[record.size()]);
                    break;
                }
                else {
                    //Not a marker: read the rest of the record after the 5-byte key
                    i = read(buf);
                    String rest = new String(buf);
                    record.add(key + rest);
                }
                i = read(chunk);
            }//while

            ret = new Batch(target, ligand, Main.BATCH_SIZE);

            byte[] coord = new byte[9];
            i = read(coord);
            while (i != -1) {
                ret.feed(coord);
                i = read(coord);
            }//while
        }
        catch (Exception ex) {
            System.err.println("Problem grabbing batch!");
        }
        return ret;
    }//pyPipe()

    /**
     * Fills data from stdin, waiting for the rest of a record that a pipe delivers in parts.
     * Returns -1 at the end of input, as InputStream.read does.
     */
    private static int read(byte[] data) throws IOException {
        int n = System.in.readNBytes(data, 0, data.length);
        return n == 0 ? -1 : n;
    }

    /**
     * Joins three bytes big-endian and sign-extends from 24 bits: FF FF FE gives 0xFFFFFE, which
     * is above 0x800000, so subtracting 0x1000000 yields -2; 00 05 DC gives 1500.
     */
    public static int convert(byte[] data, int offset)
    {
        int v = (data[0+offset] & 0xFF) << 16;
        v |= ((data[1+offset] & 0xFF) << 8);
        v |= (data[2+offset] & 0xFF);

        if (v > 0x00800000) {
            return v - 0x01000000;
        }
        else {
            return v;
        }
    }//convert()
}//class Batch
