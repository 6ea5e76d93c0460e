/**
 * Static helpers for 3D point geometry (distances, bond and dihedral angles, and placing a fourth
 * point from a bond length, angle and dihedral), axis-aligned bounding boxes, fixed-width text
 * formatting, linear searches, simple statistics, Shell-style sorts, a geometric hydrogen-bond
 * test, combination tables and proximity counts over residues. The only shared state is the
 * constants; every method works on its arguments, returning new POINT3D objects or writing into
 * caller-supplied ones. Both Coord overloads build a local frame through the private RELVEC,
 * UNIVEC and VECPRD helpers. isHbond chains Distance and Angle, and the Fill methods use Product
 * to size the repeating blocks of each column.
 */
public class FUNCTION 
{
	/**
	 * Full turn in radians; Dihedral uses it to move the unsigned angle from acos into the upper
	 * half-turn when the triple product is negative.
	 */
	public static final double PI2  =  2.0 * Math.PI;
	public static final double PI13 =   Math.PI / 3.0;
	public static final double PI53 =   5.0 * Math.PI / 3.0;
	/**
	 * Degrees-to-radians factor, applied to the Angle and Dihedral arguments of the first Coord
	 * overload.
	 */
	public static final double PI180 =  Math.PI / 180.0;
	
/*
 * Coordinate calculations
 */	
	//calculate Euclidean distance
	public static float Distance (POINT3D A, POINT3D B)
	{
		// A null point yields -1, which callers that compare distances with "<=" or ">=" must
		// expect; isHbond relies on this to reject missing points at its first check.
		if (A==null || B==null) return -1.0f;
	
		float BAx = B.x - A.x;
		float BAy = B.y - A.y;
		float BAz = B.z - A.z;

		return (float)Math.sqrt( BAx*BAx + BAy*BAy + BAz*BAz );
	}

	//calculate angle of P1-P2-P3
	public static float Angle (POINT3D P1, POINT3D P2, POINT3D P3)
	{
		// The angle is measured at vertex P2 and returned in degrees in [0,180]; a null point
		// gives 0.
		if ((P1==null) || (P2==null) || (P3==null)) return 0.0f;
		
		double P31x = P3.x - P1.x;
		double P31y = P3.y - P1.y; 
		double P31z = P3.z - P1.z;
    
		double P21x = P2.x - P1.x;
		double P21y = P2.y - P1.y;
		double P21z = P2.z - P1.z;
    
		double P32x = P3.x - P2.x;
		double P32y = P3.y - P2.y;
		double P32z = P3.z - P2.z;

		double D13 = Math.sqrt( P31x*P31x + P31y*P31y + P31z*P31z);
		double D12 = Math.sqrt( P21x*P21x + P21y*P21y + P21z*P21z); 
		double D23 = Math.sqrt( P32x*P32x + P32y*P32y + P32z*P32z);

		// Law of cosines on the triangle's three side lengths; for P1=(1,0,0), P2=(0,0,0),
		// P3=(0,1,0): D12=1, D23=1, D13=√2, so COSA=(1+1-2)/2=0 and the result is 90. Coincident
		// P1 and P2, or P2 and P3, make the denominator zero.
		double COSA = ( D12*D12 + D23*D23 - D13*D13 ) / ( 2*D12*D23 ); 
		// Rounding can put a straight or folded angle just outside [-1, 1], where acos gives NaN.
		COSA = Math.max(-1.0, Math.min(1.0, COSA));

		// acos yields radians in [0,π]; the product is computed in float, so results carry float
		// precision.
		return (float) Math.acos( COSA ) * (float) (180.0/Math.PI);
	}

	//calculate dihedral angle of P1-P2-P3-P4
	public static float Dihedral (POINT3D P1, POINT3D P2, POINT3D P3, POINT3D P4)
	{
		// Returns degrees in [-180,180] with 0 when P1 and P4 lie on the same side of the P2-P3
		// axis (cis) and -180 when on opposite sides; a null point gives 0.
		if ((P1==null) || (P2==null) || (P3==null) || (P4==null)) return 0.0f;
	
		double R1X = P1.x - P2.x; 
		double R1Y = P1.y - P2.y;
		double R1Z = P1.z - P2.z;
		double R2X = P2.x - P3.x;
		double R2Y = P2.y - P3.y;
		double R2Z = P2.z - P3.z;
		double R3X = P3.x - P4.x;
		double R3Y = P3.y - P4.y;
		double R3Z = P3.z - P4.z; 
				
		// E2 is the unit vector of the central bond; P2 equal to P3 makes R2 zero and every
		// following component NaN.
		double R2 = Math.sqrt( R2X*R2X + R2Y*R2Y + R2Z*R2Z ); 
		double E2X = R2X / R2;
		double E2Y = R2Y / R2;
		double E2Z = R2Z / R2;
                                      
		// Subtracting the part of R1 along E2 leaves its perpendicular part, whose length is
		// FNORM1, so E1 is a unit vector normal to the central bond; P1 on the P2-P3 line makes
		// FNORM1 zero.
		double DOT12  = R1X*E2X + R1Y*E2Y + R1Z*E2Z;
		double FNORM1 = Math.sqrt( R1X*R1X + R1Y*R1Y + R1Z*R1Z - DOT12*DOT12 ); 
		double E1X = (R1X - DOT12 * E2X) / FNORM1; 
		double E1Y = (R1Y - DOT12 * E2Y) / FNORM1;
		double E1Z = (R1Z - DOT12 * E2Z) / FNORM1;
                                      
		// Same projection for R3, which points from P4 to P3, the reverse of R1's direction
		// relative to the chain.
		double DOT32  = R3X*E2X + R3Y*E2Y + R3Z*E2Z;
		double FNORM3 = Math.sqrt( R3X*R3X + R3Y*R3Y + R3Z*R3Z - DOT32*DOT32);
		double E3X = (R3X - DOT32 * E2X) / FNORM3; 
		double E3Y = (R3Y - DOT32 * E2Y) / FNORM3;
		double E3Z = (R3Z - DOT32 * E2Z) / FNORM3;
                                      
		// E1 · (E2 × E3); its sign tells which way E3 is turned from E1 around E2 and so gives the
		// dihedral its sign.
		double TRPLE  = E1X * (E2Y*E3Z - E3Y*E2Z)
						  + E1Y * (E2Z*E3X - E3Z*E2X)
						  + E1Z * (E2X*E3Y - E3X*E2Y);

		// Rounding can push the dot product of two unit vectors just past ±1, where acos would
		// return NaN.
		double ACOSFN = E1X*E3X + E1Y*E3Y + E1Z*E3Z;
		if ( ACOSFN > 1.0 ) ACOSFN = 1.0;
		if ( ACOSFN < -1.0) ACOSFN = -1.0;

		double PHI = Math.acos ( ACOSFN );
		// PHI ends in [0,2π): acos alone only covers [0,π].
		if ( TRPLE < 0.0 ) PHI = PI2 - PHI;
  
		// Because R3 is reversed, cis geometry gives E1·E3 = -1, PHI = π and a result of 0; trans
		// gives PHI = 0 and -180. For P1=(1,0,0), P2=(0,0,0), P3=(0,1,0), P4=(1,1,0), E1=(1,0,0),
		// E3=(-1,0,0), so the result is 0.
		return (float) (PHI*(180.0/Math.PI) - 180.0);
	}
	
