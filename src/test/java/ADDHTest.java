/*
 * Checks that ADDH.computeH and ADDH.optimizeH accept a chain array whose second entry is null,
 * using chain A of the example target and an empty water array.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ADDHTest {
    @Test
    void nullChainsAreSkipped() throws IOException {
        AMINOACID[] chain = PDBREC.ReadProteinPdbChain(MainTest.atoms("target.pdb").toArray(new String[0]), "A");
        assertDoesNotThrow(() -> new ADDH().computeH(new AMINOACID[][] { chain, null }));
        assertDoesNotThrow(() -> new ADDH().optimizeH(new AMINOACID[][] { chain, null }, new AMINOACID[0]));
    }
}
