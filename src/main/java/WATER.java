/*
 * Predicts water positions around two residue sets (protein and peptide) by placing candidate
 * water oxygens along hydrogen-bond directions, filtering them, and keeping a spaced-out set.
 * setProtein and setPeptide build per-residue candidate lists from donor hydrogens and acceptors
 * and collect the atoms inside the working box. compute then removes candidates whose oxygen
 * clashes with those atoms, counts contacts between candidates of different residues, and gathers
 * those near the peptide or in contact into one copied array. That array is scored, ranked,
 * thinned so that no two oxygens are too close, and turned into WAT residues. Both set methods
 * must run before compute, because it reads the lists and atom arrays they fill. Results stay in
 * m_aWat and m_nWat for countWater, getWater, getWat and writeWater.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WATER {

	/**
	 * Output water residues built by setWater; only the first m_nWat slots are filled, and each
	 * setWater replaces the array with a new one sized to its input.
	 */
	private AMINOACID [] m_aWat = new AMINOACID[10000];
	private int			 m_nWat = 0;
	/**
	 * Working box: anchor atoms and every candidate oxygen must lie inside it to be generated. The
	 * defaults equal the widened box below shrunk by 2000 on each side, matching what setPminPmax
	 * derives.
	 */
	private POINT3D		 m_Pmin = new POINT3D(-6000f, -10000f, -8000f);
	private POINT3D		 m_Pmax = new POINT3D(30000f, 10000f, 20000f);
	/**
	 * Box widened by 2000 per side, used only to collect protein atoms, so candidates near the
	 * edge of m_Pmin..m_Pmax are still checked against atoms just outside it.
	 */
	private POINT3D 	 m_PminR = new POINT3D(-8000f, -12000f, -10000f);
	private POINT3D		 m_PmaxR = new POINT3D(32000f, 12000f, 22000f);
	/**
	 * Protein atoms in the widened box; clash tests read only the first m_nAtomPro entries.
	 */
	private ATOM []	 	 m_atomPro;
	private int			 m_nAtomPro = 0;
	private ATOM [] 	 m_atomPep;
	private int			 m_nAtomPep = 0;
	/**
	 * Extent of the peptide atoms, set by setPeptide; getWatCoord widens it by 1000 to decide
	 * which candidates count as near the peptide.
	 */
	private POINT3D		 m_PminPep = new POINT3D(), m_PmaxPep = new POINT3D();
	/**
	 * One candidate list per protein residue, indexed like the array passed to setProtein, with
	 * the used length in m_nWatCoordPro; a null residue leaves a null row and count 0. checkClash
	 * nulls rejected entries in place without lowering the count, so every reader must skip nulls
	 * below the count.
	 */
	private WATCOORD[][] m_WatCoordPro;
	private int       [] m_nWatCoordPro;
	private POINT3D[][]  m_WatCoordProBox;
	/**
	 * Same per-residue layout, for the peptide residues.
	 */
	private WATCOORD[][] m_WatCoordPep;
	private POINT3D[][]  m_WatCoordPepBox;
	private int       [] m_nWatCoordPep;
	/**
	 * True only while run() is executing compute().
	 */
	private boolean		 bRun = false;

	public WATER() {

	}

	/**
	 * The points are copied into the existing fields, not kept by reference. Call this before
	 * setProtein and setPeptide, since those read the boxes when generating candidates and
	 * collecting atoms.
	 */
	public void setPminPmax(POINT3D Pmin, POINT3D Pmax) {
		m_Pmin.setCoord(Pmin); 
		m_Pmax.setCoord(Pmax); 
        	m_PminR.setCoord(FUNCTION.minPt(m_Pmin, 2000f));
		m_PmaxR.setCoord(FUNCTION.maxPt(m_Pmax, 2000f));
	}

	/**
	 * Candidates are generated against m_Pmin..m_Pmax, while protein atoms come from the widened
	 * box into a 50000-slot array; the value GETINFO.getAtom returns is kept as the atom count.
	 */
	public void setProtein(AMINOACID[] aPro) {
		m_WatCoordPro = new WATCOORD[aPro.length][];			
		m_nWatCoordPro = new int[aPro.length];
		m_WatCoordProBox = new POINT3D[aPro.length][2];
		for (int i = 0; i < aPro.length; i++) {
			if (aPro[i] != null) {
				m_WatCoordPro[i] = new WATCOORD[ 1000];
				m_nWatCoordPro[i] = computeWatCoord(aPro[i], m_WatCoordPro[i]);
			}
		}
		m_atomPro = new ATOM[50000];
		m_nAtomPro = GETINFO.getAtom(aPro, m_atomPro, false, m_PminR, m_PmaxR);
	}

	/**
	 * Peptide atoms come from the plain box, and their extent sets m_PminPep and m_PmaxPep. Each
	 * list has room for 1000 candidates; computeWatCoord returns 0 for a null residue.
	 */
	public void setPeptide(AMINOACID[] aPep) {
		m_WatCoordPep = new WATCOORD[aPep.length][];
		m_nWatCoordPep = new int[aPep.length];
		for (int i = 0; i < aPep.length; i++) {
			m_WatCoordPep[i] = new WATCOORD[1000];
			m_nWatCoordPep[i] = computeWatCoord(aPep[i], m_WatCoordPep[i]);
	        }

		m_atomPep = new ATOM[50000];
		m_nAtomPep = GETINFO.getAtom(aPep, m_atomPep, false, m_Pmin, m_Pmax);
		ATOM.GetPminPmax(m_atomPep, m_nAtomPep, m_PminPep, m_PmaxPep);
	}

        /**
         * Protein state is built first, so the clash test in compute sees both atom sets.
         */
        public void compute(AMINOACID[] aPro, AMINOACID[] aPep) {
		setProtein(aPro);
		compute(aPep);
	}

	/**
	 * Reuses protein lists and atoms from an earlier setProtein; without one, checkClash reads a
	 * null m_WatCoordPro and throws.
	 */
	public void compute(AMINOACID[] aPep) {
		setPeptide(aPep);
		compute(); 
	}

	/**
	 * Marks the instance as running for the duration of compute(), which isRunning reports.
	 */
	public void run() {
		bRun = true;
		compute();
		bRun = false;
	}
	public void setRunning(boolean bValue) {
                bRun = bValue;
        }
	public synchronized boolean isRunning() {
                return bRun;
        }

	/**
	 * Order matters: clash removal comes before contact counting, so rejected positions add no
	 * contacts, and contacts are counted before getWatCoord, which keeps candidates that have one.
	 * Selection walks the descending ranking in WIndex, so of two close candidates the
	 * higher-ranked one is examined first and kept. Only the copies in W are nulled by selection;
	 * the per-residue lists keep their clash-filtered state.
	 */
	public void compute() {
		checkClash();
		checkContact();
		WATCOORD [] W = getWatCoord();
		int nWat = W.length;
		int [] WScore = new int[nWat];
		// getWatCoord returns no null entries, so every WScore slot is set here.
		scoreWatCoord(W, nWat, WScore);
		int [] WIndex = new int[nWat];
		// The sort permutes WScore together with WIndex, so afterwards WScore is in rank order,
		// not in W order.
		sortWatCoordIndex(W, nWat, WScore, WIndex);
		selectWatCoord(W, nWat, WIndex);
		checkCoordination(W, nWat, WIndex);
		setWater(W, nWat, WIndex);
	}

	/**
	 * Standalone generation for one residue that uses only the box from this object's state: each
	 * candidate oxygen becomes its own WAT residue with a's residue number and chain "C". The
	 * length of aWat caps the candidate count, and the return value is how many entries were
	 * written.
	 */
	public int computeWat(AMINOACID a, AMINOACID [] aWat) {
		WATCOORD [] WatCoord = new WATCOORD[aWat.length];
		int nWat = computeWatCoord(a, WatCoord);
		for (int i = 0; i < nWat; i++) {
			aWat[i] = new AMINOACID("WAT", a.m_resNum);
			aWat[i].m_chain = "C";
			WatCoord[i].getWater(aWat[i]);
		}

		return nWat;
	}

	/**
	 * Alternative generator. It tests the donor hydrogen, not D, against the box and presets no
	 * scores. For TYR/THR/SER side-chain acceptors it keeps only directions more than 15 degrees
	 * from the hydroxyl hydrogen TYR.HOH, THR.HOG or SER.HOG.
	 */
	private int computeWatCoord2(AMINOACID a, WATCOORD [] WatCoord) {
		if (a == null)	return 0;
		int nWat = 0;
		for (int i = 0; i < a.m_DonorH.length; i++) {
			if (nWat < WatCoord.length) {
			int index = a.m_DonorH[i];
			POINT3D pH = new POINT3D(a.m_atom[index].m_coord);
			if (FUNCTION.isInBox(m_Pmin, m_Pmax, pH)) {
				POINT3D pD = new POINT3D(a.m_atom[a.m_Zmat[index][2]].m_coord);
				int iDD = a.m_Zmat[index][1];
				if (iDD < 0)    iDD = a.IndexOfAtom("CA");
				POINT3D pDD = new POINT3D(a.m_atom[iDD].m_coord);	
				// Five in-line tries at 1600 to 2400 in steps of 200; only a try whose oxygen is
				// inside the box advances nWat, otherwise its slot is overwritten by the next try.
				for (int bond = 1600; bond < 2500; bond += 200) {
                     			WatCoord[nWat] = new WATCOORD(pDD, pD, pH, true, bond);
		                        if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO))	nWat++;
                		}
	
				for (int bond = 1600; bond < 2500; bond += 200) {
				    for (int angle = 140; angle < 180; angle += 20) {
					// The dihedral step equals the range, so only dihedral 0 is tried: 5 bonds ×
					// angles 140 and 160 give 10 off-axis tries per donor hydrogen.
					for (int dih = 0; dih < 360; dih += 360) {
                                		WatCoord[nWat] = new WATCOORD(pDD, pD, pH, true, bond, angle, dih);
	                                        if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO))     nWat++;
	                                }
		                 }
			}
			}
		}
		}

		for (int i = 0; i < a.m_Acceptor.length; i++) {
			if (nWat < WatCoord.length) {
			int index = a.m_Acceptor[i];
			POINT3D pA = new POINT3D(a.m_atom[index].m_coord);
			if (FUNCTION.isInBox(m_Pmin, m_Pmax, pA)) {
				POINT3D pP = new POINT3D(a.m_atom[a.m_Zmat[index][2]].m_coord);
				POINT3D pPP = new POINT3D(a.m_atom[a.m_Zmat[index][1]].m_coord);		
				float angleH = 120f;
				boolean bHD = false;
				POINT3D pHD = new POINT3D();
				if (!a.m_atom[index].m_atName.trim().equals("O")) {
					if (a.m_resName.equals("TYR")) {
						pHD = new POINT3D(a.m_atom[TYR.HOH].m_coord);
						bHD = true;
					}
					else if (a.m_resName.equals("THR")) {
						pHD = new POINT3D(a.m_atom[THR.HOG].m_coord);
						angleH = 109.5f;
						bHD = true;
					}
					else if (a.m_resName.equals("SER")) {
						pHD = new POINT3D(a.m_atom[SER.HOG].m_coord);
						angleH = 109.5f;
						bHD = true;
					}
				}
				// The angle starts 20 below angleH: 100, 120, 140 for the default, and 89, 109,
				// 129, 149 for 109.5, since the cast truncates 89.5.
				for (int angle = (int)(angleH - 20f); angle < 150; angle += 20 ) {
					for (int dih = 0; dih < 360; dih += 60) {
						POINT3D pH = new POINT3D(FUNCTION.Coord(pPP, pP, pA, 1010f, angle, dih));

						if (!bHD) {   
							for (int bond = 1600; bond < 2500; bond += 200) {
								if (nWat < WatCoord.length) {
                                       				WatCoord[nWat] = new WATCOORD(pP, pA, pH, false, bond);
	                                        		if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO))      nWat++;
								}
	                       				}
						}
						else { //bHD
							int angleHD = (int)FUNCTION.Angle(pH, pA, pHD);
							if (angleHD > 15) {						
								for (int bond = 1600; bond < 2500; bond += 200) {
									if (nWat < WatCoord.length) {
                                        				WatCoord[nWat] = new WATCOORD(pP, pA, pH, false, bond);
		                                        		if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO))     nWat++;
									}
		                        			}
							}
						}
					}
				}
			}
			}
		}

		return nWat;
	}

	/**
	 * Fills WatCoord from index 0 and returns how many slots hold a candidate whose oxygen lies in
	 * m_Pmin..m_Pmax; a rejected try stays in its slot and is overwritten by the next, and writing
	 * stops once the array is full. Candidates in the main hydrogen-bond direction get a bonus of
	 * 5 through addScore, which scoreWatCoord later adds to computeScore.
	 */
	private int computeWatCoord(AMINOACID a, WATCOORD [] WatCoord) {
		if (a == null)  return 0;
		int nWat = 0;
		for (int i = 0; i < a.m_DonorH.length; i++) {
			if (nWat < WatCoord.length) {
			int index = a.m_DonorH[i];
			POINT3D pH = new POINT3D(a.m_atom[index].m_coord);
			// Zmat column 2 of the hydrogen gives the donor atom D, and column 1 the atom before
			// it; a negative column-1 entry falls back to the residue's CA.
			POINT3D pD = new POINT3D(a.m_atom[a.m_Zmat[index][2]].m_coord);
			String atName = a.m_atom[a.m_Zmat[index][2]].m_atName;
			// Only the donor atom, not the hydrogen, has to be inside the box.
			if (FUNCTION.isInBox(m_Pmin, m_Pmax, pD)) {
				int iDD = a.m_Zmat[index][1];
				if (iDD < 0)    iDD = a.IndexOfAtom("CA");
				POINT3D pDD = new POINT3D(a.m_atom[iDD].m_coord);	
				// Bond lengths 1600, 1900 and 2200, each giving one in-line candidate with bonus
				// 5.
				for (int bond = 1600; bond < 2300; bond += 300) {
					if (nWat < WatCoord.length) {
                     			WatCoord[nWat] = new WATCOORD(pDD, pD, pH, true, bond);
		                        if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO)) {
						WatCoord[nWat].addScore(5);
						nWat++;
					}
					}
                		}
	
				for (int bond = 1600; bond < 2300; bond += 300) {
				    // 3 bonds × angles 135, 150, 165 × dihedrals 0, 90, 180, 270 give 36 tries per
				    // donor hydrogen, and dihIncr is 90 whatever the donor atom is called. Tries
				    // at dihedral 0 or 180 get bonus 5.
				    for (int angle = 135; angle < 180; angle += 15) {
                                       	int dihIncr = 90;
                                       	if (atName.equals("N"))  dihIncr = 90;
					for (int dih = 0; dih < 360; dih += dihIncr) {
						if (nWat < WatCoord.length) {
                                		WatCoord[nWat] = new WATCOORD(pDD, pD, pH, true, bond, angle, dih);
	                                        if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO)) {
                                               		if (dih == 0 || dih == 180)     WatCoord[nWat].addScore(5);
                                                	nWat++;
                                        	}
						}
	                                }
		                 }
			}
			}
		}
		}

		for (int i = 0; i < a.m_Acceptor.length; i++) {
			if (nWat < WatCoord.length) {
			int index = a.m_Acceptor[i];
			POINT3D pA = new POINT3D(a.m_atom[index].m_coord);
			if (FUNCTION.isInBox(m_Pmin, m_Pmax, pA)) {
				POINT3D pP = new POINT3D(a.m_atom[a.m_Zmat[index][2]].m_coord);
				POINT3D pPP = new POINT3D(a.m_atom[a.m_Zmat[index][1]].m_coord);		
				// Hypothetical hydrogen directions on the acceptor: by default angle 120 at
				// dihedrals 0 and 180; for m_aaIndex above 22 and for SER/THR side-chain
				// acceptors, 109.5 at 60, 180 and 300.
				int iStart = 0, iEnd = 360, iIncrement = 180;
				float angle = 120f;
				// -90 is more than 10 away from every dihedral tried, so by default no direction
				// is skipped.
				int dihH = -90;
				if (a.m_aaIndex > 22) {
					iStart = 60;
					iIncrement = 120;
					angle = 109.5f;
				}
				if (a.m_resName.equals("TYR") && !a.m_atom[index].m_atName.trim().equals("O")) {
					// A TYR hydroxyl dihedral is moved into 0..360 and snapped to 0 when within 30
					// of 360, so 345 becomes 0 and dihedral 0 is skipped; SER and THR values are
					// only shifted into 0..360.
					dihH = a.computeDih(TYR.HOH);
					if (dihH < 0) dihH += 360;
					if (Math.abs(360 - dihH) < 30)	dihH = 0;
				}

				if ((a.m_resName.equals("SER") || a.m_resName.equals("THR"))
					&& !a.m_atom[index].m_atName.trim().equals("O")) {
                                        iStart = 60;
                                        iIncrement = 120;
                                        angle = 109.5f;
					if (a.m_resName.equals("SER"))	dihH = a.computeDih(SER.HOG);
					else	dihH = a.computeDih(THR.HOG);
                                        if (dihH < 0) dihH += 360;	
                                }

				// skip hydrogen directions that coincide with the existing hydroxyl hydrogen
				for (int dih = iStart; dih < iEnd; dih += iIncrement) {
				    // Example: a SER dihH of 175 skips direction 180 and keeps 60 and 300.
				    if (Math.abs(dih - dihH) > 10) {		
					// The hydrogen is placed 1010 from the acceptor, and every water for this
					// direction is built from that point.
					POINT3D pH = new POINT3D(FUNCTION.Coord(pPP, pP, pA, 1010f, angle, dih));
					// In-line candidates at 1800, 2000 and 2200, each with bonus 5.
					for (int bond = 1800; bond < 2300; bond += 200) {
						if (nWat < WatCoord.length) {
                  				WatCoord[nWat] = new WATCOORD(pP, pA, pH, false, bond);
                                	        if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO)) {
							WatCoord[nWat].addScore(5);
							nWat++;
						}
						}
	                		}
					
					// 3 bonds × angles 105 to 165 in steps of 15 (five values) × six dihedrals
					// give 90 tries per direction. The bonus depends on the hydrogen dihedral dih,
					// not dihO, so every candidate built on direction 0 or 180 gets it and none
					// built on 60 or 300 does.
					for (int bond = 1600; bond < 2300; bond += 300) {
					    for (int angleO = 105; angleO < 180; angleO += 15) {
				        	for (int dihO = 0; dihO < 360; dihO += 60) {
							if (nWat < WatCoord.length) {
                                      		WatCoord[nWat] = new WATCOORD(pP, pA, pH, false, bond, angleO, dihO);
		                                        if (FUNCTION.isInBox(m_Pmin, m_Pmax, WatCoord[nWat].m_pO)) {
                        		                	if (dih == 0 || dih == 180)      WatCoord[nWat].addScore(5);
								nWat++;
							}
							}
			                        }
						}
	                    		}
				    }
                		}
			}
				
			}
		}

		return nWat;
	}

	/**
	 * Sets the shared ATOM radius sum to 75 for these tests and resets it at the end, so anything
	 * reading it in between sees 75. For each residue list, the oxygens' bounding box widened by
	 * 2900 is passed to isVDWClash along with the atom arrays, and a clashing candidate is nulled
	 * in place. Protein atoms are tested first; the peptide test runs only if that one finds no
	 * clash.
	 */
	private void checkClash() {
		ATOM.setSumRadius(75);
		for (int i = 0; i < m_WatCoordPro.length; i++) {
			POINT3D Pmin = new POINT3D(), Pmax = new POINT3D();
			getWatCoordMinMax(m_WatCoordPro[i], m_nWatCoordPro[i], Pmin, Pmax);
			FUNCTION.GetPminPmax(Pmin, Pmax, 2900f); 
			for (int j = 0; j < m_nWatCoordPro[i]; j++) {
				if (m_WatCoordPro[i][j] != null) {
				ATOM atomO = new ATOM(m_WatCoordPro[i][j].getOxygen());
				if (atomO.isVDWClash(m_atomPro, m_nAtomPro, Pmin, Pmax)) {	m_WatCoordPro[i][j] = null;   }
				else if (atomO.isVDWClash(m_atomPep, m_nAtomPep, Pmin, Pmax)) {	m_WatCoordPro[i][j] = null;   }
			 	}
			}
		}			

		for (int i = 0; i < m_WatCoordPep.length; i++) {
			POINT3D Pmin = new POINT3D(), Pmax = new POINT3D();
			getWatCoordMinMax(m_WatCoordPep[i], m_nWatCoordPep[i], Pmin, Pmax);
			FUNCTION.GetPminPmax(Pmin, Pmax, 2900f);
            	for (int j = 0; j < m_nWatCoordPep[i]; j++) {
			if (m_WatCoordPep[i][j] != null) {
			ATOM atomO = new ATOM(m_WatCoordPep[i][j].getOxygen());
			if (atomO.isVDWClash(m_atomPro, m_nAtomPro, Pmin, Pmax)) {	m_WatCoordPep[i][j] = null; }
			else if (atomO.isVDWClash(m_atomPep, m_nAtomPep, Pmin, Pmax))	{	m_WatCoordPep[i][j] = null;    }
			}
            	}
        }

		ATOM.resetSumRadius();
    }

	/**
	 * Bounding box of the non-null oxygen positions among the first size entries; size is clipped
	 * to the array length, and for size 0 Pmin and Pmax are left as given.
	 */
	private void getWatCoordMinMax(WATCOORD [] W, int size, POINT3D Pmin, POINT3D Pmax) {
		if (size == 0)	return;
		if (size > W.length)	size = W.length;
		POINT3D [] P = new POINT3D[size];
		for (int i = 0; i < size; i++) {
			if (W[i] != null)	P[i] = new POINT3D(W[i].getOxygenCoord());
		}
		FUNCTION.GetPminPmax(P, size, Pmin, Pmax); 
		return;
	}

	/**
	 * Same pairing as the four-argument contact overload, but it calls WATCOORD.contact directly.
	 */
	private void checkContact(WATCOORD [] W1, int size1, WATCOORD [] W2, int size2) {
		POINT3D Pmin1 = new POINT3D(), Pmax1 = new POINT3D();
		getWatCoordMinMax(W1, size1, Pmin1, Pmax1);
		FUNCTION.GetPminPmax(Pmin1, Pmax1, 4000f);
		POINT3D Pmin2 = new POINT3D(), Pmax2 = new POINT3D();
		getWatCoordMinMax(W2, size2, Pmin2, Pmax2);
		FUNCTION.GetPminPmax(Pmin2, Pmax2, 4000f);
		if (FUNCTION.isOverlapped(Pmin1, Pmax1, Pmin2, Pmax2)) {
			for (int i = 0; i < size1; i++) {
				if (W1[i] != null)	{
				for (int j = 0; j < size2; j++) {
					if (W2[j] != null)	W1[i].contact(W2[j]);
				}
				}
			}
		}
	}

	/**
	 * Pairs every protein residue's list with every peptide residue's list, and each unordered
	 * pair of distinct peptide lists once; protein-protein pairs and candidates of the same
	 * residue are never paired here.
	 */
	private void checkContact() {
		for (int i = 0; i < m_WatCoordPro.length; i++) {
			for (int j = 0; j < m_WatCoordPep.length; j++) {
				contact(m_WatCoordPro[i], m_nWatCoordPro[i], m_WatCoordPep[j], m_nWatCoordPep[j]);
			}
		}

		for (int i = 0; i < m_WatCoordPep.length - 1; i++) {
			for (int j = i + 1; j < m_WatCoordPep.length; j++) {
				contact(m_WatCoordPep[i], m_nWatCoordPep[i], m_WatCoordPep[j], m_nWatCoordPep[j]);
			}
		}
	}

	/**
	 * Walks the ranking so that in each pair the higher-ranked candidate calls coordination with
	 * the lower-ranked one; each unordered pair is visited once, and nulled candidates are
	 * skipped.
	 */
	private void checkCoordination(WATCOORD [] W, int size, int[] WIndex) {
		for (int i = 0; i < size - 1; i++) {
			int index1 = WIndex[i];
			if (W[index1] != null) {	
			for (int j = i + 1; j < size; j++) {
				int index2 = WIndex[j];
				if (W[index2] != null) W[index1].coordination(W[index2]);
			}
			}
		}
	}

	/**
	 * Cross version: every surviving candidate of the first ranking against every one of the
	 * second.
	 */
	private void checkCoordination(WATCOORD [] W1, int size1, int[] WIndex1, 
									WATCOORD [] W2, int size2, int [] WIndex2) {
		for (int i = 0; i < size1; i++) {
			int index1 = WIndex1[i];
			if (W1[index1] != null) {	
			for (int j = 0; j < size2; j++) {
				int index2 = WIndex2[j];
				if (W2[index2] != null) W1[index1].coordination(W2[index2]);
			}
			}
		}
	}

	/**
	 * Pairs across the two lists, but only candidates whose oxygens lie inside Pmin..Pmax.
	 */
	private void contact(WATCOORD [] W1, int size1, WATCOORD [] W2, int size2, POINT3D Pmin, POINT3D Pmax) {
		for (int i = 0; i < size1; i++) {
			if (W1[i] != null && FUNCTION.isInBox(Pmin, Pmax, W1[i].m_pO))	{
			for (int j = 0; j < size2; j++) {
				if (W2[j] != null && FUNCTION.isInBox(Pmin, Pmax, W2[j].m_pO)) {
					contact(W1[i], W2[j]);
				}
			}
			}
		}
		return;
	}

	/**
	 * Both lists' oxygen boxes are widened by 4000, and the size1 × size2 pair loop runs only when
	 * they overlap, which skips distant residue pairs cheaply.
	 */
	private void contact(WATCOORD [] W1, int size1 , WATCOORD [] W2, int size2) {
		POINT3D Pmin1 = new POINT3D(), Pmax1 = new POINT3D();
		getWatCoordMinMax(W1, size1, Pmin1, Pmax1);
		FUNCTION.GetPminPmax(Pmin1, Pmax1, 4000f);
		POINT3D Pmin2 = new POINT3D(), Pmax2 = new POINT3D();
		getWatCoordMinMax(W2, size2, Pmin2, Pmax2);
		FUNCTION.GetPminPmax(Pmin2, Pmax2, 4000f);

		if (FUNCTION.isOverlapped(Pmin1, Pmax1, Pmin2, Pmax2)) {
			for (int i = 0; i < size1; i++) {
				if (W1[i] != null)	{
				for (int j = 0; j < size2; j++) {
					if (W2[j] != null)	contact(W1[i], W2[j]);
				}
				}
			}
		}
		return;
	}

	/**
	 * Pairs within one list, each unordered pair once, restricted to oxygens inside the box.
	 */
	private void contact(WATCOORD [] W, int size, POINT3D Pmin, POINT3D Pmax) {
		if (size > 0) {
			for (int i = 0; i < size - 1; i++) {
				if (W[i] != null && FUNCTION.isInBox(Pmin, Pmax, W[i].m_pO))	{
				for (int j = i + 1; j < size; j++) {
					if (W[j] != null && FUNCTION.isInBox(Pmin, Pmax, W[j].m_pO))	contact(W[i], W[j]);
				}
				}
			}
		}
		return;
	}

	private void contact(WATCOORD [] W, int size, POINT3D Pmin, POINT3D Pmax, int value) {
		if (size > 0 && size <= W.length)	{
			for (int i = 0; i < size - 1; i++) {
				if (W[i] != null && FUNCTION.isInBox(Pmin, Pmax, W[i].m_pO)) {
					W[i].addContact(value);
				}
			}   	
		}
		return;
	}

	/**
	 * Every unordered pair within one list, with no box test.
	 */
	private void contact(WATCOORD [] W, int size) {
		if (size > 0) {
			for (int i = 0; i < size - 1; i++) {
				if (W[i] != null)	{
				for (int j = i + 1; j < size; j++) {
					if (W[j] != null)	contact(W[i], W[j]);
				}
				}
			}
		}
		return;
	}

	/**
	 * Single point through which the array overloads record a contact.
	 */
	private void contact(WATCOORD W1, WATCOORD W2)	{
		W1.contact(W2);
		return;
	}

	/**
	 * Shell sort into descending score: for each gap (size/2, then halved down to 1), passes
	 * repeat until one makes no swap, and each swap moves a score and its index together. Example:
	 * scores [3, 7, 5] with gap 1 become [7, 3, 5], then [7, 5, 3], leaving WIndex [1, 2, 0]; a
	 * second pass sees no swap. Equal scores need not keep their input order. W is not read.
	 */
	private void sortWatCoordIndex(WATCOORD [] W, int size, int [] WScore, int [] WIndex) {
		for (int i = 0; i < size; i++)	{
			WIndex[i] = i;
		}

		// shell sort by descending score, carrying the index array along
		for (int gap = size / 2; gap > 0; gap = gap / 2) {
			boolean doneFlag;
			do {
				doneFlag = true;
				for (int index = 0; index < (size - gap); index++) {
					if (WScore[index] < WScore[index + gap]) {
						int temp = WScore[index];
						WScore[index] = WScore[index + gap];
						WScore[index + gap] = temp;
						int temp2 = WIndex[index];
						WIndex[index]  = WIndex[index + gap];
						WIndex[index + gap] = temp2;
						doneFlag = false;
					}
				}
			} while (doneFlag == false);	
		}
	}

	/**
	 * Rewards contact counts near 5: the bonus is 10 × (5 − |5 − nContact|), so 5 contacts add 50,
	 * 3 or 7 add 30, and 12 subtract 20. Every entry must be non-null. The same descending shell
	 * sort as above follows.
	 */
	private void sortWatCoordIndex(WATCOORD [] W, int size, int [] WIndex) {
		int [] WScore = new int[size];
		for (int i = 0; i < size; i++) {
			WIndex[i] = i;
			int nContact = W[i].getContact();
			WScore[i] = W[i].getScore() + 10 * (5 - Math.abs(5 - nContact));
		}	

		for (int gap = size / 2; gap > 0; gap = gap / 2) {
	        	boolean doneFlag;
			do {
	        		doneFlag = true;   
				for (int index = 0; index < (size - gap); index++) {
					if (WScore[index] < WScore[index + gap]) {
						int temp = WScore[index];
						WScore[index] = WScore[index + gap];
						WScore[index + gap] = temp;
						int temp2 = WIndex[index];
						WIndex[index]  = WIndex[index + gap];
						WIndex[index + gap] = temp2;
						doneFlag = false;
					}	
            			}
        		} while (doneFlag == false);
		}
	}

	/**
	 * Score = bonus stored through addScore plus the value computeScore returns; null entries
	 * leave WScore unchanged.
	 */
	private void scoreWatCoord(WATCOORD [] W, int size, int [] WScore) {
		for (int i = 0; i < size; i++) {
			if (W[i] != null) {
				WScore[i] = W[i].getScore() + W[i].computeScore();
			}
		}
	}

	/**
	 * Calls computeScore on every remaining stored candidate and keeps none of the returned
	 * values.
	 */
	private void scoreWatCoord() {
		for (int i = 0; i < m_WatCoordPro.length; i++) {
            		for (int j = 0; j < m_nWatCoordPro[i]; j++) { 
            	        	if (m_WatCoordPro[i][j] != null)   {
				m_WatCoordPro[i][j].computeScore();
				}
            		}
		}
		for (int i = 0; i < m_WatCoordPep.length; i++) {
	            	for (int j = 0; j < m_nWatCoordPep[i]; j++) {
        	        	if (m_WatCoordPep[i][j] != null)   {
				m_WatCoordPep[i][j].computeScore();
				}
	            	}
		}
	}

	/**
	 * The result holds copies, so selectWatCoord's nulling affects only this array and not the
	 * per-residue lists. A candidate is kept if it has at least one contact or its oxygen lies in
	 * the peptide atom box widened by 1000. Peptide candidates come first, then protein ones, and
	 * that is the input order for the sort.
	 */
	private WATCOORD[] getWatCoord() {
		List<WATCOORD> W = new ArrayList<WATCOORD>();
		POINT3D Pmin = new POINT3D(m_PminPep);
		POINT3D Pmax = new POINT3D(m_PmaxPep);
		FUNCTION.GetPminPmax(Pmin, Pmax, 1000f); 
		for (int i = 0; i < m_WatCoordPep.length; i++) {
			for (int j = 0; j < m_nWatCoordPep[i]; j++) {
				if (m_WatCoordPep[i][j] != null && (m_WatCoordPep[i][j].getContact() > 0
					|| FUNCTION.isInBox(Pmin, Pmax, m_WatCoordPep[i][j].m_pO)))  
                      			W.add(new WATCOORD(m_WatCoordPep[i][j])); 
            		}
		}

		for (int i = 0; i < m_WatCoordPro.length; i++) {
			for (int j = 0; j < m_nWatCoordPro[i]; j++) {
				if (m_WatCoordPro[i][j] != null && (m_WatCoordPro[i][j].getContact() > 0
					|| FUNCTION.isInBox(Pmin, Pmax, m_WatCoordPro[i][j].m_pO))) 
                      			W.add(new WATCOORD(m_WatCoordPro[i][j]));       
                	}
		}

		return W.toArray(new WATCOORD[0]);
	}

	/**
	 * Greedy spacing: in rank order, a candidate is dropped if its oxygen is closer than 2600 to
	 * any earlier candidate still present, so the survivors end pairwise at least 2600 apart.
	 * Example: A at rank 0 is kept; B at 2000 from A is dropped; C at 3000 from A and 1500 from B
	 * is kept, because B is already null.
	 */
	private void selectWatCoord(WATCOORD [] W, int size, int [] WIndex) {
		int d = 2600;
		for (int i = 0; i < size; i++) {
			int index = WIndex[i];
			if (W[index] != null ) {
			for (int j = 0; j< i; j++) {
				if (j != i)	{
				int prevIndex = WIndex[j];
				if (W[prevIndex] != null )	{
				int dist = (int)FUNCTION.Distance(W[prevIndex].m_pO, W[index].m_pO);
				if (dist < d) {
						W[index] = null;
						break;
				}
				}
				}
			}
			}
		}
	}

	/**
	 * bSelect is indexed by rank position i, not by W index; selected waters are numbered 1, 2,
	 * ... in rank order with chain "W".
	 */
	private void setWater(WATCOORD [] W, int size, int [] WIndex, boolean [] bSelect) {
		m_aWat = new AMINOACID[size];
		int nWat = 0;
		for (int i = 0; i < size; i++) {
			int index = WIndex[i];
			if (bSelect[i])	{
			m_aWat[nWat] = new AMINOACID("WAT", nWat+1);
			W[index].getWater(m_aWat[nWat]);
			m_aWat[nWat].setChain("W");
			nWat++;
			}
		}
		m_nWat = nWat;
	}

	/**
	 * Survivors become WAT residues in rank order, numbered consecutively from 1 with no gaps for
	 * dropped candidates, all in chain "W"; m_aWat gets size slots and m_nWat the filled count.
	 */
	private void setWater(WATCOORD [] W, int size, int [] WIndex) {
		m_aWat = new AMINOACID[size];
		int nWat = 0;
		for (int i = 0; i < size; i++) {
			int index = WIndex[i];
			if (W[index] != null)	{
			m_aWat[nWat] = new AMINOACID("WAT", nWat+1);
			W[index].getWater(m_aWat[nWat]);
			m_aWat[nWat].setChain("W");
			nWat++;
			}
		}
		m_nWat = nWat;
	}

	/**
	 * Concatenates two ranked lists; numbering continues from the first into the second.
	 */
	private void setWater(WATCOORD [] W1, int size1, int [] WIndex1, WATCOORD [] W2, int size2, 
																	int [] WIndex2) {
		m_aWat = new AMINOACID[size1 + size2];
		int nWat = 0;
		for (int i = 0; i < size1; i++) {
			int index = WIndex1[i];
			if (W1[index] != null)	{
			m_aWat[nWat] = new AMINOACID("WAT", nWat+1);
			W1[index].getWater(m_aWat[nWat]);
			m_aWat[nWat].setChain("W");
			nWat++;
			}
		}

		for (int i = 0; i < size2; i++) {
			int index = WIndex2[i];
			if (W2[index] != null)	{
			m_aWat[nWat] = new AMINOACID("WAT", nWat+1);
			W2[index].getWater(m_aWat[nWat]);
			m_aWat[nWat].setChain("W");
			nWat++;
			}
		}
		m_nWat = nWat;
	}

	/**
	 * Unranked variant: converts non-null entries in array order.
	 */
	private void setWater(WATCOORD [] W, int size) {
		m_aWat = new AMINOACID[size];
		int nWat = 0;
		for (int i = 0; i < size; i++) {
			if (W[i] != null)	{
			m_aWat[nWat] = new AMINOACID("WAT", nWat+1);
			W[i].getWater(m_aWat[nWat]);
			m_aWat[nWat].setChain("W");
			nWat++;
			}
		}
		m_nWat = nWat;
	}

	/**
	 * Builds waters straight from the per-residue lists, protein first, keeping entries flagged by
	 * isSelect whose contact count is above -1, with at most 1000 waters.
	 */
	private void setWater() {
		int nWat = 0;
		int nContactLimit = -1;
		m_aWat = new AMINOACID[1000];
		for (int i = 0; i < m_WatCoordPro.length; i++) {
			for (int j = 0; j < m_nWatCoordPro[i]; j++) {
				if (m_WatCoordPro[i][j] != null && nWat < m_aWat.length 
					&& m_WatCoordPro[i][j].isSelect()
					&& m_WatCoordPro[i][j].getContact() > nContactLimit) {
					m_aWat[nWat] = new AMINOACID("WAT", nWat+1);
					m_WatCoordPro[i][j].getWater(m_aWat[nWat]);
					m_aWat[nWat].setChain("W");
			           	nWat++;
           				}
			}
        	}

		for (int i = 0; i < m_WatCoordPep.length; i++) {
			for (int j = 0; j < m_nWatCoordPep[i]; j++) {
				if (m_WatCoordPep[i][j] != null && nWat < m_aWat.length
					  && m_WatCoordPep[i][j].isSelect()
					  && m_WatCoordPep[i][j].getContact() > nContactLimit) {
					m_aWat[nWat] = new AMINOACID("WAT", nWat + 1);
					m_WatCoordPep[i][j].getWater(m_aWat[nWat]);
					m_aWat[nWat].setChain("W");
					nWat++;
				}
			}   
		}

		m_nWat = nWat;
	}

	/**
	 * Writes the whole m_aWat array through PDBREC.AppendProPdb with the append flag false.
	 */
	public void writeWater(String fileName) 	{
					PDBREC.AppendProPdb(m_aWat, fileName, false);
	}

	/**
	 * bAppend is passed through as the append flag.
	 */
	public void writeWater(String fileName, boolean bAppend) 	{
				PDBREC.AppendProPdb(m_aWat, fileName, bAppend);
	}

	/**
	 * Water count from the last setWater.
	 */
	public int countWater() {
		return m_nWat;
	}

	/**
	 * Copies at most aWat.length waters through the AMINOACID copy constructor and returns how
	 * many were copied.
	 */
	public int getWater(AMINOACID[] aWat) {
		int nWat = 0;
		for (int i = 0; i < m_nWat; i++) {
			if (i < aWat.length)	{
			aWat[i] = new AMINOACID(m_aWat[i]);	
			nWat++;
			}
		}
		return nWat;
	}

	/**
	 * Returns an array of exactly m_nWat waters; unlike getWater it holds the same objects as
	 * m_aWat, so changes to them are shared.
	 */
	public AMINOACID[] getWat() {
		Vector v = new Vector();
                for (int i = 0; i < m_nWat; i++) {
                        v.add(m_aWat[i]);
                }
		AMINOACID[] aWat = new AMINOACID[v.size()];
                v.copyInto(aWat);

		return aWat;
	}
}
