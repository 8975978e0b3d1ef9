package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NifValidatorTest {
    @Test
    public void checksTheControlLetterOfDniAndNie() {
        assertTrue(NifValidator.isValidNif("12345678Z"));
        assertFalse(NifValidator.isValidNif("12345678A"));
        assertTrue(NifValidator.isNifLike("X1234567L"));
        assertFalse(NifValidator.isNifLike("X1234567A"));
    }
}
