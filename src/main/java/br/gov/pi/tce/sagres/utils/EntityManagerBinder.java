package br.gov.pi.tce.sagres.utils;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;

/**
 * Associa um EntityManager próprio de um diálogo aos ouvintes ({@link DataListener}) registrados
 * por ele. Os diálogos atuais apenas criam o vínculo e se registram como ouvintes.
 */
public class EntityManagerBinder {

    private final EntityManager entityManager;

    private final List<DataListener> listeners = new ArrayList<DataListener>();

    public EntityManagerBinder(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void addListener(DataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
