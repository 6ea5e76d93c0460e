/**
 * Models one candidate water built from three reference points: the oxygen is extended from them,
 * and four candidate hydrogen directions are placed around it. Pairwise calls (coordination,
 * coordinationAD, contact) accumulate per-direction donor and acceptor counters, plus contact and
 * score totals, on both candidates. setHIndex turns the counters into the two directions that
 * getWater uses as H1 and H2, while select, computeScore and sort use the totals to keep and order
 * candidates. Construction comes before the pairwise calls, and those come before selection and
 * getWater.
 */
class WATCOORD {
    /**
     * Each slot matches one direction in m_pH; donor minus acceptor per slot ranks the directions
     * in setHIndex and computeScore.
     */
    private int[] m_AcceptorCount = new int[4];
    private int[] m_DonorCount = new int[4];
    public POINT3D m_pO;
    /**
     * Four candidate hydrogen positions around the oxygen, of which setHIndex picks two.
     */
    public POINT3D[] m_pH = new POINT3D[4];
    public POINT3D[] m_pDU = new POINT3D[3];
    public boolean m_bWaterAcceptor = false;
    /**
     * m_iH1 and m_iH2 stay -1 until setHIndex runs. m_distO and m_angleO record the geometry
     * passed to computeOxygen, and the default 2000 matches the offset used by the no-argument
     * overload.
     */
    private int m_iH1 = -1, m_iH2 = -1, m_nContact = 0, m_nScore = 0, m_distO = 2000, m_angleO = 180;
    private boolean m_bSelect = true, m_bContact = false;

    public WATCOORD() {
    }

    /**
     * Points pass through the setters, each wrapped in a new POINT3D. Counters are copied directly
     * rather than through setWaterAcceptor, which would add its ±5 again. m_bContact, m_distO and
     * m_angleO keep their defaults, and a null W leaves all points null.
     */
    public WATCOORD(WATCOORD W) {
        if (W != null) {
            setOxygen(W.m_pO);
            for (int i = 0; i < m_pH.length; i++)
                setHydrogen(i, W.m_pH[i]);

            setDummy(W.m_pDU[0], W.m_pDU[1], W.m_pDU[2]);
            m_bWaterAcceptor = W.m_bWaterAcceptor;
            for (int i = 0; i < m_AcceptorCount.length; i++) {
                m_AcceptorCount[i] = W.getAcceptorValue(i);
                m_DonorCount[i] = W.getDonorValue(i);
            }
            m_iH1 = W.getH1Index();
            m_iH2 = W.getH2Index();
            m_nContact = W.getContact();
            m_nScore = W.getScore();
            m_bSelect = W.isSelect();
        }
    }

    /**
     * The order matters: computeOxygen reads m_pDU, and computeHydrogen reads the oxygen that
     * computeOxygen produced.
     */
    public WATCOORD(POINT3D P1, POINT3D P2, POINT3D P3, boolean bWaterAcceptor) {
        setDummy(P1, P2, P3);
        setWaterAcceptor(bWaterAcceptor);
        computeOxygen();
        computeHydrogen();
    }

    public WATCOORD(POINT3D P1, POINT3D P2, POINT3D P3, boolean bWaterAcceptor, int bond) {
        setDummy(P1, P2, P3);
        setWaterAcceptor(bWaterAcceptor);
        computeOxygen(bond);
        computeHydrogen();
    }

    public WATCOORD(POINT3D P1, POINT3D P2, POINT3D P3, boolean bWaterAcceptor, int bond,
            int angle, int dihedral) {
        setDummy(P1, P2, P3);
        setWaterAcceptor(bWaterAcceptor);
        computeOxygen(bond, angle, dihedral);
        computeHydrogen();
    }

    public void setOxygen(POINT3D pO) {
        m_pO = new POINT3D(pO);
    }

    public void setHydrogen(int index, POINT3D pH) {
        m_pH[index] = new POINT3D(pH);
    }

    public void addDonor(int index, int value) {
        m_DonorCount[index] += value;
    }

    public void resetDonor(int index) {
        m_DonorCount[index] = 0;
    }

    public int getDonorValue(int index) {
        return m_DonorCount[index];
    }

    public void addAcceptor(int index, int value) {
        m_AcceptorCount[index] += value;
    }

    public void resetAcceptor(int index) {
        m_AcceptorCount[index] = 0;
    }

    public int getAcceptorValue(int index) {
        return m_AcceptorCount[index];
    }

    /**
     * Adds to slot 0 instead of assigning, so repeated calls accumulate: true gives acceptor 5 and
     * donor -5, and a later false brings both back to 0. Slot 0 is the direction computeHydrogen
     * builds toward m_pDU[2], so an acceptor water gives it a diff of -10 and a donor water gives
     * it +10.
     */
    public void setWaterAcceptor(boolean value) {
        m_bWaterAcceptor = value;
        if (m_bWaterAcceptor) {
            addAcceptor(0, 5);
            addDonor(0, -5);
        } else {
            addDonor(0, 5);
            addAcceptor(0, -5);
        }
    }

