/*
 * Runtime field annotation locating a value inside a fixed-width line, with an optional free-text
 * description.
 */
package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Simple value field of an intermediate file: 1-based, inclusive positions in the line.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CampoArquivo {

    int posicaoInicial();

    /**
     * Both ends count, so the width is posicaoFinal - posicaoInicial + 1; positions 3 to 7 give
     * five characters.
     */
    int posicaoFinal();

    String descricao() default "";
}
