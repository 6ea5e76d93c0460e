/*
 * Generates side-chain conformers for one methionine residue and writes them out. Fixed per-atom
 * tables drive the placement: names, Zmat reference rows, bond, angle, default dihedral and
 * charge. BuildSC reads the input residue and its surroundings and stores it as entry 0. It then
 * scans the three torsions listed in RDih on a grid, rebuilding atoms through isSC and keeping
 * each clash-free conformer. Results build up in the inherited arrays DIH, ResNum, RMSD and TorE,
 * indexed by nRes, which BuildSC resets at its start.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class MET extends MODEL {
	// INTERNAL COORDINATE INDEX
	final public static int DU1 = -3;
	final public static int DU2 = -2;
	final public static int DU3 = -1;
	/**
	 * Each atom's index selects its entry in atName, Zmat, bond, angle, dihedral and charge; the
	 * negative DU values appear only as references inside the first Zmat rows.
	 */
	final public static int N = 0;
	final public static int HN = 1;
	final public static int CA = 2;
	final public static int HA = 3;
	final public static int CB = 4;
	final public static int HB2 = 5;
	final public static int HB3 = 6;
	final public static int CG = 7;
	final public static int HG2 = 8;
	final public static int HG3 = 9;
	final public static int SD = 10;
	final public static int LP1 = 11;
	final public static int LP2 = 12;
	final public static int CE = 13;
	final public static int HE1 = 14;
	final public static int HE2 = 15;
	final public static int HE3 = 16;
	final public static int C = 17;
	final public static int O = 18;

	final public static int nAtom = 19;

	// DEFAULT RESIDUE NAME
	final public static String resName = "MET";
	final public static char cResName = 'M';

	final public static int maxLength = 6500;

	// DIHEDRAL DEFINITION
	final public static int RDih[] = { CG, SD, CE };
	final public static int nDih = RDih.length;

	// HYDROGEN BOND ACCEPTORS AND DONORS
	final public static int Acceptor[] = { O };
	final public static int Donor[] = { N };
	final public static int DonorH[] = { HN };

	// ATOM NAMES
	final public static String atName[] = { " N  ", " HN ", " CA ", " HA ",
			" CB ", " HB2", " HB3", " CG ", " HG2", " HG3", " SD ", " LP1",
			" LP2", " CE ", " HE1", " HE2", " HE3", " C  ", " O  " };

	// Z-MATRIX DEFINITION
	final public static int Zmat[][] = {

	{ DU1, DU2, DU3 },
			{ DU2, DU3, N },
			{ DU2, DU3, N },
			{ DU3, N, CA },
			{ DU3, N, CA },
			{ N, CA, CB },
			{ N, CA, CB },
			{ N, CA, CB },
			{ CA, CB, CG },
			{ CA, CB, CG },
			{ CA, CB, CG },
			{ CB, CG, SD },
			{ CB, CG, SD },
			{ CB, CG, SD },
			{ CG, SD, CE },
			{ CG, SD, CE },
			{ CG, SD, CE },
			{ DU3, N, CA },
			{ N, CA, C } };

	// INTERNAL COORDINATE DEFINITION

	final public static int bond[] = { 1335, 1010, 1449, 1090, 1525, 1090,
			1090, 1525, 1090, 1090, 1810, 679, 679, 1780, 1090, 1090, 1090,
			1522, 1229 };

	final public static float angle[] = { 116.6F, 119.8F, 121.9F, 109.5F,
			111.1F, 109.5F, 109.5F, 109.47F, 109.5F, 109.5F, 110.0F, 96.7F,
			96.7F, 100.0F, 109.5F, 109.5F, 109.5F, 111.1F, 120.5F };

	// DIHEDRAL ANGLES

	final public static int dihedral[] = { 180, 0, 180, 300, 60, 60, 300, 180,
			60, 300, 180, 60, 300, 180, 60, 180, 300, 180, 0 };

	// CHARGES

	final public static float[] charge = { -0.463f, 0.252f, 0.035f, 0.048f,
			-0.151f, 0.027f, 0.027f, -0.054f, 0.0652f, 0.0652f, 0.737f, -0.381f, -0.381f, -0.134f,
			0.0652f, 0.0652f, 0.0652f, 0.524f, -0.706f };

	public MET() {
		Initialization(nAtom, atName, RDih);
	}

	/**
	 * Returns nRes, the input residue at index 0 plus every clash-free conformer kept, up to
	 * maxRes. The residue name and num name a PDB file of conformers, an H-prefixed name passed
	 * with it to ConvertAmberToWebLabH, and a .dat table.
	 */
	public int BuildSC(String InFile, int num, int RES[]) {
		nRes = 0;
		nProAtom = 0;
		// READ BACKBONE
		nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName,
				CA, proAtom, nProAtom);

		// ADD BACKBONE DATA
		Res = new AMINOACID(resName, num, resAtom);
		ResNum[nRes] = num;
		Res.m_resNum = num;
		Res.m_resName = resName;
		// COMPUTE DIHEDRALS
		ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);

		// COMPUTE RMSD AND TORSION ENERGY
		ComputeRMSD(resAtom, nRes);
		ComputeTorE(nRes);
		// Incrementing here makes the first generated conformer index 1, so it never overwrites
		// the input entry, whose ResNum keeps num.
		nRes++;
		// BUILD SIDE CHAIN
		int nIncr = 20;
		int Dih[] = new int[nAtom];
		int i;
		// START FROM DEFAULT DIHEDRALS
		for (i = 0; i < nAtom; i++)
			Dih[i] = dihedral[i];
		// Serial numbers continue across all conformers, so each written atom gets a distinct
		// number, while the residue field carries the conformer index nRes.
		int nAtNum = 1;
		String rec;

		String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";
		try (BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(fileName));
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					output))) {
			// The outer torsion steps by nIncr/2 (10), the middle by nIncr (20) and the inner by
			// 30, giving 36 x 18 x 12 = 7776 grid points before clash filtering and the maxRes
			// cap.
			for (Dih[RDih[0]] = 0; Dih[RDih[0]] < 360; Dih[RDih[0]] += nIncr / 2) {
				UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
				for (Dih[RDih[1]] = 0; Dih[RDih[1]] < 360; Dih[RDih[1]] += nIncr) {
					UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);
					for (Dih[RDih[2]] = 0; Dih[RDih[2]] < 360; Dih[RDih[2]] += 30) {
						UpdateTorsion(Dih, RDih[2], CB, C, Zmat, dihedral);

						// KEEP CONFORMATION IF SIDE CHAIN HAS NO CLASH
						if (isSC(resAtom, Dih) && nRes < maxRes) {
							// STORE CONFORMATION DATA
							ResNum[nRes] = nRes;
							for (int j = 0; j < RDih.length; j++)
								DIH[j][nRes] = Dih[RDih[j]];
							// COMPUTE RMSD AND TORSION ENERGY
							ComputeRMSD(resAtom, nRes);
							ComputeTorE(nRes);
							for (i = 0; i < nAtom; i++) {
								rec = PDBREC.toRecord(nAtNum++,
										resAtom[i].m_atName, Res.m_resName,
										nRes, resAtom[i].m_coord.x,
										resAtom[i].m_coord.y,
										resAtom[i].m_coord.z);
								writer.write(rec, 0, rec.length());
								writer.newLine();
							}
							nRes++;
						}
					}
				}
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		// Sort runs after the PDB file is closed, so the PDB keeps generation order whatever Sort
		// does to the stored arrays.
		Sort();
		PDBREC.ConvertAmberToWebLabH(fileName, "H" + fileName);

		fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
		WriteDat(fileName, nRes, ResNum, nDih, DIH, RMSD, RMSDNoH, TorE);
		return nRes;
	}

	/**
	 * Rebuilds atoms HB2 through HE3 in index order from the current Dih; every Zmat reference has
	 * a lower index, so each atom is placed from atoms already rebuilt. The first clash returns
	 * false and leaves later atoms as they were until the next call.
	 */
	private boolean isSC(ATOM atoms[], int Dih[]) {
		for (int i = HB2; i < C; i++) {
			ComputeAtom(atoms, i, Zmat, atName, bond, angle, Dih[i]);
			if (isAtomClash(atoms, i))
				return false;
		}
		return true;
	}

	private boolean isAtomClash(ATOM[] atoms, int index) {
		boolean bConnect;
		if (ATOM.isVDWClash(atoms[index], proAtom, nProAtom))
			return true;
		for (int i = CA; i < index; i++) {
			bConnect = false;
			// get connecting atoms
			for (int j = 0; j < 3; j++) {
				// Atom i counts as connected if it is one of index's Zmat references or shares the
				// same reference in the same slot. Example: SD (row CA, CB, CG) against CB matches
				// in slot 1 and is skipped; SD against HA (row DU3, N, CA) matches nothing and is
				// tested. N and HN are never compared.
				if (Zmat[index][j] == i || Zmat[index][j] == Zmat[i][j]) {
					bConnect = true;
					break;
				}
			}

			if (!bConnect && ATOM.isVDWClash(atoms[index], atoms[i]))
				return true;
		}
		return false;
	}
}
