/*
 * Enumerates leucine side-chain rotamers by stepping chi1 (the dihedral stored for CG) and chi2
 * (the dihedral stored for CD1) over full turns. For each angle pair, isSC rebuilds HB2 through
 * HD23 from the internal-coordinate tables and rejects the pair at the first van der Waals clash.
 * The first BuildSC records the input conformer, writes each accepted rotamer to a PDB file,
 * sorts, and writes a DAT file of angles, RMSD and torsion energy. The second BuildSC places
 * backbone atoms from an array and only counts and records accepted angle pairs. Both fill the
 * shared resAtom, proAtom, DIH and ResNum state inherited from MODEL.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * @Description Leucine side chain torsion sampling and write to PDB
 */

public class LEU extends MODEL {
  //=======================================================================
  public static final int DU1             = -3;      // DUMMY ATOM
  public static final int DU2             = -2;      // DUMMY ATOM
  public static final int DU3             = -1;      // DUMMY ATOM
  public static final int N               = 0;       // ATOM N
  public static final int HN              = 1;       // ATOM H
  public static final int CA              = 2;       // ATOM CA
  public static final int HA              = 3;       // ATOM HA
  public static final int CB              = 4;       // ATOM CB
  public static final int HB2             = 5;       // ATOM HB2
  public static final int HB3             = 6;       // ATOM HB3
  public static final int CG              = 7;       // ATOM CG
  public static final int HG              = 8;       // ATOM HG
  public static final int CD1             = 9;       // ATOM CD1
  public static final int HD11            = 10;      // ATOM HD11
  public static final int HD12            = 11;      // ATOM HD12
  public static final int HD13            = 12;      // ATOM HD13
  public static final int CD2             = 13;      // ATOM CD2
  public static final int HD21            = 14;      // ATOM HD21
  public static final int HD22            = 15;      // ATOM HD22
  public static final int HD23            = 16;      // ATOM HD23
  public static final int C               = 17;      // ATOM C
  public static final int O               = 18;      // ATOM O

  /**
   * Atom count; bond, angle, dihedral, charge, atName and Zmat each hold exactly 19 entries, one
   * per constant N through O.
   */
  public static final int nAtom           = 19;

  public static final String resName      = "LEU";
  /**
   * One-letter residue code.
   */
  public static final char cResName       = 'L';
  public static final int maxLength       = 4500;

  /**
   * A chi angle is set by writing the dihedral slot of these atoms in Dih: RDih[0] is chi1 and
   * RDih[1] is chi2.
   */
  public static final int RDih[] = {CG, CD1};        // Rotatable bonds, chi1, chi2

  public static final int nDih = RDih.length;        // Number of  rotatable bonds

  public static final int Acceptor[]    = {O};       // Acceptor atoms
  public static final int Donor[]       = {N};       // Donor atoms
  public static final int DonorH[]      = {HN};      // Donor H atoms

  /**
   * Names follow the index constants, so a name found by FUNCTION.linSearch gives the matching
   * resAtom slot.
   */
  public static final String atName[]   = {
    " N  " , " HN " , " CA " , " HA " , " CB " , " HB2" , " HB3",
    " CG " , " HG " ," CD1" , "HD11" , "HD12"  , "HD13" ," CD2" , "HD21" , "HD22" ,
    "HD23" , " C  ", " O  "};


  /**
   * Row k holds three reference atoms for atom k, in the Ra, Theta, Phi order of the label;
   * negative values are the dummy atoms. isAtomClash also reads these rows to decide which atom
   * pairs to skip.
   */
  public static final int Zmat[][] = {
    // Ra, Theta, Phi
    {DU1,DU2,DU3   },
    {DU2,DU3,N     },
    {DU2,DU3,N     },
    {DU3,N  ,CA    },
    {DU3,N  ,CA    },
    {N  ,CA ,CB    },
    {N  ,CA ,CB    },
    {N  ,CA ,CB    },
    { CA, CB,CG    },
    { CA, CB,CG    },
    {CB ,CG ,CD1   },
    {CB ,CG ,CD1   },
    {CB ,CG ,CD1   },
    { CA,CB ,CG    },
    {CB ,CG ,CD2   },
    {CB ,CG ,CD2   },
    {CB ,CG ,CD2   },
    {DU3,N, CA     },
    {N, CA, C      }};

  /**
   * Per-atom build values in atName order, passed to ComputeAtom together with angle and the
   * atom's Dih entry.
   */
  public static final int bond[] = {
    1335,1010,1449,1090,1525,1090,1090,1525,1090,1525,1090,1090,1090,1525,
    1090,1090,1090,1522,1229};

  public static final float angle[] = {116.60f,119.80f,121.90f,109.50f,111.10f,109.50f,
    109.50f,109.47f,109.50f,109.47f,109.50f,109.50f,109.50f,109.47f,
    109.50f,109.50f,109.50f,111.10f,120.50f};

