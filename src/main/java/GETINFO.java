/*
 * Static helpers that pull atoms and coordinates out of residue arrays, filtered by a hydrogen
 * flag and an optional box, and that count nearby atoms. The list-style methods grow a Vector and
 * return a right-sized array of the same ATOM objects. getAtom and getCoord instead copy into
 * caller-supplied arrays, return how many slots they filled and stop silently when the array is
 * full. Overloads without nSize pass the whole length, and an oversized nSize is clamped.
 * getPminPmax gathers points through getCoord, and getCoord on residues goes through getAtom.
 */
import java.util.Vector;

public class GETINFO 
{
    /**
     * Keeps atoms that are backbone and not hydrogen, in residue order. Null residues are skipped,
     * but each atom slot in a non-null residue is dereferenced, so those slots must be non-null.
     */
    static public ATOM[] getAtomBBNoH(AMINOACID[] residue)
    {
        // The capacity and the increment of 100 only size the buffer; the returned array is
        // exactly tmpAtom.size() long.
        Vector<ATOM> tmpAtom = new Vector<ATOM>(residue.length * 10, 100);
        // Collect backbone heavy atoms
        for(int i = 0; i < residue.length; i++)
        {
            if(residue[i] != null)
            {
                for (int j = 0; j < residue[i].m_atom.length; j++)
                {
                    if(residue[i].m_atom[j].isBackbone() && !residue[i].m_atom[j].isHydrogen())
                        tmpAtom.addElement(residue[i].m_atom[j]);
                }
            }
        }
        ATOM[] atom = new ATOM[tmpAtom.size()];
        tmpAtom.copyInto(atom);
        return atom;
    }

    static public ATOM[] getAtomNoH(AMINOACID residue)
    {
        Vector<ATOM> tmpAtom = new Vector<ATOM>(residue.m_atom.length * 20, 100);
        for (int j = 0; j < residue.m_atom.length; j++)
        {
            // Unlike the array overloads, this one also skips null atom slots.
            if(residue.m_atom[j] != null && !residue.m_atom[j].isHydrogen())
                tmpAtom.addElement(residue.m_atom[j]);
        }
        ATOM[] atom = new ATOM[tmpAtom.size()];
        tmpAtom.copyInto(atom);
        return atom;
    }

    static public ATOM[] getAtomNoH(AMINOACID[] residue)
    {
        Vector<ATOM> tmpAtom = new Vector<ATOM>(residue.length * 20, 100);
        for (int i = 0; i < residue.length; i++)
        {
            if (residue[i] != null)
            {
                for (int j = 0; j < residue[i].m_atom.length; j++)
                {
                    if (!residue[i].m_atom[j].isHydrogen())
                        tmpAtom.addElement(residue[i].m_atom[j]);
                }
            }
        }
        ATOM[] atom = new ATOM[tmpAtom.size()];
        tmpAtom.copyInto(atom);
        return atom;
    }

    /**
     * Keeps non-hydrogen atoms whose m_coord passes FUNCTION.isInBox for Pmin and Pmax; callers
     * must supply non-null atom slots and coordinates.
     */
    static public ATOM[] getAtomNoH(AMINOACID[] residue, POINT3D Pmin, POINT3D Pmax)
    {
        Vector<ATOM> tmpAtom = new Vector<ATOM>(residue.length * 20, 100);
        for(int i = 0; i < residue.length; i++)
        {
            if (residue[i] != null)
            {
                for (int j = 0; j < residue[i].m_atom.length; j++)
                {
                    if (!residue[i].m_atom[j].isHydrogen() && FUNCTION.isInBox(Pmin, Pmax, residue[i].m_atom[j].m_coord))
                        tmpAtom.addElement(residue[i].m_atom[j]);
                }
            }
        }
        ATOM[] atom = new ATOM[tmpAtom.size()];
        tmpAtom.copyInto(atom);
        return atom;
    }

    static public ATOM[] getAtomNoH(ATOM[] residue, POINT3D Pmin, POINT3D Pmax)
    {
        Vector<ATOM> tmpAtom = new Vector<ATOM>(residue.length * 20, 100);
        for (int i = 0; i < residue.length; i++)
        {
            if (residue[i] != null && !residue[i].isHydrogen() && FUNCTION.isInBox(Pmin, Pmax, residue[i].m_coord))
                tmpAtom.addElement(residue[i]);
        }
        ATOM[] atom = new ATOM[tmpAtom.size()];
        tmpAtom.copyInto(atom);
        return atom;
    }