    public void setDummy(POINT3D P1, POINT3D P2, POINT3D P3) {
        m_pDU[0] = new POINT3D(P1);
        m_pDU[1] = new POINT3D(P2);
        m_pDU[2] = new POINT3D(P3);
    }

    public void addContact(int value) {
        m_nContact += value;
    }

    public void setContact(boolean bContact) {
        m_bContact = bContact;
    }

    public int getContact() {
        return m_nContact;
    }

    public boolean isContact() {
        return m_bContact;
    }

    public void resetContact() {
        m_nContact = 0;
    }

    public void addScore(int value) {
        m_nScore += value;
    }

    public void resetScore() {
        m_nScore = 0;
    }

    public int getScore() {
        return m_nScore;
    }

    public void setSelect(boolean bSelect) {
        m_bSelect = bSelect;
    }

    public boolean isSelect() {
        return m_bSelect;
    }

    public void computeOxygen() {
        // d is the m_pDU[1]–m_pDU[2] distance plus 2000; with a separation of 1500, ComputePoint
        // receives 3500.
        float d = FUNCTION.Distance(m_pDU[1], m_pDU[2]) + 2000f;
        m_pO = new POINT3D(FUNCTION.ComputePoint(m_pDU[1], m_pDU[2], d));
    }

    public void computeOxygen(int bond) {
        m_distO = bond;
        float d = FUNCTION.Distance(m_pDU[1], m_pDU[2]) + bond;
        m_pO = new POINT3D(FUNCTION.ComputePoint(m_pDU[1], m_pDU[2], d));
    }

    /**
     * A 180-degree angle leaves the dihedral without effect, so the linear construction is reused;
     * any other angle places the oxygen from all three dummy points.
     */
    public void computeOxygen(int bond, int angle, int dihedral) {
        m_distO = bond;
        m_angleO = angle;
        if (angle == 180) {
            float d = FUNCTION.Distance(m_pDU[1], m_pDU[2]) + bond;
            m_pO = new POINT3D(FUNCTION.ComputePoint(m_pDU[1], m_pDU[2], d));
        } else {
            m_pO = new POINT3D(FUNCTION.Coord(m_pDU[0], m_pDU[1], m_pDU[2], bond, angle, dihedral));
        }
    }

    /**
     * Direction 0 comes from ComputePoint between the oxygen and m_pDU[2] at 1010. Directions 1 to
     * 3 share bond 1010 and angle 109.5 and differ only in dihedral (180, 60 and 300), which puts
     * them 120 degrees apart.
     */
    public void computeHydrogen() {
        setHydrogen(0, FUNCTION.ComputePoint(m_pO, m_pDU[2], 1010f));
        setHydrogen(1, FUNCTION.Coord(m_pDU[0], m_pDU[1], m_pO, 1010.0, 109.5, 180.0));
        setHydrogen(2, FUNCTION.Coord(m_pDU[0], m_pDU[1], m_pO, 1010.0, 109.5, 60.0));
        setHydrogen(3, FUNCTION.Coord(m_pDU[0], m_pDU[1], m_pO, 1010.0, 109.5, 300.0));
    }

    public POINT3D getOxygenCoord() {
        return new POINT3D(m_pO);
    }

    public ATOM getOxygen() {
        return new ATOM("O", m_pO);
    }

    /**
     * A null residue is replaced by a new one named WAT.resName. Hydrogens are re-ranked on every
     * call, so H1 and H2 follow the current counters.
     */
    public AMINOACID getWater(AMINOACID residue) {
        if (residue == null)
            residue = new AMINOACID(WAT.resName, 1);
        residue.setAtom("O", m_pO);
        getHydrogenCoord(residue);
        return residue;
    }

    private void getHydrogenCoord(AMINOACID residue) {
        setHIndex();
        residue.setAtom("H1", m_pH[m_iH1]);
        residue.setAtom("H2", m_pH[m_iH2]);
    }

    /**
     * diff is donor minus acceptor per direction; after FUNCTION.Sort reorders Index with diff,
     * the first two entries become H1 and H2. On a tie between the second and third sorted diffs,
     * the direction with the larger donor count takes H2. With diffs 3, 1, 1, 0 and donor counts 1
     * and 2 for the tied pair, the one with 2 wins.
     */
    public void setHIndex() {
        int[] diff = new int[m_pH.length];
        int[] Index = new int[m_pH.length];
        for (int i = 0; i < m_pH.length; i++) {
            diff[i] = m_DonorCount[i] - m_AcceptorCount[i];
            Index[i] = i;
        }
        FUNCTION.Sort(Index, Index.length, diff, false);

        m_iH1 = Index[0];
        m_iH2 = Index[1];
        if (diff[1] == diff[2] && m_DonorCount[Index[2]] > m_DonorCount[Index[1]])
            m_iH2 = Index[2];
    }

