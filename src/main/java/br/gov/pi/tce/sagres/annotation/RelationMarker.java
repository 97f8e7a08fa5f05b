/*
 * Runtime field annotation whose only member, obrigatorio, defaults to true, so a bare marker
 * counts as required.
 */
package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Relation resolved on import by looking up the related entity by its key fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RelationMarker {

    boolean obrigatorio() default true;
}
