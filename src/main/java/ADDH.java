/**
 * Adds hydrogens to residues and optimizes the positions of donor hydrogens.
**/
public class ADDH {
    /**
     * Computes hydrogens for every chain, then optimizes them over all chains.
     * @param residues chains of residues.
    **/
    public void computeH(AMINOACID[][] residues) {
        // Each chain is rebuilt and optimized on its own first. The call after the loop then
        // repeats the optimization so that acceptors on other chains are counted too.
        for (int i = 0; i < residues.length; i++) {
            if(residues[i]!=null)
                computeH(residues[i]);
        }
        optimizeH(residues);
    }

    /**
     * Removes existing hydrogens, recomputes them and optimizes them.
     * @param residues residues of one chain.
    **/
    public void computeH(AMINOACID[] residues) {
        // Hydrogen coordinates are nulled before being rebuilt, so no stale position survives into
        // the optimization.
        removeHydrogen(residues);
        computeHydrogen(residues);
        optimizeH(residues);
    }
    /**
     * Optimizes donor hydrogens using acceptors of the residues and waters.
     * @param residues residues of one chain.
     * @param waters water molecules.
    **/
    public void optimizeH(AMINOACID[] residues,AMINOACID[] waters) {
        // The capacity is fixed at 2000 pairs. More acceptors than that throw
        // ArrayIndexOutOfBoundsException.
        ATOM[][] Acceptor=new ATOM[2000][2];
        int nAcceptor=getAcceptor(residues,Acceptor);
        // Water pairs are appended after the residue pairs, starting at the count returned above.
        nAcceptor=getAcceptor(waters,Acceptor,nAcceptor);
        for(int i=0;i<residues.length;i++)
            if(residues[i]!=null)
                optimizeDonorH(residues[i],Acceptor,nAcceptor);
    }
    /**
     * Optimizes donor hydrogens using acceptors of all chains and waters.
     * @param residues chains of residues.
     * @param waters water molecules.
    **/
    public void optimizeH(AMINOACID[][] residues,AMINOACID[] waters) {            
            int n=0,nAcceptor=0;
            // The capacity is fixed at 3000 pairs for all chains together.
            ATOM[][] Acceptor=new ATOM[3000][2];
            for (n=0; n<residues.length; n++) {     
                if(residues[n]!=null)
                    nAcceptor=getAcceptor(residues[n],Acceptor,nAcceptor);
            }
            nAcceptor=getAcceptor(waters,Acceptor,nAcceptor);                        
            for (n=0; n<residues.length; n++) {
                if(residues[n]==null) continue;
                for(int i=0;i<residues[n].length;i++) {   
                    if(residues[n][i] == null) continue;
                    optimizeDonorH(residues[n][i],Acceptor,nAcceptor);
                }
            }
    }
    /**
     * Optimizes donor hydrogens using acceptors of all chains.
     * @param residues chains of residues.
    **/
    public void optimizeH(AMINOACID[][] residues) {            
            int n=0,nAcceptor=0;
            ATOM[][] Acceptor=new ATOM[3000][2];
            for (n=0; n<residues.length; n++) {     
                if(residues[n]!=null)
                    nAcceptor=getAcceptor(residues[n],Acceptor,nAcceptor);
            }
            for (n=0; n<residues.length; n++) {
                if(residues[n]==null) continue;
                for(int i=0;i<residues[n].length;i++) {   
                    if(residues[n][i] == null) continue;
                    optimizeDonorH(residues[n][i],Acceptor,nAcceptor);
                }
            }
    }    
    /**
     * Optimizes donor hydrogens of one chain.
     * @param residues residues of one chain.
    **/
    public void optimizeH(AMINOACID[] residues) {
        ATOM[][] Acceptor=new ATOM[2000][2];
        int nAcceptor=getAcceptor(residues,Acceptor);
        for(int i=0;i<residues.length;i++) {
            optimizeDonorH(residues[i],Acceptor,nAcceptor);
        }
    }

