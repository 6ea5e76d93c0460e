/*
 * Reads the header part of PDB-format text, held as an array of lines, into public fields. Both
 * constructors go through setInfo, which runs independent scanners over the same lines. Most
 * scanners stop at the first ATOM record, so they see only the header section before the
 * coordinates. The static helpers scan the same array again to build a display summary, collect
 * water oxygens or find the highest residue number of a chain. Most methods clamp nLine to the
 * array length, so callers may pass a count larger than the array.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class PDBINFO
{
	/**
	 * Set from characters 62-65 of the first HEADER record; stays empty when a TITLE record comes
	 * first or the HEADER line is too short.
	 */
	public String ID = "";
	/**
	 * One entry per MOL_ID in COMPND, holding the text after "CHAIN:", trailing punctuation
	 * included.
	 */
	public String[] sMolInfo;
	public String[] sChain;
	/**
	 * Residue count from each chain's first SEQRES line; 0 when that field does not parse as an
	 * integer.
	 */
	public int[] iChainRes;
	public String[] sChainInfo;
	public String[][] sChainSeq;
	public int nSolvent;
	public int nHetero;
	public float fResolution;
	public float fRValue;
	public String sMethod = "";
	/**
	 * Cleared by setIsProtein on a non-amino-acid SEQRES token or on any record starting with
	 * "HET".
	 */
	public boolean isProtein = true;

	public PDBINFO(String[] sPdb, int nLine)
	{
		setInfo(sPdb, nLine);
	}

	/**
	 * The line buffer has 1000 slots, and the count returned by READFILE.ReadString becomes nLine
	 * for every scanner.
	 */
	public PDBINFO(String sFileName)
	{
		String[] sPdb = new String[1000];
		int nLine = READFILE.ReadString(sFileName, sPdb, "ATOM");
		setInfo(sPdb, nLine);
	}

	/**
	 * The scanners share no state and could run in any order. Fields not found keep their previous
	 * values, which matters when writeSolvent calls this again on other lines.
	 */
	private void setInfo(String[] sPdb, int nLine)
	{
		setID(sPdb, nLine);
		setMoleculeInfo(sPdb, nLine);
		setChainInfo(sPdb, nLine);
		setMethod(sPdb, nLine);
		setResolution(sPdb, nLine);
		setRValue(sPdb, nLine);
		setNSolvent(sPdb, nLine);
		setNHetero(sPdb, nLine);
		setIsProtein(sPdb, nLine);
	}

	private void setID(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		// A TITLE line ends the search, so a HEADER is used only if it comes before any TITLE. A
		// HEADER too short for the ID throws, and the search goes on to the next line.
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("HEADER") || sPdb[i].startsWith("TITLE"))) {
				if (sPdb[i].startsWith("HEADER")) {
					try {
						ID = sPdb[i].substring(62, 66).trim();
						break;
					} catch (java.lang.StringIndexOutOfBoundsException e) {
					}
				} else
					break;
			}
	}

	private void setMoleculeInfo(String[] sPdb, int nLine)
	{
		// Room for 20 molecules; a 21st MOL_ID would index past this array.
		String[] sMolInfo1 = new String[20];
		String sComp;
		int nMol = -1;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("COMPND") || sPdb[i]
							.startsWith("ATOM"))) {
				if (sPdb[i].startsWith("COMPND")) {
					sComp = sPdb[i].substring(10).trim();
					if (sComp.startsWith("MOL_ID:"))
						++nMol;
					// A CHAIN entry before any MOL_ID is ignored because nMol is still -1.
					// Example: "MOL_ID: 1;" then "CHAIN: A, B;" gives nMol 0 and slot 0 = "A, B;".
					if (sComp.startsWith("CHAIN:") && nMol >= 0)
						sMolInfo1[nMol] = sComp.substring(6).trim();
				} else
					break;
			}
		// Turns the last index into a count; with no MOL_ID, -1 becomes 0 and sMolInfo is empty.
		nMol++;
		sMolInfo = new String[nMol];
		for (int i = 0; i < nMol; i++)
			sMolInfo[i] = sMolInfo1[i];
	}

	private void setChainInfo(String[] sPdb, int nLine)
	{
		String[] sChain1 = new String[50];
		String[] sChainRes1 = new String[50];
		int nChain = 0;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("SEQRES   1") || sPdb[i]
							.startsWith("ATOM"))) {
				// Only serial-1 SEQRES lines match, so each chain is counted once. Example "SEQRES
				// 1 A  129  ...": substring(11,17) gives "A  129" and substring(13,17) gives
				// "129".
				if (sPdb[i].startsWith("SEQRES   1")) {
					try {
						sChain1[nChain] = sPdb[i].substring(11, 17).trim();
						sChainRes1[nChain] = sPdb[i].substring(13, 17).trim();
						++nChain;
					} catch (java.lang.StringIndexOutOfBoundsException e) {

					}
				} else
					break;
			}
		sChain = new String[nChain];
		iChainRes = new int[nChain];
		sChainInfo = new String[nChain];
		for (int i = 0; i < nChain; i++) {
			sChainInfo[i] = sChain1[i];
			try {
				// Takes the chain letter, "A" in the example above; an empty entry throws and
				// leaves this slot null.
				sChain[i] = sChain1[i].substring(0, 1).trim();
			} catch (java.lang.StringIndexOutOfBoundsException e) {

			}
			try {
				iChainRes[i] = Integer.parseInt(sChainRes1[i]);
			} catch (java.lang.NumberFormatException e) {

			}
		}
	}

	private void setMethod(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("EXPDTA") || sPdb[i]
							.startsWith("ATOM"))) {
				if (sPdb[i].startsWith("EXPDTA")) {
					try {
						sMethod = sPdb[i].substring(10).trim();
						break;
					} catch (java.lang.StringIndexOutOfBoundsException e) {
					}
				} else
					break;
			}
	}

	private void setResolution(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("REMARK   2 RESOLUTION") || sPdb[i]
							.startsWith("ATOM"))) {
				// Example "REMARK   2 RESOLUTION. 2.00 ANGSTROMS.": substring(22,27) is " 2.00",
				// giving 2.0. Non-numeric text throws, the loop continues, and the field stays
				// unchanged.
				if (sPdb[i].startsWith("REMARK   2 RESOLUTION"))
					try {
						fResolution = Float
								.valueOf(sPdb[i].substring(22, 27).trim())
								.floatValue();
						break;
					} catch (java.lang.StringIndexOutOfBoundsException e) {
					} catch (java.lang.NumberFormatException e) {
					}
				else
					break;
			}
	}

	private void setRValue(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("REMARK   3   R VALUE") || sPdb[i]
							.startsWith("ATOM"))) {
				if (sPdb[i].startsWith("REMARK   3   R VALUE"))
					try {
						// Several lines share this prefix; the first whose text after the first
						// colon parses wins. Without a colon, indexOf gives -1, so the whole line
						// is parsed and fails.
						int index = sPdb[i].indexOf(":") + 1;
						fRValue = Float
								.valueOf(sPdb[i].substring(index).trim())
								.floatValue();
						break;
					} catch (java.lang.StringIndexOutOfBoundsException e) {
					} catch (java.lang.NumberFormatException e) {
					}
				else
					break;
			}
	}

	private void setNHetero(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("REMARK   3   HETEROGEN ATOMS") || sPdb[i]
							.startsWith("ATOM"))) {
				if (sPdb[i].startsWith("REMARK   3   HETEROGEN ATOMS"))
					try {
						int index = sPdb[i].indexOf(":") + 1;
						nHetero = Integer.valueOf(sPdb[i].substring(index)
								.trim());
						break;
					} catch (java.lang.StringIndexOutOfBoundsException e) {
					} catch (java.lang.NumberFormatException e) {
					}
				else
					break;
			}
	}

	private void setNSolvent(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null
					&& (sPdb[i].startsWith("REMARK   3   SOLVENT ATOMS") || sPdb[i]
							.startsWith("ATOM"))) {
				if (sPdb[i].startsWith("REMARK   3   SOLVENT ATOMS"))
					try {
						// Unlike the hetero count, the value is read from a fixed column, 40
						// onward, not from after a colon.
						nSolvent = Integer.valueOf(sPdb[i].substring(40)
								.trim());
						break;
					} catch (java.lang.StringIndexOutOfBoundsException e) {
					} catch (java.lang.NumberFormatException e) {
					}
				else
					break;
			}
	}

	private void setIsProtein(String[] sPdb, int nLine)
	{
		// Not clamped to sPdb.length and not stopped at ATOM, so every line up to nLine is
		// examined. The "HET" prefix also matches HETATM and HETNAM.
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null) {
				if (sPdb[i].startsWith("SEQRES")) {
					String sSeq = sPdb[i].substring(19).trim();
					StringTokenizer token = new StringTokenizer(sSeq);
					String str;
					int index;
					while (token.hasMoreTokens()) {
						str = token.nextToken().trim();
						index = AAINFO.IndexOfAminoAcid(str);
						if (index < 0) {
							isProtein = false;
							return;
						}
					}
				} else if (sPdb[i].startsWith("HET")) {
					isProtein = false;
					return;
				}
			}
	}

	/**
	 * Builds display lines. Each bare nRec++ leaves a null slot that works as a blank separator,
	 * for example one after the PDB ID and DATE pair from HEADER.
	 */
	public static String[] getInfo(String[] sPdb, int nLine)
	{
		String[] sTemp = new String[20000];
		int nRec = 0;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++) {
			if (sPdb[i] != null) {
				if (sPdb[i].startsWith("HEADER")) {
					sTemp[nRec++] = "PDB ID: " + sPdb[i].substring(62).trim();
					sTemp[nRec++] = "DATE: " + sPdb[i].substring(50, 60).trim();
					nRec++;
				}
				if (sPdb[i].startsWith("TITLE")) {
					sTemp[nRec++] = sPdb[i].substring(10).trim();
				}
				if (sPdb[i].startsWith("COMPND")) {
					// A blank at index 9 marks a COMPND line without a continuation number, and a
					// null separator is placed before it.
					if (sPdb[i].charAt(9) == ' ')
						nRec++;
					String s = sPdb[i].substring(10).trim();
					if (s.startsWith("MOLECULE") || s.startsWith("CHAIN"))
						sTemp[nRec++] = s;
				}
				if (sPdb[i].startsWith("JRNL")) {
					if (sPdb[i].substring(12).startsWith("AUTH"))
						if (sPdb[i].charAt(17) == ' ') {
							nRec++;
							sTemp[nRec++] = "AUTHOR: " + sPdb[i].substring(19);
						} else
							sTemp[nRec++] = "        " + sPdb[i].substring(19);
					if (sPdb[i].substring(12).startsWith("TITL"))
						if (sPdb[i].charAt(17) == ' ') {
							nRec++;
							sTemp[nRec++] = "TITLE:  " + sPdb[i].substring(19);
						} else
							sTemp[nRec++] = "        " + sPdb[i].substring(19);
					if (sPdb[i].substring(12).startsWith("REF "))
						if (sPdb[i].charAt(17) == ' ') {
							nRec++;
							sTemp[nRec++] = "REF:    " + sPdb[i].substring(19);
						} else
							sTemp[nRec++] = "        " + sPdb[i].substring(19);
				}
				if (sPdb[i].startsWith("REMARK   2"))
					sTemp[nRec++] = sPdb[i].substring(11);
			}
			// Checked after the prefix tests, so the ATOM line itself is examined but matches none
			// of them.
			if (sPdb[i] != null && sPdb[i].startsWith("ATOM"))
				break;
		}
		String[] sInfo = new String[nRec];
		for (int i = 0; i < nRec; i++)
			sInfo[i] = sTemp[i];

		return sInfo;
	}

	public static PDBREC[] getSolvent(String[] sPdb, int nLine)
	{
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		Vector<PDBREC> v = new Vector<PDBREC>(100);
		PDBREC p;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null && sPdb[i].startsWith("HETATM")) {
				p = new PDBREC(sPdb[i]);
				if (p.resName.equals("HOH") && p.atName.equals("O"))
					v.add(p);
			}
		PDBREC pSol[] = new PDBREC[v.size()];
		v.copyInto(pSol);
		return pSol;
	}

	/**
	 * Each HETATM is written to the next free slot, and the next HETATM overwrites it unless it
	 * was a water oxygen. So p needs room for every water plus one, and slots past the returned
	 * count may hold a leftover record.
	 */
	public static int getSolvent(String[] sPdb, int nLine, PDBREC p[])
	{
		int iSolvent = 0;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null && sPdb[i].startsWith("HETATM")) {
				p[iSolvent] = new PDBREC(sPdb[i]);
				if (p[iSolvent].resName.equals("HOH")
						&& p[iSolvent].atName.equals("O"))
					++iSolvent;
			}

		return iSolvent;
	}

	public int getProtein(String[] sPdb, int nLine, PDBREC p[])
	{
		int iAtom = 0;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		// Only counts ATOM records up to nLine.
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null && sPdb[i].startsWith("ATOM"))
				++iAtom;

		return iAtom;
	}

	/**
	 * Uses the same slot-reuse pattern as getSolvent, so p needs room for the matching atoms plus
	 * one.
	 */
	public int getProteinChain(String[] sPdb, int nLine, PDBREC[] p,
			String chain)
	{
		int iAtom = 0;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null && sPdb[i].startsWith("ATOM")) {
				p[iAtom] = new PDBREC(sPdb[i]);
				if (p[iAtom].chain.equals(chain))
					++iAtom;
			}

		return iAtom;
	}

	/**
	 * Returns 0 when the chain has no ATOM records or none with a positive residue number.
	 */
	public static int getMaxRes(String[] sPdb, int nLine, String chain)
	{
		int maxRes = 0;
		if (nLine > sPdb.length)
			nLine = sPdb.length;
		PDBREC p;
		for (int i = 0; i < nLine; i++)
			if (sPdb[i] != null && sPdb[i].startsWith("ATOM")) {
				p = new PDBREC(sPdb[i]);
				if (p.chain.equals(chain) && p.resNum > maxRes)
					maxRes = p.resNum;
			}

		return maxRes;
	}

	public void writeSolvent(String[] sPdb, int nLine, String sDir,
			int distance)
	{
		// Re-parsing makes iChainRes and sChain match these lines. The buffers are sized nLine
		// because each record fills at most one slot.
		setInfo(sPdb, nLine);
		PDBREC pProtein[] = new PDBREC[nLine];
		getProtein(sPdb, nLine, pProtein);
		PDBREC pSolvent[] = new PDBREC[nLine];
		getSolvent(sPdb, nLine, pSolvent);
		// Only chains whose SEQRES count is below 30 have their atoms gathered, into a 1000-slot
		// buffer.
		for (int i = 0; i < iChainRes.length; i++)
			if (iChainRes[i] < 30) {
				PDBREC pChain[] = new PDBREC[1000];
				getProteinChain(sPdb, nLine, pChain, sChain[i]);
			}

	}

}
