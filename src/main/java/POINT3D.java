/**
 * Holds a mutable 3D point as three floats, with setters that narrow doubles to float,
 * exact-equality tests, a lexicographic ordering and swap helpers. Sort combines that ordering
 * with the static Swap, so array slots keep their objects while only their coordinates move.
 */
public class POINT3D
{
    public float x, y, z;

    public POINT3D()    { x = 0.0f; y = 0.0f; z = 0.0f; }
    public POINT3D(POINT3D P)
    {
        // A null argument leaves all three fields at their default of 0, giving the origin.
        if (P == null)    return;
        x = P.x; y = P.y; z = P.z;
    }

	public POINT3D(double dx, double dy, double dz) 
    { x = (float)dx; y = (float)dy; z = (float)dz; }

	public POINT3D(float fx, float fy, float fz) 
    { x = fx; y = fy; z = fz; }

    public POINT3D(double v)    { x = (float)v; y = (float)v; z = (float)v; }
    public POINT3D(float v)     { x = v; y = v; z = v; }

    public void setCoord(POINT3D P)
    {
        if (P == null)    return;
        x = P.x; y = P.y; z = P.z;
    }

    public void setCoord(float xx, float yy, float zz)
    { x = xx; y = yy; z = zz; }

    public void setCoord(double dx, double dy, double dz)
    { x = (float)dx; y = (float)dy; z = (float)dz; }

    public void setCoord(float fv)
    { x = fv; y = fv; z = fv; }

    public void setCoord(double dv)
    { x = (float)dv; y = (float)dv; z = (float)dv; }

    public boolean isEqual(POINT3D P)
    {
        // A null argument is never equal, and isNotEqual mirrors this by returning true for null.
        if (P == null)    return false;
        if (( x == P.x )&&
            ( y == P.y )&&
            ( z == P.z ))
            return true;
        return false;
    }

    public boolean isNotEqual(POINT3D P)
    {
        if (P == null)    return true;
        if (( x != P.x )||
            ( y != P.y )||
            ( z != P.z ))
            return true;

        return false;
    }

    /**
     * Orders by x, then y, then z, and a null argument counts as smaller. Example: (1,5,0) against
     * (1,2,9) has equal x and a greater y, so it returns true without looking at z.
     */
    public boolean isGreater(POINT3D P)
    {
        if (P == null)    return true;

        if( x > P.x )    return true;
        else
        {
            if( x == P.x )
            {
                if( y > P.y )    return true;
                else
                {
                    if( y == P.y )    
                        if( z > P.z )    return true;
                }
            }
        }

        return false;
    }

    public void Swap(POINT3D P)
    {
        // The copy keeps this point's old values, because setCoord overwrites them before P
        // receives them.
        POINT3D temp = new POINT3D(this);
        setCoord(P);
        P.setCoord(temp);
    }

    public static void Swap(POINT3D P1, POINT3D P2)    
    {
        POINT3D Ptemp  = new POINT3D(P1);
        P1.setCoord(P2);
        P2.setCoord(Ptemp);
    }

    public static void Sort(POINT3D[] arr)
    {
        // Shell sort into ascending isGreater order: at each gap, passes repeat until one makes no
        // swap, then the gap halves down to 1. Example: 5 elements use gaps 2 then 1. With fewer
        // than 2 elements the gap starts at 0 and nothing is done.
        int gap = arr.length/2;
        while( gap >= 1 )
        {
            boolean doneFlag;
            do
            {
                doneFlag = true;
                for( int index = 0; index < (arr.length - gap); index++ )
                    if( arr[index].isGreater( arr[index + gap] ) )
                    {
                        Swap( arr[index], arr[index + gap] );
                        doneFlag = false;
                    }
            } while( !doneFlag );

            gap = gap/2;  // gap halved on each pass
        }
    }

	public String POINT3DToString()
	{
		String s = new String();
		s = "" + s + x + "  " + s + y + "  " + s + z;
		return s;
	}
}
