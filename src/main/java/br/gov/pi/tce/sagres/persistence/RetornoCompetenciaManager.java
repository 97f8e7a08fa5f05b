/*
 * Only hands the competência return dialog an EntityManager created from
 * MainFrame.entityManagerFactory, reachable through the public getEntityManager override.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import javax.persistence.EntityManager;

/**
 * Gives the competência return dialog its own EntityManager. The dialog runs its queries and
 * bulk deletes on it directly and begins the transaction itself; there is no entity held here.
 */
public class RetornoCompetenciaManager extends BaseCrud<UnidadeGestora> {

    public RetornoCompetenciaManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

}