	/*	calculate coordinate P4 from P1,P2,P3 for Bond, Angle, Dihedral
	 * Bond : bond length between P3 and P4
	 * Angle in degrees (0,180) : angle between P2-P3-P4
	 * Dihedral in degrees (-180,180) : dihedral angle between P1-P2-P3-P4
	 */	
	public static POINT3D Coord (POINT3D P1, POINT3D P2, POINT3D P3, double Bond, double Angle, double Dihedral)
	{
		// Places P4 so that |P3P4| = Bond, angle P2-P3-P4 = Angle and dihedral P1-P2-P3-P4 =
		// Dihedral, using the same sign convention as Dihedral; a null input point gives null.
		if ((P1==null) || (P2==null) || (P3==null)) return null;
	
		double AngleRAD = Angle * PI180;
		double DihedralRAD = Dihedral * PI180;
	
		POINT3D P4 = new POINT3D();
		POINT3D V1 = new POINT3D(), L1 = new POINT3D();
		POINT3D V2 = new POINT3D(), L2 = new POINT3D();
		POINT3D VP = new POINT3D();
    	double ProductL , Norm;
    	POINT3D L3 = new POINT3D(),L4 = new POINT3D();
    	POINT3D VJ = new POINT3D();
    
    	double cosA = Math.cos(AngleRAD);
    	double sinA = Math.sin(AngleRAD);
    	double cosD = Math.cos(DihedralRAD);
    	double sinD = Math.sin(DihedralRAD);
    	double sinAcosD = sinA * cosD;
    	double sinAsinD = sinA * sinD;
    
		// L1 and L2 are unit vectors along P1→P2 and P2→P3; coincident consecutive points make
		// UNIVEC divide by zero.
		V1.setCoord(FUNCTION.RELVEC(P2,P1)); 
    	L1.setCoord(FUNCTION.UNIVEC(V1));
     
		V2.setCoord(FUNCTION.RELVEC(P3,P2)); 
		L2.setCoord(FUNCTION.UNIVEC(V2));
     
     	VP.setCoord( FUNCTION.VECPRD(L1,L2) );
   
     	ProductL = L1.x*L2.x + L1.y*L2.y + L1.z*L2.z;     
     	// For unit L1 and L2, |L1 × L2| equals sqrt(1 - (L1·L2)²), so dividing by Norm makes L3 a
     	// unit normal to the P1-P2-P3 plane; collinear P1, P2, P3 make Norm zero.
     	Norm = Math.sqrt(1. - ProductL*ProductL);
   
     	L3.x = (float) (VP.x / Norm);
     	L3.y = (float) (VP.y / Norm);
     	L3.z = (float) (VP.z / Norm);
     	// L2, L3 and L4 = L3 × L2 form a right-handed orthonormal frame at P3, with L4 lying in
     	// the P1-P2-P3 plane.
     	L4.setCoord(FUNCTION.VECPRD( L3,L2 ));
   
     	// Spherical-to-Cartesian in that frame. Example: P1=(1,0,0), P2=(0,0,0), P3=(0,1,0) give
     	// L2=(0,1,0), L3=(0,0,-1), L4=(1,0,0); Angle 90 and Dihedral 0 give VJ = Bond·(1,0,0), so
     	// P4=(Bond,1,0), on P1's side. Angle 180 gives VJ = Bond·L2, continuing straight past P3.
     	VJ.x = (float) (Bond*( (-L2.x*cosA) + (L4.x*sinAcosD) + (L3.x*sinAsinD) ));
     	VJ.y = (float) (Bond*( (-L2.y*cosA) + (L4.y*sinAcosD) + (L3.y*sinAsinD) ));
     	VJ.z = (float) (Bond*( (-L2.z*cosA) + (L4.z*sinAcosD) + (L3.z*sinAsinD) ));

     	// VJ is an offset from P3, so adding P3 turns it into an absolute position.
     	P4.x = VJ.x + P3.x;
     	P4.y = VJ.y + P3.y;
     	P4.z = VJ.z + P3.z; 
     
     	return (P4); 
	}
	
	
	//calculate coordinate P4 from P1,P2,P3 for Bond, Angle, Dihedral
	/* Bond : bond length between P3 and P4
	 * Cos(Angle in degrees (0,180)) : cosine of angle between P2-P3-P4
	 * sin(Angle in degrees (0,180)) : sine of angle between P2-P3-P4
	 * cos(Dihedral in degrees (-180,180)) : cosine of dihedral angle between P1-P2-P3-P4
	 * sin(Dihedral in degrees (-180,180)) : sine of dihedral angle between P1-P2-P3-P4
	 */
	public static POINT3D Coord (POINT3D P1, POINT3D P2, POINT3D P3, double Bond, double cosA, double sinA, double cosD, double sinD)
	{
		// Same construction as the degree-based overload, for callers that reuse precomputed
		// cosines and sines across many placements; a null input point gives null.
		if ((P1==null) || (P2==null) || (P3==null)) return null;
	
		POINT3D P4 = new POINT3D(); 
		POINT3D V1 = new POINT3D(), L1 = new POINT3D();
		POINT3D V2 = new POINT3D(), L2 = new POINT3D();
		POINT3D VP = new POINT3D();
    	double ProductL , Norm;
    	POINT3D L3 = new POINT3D(),L4 = new POINT3D();
    	POINT3D VJ = new POINT3D();
    
    	// The cos/sin pairs are used as given; they give the stated geometry only if each pair
    	// comes from the same angle.
    	double sinAcosD = sinA * cosD;
    	double sinAsinD = sinA * sinD;
    
    	V1.setCoord(FUNCTION.RELVEC(P2,P1)); 
    	L1.setCoord(FUNCTION.UNIVEC(V1));
     
		V2.setCoord(FUNCTION.RELVEC(P3,P2)); 
		L2.setCoord(FUNCTION.UNIVEC(V2));
     
     	VP.setCoord( FUNCTION.VECPRD(L1,L2) );
   	 	
     	ProductL = L1.x*L2.x + L1.y*L2.y + L1.z*L2.z;     
     	Norm = Math.sqrt(1. - ProductL*ProductL);
   
     	L3.x = (float) (VP.x / Norm);
     	L3.y = (float) (VP.y / Norm);
     	L3.z = (float) (VP.z / Norm);
       
     	L4.setCoord(FUNCTION.VECPRD( L3,L2 ));
   
     	VJ.x = (float) (Bond*( (-L2.x*cosA) + (L4.x*sinAcosD) + (L3.x*sinAsinD) ));
     	VJ.y = (float) (Bond*( (-L2.y*cosA) + (L4.y*sinAcosD) + (L3.y*sinAsinD) ));
     	VJ.z = (float) (Bond*( (-L2.z*cosA) + (L4.z*sinAcosD) + (L3.z*sinAsinD) ));

     	P4.x = VJ.x + P3.x;
     	P4.y = VJ.y + P3.y;
     	P4.z = VJ.z + P3.z; 
     
     	return (P4); 	
	}	
	
