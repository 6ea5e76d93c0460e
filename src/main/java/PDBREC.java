/*
 * Reads, converts and writes fixed-column PDB atom records. A PDBREC holds one parsed ATOM or
 * HETATM line. The String constructor scales its coordinates to thousandths of an angstrom, and
 * toRecord divides them by 1000 again, so records can be read and written back in the same units.
 * The static helpers scan a file or an array of lines and select records by type, chain, residue
 * name or residue number. They fill caller-supplied PDBREC, ATOM or AMINOACID arrays, and the
 * AMINOACID arrays are usually indexed by residue number. The file readers stop quietly at the
 * first malformed ATOM line, while the array scanners that build PDBRECs let parse exceptions
 * reach the caller.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Serializable;
import java.util.Vector;

public class PDBREC implements Serializable {
  /**
   * TYPE keeps columns 0-5 untrimmed (for example "ATOM  "), while the other strings are trimmed
   * when parsed; chain comes from columns 20-21, so a blank chain reads as an empty string.
   */
  public String TYPE,atName,confName,resName,chain;
  public int atNum,resNum;
  /**
   * Coordinates are held in thousandths of an angstrom: the String constructor multiplies by 1000
   * and toRecord divides by 1000 again.
   */
  public POINT3D coord;
  /**
   * B-factor from columns 60-65; it stays 0 when the parsed line is shorter than 66 characters.
   */
  public float fBThermal;
  
  public static int ANIMATION = 0;
  // Columns: residue name, Amber name, standard name, WebLab name
  private final static String[][] HName = {
    {"ARG","HN11", "1HH1", "1HH1"},
    {"ARG","HN12", "2HH1", "2HH1"},
    {"ARG","HN21", "1HH2", "1HH2" },
    {"ARG","HN22", "2HH2", "2HH2"},
    {"ASN","HND1", "2HD2", "HND1"},
    {"ASN","HND2", "1HD2", "HND2"},
    {"GLN","HNE1", "2HE2", "1HE2"},
    {"GLN","HNE2", "1HE2", "2HE2"},
    {"ILE","HG21", "1HG2", "1HG2"},
    {"ILE","HG22", "2HG2", "2HG2"},
    {"ILE","HG23", "3HG2", "3HG2"},
    {"ILE","HG12", "1HG1", "2HG1"},
    {"ILE","HG13", "2HG1", "3HG1"},
    {"ILE","HD1", "1HD1", " HD1"},
    {"ILE","HD2", "2HD1", " HD2"},
    {"ILE","HD3", "3HD1", " HD3"},
    {"LEU","HD11", "1HD1", "1HD1"},
    {"LEU","HD12", "2HD1", "2HD1"},
    {"LEU","HD13", "3HD1", "3HD1"},
    {"LEU","HD21", "1HD2", "1HD2"},
    {"LEU","HD22", "2HD2", "2HD2"},
    {"LEU","HD23", "3HD2", "3HD2"},
    {"LYS","HNZ1", "HZ1", "HZ1"},
    {"LYS","HNZ2", "HZ2", "HZ2"},
    {"LYS","HNZ3", "HZ3", "HZ3"},
    {"VAL","HG11", "1HG1", "1HG1"},
    {"VAL","HG12", "2HG1", "2HG1"},
    {"VAL","HG13", "3HG1", "3HG1"},
    {"VAL","HG21", "1HG2", "1HG2"},
    {"VAL","HG22", "2HG2", "2HG2"},
    {"VAL","HG23", "3HG2", "3HG2"}
  };
   
// Constructor: creates an empty record
 public PDBREC() {
  // Fields start as empty strings rather than null, so trim and equals calls on a blank record do
  // not fail.
  TYPE = new String();
  atNum = 0;
  atName = new String();
  confName = new String();
  resName = new String();
  chain = new String();
  resNum = 0;
  coord = new POINT3D();
  fBThermal = 0.0f;
 }
 /**
  * Parses by fixed 0-based columns. For the sample line below this gives atNum 2, atName "1HH1",
  * resName "ARG", chain "A", resNum 1 and coord.x 4.736*1000 = 4736; that line is 66 characters
  * long, so fBThermal is read as 0.0. A line too short for the coordinate columns throws
  * StringIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException; both
  * reach the caller.
  */
 public PDBREC(String s) {  //  s should be a string derived from the reformatted PDB file
//012345678901234567890123456789012345678901234567890123456789
//ATOM      2 1HH1 ARG A   1       4.736  -8.337   2.165  1.00  0.00

  try {
   TYPE = new String(s.substring(0,6));
   atNum = Integer.parseInt(s.substring(6,11).trim());// throw NumberFormatException
   atName = new String(s.substring(11,16).trim());
   confName = new String(s.substring(16,17).trim());
   resName = new String(s.substring(17,20).trim());
   chain = new String(s.substring(20,22).trim());
   resNum = Integer.parseInt(s.substring(22,26).trim());// throw NumberFormatException
   coord = new POINT3D();
   coord.x =  Float.valueOf(s.substring(30,38).trim()).floatValue()*1000;  // throw NumberFormatException
   coord.y =  Float.valueOf(s.substring(38,46).trim()).floatValue()*1000;  // throw NumberFormatException
   coord.z =  Float.valueOf(s.substring(46,54).trim()).floatValue()*1000;  // throw NumberFormatException
   
   // Occupancy (columns 54-59) is never read; the B-factor is read only when its whole field is
   // present.
   if(s.length() >= 66)
    fBThermal = Float.valueOf(s.substring(60,66).trim()).floatValue();  //NumberFormatException
  }catch(StringIndexOutOfBoundsException sioobEx) { throw sioobEx; }
   catch(NumberFormatException nfEx) { throw nfEx; }
}             
//
//  Constructor
public PDBREC(PDBREC p) {
  // A null source leaves every field null or zero. confName is not copied and stays null, and TYPE
  // loses its trailing spaces here, becoming e.g. "ATOM".
  if(p != null) {
   TYPE = p.TYPE.trim();
   atNum = p.atNum;
   atName = p.atName.trim();
   resName = p.resName.trim();
   chain = p.chain.trim();
   resNum = p.resNum;
   coord = new POINT3D(p.coord);
   fBThermal = p.fBThermal;
  }  
}
/**
 * Only atNum, atName, resName, chain, resNum and coord reach the output; TYPE, confName and
 * fBThermal do not, so a HETATM record is written back as an ATOM line.
 */
