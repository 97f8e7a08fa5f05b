package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void cpfComDigitosVerificadoresCorretosEAceito() {
        assertTrue(DateUtils.isValidCpf("52998224725"));
    }

    @Test
    public void cpfComDigitoVerificadorErradoERecusado() {
        assertFalse(DateUtils.isValidCpf("52998224726"));
    }
}