	/**
	 * Returns the vector J - K, pointing from K to J, as a new point.
	 */
	private static POINT3D RELVEC (POINT3D J,POINT3D K)
    {
		POINT3D R = new POINT3D();
    
    	R.x = J.x - K.x;
    	R.y = J.y - K.y;
    	R.z = J.z - K.z; 
    
    	return (R); 
    }

    /**
     * Returns R scaled to length 1; a zero-length R gives NaN components.
     */
    private static POINT3D UNIVEC(POINT3D R)
    {
    	POINT3D L = new POINT3D();
    	double r;
    
    	r = Math.sqrt(R.x*R.x + R.y*R.y + R.z*R.z); 

    	L.x = (float) (R.x / r);
    	L.y = (float) (R.y / r);
    	L.z = (float) (R.z / r);
    
		return (L);
    }
    
    /**
     * Right-handed cross product X × Y; its length is |X||Y| times the sine of the angle between
     * them.
     */
    private static POINT3D VECPRD(POINT3D X,POINT3D Y)
    {
		POINT3D VP = new POINT3D();
    
		VP.x = X.y*Y.z - X.z*Y.y;	// X.cross.Y
    	VP.y = X.z*Y.x - X.x*Y.z;
    	VP.z = X.x*Y.y - X.y*Y.x;  
    
    	return (VP);     
    }
	
/* 
 * Find Box 
 */
	//calculate point that is d away from P along each axis
	public static POINT3D minPt (POINT3D pTarget, double d)
	{
		// Corner of a cube of half-width d centred on pTarget; with maxPt it gives the opposite
		// corner, so d=1 around (0,0,0) yields (-1,-1,-1) and (1,1,1).
		POINT3D Pmin = new POINT3D();
		Pmin.x = (float) (pTarget.x - d);
		Pmin.y = (float) (pTarget.y - d);
		Pmin.z = (float) (pTarget.z - d);
		return Pmin;
	}
	
	public static POINT3D maxPt (POINT3D pTarget, double d)
	{
		POINT3D Pmax = new POINT3D();
		Pmax.x = (float) (pTarget.x + d);
		Pmax.y = (float) (pTarget.y + d);
		Pmax.z = (float) (pTarget.z + d);
		return Pmax;
	}

	/**
	 * Comparisons are strict, so a point lying exactly on a face of the box counts as outside; a
	 * null argument gives false.
	 */
	public static boolean isInBox (POINT3D minP, POINT3D maxP, POINT3D pTarget)
	{
		if ((pTarget==null) || (minP==null) || (maxP==null)) return false;
	
		if ( (pTarget.x > minP.x) && (pTarget.x < maxP.x) &&
			 (pTarget.y > minP.y) && (pTarget.y < maxP.y) &&
			 (pTarget.z > minP.z) && (pTarget.z < maxP.z) ) return true;
		else return false;
	}
	
/*
 * Compute MinPoint & MaxPoint
 */
	//maximum number of points to be processed = P.length
	public static void GetPmin (POINT3D [] P, POINT3D Pmin)
		{ GetPmin (P, P.length, Pmin); }
		
	//maximum number of points to be processed = nPoint
	public static void GetPmin (POINT3D [] P, int nPoint, POINT3D Pmin)
	{	
		int i;
	
		// Seeds Pmin with the first non-null point so the result does not depend on Pmin's
		// previous value; if the first nPoint entries are all null, Pmin is left as it was. nPoint
		// must not exceed P.length.
		for (i=0; i<nPoint; ++i)
			if (P[i] != null)
			{
				Pmin.setCoord(P[i]);
				break;
			}
		
		// The scan starts again at 0 and revisits the seed, which cannot change the result.
		for (i=0; i<nPoint; ++i)
		{
			if (P[i] != null)
			{
				if (P[i].x < Pmin.x) Pmin.x = P[i].x;
				if (P[i].y < Pmin.y) Pmin.y = P[i].y;
				if (P[i].z < Pmin.z) Pmin.z = P[i].z;
			}
		}
	}
	
	//calculate minimum P of the coordinates, extended by d
	public static void GetPmin (POINT3D [] P, POINT3D Pmin, double d)
	{
		// Finds the componentwise minimum, then moves it d further down along each axis.
		GetPmin (P, P.length, Pmin);
		Pmin.setCoord (minPt(Pmin, d));
	}
	
	//maximum number of points to be processed = P.length
	public static void GetPmax (POINT3D [] P, POINT3D Pmax)
		{ GetPmax(P, P.length, Pmax); }