    /**
     * Computes missing heavy atoms of the residues.
     * @param residues residues of one chain.
    **/
    private void computeMissingAtom(AMINOACID[] residues) {
        for(int i=0;i<residues.length;i++) {
            if(residues[i]!=null) {
                residues[i].setAtomConnection(
                    (i-1>0)?residues[i-1]:null,
                    (i+1<residues.length)?residues[i+1]:null
                );
                residues[i].ComputeMissingAtom();
                //PRO needs its hydrogens added separately
               if(residues[i].m_resName.equals("PRO")) {
                   PRO.addH(residues[i]);
               }
            }
        }
    }   
    /**
     * Computes the hydrogens of the residues.
     * @param residues residues of one chain.
    **/
    private void computeHydrogen(AMINOACID[] residues) {
        for(int i=0;i<residues.length;i++) {
            if(residues[i]!=null) {
                if(i>0) {
                    // The preceding residue is passed in. The first residue, and any residue after
                    // a null entry, receives null instead.
                    residues[i].ComputeHydrogen(residues[i-1]);
                } else {
                    residues[i].ComputeHydrogen(null);
                }
            }
        }
    }   
    /**
     * Collects acceptor atoms together with their preceding atoms.
     * @param residues residues of one chain.
     * @param Acceptor receives pairs of acceptor atom and preceding atom.
     * @return number of acceptors collected.
    **/
    private int getAcceptor(AMINOACID[] residues,ATOM[][] Acceptor) {
        int nAcceptor=0;
        for(int i=0;i<residues.length;i++) {
            if(residues[i]!=null) {
                if(residues[i].m_resName.equals("WAT")) {
                    // Each water adds two pairs, its O with H1 and then with H2. A
                    // water can therefore be counted twice by computeHbond.
                    Acceptor[nAcceptor][0]=new ATOM(residues[i].m_atom[WAT.O]);
                    Acceptor[nAcceptor][1]=new ATOM(residues[i].m_atom[WAT.H1]);
                    nAcceptor++;
                    Acceptor[nAcceptor][0]=new ATOM(residues[i].m_atom[WAT.O]);
                    Acceptor[nAcceptor][1]=new ATOM(residues[i].m_atom[WAT.H2]);
                    nAcceptor++;
                } else {
                    for(int j=0;j<residues[i].m_Acceptor.length;j++) {
                        int acceptorIndex=residues[i].m_Acceptor[j];
                        Acceptor[nAcceptor][0]=new ATOM(residues[i].m_atom[acceptorIndex]);
                        int precedentIndex=0;
                        // Atom 0 has only dummy references in its Z-matrix row, as in ALA, so CA
                        // is used as its neighbour instead of a negative index.
                        if(acceptorIndex == 0)
                            precedentIndex=residues[i].IndexOfAtom("CA");
                        else    
                            precedentIndex=residues[i].m_Zmat[residues[i].m_Acceptor[j]][2];
                        Acceptor[nAcceptor][1]=new ATOM(residues[i].m_atom[precedentIndex]);
                        nAcceptor++;
                    }
                }
            }
        }
        return nAcceptor;
    }

    /**
     * Collects acceptor atoms, appending from index iStart.
    **/
    private int getAcceptor(AMINOACID[] residues,ATOM[][] Acceptor,int iStart) {
        int nAcceptor=iStart;
        for(int i=0;i<residues.length;i++) {
            if(residues[i]!=null) {
                if(residues[i].m_resName.equals("WAT")) {
                    Acceptor[nAcceptor][0]=new ATOM(residues[i].m_atom[WAT.O]);
                    Acceptor[nAcceptor][1]=new ATOM(residues[i].m_atom[WAT.H1]);
                    nAcceptor++;
                    Acceptor[nAcceptor][0]=new ATOM(residues[i].m_atom[WAT.O]);
                    Acceptor[nAcceptor][1]=new ATOM(residues[i].m_atom[WAT.H2]);
                    nAcceptor++;
                } else {
                    for(int j=0;j<residues[i].m_Acceptor.length;j++) {
                        int acceptorIndex=residues[i].m_Acceptor[j];
                        Acceptor[nAcceptor][0]=new ATOM(residues[i].m_atom[acceptorIndex]);
                        int precedentIndex=0;
                        if(acceptorIndex == 0)
                            precedentIndex=residues[i].IndexOfAtom("CA");
                        else    
                            precedentIndex=residues[i].m_Zmat[residues[i].m_Acceptor[j]][2];
                        Acceptor[nAcceptor][1]=new ATOM(residues[i].m_atom[precedentIndex]);
                        nAcceptor++;
                    }
                }
            }
        }
        return nAcceptor;
    }