public String toRecord() {
  return toRecord(atNum, atName, resName, chain, resNum, coord);
  
}
// Output this PDBREC info with the given info
public static String toRecord(int atomNumber, String atomName, String residueName, 
                 String chainName, int residueNumber, POINT3D coord) { 
  // Standard PDB record is as follow
//012345678901234567890123456789012345678901234567890123456789
//ATOM      2 1HH1 ARG A   1       4.736  -8.337   2.165  1.00  0.00

  return toRecord(atomNumber, atomName, residueName, chainName,   
                   residueNumber, coord.x, coord.y, coord.z);

} 
//format: ATOM   6257  HD1 GLU C 420     -59.244   2.368  -0.117  1.00  0.00        0
public static String toRecord(int atomNumber, String atomName, String residueName, 
                 String chainName, int residueNumber, float X, float Y, float Z) {
  int len;
  String sAtName,s,sResName;
  // Standard PDB record is as follow
//012345678901234567890123456789012345678901234567890123456789
//ATOM      2 1HH1 ARG A   1       4.736  -8.337   2.165  1.00  0.00

  s = "ATOM";
      
 // The serial number is asked for in a 7-wide field so that, after the 4-letter tag, it ends at
 // column 10 as in the sample layout.
 s += FUNCTION.FormatInteger(atomNumber,7,true); // atom serial number,space,1 char+3 or 1+2 AA
 sAtName = atomName.trim();
 len = sAtName.length();
 // A 4-character name such as "1HH1" is written after one space, filling columns 12-15; a shorter
 // name gets two spaces and a 4-wide field from FUNCTION.FormatString.
 if(len == 4) // Do not standardize
  s += " "+sAtName+" ";
 else  {
  sAtName=FUNCTION.FormatString(sAtName,4,true);
  s+="  "+sAtName;
 }
 // The residue name is written trimmed and unpadded, so a name that is not three characters long
 // shifts every later column.
 sResName=residueName.trim();
 s += sResName;
 // A null or empty chain becomes two spaces, which keeps the two-column chain field that the
 // parser reads at columns 20-21.
 if(chainName == null || chainName.equals("")) s+= "  ";
 else s+= FUNCTION.FormatString(chainName,2,false);
  s += FUNCTION.FormatInteger(residueNumber,4,true) ;// Residue name,number  // Change to right justified
 // Four spaces bring the line to column 30, where the parser expects the X coordinate.
 s+="    ";
    // Coordinate
 X = X/1000; // Change from milli-Angstrom to Angstrom
 Y = Y/1000; // Change from milli-Angstrom to Angstrom
 Z = Z/1000; // Change from milli-Angstrom to Angstrom
 // Each coordinate is asked for in an 8-wide field with 3 decimals, so a stored 4736.0 is written
 // as 4.736. The line ends after Z and has no occupancy or B-factor columns.
 s += FUNCTION.FormatFloat(X,8,3);  
 s += FUNCTION.FormatFloat(Y,8,3);  
 s += FUNCTION.FormatFloat(Z,8,3);  
  
  return s;
}

/**
 * Double coordinates are narrowed to float, and the chain is passed as null, so the chain field is
 * written as two spaces.
 */
public static String toRecord(int atomNumber, String atomName, String residueName, 
                 int residueNumber, double X, double Y, double Z) {
  return toRecord(atomNumber, atomName, residueName, null,   
                   residueNumber, (float)X, (float)Y, (float)Z);
}

/**
 * Looks up the residue and the Amber name (table column 1) and returns the WebLab name (column 3);
 * e.g. ("ILE", "HD1") gives " HD1" with its leading space. A pair with no entry returns atomName
 * as passed, untrimmed.
 */
public static String WebLabHName(String residue, String atomName) {
 for(int i=0; i<HName.length; i++)
   if(residue.trim().equals(HName[i][0]) && atomName.trim().equals(HName[i][1])) 
    return HName[i][3];
 return atomName;
}
/**
 * Parses one ATOM line and replaces the first Amber hydrogen name that matches its residue with
 * the standard name, e.g. ASN HND1 becomes 2HD2. The line is always rebuilt with toRecord, so it
 * is reformatted even when no name matches. Parse exceptions reach the caller.
 */
private static String AmberToStdH(String sRecord) {
  PDBREC p = new PDBREC(sRecord);
  for(int i=0; i<HName.length; i++)
    if(p.resName.trim().equals(HName[i][0]) && p.atName.trim().equals(HName[i][1])) {
      p.atName = HName[i][2];
      break;
    }
  
  return p.toRecord();
}
/**
 * Matches on the standard-name column (column 2) and writes back the Amber name from column 1,
 * e.g. GLN 1HE2 becomes HNE2. Like AmberToStdH, it reformats the whole line.
 */
private static String WebLabToAmberH(String sRecord) {
  PDBREC p = new PDBREC(sRecord);
  for(int i=0; i<HName.length; i++)
    if(p.resName.trim().equals(HName[i][0]) && p.atName.trim().equals(HName[i][2])) {
      p.atName = HName[i][1];
      break;
    }
  
  return p.toRecord();
}
/**
 * ATOM lines get standard hydrogen names from AmberToStdH, and all other lines are copied
 * unchanged. Processing stops at the first malformed ATOM line, and no error is reported; a read
 * or write error reaches the caller.
 */
public static void ConvertAmberToWebLabH(String InFile, String OutFile) {
  String s,rec;
  
  try(DataInputStream input = new DataInputStream(new FileInputStream(InFile));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(OutFile));
   BufferedWriter w = new BufferedWriter( new OutputStreamWriter(output) )) {
   
   while(d.ready()) {
    s = d.readLine();
    if(s.startsWith("ATOM")) {
     rec = AmberToStdH(s);
     w.write(rec,0,rec.length());
     w.newLine();
    } else {
     w.write(s);
     w.newLine();
    }
   }
   w.flush();
   w.close();
   d.close();
  }catch(IOException e){ throw new UncheckedIOException(e); } 
   catch(NumberFormatException|StringIndexOutOfBoundsException e) { }  
  
}

/**
 * Writes only the ATOM lines of InFile, each renamed by WebLabToAmberH; all other lines are left
 * out of OutFile. A malformed ATOM line ends the loop with no error reported, while a read or
 * write failure is rethrown as UncheckedIOException.
 */
public static void ConvertWebLabToAmberH(String InFile, String OutFile) {
  String s,rec;
  
  try{
   DataInputStream input = new DataInputStream(new FileInputStream(InFile));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(OutFile));
   BufferedWriter w = new BufferedWriter( new OutputStreamWriter(output) );
   
   while(d.ready()) {
    s = d.readLine();
    if(s.startsWith("ATOM")) {
     rec = WebLabToAmberH(s);
     w.write(rec,0,rec.length());
     w.newLine();
    } 
   }
   w.flush();
   w.close();
   d.close();
  }catch(IOException e){ throw new UncheckedIOException(e); } 
   catch(NumberFormatException|StringIndexOutOfBoundsException e) { }   
}
/**
 * Collects the ATOM and HETATM lines in input order and skips null entries; the Vector starts with
 * sPdb.length capacity. One malformed line throws out of the method, and nothing is returned.
 */
