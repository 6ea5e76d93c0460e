/**
 * Models one amino-acid residue: its named atoms, the Z-matrix tables that place each atom from
 * three reference atoms, and backbone bookkeeping, all filled from the AAINFO tables row
 * m_aaIndex. setAminoAcid picks an atom layout (copied atoms, tabulated names, or an N-/C-terminal
 * variant). It then runs setIBB, setZmat, setAcceptor and setDonorH, which derive backbone
 * indices, internal coordinates and hydrogen-bond lists from that layout, so they must follow
 * every rebuild of m_atom. Coordinates flow from the backbone and the previous residue's N, CA, C
 * (m_atomPrev, set by setAtomConnection) through the dihedral tables into FUNCTION.Coord, which
 * places side-chain atoms and hydrogens. Static helpers copy atoms from residue arrays into caller
 * buffers, test clashes, compute bounding boxes and score side-chain torsions.
 */
public class AMINOACID {

    /**
     * Chain label, compared exactly by the chain-filtered getAtom and getAtomNoH; setAminoAcid
     * stores a trimmed copy and keeps the old label when given null.
     */
    public String 		m_chain = new String();
    public String 		m_resName = new String();
    public int 			m_resNum = 0;
    /**
     * Atom list whose order follows AAINFO.atName for the residue, plus any terminal extras; every
     * integer index in m_Zmat, m_iBB, m_Acceptor and m_DonorH is a position in this array.
     */
    public ATOM[] 		m_atom;
    /**
     * Row index into every AAINFO table; it stays -1 for an unknown residue name, and setAminoAcid
     * then builds no atoms or tables.
     */
    public int 			m_aaIndex = -1;
    /**
     * Per atom, three reference indices: column 2 is the bond partner, column 1 the angle vertex
     * and column 0 the dihedral end, as computeBond, computeAngle and computeDihedral read them.
     * Negative entries -3..-1 select m_atomPrev slots 0..2 by adding 3.
     */
    public int[][] 		m_Zmat;
    /**
     * Per-atom dihedral in degrees, seeded from AAINFO by setZmat and rewritten by setDihedral,
     * updateDihedral and setBBTorsion.
     */
    public int[]        m_Dihedral;
    public float[] 		m_Angle;
    public int[]        m_Bond;
    /**
     * Positions of hydrogen-bond acceptor atoms; one extra slot holds OXT when present.
     */
    public int[] 		m_Acceptor;
    /**
     * Positions of donor hydrogens; up to two extra slots hold HN2 and HN3.
     */
    public int[] 		m_DonorH;

    
    /**
     * atom index of N, CA, C, O, CB (HA3 for GLY), HA (HA2 for GLY), HN (HN1 for N-terminus)
     */
    public int[] 		m_iBB = new int[7];
    

    /**
     * Copies of the previous residue's N, CA, C in slots iN, iCA, iC; Z-matrix entries -3, -2, -1
     * map here, so setAtomConnection must fill it before any placement that follows a negative
     * reference.
     */
    public ATOM[]		m_atomPrev = new ATOM[3];
    /**
     * Copies of the next residue's N, CA, C; replaced only when setAtomConnection receives a
     * non-null next residue.
     */
    public ATOM[]		m_atomNext = new ATOM[3];		
    
    
    
    /**
     * positions in m_iBB
     */
    public static final int 	iN = 0;
    public static final int 	iCA = 1;
    public static final int 	iC = 2;
    public static final int 	iO = 3;
    public static final int 	iCB = 4;
    public static final int 	iHA = 5;
    public static final int 	iHN = 6;
    
    /**
     * BB dihedral iPhi, iPsi, iOmega in degree
     */
    public int[]  	m_BBTor = new int[3];
    /**
     * Backbone torsions as truncated ints, computed by setBBTorsion from m_atomPrev and this
     * residue's N, CA, C.
     */
    public static final int 	iPhi = 0;
    public static final int 	iPsi = 1;
    public static final int 	iOmega = 2;   
    
    /**
     * Terminal flags select the atom layout in setAminoAcid and MutateSCTo and add the extra
     * Z-matrix rows and donor and acceptor slots.
     */
    public boolean 		m_bNTer= false;
    public boolean 		m_bCTer = false;


	/**
	 * Builds a non-terminal residue with the tabulated atom names for ResName and no chain label.
	 */
	public AMINOACID (String ResName, int ResNum)
	{
		setAminoAcid (ResName, ResNum, false, false,
                        null, null);
	}
	
	
	/**
	 * Same as the two-argument form, with a chain label.
	 */
	public AMINOACID (String ResName, int ResNum, String chainName)
	{
		setAminoAcid (ResName, ResNum, false, false,
                        null, chainName);
	}
	
	
	/**
	 * A true flag switches to the setNTer or setCTer layout; NTer takes priority, and setNTer adds
	 * OXT itself when CTer is also set.
	 */
	public AMINOACID (String ResName, int ResNum, boolean NTer, boolean CTer)
	{
		setAminoAcid (ResName, ResNum, NTer, CTer,
                        null, null);
	}
	
	
	public AMINOACID (String ResName, int ResNum, boolean NTer, boolean CTer, String chainName)
	{
		setAminoAcid (ResName, ResNum, NTer, CTer,
                        null, chainName);
	}
	
	
	/**
	 * Uses copies of the given atoms in their given order instead of the tabulated names.
	 */
	public AMINOACID (String ResName, int ResNum, ATOM[] atom)
	{
		setAminoAcid (ResName, ResNum, false, false,
                        atom, null);
	}
	
	
	
	
	public AMINOACID (String ResName, int ResNum, ATOM[] atom, String chainName)
	{
		setAminoAcid (ResName, ResNum, false, false,
                        atom, chainName);
	}
        
	
	/**
	 * Copy constructor; if a or its atom array is null nothing is set, so m_aaIndex stays -1 and
	 * m_atom stays null.
	 */
	public AMINOACID (AMINOACID a) {
            if (a != null && a.m_atom != null)
                    setAminoAcid (a.m_resName, a.m_resNum, 
                                a.m_bNTer, a.m_bCTer,
                                a.m_atom, a.m_chain);
	}
        
	
	
	/**
	 * Renames only atoms whose names exceed three characters, through PDBREC.WebLabHName keyed by
	 * residue name; shorter names are left as they are.
	 */
	public void setNamesToWebLab () {
		for (int i = 0; i < m_atom.length; i++) {
			if (m_atom[i].m_atName.length() > 3)
				m_atom[i].m_atName = PDBREC.WebLabHName (m_resName, m_atom[i].m_atName);
		}
	}
	
	
	
	/**
	 * Central builder shared by every constructor, setAminoAcid(AMINOACID), Swap and
	 * MutateSCTo(int[]). When atoms are supplied, their count and order become the layout and the
	 * terminal flags only affect the derived tables, not which atoms exist.
	 */
	public void setAminoAcid (String ResName, int ResNum, boolean NTer, boolean CTer, ATOM[] atom, String chainName)
	{
		
		if (chainName != null)
			m_chain = new String (chainName.trim());
                
		m_resName = new String (ResName);
		m_resNum = ResNum;
		// A name absent from AAINFO yields -1 here, and the block below is then skipped entirely,
		// leaving m_atom and every table as they were.
		m_aaIndex = AAINFO.IndexOfAminoAcid (m_resName);
		// The flags are stored before the layout is built because setNTer reads m_bCTer to decide
		// whether to add OXT.
		m_bNTer = NTer;
		m_bCTer = CTer;

		if (m_aaIndex >= 0) {
			if (atom != null) {
				m_atom = new ATOM[atom.length];
				for (int i = 0; i < atom.length; i++) {
					// Null source slots stay null in the new array, and each non-null atom becomes
					// a new ATOM built from the source, so this residue does not hold the caller's
					// ATOM objects.
					if (atom[i] != null) {
                            m_atom[i] = new ATOM (atom[i]);
					}
				}
			}
			else {
                // When both flags are set, only setNTer runs; it still reserves the OXT slot
                // because m_bCTer is already true.
                if (NTer || CTer) {
                    if (NTer) setNTer (m_aaIndex);
                    else setCTer (m_aaIndex);
                } else {
                    m_atom = new ATOM[AAINFO.nAtom[m_aaIndex]];
                    for (int i = 0; i < m_atom.length; i++)
                        m_atom[i] = new ATOM(AAINFO.atName[m_aaIndex][i]);
                }
			}

			
			// The order matters: setIBB and setZmat look atoms up by name in the finished layout,
			// and setAcceptor and setDonorH size their arrays from OXT, HN2 and HN3 lookups, so
			// all four must run after m_atom is final.
			setIBB ();
			setZmat ();
			setAcceptor ();
			setDonorH ();
		}
	}

        
	/**
	 * Rebuilds this residue from a's name, number, flags, atoms and chain; a null argument changes
	 * nothing.
	 */
	public void setAminoAcid (AMINOACID a)
	{
            
		if (a != null) 
			setAminoAcid (a.m_resName, a.m_resNum, 
					a.m_bNTer,
					a.m_bCTer,
					a.m_atom, a.m_chain);
	}
	
	
        
	/**
	 * Each slot gets the position found by IndexOfAtom, or -1 when the name is absent, so later
	 * code indexing m_atom through m_iBB relies on those atoms existing.
	 */
	private void setIBB () {
		m_iBB[iN] = IndexOfAtom ("N");
		m_iBB[iCA] = IndexOfAtom ("CA");
		m_iBB[iC] = IndexOfAtom ("C");
		m_iBB[iO] = IndexOfAtom ("O");
		
		// Glycine has no CB or single HA, so its HA3 takes the CB slot and HA2 the HA slot; code
		// that places m_iBB[iCB] and m_iBB[iHA] then moves glycine's two alpha hydrogens.
		if (m_resName.equals("GLY")) {
			m_iBB[iCB] = IndexOfAtom ("HA3");
			m_iBB[iHA] = IndexOfAtom ("HA2");			
		} else {
			m_iBB[iCB] = IndexOfAtom ("CB");	
			m_iBB[iHA] = IndexOfAtom ("HA");			
		}
                
		// An N-terminus has HN renamed to HN1 by setNTer, so the amide slot looks for HN1 instead.
		if (m_bNTer) {
			m_iBB[iHN] = IndexOfAtom ("HN1");
		}
		else {
			m_iBB[iHN] = IndexOfAtom ("HN");			
		}
		
		// Proline has no amide hydrogen; its HN slot receives the constant iCA (1) instead of -1.
		if (m_iBB[iHN] < 0) {
			if (m_resName.equals("PRO")) m_iBB[iHN] = iCA;
		}
	}

	
	
