/*
 * Enumerates side-chain conformers of an asparagine residue read from an input structure and
 * writes accepted ones to a PDB file and a .dat summary. Unlike the other residue classes, it
 * keeps its own atom, dihedral and RMSD buffers, allocated in the constructor, and it overrides
 * ComputeRMSD to fill both an all-atom and a heavy-atom value. BuildSC loads the residue and the
 * protein atoms, records the input as entry 0 and writes it out. It then scans the CG and OD1
 * dihedrals, keeping the points that isSC finds free of clashes. After Sort, the PDB file is
 * passed to ConvertAmberToWebLabH, and the dihedrals and RMSD values go to WriteDat.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class ASN extends MODEL{
	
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
	final static public int OD1=8;											//8
	final static public int ND2=9;											//9
	final static public int HND1=10;                 //10
	final static public int HND2=11;                  //11
	final static public int C=12;                  //12
	final static public int O=13;
	final static public int nAtom=14;	
	final static public String resName="ASN";
	final static public char cResName='N';
	final static public int maxLength=4500;
	
    final static public String [] atName={" N  "," HN "," CA "," HA "," CB "," HB2"," HB3"," CG "," OD1"," ND2","HND1","HND2"," C  "," O  "};
	/**
	 * CG is scanned in the outer loop and OD1 in the inner one.
	 */
	final static public int RDih[]={CG,OD1};
    final static public int nDih=RDih.length;
    final static public int Acceptor[]={O,OD1};
    final static public int Donor[]={N,ND2};
    final static public int DonorH[]={HN,HND1,HND2};

    /**
     * HND1 and HND2 share the row {CB,CG,ND2}, so isAtomClash never tests them against each other.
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
                              {CB,CG,ND2},
                              {CB,CG,ND2},                       
                              {DU3,N,CA},
                              {N,CA,C}
                              };

    final static public int bond[]={1335,1010,1449,1090,1525,1090,1090,1522,1229,1335,1010,1010,1522,1229};
    final static public float angle[]={116.6F,119.8F,121.9F,109.5F,111.1F,109.5F,109.5F,111.1F,120.5F,116.6F,119.8F,119.8F,111.1F,120.5F};
    final static public int dihedral[]={180,0,180,300,60,60,300,180,0,180,0,180,180,0};
    final static public float charge[]={-0.4630F, 0.2520F, 0.0350F, 0.0480F,-0.0860F, 0.0380F, 0.0380F, 0.3750F,
                                          -0.4700F,-0.8670F, 0.3440F, 0.3440F, 0.5240F,-0.7060F};	
  	 /**
  	  * These buffers are sized by maxRes (20000 stored entries) and maxProAtom (5000 protein
  	  * atoms), and this class's methods read and write them.
  	  */
  	 private ATOM proAtom[];
     private ATOM resAtom[];
     private AMINOACID Res;
     private int[]ResNum;
	 private int	nRes=0;
 	 final static private  int maxRes=20000;
     private int nProAtom=0;
	 final static private  int maxProAtom=5000;
	 private float [][]DIH;
	 private float [] RMSD;
	 private float [] RMSDNoH;
	 /**
	  * FileName, ResNumber and RES are set only by setParam.
	  */
	 String FileName=new String();
     int ResNumber;	 	
	 int [] RES;
	  	
  	
    /**
     * Each resAtom slot gets its own ATOM named from atName, and DIH has one row per RDih atom and
     * one column per possible entry.
     */
    public ASN(){
   
     
      	
     	resAtom=new ATOM[nAtom];
      	 for(int i=0;i<nAtom;++i)
      	 resAtom[i]=new ATOM(atName[i]);
     
      	nRes=0;
     	ResNum=new int[maxRes];
      			
      	nProAtom=0;
     	proAtom=new ATOM[maxProAtom];
     
     	DIH=new float[RDih.length][maxRes];
      		
     	RMSD=new float [maxRes];
     	RMSDNoH=new  float [maxRes];
     	
     	
	 }  
	 
	/**
	 * Copies RESarr element by element, so later changes to the caller's array do not reach RES; a
	 * null fileName or RESarr throws NullPointerException.
	 */
	public void setParam(String fileName, int resNum, int [] RESarr)
	{
		FileName=new String(fileName);
		ResNumber=resNum;
		RES=new int[RESarr.length];
		for(int i=0;i<RESarr.length;++i)
			RES[i]=RESarr[i];
	}   

    /**
     * Returns the stored entry count, which includes the input conformation as entry 0.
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
			
			// The input conformation is written first and carries Res.m_resNum as its residue
			// number, while the grid records below carry nRes.
			for(i=0;i<nAtom;++i){
   			rec=PDBREC.toRecord(nAtNum++, resAtom[i].m_atName, Res.m_resName, Res.m_resNum, resAtom[i].m_coord.x,resAtom[i].m_coord.y , resAtom[i].m_coord.z);	
   	    	writer.write(rec,0,rec.length());
   	    	writer.newLine();
 		}
 		    // CG steps by 10 (36 values) and OD1 by 20 (18 values), giving 648 grid points; once
 		    // nRes reaches maxRes, points are checked but no longer stored.
 		    Dih[RDih[0]]=0;
	        while(Dih[RDih[0]]<360) {
				MODEL.UpdateTorsion(Dih,RDih[0],CB,C,Zmat,dihedral);
				Dih[RDih[1]]=0;
    	        while(Dih[RDih[1]]<360) {
					MODEL.UpdateTorsion(Dih,RDih[1],CB,C,Zmat,dihedral);				    					    
					if(isSC(resAtom,Dih))
							if(nRes<maxRes) 
							{
								ResNum[nRes]=nRes;									
								for(int j=0;j<RDih.length;++j)									
									DIH[j][nRes]=Dih[RDih[j]];
									
								ComputeRMSD(resAtom,nRes);
									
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
		// The converted copy takes an H prefix, so num 45 gives ASN45.pdb and HASN45.pdb; this
		// call must come before fileName is reassigned to the .dat name.
		PDBREC.ConvertAmberToWebLabH(fileName,"H"+fileName);
		fileName=(Res.m_resName.trim())+Integer.toString(num)+".dat";
		// Unlike ARG and ASP, no TorE array is passed here.
		MODEL.WriteDat(fileName,nRes,ResNum,RDih.length,DIH,RMSD,RMSDNoH);
		return nRes;
	}
	
    /**
     * Handles atoms HB2 through HND2 (indices 5 to 11) in order and stops at the first clash, so
     * each test sees only atoms of lower index from this pass.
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
	 * Residue atoms are scanned from CB upward with no cap, skipping Zmat references and
	 * same-column shared references; for HND2 (row {CB,CG,ND2}), CB, CG, ND2 and HND1 are skipped,
	 * and the other atoms from HB2 to OD1 are tested.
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

        /**
         * Squares each atom's distance to the reference residue Res and averages over all 14
         * atoms. The heavy-atom value averages only atoms whose trimmed name does not start with
         * H: the 6 hydrogens are excluded, which leaves nNoH = 8.
         */
        @Override
        public  void ComputeRMSD(ATOM a[], int index)
   	{
   		float SumOfSquare=0.0F;
   		float SumOfSquareNoH=0.0F;
		int nNoH=0;
   		for(int j=0;j<nAtom;++j)   	
   		{
   			SumOfSquare+=(FUNCTION.Distance(a[j].m_coord,Res.m_atom[j].m_coord)
   						 *FUNCTION.Distance(a[j].m_coord,Res.m_atom[j].m_coord));
			if(atName[j].trim().charAt(0)!='H') {   						 
				SumOfSquareNoH+=(FUNCTION.Distance(a[j].m_coord,Res.m_atom[j].m_coord)*FUNCTION.Distance(a[j].m_coord,Res.m_atom[j].m_coord));
				nNoH++;
			}   					
   		}
   		RMSD[index]=(float)Math.sqrt(SumOfSquare/nAtom);
		RMSDNoH[index]=(float)Math.sqrt(SumOfSquareNoH/nNoH);
   		
   	}
   private void ComputeVDWEnergy()
   {
  }	
	
	
}