  /**
   * Default dihedral per atom; every Dih array starts as a copy, so atoms outside RDih keep these
   * values.
   */
  public static final int dihedral[] = {180,0,180,300,60,60,300,180,300,60,60,180,
    300,180,60,180,300,180,0};

  /**
   * Per-atom partial charges, in atName order.
   */
  public static final float charge[] = {-0.463f,0.252f,0.035f,0.048f,-0.061f,0.033f,0.033f,
   -0.010f, 0.031f,-0.107f,0.034f,0.034f,0.034f,-0.107f,0.034f,0.034f,0.034f,
   0.524f,-0.706f};


  public LEU() {
    // Sizes the inherited per-residue storage from this residue's atom count, names and
    // rotatable-bond list.
    Initialization(nAtom, atName, RDih);
  }

  //----------------------------------------------------------------------
  //-- Description: Enumerate LEU side-chain rotamers, writing the
  //-- clash-free ones to PDB and DAT files
  //----------------------------------------------------------------------
  public int BuildSC(String InFile,int num,int RES[]) {

    // Resets the conformer counter and the clash-set size before StoreInput refills proAtom;
    // StoreInput's return value becomes the new size.
    nRes = 0;
    nProAtom = 0;
    nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);
    Res = new AMINOACID(resName, num, resAtom);

    // Conformer 0 is the input side chain, and its ResNum slot holds the real residue number
    // rather than an index.
    ResNum[nRes] = num;
    Res.m_resNum = num;
    Res.m_resName = resName;

    ComputeDIH(resAtom, nRes, Zmat, DIH, RDih);
    ComputeRMSD(resAtom,nRes);
    ComputeTorE(nRes);
    // Generated rotamers therefore start at index 1, after the input conformer.
    nRes++;

    //------------------------------------
    // Copy default dihedrals:
    //------------------------------------
    int[] Dih = new int[nAtom];
    int i;
    for (i=0; i<nAtom; i++) {Dih[i] = dihedral[i];}

    int nAtNum = 1;
    String rec;
    // For example, num = 42 gives LEU42.pdb, then HLEU42.pdb and LEU42.dat further down.
    String fileName = resName.trim()+Integer.toString(num)+".pdb";

