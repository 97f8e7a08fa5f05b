/*
 * Runtime-retained field annotation carrying a start and an end position, a related class and the
 * name of one of its attributes, for code that reads fields by reflection.
 */
package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Transient key field: the attribute of the related class that locates the relation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnotacaoRelacaoTransiente {

    int posicaoInicial();

    int posicaoFinal();

    Class classeRelacionada();

    String atributo();
}