	/**
	 * Layout: the AAINFO atoms, then two extra atoms named TER.atName[TER.HN2] and
	 * [TER.HN3] at the end. Except for PRO, the tabulated HN is renamed TER.atName[TER.HN1]. The
	 * length is nAtom + 2; a residue that is also a C-terminus has TER.atName[TER.OXT] right after
	 * the AAINFO atoms, where setZmat looks for it, and the length is nAtom + 3.
	 */
	private void setNTer (int aaIndex) {
		if (aaIndex >= 0) {
			// For a residue with 10 tabulated atoms the array length is 12, or 13 when it is also
			// a C-terminus.
			m_atom = new ATOM[AAINFO.nAtom[aaIndex]+2+(m_bCTer ? 1 : 0)];
			
			// The loop stops before the two trailing slots; positions past the tabulated atoms
			// (only present with m_bCTer) receive OXT.
			for (int j = 0; j < m_atom.length-2; j++) {
				m_atom[j] = new ATOM (j < AAINFO.nAtom[aaIndex] ? AAINFO.atName[aaIndex][j] : TER.atName[TER.OXT]);
			}
			
			if (!m_resName.equals("PRO")) {
				// IndexOfAtom works here because m_atom is already filled, and it skips the two
				// still-null trailing slots.
				int HN = IndexOfAtom ("HN");
				if(HN >= 0) m_atom[HN].m_atName = TER.atName[TER.HN1];
			}
			
			// HN2 and HN3 sit at fixed positions length-2 and length-1, which setZmat,
			// addHN(AMINOACID), setDihedral and updateDihedral address by position.
			m_atom[m_atom.length-2] = new ATOM (TER.atName[TER.HN2]);
			m_atom[m_atom.length-1] = new ATOM (TER.atName[TER.HN3]);
		}
	}

	
	/**
	 * Layout: the AAINFO atoms plus one trailing atom named TER.atName[TER.OXT]; the length is
	 * nAtom + 1.
	 */
	private void setCTer (int aaIndex) {
		m_atom = new ATOM[AAINFO.nAtom[aaIndex]+1];
		
		// Copies the tabulated names for all but the last slot, which the next line fills with
		// OXT.
		for (int j = 0; j < m_atom.length-1; j++) {
			m_atom[j] = new ATOM (AAINFO.atName[aaIndex][j]);
		}
		
		m_atom[m_atom.length-1] = new ATOM (TER.atName[TER.OXT]);
	}
	
	
	/**
	 * Linear scan comparing trimmed names on both sides; it skips null slots, returns the first
	 * match and returns -1 when no atom matches.
	 */
	public int IndexOfAtom (String atomName)
	{
		for (int i = 0; i < m_atom.length; i++) {
			if (m_atom[i] != null)
				if (atomName.trim().equals(m_atom[i].m_atName.trim())) return i;
		}

		return (-1);
	}
	

	
	/**
	 * Gives P to the first atom whose trimmed name matches; an unknown name or a null atom list
	 * leaves everything unchanged and reports nothing.
	 */
	public void setAtom (String atName, POINT3D P)
	{
		if (m_atom != null) {
			for (int i = 0; i < m_atom.length; i++) {
				if (m_atom[i].m_atName.trim().equals(atName.trim())) {
					m_atom[i].setCoord (P);
					return;
				}
			}
		}
	}
	
	
	public void setAtom (String atName, float x, float y, float z)
	{
            POINT3D P = new POINT3D(x, y, z);
            setAtom (atName, P);
	}
        
	
	public void setAtom (String atName, double x, double y, double z)
	{
            POINT3D P = new POINT3D(x, y, z);
            setAtom (atName, P);
	}

	
	/**
	 * Like setAtom, but reports whether a matching atom was found and updated.
	 */
	public boolean issetAtom (String atName, POINT3D P)
	{
		for (int i = 0; i < m_atom.length; i++) {
			if (m_atom[i].m_atName.trim().equals(atName.trim())) {
                            m_atom[i].setCoord (P);
                            return true;
			}
		}
		return false;
	}
	

	
	public boolean issetAtom (String atName, float x, float y, float z)
	{
            POINT3D P = new POINT3D(x, y, z);
            return issetAtom (atName, P);
	}
	

	
	
        
	public void setChain (String chainName)
	{
		m_chain = chainName;
	}
	

        
	/**
	 * Sets the same chain label on every non-null residue of the array.
	 */
	public static void setChain (AMINOACID[] a, String chainName) 
	{
            for (int i = 0; i < a.length; i++)
                if (a[i] != null)
                    a[i].setChain (chainName);
	}
        
	
	public boolean isTerminal () {
		if (!m_bNTer && !m_bCTer) return false;
		return true;
	}

	

        
	/**
	 * The copy of a is taken first because a is overwritten with this residue's data before this
	 * residue takes a's old contents; without it this would receive its own values back.
	 */
	public void Swap (AMINOACID a)
	{
            AMINOACID aTemp = new AMINOACID (a);
            a.setAminoAcid (this);
            setAminoAcid (aTemp);
	}
        
        
        /**
         * The new arrays are sized for every atom, so rows beyond the tabulated ones stay zero
         * until the terminal blocks below fill them; i is kept after the loop to index the first
         * untabulated slot.
         */
        public void setZmat () {
            m_Zmat = new int[m_atom.length][3];
            
            m_Bond = new int[m_atom.length];
            m_Angle = new float[m_atom.length];
            m_Dihedral = new int[m_atom.length];
            
            
            int i;            
            for (i = 0; i < AAINFO.Zmat[m_aaIndex].length; i++) {
                for (int j = 0; j < 3; j++) {
                    m_Zmat[i][j] = AAINFO.Zmat[m_aaIndex][i][j];
                }
                
                m_Bond[i] = AAINFO.bond[m_aaIndex][i];
                m_Angle[i] = AAINFO.angle[m_aaIndex][i];
                
                m_Dihedral[i] = AAINFO.dihedral[m_aaIndex][i];
            }
            
            // HN2 and HN3 reuse the reference atoms, bond and angle of HN1 (for proline, of the
            // row at index iCA) and shift its dihedral by +120 and -120. With an HN1 dihedral of
            // 60, HN2 gets 180 and HN3 gets -60, spreading three hydrogens evenly around the N.
            if (m_bNTer) {
                int HN1 = 0;
                if (m_resName.equals("PRO")) {
                    HN1 = iCA;
                } else {
                    HN1 = IndexOfAtom ("HN1");
                }
                
                if (HN1 >= 0) {
                    for (int j = 0; j < 3; j++) {
                        m_Zmat[m_atom.length-2][j] = m_Zmat[HN1][j];
                        m_Zmat[m_atom.length-1][j] = m_Zmat[HN1][j];
                    }
                    
                    m_Bond[m_atom.length-2] = m_Bond[HN1];
                    m_Angle[m_atom.length-2] = m_Angle[HN1];                
                    m_Dihedral[m_atom.length-2] = m_Dihedral[HN1] + 120;
                    
                    m_Bond[m_atom.length-1] = m_Bond[HN1];
                    m_Angle[m_atom.length-1] = m_Angle[HN1];                
                    m_Dihedral[m_atom.length-1] = m_Dihedral[HN1] - 120;
                 }
            }
            
            // For the C-terminus, the Z-matrix row at O+1 takes O's reference atoms, and slot i,
            // the first index past the tabulated rows, takes O's bond and angle with O's dihedral
            // plus 180; a tabulated O dihedral of 0 gives 180.
            if (m_bCTer) {
                int O = IndexOfAtom ("O");
                for (int j = 0; j < 3; j++) {
                    m_Zmat[O+1][j] = AAINFO.Zmat[m_aaIndex][O][j];
                }

                m_Bond[i] = m_Bond[O];
                m_Angle[i] = m_Angle[O];
                m_Dihedral[i] = m_Dihedral[O] + 180;
            }
            
        }
        
        
	/**
	 * Writes the same reference atoms as setZmat into the caller's matrix, which needs at least
	 * m_atom.length rows of three; an N-terminus takes the first branch even when it is also a
	 * C-terminus.
	 */
	public void getZmat (int[][] Zmatrix) 
	{            
		if (m_bNTer) {
			for (int i = 0; i < AAINFO.Zmat[m_aaIndex].length; i++) {
				for (int j = 0; j < 3; j++) {
					Zmatrix[i][j] = AAINFO.Zmat[m_aaIndex][i][j];
				}
			}

			if (m_resName.equals("PRO")) {
				for (int j = 0; j < 3; j++) {
					// For proline the two extra rows copy the tabulated row at index iCA, matching
					// what setZmat uses.
					Zmatrix[m_atom.length-2][j] = AAINFO.Zmat[m_aaIndex][iCA][j];
					Zmatrix[m_atom.length-1][j] = AAINFO.Zmat[m_aaIndex][iCA][j];
				}				
			} else {
				int HN1 = IndexOfAtom ("HN1");
				for (int j = 0; j < 3; j++) {
					Zmatrix[m_atom.length-2][j] = AAINFO.Zmat[m_aaIndex][HN1][j];
					Zmatrix[m_atom.length-1][j] = AAINFO.Zmat[m_aaIndex][HN1][j];
				}							
			}
		}
                else 
                    
			if (m_bCTer) {
				for (int i = 0; i < AAINFO.Zmat[m_aaIndex].length; i++) {
					for (int j = 0; j < 3; j++) {
						Zmatrix[i][j] = AAINFO.Zmat[m_aaIndex][i][j];
					}
				}	
				
				int O = IndexOfAtom ("O");
				for (int j = 0; j < 3; j++) {
					Zmatrix[O+1][j] = AAINFO.Zmat[m_aaIndex][O][j];
				}

			}
			else {
				for (int i = 0; i < AAINFO.Zmat[m_aaIndex].length; i++) {
					for (int j = 0; j < 3; j++) {
						Zmatrix[i][j] = AAINFO.Zmat[m_aaIndex][i][j];
					}
				}
			}

	}
	

	
	/**
	 * A C-terminus, or a residue given an OXT atom, has one more acceptor slot, for OXT.
	 */
	public int getNAcceptor () 
	{
		if (m_bCTer || IndexOfAtom ("OXT") >= 0)
			return AAINFO.Acceptor[m_aaIndex].length+1;
		else
			return AAINFO.Acceptor[m_aaIndex].length;
	}
	
        
	/**
	 * i ends equal to the tabulated count, which is exactly the extra slot getNAcceptor reserved
	 * when OXT exists.
	 */
	public void setAcceptor () {
            m_Acceptor = new int[this.getNAcceptor()];
            int i;
            for (i = 0; i < AAINFO.Acceptor[m_aaIndex].length; i++) {
                m_Acceptor[i] = AAINFO.Acceptor[m_aaIndex][i];
            }
            int OXT = IndexOfAtom ("OXT");
            if (OXT >= 0) {
                m_Acceptor[i] = OXT;
            }
	}
        
	
        
	/**
	 * Membership test on the current acceptor positions through FUNCTION.isFound.
	 */
	public boolean isAcceptor (int atomIndex) 
	{
            return FUNCTION.isFound (m_Acceptor, atomIndex);
	}
        
	
        
	/**
	 * Writes the same list setAcceptor builds into the caller's array, which must hold at least
	 * getNAcceptor entries.
	 */
	public void getAcceptor (int[] acceptor)
	{
            int i;
            for (i = 0; i < AAINFO.Acceptor[m_aaIndex].length; i++) {
                acceptor[i] = AAINFO.Acceptor[m_aaIndex][i];
            }
            int OXT = IndexOfAtom ("OXT");
            if (OXT >= 0) 
                acceptor[i] = OXT;
	}
	
	
        
	/**
	 * An N-terminus, or a residue given HN2 or HN3, has two more donor slots, for HN2 and HN3.
	 */
	public int getNDonorH () 
        {
		if (m_bNTer || IndexOfAtom ("HN2") >= 0 || IndexOfAtom ("HN3") >= 0)
			return AAINFO.DonorH[m_aaIndex].length+2;
		else
			return AAINFO.DonorH[m_aaIndex].length;
	}
        
	
        
	/**
	 * Tabulated donor hydrogens come first, then HN2 and HN3 each take the next free slot: with 3
	 * tabulated donors, HN2 lands at 3 and HN3 at 4.
	 */
	public void setDonorH () 
        {
            m_DonorH = new int[this.getNDonorH()];
            int i;
            for (i = 0; i < AAINFO.DonorH[m_aaIndex].length; i++) {
                m_DonorH[i] = AAINFO.DonorH[m_aaIndex][i];
            }
            
            int HN2 = IndexOfAtom ("HN2");
            if (HN2 >= 0) {
                m_DonorH[i++] = HN2;
            }
            int HN3 = IndexOfAtom ("HN3");
            if (HN3 >= 0) {
                m_DonorH[i++] = HN3;
            }
            
	}
	
        
	/**
	 * Membership test on the current donor-hydrogen positions through FUNCTION.isFound.
	 */
	public boolean isDonorH (int atomIndex) 
        {
            return FUNCTION.isFound (m_DonorH, atomIndex);
	}
        
	
        
	/**
	 * Writes the list setDonorH builds into the caller's array, which must hold at least
	 * getNDonorH entries.
	 */
	public void getDonorH (int[] donorH)
        {
            int i;
            for (i = 0; i < AAINFO.DonorH[m_aaIndex].length; i++) {
                donorH[i] = AAINFO.DonorH[m_aaIndex][i];
            }
            
            int HN2 = IndexOfAtom ("HN2");
            if (HN2 >= 0) {
                donorH[i++] = HN2;
            }
            int HN3 = IndexOfAtom ("HN3");
            if (HN3 >= 0) {
                donorH[i++] = HN3;
            }
            
	}
        
	
	
        
	/**
	 * Only the stored name is trimmed, so atName must already be trimmed. It returns the atom's
	 * own coordinate object, so changing the result moves the atom; null when no name matches.
	 */
	public POINT3D getCoord(String atName)
	{
		for (int i = 0; i < m_atom.length; i++)
                    if (m_atom[i].m_atName.trim().equals(atName))
                    {
                        return m_atom[i].m_coord;
                    }
	
		return null;
	}
	
        
	
