package br.gov.pi.tce.sagres.entity.v2012;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import br.gov.pi.tce.sagres.BancoTeste;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** O esquema que o Hibernate cria no Derby atende o SQL nativo e as consultas de duplicidade. */
public class EsquemaBancoUGTest {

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
    public void quadroDeDetalhamentoDaDespesaRodaNoEsquemaCriado() {
        // SQL do item "Quadro de Detalhamento da Despesa" do MainFrame.
        String sql = "select uo.NU_UNORCAMENTARIA codUO, uo.DE_UORCAMENTARIA descUO, ug.NU_UGESTORA codUG, ug.DE_UGESTORA descUG, "
                + "do.DT_ANOREFERENCIA anoRef, do.DT_MESREFERENCIA mesRef, "
                + "cf.NU_FUNCAO as funcao, csf.NU_SUBFUNCAO as subfuncao, pr.NU_PROGRAMA as programa,"
                + " ac.NU_ACAO as acao, ac.DE_ACAO as descAcao, cce.NU_CATECONOMICA as catEconomica, "
                + "cnd.NU_NATDESPESA as natDespesa, "
                + "cmd.NU_MODALIDADEDESPESA as modDespesa, ced.NU_ELEMENTODESPESA as eleDespesa, ced.DE_ELEMENTO as descEleDespesa,"
                + " do.VL_ORCADO as vlDotacao "
                + "from tce.UNIDADEORCAMENTARIA uo join tce.DOTACAO do on uo.ID_UNORCAMENTARIA = do.ID_UNORCAMENTARIA "
                + "left join tce.UGESTORA ug on do.ID_UGESTORA = ug.ID_UGESTORA "
                + "join tce.CODIGO_FUNCAO cf on do.ID_CODFUNCAO = cf.ID_CODFUNCAO "
                + "join tce.CODIGO_SUBFUNCAO csf on do.ID_CODSUBFUNCAO = csf.ID_CODSUBFUNCAO "
                + "join tce.PROGRAMA pr on do.ID_PROGRAMA = pr.ID_PROGRAMA "
                + "join tce.ACAO ac on do.ID_ACAO = ac.ID_ACAO "
                + "join tce.CODIGO_CATEGORIAECONOMICA cce on do.ID_CODCATECONOMICA = cce.ID_CODCATECONOMICA "
                + "join tce.CODIGO_NATUREZADESPESA cnd on do.ID_CODNATDESPESA = cnd.ID_CODNATDESPESA "
                + "join tce.CODIGO_MODALIDADEDESPESA cmd on do.ID_MODALIDADEDESPESA = cmd.ID_MODALIDADEDESPESA "
                + "join tce.CODIGO_ELEMENTODESPESA ced on do.ID_CODELEMENTODESPESA = ced.ID_CODELEMENTODESPESA"
                + " where do.\"DT_ANOREFERENCIA\" = 2012 and do.\"DT_MESREFERENCIA\" = 3";
        EntityManager em = emf.createEntityManager();
        List<?> linhas = em.createNativeQuery(sql).getResultList();
        assertEquals(0, linhas.size());
        em.close();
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
        em.getTransaction().commit();

        TransferenciaRecebida duplicata = transferencia(ug, beneficiada, transferidora, tipo, (short) 3);
        assertEquals(1L, ((Number) duplicata.getNamedQuery(duplicata, em).getSingleResult()).longValue());
        TransferenciaRecebida outroMes = transferencia(ug, beneficiada, transferidora, tipo, (short) 4);
        assertEquals(0L, ((Number) outroMes.getNamedQuery(outroMes, em).getSingleResult()).longValue());
        em.close();
    }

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
