/*
 * Gives every entity a PropertyChangeSupport that the subclass setters fire, plus listener
 * registration for the bindings. It also supplies default hook methods that subclasses override
 * when they need a duplicate query or a record label. The support object is rebuilt after
 * deserialization, because it is not serialized.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Base of all entities: notifies the bindings (beansbinding) of changes and defines the
 * methods that import and export call by reflection.
 */
public abstract class EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so serialization skips it. readObject recreates it; without that, a deserialized
     * instance would hold null and every firing setter would throw NullPointerException.
     */
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /** Query counting duplicate records; null when the entity does no check. */
    public Query getNamedQuery(Object obj, EntityManager em) {
        return null;
    }

    /**
     * An empty default, so subclasses with nothing to prepare need not override it.
     */
    public void inicializaTransientes() {
    }

    /**
     * Wraps the given line in a label. For example, "12" gives "Linha do Arquivo [12]".
     */
    public String montaIdentificadorRegistro(String linha) {
        return "Linha do Arquivo [" + linha + "]";
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Binds the new support to this instance. Listeners registered before serialization are
        // not restored.
        changeSupport = new PropertyChangeSupport(this);
    }
}
