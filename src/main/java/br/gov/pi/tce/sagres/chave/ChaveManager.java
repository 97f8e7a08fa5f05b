// stand-in: refuses every key.
// The format and the key material of the TCE authorization files are not part of this code
// base. Until they are supplied by the TCE, no key file is decoded or accepted: decArquivo always
// throws, and the caller reports the key as invalid, so the return to an earlier competência
// stays blocked.
package br.gov.pi.tce.sagres.chave;

import java.security.GeneralSecurityException;

/**
 * Reading of the validation keys (.dat files) issued by the TCE.
 *
 * <p>Provisional stand-in: refuses every key. No key is generated or accepted.</p>
 */
public class ChaveManager {

    /**
     * Always refuses the given file.
     *
     * @throws GeneralSecurityException always: the key cannot be validated
     */
    public IChave decArquivo(String caminhoArquivo) throws GeneralSecurityException {
        // Throws for every input, including a null path, without opening any file, so no IChave
        // ever reaches the caller; the path only goes into the message, where null shows as the
        // text null.
        throw new GeneralSecurityException("Chave de validação recusada: o arquivo " + caminhoArquivo
                + " não pode ser validado por esta versão do sistema.");
    }
}