    /**
     * Places the rotatable donor hydrogen of SER, THR, TYR or HIS where it forms the most hydrogen bonds.
     * @param residue residue.
     * @param Acceptor acceptor pairs.
    **/
    private void optimizeDonorH(AMINOACID residue,ATOM[][] Acceptor,int nAcceptor) {
        if(residue!=null) {
            if(residue.m_resName.equals("SER")
            || residue.m_resName.equals("THR")) {
                int atomIndex=0;
                if(residue.m_resName.equals("SER"))
                    atomIndex=SER.HOG;
                else if(residue.m_resName.equals("THR"))
                    atomIndex=THR.HOG;
                int maxHbond=0;
                // Tries three staggered positions: -180, -60 and 60.
                for(int dih=-180;dih<180;dih+=120) {
                    ATOM atomH=new ATOM();
                    residue.ComputeAtom(atomH,atomIndex,dih);
                    POINT3D pD=new POINT3D(residue.m_atom[residue.m_Zmat[atomIndex][2]].m_coord);
                    int nHbond=computeHbond(atomH.m_coord,pD,Acceptor,nAcceptor);
                    // The test is strict. A tie keeps the first position, and if no position forms
                    // a hydrogen bond the hydrogen keeps the coordinate it already had.
                    if(maxHbond<nHbond) {
                        maxHbond = nHbond;
                        residue.m_atom[atomIndex].setCoord(atomH.m_coord);
                    }
                }
            } else if(residue.m_resName.equals("TYR")) {
                int atomIndex=TYR.HOH;
                int maxHbond=0;
                // Only two positions are tried, 0 and 180.
                for(int dih=0;dih<360;dih+=180) {
                    ATOM atomH=new ATOM();
                    residue.ComputeAtom(atomH,atomIndex,dih);
                    POINT3D pD=new POINT3D(residue.m_atom[residue.m_Zmat[atomIndex][2]].m_coord);
                    int nHbond=computeHbond(atomH.m_coord,pD,Acceptor,nAcceptor);
                    if(maxHbond<nHbond) {
                        maxHbond = nHbond;
                        residue.m_atom[atomIndex].setCoord(atomH.m_coord);
                    }
                }
            } else if(residue.m_resName.equals("HIS")) {
                //keep only the ring hydrogen that forms more hydrogen bonds
                int indexD=HIS.HND;
                // HND is tried at dihedral 0 and HNE at 180.
                int indexE=HIS.HNE;
                ATOM atomHD=new ATOM();
                residue.ComputeAtom(atomHD,indexD, 0);
                POINT3D pDD=new POINT3D(residue.m_atom[residue.m_Zmat[indexD][2]].m_coord);
                int nHbondD=computeHbond(atomHD.m_coord,pDD,Acceptor,nAcceptor);
                ATOM atomHE=new ATOM();
                residue.ComputeAtom(atomHE,indexE,180);
                POINT3D pDE=new POINT3D(residue.m_atom[residue.m_Zmat[indexE][2]].m_coord);
                int nHbondE=computeHbond(atomHE.m_coord,pDE,Acceptor,nAcceptor);
                // A tie favours HND. The losing hydrogen's coordinate is nulled, so exactly one
                // ring hydrogen remains.
                if(nHbondD>=nHbondE) {
                    residue.m_atom[indexD].setCoord(atomHD.m_coord);
                    residue.m_atom[indexE].m_coord=null;
                } else {
                    residue.m_atom[indexE].setCoord(atomHE.m_coord);
                    residue.m_atom[indexD].m_coord=null;
                }
            }
        }
    }
    /**
     * Counts the hydrogen bonds a donor hydrogen forms with the acceptors.
     * @param pH position of the hydrogen.
     * @param pD position of the donor atom.
     * @param Acceptor acceptor pairs.
     * @return number of hydrogen bonds.
    **/
    private int computeHbond(POINT3D pH,POINT3D pD,ATOM[][] Acceptor,int nAcceptor) {
        int nHbond=0;
        for(int i=0;i<nAcceptor;i++) {
            // Every acceptor pair is tested independently, so the result is a count rather than a
            // yes/no.
            if(FUNCTION.isHbond(pH,pD,Acceptor[i][0].m_coord,Acceptor[i][1].m_coord)) {
                nHbond++;
            }
        }
        return nHbond;
    }

    /**
     * Clears the coordinates of all hydrogens.
     * @param residues residues of one chain.
    **/
    private void removeHydrogen(AMINOACID[] residues) {
        for(int i=0;i<residues.length;i++) {
            if(residues[i]!=null) {
                for(int j=0;j<residues[i].m_atom.length;j++) {
                    if(residues[i].m_atom[j]!=null && residues[i].m_atom[j].isHydrogen()) {
                        residues[i].m_atom[j].m_coord = null;
                    }
                }
            }
        }
    }
}