    public boolean isWaterAcceptor() {
        return m_bWaterAcceptor;
    }

    public int getH1Index() {
        return m_iH1;
    }

    public int getH2Index() {
        return m_iH2;
    }

    /**
     * The branch depends on the distance between the two oxygens. Below 500 the candidates overlap
     * and share counts, and between 2600 and 3500 each is tested as a donor to the other. Below
     * 6000, coordinationAD also runs both ways, in addition to either branch.
     */
    public void coordination(WATCOORD W) {
        if (W != null) {
            int dist = (int) FUNCTION.Distance(m_pO, W.m_pO);
            if (dist < 500) {
                int n = 4;
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < n; j++) {
                        int dih = (int) FUNCTION.Dihedral(m_pH[i], m_pO, W.m_pO, W.m_pH[j]);
                        if (dih > -30 && dih < 30) {
                            // This side adds W's counts first, then W adds this side's
                            // already-updated counts, so W ends with the sum: acceptor counts of 1
                            // here and 2 there become 3 and 5.
                            addAcceptor(i, W.getAcceptorValue(j));
                            addDonor(i, W.getDonorValue(j));
                            W.addAcceptor(j, getAcceptorValue(i));
                            W.addDonor(j, getDonorValue(i));
                        }
                    }
                }
            } else if (dist > 2600 && dist < 3500) {
                coordination(this, W);
                coordination(W, this);
            }