    try (BufferedOutputStream output = new BufferedOutputStream(
        new FileOutputStream(fileName));
      BufferedWriter d = new BufferedWriter(
        new OutputStreamWriter(output))) {

      //------------------------------------
      // Rotate chi1
      //------------------------------------
      Dih[RDih[0]] = 0;
      // Steps of 10 give chi1 values 0, 10, …, 350, or 36 values. UpdateTorsion runs for each one
      // before any chi2 value is tried.
      while (Dih[RDih[0]] < 360) {   //Chi1: N-CA-CB-CG
        UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);

        //------------------------------------
        // Rotate chi<n> torsion angle (leaf angle):
        //------------------------------------
        Dih[RDih[1]] = 0;
        // Chi2 also takes 36 values, so at most 36 × 36 = 1296 pairs are tested.
        while (Dih[RDih[1]] < 360) {   //Chi2: CA-CB-CG-CD1
          UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);

          //------------------------------------
          // Build rotamer:
          //------------------------------------
          if ( isSC(resAtom,Dih) && (nRes < maxRes)) {
            ResNum[nRes] = nRes;
            for (int j=0; j<RDih.length; j++){
              // Column nRes of DIH stores this rotamer's chi1 and chi2 for Sort and WriteDat.
              DIH[j][nRes] = Dih[RDih[j]];
            }
            ComputeRMSD(resAtom,nRes);
            ComputeTorE(nRes);
            for (i=0; i<nAtom; i++) {
              // The residue sequence number is the conformer index nRes, so rotamer k appears as
              // residue k. nAtNum keeps counting across all rotamers.
              rec = PDBREC.toRecord(nAtNum++, resAtom[i].m_atName,
              Res.m_resName, nRes,
              resAtom[i].m_coord.x,
              resAtom[i].m_coord.y,
              resAtom[i].m_coord.z);
              d.write(rec, 0, rec.length());
              d.newLine();
            }
            nRes++;
          }
          Dih[RDih[1]] += 10;
        }
        Dih[RDih[0]] += 10;
      }
      d.flush();
      d.close();
    }
    catch (IOException e){ throw new UncheckedIOException(e); }

    // Sort runs after the PDB is closed, so the PDB keeps enumeration order.
    Sort();
    // Writes an H-prefixed copy of the PDB file, for example HLEU42.pdb.
    PDBREC.ConvertAmberToWebLabH(fileName, "H"+fileName);
    fileName = Res.m_resName.trim()+Integer.toString(num)+".dat";
    WriteDat(fileName,nRes,ResNum,nDih,DIH,RMSD,RMSDNoH,TorE);

    // The count includes the input conformer at index 0.
    return nRes;
  }

  //=====================================================================

  public  int BuildSC(String InFile,int[] RES, int num, ATOM[] bb, int nConf){
    // Counts clash-free chi1/chi2 pairs around backbone coordinates taken from bb. Unlike the
    // other overload, it writes no files and keeps no input conformer at index 0.
    nRes = 0;
    nProAtom = 0;
    ATOM OXT = new ATOM();
    for(int i=0; i<bb.length; i++) {
      // A non-negative index means the atom name matched an entry of atName.
      int index = FUNCTION.linSearch(atName, bb[i].m_atName);
      if(index >= 0) {
        resAtom[index].setCoord(bb[i].m_coord.x, bb[i].m_coord.y, bb[i].m_coord.z);
        // CA and CB are not part of the clash set
        if ( !(index == CA) && !(index == CB))
          proAtom[nProAtom++] = new ATOM(resAtom[index]);
      }
      // A terminal OXT atom is not in atName, so it is added to the clash set directly.
      if(bb[i].m_atName.trim().equals("OXT")){
        proAtom[nProAtom++] = new ATOM(bb[i]);
        OXT.setAtom(bb[i]);
      }
    }
    // StoreInput is called after the bb atoms are placed, and its return value replaces the
    // clash-set size.
    nProAtom = StoreInput(InFile, num, RES, resAtom, nAtom, atName, CA, proAtom, nProAtom);
    //------------------------------------
    // Initialize torsion angles:
    //------------------------------------
    int[] Dih = new int[nAtom];
    for (int i=0; i<nAtom; i++) {
      Dih[i] = dihedral[i];
    }
    //------------------------------------
    // Rotate chi1
    //------------------------------------
    Dih[RDih[0]] = 0;
    // Steps of 30 give 12 values per chi, at most 144 pairs.
    while (Dih[RDih[0]] < 360) {   //Chi1: N-CA-CB-CG
      UpdateTorsion(Dih, RDih[0], CB, C, Zmat, dihedral);

      //------------------------------------
      // Rotate chi<n> torsion angle (leaf angle):
      //------------------------------------
      Dih[RDih[1]] = 0;
      while (Dih[RDih[1]] < 360) {   //Chi2: CA-CB-CG-CD1
        UpdateTorsion(Dih, RDih[1], CB, C, Zmat, dihedral);
        //------------------------------------
        // Build rotamer:
        //------------------------------------
        if ( isSC(resAtom,Dih) && (nRes < maxRes)) {
          // Only angles are recorded here; RMSD and torsion energy are left as they are.
          ResNum[nRes] = nRes;
          for (int j=0; j<RDih.length; j++){
            DIH[j][nRes] = Dih[RDih[j]];
          }
          nRes++;
        }
        Dih[RDih[1]] += 30;
      }
      Dih[RDih[0]] += 30;
    }

    return nRes;
  }


  //**********************************************************************
  //**********************************************************************
  // successively compute atoms HB2 through HD23,
  // if no clash, return true
  private boolean isSC(ATOM[] arr, int[] Dih){
    // Builds atoms HB2 through HD23 (indices 5 to 16) in index order; C and O at indices 17 and 18
    // are not rebuilt.
    for(int i=HB2; i<nAtom-2; i++){
      ComputeAtom(arr, i, Zmat, atName, bond, angle, Dih[i]);
      // Returns at the first clash, so the atoms after i keep their coordinates from an earlier
      // pair.
      if ( isAtomClash(arr, i) == true ){
        return false;
      }
    }
    return true;
  }

  /**
   * First tests the new atom against the first nProAtom atoms of the clash set. It then tests it
   * against each earlier atom from CA on, skipping any atom that is one of its Zmat references or
   * shares a reference in the same column.
   */
  private boolean isAtomClash(ATOM[] arr,int index){
    if (ATOM.isVDWClash(arr[index], proAtom, nProAtom) == true )
      return true;
    // For HB2 (row N, CA, CB): CA and CB are its references, but HA (row DU3, N, CA) matches in no
    // column, so HB2 is tested against HA. N and HN lie below CA and are never tested here.
    for (int i=CA; i<index; i++){
      boolean bConnect = false;
      for(int j=0; j<3; j++){
        if (Zmat[index][j] == i) {
          bConnect = true;
          break;
        }
        if (Zmat[index][j] == Zmat[i][j]){
          bConnect = true;
          break;
        }
      }
      if (bConnect == false)
        if (ATOM.isVDWClash(arr[index], arr[i]) == true )
          return true;
    }
    return false;
  }

}
///////////////////////////////////////////////////////////////////////
//==========================end of class LEU=============================