    static public int getAtom( AMINOACID[] residue,
                               ATOM[] atom, boolean bIncludeHydrogen,
                               POINT3D Pmin, POINT3D Pmax)
    {
        return getAtom ( residue, residue.length, atom, bIncludeHydrogen, Pmin, Pmax);
    }

    /**
     * Stores copies made by new ATOM(...) rather than the originals, up to atom.length of them,
     * and returns the count. The box filter applies only when Pmin, Pmax and the atom's own
     * coordinate are all non-null, so an atom with a null coordinate is still copied when a box is
     * given.
     */
    static public int getAtom( AMINOACID[] residue, int nSize,
                               ATOM[] atom, boolean bIncludeHydrogen,
                               POINT3D Pmin, POINT3D Pmax)
    {
        if(nSize > residue.length)
            nSize = residue.length;
        int nAtom = 0;
        for(int i = 0; i < nSize; i++)
        {
            if(residue[i] != null)
            {
                for(int j = 0; j < residue[i].m_atom.length; j++)
                {
                    // Equivalent to bIncludeHydrogen || !isHydrogen(): hydrogens pass only when
                    // the flag is set.
                    if(residue[i].m_atom[j] != null && (bIncludeHydrogen || (!bIncludeHydrogen && !residue[i].m_atom[j].isHydrogen())))
                    {
                        if(Pmin != null && Pmax != null && residue[i].m_atom[j].m_coord != null)
                        {
                            if(FUNCTION.isInBox(Pmin, Pmax, residue[i].m_atom[j].m_coord) && (nAtom < atom.length))
                                atom[nAtom++] = new ATOM(residue[i].m_atom[j]);
                        }
                        else
                        {
                            if(nAtom < atom.length)
                                atom[nAtom++] = new ATOM(residue[i].m_atom[j]);
                        }
                    }
                }
            }
        }
        return nAtom;
    }

    static public int getCoord( AMINOACID[] residue,
                                POINT3D[] Coord,
                                boolean bIncludeHydrogen,
                                POINT3D Pmin, POINT3D Pmax )
    {
        return getCoord( residue, residue.length, Coord, bIncludeHydrogen, Pmin, Pmax );
    }

    static public int getCoord( AMINOACID[] residue, int nSize,
                                POINT3D[] Coord,
                                boolean bIncludeHydrogen,
                                POINT3D Pmin, POINT3D Pmax )
    {
        int nPoint = 0;
        // The scratch array is sized like Coord, so at most Coord.length atoms come back from
        // getAtom. The second pass drops the null-coordinate atoms that getAtom let through.
        ATOM[] atom = new ATOM[Coord.length];
        int nAtom = getAtom ( residue, nSize, atom, bIncludeHydrogen, Pmin, Pmax);
        nPoint = getCoord(atom,nAtom,Coord,bIncludeHydrogen,Pmin,Pmax);
        return nPoint;
    }

    static public int getCoord(ATOM[] atom, POINT3D[] Coord, boolean bIncludeHydrogen, POINT3D Pmin, POINT3D Pmax)
    {
        return getCoord( atom, atom.length, Coord, bIncludeHydrogen, Pmin, Pmax);
    }

    /**
     * Copies each qualifying coordinate into a new POINT3D. Atoms with a null m_coord are always
     * skipped, and the box test runs only when both Pmin and Pmax are given.
     */
    static public int getCoord(ATOM[] atom, int nSize, POINT3D[] Coord, boolean bIncludeHydrogen, POINT3D Pmin, POINT3D Pmax)
    {
        if(nSize > atom.length)
            nSize = atom.length;
        int nPoint = 0;
        for(int i = 0; i < nSize; i++)
        {
            if(atom[i] != null && atom[i].m_coord != null && (bIncludeHydrogen || (!bIncludeHydrogen && !atom[i].isHydrogen())))
            {
                if(Pmin != null && Pmax != null)
                {
                    if(FUNCTION.isInBox(Pmin, Pmax, atom[i].m_coord) && (nPoint < Coord.length))
                        Coord[nPoint++] = new POINT3D(atom[i].m_coord);
                }
                else
                {
                    if(nPoint < Coord.length)
                        Coord[nPoint++] = new POINT3D(atom[i].m_coord);
                }
            }
        }
        return nPoint;
    }

    static public void getPminPmax( AMINOACID[] residue,
                                    boolean bIncludeHydrogen,
                                    POINT3D Pmin, POINT3D Pmax)
    {
        getPminPmax( residue, residue.length, bIncludeHydrogen, Pmin, Pmax );
    }