public static PDBREC[] getAtom(String[] sPdb) {
  Vector v = new Vector(sPdb.length,100);
  PDBREC pTemp;

  for(int i=0; i<sPdb.length; i++) {
    if(sPdb[i] == null) continue;
    if(sPdb[i].startsWith("ATOM") || sPdb[i].startsWith("HETATM")) {
      pTemp = new PDBREC(sPdb[i]);
      v.addElement(pTemp);
    }
  }
  PDBREC[] p = new PDBREC[v.size()];
  v.copyInto(p);
  
  return p;
}
/**
 * Stores the name and the milli-angstrom coordinates of each ATOM line in atom, starting at index
 * 0, and returns how many were stored. Lines beyond atom.length are still parsed but dropped. A
 * missing file gives 0; a malformed line ends the scan, and the count so far is returned.
 */
public static int ReadAtom(String FileName, ATOM[] atom) {
  PDBREC pdbRec;
  String s;
  int nAtom = 0;
  
  try{
   DataInputStream input = new DataInputStream(new FileInputStream(FileName));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   
   while(d.ready()) {
    s = d.readLine();
    if(!s.startsWith("ATOM")) continue;
    pdbRec = new PDBREC(s);
    // TYPE covers columns 0-5, so a line such as "ATOMXX" passes the startsWith test but fails
    // this one.
    if(nAtom < atom.length && pdbRec.TYPE.trim().equals("ATOM"))
     atom[nAtom++] = new ATOM(pdbRec.atName, pdbRec.coord.x,pdbRec.coord.y,pdbRec.coord.z);
   }
   d.close();
  }catch(FileNotFoundException e){
  } catch(IOException|NumberFormatException|StringIndexOutOfBoundsException e) {
  }  
  
  return nAtom;
}
/**
 * Stores the first pdbRec.length ATOM lines in file order and returns their count. A missing file
 * or a malformed line ends reading quietly, keeping the records stored so far.
 */
public static int ReadPDBREC(String FileName, PDBREC[] pdbRec) {
  String s;
  int nRec = 0;
  
  try{
   DataInputStream input = new DataInputStream(new FileInputStream(FileName));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   
   while(d.ready()) {
    s = d.readLine();
    if(!s.startsWith("ATOM")) continue;
    if(nRec >= pdbRec.length)  break;
    
    pdbRec[nRec++] = new PDBREC(s);
   }
   d.close();
  }catch(FileNotFoundException e){
  } catch(IOException|NumberFormatException|StringIndexOutOfBoundsException e) {
  }  
  
  return nRec;
}


// Read atom records of specified chain from PDB file
public static int ReadPDBREC(String FileName, PDBREC[] pdbRec, String chainName) {
  // Each ATOM line is parsed into slot nRec, but nRec advances only when the trimmed chain equals
  // chainName. A non-matching record is therefore overwritten by the next one and may remain in
  // slot nRec after return, so use only the first nRec entries. A null chainName matches nothing.
  String s;
  int nRec = 0;
  
  try{
   DataInputStream input = new DataInputStream(new FileInputStream(FileName));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   
   while(d.ready()) {
    s = d.readLine();
    if(!s.startsWith("ATOM")) continue;
    // The capacity check comes before parsing, so slot nRec is always in range.
    if(nRec >= pdbRec.length)  break;
    
    pdbRec[nRec] = new PDBREC(s);
    if( pdbRec[nRec].chain.equals(chainName)) nRec++;
   }
   d.close();
   
  } catch(FileNotFoundException fnfex) {
      // Only a missing file is reported, on standard output; other failures end the scan quietly.
      System.out.println( String.valueOf( fnfex ) );
  }catch(IOException|NumberFormatException|StringIndexOutOfBoundsException e) {
  } 
  
  return nRec;
}



/**
 * Overwrites FileName with one toRecord line per non-null entry, in array order.
 */
public static void WritePDBREC(PDBREC[] pdbRec, String FileName) {
  String rec;

  try{
   BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(FileName));
   BufferedWriter w = new BufferedWriter( new OutputStreamWriter(output) );
    
   for(int i=0; i<pdbRec.length; i++)
    if(pdbRec[i] != null) {
     rec = pdbRec[i].toRecord();
     w.write(rec);
     w.newLine();
    }
   w.flush();    
   w.close();
   
  }catch(IOException e) { throw new UncheckedIOException(e); }
  catch(NumberFormatException|StringIndexOutOfBoundsException e) {  }
}


/**
 * Same as the two-argument writer, except that bAppend true adds to the end of an existing file.
 */
public static void WritePDBREC(PDBREC[] pdbRec, String FileName, boolean bAppend) {
  String rec;

  try{
   BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(FileName,bAppend));
   BufferedWriter w = new BufferedWriter( new OutputStreamWriter(output) );
    
   for(int i=0; i<pdbRec.length; i++)
    if(pdbRec[i] != null) {
     rec = pdbRec[i].toRecord();
     w.write(rec);
     w.newLine();
    }
   w.flush();    
   w.close();
   
  }catch(IOException e) { throw new UncheckedIOException(e); }
  catch(NumberFormatException|StringIndexOutOfBoundsException e) {  }
}

/**
 * Writes only the non-null records whose chain equals chainName exactly; the parser trims chain
 * values, so pass e.g. "A", not " A".
 */
public static void WritePDBREC(PDBREC[] pdbRec, String FileName, String chainName) {
  String rec;

  try{
   BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(FileName));
   BufferedWriter w = new BufferedWriter( new OutputStreamWriter(output) );
    
   for(int i=0; i<pdbRec.length; i++)
    if(pdbRec[i] != null && pdbRec[i].chain.equals(chainName)) {
     rec = pdbRec[i].toRecord();
     w.write(rec);
     w.newLine();
    }
   w.flush();    
   w.close();
   
  }catch(IOException e) { throw new UncheckedIOException(e); }
  catch(NumberFormatException|StringIndexOutOfBoundsException e) {  }
}