	//maximum number of points to be processed = nPoint
	public static void GetPmax (POINT3D [] P, int nPoint, POINT3D Pmax)
	{	
		int i;
	
		// Same seeding as GetPmin, so all-null input leaves Pmax unchanged.
		for (i=0; i<nPoint; ++i)
			if (P[i] != null)
			{
				Pmax.setCoord(P[i]);
				break;
			}
			
		for (i=0; i<nPoint; ++i)
		{
			if (P[i] != null)
			{
				if (P[i].x > Pmax.x) Pmax.x = P[i].x;
				if (P[i].y > Pmax.y) Pmax.y = P[i].y;
				if (P[i].z > Pmax.z) Pmax.z = P[i].z;
			}
		}
	}

	//calculate maximum P of the coordinates, extended by d
	public static void GetPmax (POINT3D [] P, POINT3D Pmax, double d)
	{
		GetPmax (P, P.length, Pmax);
		Pmax.setCoord (maxPt(Pmax, d));
	}
	
	public static void GetPminPmax (POINT3D [] P, POINT3D Pmin, POINT3D Pmax)
		{ GetPminPmax(P, P.length, Pmin, Pmax); }
		
	public static void GetPminPmax (POINT3D [] P, int nPoint, POINT3D Pmin, POINT3D Pmax)
	{	
		int i;
		
		// One seed for both outputs, then a single pass updates both, giving the tight box around
		// the non-null points.
		for (i=0; i<nPoint; ++i)
			if (P[i] != null)
			{
				Pmin.setCoord(P[i]);
				Pmax.setCoord(P[i]);
				break;
			}
		
		for (i=0; i<nPoint; ++i)
		{
			if (P[i] != null)
			{
				if (P[i].x < Pmin.x) Pmin.x = P[i].x;
				if (P[i].y < Pmin.y) Pmin.y = P[i].y;
				if (P[i].z < Pmin.z) Pmin.z = P[i].z;
				
				if (P[i].x > Pmax.x) Pmax.x = P[i].x;
				if (P[i].y > Pmax.y) Pmax.y = P[i].y;
				if (P[i].z > Pmax.z) Pmax.z = P[i].z;
			}
		}
	}

	public static void GetPminPmax (POINT3D [] P, POINT3D Pmin, POINT3D Pmax, double d)
	{
		// Tight box first, then padded by d on every side.
		GetPminPmax (P, P.length, Pmin, Pmax);
		
		Pmin.setCoord (minPt(Pmin, d));
		Pmax.setCoord (maxPt(Pmax, d));
	}

	/**
	 * Grows an existing box in place: (0,0,0)-(2,2,2) with d=1 becomes (-1,-1,-1)-(3,3,3).
	 */
	public static void GetPminPmax (POINT3D Pmin, POINT3D Pmax, double d)
	{
		Pmin.setCoord (minPt(Pmin, d));
		Pmax.setCoord (maxPt(Pmax, d));
	}
		
	public static boolean isOverlapped (POINT3D Pmin1, POINT3D Pmax1, POINT3D Pmin2, POINT3D Pmax2)
	{
		// If either isGreater call is true the boxes are reported apart without the sphere test
		// below.
		if (Pmin1.isGreater(Pmax2) || Pmin2.isGreater(Pmax1) ) return false;
		else
		{
			// Each box is replaced by its circumscribed sphere: centre at the midpoint, radius
			// half the diagonal.
			POINT3D Pmid1 = new POINT3D( (Pmin1.x+Pmax1.x)/2, (Pmin1.y+Pmax1.y)/2, (Pmin1.z+Pmax1.z)/2 );
			POINT3D Pmid2 = new POINT3D( (Pmin2.x+Pmax2.x)/2, (Pmin2.y+Pmax2.y)/2, (Pmin2.z+Pmax2.z)/2 );
	
			double D12 = FUNCTION.Distance(Pmid1, Pmid2);
			double R1  = FUNCTION.Distance(Pmid1, Pmax1);
			double R2  = FUNCTION.Distance(Pmid2, Pmax2);
			
			// Spheres overlap when the centres are closer than the sum of radii. Cubes
			// (0,0,0)-(2,2,2) and (3,3,3)-(5,5,5) have D12=√27≈5.20 and R1+R2=2√3≈3.46, giving
			// false. Since spheres enclose their boxes, this can return true for boxes whose
			// spheres meet but whose volumes do not.
			if ( D12 < (R1 + R2) ) return true;
			else return false;
		}
	}
	
/*
 * Format data
 */ 
 	//fill string up to defined width with blank
	public static String FormatString (String s, int width, boolean bLeft)
	{
		int i;
	
		// Trimming happens first, so surrounding blanks in the input never count toward the width.
		s = s.trim();
	
		// Strings at least as long as width are returned whole, not truncated.
		if (width <= s.length()) return s;
	
		int len = width - s.length();
		// bLeft pads on the right, keeping the text left-aligned: ("ab", 5, true) gives "ab   ".
		if (bLeft)	{ for (i=1; i<=len; ++i) s = s + " "; }
		else		{ for (i=1; i<=len; ++i) s = " " + s; }
	
		return s;
	}
	
	//fill number up to defined width with blank
	public static String FormatInteger (int number, int width, boolean bRight)
	{
		int i;
		String s = Integer.toString(number);
	
		if (width <= s.length()) return s;
	
		int len = width - s.length();
		// bRight pads on the left: (42, 5, true) gives "   42". A negative number's minus sign
		// counts toward the width.
		if (bRight) { for (i=1; i<=len; ++i) s = " " + s; }
		else		{ for (i=1; i<=len; ++i) s = s + " "; }
	
		return s;
	}
	
