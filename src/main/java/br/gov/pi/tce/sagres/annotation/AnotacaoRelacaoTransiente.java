package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo chave transiente: o atributo da classe relacionada que localiza a relação.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnotacaoRelacaoTransiente {

    int posicaoInicial();

    int posicaoFinal();

    Class classeRelacionada();

    String atributo();
}