// Renumber residues whose numbering restarts so that numbers keep increasing
public static void ReNumberRes(String inFileName, String outFileName) {
  // Loads at most 20000 ATOM records, so any later ones are not written. The output keeps only
  // ATOM records, each reformatted by toRecord.
  int n,curResNum, newResNum;
  PDBREC[] p; 
  
  p = new PDBREC[20000];
  n = ReadPDBREC(inFileName, p);
  // curResNum is the highest number reached so far, and newResNum is the number given to the
  // residue now being renumbered. Trace: residues 1, 2, 3, then a restart at 1. The N of the new
  // residue 1 raises curResNum to 4, and its atoms get 4; the N of the following residue 2 then
  // gives 5.
  curResNum = 0;
  newResNum = 0;
  
  for(int i=0; i<n; i++) {
    // A record whose number equals curResNum is left alone; a number above it is kept and raises
    // curResNum, so numbering after a restart continues from there.
    if(p[i] != null && p[i].resNum != curResNum) {
      if(p[i].resNum < curResNum) {  // Numbering restarted
        // Only an atom named N opens a new number, so each restarted residue must list N first;
        // atoms before it keep the previous newResNum.
        if(p[i].atName.equals("N")) {
          newResNum = ++curResNum;  // New residue
        }
        p[i].resNum = newResNum;
      } else curResNum = p[i].resNum;
    }
  }

  WritePDBREC(p, outFileName);
}
/**
 * Renumbers the ATOM lines of sData in place by the same rules and rewrites each one through
 * toRecord, even when its number is unchanged; other lines stay as they are. A malformed ATOM line
 * throws, and the lines before it are already rewritten.
 */
public static void ReNumberRes(String[] sData) {
  int curResNum, newResNum;
  PDBREC p;
  
  curResNum = 0;
  newResNum = 0;  
  for(int i=0; i<sData.length; i++)
   if(sData[i] != null && sData[i].startsWith("ATOM")) {
    p = new PDBREC(sData[i]);
    if(p.resNum != curResNum) {
     if(p.resNum < curResNum) {  // Numbering restarted
       if(p.atName.equals("N")) {
         newResNum = ++curResNum;  // New residue
       }
        p.resNum = newResNum;
      } else curResNum = p.resNum;
    }
    sData[i] = p.toRecord(); 
   }
}
/**
 * Uses the same slot-reuse scheme as the chain-filtered ReadPDBREC over the first nLine lines
 * (clamped to the array length), skipping null and non-ATOM lines.
 */
public static int ReadChain(String[] sPdb, int nLine, PDBREC[] pdbRec, String chainName) {
  int nRec = 0;
  
  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=0; i<nLine; i++) {
   if(sPdb[i] == null) continue;
   if(!sPdb[i].startsWith("ATOM")) continue;
   if(nRec >= pdbRec.length)  return nRec;
    
   pdbRec[nRec] = new PDBREC(sPdb[i]);
   if(pdbRec[nRec].chain.equals(chainName)) nRec++;
  }
  
  return nRec;
}

/**
 * Counts distinct chain ids among the ATOM lines in order of first appearance and stores up to
 * chain.length of them. Each id is written into chain[nChain] before the duplicate test, which
 * looks only at indices below nChain, so a repeated id is just overwritten by the next candidate.
 */
public static int Getchain(String[] sData, String[] chain) {
  PDBREC p;
  int nChain = 0;
  boolean bDuplicate;
  
  for(int i=0; i<sData.length; i++) {
   if(sData[i] != null && sData[i].startsWith("ATOM")) {
    p = new PDBREC(sData[i]);
    if(nChain < chain.length) chain[nChain] = p.chain;
    
    bDuplicate = false;
    for(int j=0; j<nChain && j<chain.length; j++) {
      if(p.chain.equals(chain[j])) {bDuplicate = true; break;}
    }
    if(!bDuplicate) nChain++;
   }
  }
  
  return nChain;
}
/**
 * Returns the distinct chain ids of the ATOM lines in order of first appearance. Vector.contains
 * compares with equals, so a blank chain is listed as "" alongside ids such as "A".
 */
public static String[] getChains(String[] sData) {
  Vector v = new Vector();
  PDBREC p;
  
  for(int i=0; i<sData.length; i++) {
   if(sData[i] != null && sData[i].startsWith("ATOM")) {
    p = new PDBREC(sData[i]);
    if(!v.contains(p.chain)) v.add(p.chain);
   }
  }
  
  String[] chains = new String[v.size()];
  v.copyInto(chains);
  
  return chains;
}
// Read protein from an array of PDB records between resnum iStart and iEnd with specified residue name
// and chain name chainName.
// If residueName or chainName is null, no checking for that criterion will be done
public static void ReadProteinPdb(String[] sData, AMINOACID[] Protein, int[] NTer, int[] CTer, int iStart, int iEnd,
   String residueName, String chainName) {
  PDBREC p;
  int curResNum = 0;
    
  // Protein is indexed directly by residue number, so it must be longer than the highest number to
  // be read. iEnd is clamped to Protein.length-1, and numbers below iStart (at least 0) are
  // skipped.
  if(iStart < 0) iStart = 0;
  if(iEnd >= Protein.length) iEnd = Protein.length-1;
  
  // Starting at -1 makes the first accepted record open a residue even when its number is 0.
  curResNum = -1;
  for(int i=0; i<sData.length; i++) {
   if(sData[i] == null || !sData[i].startsWith("ATOM")) continue;
   p = new PDBREC(sData[i]);
   if(chainName != null && !p.chain.equals(chainName)) continue;
   if(residueName != null && !p.resName.equals(residueName)) continue;
   if(p.resNum < iStart || p.resNum > iEnd) continue;
   
   // A new AMINOACID starts whenever the number differs from the previous accepted record; if a
   // number comes back later, its slot is replaced by a fresh residue. NTer is tested before CTer,
   // so a number that FUNCTION.isFound reports for both is built as an N-terminus.
   if(p.resNum != curResNum) {
    curResNum = p.resNum;
        // Create a new residue
    if(FUNCTION.isFound(NTer, p.resNum) ) // Special N- and C-terminus residue
      Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, true, false, p.chain);
    else if(FUNCTION.isFound(CTer, p.resNum) ) 
      Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, false, true, p.chain);
    else Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, p.chain);

    Protein[p.resNum].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException
   } else
    Protein[p.resNum].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException   
   }
 
}
/**
 * Reads every chain and every residue type with AAINFO's default terminus lists, over the full
 * index range of Protein.
 */
