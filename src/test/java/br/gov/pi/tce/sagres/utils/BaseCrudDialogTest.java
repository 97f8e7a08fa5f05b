/*
 * Stores three Cvd rows, then runs the March 2012 period query built by BaseCrudDialog through
 * BaseCrud and checks how many rows it returns for the month and for the year.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;

import br.gov.pi.tce.sagres.BancoTeste;
import br.gov.pi.tce.sagres.entity.v2012.Cvd;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.Test;

/** The period query brings the queried month, or the whole year, and nothing of another year. */
public class BaseCrudDialogTest {

    @Test
    public void consultaDoPeriodoFiltraOMesOuOAnoInteiro() {
        EntityManagerFactory emf = BancoTeste.abrir("SagresPU", "periodo");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.persist(cvd(2012, 3));
        em.persist(cvd(2012, 4));
        // This March 2011 row matches the queried month, so only the year condition can leave it
        // out of both counts.
        em.persist(cvd(2011, 3));
        em.getTransaction().commit();

        BaseCrud<Cvd> manager = new BaseCrud<Cvd>(em);
        BaseCrudDialog tela = new BaseCrudDialog(3, 2012);
        // With false only March 2012 matches, giving 1; with true all of 2012 matches, giving 2
        // (March and April).
        assertEquals(1, manager.runQuery(tela.buildQuery(manager, "Cvd", "", false)).size());
        assertEquals(2, manager.runQuery(tela.buildQuery(manager, "Cvd", "", true)).size());
        em.close();
        emf.close();
    }

    private static Cvd cvd(int ano, int mes) {
        Cvd c = new Cvd();
        c.setAnoReferencia((short) ano);
        c.setMesReferencia((short) mes);
        return c;
    }
}