            if (dist < 6000) {
                coordinationAD(W);
                W.coordinationAD(this);
            }
        }
    }

    /**
     * Only WD changes. Each WD direction whose hydrogen lies between 1600 and 2500 from WA's
     * oxygen, with an O–H–O angle above 135, gains a donor point and loses an acceptor point.
     * Distances and angles are truncated to int first.
     */
    private void coordination(WATCOORD WD, WATCOORD WA) {
        if (WD != null && WA != null) {
            int n = 4;
            for (int i = 0; i < n; i++) {
                int distH = (int) FUNCTION.Distance(WD.m_pH[i], WA.m_pO);
                if (distH > 1600 && distH < 2500) {
                    int angleH = (int) FUNCTION.Angle(WD.m_pO, WD.m_pH[i], WA.m_pO);
                    if (angleH > 135) {
                        WD.addDonor(i, 1);
                        WD.addAcceptor(i, -1);
                    }
                }
            }
        }
    }

    /**
     * Only this object's counters change. For an acceptor W, W's m_pDU[2] and m_pDU[1] are tested
     * against this oxygen and each hydrogen, scoring ±1. Otherwise this water's hydrogens are
     * tested toward W's m_pDU[1] and m_pDU[0], scoring ±2.
     */
    public void coordinationAD(WATCOORD W) {
        if (W != null) {
            if (W.isWaterAcceptor()) {
                for (int i = 0; i < m_pH.length; i++) {
                    if (FUNCTION.isHbond(W.m_pDU[2], W.m_pDU[1], m_pO, m_pH[i])) {
                        addDonor(i, 1);
                        addAcceptor(i, -1);
                    }
                }
            } else {
                for (int i = 0; i < m_pH.length; i++) {
                    if (FUNCTION.isHbond(m_pH[i], m_pO, W.m_pDU[1], W.m_pDU[0])) {
                        addDonor(i, 2);
                        addAcceptor(i, -2);
                    }
                }
            }
        }
    }

    /**
     * Oxygen separation below 500 adds 5 contact and 1 score to both objects, 2600 to 3200 adds 2
     * and 1, and 3200 to 3900 adds 1 contact only; a separation of 2900 therefore gives contact 2
     * and score 1. Each oxygen lying 2600 to 3200 from the other's m_pDU[1] adds a further score
     * point. The contact flag is set on both only when W's oxygen is within 4000 of this object's
     * m_pDU[1].
     */
    public void contact(WATCOORD W) {
        int d = 4000, dO = 4000;
        if (W != null) {
            int dist = (int) FUNCTION.Distance(m_pO, W.m_pO);
            if (dist < d) {
                if (dist < 500) {
                    addContact(5);
                    W.addContact(5);
                    addScore(1);
                    W.addScore(1);
                } else if (dist > 2600 && dist < 3200) {
                    addContact(2);
                    W.addContact(2);
                    addScore(1);
                    W.addScore(1);
                } else if (dist >= 3200 && dist < 3900) {
                    addContact(1);
                    W.addContact(1);
                }
            }

            int distO = (int) FUNCTION.Distance(m_pO, W.m_pDU[1]);
            if (distO < dO && (distO > 2600 && distO < 3200)) {
                addScore(1);
                W.addScore(1);
            }

            int distW = (int) FUNCTION.Distance(W.m_pO, m_pDU[1]);
            if (distW < dO) {
                setContact(true);
                W.setContact(true);
                if (distW > 2600 && distW < 3200) {
                    addScore(1);
                    W.addScore(1);
                }
            }
        }
    }

    /**
     * Overwrites any score accumulated by addScore or contact. If FUNCTION.Sort orders ascending,
     * the result is the mean of the two largest diffs minus the mean of the two smallest, using
     * integer division: -5, 0, 2, 4 gives 3 - (-2) = 5.
     */
    public int computeScore() {
        int[] diff = new int[m_pH.length];
        for (int i = 0; i < m_pH.length; i++) {
            diff[i] = m_DonorCount[i] - m_AcceptorCount[i];
        }
        FUNCTION.Sort(diff);
        m_nScore = (diff[2] + diff[3]) / 2 - (diff[0] + diff[1]) / 2;
        return m_nScore;
    }

    public int getDistO() {
        return m_distO;
    }

    public int getAngleO() {
        return m_angleO;
    }

    /**
     * Acts only while both candidates are still selected, so a loser drops out of later pairings
     * and the outcome depends on call order. More contacts win. On a tie both scores are
     * recomputed, overwriting them, and an equal score goes to W.
     */
    public void select(WATCOORD W) {
        if (W != null && isSelect() && W.isSelect()) {
            if (getContact() > W.getContact()) {
                setSelect(true);
                W.setSelect(false);
            } else if (getContact() == W.getContact()) {
                computeScore();
                W.computeScore();
                if (getScore() > W.getScore()) {
                    setSelect(true);
                    W.setSelect(false);
                } else {
                    setSelect(false);
                    W.setSelect(true);
                }
            } else {
                setSelect(false);
                W.setSelect(true);
            }
        }
    }

    /**
     * The gap starts at size/2 and halves; for each gap, passes repeat until none swaps, leaving
     * the first size entries in descending stored score without recomputing it. Entries must be
     * non-null, they are moved rather than rebuilt, and size must not exceed W.length.
     */
    public static void sort(WATCOORD[] W, int size) {
        int gap;
        for (gap = size / 2; gap > 0; gap /= 2) {
            boolean doneFlag;
            do {
                doneFlag = true;
                for (int index = 0; index < size - gap; index++) {
                    if (W[index].getScore() < W[index + gap].getScore()) {
                        // swap the array slots themselves
                        WATCOORD temp = W[index];
                        W[index] = W[index + gap];
                        W[index + gap] = temp;
                        doneFlag = false;
                    }
                }
            } while (!doneFlag);
        }
    }

    /**
     * Exchanges every instance field, arrays by reference, so each object takes over the other's
     * whole state while outside references stay attached to the same objects.
     */
    public static void swap(WATCOORD W1, WATCOORD W2) {
        int[] iTemp = W1.m_AcceptorCount; W1.m_AcceptorCount = W2.m_AcceptorCount; W2.m_AcceptorCount = iTemp;
        iTemp = W1.m_DonorCount; W1.m_DonorCount = W2.m_DonorCount; W2.m_DonorCount = iTemp;
        POINT3D pTemp = W1.m_pO; W1.m_pO = W2.m_pO; W2.m_pO = pTemp;
        POINT3D[] aTemp = W1.m_pH; W1.m_pH = W2.m_pH; W2.m_pH = aTemp;
        aTemp = W1.m_pDU; W1.m_pDU = W2.m_pDU; W2.m_pDU = aTemp;
        boolean bTemp = W1.m_bWaterAcceptor; W1.m_bWaterAcceptor = W2.m_bWaterAcceptor; W2.m_bWaterAcceptor = bTemp;
        bTemp = W1.m_bSelect; W1.m_bSelect = W2.m_bSelect; W2.m_bSelect = bTemp;
        bTemp = W1.m_bContact; W1.m_bContact = W2.m_bContact; W2.m_bContact = bTemp;
        int nTemp = W1.m_iH1; W1.m_iH1 = W2.m_iH1; W2.m_iH1 = nTemp;
        nTemp = W1.m_iH2; W1.m_iH2 = W2.m_iH2; W2.m_iH2 = nTemp;
        nTemp = W1.m_nContact; W1.m_nContact = W2.m_nContact; W2.m_nContact = nTemp;
        nTemp = W1.m_nScore; W1.m_nScore = W2.m_nScore; W2.m_nScore = nTemp;
        nTemp = W1.m_distO; W1.m_distO = W2.m_distO; W2.m_distO = nTemp;
        nTemp = W1.m_angleO; W1.m_angleO = W2.m_angleO; W2.m_angleO = nTemp;
    }
}
