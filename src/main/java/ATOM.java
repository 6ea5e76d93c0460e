//---------------------------------------------------------------------------
public class ATOM
//---------------------------------------------------------------------------
{	
	/**
	 * Kept exactly as given, padding included; most name comparisons below trim it first, but
	 * equals compares it untrimmed.
	 */
	public	String		m_atName;
	public	POINT3D		m_coord;
	/**
	 * The first non-space character of the name, so " CA " gives 'C' and "HG1" gives 'H'; it
	 * drives the element index, the radius and the hydrogen test.
	 */
	public	char		m_element;
	/**
	 * Entry of iRad for the element, or 0 when the first character is none of the six letters in
	 * cAtom.
	 */
	public	int			m_radius;
	/**
	 * Worked out once when the name is set, so assigning m_atName directly afterwards leaves this
	 * flag stale.
	 */
	public	boolean		m_bBB;
	/**
	 * Row and column into every radius-sum table; -1 for an unknown element, and any clash or
	 * contact lookup with -1 throws ArrayIndexOutOfBoundsException.
	 */
	public	int			m_index;
	/**
	 * Set only through the three-argument setAtom, so the copy constructor carries it over but
	 * setAtom(ATOM) leaves the old value in place.
	 */
	public	float		m_fBThermal;

	/**
	 * Matched exactly and case-sensitively against the trimmed name; CB is in the list, so
	 * isSidechain("CB") is false.
	 */
	public static final String []  bbAtom = { "N", "HN", "CA", "HA", "C", "O", "CB", "HA2", "HA3", "HN1", "HN2", "HN3", "OXT" };
	public static final int  iRadC = 1700, iRadO = 1520, iRadN = 1550, iRadS = 1800, iRadH = 1200, iRadL = 100;
	/**
	 * These indices follow the order of cAtom and index the rows and columns of every table below;
	 * S has the largest radius, so its column is the widest bound in each row.
	 */
	public static final int  C = 0, O = 1, N = 2, S = 3, H = 4, L = 5;
	public static final char [] cAtom = { 'C', 'O', 'N', 'S', 'H', 'L' };
	/**
	 * iRad follows the same element order as cAtom and feeds m_radius, while iRad100 is what the
	 * summed tables are built from.
	 */
	public static final int [] iRad = { 1105, 988, 1007, 1170, 500, 100 }, iRad100 = { iRadC, iRadO, iRadN, iRadS, iRadH, iRadL };

	// Sums of van der Waals radii per element pair, scaled by the percentage in the name
	static final int [][] iSumRad125 =
	{
		{ 4250,	4025,	4062,	4375,	3625,	2250},
		{ 4025,	3800,	3837,	4150,	3400,	2025},
		{ 4062,	3837,	3875,	4187,	3437,	2062},
		{ 4375,	4150,	4187,	4500,	3750,	2375},
		{ 3625,	3400,	3437,	3750,	3000,	1625},
		{ 2250,	2025,	2062,	2375,	1625,	250}
    };
    
	/**
	 * Built like the other tables from iSumRad100, with fractions dropped: C with N is 3250 × 1.15
	 * = 3737.5, stored as 3737.
	 */
	public static final int [][] iSumRad115 =
	{
		{ 3910,	3703,	3737,	4025,	3335,	2070},
		{ 3703,	3496,	3530,	3818,	3128,	1863},
		{ 3737,	3530,	3565,	3852,	3162,	1897},
		{ 4025,	3818,	3852,	4140,	3450,	2185},
		{ 3335,	3128,	3162,	3450,	2760,	1495},
		{ 2070,	1863,	1897,	2185,	1495,	230}
    };

	public static final int [][] iSumRad110 =
	{
		{ 3740,	3542,	3575,	3850,	3190,	1980},
		{ 3542,	3344,	3377,	3652,	2992,	1782},
		{ 3575,	3377,	3410,	3685,	3025,	1815},
		{ 3850,	3652,	3685,	3960,	3300,	2090},
		{ 3190,	2992,	3025,	3300,	2640,	1430},
		{ 1980,	1782,	1815,	2090,	1430,	220}
    };

	public static final int [][] iSumRad105 =
	{
		{ 3570,	3381,	3412,	3675,	3045,	1890},
		{ 3381,	3192,	3223,	3486,	2856,	1701},
		{ 3412,	3223,	3255,	3517,	2887,	1732},
		{ 3675,	3486,	3517,	3780,	3150,	1995},
		{ 3045,	2856,	2887,	3150,	2520,	1365},
		{ 1890,	1701,	1732,	1995,	1365,	210}
    };

	/**
	 * Each entry is the sum of the two iRad100 radii, for example C with O is 1700 + 1520 = 3220,
	 * and L with L is 100 + 100 = 200; every scaled table and setSumRadius start from this one.
	 */
	public static final int [][] iSumRad100 =
	{
		{ 3400,	3220,	3250,	3500,	2900,	1800},
		{ 3220,	3040,	3070,	3320,	2720,	1620},
		{ 3250,	3070,	3100,	3350,	2750,	1650},
		{ 3500,	3320,	3350,	3600,	3000,	1900},
		{ 2900,	2720,	2750,	3000,	2400,	1300},
		{ 1800,	1620,	1650,	1900,	1300,	200}
    };

	public static final int [][] iSumRad95 =
	{
		{ 3230,	3059,	3087,	3325,	2755,	1710},
		{ 3059,	2888,	2916,	3154,	2584,	1539},
		{ 3087,	2916,	2945,	3182,	2612,	1567},
		{ 3325,	3154,	3182,	3420,	2850,	1805},
		{ 2755,	2584,	2612,	2850,	2280,	1235},
		{ 1710,	1539,	1567,	1805,	1235,	190}
    };

	public static final int [][] iSumRad90 =
	{
		{ 3060,	2898,	2925,	3150,	2610,	1620},
		{ 2898,	2736,	2763,	2988,	2448,	1458},
		{ 2925,	2763,	2790,	3015,	2475,	1485},
		{ 3150,	2988,	3015,	3240,	2700,	1710},
		{ 2610,	2448,	2475,	2700,	2160,	1170},
		{ 1620,	1458,	1485,	1710,	1170,	180}
    };

	public static final int [][] iSumRad85 =
	{
		{ 2890,	2737,	2762,	2975,	2465,	1530},
		{ 2737,	2584,	2609,	2822,	2312,	1377},
		{ 2762,	2609,	2635,	2847,	2337,	1402},
		{ 2975,	2822,	2847,	3060,	2550,	1615},
		{ 2465,	2312,	2337,	2550,	2040,	1105},
		{ 1530,	1377,	1402,	1615,	1105,	170}
    };

	public static final int [][] iSumRad80 =
	{
		{ 2720,	2576,	2600,	2800,	2320,	1440},
		{ 2576,	2432,	2456,	2656,	2176,	1296},
		{ 2600,	2456,	2480,	2680,	2200,	1320},
		{ 2800,	2656,	2680,	2880,	2400,	1520},
		{ 2320,	2176,	2200,	2400,	1920,	1040},
		{ 1440,	1296,	1320,	1520,	1040,	160}
    };

	/**
	 * Lower bound of the contact window in ComputeVDWContact; a pair must be farther apart than
	 * this to count.
	 */
	public static final int [][] iSumRad75 =
	{
		{ 2550,	2415,	2437,	2625,	2175,	1350},
		{ 2415,	2280,	2302,	2490,	2040,	1215},
		{ 2437,	2302,	2325,	2512,	2062,	1237},
		{ 2625,	2490,	2512,	2700,	2250,	1425},
		{ 2175,	2040,	2062,	2250,	1800,	975},
		{ 1350,	1215,	1237,	1425,	975,	150}
    };

	public static final int [][] iSumRad70 =
	{
		{ 2380,	2254,	2275,	2450,	2030,	1260},
		{ 2254,	2128,	2149,	2324,	1904,	1134},
		{ 2275,	2149,	2170,	2345,	1925,	1155},
		{ 2450,	2324,	2345,	2520,	2100,	1330},
		{ 2030,	1904,	1925,	2100,	1680,	910},
		{ 1260,	1134,	1155,	1330,	910,	140}
    };

	public static final int [][] iSumRad65 =
	{
		{ 2210,	2093,	2112,	2275,	1885,	1170},
		{ 2093,	1976,	1995,	2158,	1768,	1053},
		{ 2112,	1995,	2015,	2177,	1787,	1072},
		{ 2275,	2158,	2177,	2340,	1950,	1235},
		{ 1885,	1768,	1787,	1950,	1560,	845},
		{ 1170,	1053,	1072,	1235,	845,	130}
    };

	public static final int [][] iSumRad60 =
	{
		{ 2040,	1932,	1950,	2100,	1740,	1080},
		{ 1932,	1824,	1842,	1992,	1632,	972},
		{ 1950,	1842,	1860,	2010,	1650,	990},
		{ 2100,	1992,	2010,	2160,	1800,	1140},
		{ 1740,	1632,	1650,	1800,	1440,	780},
		{ 1080,	972,	990,	1140,	780,	120}
    };

	/**
	 * Holds the same values that iSumRad starts with and that resetSumRadius restores, since
	 * iSumRad100 / 2 gives, for example, 3250 / 2 = 1625 for C with N.
	 */
	public static final int [][] iSumRad50 =
	{
		{ 1700,	1610,	1625,	1750,	1450,	900},
		{ 1610,	1520,	1535,	1660,	1360,	810},
		{ 1625,	1535,	1550,	1675,	1375,	825},
		{ 1750,	1660,	1675,	1800,	1500,	950},
		{ 1450,	1360,	1375,	1500,	1200,	650},
		{ 900,	810,	825,	950,	650,	100}
    };

    // Current clash thresholds, rescaled by setSumRadius / resetSumRadius
    public static int [][]	iSumRad =
    {
		{ 1700,	1610,	1625,	1750,	1450,	900},
		{ 1610,	1520,	1535,	1660,	1360,	810},
		{ 1625,	1535,	1550,	1675,	1375,	825},
		{ 1750,	1660,	1675,	1800,	1500,	950},
		{ 1450,	1360,	1375,	1500,	1200,	650},
		{ 900,	810,	825,	950,	650,	100}
    };

	/**
	 * Not read by any method shown here; only iSumRad, iSumRad75, iSumRad100 and iSumRad125 are
	 * used.
	 */
	public static final int [][] iSumRad45 =
	{
		{ 1530,	1449,	1462,	1575,	1305,	810},
		{ 1449,	1368,	1381,	1494,	1224,	729},
		{ 1462,	1381,	1395,	1507,	1237,	742},
		{ 1575,	1494,	1507,	1620,	1350,	855},
		{ 1305,	1224,	1237,	1350,	1080,	585},
		{ 810,	729,	742,	855,	585,	90}
    };
    


//---------------------------------------------------------------------------
	public ATOM () 
//---------------------------------------------------------------------------
	{ 
		// Both arguments are null, so every field keeps its Java default; m_index stays 0, the
		// index of carbon, so clash lookups treat this atom as C.
		setAtom (null, null);
	}
			
//---------------------------------------------------------------------------
	public ATOM (String atName) 
//---------------------------------------------------------------------------
	{ 
		setAtom (atName, null);
	}
			
//---------------------------------------------------------------------------
	public ATOM (String atName, POINT3D P) 
//---------------------------------------------------------------------------
	{ 
		setAtom (atName, P);
	}
								
//---------------------------------------------------------------------------
	public ATOM (String atName, POINT3D P, float fThermal) 
//---------------------------------------------------------------------------
	{ 
		setAtom (atName, P, fThermal);
	}
								
//---------------------------------------------------------------------------
	public ATOM (String atName, double X, double Y, double Z) 
//---------------------------------------------------------------------------
	{
		// The doubles are wrapped in a new point, which setAtom then copies again.
		POINT3D P = new POINT3D (X, Y, Z);
		setAtom (atName, P);
	}
			
//---------------------------------------------------------------------------
	public ATOM (ATOM a) 
//---------------------------------------------------------------------------
	{ 
		// With a null source nothing is set, giving the same empty atom as the no-argument
		// constructor.
		if (a != null)
			setAtom (a.m_atName, a.m_coord, a.m_fBThermal);
	}
			
//---------------------------------------------------------------------------
	private void setAtom (String atName, POINT3D P) 
//---------------------------------------------------------------------------
	{
		// A new point is stored rather than P itself, so later changes through setCoord do not
		// touch the caller's object; a null P leaves any existing coordinate as it was.
		if (P != null)
			m_coord = new POINT3D (P);
		if (atName != null)
		{
			m_atName = new String (atName);
			// A name that is empty or all spaces throws StringIndexOutOfBoundsException here.
			m_element = m_atName.trim().charAt(0);
			m_radius = getRadius (m_element);
			m_index = getIndex (m_element);
			// Must come after m_atName is assigned, because isBB reads the field rather than the
			// argument.
			m_bBB = isBB ();
		}
	}
			
//---------------------------------------------------------------------------
	private void setAtom (String atName, POINT3D P, float fThermal) 
//---------------------------------------------------------------------------
	{
		if (P != null)
			m_coord = new POINT3D (P);
		if (atName != null)
		{
			m_atName = new String (atName);
			m_element = m_atName.trim().charAt(0);
			m_radius = getRadius (m_element);
			m_index = getIndex (m_element);
			m_bBB = isBB ();
			// Only this overload stores the thermal value; the two-argument version leaves it
			// untouched.
			m_fBThermal = fThermal;
		}
	}
			
//---------------------------------------------------------------------------
	private int getIndex (char element) 
//---------------------------------------------------------------------------
	{ 
		// Linear scan of the six letters; a digit-led name such as "1HB" yields -1.
		for (int i=0; i<cAtom.length; i++)
			if (element == cAtom[i])
				return i;
		return -1;
	}
			
//---------------------------------------------------------------------------
	private int getRadius (char element) 
//---------------------------------------------------------------------------
	{ 
		// Returns 0 for an unknown element, unlike getIndex, which returns -1.
		for (int i=0; i<cAtom.length; i++)
			if (element == cAtom[i])
				return iRad[i];
		return 0;
	}
						
//---------------------------------------------------------------------------
	public void setCoord (POINT3D P)
//---------------------------------------------------------------------------
	{
		// The first call creates a new point; later calls overwrite the existing point in place,
		// so any other holder of that same POINT3D object sees the new values.
		if (m_coord == null)
			m_coord = new POINT3D (P);
		else
			m_coord.setCoord (P);
	}
					
//---------------------------------------------------------------------------
	public void setCoord (double X, double Y, double Z)
//---------------------------------------------------------------------------
	{
		POINT3D P = new POINT3D (X, Y, Z);
		// The double, float and int overloads all build a point and go through this method, so the
		// first-call rule above applies to each of them.
		setCoord (P);
	}
					
//---------------------------------------------------------------------------
	public void setCoord (float X, float Y, float Z)
//---------------------------------------------------------------------------
	{
		POINT3D P = new POINT3D (X, Y, Z);
		setCoord (P);
	}
					
//---------------------------------------------------------------------------
	public void setCoord (int X, int Y, int Z)
//---------------------------------------------------------------------------
	{
		POINT3D P = new POINT3D (X, Y, Z);
		setCoord (P);
	}
					
//---------------------------------------------------------------------------
	public void setAtom (ATOM a)
//---------------------------------------------------------------------------
	{
		// Goes through the two-argument setAtom, so the thermal value of this atom is kept rather
		// than copied from a.
		if (a != null)
			setAtom (a.m_atName, a.m_coord);
	}
					
//---------------------------------------------------------------------------
	public boolean equals (ATOM a)
//---------------------------------------------------------------------------
	{
		// Overloads rather than overrides Object.equals, so collections never call it; both names
		// and coordinates must be non-null, and names must match with padding included.
		if (m_atName.equals(a.m_atName) && m_coord.isEqual(a.m_coord))
			return true;
		return false;
	}
					
//---------------------------------------------------------------------------
	public static boolean isSidechain (String atName)
//---------------------------------------------------------------------------
	{
		// Any name not in bbAtom counts as side chain, including names of unknown elements.
		return !isBackbone (atName);
	}

//---------------------------------------------------------------------------
	public static boolean isBackboneNoCA (String atName)
//---------------------------------------------------------------------------
	{
		// Only the trimmed name "CA" is excluded; everything else is decided by isBackbone.
		if (atName.trim().equals("CA"))
			return false;
		return isBackbone (atName);
	}

//---------------------------------------------------------------------------
	public static boolean isBackbone (String atName)
//---------------------------------------------------------------------------
	{
		// The trimmed copy is compared case-sensitively, so "ca" is not backbone.
		String s = new String (atName.trim());
		for (int i=0; i<bbAtom.length; i++)
			if (s.equals (bbAtom[i]))
				return true;
		return false;
	}
			
//---------------------------------------------------------------------------
	public boolean isBackbone ()
//---------------------------------------------------------------------------
	{
		// Returns the flag cached by setAtom rather than checking the name again.
		return m_bBB;
	}
			
//---------------------------------------------------------------------------
	private boolean isBB ()
//---------------------------------------------------------------------------
	{
		String s = new String (m_atName.trim());
		for (int i=0; i<bbAtom.length; i++)
			if (s.equals (bbAtom[i]))
				return true;
		return false;
	}
			
//---------------------------------------------------------------------------
	public static void setSumRadius (int percent)
//---------------------------------------------------------------------------
	{
		// Rewrites the shared table in place for every caller; integer division truncates, so
		// setSumRadius(75) makes C with N 3250 × 75 / 100 = 2437, and a percent of 0 makes every
		// threshold 0, so no distance is below it.
		for (int i=0; i<iSumRad.length; i++)
			for (int j=0; j<iSumRad[i].length; j++)
				iSumRad[i][j] = iSumRad100[i][j]*percent/100;
	}
			
//---------------------------------------------------------------------------
	public static void resetSumRadius ()
//---------------------------------------------------------------------------
	{
		// Restores the half-size starting values, e.g. C with C becomes 3400 / 2 = 1700.
		for (int i=0; i<iSumRad.length; i++)
			for (int j=0; j<iSumRad[i].length; j++)
				iSumRad[i][j] = iSumRad100[i][j]/2;
	}
			
//---------------------------------------------------------------------------
	public static int IndexOfElement (char c)
//---------------------------------------------------------------------------
	{
		// Same scan as the private getIndex, available without an instance.
		for (int i=0; i<cAtom.length; i++)
			if (c == cAtom[i])
				return i;
		return -1;
	}
			
//---------------------------------------------------------------------------
	public boolean isNot (String atName)
//---------------------------------------------------------------------------
	{
		// Only this atom's name is trimmed; the argument is compared as given, so isNot(" CA") is
		// true even for a CA atom.
		if (m_atName.trim().equals(atName))
			return false;
		return true;
	}
			
//---------------------------------------------------------------------------
	public boolean is (String atName)
//---------------------------------------------------------------------------
	{
		// Same rule as isNot: a padded argument never matches.
		if (m_atName.trim().equals(atName))
			return true;
		return false;
	}
			
//---------------------------------------------------------------------------
	public boolean isHydrogen ()
//---------------------------------------------------------------------------
	{
		// Relies on m_element, so an atom created without a name is never hydrogen.
		if (m_element == 'H')
			return true;
		return false;
	}
			
//---------------------------------------------------------------------------
	public static boolean isHydrogen (ATOM a) { return a.isHydrogen (); }
//---------------------------------------------------------------------------
			
//---------------------------------------------------------------------------
	public static boolean isHydrogen (String atName)
//---------------------------------------------------------------------------
	{
		// True when the first non-space character is 'H'; an empty or blank name throws.
		if (atName.trim().charAt(0) == 'H' || atName.trim().charAt(0) == 'H')
			return true;
		return false;
	}
			
//---------------------------------------------------------------------------
	public boolean isSameAtomName (ATOM a)
//---------------------------------------------------------------------------
	{
		// Unlike equals, both names are trimmed and the coordinates are ignored.
		if (m_atName.trim().equals(a.m_atName.trim()))
			return true;
		return false;
	}

//---------------------------------------------------------------------------
	public boolean isVDWClash (ATOM atom)
//---------------------------------------------------------------------------
	{
		// Strict comparison against the current shared table: with the starting values, C and O
		// clash only below 1610, and at exactly 1610 they do not.
		if (atom != null && FUNCTION.Distance(m_coord, atom.m_coord) < iSumRad[m_index][atom.m_index])
			return true;
		return false;
	}

//---------------------------------------------------------------------------
	public static boolean isVDWClash (ATOM a, ATOM b)
//---------------------------------------------------------------------------
	{
		// A null first atom gives false; a non-null a with a null b also gives false through the
		// instance check.
		if (a != null)
			return a.isVDWClash (b);
		return false;
	}

//---------------------------------------------------------------------------
	public boolean isVDWClash (ATOM [] arr, int size) 
//---------------------------------------------------------------------------
	{					
		POINT3D PminArr, PmaxArr;
		PminArr = new POINT3D();
		PmaxArr = new POINT3D();
		// The box covers every entry of arr, not just the first size entries.
		GetPminPmax (arr, PminArr, PmaxArr);
		return isVDWClash (arr, size, PminArr, PmaxArr);
	}

//---------------------------------------------------------------------------
	public boolean isVDWClash (ATOM [] arr, int size, POINT3D PminArr, POINT3D PmaxArr)
//---------------------------------------------------------------------------
	{
		int d = 0;
		// Column S holds the largest threshold in every row. A box of that half-width
		// therefore holds every partner this atom could clash with; for carbon at the starting
		// values that is 1750.
		d = iSumRad[m_index][S];
		// Pmin and Pmax form a cube of half-width d around this atom; atoms outside it are skipped
		// without computing a distance.
		POINT3D Pmin = new POINT3D (FUNCTION.minPt (m_coord, d));
		POINT3D Pmax = new POINT3D (FUNCTION.maxPt (m_coord, d));
		// If this atom's cube misses the array's box, no atom in the array can be within reach, so
		// the loop is skipped.
		if (FUNCTION.isOverlapped (Pmin, Pmax, PminArr, PmaxArr))
		{
			for (int i=0; i<size; i++)
			{
				if (arr[i] != null && FUNCTION.isInBox (Pmin, Pmax, arr[i].m_coord))
				{
					// The returned answer is only whether any clash exists: the scan stops at the
					// first hit.
					if (FUNCTION.Distance (m_coord, arr[i].m_coord) < iSumRad[m_index][arr[i].m_index])
					{
						return true;
					}
				}
			}
		}
		return false;
	}

//---------------------------------------------------------------------------
	public boolean isVDWClash (ATOM [] arr) 
//---------------------------------------------------------------------------
	{
		POINT3D PminArr, PmaxArr;
		PminArr = new POINT3D ();
		PmaxArr = new POINT3D ();
		// Same as the sized overload with size set to arr.length.
		GetPminPmax (arr, PminArr, PmaxArr);
		return isVDWClash (arr, arr.length, PminArr, PmaxArr);
	}

//---------------------------------------------------------------------------
	public static boolean isVDWClash (ATOM a, ATOM [] arr, int size) 
//---------------------------------------------------------------------------
	{					
		// A null atom gives false without looking at the array.
		if (a != null)
			return a.isVDWClash (arr, size);
		return false;
	}

//---------------------------------------------------------------------------
	public static boolean isVDWClash (ATOM a, ATOM [] arr) 
//---------------------------------------------------------------------------
	{					
		return isVDWClash (a, arr, arr.length);
	}					

	
//---------------------------------------------------------------------------
	public static boolean isVDWClash (ATOM [] a, ATOM [] b) 
//---------------------------------------------------------------------------
	{
		// The padding lets one overlap test rule out both arrays at once before any per-atom work.
		POINT3D PminA, PmaxA;
		PminA = new POINT3D ();
		PmaxA = new POINT3D ();
		// Only a's box is padded, by the largest current threshold. b's box stays exact.
		GetPminPmax (a, PminA, PmaxA, iSumRad[S][S]);
		
		POINT3D PminB, PmaxB;
		PminB = new POINT3D ();
		PmaxB = new POINT3D ();
		GetPminPmax (b, PminB, PmaxB);
		
		// b's exact box is passed down to each a[i], whose own padded cube is then tested against
		// it.
		if (FUNCTION.isOverlapped (PminA, PmaxA, PminB, PmaxB))
			for (int i=0; i<a.length; i++)
				if (a[i] != null)
					if (a[i].isVDWClash (b, b.length, PminB, PmaxB))
						return true;
		return false;
	}					

//---------------------------------------------------------------------------
	public static int computeVDWClash (ATOM [] a, ATOM [] b) 
//---------------------------------------------------------------------------
	{
		int nClash = 0;
		POINT3D PminA, PmaxA;
		PminA = new POINT3D ();
		PmaxA = new POINT3D ();
		// The box setup mirrors the boolean version above.
		GetPminPmax (a, PminA, PmaxA, iSumRad[S][S]);
		
		POINT3D PminB, PmaxB;
		PminB = new POINT3D ();
		PmaxB = new POINT3D ();
		GetPminPmax (b, PminB, PmaxB);
		
		if (FUNCTION.isOverlapped (PminA, PmaxA, PminB, PmaxB))
			for (int i=0; i<a.length; i++)
				if (a[i] != null)
					if (a[i].isVDWClash (b, b.length, PminB, PmaxB))
						nClash ++;
		return nClash;
	}					
				
//---------------------------------------------------------------------------
	public static boolean isVDWClash (ATOM [] a, int nAtom1, ATOM [] b, int nAtom2) 
//---------------------------------------------------------------------------
	{
		POINT3D PminA, PmaxA;
		PminA = new POINT3D ();
		PmaxA = new POINT3D ();
		// Both boxes are built from the whole arrays, even though only the first nAtom1 and nAtom2
		// entries are scanned below.
		GetPminPmax (a, PminA, PmaxA, iSumRad[S][S]);
		
		POINT3D PminB, PmaxB;
		PminB = new POINT3D ();
		PmaxB = new POINT3D ();
		GetPminPmax (b, PminB, PmaxB);
		
		if (FUNCTION.isOverlapped (PminA, PmaxA, PminB, PmaxB))
			for (int i=0; i<nAtom1; i++)
				if (a[i] != null)
					if (a[i].isVDWClash (b, nAtom2, PminB, PmaxB))
						return true;
		return false;
	}					
							
//---------------------------------------------------------------------------
	public static boolean isVDWClash_NoH (ATOM a, ATOM b) 
//---------------------------------------------------------------------------
	{					
		// Neither argument is null-checked; pairs with any hydrogen are never reported.
		if (!a.isHydrogen() && !b.isHydrogen())
			return a.isVDWClash (b);
		return false;
	}					

//---------------------------------------------------------------------------
	public static boolean isVDWClash_NoH (ATOM [] a, ATOM [] b) 
//---------------------------------------------------------------------------
	{
		// Tests every pair directly, with no bounding boxes; entries of either array must be
		// non-null.
		for (int i=0; i<a.length; i++)
			for (int j=0; j<b.length; j++)
				if (!a[i].isHydrogen() && !b[j].isHydrogen() && a[i].isVDWClash (b[j]))
					return true;
		return false;
	}					
						
//---------------------------------------------------------------------------
	public static int computeVDWClash_NoNC (ATOM [] a, ATOM [] b) 
//---------------------------------------------------------------------------
	{
		int nClash = 0;
		for (int i=0; i<a.length; i++)
			for (int j=0; j<b.length; j++)
				if (!a[i].m_atName.trim().equals("C") || !b[j].m_atName.trim().equals("N"))
					if (a[i].isVDWClash (b[j]))
						nClash ++;
		return nClash;
	}					

//---------------------------------------------------------------------------
	public static boolean isVDWClash_NoNC (ATOM [] a, ATOM [] b) 
//---------------------------------------------------------------------------
	{
		for (int i=0; i<a.length; i++)
			for (int j=0; j<b.length; j++)
				if (!a[i].m_atName.trim().equals("C") || !b[j].m_atName.trim().equals("N"))
					if (a[i].isVDWClash (b[j]))
						return true;
		return false;
	}					
						
//---------------------------------------------------------------------------
	public static boolean isVDWClash (AMINOACID a, AMINOACID b) 
//---------------------------------------------------------------------------
	{					
		// A null residue on either side gives false; otherwise the two atom arrays are compared
		// with the box-filtered array check.
		if (a != null && b != null)
		{
			if (isVDWClash (a.m_atom, b.m_atom))
				return true;
			return false;
		}
		return false;
	}					

//---------------------------------------------------------------------------
	public static boolean isVDWClash (AMINOACID [] a, AMINOACID [] b) 
//---------------------------------------------------------------------------
	{
		// Every pairing of a[i] with b[j] is tested; passing the same array twice would also
		// compare each residue with itself.
		for (int i=0; i<a.length; i++)
			for (int j=0; j<b.length; j++)
				if (isVDWClash (a[i], b[j]))
					return true;
		return false;
	}					
							
//---------------------------------------------------------------------------
	public static int computeVDWClash (AMINOACID [] a) 
//---------------------------------------------------------------------------
	{
		int nClash = 0;
		// For three residues the pairs are (0,1) and (1,2) as neighbours without the C-to-N pair,
		// and (0,2) in full; arrays with fewer than two residues return 0.
		for (int i=0; i<a.length-1; i++)
		{
			if (a[i] != null && a[i+1] != null)
				nClash += computeVDWClash_NoNC (a[i].m_atom, a[i+1].m_atom);
			// Residues at distance two or more are not null-checked here, so a null entry throws
			// NullPointerException.
			for (int j=i+2; j<a.length; j++)
				nClash += computeVDWClash (a[i].m_atom, a[j].m_atom);
		}
		return nClash;
	}					
							
//---------------------------------------------------------------------------
	public static boolean isVDWClash (AMINOACID [] a) 
//---------------------------------------------------------------------------
	{
		for (int i=0; i<a.length-1; i++)
		{
			if (a[i] != null && a[i+1] != null)
				if (isVDWClash_NoNC (a[i].m_atom, a[i+1].m_atom))
					return true;
			// Non-neighbours go through the residue overload, which does check each residue for
			// null.
			for (int j=i+2; j<a.length; j++)
				if (isVDWClash (a[i], a[j]))
					return true;
		}
		return false;
	}					
							
//---------------------------------------------------------------------------
	public static boolean isVDWClash_NoH (AMINOACID [] a) 
//---------------------------------------------------------------------------
	{
		for (int i=0; i<a.length-1; i++)
		{
			// Unlike the two methods above, both the neighbour and non-neighbour pairs are
			// null-checked here.
			if (a[i] != null && a[i+1] != null)
				if (isVDWClash_NoH_NC (a[i].m_atom, a[i+1].m_atom))
					return true;
			for (int j=i+2; j<a.length; j++)
				if (a[i] != null && a[j] != null)
					if (isVDWClash_NoH (a[i].m_atom, a[j].m_atom))
						return true;
		}
		return false;
	}					
							
//---------------------------------------------------------------------------
	public static boolean isVDWClash_NoH_NC (ATOM [] a, ATOM [] b) 
//---------------------------------------------------------------------------
	{
		// Skips the same C-to-N pair as isVDWClash_NoNC, and isVDWClash_NoH then skips any pair
		// involving hydrogen.
		for (int i=0; i<a.length; i++)
			for (int j=0; j<b.length; j++)
				if (!a[i].m_atName.trim().equals("C") || !b[j].m_atName.trim().equals("N"))
					if (isVDWClash_NoH (a[i], b[j]))
						return true;
		return false;
	}					
							
//---------------------------------------------------------------------------
	public static boolean isClash (ATOM [] a, ATOM [] b, double d) 
//---------------------------------------------------------------------------
	{
		// The two points are reused for every atom of a, with setCoord overwriting them on each
		// pass.
		POINT3D Pmin = new POINT3D (), Pmax = new POINT3D ();
		for (int i=0; i<a.length; i++)
		{
			if (a[i] != null)
			{
				// A single distance d applies to every element pair, so the shared radius tables
				// play no part here.
				Pmin.setCoord (FUNCTION.minPt (a[i].m_coord, d));
				Pmax.setCoord (FUNCTION.maxPt (a[i].m_coord, d));
				for (int j=0; j<b.length; j++)
					if (b[j] != null)
						if (FUNCTION.isInBox (Pmin, Pmax, b[j].m_coord))
							if (FUNCTION.Distance (a[i].m_coord, b[j].m_coord) < d)
								return true;
			}
		}
		return false;
	}

//---------------------------------------------------------------------------
	public int ComputeVDWContact (ATOM [] arr, int size, POINT3D PminArr, POINT3D PmaxArr)
//---------------------------------------------------------------------------
	{
		int d = 0;
		int nContact = 0;
		
		// The contact window uses fixed tables, so setSumRadius does not affect it. Column S again
		// gives the widest bound for the box.
		d = iSumRad125[m_index][S];
		// For carbon the cube has half-width 4375, the widest C bound in the 125% table.
		POINT3D Pmin = new POINT3D (FUNCTION.minPt (m_coord, d));
		POINT3D Pmax = new POINT3D (FUNCTION.maxPt (m_coord, d));
		if (FUNCTION.isOverlapped (Pmin, Pmax, PminArr, PmaxArr))
		{
			for (int i=0; i<size; i++)
			{
				if (arr[i] != null && arr[i].m_coord != null && FUNCTION.isInBox (Pmin, Pmax, arr[i].m_coord))
				{
					// The cast drops the fraction, so a C–O distance of 2415.9 becomes 2415 and
					// falls outside the window, whose lower bound is 2415.
					int dist = (int)FUNCTION.Distance (m_coord, arr[i].m_coord);
					// A contact lies between 75% and 125% of the summed radii
					if (dist > iSumRad75[m_index][arr[i].m_index] && dist < iSumRad125[m_index][arr[i].m_index])
					{
						// Each partner in the window counts once, so this is a count of pairs
						// involving this atom.
						nContact ++;
					}
				}
			}
		}
		return nContact;
	}

//---------------------------------------------------------------------------
	public static int ComputeVDWContact (ATOM [] a, int nAtom1, ATOM [] b, int nAtom2) 
//---------------------------------------------------------------------------
	{
		int nContact = 0;
		
		POINT3D PminA, PmaxA;
		PminA = new POINT3D ();
		PmaxA = new POINT3D ();
		// a's box is padded by the widest contact bound, and b's box is exact.
		GetPminPmax (a, PminA, PmaxA, iSumRad125[S][S]);
		
		POINT3D PminB, PmaxB;
		PminB = new POINT3D ();
		PmaxB = new POINT3D ();
		GetPminPmax (b, PminB, PmaxB);
		
		if (FUNCTION.isOverlapped (PminA, PmaxA, PminB, PmaxB))
			for (int i=0; i<nAtom1; i++)
				if (a[i] != null && a[i].m_coord != null)
					nContact += a[i].ComputeVDWContact (b, nAtom2, PminB, PmaxB);
		return nContact;
	}					

		
//---------------------------------------------------------------------------
	public int ComputeVDWClash (ATOM [] arr, int size, POINT3D PminArr, POINT3D PmaxArr)
//---------------------------------------------------------------------------
	{
		int d = 0;
		int nClash = 0;
		
		// Same cube and overlap filtering as the boolean isVDWClash, but the loop below goes on to
		// the end instead of stopping.
		d = iSumRad[m_index][S];
		POINT3D Pmin = new POINT3D (FUNCTION.minPt (m_coord, d));
		POINT3D Pmax = new POINT3D (FUNCTION.maxPt (m_coord, d));
		if (FUNCTION.isOverlapped (Pmin, Pmax, PminArr, PmaxArr))
		{
			for (int i=0; i<size; i++)
				if (arr[i] != null)
				{
					if (arr[i].m_coord != null)
						if (FUNCTION.isInBox (Pmin, Pmax, arr[i].m_coord))
						{
							if (FUNCTION.Distance (m_coord, arr[i].m_coord) < iSumRad[m_index][arr[i].m_index])
							{
								// Adds one for every partner closer than the current threshold, so
								// this counts pairs rather than atoms.
								nClash ++;
							}
						}
				}
		}
		return nClash;
	}

//---------------------------------------------------------------------------
	public static int ComputeVDWClash (ATOM [] a, int nAtom1, ATOM [] b, int nAtom2) 
//---------------------------------------------------------------------------
	{
		int nClash = 0;
		
		POINT3D PminA, PmaxA;
		PminA = new POINT3D ();
		PmaxA = new POINT3D ();
		// Mirrors ComputeVDWContact with the current clash table; the total is the number of
		// clashing pairs between the first nAtom1 atoms of a and the first nAtom2 atoms of b.
		GetPminPmax (a, PminA, PmaxA, iSumRad[S][S]);
		
		POINT3D PminB, PmaxB;
		PminB = new POINT3D ();
		PmaxB = new POINT3D ();
		GetPminPmax (b, PminB, PmaxB);
		
		if (FUNCTION.isOverlapped (PminA, PmaxA, PminB, PmaxB))
			for (int i=0; i<nAtom1; i++)
				if (a[i] != null && a[i].m_coord != null)
					nClash += a[i].ComputeVDWClash (b, nAtom2, PminB, PmaxB);
		return nClash;
	}					

//---------------------------------------------------------------------------
	public static void GetPminPmax (ATOM [] a, POINT3D Pmin, POINT3D Pmax)
//---------------------------------------------------------------------------
	{
		// getCoord packs the non-null coordinates at the front, so if any atom or coordinate is
		// missing the tail of P is left null.
		POINT3D [] P = new POINT3D [a.length];
		getCoord (P, a);
		// Callers create Pmin and Pmax empty and read them afterwards, so the two points act as
		// outputs.
		FUNCTION.GetPminPmax (P, Pmin, Pmax);
	}					
				
//---------------------------------------------------------------------------
	public static void GetPminPmax (ATOM [] a, int nAtom, POINT3D Pmin, POINT3D Pmax)
//---------------------------------------------------------------------------
	{
		// getCoord still walks all of a but stops adding once P holds nAtom points, so the box
		// covers the first nAtom atoms that have coordinates.
		POINT3D [] P = new POINT3D [nAtom];
		getCoord (P, a);
		FUNCTION.GetPminPmax (P, Pmin, Pmax);
	}					
				
//---------------------------------------------------------------------------
	public static void GetPminPmax (ATOM [] a, POINT3D Pmin, POINT3D Pmax, double d)
//---------------------------------------------------------------------------
	{
		POINT3D [] P = new POINT3D [a.length];
		getCoord (P, a);
		// The extra d is handed to FUNCTION; the clash methods pass the largest table value here
		// to pad the box of the scanning array.
		FUNCTION.GetPminPmax (P, Pmin, Pmax, d);
	}					
				
//---------------------------------------------------------------------------
	public static void GetPminPmax (ATOM [] a, int nAtom, POINT3D Pmin, POINT3D Pmax, double d)
//---------------------------------------------------------------------------
	{
		POINT3D [] P = new POINT3D [nAtom];
		getCoord (P, a);
		FUNCTION.GetPminPmax (P, Pmin, Pmax, d);
	}					
				
//---------------------------------------------------------------------------
	public static int getAtomNoH (ATOM [] atomNoH, ATOM [] atom, int nAtom, POINT3D Pmin, POINT3D Pmax)
//---------------------------------------------------------------------------
	{
		int nAtomNoH = 0;
		for (int i=0; i<nAtom; i++)
			if (nAtomNoH < atomNoH.length && atom[i] != null)
				if (!atom[i].isHydrogen ())
					if (FUNCTION.isInBox (Pmin, Pmax, atom[i].m_coord))
						atomNoH[nAtomNoH++] = new ATOM (atom[i]);
		return nAtomNoH;
	}					
				
//---------------------------------------------------------------------------
	public static int getAtomNoH (ATOM [] atomNoH, ATOM [] atom, int nAtom)
//---------------------------------------------------------------------------
	{
		int nAtomNoH = 0;
		for (int i=0; i<nAtom; i++)
			if (nAtomNoH < atomNoH.length && atom[i] != null)
				if (!atom[i].isHydrogen ())
					atomNoH[nAtomNoH++] = new ATOM (atom[i]);
		return nAtomNoH;
	}					
				
//---------------------------------------------------------------------------
	public static int getAtomNoH (ATOM [] atomNoH, ATOM [] atom)
//---------------------------------------------------------------------------
	{
		return getAtomNoH (atomNoH, atom, atom.length);
	}					
				
//---------------------------------------------------------------------------
	public static int getCoord (POINT3D [] P, ATOM [] a)
//---------------------------------------------------------------------------
	{
		// Uses every entry of a.
		return getCoord (P, a, a.length);
	}					

//---------------------------------------------------------------------------
	public static int getCoord (POINT3D [] P, ATOM [] a, int nAtom)
//---------------------------------------------------------------------------
	{
		int nPoint = 0;
		// For a = [A, null, B with no coordinate, C], P gets A's and C's points and the method
		// returns 2; filling stops early if P is shorter than the number of usable atoms.
		for (int i=0; i<nAtom; i++)
			if (nPoint < P.length && a[i] != null)
				if (a[i].m_coord != null)
					P[nPoint++] = new POINT3D (a[i].m_coord);
		return nPoint;
	}					
				
//---------------------------------------------------------------------------
	public static double computeRMSD (ATOM [] a, ATOM [] b)
//---------------------------------------------------------------------------
	{
		// Both point arrays are sized by the atom arrays, so missing atoms or coordinates leave
		// null slots at the end of P1 or P2 before they reach FUNCTION.RMSD.
		POINT3D [] P1 = new POINT3D[a.length];
		POINT3D [] P2 = new POINT3D[b.length];
		getCoord (P1, a);
		getCoord (P2, b);
		return FUNCTION.RMSD (P1, P2);
	}					
	
//---------------------------------------------------------------------------
	public static double computeRMSD (ATOM [] a, int nA, ATOM [] b, int nB)
//---------------------------------------------------------------------------
	{
		// Only the first nA and nB atoms are read, with the same packing of non-null coordinates
		// as above.
		POINT3D [] P1 = new POINT3D[nA];
		POINT3D [] P2 = new POINT3D[nB];
		getCoord (P1, a, nA);
		getCoord (P2, b, nB);
		return FUNCTION.RMSD (P1, P2);
	}					
				
} // End of class