	/**
	 * Computes one box per residue, then combines the corners with FUNCTION.GetPmin and GetPmax;
	 * null residues leave null entries in both corner arrays.
	 */
	public static void getPminPmax (AMINOACID[] a, POINT3D Pmin, POINT3D Pmax)
	{
            POINT3D[] pMin = new POINT3D[a.length];
            POINT3D[] pMax = new POINT3D[a.length];

            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    pMin[i] = new POINT3D ();
                    pMax[i] = new POINT3D ();

                    a[i].getPminPmax (pMin[i], pMax[i]);
                }
            }

            FUNCTION.GetPmin (pMin, Pmin);
            FUNCTION.GetPmax (pMax, Pmax);
	}
	
        
	
	
	/**
	 * Flattens every atom with coordinates into one array, optionally dropping hydrogens, and
	 * passes only the first nPoint filled entries to FUNCTION.GetPminPmax.
	 */
	public static void getPminPmax (AMINOACID[] a, POINT3D Pmin, POINT3D Pmax, boolean bIncludeHydrogen) {

            // There is room for every atom of every residue.
            int nPoint = 0;
            for (int i = 0; i < a.length; i++)
                if (a[i] != null) nPoint += a[i].m_atom.length;
            POINT3D[] P = new POINT3D[nPoint];
            nPoint = 0;


            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) {
                        if (bIncludeHydrogen) {                            
                            if (a[i].m_atom[j] != null && a[i].m_atom[j].m_coord != null)
                                P[nPoint++] = new POINT3D (a[i].m_atom[j].m_coord);
                        }
                        else {
                            if (a[i].m_atom[j] != null 
                                    && !a[i].m_atom[j].isHydrogen()
                                    && a[i].m_atom[j].m_coord != null) {
                                P[nPoint++] = new POINT3D (a[i].m_atom[j].m_coord);
                            }
                        }
                    }
                }
            }

            FUNCTION.GetPminPmax (P, nPoint, Pmin, Pmax);

	}

	
	/**
	 * Atoms without coordinates leave null slots in P, which FUNCTION.GetPminPmax receives as they
	 * are.
	 */
	public void getPminPmax (POINT3D Pmin, POINT3D Pmax) {

            POINT3D[] P = new POINT3D[m_atom.length];

            for (int i = 0; i < m_atom.length; i++)
                if (m_atom[i] != null && m_atom[i].m_coord != null)
                    P[i] = new POINT3D (m_atom[i].m_coord);

            FUNCTION.GetPminPmax (P, Pmin, Pmax);
	}
	
        
	
	/**
	 * bond[i] becomes the distance from atom i to its Z-matrix bond partner; atoms whose partner
	 * is in the previous residue (negative index) keep their old value, and a length mismatch
	 * makes the whole call do nothing.
	 */
	public void computeBond (float[] bond)
	{
		int index_1;

		if (bond.length == m_atom.length) {
			for (int i = 0; i < m_atom.length; i++) {
				index_1 = m_Zmat[i][2];
				if (index_1 >= 0) {
                                    bond[i] = FUNCTION.Distance (m_atom[index_1].m_coord, m_atom[i].m_coord);
				}
			}
		}
	}
        
	

        
	/**
	 * angle[i] is measured at the bond partner, between the angle vertex and atom i; entries with
	 * either reference negative are left untouched.
	 */
	public void computeAngle (float[] angle)
	{
		int index_1, index_2;

		if (angle.length == m_atom.length) {
			for (int i = 0; i < m_atom.length; i++) {
				index_1 = m_Zmat[i][2];
				if (index_1 >= 0) {
                                    index_2 = m_Zmat[i][1];	

                                    if (index_2 >= 0) {
                                        angle[i] = FUNCTION.Angle (m_atom[index_2].m_coord, 
                                                                m_atom[index_1].m_coord, 
                                                                m_atom[i].m_coord);
                                    }
				}
			}
		}
	}
	
	
        
	
	/**
	 * dih[i] is the dihedral through the three Z-matrix references and atom i; any negative
	 * reference leaves the entry untouched.
	 */
	public void computeDihedral (float[] dih)
	{
		int index_1, index_2, index_3;

		if (dih.length == m_atom.length) {
			for (int i = 0; i < m_atom.length; i++) {
				index_1 = m_Zmat[i][2];
				if (index_1 >= 0) {
                                    index_2 = m_Zmat[i][1];	

                                    if (index_2 >= 0) {
                                        index_3 = m_Zmat[i][0];
                                        if (index_3 >= 0) {
                                            dih[i] = FUNCTION.Dihedral (m_atom[index_3].m_coord, 
                                                                    m_atom[index_2].m_coord, 
                                                                    m_atom[index_1].m_coord, 
                                                                    m_atom[i].m_coord);
                                        }
                                    }
				}
			}
		}
	}
	
        
	
        
	/**
	 * Single-atom version of computeDihedral, truncated to int; it returns 0 both when a reference
	 * is negative and when the measured dihedral truncates to 0.
	 */
	public int computeDih (int atomIndex) {
            
            int index_1, index_2, index_3;

            index_1 = m_Zmat[atomIndex][2];
            if (index_1 >= 0) {
                index_2 = m_Zmat[atomIndex][1];	

                if (index_2 >= 0) {
                    index_3 = m_Zmat[atomIndex][0];
                    if (index_3 >= 0) {
                        return (int) FUNCTION.Dihedral (m_atom[index_3].m_coord, 
                                                m_atom[index_2].m_coord, 
                                                m_atom[index_1].m_coord, 
                                                m_atom[atomIndex].m_coord);
                    }
                }
            }
            
            return (0);
	}
	
	


	
	
	
	/**
	 * Reads reference atoms from the tabulated AAINFO.Zmat rather than m_Zmat and has no path to
	 * m_atomPrev; the target must hold at least the tabulated number of rotatable dihedrals or
	 * nothing is written.
	 */
	public void computeRDih (float[] RDih)
	{
		if (RDih.length >= AAINFO.RDih[m_aaIndex].length) {
			for (int i = 0; i < AAINFO.RDih[m_aaIndex].length; i++)
				RDih[i] = FUNCTION.Dihedral (m_atom[AAINFO.Zmat[m_aaIndex][AAINFO.RDih[m_aaIndex][i]][0]].m_coord, 
                                                m_atom[AAINFO.Zmat[m_aaIndex][AAINFO.RDih[m_aaIndex][i]][1]].m_coord, 
                                                m_atom[AAINFO.Zmat[m_aaIndex][AAINFO.RDih[m_aaIndex][i]][2]].m_coord, 
                                                m_atom[AAINFO.RDih[m_aaIndex][i]].m_coord);
		}
	}

        
	
        
	/**
	 * Uses m_Zmat and resolves negative references through m_atomPrev, so setAtomConnection must
	 * have run when a rotatable dihedral reaches into the previous residue. Results are truncated
	 * toward zero: -59.7 becomes -59.
	 */
	public void computeRDih (int[] RDih)
	{
		if (RDih.length >= AAINFO.RDih[m_aaIndex].length) {
			POINT3D[] P;
			
			int index;
			
			for (int i = 0; i < AAINFO.RDih[m_aaIndex].length; i++) {
				P = new POINT3D[3];
				
				index = AAINFO.RDih[m_aaIndex][i];
				for (int j = 0; j < 3; j++) {
					if (m_Zmat[index][j] >= 0) {
						P[j] = new POINT3D (m_atom[m_Zmat[index][j]].m_coord);
					}
					else {
						// negative Z-matrix entries point at the previous residue's N, CA, C
						P[j] = new POINT3D (m_atomPrev[m_Zmat[index][j] + 3].m_coord);
					}	
				}
				
                RDih[i] = (int) FUNCTION.Dihedral (P[0], 
                                P[1], P[2],
                                m_atom[index].m_coord);                      
                            
			}
		}
	}
	
	/**
	 * Get the number of rotatable dihedral in this AA
     * 
	 * @return int (number of rotatable dihedral)
	 */
	public int getNRDih () {
		return AAINFO.nRDih[m_aaIndex];
	}
	
	
        
	
	/**
	 * Copies the positions of the atoms whose dihedrals are rotatable; the target must be at least
	 * as long as the tabulated list.
	 */
	public void getRDihIndex (int[] RDihIndex) {
		for (int i = 0; i < AAINFO.RDih[m_aaIndex].length; i++)
			RDihIndex[i] = AAINFO.RDih[m_aaIndex][i];	
	}

	
	/**
	 * True when the residue name appears in AAINFO.SymAA and DihIndex equals that entry's
	 * iSymDihIndex; the loop goes on after a name match, so a name listed several times can match
	 * any of its entries.
	 */
	public boolean isSymDih (int DihIndex) 
	{	
		for (int i = 0; i < AAINFO.SymAA.length; i++) {
                    if (m_resName.equals(AAINFO.SymAA[i]) && DihIndex == AAINFO.iSymDihIndex[i])
                        return true;
                }
		
		return false;
	}
	

        
        
	/**
	 * Proline delegates its remaining hydrogens to PRO.addH after HN and HA. For other residues,
	 * every hydrogen not bonded to N or CA is placed from the Z-matrix with tabulated bond and
	 * angle and dihedrals rebuilt from the present side-chain torsions.
	 */
	public void ComputeHydrogen (AMINOACID Aprev) {

		if (m_resName.equals("PRO")) {
			addHN (Aprev);
			addHA ();
                        
			PRO.addH (this);
		}
		else {
			addHN (Aprev);
			addHA ();
			
			// The buffer holds four torsions; for a residue with a longer rotatable list,
			// computeRDih writes nothing and every entry stays 0.
			float[] RDih = new float[4];
			computeRDih (RDih);

			float[] Dih = new float[m_atom.length];
			// Rebuilds the full dihedral list from the measured torsions, shifting each atom that
			// shares a rotatable atom's bond partner by its tabulated offset.
			setDihedral (RDih, Dih);			

			for (int i = 0; i < m_atom.length; i++) {
				// Hydrogens bonded to N or CA are skipped because addHN and addHA placed them just
				// above.
				if (m_atom[i].isHydrogen() && 
                                        !m_atom[m_Zmat[i][2]].m_atName.trim().equals("N") &&
                                        !m_atom[m_Zmat[i][2]].m_atName.trim().equals("CA")) { 

                                    m_atom[i].setCoord (FUNCTION.Coord (m_atom[m_Zmat[i][0]].m_coord, 
                                                m_atom[m_Zmat[i][1]].m_coord, m_atom[m_Zmat[i][2]].m_coord, 
                                                AAINFO.bond[m_aaIndex][i], AAINFO.angle[m_aaIndex][i], 
                                                Dih[i]));
				}
			}			
		}
	}	
	
	
	/** 
	 * Add the amide hydrogen(s): HN from the previous residue's atoms,
	 * or HN1/HN2/HN3 for an N-terminus
	 */
	private void addHN ()
	{       
		// Proline needs amide hydrogens only as an N-terminus; otherwise nothing is placed.
		if (m_resName.equals("PRO")) {
			if (m_bNTer) {		
				// CD's dihedral about the CA-N bond is measured so the two hydrogens go 120
				// degrees either side of it, leaving the three N substituents evenly spaced.
				float dihCD = FUNCTION.Dihedral (m_atom[PRO.C].m_coord,
						m_atom[PRO.CA].m_coord, 
						m_atom[PRO.N].m_coord, 
						m_atom[PRO.CD].m_coord);

				m_atom[IndexOfAtom ("HN2")].setCoord (FUNCTION.Coord (m_atom[PRO.C].m_coord, 
						m_atom[PRO.CA].m_coord,
						m_atom[PRO.N].m_coord, 
						1010.0, 118.3, dihCD + 120.0f));

				m_atom[IndexOfAtom ("HN3")].setCoord (FUNCTION.Coord (m_atom[PRO.C].m_coord, 
						m_atom[PRO.CA].m_coord,
						m_atom[PRO.N].m_coord, 
						1010.0, 118.3, dihCD - 120.0f));
			}
		}
		else {
			// The three N-terminal hydrogens are found by name and placed at dihedrals 60, 180 and
			// 300 from C about the CA-N bond; any missing name is skipped.
			if (m_bNTer) {
				POINT3D pN = m_atom[m_iBB[iN]].m_coord;
				POINT3D pCA = m_atom[m_iBB[iCA]].m_coord;
				POINT3D pC = m_atom[m_iBB[iC]].m_coord;

				int HN1 = IndexOfAtom ("HN1");
				int HN2 = IndexOfAtom ("HN2");
				int HN3 = IndexOfAtom ("HN3");
                                
				if (HN1 >= 0) m_atom[HN1].setCoord (FUNCTION.Coord (pC, pCA, pN, 
                                                1010.0, 118.3, 60.0));
                                
				if (HN2 >= 0) m_atom[HN2].setCoord (FUNCTION.Coord (pC, pCA, pN, 
                                                1010.0, 118.3, 180.0));
                                
				if (HN3 >= 0) m_atom[HN3].setCoord (FUNCTION.Coord (pC, pCA, pN, 
                                                1010.0, 118.3, 300.0));
			}
			else {
				int HN = IndexOfAtom ("HN");
				
                if(HN >= 0) {	
                    // Needs m_atomPrev and m_BBTor from setAtomConnection. The dihedral is omega
                    // plus 180, so with omega 180 the value is 360, the same direction as 0.
                    m_atom[HN].setCoord (FUNCTION.Coord (m_atomPrev[iCA].m_coord, 
							m_atomPrev[iC].m_coord, m_atom[m_iBB[iN]].m_coord, 
							1010.0, 119.8, m_BBTor[iOmega]+180));
				}
			}
		}
	}
	

	
	/**
	 * Unlike the private form, the N-terminal extra hydrogens are addressed by position (the last
	 * two slots) rather than by name, and a non-terminal HN is placed from the previous residue's
	 * O and C.
	 */
	public void addHN (AMINOACID Aprev) 
	{
            if (m_resName.equals("PRO")) {
                if (m_bNTer) {		
                    float dihCD = FUNCTION.Dihedral (m_atom[PRO.C].m_coord,
                                    m_atom[PRO.CA].m_coord, 
                                    m_atom[PRO.N].m_coord, 
                                    m_atom[PRO.CD].m_coord);

                    // Uses the same CD-based placement as the private addHN; for an N-terminal
                    // proline, CD must already have coordinates.
                    m_atom[m_atom.length-2].setCoord (FUNCTION.Coord (m_atom[PRO.C].m_coord, 
                                    m_atom[PRO.CA].m_coord,
                                    m_atom[PRO.N].m_coord, 
                                    1010.0, 118.3, dihCD + 120.0f));

                    m_atom[m_atom.length-1].setCoord (FUNCTION.Coord (m_atom[PRO.C].m_coord, 
                                    m_atom[PRO.CA].m_coord,
                                    m_atom[PRO.N].m_coord, 
                                    1010.0, 118.3, dihCD - 120.0f));
                }
            }
            else {
                if (m_bNTer) {
                    POINT3D pN = m_atom[m_iBB[iN]].m_coord;
                    POINT3D pCA = m_atom[m_iBB[iCA]].m_coord;
                    POINT3D pC = m_atom[m_iBB[iC]].m_coord;

                    // m_iBB[iHN] points at HN1 for an N-terminus (setIBB), so the three hydrogens
                    // fill HN1, then the two trailing slots, at dihedrals 60, 180 and 300.
                    m_atom[m_iBB[iHN]].setCoord (FUNCTION.Coord (pC, pCA, pN, 
                            1010.0, 118.3, 60.0));

                    m_atom[m_atom.length-2].setCoord (FUNCTION.Coord (pC, pCA, pN, 
                            1010.0, 118.3, 180.0));

                    m_atom[m_atom.length-1].setCoord (FUNCTION.Coord (pC, pCA, pN, 
                            1010.0, 118.3, 300.0));                    
                }
                else {
                    // HN is placed at dihedral 180 from the previous O about the C-N bond,
                    // opposite the carbonyl oxygen; with no previous residue HN is not moved.
                    if (Aprev != null) {
                        POINT3D pO_1 = new POINT3D (Aprev.m_atom[Aprev.m_iBB[iO]].m_coord);
                        POINT3D pC_1 = new POINT3D (Aprev.m_atom[Aprev.m_iBB[iC]].m_coord);
                        POINT3D pN = new POINT3D (m_atom[m_iBB[iN]].m_coord);

                        m_atom[m_iBB[iHN]].setCoord (FUNCTION.Coord (pO_1, pC_1, pN, 
                                1010.0, 119.8, 180.0));
                    }

                }
            }
	}
	
	/**
	 * Places HA (glycine: HA2 and HA3) 120 degrees either side of C about the N-CA bond. The
	 * dihedral measured from a reference point to C and offset by 120 yields a position that
	 * depends only on N, CA and C, provided the reference point is off the N-CA line.
	 */
	private void addHA () 
	{
            POINT3D pN = new POINT3D (m_atom[m_iBB[iN]].m_coord);
            POINT3D pCA = new POINT3D (m_atom[m_iBB[iCA]].m_coord);
            POINT3D pC = new POINT3D (m_atom[m_iBB[iC]].m_coord);

            POINT3D DU = new POINT3D ();
            int dihC = 0;
            
            // With a previous C known, that atom is the reference and the stored m_BBTor[iPsi]
            // stands in for the measured dihedral; setBBTorsion computes it as the dihedral
            // previous C, N, CA, C.
            if (m_atomPrev[iC] != null) {
                DU.setCoord (m_atomPrev[iC].m_coord);
                dihC = m_BBTor[iPsi];
            }
            else {
                // Without a previous C, a point offset by -1000 on each axis from N serves as the
                // reference and the dihedral to C is measured directly.
                DU.setCoord (pN.x-1000.0f, pN.y-1000.0f, pN.z-1000.0f);

                dihC = (int) FUNCTION.Dihedral (DU, 
                                pN, pCA, pC);                    
            }

            // Glycine's two hydrogens take -120 and +120, one on each side of C; other residues
            // put HA at +120, leaving -120 free for CB.
            if (m_resName.equals("GLY")) {
                m_atom[IndexOfAtom ("HA2")].setCoord (FUNCTION.Coord (DU, pN, pCA, 1090.0, 109.5, dihC - 120));
                m_atom[IndexOfAtom ("HA3")].setCoord (FUNCTION.Coord (DU, pN, pCA, 1090.0, 109.5, dihC + 120));
            }
            else {
                m_atom[IndexOfAtom ("HA")].setCoord (FUNCTION.Coord (DU, pN, pCA, 1090.0, 109.5, dihC + 120));
            }
	}

        
        
	
	/**
	 * Rebuilds HA at +120 and CB at -120 from C about N-CA. setBackbone calls it when copying from
	 * a glycine, which has no CB to copy; a glycine target returns at once.
	 */
	private void addHA_CB () 
	{
            if (!m_resName.equals("GLY")) {
                POINT3D pN = new POINT3D (m_atom[IndexOfAtom ("N")].m_coord);
                POINT3D pCA = new POINT3D (m_atom[IndexOfAtom ("CA")].m_coord);
                POINT3D pC = new POINT3D (m_atom[IndexOfAtom ("C")].m_coord);

                POINT3D DU = new POINT3D (pN.x+1000.0f, pN.y, pN.z);
                float dihC = FUNCTION.Dihedral (DU, 
                                pN, pCA, pC);

                m_atom[IndexOfAtom ("HA")].setCoord (FUNCTION.Coord (DU, pN, pCA, 
                                1090.0, 109.5, dihC + 120.0f));
                m_atom[IndexOfAtom ("CB")].setCoord (FUNCTION.Coord (DU, pN, pCA, 
                                1525.0, 111.1, dihC-120.0f));
            }
	}
        
        
        /**
         * Add HA and CB (HA2/HA3 for GLY), CD for PRO
         * Add HN; add HN2, HN3 if N-TERM
         */
	public void addHN_HA_CB (AMINOACID aPrev) 
	{
            POINT3D pN = new POINT3D (m_atom[m_iBB[iN]].m_coord);
            POINT3D pCA = new POINT3D (m_atom[m_iBB[iCA]].m_coord);
            POINT3D pC = new POINT3D (m_atom[m_iBB[iC]].m_coord);

            // Any reference point off the N-CA line gives the same result, because the placement
            // dihedral is the measured dihedral to C plus a fixed offset.
            POINT3D DU = new POINT3D (pN.x+1000.0f, pN.y+1000.0f, pN.z+1000.0f);
            float dihC = FUNCTION.Dihedral (DU, 
                            pN, pCA, pC);

            if (m_resName.equals("GLY")) {
                m_atom[IndexOfAtom ("HA2")].setCoord (FUNCTION.Coord (DU, pN, pCA, 
                                1090.0, 109.5, dihC - 120.0f));
                m_atom[IndexOfAtom ("HA3")].setCoord (FUNCTION.Coord (DU, pN, pCA, 
                                1090.0, 109.5, dihC + 120.0f));	
            }
            else {
                // Non-glycine residues use the HA and CB slots of m_iBB; glycine addresses HA2 and
                // HA3 by name since its m_iBB slots point at those same atoms.
                m_atom[m_iBB[iHA]].setCoord (FUNCTION.Coord (DU, pN, pCA, 
                                1090.0, 109.5, dihC + 120.0f));
                m_atom[m_iBB[iCB]].setCoord (FUNCTION.Coord (DU, pN, pCA, 
                                1525.0, 111.1, dihC - 120.0f));
            }

            // Proline's CD is built from the previous residue's CA and C when one is given,
            // otherwise by PRO.ComputeCD from this residue alone.
            if (m_resName.equals("PRO")) {
                if (aPrev != null) {
                    POINT3D pCA_1 = new POINT3D (aPrev.m_atom[aPrev.m_iBB[iCA]].m_coord);                
                    POINT3D pC_1 = new POINT3D (aPrev.m_atom[aPrev.m_iBB[iC]].m_coord);                

                    PRO.ComputeCD (this, pCA_1, pC_1);
                }
                else 
                    PRO.ComputeCD (this);
            }
            
            // HN comes last because for an N-terminal proline addHN measures CD, which was placed
            // just above.
            addHN (aPrev);
	}
        
        
        
	/**
	 * Places HA and CB at the given dihedrals, measured from the previous residue's C about the
	 * N-CA bond. For glycine the CB slot holds HA3, so it gets the hydrogen bond and angle values.
	 * Without a previous residue the dihedral arguments are ignored and the geometric version
	 * runs.
	 */
	public void addHN_HA_CB (AMINOACID aPrev, int dihCB, int dihHA) 
	{
            if (aPrev != null) {
                POINT3D pCA_1 = new POINT3D (aPrev.m_atom[aPrev.m_iBB[iCA]].m_coord);                
                POINT3D pC_1 = new POINT3D (aPrev.m_atom[aPrev.m_iBB[iC]].m_coord);                

                if (m_resName.equals("PRO")) {
                    // CD is placed before addHN, which reads CD for an N-terminal proline.
                    PRO.ComputeCD (this, pCA_1, pC_1);
                }
                
                addHN (aPrev);                
                
                POINT3D pN = new POINT3D (m_atom[m_iBB[iN]].m_coord);
                POINT3D pCA = new POINT3D (m_atom[m_iBB[iCA]].m_coord);                
                m_atom[m_iBB[iHA]].setCoord (FUNCTION.Coord (pC_1, pN, pCA, 
                                            1090.0, 109.5, dihHA));
                
                if (m_resName.equals("GLY")) {
                    m_atom[m_iBB[iCB]].setCoord (FUNCTION.Coord (pC_1, pN, pCA, 
                                            1090.0, 109.5, dihCB));
                } else {
                    m_atom[m_iBB[iCB]].setCoord (FUNCTION.Coord (pC_1, pN, pCA, 
                                            1525.0, 111.1, dihCB));
                }
            } else {
                addHN_HA_CB (aPrev);
            }                    
	}
        
	
        
	
	
	/**
	 * Starts from the tabulated dihedrals, then writes each measured rotatable torsion and lets
	 * MODEL.UpdateTorsion carry it to dependent atoms. For TYR, THR and SER, torsions whose moving
	 * atom name starts with H keep their tabulated value. Dih must hold at least the tabulated
	 * dihedral count.
	 */
	private void getSCDih (float[] Dih)
	{
            float[] Rdih = new float[getNRDih()];
            computeRDih (Rdih);

            int CB, C;
            CB = IndexOfAtom ("CB");
            C = IndexOfAtom ("C");

            int i;		
            
            for (i = 0; i < AAINFO.dihedral[m_aaIndex].length; i++)
            {
                Dih[i] = AAINFO.dihedral[m_aaIndex][i];
            }

            for (i = 0; i < AAINFO.nRDih[m_aaIndex]; i++) 
            {
                if (m_resName.equals("TYR") || m_resName.equals("THR") 
                                || m_resName.equals("SER")) {
                    if (m_atom[AAINFO.RDih[m_aaIndex][i]].m_atName.trim().charAt(0) != 'H') {	
                        Dih[AAINFO.RDih[m_aaIndex][i]] = Rdih[i];
                        MODEL.UpdateTorsion (Dih, AAINFO.RDih[m_aaIndex][i], CB, C, 
                                AAINFO.Zmat[m_aaIndex], 
                                AAINFO.dihedral[m_aaIndex]);
                    }		
                }
                else {
                    Dih[AAINFO.RDih[m_aaIndex][i]] = Rdih[i];
                    MODEL.UpdateTorsion (Dih, AAINFO.RDih[m_aaIndex][i], CB, C, 
                            AAINFO.Zmat[m_aaIndex], 
                            AAINFO.dihedral[m_aaIndex]);
                }
            }			
	}
       
	
	
	
	public void MutateSCTo (String resName, float[] RDih)
	{
            // The snapshot keeps the old coordinates because m_atom is replaced below; setBackbone
            // later copies the backbone from it by atom name.
            AMINOACID aTemp = new AMINOACID (this);

            m_resName = new String (resName);
            m_aaIndex = AAINFO.IndexOfAminoAcid (m_resName);

            // The terminal flags carry over, so the new layout has the same N-/C-terminal extras
            // as before the mutation.
            if (m_bNTer) 
                setNTer (m_aaIndex);
            else {
                if (m_bCTer)
                    setCTer (m_aaIndex);
                else {
                    m_atom = new ATOM[AAINFO.nAtom[m_aaIndex]];
                    for (int i = 0; i < m_atom.length; i++)
                        m_atom[i] = new ATOM (AAINFO.atName[m_aaIndex][i]);
                }
            }


            // The derived tables are rebuilt for the new layout before any coordinates are placed,
            // since side-chain placement reads m_Zmat and the m_iBB slots.
            setIBB ();
            setZmat ();
            setAcceptor ();
            setDonorH ();

            setBackbone (aTemp);					
            ComputeSC (RDih);
	}
        
	
	/**
	 * Builds the mutant in a separate residue, copies this backbone into it and builds its side
	 * chain, then overwrites this residue, so this one changes only at the final step.
	 */
	public void MutateSCTo (String resName, int[] RDih)
	{
            AMINOACID aTemp = new AMINOACID (resName, m_resNum, m_bNTer, m_bCTer, m_chain);

            aTemp.setBackbone (this);	
            aTemp.ComputeSC (RDih);

            setAminoAcid (aTemp);
	}
	
        
	/**
	 * Places atoms with positions strictly between CB and C from tabulated bond, angle and
	 * dihedral, relying on side-chain atoms lying between CB and C in the tabulated order. A
	 * missing CB (-1) or a CB at position 0 skips placement.
	 */
	public void ComputeSC () 
	{
            if (m_resName.equals("PRO")) {
                PRO.ComputeSC (this);
            } else {
                int CB, C;
                CB = IndexOfAtom ("CB");
                C = IndexOfAtom ("C");

                int i;

                if (CB > 0) {
                    for (i = CB+1; i < C; i++) {	
                        MODEL.ComputeAtom (m_atom, i,
                                AAINFO.Zmat[m_aaIndex],
                                AAINFO.bond[m_aaIndex],
                                AAINFO.angle[m_aaIndex],
                                AAINFO.dihedral[m_aaIndex][i]);
                    }
                }
            }

	}
	
        
	
	/**
	 * Same range as ComputeSC(), but with caller-supplied geometry indexed by atom position and
	 * reference atoms from m_Zmat.
	 */
	public void ComputeSC (float[] bond, float[] angle, float[] dihedral) 
	{
		if (m_resName.equals("PRO")) {
			PRO.ComputeSC (this);
		}
		else {
			int CB, C;
			CB = IndexOfAtom ("CB");
			C = IndexOfAtom ("C");

			int i;

			if (CB > 0) {
				for (i = CB+1; i < C; i++) {	
                    m_atom[i].setCoord (FUNCTION.Coord (m_atom[m_Zmat[i][0]].m_coord, 
							m_atom[m_Zmat[i][1]].m_coord,
							m_atom[m_Zmat[i][2]].m_coord,
							bond[i], angle[i], 
							dihedral[i]));
				}
			}
		}
	}

	
	/**
	 * Dispatches by residue: glycine only gets HA, alanine its HB atoms through ALA.addHB, proline
	 * goes through PRO.ComputeSC, and every other residue through MODEL.ComputeSC with the given
	 * torsions.
	 */
	public void ComputeSC (float[] RDih) 
	{
		if (m_resName.equals("GLY")) {
			addHA ();
		}
		else {
			if (m_resName.equals("ALA")) {
				ALA.addHB (this);
			}
			else {
				if (m_resName.equals("PRO")) {
					PRO.ComputeSC (this);
				}
				else {
					MODEL.ComputeSC (this, RDih);			
				}
			}
		}
	}
	
        
	/**
	 * Places CB at -120 degrees from C about the N-CA bond, using a reference point offset by
	 * -1000 on each axis from N; the result depends only on N, CA and C.
	 */
	public void ComputeCB () {
            POINT3D pN, pCA, pC, p0;

            pN = m_atom[IndexOfAtom ("N")].m_coord;
            pCA = m_atom[IndexOfAtom ("CA")].m_coord;
            pC = m_atom[IndexOfAtom ("C")].m_coord;
            p0 = new POINT3D (pN.x-1000.0f, pN.y-1000.0f, pN.z-1000.0f);

            float dihC;
            dihC = FUNCTION.Dihedral (p0, pN, pCA, pC);		
            m_atom[IndexOfAtom ("CB")].setCoord (FUNCTION.Coord (p0, pN, pCA,
                                1527.0, 109.5, dihC-120.0f));

	}
	
        
	
	/**
	 * Acts only when both this residue and aPRO are prolines; otherwise nothing changes.
	 */
	public void ComputePROSC (AMINOACID aPRO) 
	{
		if (m_resName.equals("PRO") && aPRO.m_resName.equals("PRO")) {
			PRO.ComputeSC (this, aPRO);
		}
	}
	
	public void ComputeGLY_HA2 () {
		// Reads and writes the fixed positions GLY.CA and GLY.HA2, so the atom list must follow
		// the glycine layout.
		m_atom[GLY.HA2].setCoord (GLY.ComputeHA2 (m_atom[GLY.CA].m_coord, m_atom[GLY.HA2].m_coord));
	}
	
	
	/**
	 * Each backbone atom here takes the coordinates of the first atom in a with the same name;
	 * backbone atoms with no match keep their own coordinates.
	 */
	public void setBackbone (AMINOACID a) 
	{
            for (int i = 0; i < m_atom.length; i++) {
                if (m_atom[i].isBackbone()) {
                    for (int j = 0; j < a.m_atom.length; j++) {
                        if (m_atom[i].isSameAtomName (a.m_atom[j])) {
                            m_atom[i].setCoord (a.m_atom[j].m_coord);
                            break;
                        }
                    }
                }
            }

            // A glycine source has no CB to copy, so HA and CB are rebuilt from the copied N, CA
            // and C.
            if (a.m_resName.equals("GLY"))
                addHA_CB ();

            // A proline source has no HN, so HN comes from FUNCTION.ComputePoint on the proline's
            // N and CD with glycine's tabulated HN bond value.
            if (a.m_resName.equals("PRO")) {
                int HN = IndexOfAtom ("HN");
                if (HN >= 0)
                    m_atom[HN].setCoord (FUNCTION.ComputePoint (a.m_atom[PRO.N].m_coord, 
                            a.m_atom[PRO.CD].m_coord, GLY.bond[GLY.HN]));
            }
	}
        
	
	
        
	/**
	 * Exact, untrimmed name match against AAINFO.HydrophilicResName.
	 */
	public boolean isHydrophilic () {
		for (int i = 0; i < AAINFO.HydrophilicResName.length; i++) {
			if (m_resName.equals(AAINFO.HydrophilicResName[i]))
				return true;
		}
		
		return false;
	}
		


        
	public static boolean isHydrophilic (AMINOACID a) 
	{
            for (int i = 0; i < AAINFO.HydrophilicResName.length; i++) {
                if (a.m_resName.equals(AAINFO.HydrophilicResName[i])) 
                    return true;
            }

            return false;
	}
	

	/**
	 * Unlike isSymmetry(String), the name is not trimmed before comparison.
	 */
	public static boolean isHydrophilic (String resName) {
		for (int i = 0; i < AAINFO.HydrophilicResName.length; i++) {
			if (resName.equals(AAINFO.HydrophilicResName[i])) 
				return true;
		}
		
		return false;
	}
	
	/**
	 * True when the residue name is listed in AAINFO.RingAA.
	 */
	private boolean isRing (int index) {
		for (int i = 0; i < AAINFO.RingAA.length; i++) {
			if (m_resName.equals(AAINFO.RingAA[i])) {
				index = i;
				return true;
			}		
		}
		
		return false;
	}
	
	/**
	 * Position of the residue name in AAINFO.RingAA, or -1.
	 */
	private int getRingIndex () {
		for (int i = 0; i < AAINFO.RingAA.length; i++) {
			if (m_resName.equals(AAINFO.RingAA[i]))
				return i;
		}
		
		return -1;
	}
	
        
        
	/**
	 * Two atoms count as connected, so the clash tests skip them, when either one's Z-matrix row
	 * references the other or both rows hold the same value in one column. With rows {1,4,5} and
	 * {2,4,7}, column 1 matches and the pair is connected.
	 */
	private boolean isConnect (int atomIndex1, int atomIndex2) 
	{
		int j;
		
		for (j = 0; j < 3; j++) {			
			if (m_Zmat[atomIndex2][j] == atomIndex1 || 
                                m_Zmat[atomIndex2][j] == m_Zmat[atomIndex1][j] ||
                                m_Zmat[atomIndex1][j] == atomIndex2) {
				return true;
			}
		}

		int index = getRingIndex ();
		if (index >= 0 && isRing (index)) {
            // The ring table may cover fewer atoms than m_atom; pairs with an index past it get
            // only the m_Zmat test above.
            if (atomIndex1 < AAINFO.ZmatR[index].length && atomIndex2 < AAINFO.ZmatR[index].length) {
                for (j = 0; j < 3; j++) {
                    if (AAINFO.ZmatR[index][atomIndex2][j] == atomIndex1 ||
                            AAINFO.ZmatR[index][atomIndex2][j] == AAINFO.ZmatR[index][atomIndex1][j] ||
                            AAINFO.ZmatR[index][atomIndex1][j] == atomIndex2) {
                        return true;
                    }
                }					
            }
		}
		
		return false;	
	}	


	/**
	 * Glycine and alanine never clash here; proline clashes only when the CB-CA-C angle, truncated
	 * to int, is below 90 degrees. Others test every pair of atoms that both have coordinates and
	 * are not linked by isConnect, returning at the first ATOM.isVDWClash hit.
	 */
	public boolean isSelfClash () 
	{
		if (m_resName.equals("GLY") || m_resName.equals("ALA")) {
			return false;
		}
		else {
			if (m_resName.equals("PRO")) {
				int angleBAC = (int) FUNCTION.Angle (m_atom[PRO.CB].m_coord,
						m_atom[PRO.CA].m_coord, 
						m_atom[PRO.C].m_coord);
				if (angleBAC < 90) return true; 
			}	
			else {
				for (int i = 0; i < m_atom.length; i++) {
					if (m_atom[i].m_coord != null) {
						for (int j = 0; j < i; j++) {
							if (m_atom[j].m_coord != null) {
								if (!isConnect (i, j)) {

									if (ATOM.isVDWClash (m_atom[i], m_atom[j]))
									{
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return false;
	}
        
        /**
         * Tests only non-hydrogen pairs not linked by isConnect; proline returns false without
         * testing.
         */
        public boolean isSelfClashNoH () {
            if (m_resName.equals("PRO")) return false;
                
            for (int i = 0; i < m_atom.length; i++) {
                if (!m_atom[i].isHydrogen()) {
                    for (int j = 0; j < i; j++) {
                        if (!m_atom[j].isHydrogen()) {
                            if (!isConnect (i, j)) {

                                if (ATOM.isVDWClash (m_atom[i], m_atom[j])) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }
	
	
        
	/**
	 * Copies the tabulated dihedrals; slots past the tabulated count are left as they are.
	 */
	private void getRefDih (float[] RefDihedral) {
		for (int i = 0; i < AAINFO.dihedral[m_aaIndex].length; i++)
			RefDihedral[i] = AAINFO.dihedral[m_aaIndex][i];	
	}
        
	private void getRefDih (int[] RefDihedral) {
		for (int i = 0; i < AAINFO.dihedral[m_aaIndex].length; i++)
			RefDihedral[i] = AAINFO.dihedral[m_aaIndex][i];	
	}
	

        
	/**
	 * Rebuilds m_Dihedral from current coordinates: each measured rotatable torsion is written,
	 * and every atom sharing its bond partner is shifted to keep its tabulated offset. With a
	 * rotatable dihedral tabulated at 60, a sibling tabulated at 180 and a measured -65, the
	 * sibling becomes -65 + 120 = 55.
	 */
	public void setDihedral ()
	{
            int[] inRDih = new int[getNRDih()];
            computeRDih (inRDih);

            int[] index = new int[getNRDih()];
            getRDihIndex (index);

            int[] RefDih = new int[m_atom.length];
            getRefDih (RefDih);

            // The terminal extra atoms have no tabulated dihedral, so their current m_Dihedral
            // values from setZmat serve as reference.
            if (m_bNTer) {
                RefDih[m_atom.length-1] = m_Dihedral[m_atom.length-1];
                RefDih[m_atom.length-2] = m_Dihedral[m_atom.length-2];
            }
            if (m_bCTer) {
                RefDih[m_atom.length-1] = m_Dihedral[m_atom.length-1];
            }            

            // Later rotatable dihedrals can overwrite atoms shifted by earlier ones when they
            // share the same bond partner.
            for (int i = 0; i < index.length; i++) {
                m_Dihedral[index[i]] = inRDih[i];

                for (int j = 0; j < m_Dihedral.length; j++) {
                    if (m_Zmat[j][2] == m_Zmat[index[i]][2])
                        m_Dihedral[j] = m_Dihedral[index[i]] + (RefDih[j] - RefDih[index[i]]);
                }
            }

	}
	
	
        
	/**
	 * Same propagation as setDihedral(), but into the caller's array, leaving m_Dihedral
	 * untouched; Dihedral must hold m_atom.length entries, and slots past the tabulated count stay
	 * 0 in both arrays.
	 */
	public void setDihedral (float[] inRDih, float[] Dihedral) 
	{
            float[] RefDih = new float[m_atom.length];
            getRefDih (RefDih);
            getRefDih (Dihedral);

            int[] index = new int[getNRDih()];
            getRDihIndex (index);

            for (int i = 0; i < index.length; i++) {
                Dihedral[index[i]] = inRDih[i];

                for (int j = 0; j < Dihedral.length; j++) {
                    if (m_Zmat[j][2] == m_Zmat[index[i]][2])
                        Dihedral[j] = Dihedral[index[i]] + (RefDih[j] - RefDih[index[i]]);
                }
            }

	}
	
	
        
	/**
	 * Integer form of the preceding method, with the same offsets and ranges.
	 */
	public void setDihedral (int[] inRDih, int[] Dihedral) 
	{
		int[] RefDih = new int[m_atom.length];
		getRefDih (RefDih);
		getRefDih (Dihedral);
		
		int[] index = new int[getNRDih()];
		getRDihIndex (index);
		
		for (int i = 0; i < index.length; i++) {
                    Dihedral[index[i]] = inRDih[i];

                    for (int j = 0; j < Dihedral.length; j++) {
                        if (m_Zmat[j][2] == m_Zmat[index[i]][2])
                            Dihedral[j] = Dihedral[index[i]] + (RefDih[j] - RefDih[index[i]]);
                    }
		}

	}
	
        
	/**
	 * Sets one dihedral and shifts every atom sharing its bond partner by the tabulated offset.
	 * Setting atom 8 to 90 when it is tabulated at 60 and a sibling at 180 gives the sibling 210.
	 * References come from the tables, so earlier changes to siblings are overwritten.
	 */
	public void updateDihedral (int index, int inDih)
        {
            int[] RefDih = new int[m_atom.length];
            getRefDih (RefDih);
            if (m_bNTer) {
                    RefDih[m_atom.length-1] = m_Dihedral[m_atom.length-1];
                    RefDih[m_atom.length-2] = m_Dihedral[m_atom.length-2];
            }
            if (m_bCTer) {
                RefDih[m_atom.length-1] = m_Dihedral[m_atom.length-1];
            }

            // The new value goes in before the loop, which also revisits index itself, adding a
            // zero offset.
            m_Dihedral[index] = inDih;

            for (int j = 0; j < m_Dihedral.length; j++) {
                if (m_Zmat[j][2] == m_Zmat[index][2])
                    m_Dihedral[j] = m_Dihedral[index] + (RefDih[j] - RefDih[index]);
            }

        }
	
	
        
	/**
	 * References come from the array's own current values, not the tables, so siblings keep their
	 * present offsets: with Dihedral[index] 60, a sibling at 180 and inDih 90, the sibling becomes
	 * 210.
	 */
	public void updateDihedral (int index, int inDih, int[] Dihedral) 
	{
		int[] RefDih = new int[Dihedral.length];
		for (int i = 0; i < RefDih.length; i++)
			RefDih[i] = Dihedral[i];
		
		Dihedral[index] = inDih;	

		for (int j = 0; j < Dihedral.length; j++) {
			if (m_Zmat[j][2] == m_Zmat[index][2]) 
				Dihedral[j] = Dihedral[index] + (RefDih[j] - RefDih[index]);
		}

	}
	

	
	/**
	 * Non-proline side chains are rebuilt from tabulated bond and angle with dihedrals propagated
	 * from InRDih, for positions strictly between CB and C.
	 */
	public void ComputeSC (int[] InRDih) 
	{
		if (m_resName.equals("GLY")) {
			addHA ();
		}
		else {
			if (m_resName.equals("ALA")) {
				ALA.addHB (this);
			}
			else {
				if (m_resName.equals("PRO")) {
					PRO.ComputeSC (this);
				}
				else {
					int CB, C;
					CB = IndexOfAtom ("CB");
					C = IndexOfAtom ("C");
					
					
					int[] Dihedral = new int[m_atom.length];
					setDihedral (InRDih, Dihedral);
					
					// Atoms are placed in index order, so an atom whose references lie earlier in
					// this range already sees their new positions.
					for (int i = CB+1; i < C; i++) {
						ComputeAtom (i, m_atom[m_Zmat[i][0]].m_coord, 
								m_atom[m_Zmat[i][1]].m_coord, m_atom[m_Zmat[i][2]].m_coord, Dihedral[i]);
					}
				}
			}
		}
	}	
	
        
	/**
	 * Like ComputeSC(int[]), but hydrogens in the side-chain range are not moved and keep their
	 * previous coordinates; glycine and alanine are left unchanged.
	 */
	public void ComputeSCNoH (int[] InRDih) 
	{
		if (m_resName.equals("GLY") || m_resName.equals("ALA")) {			
		}
		else {
			if (m_resName.equals("PRO")) {
				PRO.ComputeSC (this);
			}
			else {
				int CB, C;
				CB = IndexOfAtom ("CB");
				C = IndexOfAtom ("C");
				
				
				int[] Dihedral = new int[m_atom.length];
				setDihedral (InRDih, Dihedral);
				
				for (int i = CB+1; i < C; i++) {
					if (!m_atom[i].isHydrogen())
						ComputeAtom (i, m_atom[m_Zmat[i][0]].m_coord, 
								m_atom[m_Zmat[i][1]].m_coord, m_atom[m_Zmat[i][2]].m_coord, Dihedral[i]);
				}
			}
		}
	}	
	
        
	/**
	 * Rotates the side chain while keeping its current bond lengths and angles: both are measured
	 * from coordinates before any atom moves, and only the dihedrals come from InRDih. Glycine,
	 * alanine and proline are left unchanged.
	 */
	public void RotateSC (int[] InRDih) 
	{
		if (m_resName.equals("GLY") || m_resName.equals("ALA") || m_resName.equals("PRO")) {			
		}
		else {
			float[] bond = new float[m_atom.length];
			computeBond (bond);
			
			float[] angle = new float[m_atom.length];
			computeAngle (angle);
			
			int CB, C;
			CB = IndexOfAtom ("CB");
			C = IndexOfAtom ("C");
			
			
			int[] Dihedral = new int[m_atom.length];
			setDihedral (InRDih, Dihedral);
			
			for (int i = CB+1; i < C; i++) {
				ComputeAtom (i, m_atom[m_Zmat[i][0]].m_coord, 
						m_atom[m_Zmat[i][1]].m_coord, m_atom[m_Zmat[i][2]].m_coord,
						bond[i], angle[i], Dihedral[i]);
			}
		}
	}

        
	/**
	 * Float form of RotateSC(int[]), with the same measured bonds and angles.
	 */
	public void RotateSC (float[] InRDih) 
	{
		if (m_resName.equals("GLY") || m_resName.equals("ALA") || m_resName.equals("PRO")) {			
		}
		else {
			float[] bond = new float[m_atom.length];
			computeBond (bond);
			
			float[] angle = new float[m_atom.length];
			computeAngle (angle);
			
			int CB, C;
			CB = IndexOfAtom ("CB");
			C = IndexOfAtom ("C");
			
			
			float[] Dihedral = new float[m_atom.length];
			setDihedral (InRDih, Dihedral);
			
			for (int i = CB+1; i < C; i++) {
				ComputeAtom (i, m_atom[m_Zmat[i][0]].m_coord, 
						m_atom[m_Zmat[i][1]].m_coord, m_atom[m_Zmat[i][2]].m_coord,
						bond[i], angle[i], Dihedral[i]);
			}
		}
	}


	/**
	 * If aPrev is NULL, create 3 new atoms.
	 * 
	 * Else Set 3 atoms prev to N, CA, C
	 * 
	 * Set here Phi, Psi, Omega based on the 3 prev above
	 * and N, CA, C of this AA
	 */
	public void setAtomConnection (AMINOACID aPrev, AMINOACID aNext) {
            if (aPrev != null) {
                for (int i = 0; i < 3; i++) {
                    // m_iBB slots 0, 1, 2 are N, CA, C, matching the m_atomPrev slot order.
                    m_atomPrev[i] = new ATOM (aPrev.m_atom[aPrev.m_iBB[i]]);
                }
            }
            else {
                m_atomPrev[iC] = new ATOM ("C", FUNCTION.Coord (m_atom[m_iBB[iC]].m_coord, 
                                m_atom[m_iBB[iCA]].m_coord, m_atom[m_iBB[iN]].m_coord,
                                1335.0, 121.9, 180.0));

                m_atomPrev[iCA] = new ATOM ("CA", FUNCTION.Coord (m_atom[m_iBB[iCA]].m_coord, 
                                m_atom[m_iBB[iN]].m_coord, m_atomPrev[iC].m_coord,
                                1522.0, 116.6, 180.0));								
    
                m_atomPrev[iN] = new ATOM ("N", FUNCTION.Coord (m_atom[m_iBB[iN]].m_coord, 
                                m_atomPrev[iC].m_coord, m_atomPrev[iCA].m_coord, 
                                1449.0, 111.1, 180.0));
            }

            // Computes phi, psi and omega from the three previous atoms and also rewrites
            // m_Dihedral.
            setBBTorsion (m_atomPrev);

            // With no next residue, m_atomNext keeps whatever it held before.
            if (aNext != null) {
                m_atomNext = new ATOM[3];
                for (int i = 0; i < 3; i++) {
                    m_atomNext[i] = new ATOM (aNext.m_atom[aNext.m_iBB[i]]);
                }
            }

	} 
	
	
        
	/**
	 * Stores three torsions as truncated ints: previous N, CA, C to this N; previous CA, C to this
	 * N, CA; previous C to this N, CA, C. It then rebuilds m_Dihedral and applies each torsion to
	 * the rows of N, CA and C.
	 */
	public void setBBTorsion (ATOM[] atomPrev) {
            m_BBTor[iPhi] = (int) FUNCTION.Dihedral (atomPrev[iN].m_coord,	
                            atomPrev[iCA].m_coord, atomPrev[iC].m_coord, m_atom[m_iBB[iN]].m_coord);
            
            m_BBTor[iOmega] = (int) FUNCTION.Dihedral (atomPrev[iCA].m_coord, atomPrev[iC].m_coord, 
                            m_atom[m_iBB[iN]].m_coord, m_atom[m_iBB[iCA]].m_coord);
            
            m_BBTor[iPsi] = (int) FUNCTION.Dihedral (atomPrev[iC].m_coord, m_atom[m_iBB[iN]].m_coord, 
                            m_atom[m_iBB[iCA]].m_coord, m_atom[m_iBB[iC]].m_coord);

            // setDihedral must come first because it rebuilds the whole array from the tables and
            // side-chain torsions, which would erase the backbone values if run afterward.
            setDihedral ();
            updateDihedral (m_iBB[iN], m_BBTor[iPhi]);
            updateDihedral (m_iBB[iCA], m_BBTor[iOmega]);
            updateDihedral (m_iBB[iC], m_BBTor[iPsi]);            
	}
	
	
	
	/**
	 * After addHN, every atom lacking coordinates or being a hydrogen is placed from the Z-matrix
	 * with m_Bond, m_Angle and m_Dihedral. Negative references go to m_atomPrev, so
	 * setAtomConnection must have run first.
	 */
	public void ComputeHydrogen () {		
		addHN ();

		for (int i = 0; i < m_atom.length; i++) {
			if (m_atom[i].m_coord == null || m_atom[i].isHydrogen()) {
				POINT3D[] P = new POINT3D[3];
				for (int j = 0; j < 3; j++) {
					if (m_Zmat[i][j] >= 0) {
						P[j] = new POINT3D (m_atom[m_Zmat[i][j]].m_coord);
					}
					else {
						P[j] = new POINT3D (m_atomPrev[m_Zmat[i][j] + 3].m_coord);
					}	
				}
                
                m_atom[i].setCoord (FUNCTION.Coord (P[0], 
                                P[1], P[2], 
                                m_Bond[i], m_Angle[i], m_Dihedral[i]));
			}
		}
	}
        
        /**
         * Same as ComputeHydrogen(), but only atoms without coordinates are placed; an atom is
         * placed from whatever its references hold at that point in the index-ordered loop.
         */
        public void ComputeMissingAtom () {		
		addHN ();

		for (int i = 0; i < m_atom.length; i++) {
			if (m_atom[i].m_coord == null) {
				POINT3D[] P = new POINT3D[3];
				for (int j = 0; j < 3; j++) {
					if (m_Zmat[i][j] >= 0) {
						P[j] = new POINT3D (m_atom[m_Zmat[i][j]].m_coord);
					}
					else {
						P[j] = new POINT3D (m_atomPrev[m_Zmat[i][j] + 3].m_coord);
					}	
				}
                
				m_atom[i].setCoord (FUNCTION.Coord (P[0], 
                                    P[1], P[2], 
                                    m_Bond[i], m_Angle[i], m_Dihedral[i]));
			}
		}
	}
	
	
	
        
	/**
	 * Uses tabulated bond and angle for the atom; a null slot is skipped.
	 */
	private void ComputeAtom (int atomIndex, POINT3D P1, POINT3D P2, POINT3D P3, int dihedral) {
		if (m_atom[atomIndex] != null) {
			m_atom[atomIndex].setCoord (FUNCTION.Coord (P1, P2, P3,  
					AAINFO.bond[m_aaIndex][atomIndex], 
					AAINFO.angle[m_aaIndex][atomIndex], dihedral));
		}
		
	}
	
	
	/**
	 * Caller-supplied bond and angle; a null slot is skipped.
	 */
	private void ComputeAtom (int atomIndex, POINT3D P1, POINT3D P2, POINT3D P3, 
				float bond, float angle, int dihedral) {
		if (m_atom[atomIndex] != null) {
			m_atom[atomIndex].setCoord (FUNCTION.Coord (P1, P2, P3, bond, angle, dihedral));
		}
			
	}
	
	
	private void ComputeAtom (int atomIndex, POINT3D P1, POINT3D P2, POINT3D P3, 
			float bond, float angle, float dihedral) {
		if (m_atom[atomIndex] != null) {
			m_atom[atomIndex].setCoord (FUNCTION.Coord (P1, P2, P3, bond, angle, dihedral));
		}	
	}	
	
	
	
	/**
	 * Computes where atom atomIndex would sit at the given dihedral, with its current bond and
	 * angle, and writes the result into the caller's atom; this residue's atoms are not moved.
	 */
	public void ComputeAtom (ATOM atom, int atomIndex, int dihedral)
	{
		POINT3D[] P = new POINT3D[3];
		int i = atomIndex;
		
		for (int j = 0; j < 3; j++) {
			if (m_Zmat[i][j] >= 0) {
				P[j] = new POINT3D (m_atom[m_Zmat[i][j]].m_coord);
			}
			else {
				P[j] = new POINT3D (m_atomPrev[m_Zmat[i][j] + 3].m_coord);
			}
		}

                ATOM a = new ATOM (m_atom[i].m_atName, FUNCTION.Coord (P[0], 
                                P[1], P[2], 
                                m_Bond[i], m_Angle[i], dihedral));

                atom.setAtom (a);
	}
	
	
	
	
	private boolean isAtomClash (int atomIndex) {
	    return false;
	}
        
	
        
	public void ComputeBB (int phi, int psi, POINT3D pN, POINT3D pCA, POINT3D pC) 
	{
            IndexOfAtom ("N");
            IndexOfAtom ("CA");
            IndexOfAtom ("C");
            IndexOfAtom ("O");
	}        
        
        /**
         * True when the residue name is listed in AAINFO.SymAA.
         */
        public boolean isSymmetry() {
            for (int i = 0; i < AAINFO.SymAA.length; i++)
                if (m_resName.equals(AAINFO.SymAA[i])) return true;
            
            return false;
        }
        
        public static boolean isSymmetry(String resName) {
            for (int i = 0; i < AAINFO.SymAA.length; i++)
                if (resName.trim().equals(AAINFO.SymAA[i])) return true;
            
            return false;
        }
        
        /**
         * Returns a new ATOM built from the named atom; the name must exist, since the index is
         * used unchecked.
         */
        public ATOM getATOM (String atName) {
            int atomIndex = IndexOfAtom (atName);
            return new ATOM (m_atom[atomIndex]);
        }
        

        
	/**
	 * Copies atoms with coordinates, residue by residue, into the caller's buffer until it is full
	 * and returns the count written; atoms beyond capacity are dropped without notice.
	 */
	public static int getAtom (ATOM[] atom, AMINOACID[] a) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (a[i].m_atom[j].m_coord != null && nAtom < atom.length) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;
	}
	
        
	
	public static int getAtom (ATOM[] atom, AMINOACID[] a, String chain) {
            int nAtom = 0;
            // The argument is trimmed, but each residue's stored chain is compared as stored.
            chain = chain.trim();
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null && a[i].m_chain.equals(chain)) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (a[i].m_atom[j].m_coord != null && nAtom < atom.length) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;			
	}

        
	
	/**
	 * With bNoHydrogen true, hydrogens are skipped; otherwise this matches getAtom(ATOM[],
	 * AMINOACID[]).
	 */
	public static int getAtom (ATOM[] atom, AMINOACID[] a, boolean bNoHydrogen) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (nAtom < atom.length) {
                            if (a[i].m_atom[j].m_coord != null) {
                                if (bNoHydrogen) {
                                    if (!a[i].m_atom[j].isHydrogen()) 
                                        atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                                } else {
                                    atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                                }
                            }				
                        }

                }
            }

            return nAtom;
	}


	
	/**
	 * The residue range is inclusive at both ends; a reversed or out-of-range pair returns 0
	 * without copying.
	 */
	public static int getAtom (ATOM[] atom, AMINOACID[] a, int iStart, int iEnd) {
            int nAtom = 0;
            if (iStart <= iEnd && iStart >= 0 && iEnd <= a.length-1) {
                for (int i = iStart; i <= iEnd; i++) {
                    if (a[i] != null)
                        for (int j = 0; j < a[i].m_atom.length; j++) { 
                            if (nAtom < atom.length && a[i].m_atom[j].m_coord != null)
                                atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                        }
                }
            } 

            return nAtom;	
	}

	
	
	/**
	 * Copies atoms whose coordinates lie in the box given by FUNCTION.isInBox, up to the buffer's
	 * capacity.
	 */
	public static int getAtom (ATOM[] atom, AMINOACID[] a, POINT3D Pmin, POINT3D Pmax) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (FUNCTION.isInBox (Pmin, Pmax, a[i].m_atom[j].m_coord) && nAtom < atom.length) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;	
	}
	
	
        
	/**
	 * Appends after position iStart and returns the new end: starting at 5 with 3 atoms in the
	 * box, it returns 8.
	 */
	public static int getAtom (ATOM[] atom, int iStart, AMINOACID[] a, POINT3D Pmin, POINT3D Pmax) {
            int nAtom = iStart;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (FUNCTION.isInBox (Pmin, Pmax, a[i].m_atom[j].m_coord) && nAtom < atom.length) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;	
	}

	
	
	/**
	 * Copies the non-hydrogen atoms of one residue; atoms without coordinates are included.
	 */
	public static int getAtomNoH (ATOM[] atom, AMINOACID a) {
            int nAtom = 0;
            if (a != null) {
                for (int j = 0; j < a.m_atom.length; j++) 
                    if (nAtom < atom.length && a.m_atom[j] != null && !a.m_atom[j].isHydrogen()) 
                        atom[nAtom++] = new ATOM (a.m_atom[j]);
            }

            return nAtom;	
	}
	
        
	
	public static int getAtomNoH (ATOM[] atom, AMINOACID[] a) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (nAtom < atom.length && a[i].m_atom[j] != null && !a[i].m_atom[j].isHydrogen()) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;	
	}
	
	
	
	public static int getAtomNoH (ATOM[] atom, AMINOACID[] a, String chain) {
            int nAtom = 0;
            chain = chain.trim();
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null && a[i].m_chain.equals(chain)) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (nAtom < atom.length && a[i].m_atom[j] != null && !a[i].m_atom[j].isHydrogen()) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;			
	}
	
	
	/**
	 * Checks for null atoms and null coordinates before the box test, and skips hydrogens.
	 */
	public static int getAtomNoH (ATOM[] atom, AMINOACID[] a, POINT3D Pmin, POINT3D Pmax) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) {
                        if (a[i].m_atom[j] != null && a[i].m_atom[j].m_coord != null
                                            && FUNCTION.isInBox (Pmin, Pmax, a[i].m_atom[j].m_coord) && nAtom < atom.length
                                            && !a[i].m_atom[j].isHydrogen()) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                    }
                }
            }

            return nAtom;	
	}
	
	
	/**
	 * Same box filter over a flat atom array.
	 */
	public static int getAtom (ATOM[] atom, ATOM[] a, POINT3D Pmin, POINT3D Pmax) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    if (FUNCTION.isInBox (Pmin, Pmax, a[i].m_coord) && nAtom < atom.length)
                        atom[nAtom++] = new ATOM (a[i]);

                }
            }

            return nAtom;	
	}
	
        
	
	
	/**
	 * Appends after iStart over a flat atom array and returns the new end position.
	 */
	public static int getAtom (ATOM[] atom, int iStart, ATOM[] a, POINT3D Pmin, POINT3D Pmax) {
            int nAtom = iStart;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    if (FUNCTION.isInBox (Pmin, Pmax, a[i].m_coord) && nAtom < atom.length)
                        atom[nAtom++] = new ATOM (a[i]);
                }
            }

            return nAtom;	
	}	
	
        
	
	/**
	 * Scans only the first size entries of a, so size must not exceed a.length.
	 */
	public static int getAtom (ATOM[] atom, ATOM[] a, int size, 
			POINT3D Pmin, POINT3D Pmax) {
		int nAtom = 0;
		for (int i = 0; i < size; i++) {
			if (a[i] != null) {
				if (FUNCTION.isInBox (Pmin, Pmax, a[i].m_coord) && nAtom < atom.length) 
					atom[nAtom++] = new ATOM (a[i]);

			}
		}
		
		return nAtom;	
	}
	
	
        
	/**
	 * Appending form of the sized box filter; returns the new end position.
	 */
	public static int getAtom (ATOM[] atom, int iStart, ATOM[] a, int size, 
			POINT3D Pmin, POINT3D Pmax) {
		int nAtom = iStart;
		for (int i = 0; i < size; i++) {
			if (a[i] != null) {
				if (FUNCTION.isInBox (Pmin, Pmax, a[i].m_coord) && nAtom < atom.length) 
					atom[nAtom++] = new ATOM (a[i]);
			}
		}
		
		return nAtom;	
	}		
	
        
        
	/**
	 * No capacity check, so the buffer must hold every side-chain atom with coordinates.
	 */
	public int getSCAtom (ATOM[] atom) {
            int nAtom = 0;
            for (int i = 0; i < m_atom.length; i++) {
                if (m_atom[i].m_coord != null && !m_atom[i].isBackbone()) 
                    atom[nAtom++] = new ATOM (m_atom[i]);
            }

            return nAtom;
	}
	
        
	
	/**
	 * Like getSCAtom, with hydrogens excluded; the buffer must hold them all.
	 */
	public int getSCAtomNoH (ATOM[] atom) {
            int nAtom = 0;
            for (int i = 0; i < m_atom.length; i++) {
                if (m_atom[i].m_coord != null && !m_atom[i].isBackbone() && !m_atom[i].isHydrogen()) 
                    atom[nAtom++] = new ATOM (m_atom[i]);
            }

            return nAtom;
	}
	
	
        
	/**
	 * Backbone atoms are copied whether or not they have coordinates; no capacity check.
	 */
	public int getBBAtom (ATOM[] atom) {
            int nAtom = 0;
            for (int i = 0; i < m_atom.length; i++) {
                if (m_atom[i].isBackbone()) 
                    atom[nAtom++] = new ATOM (m_atom[i]);
            }

            return nAtom;		
	}
	
	
        
        
	/**
	 * Reads only the residue array a, not this residue, and stops copying when the buffer is full.
	 */
	public int getBBAtom (ATOM[] atom, AMINOACID[] a) {
            int nAtom = 0;
            for (int i = 0; i < a.length; i++) {
                if (a[i] != null) {
                    for (int j = 0; j < a[i].m_atom.length; j++) 
                        if (nAtom < atom.length && a[i].m_atom[j].isBackbone()) 
                            atom[nAtom++] = new ATOM (a[i].m_atom[j]);
                }
            }

            return nAtom;					
	}
	
	
        
	/**
	 * Copies only the listed positions, each into the same position of a; other positions of a are
	 * left untouched.
	 */
	public static void getAminoAcid (AMINOACID[] a, AMINOACID[] aSource, int[] iResNum) {

		for (int i = 0; i < iResNum.length; i++)
                        if (aSource [iResNum[i]] != null)
                            a[iResNum[i]] = new AMINOACID (aSource[iResNum[i]]);

	}
	
	
	
        
	public static boolean isClash (AMINOACID a, AMINOACID b, double d) 
	{
	    if (ATOM.isClash (a.m_atom, b.m_atom, d)) return true;
	    
	    return false;
	}
	
        
	
	
	/**
	 * Checks every pair of non-null residues and returns at the first pair ATOM.isClash reports
	 * within d.
	 */
	public static boolean isClash (AMINOACID[] a, double d) 
	{
            for (int i = 0; i < a.length-1; i++) {
                if (a[i] != null) {
                    for (int j = i+1; j < a.length; j++) {
                        if (a[j] != null) {
                            if (isClash (a[i], a[j], d)) return true;
                        }
                    }
                }
            }

            return false;
	}

        
	
        
	/**
	 * Adjacent residues are tested with ATOM.isVDWClash_NoNC, all pairs two or more apart with
	 * ATOM.isVDWClash.
	 */
	public static boolean isVDWClash (AMINOACID[] a) 
	{
            for (int i = 0; i < a.length-1; i++)  {
                if (a[i] != null && a[i+1] != null && ATOM.isVDWClash_NoNC (a[i].m_atom, a[i+1].m_atom))
                    return true;
                
                for (int j = i+2; j < a.length; j++) {
                    if (ATOM.isVDWClash (a[i], a[j])) return true;
                }
            }

            return false;
	}
        
	
	
        
        
	/**
	 * Adjacent residues are not tested at all; every other pair of non-null residues goes through
	 * ATOM.isVDWClash on their atom arrays.
	 */
	public static boolean isVDWClashBB (AMINOACID[] a) 
	{
            for (int i = 0; i < a.length-1; i++) {
                if (a[i] != null) {
                    for (int j = i+1; j < a.length; j++) {
                        if (a[j] != null) {
                            if (j != i+1 && ATOM.isVDWClash (a[i].m_atom, a[j].m_atom))
                                return true;
                        }
                    }
                }			
            }

            return false;
	}
        
	
        
	
	/**
	 * Sums 1.5·cos(3χ) over the rotatable dihedrals. For TYR, GLN and ARG the last term is
	 * 1.5·sin(2χ−90); for GLU and ASP it is 1.5·cos(2χ). A χ of 60 contributes 1.5·cos 180 = −1.5,
	 * and a last TYR χ of 90 contributes 1.5·sin 90 = 1.5.
	 */
	public double ComputeSCTorsionEnergy () {
		double TorE;
		int n;		
		TorE = 0.0;
		n = getNRDih ();
		float[] RDih = new float[getNRDih()];
		computeRDih (RDih);
		
		if (m_resName.equals("TYR") || m_resName.equals("GLN") || m_resName.equals("ARG")) {
			int i;
			for (i = 0; i < n-1; i++) {
				TorE += 1.5*Math.cos(3.0f*RDih[i]*FUNCTION.PI180);	
			}
			
			TorE += 1.5*Math.sin((2.0f*RDih[i]-90.0f)*FUNCTION.PI180);
		}
		else {
			if (m_resName.equals("GLU") || m_resName.equals("ASP")) {
				int i;
				for (i = 0; i < n-1; i++) {
					TorE += 1.5*Math.cos(3.0f*RDih[i]*FUNCTION.PI180);	
				}
				
				TorE += 1.5*Math.cos(2.0f*RDih[i]*FUNCTION.PI180);			
			}
			else {
				for (int i = 0; i < n; i++) {
					TorE += 1.5*Math.cos(3.0f*RDih[i]*FUNCTION.PI180);	
				}
			}		
		}

		return TorE;
	}
	
	

	
	/**
	 * Same energy terms, taken from the caller's dihedrals, with the count given by the array
	 * length.
	 */
	public double ComputeSCTorsionEnergy (int[] RDih) {
		double TorE = 0;
		int n;		
		
		if (m_resName.equals("TYR") || m_resName.equals("GLN") || m_resName.equals("ARG")) {
			n = RDih.length-1;
			int i;
			for (i = 0; i < n; i++) {
				TorE += 1.5*Math.cos(3*RDih[i]*FUNCTION.PI180);	
			}
			
			TorE += 1.5*Math.sin((2*RDih[i]-90)*FUNCTION.PI180);
		}
		else {
			if (m_resName.equals("GLU") || m_resName.equals("ASP")) {
				n = RDih.length-1;
				int i;
				for (i = 0; i < n; i++) {
					TorE += 1.5*Math.cos(3*RDih[i]*FUNCTION.PI180);	
				}
				
				TorE += 1.5*Math.cos(2*RDih[i]*FUNCTION.PI180);			
			}
			else {
				n = RDih.length;
				for (int i = 0; i < n; i++) {
					TorE += 1.5*Math.cos(3*RDih[i]*FUNCTION.PI180);	
				}
			}		
		}

		return TorE;
	}	
	
        
        
	/**
	 * Static form keyed by residue name, with the same terms as the instance version.
	 */
	public static double ComputeSCTorsionEnergy (String resName, int[] RDih) 
	{
            double TorE = 0;
            int n;		

            if (resName.equals("TYR") || resName.equals("GLN") || resName.equals("ARG")) {
                n = RDih.length-1;
                int i;
                for (i = 0; i < n; i++) {
                    TorE += 1.5*Math.cos(3*RDih[i]*FUNCTION.PI180);	
                }

                TorE += 1.5*Math.sin((2*RDih[i]-90)*FUNCTION.PI180);
            }
            else 
            {
                if (resName.equals("GLU") || resName.equals("ASP")) {
                    n = RDih.length-1;
                    int i;
                    for (i = 0; i < n; i++) {
                        TorE += 1.5*Math.cos(3*RDih[i]*FUNCTION.PI180);	
                    }

                    TorE += 1.5*Math.cos(2*RDih[i]*FUNCTION.PI180);			
                }
                else 
                {
                    n = RDih.length;
                    for (int i = 0; i < n; i++) 
                    {
                        TorE += 1.5*Math.cos(3*RDih[i]*FUNCTION.PI180);	
                    }
                }		
            }

            return TorE;			
	}
	
        
        
        /**
         * For symmetric residues, swaps the coordinates of every pair of atoms whose trimmed names
         * are longer than two characters and share their first two characters. Values are swapped
         * in place, so each atom keeps its own POINT3D. Three atoms a, b, c holding A, B, C are
         * swapped as a↔b, a↔c, b↔c, ending as C, B, A.
         */
        public void SwapSymmetry() {
            if (isSymmetry()) {
                for (int i = 0; i < m_atom.length-1; i++) {
                    if (m_atom[i].m_atName.trim().length() > 2) {
                        String atName1 = m_atom[i].m_atName.trim().substring(0, 2);
                        for (int j = i+1; j < m_atom.length; j++) {
                            if (m_atom[j].m_atName.trim().length() > 2) {
                                String atName2 = m_atom[j].m_atName.trim().substring(0, 2);
                                if (atName1.equals(atName2)) {
                                    POINT3D pTemp = new POINT3D (m_atom[i].m_coord);
                                    m_atom[i].m_coord.setCoord (m_atom[j].m_coord);
                                    m_atom[j].m_coord.setCoord (pTemp);
                                }
                            }
                        }
                    }
                }
            }
        }   
        
        /**
         * Concatenates copies of every chain except iExcludeChain; an index outside the array
         * keeps every chain.
         */
        public static AMINOACID[] CombineChain (AMINOACID[][] aPro, int iExcludeChain) {
            int nRes = 0;

            for (int i = 0; i < aPro.length; i++) {
                if (i != iExcludeChain && aPro[i] != null) {
                    // Null residues are counted here but not copied below, so the result can end
                    // with null slots.
                    for (int j = 0; j < aPro[i].length; j++)
                        nRes++;
                }
            }

            // Slot 0 stays empty and residues are renumbered from 1: two chains of 3 and 2
            // residues give length 6 with residues in slots 1 to 5.
            AMINOACID[] aCombine = new AMINOACID[nRes+1];
            int iRes = 1;

            for (int i = 0; i < aPro.length; i++) {
                if (i != iExcludeChain && aPro[i] != null) {
                    for (int j = 0; j < aPro[i].length; j++) {
                        if (aPro[i][j] != null && iRes < aCombine.length) {
                            aCombine[iRes] = new AMINOACID (aPro[i][j]);
                            aCombine[iRes].m_resNum = iRes;
                            iRes++;
                        }
                    }
                }
            }

            return aCombine;

        }        
}
