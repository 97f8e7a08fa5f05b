package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo de valor simples de um arquivo intermediário: posições 1-based e inclusivas da linha.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CampoArquivo {

    int posicaoInicial();

    int posicaoFinal();

    String descricao() default "";
}
