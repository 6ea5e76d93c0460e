/*
 * Enumerates side-chain conformers of an aspartate residue read from an input structure. BuildSC
 * loads the residue and the protein atoms, and records the input conformation as entry 0 without
 * writing it. It then steps the CG and OD1 dihedrals over a grid, keeping the points where isSC
 * finds no clash; kept conformers are written to a PDB file, and after Sort their dihedrals, RMSD
 * values and TorE go to a .dat file.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class ASP extends MODEL{
	
	final static public int DU1=-3;
	final static public int DU2=-2;
	final static public int DU3=-1;
	final static public int N =0;                //0	
	final static public int HN=1;               //1
	final static public int CA=2;               //2
	final static public int HA=3;               //3
	final static public int CB=4;               //4
	final static public int HB2=5;              //5
	final static public int HB3=6;              //6
	final static public int CG=7;               //7
	final static public int OD1=8;
	final static public int OD2=9;
	final static public int C=10;
	final static public int O=11;
	final static public int nAtom=12;	
	final static public String resName="ASP";
	final static public char cResName='D';
	final static public int maxLength=3000;
	
  final static public String [] atName={" N  "," HN "," CA "," HA "," CB "," HB2"," HB3"," CG "," OD1"," OD2"," C  "," O  "};
  /**
   * CG is scanned in the outer loop and OD1 in the inner one.
   */
  final static public int RDih[]={CG,OD1};
  final static public int nDih=RDih.length;
  static public int Acceptor[]={O,OD1,OD2};
  static public int Donor[]={N};
  static public int DonorH[]={HN};

  /**
   * OD1 and OD2 share the row {CA,CB,CG}, so isAtomClash skips that pair.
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
                              {DU3,N,CA},
                              {N,CA,C}
                              };  

  final static public int bond[]={1335,1010,1449,1090,1525,1090,1090,1527,1260,1260,1522,1229};
  final static public float angle[]={116.6F,119.8F,121.9F,109.5F,111.1F,109.5F,109.5F,109.47F,117.2F,117.2F,111.1F,120.5F};
  /**
   * These are the start values for Dih; OD1 and OD2 begin 180 apart, at 90 and 270.
   */
  final static public int dihedral[]={180,0,180,300,60,60,300,180,90,270,180,0};
  final static public float charge[]={-0.4630F, 0.2520F, 0.0350F, 0.0480F,-0.3980F, 0.0710F, 0.0710F, 0.7140F,
  	                                 -0.7210F,-0.7210F, 0.5240F,-0.7060F};

  	
    public ASP(){
    	Initialization(nAtom,atName,RDih);
    }

    /**
     * Returns the stored entry count, including the input conformation as entry 0, which is not
     * written to the PDB file.
     */
    public int BuildSC(String InFile, int num, int RES[])
	{	  
		nRes=0;		
		nProAtom=0;
	    nProAtom=MODEL.StoreInput(InFile, num, RES, resAtom, nAtom,atName,CA, proAtom,nProAtom);	
		Res=new AMINOACID(resName, num, resAtom);
		ResNum[nRes]=num;
		MODEL.ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
		ComputeRMSD(resAtom,nRes);
		ComputeTorE(nRes);
		nRes++;

		int Dih[]=new int[nAtom];
		int i;
		for(i=0;i<nAtom;++i)
			Dih[i]=dihedral[i];
		int nAtNum=1;
		String rec;
        String fileName=(Res.m_resName.trim())+Integer.toString(num)+".pdb";
        try (BufferedOutputStream output=new BufferedOutputStream(new FileOutputStream(fileName));
        	BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(output))) {
 		    // CG steps by 10 (36 values) and OD1 by 20 (18 values), giving 648 grid points.
 		    Dih[RDih[0]]=0;
	        while(Dih[RDih[0]]<360) {
				MODEL.UpdateTorsion(Dih,RDih[0],CB,C,Zmat,dihedral);
				Dih[RDih[1]]=0;
    	        while(Dih[RDih[1]]<360) {
					MODEL.UpdateTorsion(Dih,RDih[1],CB,C,Zmat,dihedral);	    	            
					// Points past maxRes are checked but not stored, and records use nRes as the
					// residue number, so the first written conformer is residue 1.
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
  	                     Dih[RDih[1]]=Dih[RDih[1]]+20;
   	            }
   	            Dih[RDih[0]]=Dih[RDih[0]]+10; 	    
			}
			writer.flush(); 
			writer.close();
   	    }
		catch(IOException e){ throw new UncheckedIOException(e); }					
		Sort();
		fileName=(Res.m_resName.trim())+Integer.toString(num)+".dat";
		MODEL.WriteDat(fileName,nRes,ResNum,RDih.length,DIH,RMSD,RMSDNoH,TorE);
		return nRes;
	}
	
    /**
     * Handles atoms HB2 through OD2 (indices 5 to 9) in order and returns false at the first
     * clash.
     */
    private boolean isSC(ATOM[] a, int[] Dih)
	{
		    for(int i=HB2;i<C;++i)	{
			   MODEL.ComputeAtom(a,i,Zmat,atName,bond,angle,Dih[i]);	
               if(isAtomClash(a,i)) 
			   	  return false;
            }
		    return true;	
	}

	/**
	 * Tests against the protein atoms, then against residue atoms from CB upward, skipping Zmat
	 * references and same-column shared references. For OD2 (row {CA,CB,CG}), CB, CG and OD1 are
	 * skipped, and HB2 and HB3 (row {N,CA,CB}) are tested.
	 */
	private boolean isAtomClash(ATOM [] a, int index)
	{		 
		if(ATOM.isVDWClash(a[index],proAtom,nProAtom))
			 return true;
		 int n=index;
		 for(int i=CB;i<n;++i)	{
				boolean bConnect=false;									
				for(int j=0;j<3;++j)									
					if(Zmat[index][j]==i || Zmat[index][j]==Zmat[i][j])	{			          
						bConnect=true;
						break;
					}
					if(!bConnect)								 
						if(ATOM.isVDWClash(a[index],a[i])) 
							return true;
			}
			return false;
	}

	
}
