/*
 * Enumerates side-chain conformers of an arginine residue taken from an input structure.
 * StoreInput loads the residue into resAtom and the surrounding protein atoms into proAtom, and
 * the input conformation is recorded as entry 0. Four nested loops then step the Dih values of CG,
 * CD, NE and CZ over a grid. At each grid point isSC passes the Zmat, bond, angle and Dih tables
 * to ComputeAtom atom by atom, and the point is kept only if no clash is found. Kept conformers
 * are written to a PDB file, and after Sort their dihedrals, RMSD values and TorE go to a .dat
 * file.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class ARG extends MODEL{
	
	/**
	 * DU1 to DU3 are negative placeholder indices that fill the Zmat reference slots of the first
	 * atoms, which have fewer than three real atoms before them.
	 */
	final static public int DU1=-3;
	final static public int DU2=-2;
	final static public int DU3=-1;
	/**
	 * Atom indices run from 0 to 23 in atName order, and every per-atom table (Zmat, bond, angle,
	 * dihedral, charge) is indexed by them.
	 */
	final static public int N =0;                //0	
	final static public int HN=1;               //1
	final static public int CA=2;               //2
	final static public int HA=3;               //3
	final static public int CB=4;               //4
	final static public int HB2=5;              //5
	final static public int HB3=6;              //6
	final static public int CG=7;               //7
	final static public int HG2=8;											//8
	final static public int HG3=9;											//9
	final static public int CD=10;                 //10
	final static public int HD2=11;                  //11
	final static public int HD3=12;                  //12
	final static public int NE=13;                   //13
	final static public int HNE=14;                    //14
	final static public int CZ=15;                     //15
	final static public int NH1=16;                    //16
	final static public int HN11=17;                   //17
	final static public int HN12=18;                    //18
	final static public int NH2=19;                      //19
	final static public int HN21=20;                       //20
	final static public int HN22=21;                        //21
	final static public int C =22;  
	final static public int O =23; 
	final static public int nAtom=24;	
	final static public String resName="ARG";
	final static public char cResName='R';
	final static public int maxLength=9000;
	
  final static public String [] atName={" N  "," HN "," CA "," HA "," CB "," HB2"," HB3"," CG "," HG2"," HG3"," CD "," HD2"," HD3"," NE "," HNE"," CZ "," NH1","HN11","HN12"," NH2","HN21","HN22"," C  "," O  "};
	/**
	 * These are the atoms whose Dih entries BuildSC scans, and their order sets the loop nesting:
	 * CG is outermost and CZ innermost.
	 */
	final static public int RDih[]={CG,CD,NE,CZ};
  final static public int nDih=RDih.length;
  final static public int Acceptor[]={O};
  final static public int Donor[]={N,NE,NH1,NH2};
  final static public int DonorH[]={HN,HNE,HN11,HN12,HN21,HN22};

  /**
   * Row i lists the three reference atoms for atom i, and every real index in a row is below i, so
   * atoms can be handled in index order; isAtomClash also reads these rows to skip near
   * neighbours.
   */
  final static public int Zmat[][]={{DU1,DU2,DU3},
  	                          {DU2,DU3,N},
                              {DU2,DU3,N},
                              {DU3,N,CA},
                              {DU3,N,CA},
                              {N,CA,CB},
                              {N,CA,CB},
                              {N,CA,CB},
                              {CA,CB,CG},
                              {CA,CB,CG},
                              {CA,CB,CG},
                              {CB,CG,CD},
                              {CB,CG,CD},
                              {CB,CG,CD},
                              {CG,CD,NE},
                              {CG,CD,NE},
                              {CD,NE,CZ},
                              {NE,CZ,NH1},
                              {NE,CZ,NH1},
                              {CD,NE,CZ},
                              {NE,CZ,NH2},
                              {NE,CZ,NH2},
                              {DU3,N,CA},
                              {N,CA,C}
                              };

  /**
   * bond, angle and dihedral hold one value per atom in Zmat row order; ComputeAtom receives bond
   * and angle, and dihedral seeds Dih.
   */
  final static public int bond[]={1335,1010,1449,1090,1525,1090,1090,1525,1090,1090,1525,1090,1090,1480,1010,1330,1330,1010,1010,1330,1010,1010,1522,1229};
  final static public float angle[]={116.6F,119.8F,121.9F,109.5F,111.1F,109.5F,109.5F,109.47F,109.5F,109.5F,109.47F,109.5F,109.5F,111.0F,118.5F,123.0F,122.0F,119.8F,119.8F,118.0F,119.8F,119.8F,111.1F,120.5F};
  final static public int dihedral[]={180,0,180,300,60,60,300,180,60,300,180,60,300,180,0,180,0,0,180,180,0,180,180,0};
  final static public float charge[]={-0.4630F, 0.2520F, 0.0350F, 0.0480F,-0.0800F, 0.0560F, 0.0560F,-0.1030F,
  	                                 0.0740F, 0.0740F,-0.2280F,0.1330F, 0.1330F, -0.3240F, 0.2690F, 0.7600F,
  	                                 -0.6240F,0.3610F, 0.3610F,-0.6240F,0.3610F,0.3610F,0.5240F,-0.7060F};

  	
    public ARG(){
    	Initialization(nAtom,atName,RDih);
    }

    /**
     * Returns the number of stored entries, counting the input conformation as entry 0, so an
     * input plus 3 accepted grid points returns 4.
     */
    public int BuildSC(String InFile, int num, int RES[])
	{	  
		nRes=0;		
		nProAtom=0;
	    nProAtom=MODEL.StoreInput(InFile, num, RES, resAtom, nAtom,atName,CA, proAtom,nProAtom);	
		Res=new AMINOACID(resName, num, resAtom);
		ResNum[nRes]=num;
		Res.m_resNum=num;
		Res.m_resName=resName;
		// Entry 0 describes the input conformation; it is counted in nRes but is not written to
		// the PDB file.
		MODEL.ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
		ComputeRMSD(resAtom,nRes);
		ComputeTorE(nRes);
		nRes++;
		
		// Dih holds one dihedral per atom, indexed like Zmat, and only its four RDih entries
		// change below.
		int Dih[]=new int[nAtom];
		int i;
		for(i=0;i<nAtom;++i)
			Dih[i]=dihedral[i];
		int nAtNum=1;
		String rec;
        String fileName=(Res.m_resName.trim())+Integer.toString(num)+".pdb";
        try (BufferedOutputStream output=new BufferedOutputStream(new FileOutputStream(fileName));
        	BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(output))) {
			
		    // CG and CD step by 20 (18 values each) and NE and CZ by 30 (12 values each), giving
		    // 18*18*12*12 = 46656 grid points.
		    Dih[RDih[0]]=0;
	        while(Dih[RDih[0]]<360) {
				MODEL.UpdateTorsion(Dih,RDih[0],CB,C,Zmat,dihedral);
				Dih[RDih[1]]=0;
    	        while(Dih[RDih[1]]<360) {
					MODEL.UpdateTorsion(Dih,RDih[1],CB,C,Zmat,dihedral);
					Dih[RDih[2]]=0;
        	        while(Dih[RDih[2]]<360) {
						MODEL.UpdateTorsion(Dih,RDih[2],CB,C,Zmat,dihedral);
						Dih[RDih[3]]=0;
        	            while(Dih[RDih[3]]<360) {
							MODEL.UpdateTorsion(Dih,RDih[3],CB,C,Zmat,dihedral);
							// Once nRes reaches maxRes, points are still checked but no longer
							// stored; PDB records use nRes as the residue number, so the first
							// written conformer is residue 1.
							if(isSC(resAtom,Dih))
							if(nRes<maxRes) 
							{
								ResNum[nRes]=nRes;									
								for(int j=0;j<RDih.length;++j)									
									DIH[j][nRes]=Dih[RDih[j]];
								
								ComputeRMSD(resAtom,nRes);
								ComputeTorE(nRes);
									
								for(i=0;i<nAtom;++i){
									rec=PDBREC.toRecord(nAtNum++, resAtom[i].m_atName, Res.m_resName, nRes, resAtom[i].m_coord.x,resAtom[i].m_coord.y , resAtom[i].m_coord.z);	
   	    				    		writer.write(rec,0,rec.length());
									writer.newLine();           
								}
								nRes++;								
									
							}
                            Dih[RDih[3]]=Dih[RDih[3]]+30;
        	            }
          	            Dih[RDih[2]]=Dih[RDih[2]]+30;
	                }
          	        Dih[RDih[1]]=Dih[RDih[1]]+20;
   	            }
   	            Dih[RDih[0]]=Dih[RDih[0]]+20; 	    
			}
			writer.flush(); 
			writer.close();
   	    }
		catch(IOException e){ throw new UncheckedIOException(e); }					
		// WriteDat runs only after the PDB file is closed and Sort has run, and it receives the
		// same nRes count.
		Sort();
		fileName=(Res.m_resName.trim())+Integer.toString(num)+".dat";
		MODEL.WriteDat(fileName,nRes,ResNum,RDih.length,DIH,RMSD,RMSDNoH,TorE);
		return nRes;
	}
	
    /**
     * Returns true only if each atom from HB2 up to the atom before C passes isAtomClash right
     * after ComputeAtom handles it, and the first clash ends the loop; N through CB, C and O are
     * not handled here.
     */
    private boolean isSC(ATOM [] a, int[] Dih)
	{
		    for(int i=HB2;i<C;++i)	{
			   MODEL.ComputeAtom(a,i,Zmat,atName,bond,angle,Dih[i]);	
               if(isAtomClash(a,i)) 
			   	  return false;
            }
		    return true;	
	}

	/**
	 * Tests the atom against the protein atoms first, then against residue atoms from CA upward,
	 * skipping any atom that is one of its Zmat references or shares a reference in the same
	 * column. When index is above NE the scan stops before NE, so NH1 (16) is tested only against
	 * CA through HD3. For example, HG2's row {CA,CB,CG} against HB2's row {N,CA,CB} gives no
	 * match, so that pair is tested.
	 */
	private boolean isAtomClash(ATOM [] a, int index)
	{
		 
		if(ATOM.isVDWClash(a[index],proAtom,nProAtom))
			 return true;
		 int n=index;
		 if(index>NE)n=NE;
		 for(int i=CA;i<n;++i)	{
				boolean bConnect=false;									
				for(int j=0;j<3;++j)									
					if(Zmat[index][j]==i || Zmat[index][j]==Zmat[i][j])	{			          bConnect=true;
						break;
					}
					if(!bConnect)								 
						if(ATOM.isVDWClash(a[index],a[i])) 
							return true;
			}
			return false;
	}

	
}