public static void ReadProteinPdb(String[] sData, AMINOACID[] Protein) {
  ReadProteinPdb(sData, Protein, AAINFO.NTer, AAINFO.CTer, 0, Protein.length-1, null, null);
}
// This version checks chain name
public static void ReadProteinPdb(String[] sData, AMINOACID[] Protein, String chainName) {
  PDBREC p;
  int curResNum = -1;
  int iStart=0, iEnd = Protein.length-1;
  // Termini come from the chain itself: the first ATOM named N and the last ATOM named OXT. Either
  // is -1 when absent, including for a null chainName, and a short ATOM line in these scans throws
  // before reading starts.
  int[] NTer = new int[] { getNTerResNum(sData, chainName) };
  int[] CTer = new int[] { getCTerResNum(sData, chainName) };
    
  for(int i=0; i<sData.length; i++) {
   if(sData[i] == null || !sData[i].startsWith("ATOM")) continue;
   p = new PDBREC(sData[i]);
   if( chainName != null && !p.chain.equals(chainName)) continue;
   if(p.resNum < iStart || p.resNum > iEnd) continue;
   if(p.resNum != curResNum) {
    curResNum = p.resNum;
        // Create a new residue
    boolean isC = FUNCTION.isFound(CTer, p.resNum);
    // When one number is both N- and C-terminal, as in a single-residue chain, the residue is
    // built as C-terminal only.
    boolean isN = FUNCTION.isFound(NTer, p.resNum) && !isC;    
    Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, isN, isC, p.chain);

    Protein[p.resNum].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException
   } else
    Protein[p.resNum].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException   
  }
}
// Create a protein from only the selected chain. chainName == null 
// means that any chain can be read
public static AMINOACID[] ReadProteinPdbChain(String[] sData, String chainName) {
  // The result is sized in a first pass that counts residues as changes in columns 17-26 (residue
  // name, chain and number) among the selected ATOM lines. One extra slot is added because
  // ReadProteinPdb indexes by residue number. Residues numbered 1 to 120 give length 121 and fill
  // indices 1-120; if numbering started at 5, residues 121-124 would fall outside iEnd and be
  // skipped.
  PDBREC p;
  String key,curKey = "";
  int nRes = 0;
  
  for(int i=0; i<sData.length; i++) {
    if(sData[i] != null && sData[i].startsWith("ATOM")) {
      key = sData[i].substring(17,27);
      p = new PDBREC(sData[i]);
      if( (chainName == null || p.chain.equals(chainName)) && !key.equals(curKey) ) {
        curKey = key;
        nRes++;
      }
    }
  }
  
  AMINOACID[] aa = new AMINOACID[nRes+1];
  ReadProteinPdb(sData,aa,chainName);
  
  return aa;
}

// Read protein from PDB file between resnum iStart and iEnd with specified chain name
// If chainName is null or a record has no chain, the chain is not checked
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int[] NTer, int[] CTer, int iStart, int iEnd, 
   String chainName) {
  PDBREC p;
  String s;
  int curResNum = 0;
    
  // Protein is indexed by residue number, so iEnd is clamped to its last index and iStart to 0.
  if(iStart < 0) iStart = 0;
  if(iEnd >= Protein.length) iEnd = Protein.length-1;
  
  // A missing file or a malformed line ends reading quietly, keeping the residues built so far.
  try{
   DataInputStream input = new DataInputStream(new FileInputStream(FileName));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   
   // curResNum holds the highest residue number opened so far.
   curResNum = 0;
   while(d.ready()) {
    s = d.readLine();
    if(!s.startsWith("ATOM")) continue;
    p = new PDBREC(s);
    if( (chainName != null && !p.chain.equals("")) && !p.chain.equals(chainName)) continue;
    if(p.resNum < iStart || p.resNum > iEnd) continue;
    
    // A higher number, or one whose slot is still empty, opens a new residue. A lower number adds
    // its atoms to the residue already stored under that number.
    if(p.resNum > curResNum || Protein[p.resNum] == null) {
     curResNum = Math.max(curResNum, p.resNum);
     // Create a new residue
     if(FUNCTION.isFound(NTer, p.resNum) ) // Special N- and C-terminus residue
      Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, true, false, p.chain);
     else if(FUNCTION.isFound(CTer, p.resNum) ) 
      Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, false, true, p.chain);
     else Protein[p.resNum] = new AMINOACID(p.resName,p.resNum, p.chain);

     Protein[p.resNum].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException
    } else {
     // Check for alternative config
     if(!p.confName.equals("") && !p.confName.equals("A")) continue;
     // Only atoms with no alternate-location code, or with code A, are added to an existing
     // residue; the atom that opens a residue is kept whatever its code.
     Protein[p.resNum].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException
    }
   }
   d.close();
  }catch(FileNotFoundException e){
  } catch(IOException|NumberFormatException|StringIndexOutOfBoundsException e) {
  }
}
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein) {
  ReadProteinPdb(FileName,Protein,AAINFO.NTer, AAINFO.CTer,0,Protein.length-1,null);
}

public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int[] NTer, int[] CTer) {
  ReadProteinPdb(FileName,Protein,NTer, CTer,0,Protein.length-1,null);
}
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int[] NTer, int[] CTer, int iStart) {
  ReadProteinPdb(FileName,Protein,NTer, CTer,iStart,Protein.length-1,null);
}
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int[] NTer, int[] CTer, int iStart, int iEnd) {
  ReadProteinPdb(FileName,Protein,NTer, CTer,iStart, iEnd,null);
}
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int iStart) {
  ReadProteinPdb(FileName,Protein,AAINFO.NTer, AAINFO.CTer, iStart,Protein.length-1,null);
}
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int iStart, int iEnd) {
  ReadProteinPdb(FileName,Protein,AAINFO.NTer, AAINFO.CTer, iStart, iEnd,null);
}
/**
 * Reads only chainName over the full index range, taking its termini from the overload below.
 */
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein,String chainName) {
  ReadProteinPdb(FileName,Protein,0,Protein.length-1,chainName);
}
/**
 * Uses residue 1 as the N-terminus. The C-terminus is the number from the chain's first TER or OXT
 * line, or 0 when none is found.
 */
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, int iStart, int iEnd, String chainName) {
  int[] NTer = new int[] { 1 };
  int[] CTer = new int[] { getCTerResNum(FileName, chainName) };
  ReadProteinPdb(FileName,Protein,NTer,CTer, iStart, iEnd,chainName);
}
/**
 * Lets the caller give one N-terminal and one C-terminal residue number directly.
 */
public static void ReadProteinPdb(String FileName, AMINOACID[] Protein, 
                    int iStart, int iEnd, int iNTer, int iCTer,String chainName) {
  int[] NTer = new int[] { iNTer };
  int[] CTer = new int[] { iCTer };
  ReadProteinPdb(FileName, Protein, NTer, CTer,iStart, iEnd,chainName);
}
// Read all atoms in the chain into p
public static int ReadPdbChain(String[] sPdb, int nLine, PDBREC[] p, String sChain) {
  // Uses the same slot-reuse scheme as ReadChain; only records whose chain equals sChain advance
  // the count, and it stops once p is full.
  int nAtom = 0;

  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=0; i<nLine; i++) {
    if(sPdb[i] == null) continue;
    if(sPdb[i].startsWith("ATOM")) {
      if(nAtom >= p.length) return nAtom;
      p[nAtom] = new PDBREC(sPdb[i]);
      if(p[nAtom].chain.equals(sChain)) nAtom++;
    }
  }
  return nAtom;
}

