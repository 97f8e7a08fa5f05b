/*
 * Supplies the shared persistence plumbing of the edit managers. It holds the EntityManager given
 * to its constructor, reloads query results from the database, turns Bean Validation violations
 * into text and creates Swing bindings. Subclasses reach the EntityManager through
 * getEntityManager and pass their edited entity to validateEntity. One Validator is built on first
 * use and shared by every instance.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FlushModeType;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.Hibernate;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

/**
 * Base of the persistence managers of the register screens. Each manager receives its
 * own EntityManager; the transaction is begun by the screen, not here.
 */
public class BaseCrud<T> {

    /**
     * Shared by all managers and built lazily by getValidator, which is the only place it is read
     * or written.
     */
    private static Validator validator;

    /**
     * Assigned once in the constructor and never replaced.
     */
    private EntityManager entityManager;

    public BaseCrud(EntityManager em) {
        this.entityManager = em;
        // Pending changes reach the database only at commit, so a reload can still discard them.
        em.setFlushMode(FlushModeType.COMMIT);
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Runs the list query and refreshes each entity it returns from the database, discarding its
     * pending changes (a removal not yet committed is cancelled). Child dialogs commit through
     * their own EntityManager, and a query alone would hand back the instances this EntityManager
     * already holds, with their old state and child lists.
     */
    public Collection runQuery(Query query) {
        // The list returned is the one handed back to the caller, so its elements are refreshed in
        // place.
        List rows = query.getResultList();
        for (Object row : rows) {
            // Hibernate.getClass looks through a lazy proxy to the real class, so proxied entities
            // are recognised; nulls and scalar projection values are left untouched.
            if (row != null && Hibernate.getClass(row).isAnnotationPresent(Entity.class)) {
                // refresh accepts only a managed instance, so a row this EntityManager does not
                // hold is made managed before the refresh.
                if (!entityManager.contains(row)) {
                    entityManager.persist(row);
                }
                entityManager.refresh(row);
            }
        }
        return rows;
    }

    /**
     * Applies the entity's Bean Validation annotations. Returns null when the entity is valid;
     * otherwise the violation messages, one per line.
     */
    public String validateEntity(Object entity) {
        if (entity == null) {
            return null;
        }
        // With an empty violation set nothing is allocated and null comes back, which callers
        // treat as valid.
        Set<ConstraintViolation<Object>> violations = getValidator().validate(entity);
        if (violations.isEmpty()) {
            return null;
        }
        List<String> messages = new ArrayList<String>();
        for (ConstraintViolation<Object> violation : violations) {
            // Only the message is kept, not the property path, so two properties failing with the
            // same message produce two identical lines.
            messages.add(violation.getMessage());
        }
        // The violation set has no fixed order; sorting keeps the text stable between calls.
        Collections.sort(messages);
        return String.join("\n", messages);
    }

    /**
     * Creates (without binding) a READ_WRITE binding between property sourceProperty of source (a
     * dotted path is accepted, e.g. "selectedElement.dataFinal") and property targetProperty of the
     * component. The caller adds the converter and adds it to its BindingGroup.
     */
    public AutoBinding createBinding(Object source, String sourceProperty, Component target, String targetProperty) {
        // READ_WRITE copies changes both ways, from the bean to the component and back.
        return Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, source,
                BeanProperty.create(sourceProperty), target, BeanProperty.create(targetProperty));
    }

    /**
     * Synchronized so concurrent first calls still build a single factory and validator.
     */
    private static synchronized Validator getValidator() {
        if (validator == null) {
            validator = Validation.buildDefaultValidatorFactory().getValidator();
        }
        return validator;
    }
}
