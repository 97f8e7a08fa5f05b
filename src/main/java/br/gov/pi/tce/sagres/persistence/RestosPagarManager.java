/*
 * Gives the Restos a Pagar panel its own EntityManager and remembers the resto the user selected
 * there. runQuery clears the persistence context before each query, so rows written by other
 * dialogs are read fresh. getEntityManager only delegates to the inherited version.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Lists the restos inscritos of the Restos a Pagar panel and holds the selected one. Nothing is
 * written through it: cancelamentos, pagamentos and estornos are saved by their own dialogs. The
 * EntityManager stays open, so the lazy lists of the selected resto can still be read.
 */
public class RestosPagarManager extends BaseCrud<RestoInscrito> {

    /**
     * Only holds the selection; nothing here loads or saves it.
     */
    private RestoInscrito restoInscrito;

    public RestosPagarManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /**
     * The child dialogs commit through their own EntityManagers, so the context is cleared first:
     * the rows and their lazy lists are then read again from the database. Nothing is pending here,
     * since this EntityManager writes nothing.
     */
    @Override
    public Collection runQuery(Query query) {
        // Clearing detaches every entity loaded before, the held restoInscrito included. A
        // detached resto can no longer load lazy lists that were not yet read.
        getEntityManager().clear();
        return super.runQuery(query);
    }

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public void setRestoInscrito(RestoInscrito restoInscrito) {
        this.restoInscrito = restoInscrito;
    }

}
