/*
 * Phenylalanine model for MODEL, with 20 atom indices, internal-coordinate tables and charges.
 * Both BuildSC overloads step the two side-chain torsions, at indices CG and CD1, over a grid. For
 * each pair they rebuild the side-chain atoms through isSC and keep the pairs that do not clash,
 * storing them in the inherited ResNum and DIH arrays. The file-based overload also scores each
 * kept rotamer, writes it to a PDB file and writes a .dat summary.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class PHE extends MODEL
{
	/**
	 * Negative indices stand for reference points before N in the first Zmat rows.
	 */
	public static final int DU1 = -3;
	public static final int DU2 = -2;
	public static final int DU3 = -1;
	public static final int N = 0;
	public static final int HN = 1;
	public static final int CA = 2;
	public static final int HA = 3;
	public static final int CB = 4;
	public static final int HB2 = 5;
	public static final int HB3 = 6;
	public static final int CG = 7;
	public static final int CD1 = 8;
	public static final int HD1 = 9;
	public static final int CE1 = 10;
	public static final int HE1 = 11;
	public static final int CZ = 12;
	public static final int HZ = 13;
	public static final int CE2 = 14;
	public static final int HE2 = 15;
	public static final int CD2 = 16;
	public static final int HD2 = 17;
	public static final int C = 18;
	public static final int O = 19;
	public static final int nAtom = 20;
	public static final String resName = "PHE";
	public static final char cResName = 'F';
	public static final int maxLength = 7500;
	/**
	 * Positions in a Dih array that the scans vary; all other torsions keep the defaults in
	 * dihedral.
	 */
	public static final int RDih[] = { CG, CD1 };
	public static final int nDih = RDih.length;
	public static final int Acceptor[] = { O };
	public static final int Donor[] = { N };
	public static final int DonorH[] = { HN };
	public static final String[] atName = { " N  ", " HN ", " CA ", " HA ",
			" CB ", " HB2", " HB3", " CG ", " CD1", " HD1", " CE1", " HE1",
			" CZ ", " HZ ", " CE2", " HE2", " CD2", " HD2", " C  ", " O  " };
	/**
	 * Row i names the three atoms, in order, that atom i is placed against when built from
	 * internal coordinates.
	 */
	public static final int Zmat[][] = { { DU1, DU2, DU3 }, { DU2, DU3, N },
			{ DU2, DU3, N }, { DU3, N, CA }, { DU3, N, CA }, { N, CA, CB },
			{ N, CA, CB }, { N, CA, CB }, { CA, CB, CG }, { CB, CG, CD1 },
			{ CB, CG, CD1 }, { CG, CD1, CE1 }, { CG, CD1, CE1 },
			{ CD1, CE1, CZ }, { CD1, CE1, CZ }, { CE1, CZ, CE2 },
			{ CE1, CZ, CE2 }, { CZ, CE2, CD2 }, { DU3, N, CA }, { N, CA, C } };
	/**
	 * Same as Zmat except rows CD2 and HD2, which reference the ring from the CB/CG side; used
	 * only by the clash connectivity test.
	 */
	public static final int ZmatR[][] = { { DU1, DU2, DU3 }, { DU2, DU3, N },
			{ DU2, DU3, N }, { DU3, N, CA }, { DU3, N, CA }, { N, CA, CB },
			{ N, CA, CB }, { N, CA, CB }, { CA, CB, CG }, { CB, CG, CD1 },
			{ CB, CG, CD1 }, { CG, CD1, CE1 }, { CG, CD1, CE1 },
			{ CD1, CE1, CZ }, { CD1, CE1, CZ }, { CE1, CZ, CE2 },
			{ CA, CB, CG }, { CB, CG, CD2 }, { DU3, N, CA }, { N, CA, C } };
	public static final int bond[] = { 1335, 1010, 1449, 1090, 1525, 1090,
			1090, 1510, 1400, 1090, 1400, 1090, 1400, 1090, 1400, 1090, 1400,
			1090, 1522, 1229 };
	public static final float angle[] = { 116.6f, 119.8f, 121.9f, 109.5f,
			111.1f, 109.5f, 109.5f, 115.0f, 120.0f, 120.0f, 120.0f, 120.0f,
			120.0f, 120.0f, 120.0f, 120.0f, 120.0f, 120.0f, 111.1f, 120.5f };
	public static final int dihedral[] = { 180, 0, 180, 300, 60, 60, 300, 180,
			180, 0, 180, 180, 0, 180, 0, 180, 0, 180, 180, 0 };
	public static final float charge[] = { -0.463f, 0.252f, 0.035f, 0.048f,
			-0.098f, 0.038f, 0.038f, 0.055f, -0.069f, 0.058f, -0.059f, 0.063f,
			-0.065f, 0.062f, -0.059f, 0.063f, -0.069f, 0.058f, 0.524f, -0.706f };

	public PHE()
	{
		super();
		Initialization(nAtom, atName, RDih);
	}

	/**
	 * Slot 0 holds the input residue's own torsions, RMSD and torsion energy, computed before the
	 * scan; rotamers from the scan start at slot 1.
	 */
	public int BuildSC(String InFile, int num, int[] RES)
	{
		nRes = 0;
		nProAtom = 0;
		nProAtom = MODEL.StoreInput(InFile, num, RES, resAtom, nAtom, atName,
				CA, proAtom, nProAtom);
		Res = new AMINOACID(resName, num, resAtom);
		ResNum[nRes] = num;
		Res.m_resNum = num;
		Res.m_resName = resName;
		MODEL.ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
		ComputeRMSD(resAtom, nRes);
		ComputeTorE(nRes);
		++nRes;

		int[] Dih = new int[nAtom];
		int i;
		for (i = 0; i < nAtom; ++i)
			Dih[i] = dihedral[i];
		// Atom serials run on across all rotamers; each record's residue number is the rotamer
		// index nRes.
		int nAtNum = 1;
		String rec;
		String fileName = Res.m_resName.trim() + Integer.toString(num) + ".pdb";
		try (BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(fileName));
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					output))) {
			// scan both side-chain torsions in 10 degree steps
			Dih[RDih[0]] = 0;
			// With a 10-degree step, 36 × 36 = 1296 pairs are tried, since the inner torsion goes
			// back to 0 on each outer step; maxRes caps how many are kept.
			while (Dih[RDih[0]] < 360) {
				MODEL.UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
				Dih[RDih[1]] = 0;
				while (Dih[RDih[1]] < 360) {
					MODEL.UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);
					// isSC leaves the tested coordinates in resAtom, so the records written below
					// match this torsion pair.
					if (isSC(resAtom, Dih)) {
						if (nRes < maxRes) {
							ResNum[nRes] = nRes;
							for (int j = 0; j < RDih.length; j++)
								DIH[j][nRes] = Dih[RDih[j]];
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
							++nRes;
						}
					}
					Dih[RDih[1]] += 10;
				}
				Dih[RDih[0]] += 10;
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Runs only after the PDB file is written, so the file keeps scan order.
		Sort();
		PDBREC.ConvertAmberToWebLabH(fileName, "H" + fileName);
		// Example: num 42 gives "PHE42.pdb", then "HPHE42.pdb" and "PHE42.dat".
		fileName = Res.m_resName.trim() + Integer.toString(num) + ".dat";
		MODEL.WriteDat(fileName, nRes, ResNum, nDih, DIH, RMSD, RMSDNoH, TorE);
		return nRes;
	}

	public int BuildSC(String InFile, int[] RES, int num, ATOM[] bb, int nConf)
	{
		int i;
		int nIncr = nAtom;
		nRes = 0;
		nProAtom = 0;
		int index;
		ATOM OXT = new ATOM();
		// Copies backbone coordinates into resAtom by atom-name match; matched atoms other than CA
		// and CB, plus any OXT, become obstacles in proAtom for the clash tests.
		for (i = 0; i < bb.length; i++) {
			index = FUNCTION.linSearch(atName, bb[i].m_atName);
			if (index >= 0) {
				resAtom[index].setCoord(bb[i].m_coord.x, bb[i].m_coord.y,
						bb[i].m_coord.z);
				if (index != CA && index != CB)
					proAtom[nProAtom++] = new ATOM(resAtom[index]);
			}
			if (bb[i].m_atName.trim().equals("OXT")) {
				proAtom[nProAtom++] = new ATOM(bb[i]);
				OXT.setAtom(bb[i]);
			}
		}

		nProAtom = MODEL.StoreInput(InFile, num, RES, resAtom, nAtom, atName,
				CA, proAtom, nProAtom);

		int[] Dih = new int[nAtom];
		for (i = 0; i < nAtom; ++i)
			Dih[i] = dihedral[i];

		// scan both side-chain torsions in 30 degree steps
		nIncr = 30;
		Dih[RDih[0]] = 0;
		while (Dih[RDih[0]] < 360) {
			MODEL.UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);
			Dih[RDih[1]] = 0;
			while (Dih[RDih[1]] < 360) {
				MODEL.UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);
				if (isSC(resAtom, Dih)) {
					if (nRes < maxRes) {
						ResNum[nRes] = nRes;
						for (int j = 0; j < RDih.length; j++)
							DIH[j][nRes] = Dih[RDih[j]];
						++nRes;
					}
				}
				Dih[RDih[1]] += nIncr;
			}
			Dih[RDih[0]] += nIncr;
		}

		return nRes;
	}

	private boolean isSC(ATOM[] arr, int[] Dih)
	{
		int i;
		// Builds HB2 through HD2 in index order, so each atom's Zmat references are already
		// placed. The first clash stops the build, leaving later atoms from the previous pair.
		for (i = CB + 1; i < C; ++i) {
			ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);
			if (isAtomClash(arr, i))
				return false;
		}
		return true;
	}

	/**
	 * Checks the new atom against the obstacle atoms, then against CA, HA, CB, HB2 and HB3. Atoms
	 * linked through either Z-matrix are skipped: a link means one is a reference of the other, or
	 * both share a reference at the same position. Example: HD1 skips CB, a reference, but is
	 * tested against HA.
	 */
	private boolean isAtomClash(ATOM[] arr, int index)
	{
		if (ATOM.isVDWClash(arr[index], proAtom, nProAtom))
			return true;
		for (int i = CA; i < CG; i++) {
			boolean bConnect = false;
			for (int j = 0; j < 3; ++j)
				if (Zmat[index][j] == i || Zmat[index][j] == Zmat[i][j]
						|| ZmatR[index][j] == i || ZmatR[index][j] == ZmatR[i][j]) {
					bConnect = true;
					break;
				}
			if (!bConnect && ATOM.isVDWClash(arr[index], arr[i]))
				return true;
		}
		return false;
	}
}