	//convert float to string with defined width & precision
	public static String FormatFloat (float number, int width, int precision)
	{
		int i;
		String s = new String();
		String sFloat;
		String sSign;
		String ssFloat;
	
		sSign = "";
		// Scales by 10^precision so rounding to an integer keeps exactly precision decimal digits;
		// number×10^precision must fit in an int.
		for (i=1; i<=precision; ++i) number *= 10.0f;
		int num = Math.round(number);
	
		// A zero num becomes precision zeros, so the sign is dropped: -0.001 with precision 2
		// rounds to 0 and prints "0.00". With precision 0 the string is empty and the result is
		// "0.".
		if (num == 0) { for (i=1; i<=precision; ++i) s = s + "0"; }
		else if (num > 0) { s = Integer.toString(num); }
			 else { sSign = "-"; s = Integer.toString(num * -1); }
	
		// iDecPt is how many digits sit before the point. 3.14159 with precision 2 gives num=314,
		// iDecPt=1, "3.14"; precision 0 gives a trailing point, as in "5.".
		int iDecPt = s.length() - precision;
		if (iDecPt > 0) { sFloat = s.substring(0, iDecPt) + "." + s.substring(iDecPt); }
		else
		{
			sFloat = "0.";
			// When every digit is fractional, zeros are inserted after "0.": 0.05 with precision 3
			// gives num=50, iDecPt=-1, "0.050".
			for (i=iDecPt; i<0; ++i) sFloat = sFloat + "0";
			sFloat = sFloat + s;
		}
	
		ssFloat = sSign + sFloat;
		// Right-aligns to width; longer results are returned whole, so with width 8, 3.14159 at
		// precision 2 becomes "    3.14".
		if (width <= ssFloat.length()) return ssFloat;
	
		int len = width - ssFloat.length();
		for (i=1; i<=len; ++i) ssFloat =  " " + ssFloat;
	
		return ssFloat;
	}
	
	//convert double to string with defined width & precision
	public static String FormatFloat (double number, int width, int precision)
	{
		int i;
		String s = new String();
		String sFloat;
		String sSign;
		String ssFloat;
	
		sSign = "";
		// Same algorithm as the float overload, with the scaling done in double.
		for (i=1; i<=precision; ++i) number *= 10.0;
		// Math.round(double) returns a long; the int cast keeps only its low 32 bits, so scaled
		// values outside the int range come out wrong.
		int num = (int) Math.round(number);
	
		if (num == 0) { for (i=1; i<=precision; ++i) s = s + "0"; }
		else if (num > 0) { s = Integer.toString(num); }
			else { sSign = "-"; s = Integer.toString(num * -1); }
	
		int iDecPt = s.length() - precision;
	
	
		if (iDecPt > 0) { sFloat = s.substring(0, iDecPt) + "." + s.substring(iDecPt); }
		else
		{
			sFloat = "0.";
			for (i=iDecPt; i<0; ++i) sFloat = sFloat + "0";
			sFloat = sFloat + s;
		}
	
		ssFloat = sSign + sFloat;
		if (width <= ssFloat.length()) return ssFloat;
	
		int len = width - ssFloat.length();
		for (i=1; i<=len; ++i) ssFloat =  " " + ssFloat;
	
		return ssFloat;
	}
	
/*
 * Search functions
 */
	public static boolean isFound (int [] Array, int key)
	{
		// True on the first element equal to key; an empty array gives false.
		for (int i=0; i<Array.length; ++i)
			if (Array[i]==key) return true;
	
		return false;
	}
	
	public static int linSearch (int [] Array, int key)
	{
		// Index of the first match, or -1 when key is absent.
		for (int i=0; i<Array.length; ++i)
			if (Array[i]==key) return i;
	
		return -1;
	}		

	public static boolean isFound (String [] Array, String key)
	{
		// Both key and each element are trimmed before comparing, so " a " matches "a"; key and
		// every element scanned must be non-null.
		String KEY = new String(key.trim());
	
		for (int i=0; i<Array.length; ++i)
			if (Array[i].trim().equals(KEY.trim())) return true;
	
		return false;
	}
	
	public static int linSearch (String [] Array, String key)
	{
		String KEY = new String(key.trim());
	
		// Index of the first element equal to key after trimming, or -1.
		for (int i=0; i<Array.length; ++i)
			if (Array[i].trim().equals(KEY.trim())) return i;
	
		return -1;
	}

	public static int linSearch (char [] Array, char key)
	{
		for (int i=0; i<Array.length; ++i)
			if (Array[i]==key) return i;
	
		return -1;
	}
	
/*
 * Mean, min, max, RMSD
 */
	//mean for integer array
	public static int Mean (int [] d)
	{
		// Integer division truncates: {1,2,4} sums to 7 and returns 2. An empty array gives 0.
		int nData = 0;
		int sum = 0, mean = 0;
	
		for (int i=0; i<d.length; ++i)
			{ sum += d[i]; ++nData; }
	
		if (nData > 0) mean = sum / nData;
		return mean;
	}
	
	//mean for floating point
	public static double Mean (double [] d)
	{
		int nData = 0;
		double sum = 0.0, mean = 0.0;
	
		for (int i=0; i<d.length; ++i)
			{ sum += d[i]; ++nData; }
	
		// An empty array gives 0.0 instead of dividing by zero.
		if (nData > 0) mean = sum / nData;
		return mean;
	}
	
	public static POINT3D Mean (POINT3D [] P)
	{
		POINT3D Pm = new POINT3D();
		int nPoint = 0;
		float sumX = 0.0f, sumY = 0.0f, sumZ = 0.0f;
	
		// Null entries are skipped and excluded from the count; sums accumulate in float.
		for (int i=0; i<P.length; ++i)
			if (P[i] != null)
			{ sumX += P[i].x; sumY += P[i].y; sumZ += P[i].z; ++nPoint; }
	
		// With no non-null points nPoint is 0, and float 0/0 makes every coordinate NaN.
		Pm.x = sumX / nPoint;
		Pm.y = sumY / nPoint;
		Pm.z = sumZ / nPoint;
		return Pm;
	}
	
	public static POINT3D Min (POINT3D [] P)
	{
		// Starts from 100000 on each axis, so with no non-null points, or all coordinates above
		// that, the result stays at 100000.
		POINT3D Pmin = new POINT3D( 100000.0f, 100000.0f, 100000.0f );
	
		for (int i=0; i<P.length; ++i)
			{
				if (P[i]!=null)
				{
					if (Pmin.x > P[i].x)
					Pmin.x = P[i].x;
	
					if (Pmin.y > P[i].y)
					Pmin.y = P[i].y;
	
					if (Pmin.z > P[i].z)
					Pmin.z = P[i].z;
				}			
			}
	
		return Pmin;
	}
	
