// stand-in: refuses every key.
// The format and the key material of the TCE authorization files are not part of this code
// base. Until they are supplied by the TCE, no key file is decoded or accepted: decArquivo always
// throws, and the caller reports the key as invalid, so the return to an earlier competência
// stays blocked.
package br.gov.pi.tce.sagres.chave;

import java.security.GeneralSecurityException;

/**
 * Leitura das chaves de validação (arquivos .dat) emitidas pelo TCE.
 *
 * <p>Substituto provisório: recusa toda chave. Nenhuma chave é gerada nem aceita.</p>
 */
public class ChaveManager {

    /**
     * Sempre recusa o arquivo informado.
     *
     * @throws GeneralSecurityException sempre: a chave não pode ser validada
     */
    public IChave decArquivo(String caminhoArquivo) throws GeneralSecurityException {
        throw new GeneralSecurityException("Chave de validação recusada: o arquivo " + caminhoArquivo
                + " não pode ser validado por esta versão do sistema.");
    }
}
