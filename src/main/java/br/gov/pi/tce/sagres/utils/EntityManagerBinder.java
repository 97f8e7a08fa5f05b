/*
 * Pairs an EntityManager, fixed at construction, with a list of DataListener callbacks that only
 * grows.
 */
package br.gov.pi.tce.sagres.utils;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;

/**
 * Associates a dialog's own EntityManager with the listeners ({@link DataListener}) it
 * registers. The current dialogs only create the link and register themselves as listeners.
 */
public class EntityManagerBinder {

    private final EntityManager entityManager;

    private final List<DataListener> listeners = new ArrayList<DataListener>();

    public EntityManagerBinder(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Null is ignored, and a listener already present by equals is not added again, so a dialog
     * that registers itself twice appears once. The ArrayList is unsynchronized, so calls need a
     * single thread.
     */
    public void addListener(DataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