	public static int Min (int [] iData, int nData)
	{
		// iData[0] is read before anything else, so the array must be non-empty; nData is clamped
		// to the array length, and nData of 1 or less returns iData[0].
		int i, iMin = iData[0];
	
		if (nData > iData.length) nData = iData.length;
		
		for (i=1; i<nData; ++i) iMin = Math.min(iMin, iData[i]);
	
		return iMin;
	}
	
	public static POINT3D Max (POINT3D [] P)
	{
		// Mirror of Min, starting from -100000, which is also the result when there are no
		// non-null points.
		POINT3D Pmax = new POINT3D( -100000.0f, -100000.0f, -100000.0f );
			
		for (int i=0; i<P.length; ++i)
			{
				if (P[i]!=null)
				{
					if (Pmax.x < P[i].x)
					Pmax.x = P[i].x;
	
					if (Pmax.y < P[i].y)
					Pmax.y = P[i].y;
	
					if (Pmax.z < P[i].z)
					Pmax.z = P[i].z;
				}
			}

		return Pmax;
	}
	
	public static int Max (int [] iData)
	{
		// Needs a non-empty array, since iData[0] seeds the maximum.
		int i, iMax = iData[0];
	
		for (i=1; i<iData.length; ++i) iMax = Math.max(iMax, iData[i]);
	
		return iMax;
	}
	
	public static int CountLessThan (int [] iData, int nData, int iValue)
	{
		int i, iCount = 0;
	
		// Clamps nData to the array length; the comparison is strict, so entries equal to iValue
		// are not counted.
		if (nData > iData.length) nData = iData.length;
		
		for (i=0; i<nData; ++i) if (iData[i] < iValue) ++iCount;
	
		return iCount;
	}
	
	public static int Max (int [] iData, int nData)
	{
		// Same clamping and non-empty requirement as Min(int[], int).
		int i, iMax = iData[0];

		if (nData > iData.length) nData = iData.length;

		for (i=1; i<nData; ++i) iMax = Math.max(iMax, iData[i]);

		return iMax;
	}
	public static int Sum(int [] iData)
	{
		int sum = 0;

		// int addition wraps around silently on overflow.
		for (int i=0; i<iData.length; ++i)
			sum += iData[i];

		return sum;
	}

	public static float Sum (float [] fData)
	{
		float sum = 0.0f;

		for (int i=0; i<fData.length; ++i)
			sum += fData[i];

		return sum;
	}

	//RMSD from Pm
	public static double RMSD (POINT3D [] P, POINT3D Pm)
	{
		int nPoint = 0;
		double sumOfSquares = 0.0;
	
		// Squared distances from Pm are summed over non-null points only; with none, 0/0 yields
		// NaN.
		for (int i=0; i<P.length; ++i)
			 if (P[i] != null)
				 {
				    double diffX = P[i].x - Pm.x;
					double diffY = P[i].y - Pm.y;
					double diffZ = P[i].z - Pm.z;
					sumOfSquares += (diffX*diffX + diffY*diffY + diffZ*diffZ);
					++nPoint;
				 }
	
		return Math.sqrt ( sumOfSquares / nPoint);
	}

	public static double RMSD (POINT3D [] P)
	{
		// Uses the centroid of the non-null points as the reference, giving their RMS spread about
		// it.
		POINT3D Pm = new POINT3D(Mean(P));
		return RMSD (P, Pm);
	}


	//RMSD between 2 sets of point3d's
	public static double RMSD (POINT3D [] P1, POINT3D [] P2)
	{
		// Arrays of different lengths give -1.0 rather than a distance.
		if (P1.length!=P2.length) return -1.0;

		int nPoint = 0;
		double sumOfSquares = 0.0;
	
		// Points are paired by index, and a pair is skipped if either side is null, so only
		// complete pairs count; with none the result is NaN.
		for (int i=0; i<P1.length; ++i)
			 if ((P1[i] != null) && (P2[i]!=null))
				 {
				    double diffX = P2[i].x - P1[i].x;
					double diffY = P2[i].y - P1[i].y;
					double diffZ = P2[i].z - P1[i].z;
					sumOfSquares += (diffX*diffX + diffY*diffY + diffZ*diffZ);
					++nPoint;
				 }
	
		return Math.sqrt ( sumOfSquares / nPoint);
	}
	
	//RMSD from mean value
	public static double RMSD (double [] d, double mean)
	{
		int nData = 0;
		double sumOfSquares = 0.0;
	
		for (int i=0; i<d.length; ++i)
			 {
			     double diff = d[i]-mean;
			     sumOfSquares += diff*diff;
			     ++nData;
			 }
	
		// An empty array makes nData 0 and the result NaN.
		return Math.sqrt ( sumOfSquares / nData);
	}

	public static double RMSD (double [] d)
	{
		double mean = Mean(d);
		return RMSD ( d, mean );
	}

	public static int RMSD (int [] data, int mean)
	{
		int nData = 0;
		int sumOfSquares = 0;
		int rmsd = 0;
		
		for (int i=0; i<data.length; ++i)
		{
			int diff = data[i]-mean;
			sumOfSquares += diff*diff;
			++nData;
		}

		// sumOfSquares / nData is integer division before the square root: {1,2,4} with mean 2
		// gives squares 1, 0, 4, 5/3 = 1 and a result of 1. An empty array gives 0.
		if (nData > 0) rmsd = (int) Math.sqrt ( sumOfSquares / nData);

		return rmsd;
	}

	public static int RMSD (int [] data)
	{
		int mean = Mean(data);
		return RMSD (data, mean);
	}

/* 
 * Sort functions
 */
	//Shell sort based on score
	public static void Sort (int [] arr, int size, int [] score, boolean bAscending)
	{
		int gap, index, temp, tempScore;
		boolean doneFlag;
	
		// Only the first size entries are sorted; score must hold at least that many.
		if (size > arr.length) size = arr.length;
		
		// For each gap, passes comparing elements gap apart repeat until a pass makes no exchange;
		// the final gap of 1 runs as a bubble sort, so the range ends fully ordered.
		for (gap=size/2 ; gap>=1 ; gap=gap/2)
		{
			do
			{
				doneFlag = true;
			
				for (index=0 ; index < size-gap ; ++index)
					if (bAscending)
					{
						if (score[index] > score[index+gap])
						{
							// Exchange the elements.
							tempScore = score[index];
							score[index] = score [index+gap];
							score [index+gap] = tempScore;
							// arr is exchanged together with score, keeping each item beside its
							// score; both arrays are reordered, and equal scores may change
							// relative order.
							temp = arr[index];
							arr[index] = arr [index+gap];
							arr [index+gap] = temp;
						
							doneFlag = false;
						}
					}
					else
					{
						if (score[index] < score[index+gap])
						{
							// Exchange the elements.
							tempScore = score[index];
							score[index] = score [index+gap];
							score [index+gap] = tempScore;
							temp = arr[index];
							arr[index] = arr [index+gap];
							arr [index+gap] = temp;
						
							doneFlag = false;
						}
					}
		   	} while (!doneFlag);
		}
	}
	
