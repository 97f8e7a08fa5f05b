package br.gov.pi.tce.sagres.utils;

/**
 * Recebe o aviso de que um formulário filho salvou (ou descartou) um registro. O objeto passado
 * indica o tipo do registro, e quem escuta decide pelo tipo o que recarregar.
 */
public interface DataListener {

    void accept(Object object);
}