/**
 * Keeps the HETATM records of HOH oxygens (atom name "O") from the first nLine lines and returns
 * their count, stopping once p is full. Other HETATM records are parsed into the next slot and
 * then overwritten.
 */
public static int ReadSolvent(String[] sPdb, int nLine, PDBREC[] p) {
  int nSolvent = 0;

  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=0; i<nLine; i++) {
    if(sPdb[i] == null) continue;
    if(sPdb[i].startsWith("HETATM")) {
      if(nSolvent >= p.length) return nSolvent;
      p[nSolvent] = new PDBREC(sPdb[i]);
      if(p[nSolvent].resName.equals("HOH") && p[nSolvent].atName.equals("O")) nSolvent++;
      
    }
  }
  return nSolvent;
}

// Read all residues with the given residue name from PDB file
public static void ReadProteinRes(String FileName, AMINOACID[] Protein, String resName) {
  // Packs residues named resName into Protein from index 0 in file order, not by residue number. A
  // new entry starts when the number changes from the previous matching record. The scan stops
  // once Protein is full, and a missing file or a malformed line ends it quietly.
  PDBREC p;
  String s;
  int iCount=-1;
  int curResNum = 0;
    
  try{
   DataInputStream input = new DataInputStream(new FileInputStream(FileName));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) );
   
   curResNum = 0;
   while(d.ready()) {
    s = d.readLine();
    if(!s.startsWith("ATOM")) continue;
    p = new PDBREC(s);
    if(!p.resName.equals(resName)) continue;
    
    if(p.resNum == curResNum) {
      Protein[iCount].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException
    } else {
     curResNum = p.resNum;
     iCount++;
     if(iCount >= Protein.length) break;
     Protein[iCount] = new AMINOACID(p.resName,p.resNum);
     Protein[iCount].setAtom(p.atName,p.coord.x,p.coord.y,p.coord.z);  //  NumberFormatException
    }
   }
   d.close();
  }catch(FileNotFoundException e){
  } catch(IOException|NumberFormatException|StringIndexOutOfBoundsException e) {
  }  
}
// Write the atoms of the protein as PDB ATOM records
public static void WriteProPdb(AMINOACID[] protein, String FileName) {
  // Writes all of protein to a new file with atom numbers from 1; the end index protein.length is
  // clamped to the last index by the full overload.
  WriteProPdb(protein,0,protein.length,1,false,FileName,false);
}
public static void WriteProPdb(AMINOACID[] protein, String FileName, boolean bAppend) {
  WriteProPdb(protein,0,protein.length,1,false,FileName,bAppend);
}
public static void WriteProPdb(AMINOACID[] protein, boolean bAnimation, String FileName) {
  WriteProPdb(protein,0,protein.length,1,bAnimation,FileName,false);
}
/**
 * The single residue goes into slot 1 of a two-slot array; slot 0 stays null and is skipped.
 */
public static void WriteProPdb(AMINOACID a, String FileName) {
  AMINOACID[] protein = new AMINOACID[2];
  protein[1] =  new AMINOACID(a);
  WriteProPdb(protein,0,protein.length,1,false,FileName,false);
}
public static void WriteProPdb(AMINOACID a, boolean bAnimation, String FileName) {
  AMINOACID[] protein = new AMINOACID[2];
  protein[1] =  new AMINOACID(a);
  WriteProPdb(protein,0,protein.length,1,bAnimation,FileName,false);
}
public static void WriteProPdb(AMINOACID[] protein, int iStart, String FileName) {
  WriteProPdb(protein,iStart,protein.length,1,false,FileName,false);
}
public static void WriteProPdb(AMINOACID[] protein, int iStart, int iStartAtNum, String FileName) {
  WriteProPdb(protein,iStart,protein.length,iStartAtNum,false,FileName,false);
}
public static void WriteProPdb(AMINOACID[] protein, int iStart, int iStartAtNum, String FileName, boolean bAppend) {
  WriteProPdb(protein,iStart,protein.length,iStartAtNum,false,FileName,bAppend);
}
/**
 * Atom numbers run on across residues, starting from iStartAtNum (at least 1). Residues iStart to
 * iEnd inclusive are written in order, and null entries are skipped. With bAnimation, each residue
 * gets its own MODEL i+1 and ENDMDL block. Coordinates are passed in milli-angstroms, which
 * toRecord divides by 1000.
 */
public static void WriteProPdb(AMINOACID[] protein, int iStart, int iEnd, int iStartAtNum, boolean bAnimation, String FileName, boolean bAppend) {
  BufferedOutputStream output;
  BufferedWriter w;
  String rec;
  int nAtNum;
  
  if(iStartAtNum < 1) nAtNum = 1;
  else nAtNum = iStartAtNum;
  
  if(iStart < 0) iStart = 0;
  if(iEnd >= protein.length) iEnd = protein.length-1;
  try{
   output = new BufferedOutputStream(new FileOutputStream(FileName,bAppend));
   w = new BufferedWriter( new OutputStreamWriter(output) );
   
   for(int i=iStart; i<=iEnd; i++) {
    if(protein[i] != null) {
     if(bAnimation) {
      w.write("MODEL     "+FUNCTION.FormatInteger(i+1,4,true));
      w.newLine();
     }
     for(int j=0; j<protein[i].m_atom.length; j++) {
      // An atom with a null m_coord produces no line and uses no atom number; the m_atom entries
      // themselves are dereferenced without a null check.
      if(protein[i].m_atom[j].m_coord != null) {
       rec = PDBREC.toRecord(nAtNum++, protein[i].m_atom[j].m_atName, protein[i].m_resName, 
              protein[i].m_chain, protein[i].m_resNum, 
              protein[i].m_atom[j].m_coord.x, protein[i].m_atom[j].m_coord.y,protein[i].m_atom[j].m_coord.z);
       w.write(rec,0,rec.length());        
       w.newLine();
      }  
     }
     if(bAnimation) { w.write("ENDMDL"); w.newLine(); }
    }
   }
   w.flush();  
   w.close();
   
  }catch(IOException e){
   throw new UncheckedIOException(e);
  } catch(NumberFormatException|StringIndexOutOfBoundsException e) {
  }
}
public static void WriteProPdb(AMINOACID[][] protein, String FileName) {  
  WriteProPdb(protein,FileName,false);
}

/**
 * Prints to standard output without MODEL and ENDMDL lines.
 */