	//Shell sort based on score
	public static void Sort (int [] arr, int [] score, boolean bAscending)
	{
		int gap, index, temp, tempScore;
		boolean doneFlag;
	
		// Same as the sized overload, but over all of arr; score must be at least as long as arr.
		for (gap=arr.length/2 ; gap>=1 ; gap=gap/2)
		{
			do
			{
				doneFlag = true;
			
				for (index=0 ; index < arr.length-gap ; ++index)
					if (bAscending)
					{
						if (score[index] > score[index+gap])
						{
							// Exchange the elements.
							tempScore = score[index];
							score[index] = score [index+gap];
							score [index+gap] = tempScore;
							temp = arr[index];
							arr[index] = arr [index+gap];
							arr [index+gap] = temp;

							doneFlag = false;
						}
					}
					else
					{
						if (score[index] < score[index+gap])
						{
							// Exchange the elements.
							tempScore = score[index];
							score[index] = score [index+gap];
							score [index+gap] = tempScore;
							temp = arr[index];
							arr[index] = arr [index+gap];
							arr [index+gap] = temp;

							doneFlag = false;
						}
					}
		   	} while (!doneFlag);
		}
	}
		
	//Shell sort 
	public static void Sort (int [] arr)
	{
		int gap, index, temp;
		boolean doneFlag;
	
		for (gap=arr.length/2 ; gap>=1 ; gap=gap/2)
		{
			do
			{
				doneFlag = true;
			
				// Ascending order; gaps halve from length/2 down to 1, and arrays shorter than 2
				// are left untouched.
				for (index=0 ; index < arr.length-gap ; ++index)
					if (arr[index] > arr[index+gap])
					{
						// Exchange the elements.
						temp = arr[index];
						arr[index] = arr [index+gap];
						arr [index+gap] = temp;
						
						doneFlag = false;
					}
		   	} while (!doneFlag);
		}
	}
	
	//Shell sort 
	public static void Sort (float [] arr)
	{
		int gap, index;
	    float temp;
		boolean doneFlag;
	
		for (gap=arr.length/2 ; gap>=1 ; gap=gap/2)
		{
			do
			{
				doneFlag = true;
			
				// Same gapped-pass scheme for floats, ascending.
				for (index=0 ; index < arr.length-gap ; ++index)
					if (arr[index] > arr[index+gap])
					{
						// Exchange the elements.
						temp = arr[index];
						arr[index] = arr [index+gap];
						arr [index+gap] = temp;
						
						doneFlag = false;
					}
		   	} while (!doneFlag);
		}
	}
	
	//Shell sort 
	public static void Sort (double [] arr)
	{
		int gap, index;
	    double temp;
		boolean doneFlag;
	
		for (gap=arr.length/2 ; gap>=1 ; gap=gap/2)
		{
			do
			{
				doneFlag = true;
			
				// Same gapped-pass scheme for doubles, ascending.
				for (index=0 ; index < arr.length-gap ; ++index)
					if (arr[index] > arr[index+gap])
					{
						// Exchange the elements.
						temp = arr[index];
						arr[index] = arr [index+gap];
						arr [index+gap] = temp;
						
						doneFlag = false;
					}
		   	} while (!doneFlag);
		}
	}
	
/* 
 * Compute H-bond
 */
	public static boolean isHbond(POINT3D pH, POINT3D pD, POINT3D pA, POINT3D pP)
	{
		// Thresholds are in the units of the coordinates and degrees; they are compared with
		// Distance and Angle results as they stand.
		final int maxDistAH = 2500;
		final int minDistAH = 0;
		final int distAD = 3500;
		final int ang = 100;
		final int angleDHA = 135;
		
		//distance hydrogen-acceptor
		double dAH = FUNCTION.Distance(pA, pH); 
		// Hydrogen-acceptor distance must lie strictly between 0 and maxDistAH; a null pA or pH
		// makes Distance return -1 and fails here.
		if ((dAH <= minDistAH) || (dAH >= maxDistAH)) return false;

		//distance donor-acceptor
		double dAD = FUNCTION.Distance (pA, pD);
		if (dAD >= distAD) return false;

		// The donor-hydrogen-acceptor angle is measured at the hydrogen and must exceed 135
		// degrees; a null pD makes Angle return 0 and fails here.
		double angDHA = FUNCTION.Angle (pD, pH, pA);
		if (angDHA <= angleDHA) return false;

		// With no pP the test ends after the distance and D-H-A checks.
		if (pP == null) return true;

		float angHAP = FUNCTION.Angle (pH, pA, pP);
		// Both the H-A-P and D-A-P angles, measured at the acceptor, must exceed 100 degrees.
		if (angHAP > ang) 	
		{	
			float angDAP = FUNCTION.Angle	(pD, pA, pP);
			if (angDAP > ang) return true;
			else return false;
		}
		else return false;
	}
	
