/*
 * Single-method callback with an untyped argument, so each implementer checks the object's class
 * before acting.
 */
package br.gov.pi.tce.sagres.utils;

/**
 * Receives the notice that a child form saved (or discarded) a record. The object passed
 * tells the record type, and the listener decides by the type what to reload.
 */
public interface DataListener {

    void accept(Object object);
}