    /**
     * Gathers at most 20000 coordinates with no box, so only the first 20000 qualifying atoms
     * affect the bounds. FUNCTION.GetPminPmax then receives those points, their count and the
     * caller's Pmin and Pmax.
     */
    static public void getPminPmax( AMINOACID[] residue, int nSize,
                                    boolean bIncludeHydrogen,
                                    POINT3D Pmin, POINT3D Pmax)
    {
        POINT3D[] Coord = new POINT3D[20000];
        int nPoint = getCoord ( residue, nSize, Coord, bIncludeHydrogen, null, null );
        FUNCTION.GetPminPmax(Coord,nPoint,Pmin,Pmax);
    }

    static public void getPminPmax( ATOM[] atom,
                                    boolean bIncludeHydrogen,
                                    POINT3D Pmin, POINT3D Pmax)
    {
        getPminPmax( atom, atom.length, bIncludeHydrogen, Pmin, Pmax );
    }

    /**
     * Applies the same 20000-point limit as the residue overload, here to a flat atom array.
     */
    static public void getPminPmax( ATOM[] atom, int nSize,
                                    boolean bIncludeHydrogen,
                                    POINT3D Pmin, POINT3D Pmax)
    {
        POINT3D[] Coord = new POINT3D[20000];
        int nPoint = getCoord ( atom, nSize, Coord, bIncludeHydrogen, null, null );
        FUNCTION.GetPminPmax(Coord,nPoint,Pmin,Pmax);
    }

    static public boolean isMissingHydrogen(AMINOACID[] residue)
    {
        return isMissingHydrogen( residue, residue.length );
    }

