/*
 * Runtime field annotation giving a value's span in the line, the class whose table is searched,
 * the type the text becomes, and whether the value is required.
 */
package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * File code converted to tipoChave and looked up in the auxiliary table of the tabela class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CampoMapeamentoDireto {

    int posicaoInicial();

    int posicaoFinal();

    Class tabela();

    Class tipoChave() default String.class;

    /**
     * Defaults to false, the opposite of RelationMarker.obrigatorio, which defaults to true.
     */
    boolean obrigatorio() default false;
}