public static void PrintProPdb(AMINOACID[][] protein) {  
  PrintProPdb(protein,false);
}
/**
 * Each non-null outer entry is one model. Each residue is first switched to WebLab names by
 * setNamesToWebLab, which changes the caller's residues. Atom numbers restart at 1 per model only
 * in animation mode. Model 0 is numbered and formatted but not printed; only models from 1 onward
 * print atom lines, while MODEL and ENDMDL lines print for every model.
 */
public static void PrintProPdb(AMINOACID[][] protein, boolean bAnimation) {  
  int nAtNum=1;
  String rec;

   
  try{
    for(int i=0; i<protein.length; i++) {
      if(protein[i] != null) {
        if(bAnimation) {
          System.out.println("MODEL     "+
                             FUNCTION.FormatInteger(i+1,4,true));
          nAtNum = 1;
        }
        for(int j=0; j<protein[i].length; j++) {
          if(protein[i][j] != null) {
            protein[i][j].setNamesToWebLab();
            for(int k=0; k<protein[i][j].m_atom.length; k++) {
              if(protein[i][j].m_atom[k].m_coord != null) {
                ATOM thisAtom = protein[i][j].m_atom[k];
                rec = PDBREC.toRecord(nAtNum++, thisAtom.m_atName, 
                            protein[i][j].m_resName,
                            protein[i][j].m_chain,
                            protein[i][j].m_resNum, thisAtom.m_coord.x, 
                            thisAtom.m_coord.y, thisAtom.m_coord.z);
                if(i>0) { System.out.println(rec); }
                                
              }
            }
          }
        }

        if(bAnimation) { 
          System.out.println("ENDMDL");
        }
      }
    }
   
  } catch(NumberFormatException|
          StringIndexOutOfBoundsException e) {
  }
}

/**
 * After printing the number of models, writes every model to a new file and also echoes each ATOM
 * record to standard output. Atom numbering restarts at 1 per model only when bAnimation is true;
 * otherwise it runs on through all models. Atoms without coordinates are skipped.
 */
public static void WriteProPdb(AMINOACID[][] protein, String FileName, boolean bAnimation) {  
  int nAtNum=1;
  String rec;
  BufferedOutputStream output;
  BufferedWriter w;

  System.out.println("Call "+protein.length);
   
  try{
   output = new BufferedOutputStream(new FileOutputStream(FileName));
   w = new BufferedWriter( new OutputStreamWriter(output) );

   for(int i=0; i<protein.length; i++) {
    if(protein[i] != null) {
     if(bAnimation) {
      w.write("MODEL     "+FUNCTION.FormatInteger(i+1,4,true));
      w.newLine();
      nAtNum = 1;
     }
     for(int j=0; j<protein[i].length; j++) {
      if(protein[i][j] != null) {
       for(int k=0; k<protein[i][j].m_atom.length; k++) {
        if(protein[i][j].m_atom[k].m_coord == null) continue;
        rec = PDBREC.toRecord(nAtNum++, protein[i][j].m_atom[k].m_atName, protein[i][j].m_resName,
                protein[i][j].m_chain,
                protein[i][j].m_resNum, protein[i][j].m_atom[k].m_coord.x, protein[i][j].m_atom[k].m_coord.y,protein[i][j].m_atom[k].m_coord.z);
        w.write(rec,0,rec.length());        
        System.out.println(rec);
        w.newLine();        
       }        
      }
     }
     if(bAnimation) { w.write("ENDMDL"); w.newLine(); }
    }
   }
   w.flush();  
   w.close();
   
  }catch(IOException e){
   throw new UncheckedIOException(e);
  } catch(NumberFormatException|StringIndexOutOfBoundsException e) {
  }
  
  }
/**
 * Writes residues in array order with atom numbers from 1, skipping null residues, null atoms and
 * atoms without coordinates. A null protein returns before the file is opened. bAppend chooses
 * between appending and overwriting.
 */
public static void AppendProPdb(AMINOACID[] protein, String FileName, boolean bAppend) {
  if(protein == null) return;
  int nAtNum=1;
  String rec;
  BufferedOutputStream output;
  BufferedWriter w;

  
  try{
   output = new BufferedOutputStream(new FileOutputStream(FileName,bAppend));
   w = new BufferedWriter( new OutputStreamWriter(output) );
   
   for(int i=0; i<protein.length; i++) {
    if(protein[i] != null) {
     for(int j=0; j<protein[i].m_atom.length; j++) {
      if(protein[i].m_atom[j] == null || protein[i].m_atom[j].m_coord == null) continue;
      rec = PDBREC.toRecord(nAtNum++, protein[i].m_atom[j].m_atName, protein[i].m_resName, 
              protein[i].m_chain, protein[i].m_resNum, 
              protein[i].m_atom[j].m_coord.x, protein[i].m_atom[j].m_coord.y,protein[i].m_atom[j].m_coord.z);
      w.write(rec,0,rec.length());        
      w.newLine();
     }
    }
   }
   w.flush();  
   w.close();
   
  }catch(IOException e){
   throw new UncheckedIOException(e);
  } catch(NumberFormatException|StringIndexOutOfBoundsException e) {
  }
}
// Renumber residues with continuous numbers  
public static int reNumber(AMINOACID[] a, int startResNum) {
  // Example: [null, a, b] with startResNum 5 gives a the number 5 and b the number 6 and returns
  // 7, the next free number; null slots use no number.
  for(int i=0; i<a.length; i++) {
   if(a[i] != null) a[i].m_resNum = startResNum++;
  }
  return startResNum;
}
/**
 * Renames this record's Amber hydrogen name to the standard one in place, as AmberToStdH does for
 * a line; the name is unchanged when the residue and name have no table entry.
 */
public void ConvertAtNameToStdH() {
  for(int i=0; i<HName.length; i++)
    if(resName.trim().equals(HName[i][0]) && atName.trim().equals(HName[i][1])) {
      atName = HName[i][2];
      break;
    }
}
public void setChain(String chainName) { chain = chainName; }

//  Find residue number corresponding to the last residue of the specified chain
//
public static int getCTerResNum(String FileName, String chainName)
{
  // Returns the residue number of the first TER line or OXT atom whose columns 20-21, trimmed,
  // equal chainName. The result is 0 when no line matches, when the file is missing, or when a
  // line is too short or holds an unreadable number, since those exceptions are caught.
  String s;
  
  try(DataInputStream input = new DataInputStream(new FileInputStream(FileName));
   BufferedReader d = new BufferedReader( new InputStreamReader(input) ))
  {
   
   while(d.ready())
   {
    s = d.readLine();
    if((s.startsWith("TER") || (s.startsWith("ATOM") &&
       s.substring(11,17).trim().equals("OXT"))) && s.length() >= 22 && s.substring(20,22).trim().equals(chainName))
     return Integer.parseInt(s.substring(22,26).trim());
   }
   d.close();
  }
  catch(FileNotFoundException e){
  } catch(IOException|NumberFormatException|StringIndexOutOfBoundsException e) {
  }   
  return 0;
}
/**
 * Scans from the end, so the last OXT atom of the chain wins; -1 means no OXT. Columns 11-16 and
 * 20-21 are cut without a length check, so a short ATOM line throws to the caller.
 */
