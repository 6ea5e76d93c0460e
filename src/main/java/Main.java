/**
 * Command-line entry that reads four arguments (ligand chain, box size, output option, batch
 * size), obtains the poses through Batch.pyPipe and places water around the ligand of each pose.
 * For each pose, addSolvent pairs target chain A with the pose's ligand chain, adds hydrogens and
 * builds a box around the ligand. It then runs WATER inside that box, writes the proteins through
 * PrintProPdb, and prints the full or interfacial waters as the output option selects. BATCH_SIZE
 * is static state set before any pose is processed.
 */
public class Main{
	public static final int INTERFACE_WATER = 0;
	public static final int WATGEN_WATER = 1;
	public static final int BOTH_WATER = 2;

	public static int BATCH_SIZE;

	/**
	 * Any missing or non-numeric argument lands in the catch, which prints the menu instead of
	 * running.
	 */
	public static void main(String args[]) {
		try {
			String sLigand = args[0];
			// The box size is given in whole units and scaled by 1000 here; for example, 6 becomes
			// 6000 and reaches GetPminPmax as boxSize.
			int Size = 1000*Integer.parseInt(args[1]);
			int out = Integer.parseInt(args[2]);
			BATCH_SIZE = Integer.parseInt(args[3]);

			Batch myData = Batch.pyPipe();

			addSolvent(myData, sLigand, Size, out);

		} catch (Exception ex) {
			System.err.println("Error reading input parameters!");
			System.out.println(ex.toString());
			printMenu();
		}
	}

	public static void addSolvent(Batch myData, String ligandChain, int boxSize, int calculationType) {
		try {
			String chains[] = PDBREC.getChains(myData.grabPoseTP(0));
			AMINOACID aPro[][] = new AMINOACID[chains.length][];

			boolean bValidChain = false;
			for (int c = 0; c < chains.length; c++) {
				if (chains[c].equals(ligandChain)) {
					bValidChain = true;
				}
			}
			// An unknown ligand chain only prints the valid chains; processing still goes on with
			// it.
			if (! bValidChain) {
				System.err.println("Invalid ligand chain! Chain " + ligandChain + " does not exist!");
				System.err.println("Valid chains are: ");
				for (int iChain = 0; iChain < chains.length; iChain++) {
					System.err.println(chains[iChain]);
				}
			}

			// Slot 0 holds chain A of the target and slot 1 is refilled from each pose, so
			// computeH works on that pair afresh for every pose.
			aPro[0] = PDBREC.ReadProteinPdbChain(myData.target, "A");
			for (int pose = 0; pose < myData.getSize(); pose ++) {
				aPro[1] = PDBREC.ReadProteinPdbChain(myData.grabPose(pose), ligandChain);
				ADDH addH = new ADDH();
				addH.computeH(aPro);
				for (int i = 0; i < chains.length; i++) {
					AMINOACID []protein;
					// Only the chain matching the ligand chain is processed; the ligand is always aPro[1].
					if (chains[i].compareTo(ligandChain) == 0) {
						protein = InterfaceMainClass2_2.getProtein(aPro, 1);
					} else {
						continue;
					}

					POINT3D Pmin = new POINT3D();
					POINT3D Pmax = new POINT3D();
					// The box comes from the ligand's extent, widened by boxSize through
					// GetPminPmax; both the interface records and the water run use it.
					AMINOACID.getPminPmax(aPro[1], Pmin, Pmax, false);
					FUNCTION.GetPminPmax(Pmin, Pmax, boxSize);

					double proDist = 3500.0;
					double watDist = 3500.0;

					//*************************************************
					//set up the interface protein and peptide
					//*************************************************

					PDBREC pLig[], pRec[];
					pLig = InterfaceMainClass2_2.getPDBREC(aPro[1], Pmin, Pmax);
					pRec = InterfaceMainClass2_2.getPDBREC(protein, Pmin, Pmax);

					//*************************************************
					//doing WATER calculation
					//*************************************************

					WATER wat = new WATER();
					wat.setPminPmax(Pmin, Pmax);
					wat.setPeptide(aPro[1]);
					wat.setProtein(protein);
					wat.compute();
					PDBREC.PrintProPdb(aPro);

					AMINOACID aWat[] = wat.getWat();
					InterfaceMainClass2_2.getPDBREC(aWat);

					if (calculationType == WATGEN_WATER || calculationType == BOTH_WATER)
						InterfaceMainClass2_2.printInterfaceWater(aWat, true, "W");

					if (calculationType == INTERFACE_WATER || calculationType == BOTH_WATER) {
						AMINOACID aWatI[] = InterfaceMainClass2_2.getInterfaceWater(aWat, pLig, pRec, Pmin, Pmax, proDist, watDist);
						if (calculationType == BOTH_WATER) {
							InterfaceMainClass2_2.printInterfaceWater(aWatI, true, "I"); //print both W and I
						} else {
							InterfaceMainClass2_2.printInterfaceWater(aWatI, true, "I", true); //print only I
						}
					}

				}
				// Marks the end of each pose's output on standard output, even when no chain
				// matched.
				System.out.println("__POSE__");
			}
		} catch (Exception ex) {
			// An exception in any pose stops all remaining poses.
			ex.printStackTrace();
			System.out.println(ex.toString());
			System.err.println("Errors in calculations!");
		}
	}

	public static void printMenu() {
		System.out.println("******************************************************************");
		System.out.println("* WATGEN PROGRAM - INPUT PARAMETERS:                             *");
		System.out.println("* 1. ligand chain                                                *");
		System.out.println("* 2. water box size (enter 6 for 6 Anstromg)                     *");
		System.out.println("* 3. ouptut option:                                              *");
		System.out.println("*                    0: interfacial (chain I)                    *");
		System.out.println("*                    1: complete (chain W)                       *");
		System.out.println("*                    2: both (chains W, I)                       *");
		System.out.println("* 4. batch size (number of poses in the input)                   *");
		System.out.println("******************************************************************");

		return;
	}

	public static void printCredits() {
		System.out.println("******************************************************************");
		System.out.println("* WATGEN PROGRAM                                                 *");
		System.out.println("* CALCULATION OF WATER MOLECULES AT PROTEIN-PROTEIN INTERFACES   *");
		System.out.println("* WRITTEN BY JANE DOE, PH.D.                                     *");
		System.out.println("* UNIVERSITY OF SOUTHERN CALIFORNIA 2003                         *");
		System.out.println("* LAST UPDATED: FEBRUARY 2006                                    *");
		System.out.println("******************************************************************");
		return;
	}

	public static void printParemeters() {
        return;
    }
}
