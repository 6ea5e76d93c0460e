/**
 * Holds the four terminal atoms HN1, HN2, HN3 and OXT with their names and build geometry, and
 * creates one ATOM per name.
 */
public class TER
{
	public static final int 
        HN1 = 0,
        HN2 = 1,
        HN3 = 2,
        OXT = 3,
		nAtom = OXT+1;

    public int 
        N = 0,
        CA = 0,
        C = 0;

    public String
        resName = new String();
    public int
        resNum = 0;

	public static final String[]
        atName = { " HN1", " HN2", " HN3", " OXT" };

	/**
	 * Filled at construction from N, CA and C as they are at that moment, all 0; assigning those
	 * fields later leaves Zmat unchanged.
	 */
	public final int[][]
        Zmat = {
            {C,    CA,   N},     // HN1
            {C,    CA,   N}, 
            {C,    CA,   N}, 
            {N,    CA,   C} };

	public static final int
		bond[] = {
            1010, 1010, 1010, 1229 };
	public static final float
		angle[] = { 
			119.8f, 119.8f, 119.8f, 120.5f };
	public static final int
		dihedral[] = {
            60, 180, 300, 180 };

    private ATOM[] resAtom;

	public TER()  
	{
		resAtom = new ATOM[nAtom];
		for( int i = 0; i < nAtom; i++ )
            resAtom[i] = new ATOM(atName[i]);
	}
}