    /**
     * Returns true at the first hydrogen atom whose m_coord is null, which means the residue lists
     * that hydrogen but has no position for it. Returns false when every listed hydrogen has a
     * position, or when nSize is 0.
     */
    static public boolean isMissingHydrogen(AMINOACID[] residue, int nSize)
    {
        if( nSize > residue.length )
            nSize = residue.length;

        for(int i = 0; i < nSize; i++)
        {
            if( residue[i] != null )
            {
                for(int j = 0; j < residue[i].m_atom.length; j++)
                {
                    if( residue[i].m_atom[j] != null &&
                        residue[i].m_atom[j].isHydrogen() &&
                        residue[i].m_atom[j].m_coord == null )
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts N and O atoms in every residue array of Pro that lie inside the box and within d of
     * P. The distance is compared unrounded, so an atom 3.9 away is not counted for d = 3.
     */
    static public int countNO(POINT3D P, POINT3D Pmin, POINT3D Pmax, int d, AMINOACID[][] Pro)
    {
        int n = 0;
        for(int i = 0; i < Pro.length; i++)
        {
            if(Pro[i] != null)
            {
                for(int j = 0; j < Pro[i].length; j++)
                    if(Pro[i][j] != null)
                    {
                        for(int k = 0; k < Pro[i][j].m_atom.length; k++)
                        {
                            if(Pro[i][j].m_atom[k] != null)
                            {
                                if(Pro[i][j].m_atom[k].m_coord != null && (Pro[i][j].m_atom[k].m_element == 'N' || Pro[i][j].m_atom[k].m_element == 'O'))
                                {
                                    if(FUNCTION.isInBox(Pmin, Pmax, Pro[i][j].m_atom[k].m_coord))
                                    {
                                        if(FUNCTION.Distance(P, Pro[i][j].m_atom[k].m_coord) <= d)
                                              n++;
                                    }
                                }
                            }
                        }
                    }
            }
        }
        return n;
    }

    /**
     * Each entry of d gets its own count, and an atom adds to every threshold at or above its
     * distance, so with d = {3, 5} an atom at 4.6 adds only to n[1]. The distance is truncated to
     * int first, so 3.9 becomes 3 and counts for d = 3, unlike the single-threshold overload.
     */
    static public int[] countNO(POINT3D P, POINT3D Pmin, POINT3D Pmax, int[] d, AMINOACID[][] Pro)
    {
        int[] n = new int[d.length];
        for(int i = 0; i < Pro.length; i++)
        {
            if(Pro[i] != null)
            {
                for(int j = 0; j < Pro[i].length; j++)
                    if(Pro[i][j] != null)
                    {
                        for(int k = 0; k < Pro[i][j].m_atom.length; k++)
                        {
                            if(Pro[i][j].m_atom[k] != null)
                            {
                                if(Pro[i][j].m_atom[k].m_coord != null && (Pro[i][j].m_atom[k].m_element == 'N' || Pro[i][j].m_atom[k].m_element == 'O'))
                                {
                                    if(FUNCTION.isInBox(Pmin, Pmax, Pro[i][j].m_atom[k].m_coord))
                                    {
                                        int dist = (int)FUNCTION.Distance(P, Pro[i][j].m_atom[k].m_coord);
                                        for(int l = 0; l < d.length; l++)
                                        {
                                            if(dist <= d[l])
                                                n[l]++;
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
        return n;
    }

    /**
     * Counts records in the box and within d of P, skipping the index iExcludeRec; a negative
     * index skips none. Each non-null record's coord must itself be non-null.
     */
    static public int countNO(POINT3D P, POINT3D Pmin, POINT3D Pmax, int d, PDBREC[] pSol, int iExcludeRec)
    {
        int n = 0;
        for(int i = 0; i < pSol.length; i++)
        {
            if(i != iExcludeRec && pSol[i] != null)
            {
                if(FUNCTION.isInBox(Pmin, Pmax, pSol[i].coord))
                {
                    if(FUNCTION.Distance(P, pSol[i].coord) <= d)
                        n++;
                }
            }
        }
        return n;
    }

    /**
     * Uses the same cumulative, int-truncated counting as the int[] countNO, but for atoms whose
     * m_element is 'C'.
     */
    static public int[] countC(POINT3D P, POINT3D Pmin, POINT3D Pmax, int[] d, AMINOACID[][] Pro)
    {
        int[] n = new int[d.length];
        for(int i = 0; i < Pro.length; i++)
        {
            if(Pro[i] != null)
            {
                for(int j = 0; j < Pro[i].length; j++)
                    if(Pro[i][j] != null)
                    {
                        for(int k = 0; k < Pro[i][j].m_atom.length; k++)
                        {
                            if(Pro[i][j].m_atom[k] != null)
                            {
                                if(Pro[i][j].m_atom[k].m_coord != null && Pro[i][j].m_atom[k].m_element == 'C')
                                {
                                    if(FUNCTION.isInBox(Pmin, Pmax, Pro[i][j].m_atom[k].m_coord))
                                    {
                                        int dist = (int)FUNCTION.Distance(P, Pro[i][j].m_atom[k].m_coord);
                                        for(int l = 0; l < d.length; l++)
                                        {
                                            if(dist <= d[l])
                                                n[l]++;
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
        return n;
    }

    /**
     * Counts atoms of the first nSize residues for which FUNCTION.isWithin(coord, ref, nRefSize,
     * d) holds. Atoms with null coordinates are skipped, but the atom slots themselves must be
     * non-null, and nRefSize is passed on unclamped.
     */
    static public int countWithin(AMINOACID[] ref, int nRefSize, AMINOACID[] residue, int nSize, int d)
    {
        int nCount = 0;
        if(nSize > residue.length)
            nSize = residue.length;
        for(int i = 0; i < nSize; i++)
        {
            if(residue[i] != null)
            {
                for(int j = 0; j < residue[i].m_atom.length; j++)
                {
                    if(residue[i].m_atom[j].m_coord != null && FUNCTION.isWithin(residue[i].m_atom[j].m_coord, ref, nRefSize, d))
                        nCount++;
                }
            }
        }
        return nCount;
    }

    /**
     * Counts non-null records among the first nSize whose coord satisfies FUNCTION.isWithin
     * against ref.
     */
    static public int countWithin(AMINOACID[] ref, int nRefSize, PDBREC[] pdbRecs, int nSize, int d)
    {
        int nCount = 0;
        if(nSize > pdbRecs.length)
            nSize = pdbRecs.length;
        for(int i = 0; i < nSize; i++)
        {
            if( (pdbRecs[i] != null) && FUNCTION.isWithin( pdbRecs[i].coord, ref, nRefSize, d ) )
                nCount++;
        }
        return nCount;
    }

    /**
     * Scans from the end and returns m_resNum of the last non-null residue; that is the largest
     * number only if residues are stored in ascending order. Returns -1 when pro is empty or all
     * null.
     */
    static public int getMaxRes(AMINOACID[] pro)
    {
        for(int i = pro.length - 1; i >= 0; i--)
        {
            if(pro[i] != null)
                return pro[i].m_resNum;
        }
        return -1;
    }
}