public static int getCTerResNum(String[] sData, String chainName)
{
  for(int i=sData.length-1; i>=0; i--)
   if(sData[i] != null && sData[i].startsWith("ATOM") &&
       sData[i].substring(20,22).trim().equals(chainName) &&
       sData[i].substring(11,17).trim().equals("OXT"))
    return Integer.parseInt(sData[i].substring(22,26).trim());
 
  return -1;
}
/**
 * Scans from the start for the first ATOM named N in the chain and returns its residue number, or
 * -1.
 */
public static int getNTerResNum(String[] sData, String chainName)
{
  for(int i=0; i<sData.length; i++)
   if(sData[i] != null && sData[i].startsWith("ATOM") &&
       sData[i].substring(20,22).trim().equals(chainName) &&
       sData[i].substring(11,17).trim().equals("N"))
    return Integer.parseInt(sData[i].substring(22,26).trim());
 
  return -1;
}
/**
 * Returns columns 62-65, the ID code field of the standard layout, from the first HEADER line long
 * enough to have them. Scanning stops at the first TITLE line, and "" is returned when no ID was
 * found.
 */
public static String getID(String[] sPdb, int nLine) {  
  String ID = "";

  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=0; i<nLine; i++) {
   if(sPdb[i] == null) continue;
   if(sPdb[i].startsWith("HEADER")) {
    try{ ID = sPdb[i].substring(62,66); return ID; }
    catch(StringIndexOutOfBoundsException e) { }
   }
   if(sPdb[i].startsWith("TITLE")) return ID;
  }
  return ID;
}

public static String[] getChain(String[] sPdb, int nLine) {  
  // Holds one chain per line at most.
  String[] sChain = new String[sPdb.length];
  int nChain = 0;

  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=0; i<nLine; i++) {
   if(sPdb[i] == null) continue;
   if(sPdb[i].startsWith("SEQRES   1")) {
    // Serial 1 marks the first SEQRES line of each chain. A line too short for columns 11-12 still
    // advances nChain, because the index is evaluated before substring throws, and that entry is
    // left null.
    try{ sChain[nChain++] = sPdb[i].substring(11,13); }
    catch(StringIndexOutOfBoundsException e) { }
   }
   
   if(sPdb[i].startsWith("ATOM")) break;
  }
  
  String[] sChain2 = new String[nChain];
  for(int i=0; i<nChain; i++) sChain2[i] = sChain[i];
  
  return sChain2;
}


// Get the chain id and residue count text from the first SEQRES record of each chain
public static String[] getChainInfo(String[] sPdb, int nLine) {  
  String[] sChain = new String[sPdb.length];
  int nChain = 0;

  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=0; i<nLine; i++) {
   if(sPdb[i] == null) continue;
   if(sPdb[i].startsWith("SEQRES   1")) {
    // Entries are columns 11-16 trimmed, i.e. the chain id, a space and the residue count text; as
    // in getChain, a line too short for the slice leaves a null entry.
    try{ sChain[nChain++] = sPdb[i].substring(11,17).trim(); 
    }
    catch(StringIndexOutOfBoundsException e) { }
   }
   
   if(sPdb[i].startsWith("ATOM")) break;
  }
  
  String[] sChain2 = new String[nChain];
  for(int i=0; i<nChain; i++) sChain2[i] = sChain[i];
  
  return sChain2;
}
/**
 * For each chain id, takes columns 13-17 (untrimmed), the residue count field, from that chain's
 * SEQRES serial-1 line. An entry stays null when no such line comes before the first ATOM line.
 */
public static String[] getChainResNum(String[] sPdb, int nLine, String[] sChain) {  
  String[] sNum = new String[sChain.length];

  if(nLine > sPdb.length) nLine = sPdb.length;
  
  for(int iChain=0; iChain<sChain.length; iChain++) {
    
   for(int i=0; i<nLine; i++) {
    if(sPdb[i] == null) continue;
    if(sPdb[i].startsWith("SEQRES   1 "+sChain[iChain].trim())) {
      try{ sNum[iChain] = sPdb[i].substring(13,18);  break; }
      catch(StringIndexOutOfBoundsException e) { }
    }
   
    if(sPdb[i].startsWith("ATOM")) break;
   }
  }
  return sNum;
}
/**
 * Same lookup, but the ids are given as objects converted with String.valueOf, and each result is
 * trimmed and defaults to "0" when the chain has no SEQRES line.
 */
public static String[] getChainResNum(String[] sPdb, int nLine, Object[] sChain) {  
  String[] sNum = new String[sChain.length];

  if(nLine > sPdb.length) nLine = sPdb.length;
  
  for(int iChain=0; iChain<sChain.length; iChain++) {
   sNum[iChain] = "0";
   for(int i=0; i<nLine; i++) {
    if(sPdb[i] == null) continue;
    if(sPdb[i].startsWith("SEQRES   1 "+String.valueOf(sChain[iChain]).trim())) {
      try{ sNum[iChain] = sPdb[i].substring(13,18).trim();  break; }
      catch(StringIndexOutOfBoundsException e) { }
    }
   
    if(sPdb[i].startsWith("ATOM")) break;
   }
  }
  return sNum;
}
/**
 * Counts HOH oxygens among the HETATM lines that follow the last ATOM line: scanning runs
 * backwards from nLine-1 and stops at the first ATOM line it meets. Columns 13-19 hold the atom
 * name, the alternate location and the residue name, so a water oxygen reads "O   HOH" after
 * trimming, and a water with an alternate-location code is not counted.
 */
public static int getWaterCount(String[] sPdb, int nLine) {  
  String sKey = "";

  int nWat = 0;
  if(nLine > sPdb.length) nLine = sPdb.length;
  for(int i=nLine-1; i>=0; i--) {
    if(sPdb[i] != null) {
      if(sPdb[i].startsWith("HETATM")) {
        sKey = "";
        try{ sKey = sPdb[i].substring(13,20).trim(); }
        catch(StringIndexOutOfBoundsException e) { }
        if(sKey.equals("O   HOH")) nWat++;
      }
      if(sPdb[i].startsWith("ATOM")) return nWat;
    }
  }
  return nWat;
}

}// End of class PDBREC
