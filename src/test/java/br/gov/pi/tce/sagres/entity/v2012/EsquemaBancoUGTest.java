/*
 * Checks, on the schema Hibernate builds on Derby, that the named query a TransferenciaRecebida
 * supplies counts stored records equal to it. One transaction stores a UG, a beneficiary UGAdm, a
 * transferring UGAdm code, a transfer type and one transfer for month 3. Two unsaved transfers are
 * then counted: one identical to it and one for month 4.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import br.gov.pi.tce.sagres.BancoTeste;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The schema Hibernate creates on Derby serves the duplicate-check queries. */
public class EsquemaBancoUGTest {

    /**
     * Opened once before the tests and closed after all of them.
     */
    private static EntityManagerFactory emf;

    @BeforeClass
    public static void abrirBanco() {
        emf = BancoTeste.abrir("SagresPU", "esquemaUG");
    }

    @AfterClass
    public static void fecharBanco() {
        emf.close();
    }

    @Test
    public void naoDeveExistirContaADuplicataENaoORegistroDistinto() {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        UnidadeGestora ug = new UnidadeGestora();
        ug.setCodigoUG("201001");
        ug.setAnoReferencia((short) 2012);
        ug.setMesReferencia((short) 3);
        em.persist(ug);
        UnidadeGestoraAdm beneficiada = new UnidadeGestoraAdm();
        beneficiada.setNumeroUGAdm("000001");
        beneficiada.setUnidadeGestora(ug);
        em.persist(beneficiada);
        CodigoUGestoraAdm transferidora = new CodigoUGestoraAdm();
        transferidora.setNumeroUGAdm("000002");
        em.persist(transferidora);
        TipoTransferencia tipo = new TipoTransferencia();
        tipo.setNumero((short) 1);
        em.persist(tipo);
        em.persist(transferencia(ug, beneficiada, transferidora, tipo, (short) 3));
        // Committed first so the count query, run afterwards on the same manager, sees the stored
        // row.
        em.getTransaction().commit();

        TransferenciaRecebida duplicata = transferencia(ug, beneficiada, transferidora, tipo, (short) 3);
        // Identical fields give a count of 1: the query finds the stored transfer, not the unsaved
        // copy itself.
        assertEquals(1L, ((Number) duplicata.getNamedQuery(duplicata, em).getSingleResult()).longValue());
        TransferenciaRecebida outroMes = transferencia(ug, beneficiada, transferidora, tipo, (short) 4);
        // Only the month differs, 4 instead of 3, and the count drops to 0, so mesReferencia takes
        // part in the comparison.
        assertEquals(0L, ((Number) outroMes.getNamedQuery(outroMes, em).getSingleResult()).longValue());
        em.close();
    }

    /**
     * Builds an unsaved transfer for 2012 with a fixed amount of 1500.00; only the month varies
     * between calls.
     */
    private static TransferenciaRecebida transferencia(UnidadeGestora ug, UnidadeGestoraAdm beneficiada,
            CodigoUGestoraAdm transferidora, TipoTransferencia tipo, short mes) {
        TransferenciaRecebida t = new TransferenciaRecebida();
        t.setUnidadeGestora(ug);
        t.setUnidadeGestoraBeneficiada(beneficiada);
        t.setUnidadeGestoraTransferidora(transferidora);
        t.setTipoTransferencia(tipo);
        t.setAnoReferencia((short) 2012);
        t.setMesReferencia(mes);
        t.setValorMensalRecebido(new BigDecimal("1500.00"));
        return t;
    }
}
