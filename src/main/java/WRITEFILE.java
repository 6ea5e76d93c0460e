/*
 * Static helpers that write string or int arrays to a text file, one value or one row per line.
 * Each method opens a FileOutputStream on the name, which truncates unless appending is asked for,
 * and wraps it in buffered writers that use the platform default charset and line separator. Any
 * IOException is rethrown as UncheckedIOException. The int-matrix variant converts to strings and
 * delegates to the string-matrix writer.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class WRITEFILE {

	/**
	 * Values for the iFormat argument; any other value writes nothing but still leaves the file
	 * created and emptied.
	 */
	public static final int ROW = 0;
	public static final int COLUMN = 1;

	/**
	 * With bAppend true the lines go after the existing content, otherwise the file is replaced;
	 * null entries are skipped without leaving a blank line.
	 */
	public static void AppendToFile(String fileName, String[] sData,
			boolean bAppend) {
		try (BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(fileName, bAppend));
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(output))) {
			for (int i = 0; i < sData.length; i++) {
				if (sData[i] != null) {
					w.write(sData[i], 0, sData[i].length());
					w.newLine();
				}
			}
			w.flush();
			w.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes only the first size values, each passed through FUNCTION.FormatInteger with Width; a
	 * size above IntData.length throws ArrayIndexOutOfBoundsException after the file is already
	 * opened and truncated.
	 */
	public static void WriteToFile(String fileName, int[] IntData, int size,
			int Width) {
		String rec;

		try (BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(fileName));
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(output))) {
			for (int i = 0; i < size; i++) {
				rec = FUNCTION.FormatInteger(IntData[i], Width, true);
				w.write(rec, 0, rec.length());
				w.newLine();
			}
			w.flush();
			w.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void WriteToFile(String fileName, String[] sData) {
		try (BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(fileName));
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(output))) {
			for (int i = 0; i < sData.length; i++) {
				if (sData[i] != null) {
					w.write(sData[i], 0, sData[i].length());
					w.newLine();
				}
			}
			w.flush();
			w.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Flattens the matrix row by row, one value per line; a null row throws NullPointerException.
	 */
	public static void WriteToFile(String fileName, String[][] sData) {
		try (BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(fileName));
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(output))) {
			for (int i = 0; i < sData.length; i++) {
				for (int j = 0; j < sData[i].length; j++) {
					if (sData[i][j] != null) {
						w.write(sData[i][j], 0, sData[i][j].length());
						w.newLine();
					}
				}
			}
			w.flush();
			w.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void WriteToFile(String fileName, String[][] sData, int iFormat) {
		try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(fileName));
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(output))) {
			if (iFormat == ROW) {
				// one value per line
				for (int i = 0; i < sData.length; i++) {
					for (int j = 0; j < sData[i].length; j++) {
						if (sData[i][j] != null) {
							w.write(sData[i][j], 0, sData[i][j].length());
							w.newLine();
						}
					}
				}
			} else if (iFormat == COLUMN) {
				// one tab-separated line per row
				for (int i = 0; i < sData.length; i++) {
					// Null rows are skipped here, unlike the ROW branch.
					if (sData[i] != null) {
						for (int j = 0; j < sData[i].length; j++) {
							if (sData[i][j] != null) {
								w.write(sData[i][j], 0, sData[i][j].length());
								// Every value, the last included, is followed by a tab, so the row
								// {"a","b"} becomes "a\tb\t"; null cells are dropped, shifting
								// later values one column left.
								w.write("\t");
							}
						}
						// An empty row still produces an empty line.
						w.newLine();
					}
				}
			}
			w.flush();
			w.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * For example, {{1,2},{3}} with COLUMN yields the lines "1\t2\t" and "3\t".
	 */
	public static void WriteToFile(String fileName, int[][] iData, int iFormat) {
		String sData[][] = new String[iData.length][];
		for (int i = 0; i < iData.length; i++) {
			sData[i] = new String[iData[i].length];
			for (int j = 0; j < iData[i].length; j++) {
				sData[i][j] = String.valueOf(iData[i][j]);
			}
		}
		WriteToFile(fileName, sData, iFormat);
	}

	/**
	 * When bAnimation is false the file is neither opened nor changed.
	 */
	public static void WriteToFile(String fileName, String[][] sData,
			boolean bAnimation) {
		if (bAnimation) {
			try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(fileName));
				BufferedWriter w = new BufferedWriter(new OutputStreamWriter(output))) {
				// each row becomes a numbered MODEL ... ENDMDL block
				for (int i = 0; i < sData.length; i++) {
					// Block numbers start at 1, so the first row is headed by "MODEL     "
					// followed by FormatInteger(1, 4, true).
					w.write("MODEL     " + FUNCTION.FormatInteger(i + 1, 4, true));
					w.newLine();
					for (int j = 0; j < sData[i].length; j++) {
						if (sData[i][j] != null) {
							w.write(sData[i][j], 0, sData[i][j].length());
							w.newLine();
						}
					}
					w.write("ENDMDL");
					w.newLine();
				}
				w.flush();
				w.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