	//isHbond that also returns the hydrogen-acceptor distance in distH[0]
	public static boolean isHbond(POINT3D pH, POINT3D pD, POINT3D pA, POINT3D pP, int [] distH)
	{
		final int maxDistAH = 2500;
		final int minDistAH = 0;
		final int distAD = 3500;
		final int ang = 100;
		final int angleDHA = 135;
		
		//distance hydrogen-acceptor
		double dAH = FUNCTION.Distance(pA, pH); 
		// distH[0] is written before any test, so it holds the truncated distance even when the
		// result is false, and -1 when pA or pH is null; distH must have length at least 1.
		distH[0] = (int) dAH;			
		if ((dAH <= minDistAH) || (dAH >= maxDistAH)) return false;

		//distance donor-acceptor
		double dAD = FUNCTION.Distance (pA, pD);
		if (dAD >= distAD) return false;

		double angDHA = FUNCTION.Angle (pD, pH, pA);
		if (angDHA <= angleDHA) return false;

		if (pP == null) return true;

		float angHAP = FUNCTION.Angle (pH, pA, pP);
		if (angHAP > ang) 	
		{	
			float angDAP = FUNCTION.Angle	(pD, pA, pP);
			if (angDAP > ang) return true;
			else return false;
		}
		else return false;
	}

/*
 * other functions
 */
    //calculate Point on segment S1-S2 at distance 'dist' from S1 (0<=d<=distance_between S1-S2)
    public static POINT3D ComputePoint (POINT3D pStart, POINT3D pEnd, float dist)
    {
	 	POINT3D P = new POINT3D();
	    float d = FUNCTION.Distance(pStart, pEnd);
	 	// Linear interpolation: from (0,0,0) to (0,0,10) with dist 2.5, ratio is 0.25 and the
	 	// point is (0,0,2.5). dist outside [0,d] extrapolates along the line; coincident ends give
	 	// d=0 and a non-finite ratio.
	 	float ratio = dist/d;
		P.x = pStart.x + ratio*(pEnd.x-pStart.x);
	 	P.y = pStart.y + ratio*(pEnd.y-pStart.y);
	 	P.z = pStart.z + ratio*(pEnd.z-pStart.z);
	 	return P;
    }

	// Compute product of array
	public static long Product (int [] arr)
	{
	  	// An empty array gives 1; the product is kept in a long.
	  	long result = 1;
	
	  	for (int i=0; i<arr.length; ++i)
	  		result = result * arr[i];
	
	  	return result;
	}
	
	public static long Product (int [] arr, int iStart)
	{
		long result = 1;
	
		// Multiplies from iStart on; iStart at or past the end gives 1, which Fill relies on for
		// its last column.
		for (int i=iStart; i<arr.length; ++i)
			result = result * arr[i];
		return result;
	}

	public static void Fill (int [] increment, int [][] result)
	{
		int i, j, index;
		// maxRec is the number of combinations; if result has fewer rows the method returns
		// without writing, and each row must hold at least increment.length entries.
		int nRec, maxRec = (int) Product (increment);
	
		if (result.length < maxRec) return;
	
		for (index=0; index<increment.length; ++index)
		{
			nRec = 0;
		
			// Column index repeats each value i for Product(increment, index+1) rows and cycles
			// until all rows are filled, like an odometer with the last column fastest. For {2,3}:
			// column 0 is 0,0,0,1,1,1 and column 1 is 0,1,2,0,1,2.
			while (nRec < maxRec)
				for (i=0; i<increment[index]; ++i)
					for (j=0; j<Product(increment, index+1); ++j)
						result [nRec++] [index] = i;
		}
	}

	public static void Fill (int [] nElement, int [][] Element, int [][] combination)
	{
		int i, j, index;
		// Same row layout as the first Fill, sized by the number of candidates for each column.
		int nRec, maxRec = (int) Product (nElement);

		if (combination.length < maxRec) return;
	
		for (index=0; index<nElement.length; ++index)
		{
			nRec = 0;
			
			// The i-th candidate Element[index][i] is written instead of i, so each row is one
			// pick per column; Element[index] needs at least nElement[index] entries.
			while (nRec < maxRec)
				for (i=0; i<nElement[index]; ++i)
					for (j=0; j<Product(nElement,index+1); ++j)
						combination [nRec++] [index] = Element [index] [i];
		}
	}
	
	public static void Fill (int [] increment, int [] degree, int [][] result)
	{
		int i, j, index;
		int nRec, maxRec = (int) Product (increment);
	
		if (result.length < maxRec) return;
	
		for (index=0; index<increment.length; ++index)
		{
			nRec = 0;
		
			// Stores multiples of the step: increment {3} with degree {120} fills 0, 120, 240.
			while (nRec < maxRec)
				for (i=0; i<increment[index]; ++i)
					for (j=0; j<Product(increment, index+1); ++j)
						result [nRec++] [index] = i * degree[index];
		}
	}
	
	public static void Fill (int [] increment, int [] degree, int [] offsetDegree, int [][] result)
	{
		int i, j, index;
		int nRec, maxRec = (int) Product (increment);
	
		if (result.length < maxRec) return;
	
		for (index=0; index<increment.length; ++index)
		{
			nRec = 0;
		
			// Adds a per-column offset: increment {3}, degree {120}, offsetDegree {-60} fills -60,
			// 60, 180.
			while (nRec < maxRec)
				for (i=0; i<increment[index]; ++i)
					for (j=0; j<Product(increment, index+1); ++j)
						result [nRec++] [index] = i * degree[index] + offsetDegree[index];
		}
	}
	
	public static boolean isWithin (POINT3D P, AMINOACID [] a, int size, int d)
	{
		// Only the first size residues are searched; null residues and atoms without coordinates
		// are skipped, and the distance test includes d itself.
		if (size > a.length) size = a.length;
		
		for (int i=0; i<size; ++i)
		{
			if (a[i] != null)
				for (int j=0; j<a[i].m_atom.length; ++j)
				{
					// Each atom slot must be non-null, since its coordinate field is read
					// directly.
					if (a[i].m_atom[j].m_coord != null)
					if (FUNCTION.Distance (P, a[i].m_atom[j].m_coord) <= d) 
						return true;
				}
		}
		
		return false;
	}

	public static int countWithin (AMINOACID[] a, AMINOACID [] aTarget, int size, int d)
	{
		// Each residue adds at most 1, however many target atoms lie near it; size and d are
		// passed unchanged to isWithin.
		int n = 0;

		// Counts only residues named "WAT", and tests only their oxygen against the targets.
		for (int i=0; i<a.length; ++i)
			if (a[i] != null)
				if (a[i].m_resName.equals("WAT"))
					if (a[i].m_atom[WAT.O].m_coord != null)
						if (FUNCTION.isWithin (a[i].m_atom[WAT.O].m_coord, aTarget, size, d)) ++n;
		
		return n;
	}	
}
