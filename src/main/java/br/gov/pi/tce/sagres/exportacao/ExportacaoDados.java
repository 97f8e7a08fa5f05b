/*
 * Exports the rows of every entity type flagged for export into one XML file per type, then
 * packages them with an MD5 checksum into a password-protected ZIP named after the management unit
 * and its reference period. The constructor loads the export descriptors and opens a fresh
 * transaction. exportar walks the descriptors; for each one, exportarClasse resolves the entity
 * class by name, queries its rows, fills transient fields by reflection, configures XStream
 * omissions, writes the XML and records status, row count and a formatted sum on the descriptor.
 * Messages accumulate in logs for getLogs. The single XStream instance is reused across classes,
 * so aliases and omitted fields pile up from one class to the next.
 */
package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;
import br.gov.pi.tce.sagres.annotation.ArquivoTexto;
import br.gov.pi.tce.sagres.annotation.RelationMarker;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.EntityTCE;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.RetencaoResto;
import br.gov.pi.tce.sagres.entity.v2012.TecnicoResponsavel;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.utils.CompactadorZip;
import br.gov.pi.tce.sagres.utils.UtilArquivo;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NoResultException;
import javax.persistence.Transient;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

public class ExportacaoDados {

    private EntityManager entityManager;
    private File diretorio;
    private List<String> logs;
    /**
     * Loaded once in the constructor. exportarClasse writes situacao, registrosLidos, valor and
     * informacoes onto each entry, so a caller reading getClassesExportacao after exportar sees
     * the per-class results.
     */
    private List<ClasseExportacao> classesExportacao;
    private XStream xstream;
    private UnidadeGestora unidadeGestora;

    /**
     * Is "/" when the OS name contains LINUX and a backslash otherwise. Only gravarXml uses it;
     * the other paths use the file.separator property.
     */
    private final String separador = System.getProperty("os.name").toUpperCase().contains("LINUX") ?  "/" : "\\";
    private Logger logger = Logger.getLogger(ExportacaoDados.class);

    public ExportacaoDados(EntityManager entityManager, File diretorio, UnidadeGestora unidadeGestora) {
        this.xstream = new XStream();
        this.entityManager = entityManager;
        this.diretorio = diretorio;
        this.logs = new ArrayList<String>();
        // Needs entityManager already assigned, which happens just above; the query does not use
        // unidadeGestora.
        this.classesExportacao =     carregarClassesExportacao();
        this.unidadeGestora = unidadeGestora;
        // EntityTransaction.begin throws when a transaction is already active, so any leftover
        // transaction is rolled back first.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();
    }

    public void exportar(JProgressBar jPBWait) throws Exception {
        List<File> arquivos = new ArrayList<File>();

        // Descriptors are handled in query order. A class that fails to resolve or write yields
        // null and is left out of the package.
        for (ClasseExportacao classeExportacao : getClassesExportacao()) {
            
            System.out.print("Exportando dados <<" + classeExportacao.getNomeClasse());
            jPBWait.setString("Exportando dados <<" + classeExportacao.getNomeClasse() + ">>");
            jPBWait.repaint();
            registrarLog("   ");
            registrarLog("Gerando arquivo " + classeExportacao.getNomeClasse() + ".xml");
            File file = exportarClasse(classeExportacao);
            if (file != null) {
                arquivos.add(file);
            }
        }
        // Bundles the XML files into arquivos.zip and deletes the XML files in both the success
        // and the failure path.
        File arquivoCompactado = compactarArquivos(arquivos);

        File arquivoHash = gerarHash(arquivoCompactado);

        CompactadorZip zip = new CompactadorZip();
        File dados = new File(diretorio.getAbsolutePath() + System.getProperty("file.separator") + "dados.zip");
        File[] files = {arquivoCompactado, arquivoHash};

        try {

            zip.compactar(dados, files);
            zip.finalizar();
            // The final name is codigoUG, a two-digit month, the year and BM.zip. For example,
            // unit 123, month 3 and year 2012 give 123032012BM.zip, while month 11 is used as is.
            zip.compactarComSenha(diretorio.getAbsolutePath() + System.getProperty("file.separator") + unidadeGestora.getCodigoUG() + (unidadeGestora.getMesReferencia().shortValue() > 9 ? unidadeGestora.getMesReferencia() : "0" + unidadeGestora.getMesReferencia()) + unidadeGestora.getAnoReferencia() + "BM.zip", dados.getAbsolutePath(), "<SENHA_ZIP>");

        } catch (ZipException ex) {
            // Both ZIP failures write the same permission hint to logs and rethrow with an empty
            // message, so the reason reaches the user only through the logs.
            registrarLog("  ");
            registrarLog("Não foi possível gerar o arquivo com os dados da exportação.");
            registrarLog("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        } catch (IOException ex) {
            registrarLog("  ");
            registrarLog("Não foi possível gerar o arquivo com os dados da exportação.");
            registrarLog("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        }

        // The intermediate files are removed only after packaging succeeded; dados.zip and the
        // password-protected file stay in the directory.
        arquivoHash.delete();
        arquivoCompactado.delete();

    }

    private File gravarXml(ClasseExportacao classeExportacao, String xml) {
        try {
            // Named after the descriptor's class name, so any earlier export in the same directory
            // is overwritten.
            File file = new File(diretorio.getAbsolutePath() + separador + classeExportacao.getNomeClasse() + ".xml");
            FileOutputStream fs = new FileOutputStream(file);
            // Encoded as ISO-8859-1; characters outside Latin-1 are replaced by String.getBytes
            // with a replacement byte.
            byte[] arquivo = xml.getBytes("ISO-8859-1");

            fs.write(arquivo);
            fs.flush();
            fs.close();

            return file;
        } catch (IOException ex) {
            logger.error("Erro ao abrir arquivo " + classeExportacao.getNomeClasse() + ".xml", ex);
            // A null return is the failure signal; exportarClasse turns it into an IOException so
            // the descriptor is marked ERRO.
            return null;
        }
    }

    private File compactarArquivos(List<File> arquivos) {
        try {
            return compactarArquivosEm(arquivos, diretorio.getAbsolutePath() + System.getProperty("file.separator"));

        } catch (ZipException ex) {
            registrarLog("  ");
            registrarLog("Não foi possível gerar o arquivo com os dados da exportação.");
            registrarLog("  ");
            registrarLog("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            excluirArquivos(arquivos);
            return null;
        } catch (IOException ex) {
            registrarLog("  ");
            registrarLog("Não foi possível gerar o arquivo com os dados da exportação.");
            registrarLog("  ");
            registrarLog("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            excluirArquivos(arquivos);
            return null;
        }
    }

    private File gerarHash(File arquivoZip) {
        try {
            File saida = new File(diretorio.getAbsolutePath() + System.getProperty("file.separator") + "hash.txt");

            byte[] arq = UtilArquivo.lerBytes(arquivoZip);

            // The digest covers the whole zip, which lerBytes reads into memory before hashing.
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] resultado = md5.digest(arq);

            String hash = bytesParaHex(resultado);

            ArquivoTexto arqTexto = new ArquivoTexto(saida);
            arqTexto.escrever(hash);

            return saida;

        } catch (NoSuchAlgorithmException ex) {
            // Returns null without a log entry, unlike the IO failure below.
            return null;
        } catch (IOException ex) {
            registrarLog("  ");
            registrarLog("Não foi possível gerar o arquivo Hash com os dados da exportação.");
            registrarLog("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            return null;
        }
    }

    /**
     * Reads exactly 16 bytes, the MD5 digest length, and emits two lowercase hex digits per byte,
     * giving 32 characters.
     */
    private String bytesParaHex(byte[] codigo) {
        String hexDigits = "0123456789abcdef";

        StringBuffer sbuffer = new StringBuffer();

        for (int i = 0; i < 16; i++) {

            // Masking makes negative bytes positive. For example, byte -89 becomes 167, so
            // 167/16=10 gives 'a' and 167%16=7 gives '7', producing "a7".
            int j = codigo[i] & 0xff;

            sbuffer.append(hexDigits.charAt(j / 16));
            sbuffer.append(hexDigits.charAt(j % 16));

        }

        return String.valueOf(sbuffer);
    }

    /**
     * The path must end with a separator, because arquivos.zip is appended directly to it.
     */
    private File compactarArquivosEm(List<File> arquivos, String path) throws ZipException, IOException {
        CompactadorZip zip = new CompactadorZip();
        File arquivoCompactado = new File(path + "arquivos.zip");
        zip.compactarLista(arquivoCompactado, arquivos);

        // The sources are deleted only after compactarLista returns; an exception skips this line
        // and is handled by the caller.
        excluirArquivos(arquivos);

        return arquivoCompactado;
    }

    private void excluirArquivos(List<File> arquivos) {
        for (File f : arquivos) {
            f.delete();
        }
    }

    private File exportarClasse(ClasseExportacao classeExportacao) {
        File output = null;
        try {
            // Names resolve only inside the v2012 entity package. An unknown name is logged and
            // returns null, leaving the descriptor's status untouched.
            Class classe = Class.forName("br.gov.pi.tce.sagres.entity.v2012." + classeExportacao.getNomeClasse());

            // buscarRegistros also rolls back and restarts the transaction, so each class is read
            // in its own transaction.
            List<Object> listaObjetos = buscarRegistros(classe);

            if (listaObjetos == null || listaObjetos.size() == 0) {
                registrarLog("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
            } else {
                registrarLog("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + listaObjetos.size() + " registros.");
            }
            try {
                System.out.println("inicializarTransientesTransiente: " + classe.getName());
                // Transients are filled before serialization so that their values appear in the
                // XML.
                inicializarTransientes(classe, listaObjetos);
                // Makes the XML element name the simple class name instead of the fully qualified
                // one.
                xstream.alias(classe.getSimpleName(), Class.forName(classe.getName()));
                System.out.println("omiteAtributosDesnecessarios: " + classe.getName());
                omitirCamposXml(xstream, classe);
                output = gravarXml(classeExportacao, xstream.toXML(listaObjetos));
                if (output == null) {
                    throw new IOException("Erro ao gravar arquivo " + classeExportacao.getNomeClasse() + ".xml");
                }
                
                classeExportacao.setSituacao("OK");
                classeExportacao.setRegistrosLidos(listaObjetos.size());
                // The sum comes from a separate JPQL query over the same filter, not from the
                // loaded list.
                classeExportacao.setValor(calcularSomaFormatada(classe));
                if (listaObjetos.size() == 0) {
                    classeExportacao.setInformacoes("Nada a Informar");
                } else {
                    classeExportacao.setInformacoes("");   
                }

            } catch (Exception e) {
                // Any failure in this block marks the descriptor ERRO with value "-   "; output
                // keeps whatever gravarXml had returned.
                e.printStackTrace();
                classeExportacao.setSituacao("ERRO");
                classeExportacao.setValor("-   ");
                registrarLog("    >>Erro ao gerar o arquivo " + classeExportacao.getNomeClasse() + ".xml");
            }
        } catch (ClassNotFoundException ex) {
            logger.error("Erro na classe: " + getClass().getName() + " ao "
                    + "processar a classe " + classeExportacao.getNomeClasse(), ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Looks only at fields declared on the class itself, not inherited ones. Its presence also
     * makes the queries filter on mesReferencia.
     */
    private boolean temAnoReferencia(Class classe) {
        try {
            classe.getDeclaredField("anoReferencia");
            return true;
        } catch (NoSuchFieldException ex) {
            return false;
        }
    }

    /**
     * Takes the first field annotated with AnotacaoSomaValor in getDeclaredFields order and sums
     * it with JPQL. For example, a sum of 1234.5 is formatted in Brazilian currency as R$
     * 1.234,50.
     */
    private String calcularSomaFormatada(Class classe) {
        String s = "";
        for (Field field : classe.getDeclaredFields()) {
            if (field.getAnnotation(AnotacaoSomaValor.class) == null) {
                continue;
            }
            s = field.getName();
            break;
        }
        // A class with no annotated field returns "-   ", the same placeholder used for errors.
        if (s.equals("")) {
            return "-   ";
        }
        BigDecimal decimal = BigDecimal.ZERO;

        try {
            if (temAnoReferencia(classe)) {
                decimal = (BigDecimal) entityManager.createQuery("select sum(" + s + ") From " + classe.getSimpleName() + " where anoReferencia = " + unidadeGestora.getAnoReferencia() + " and mesReferencia = " + unidadeGestora.getMesReferencia()).getSingleResult();
            } else {
                decimal = (BigDecimal) entityManager.createQuery("select sum(" + s + ") From " + classe.getSimpleName()).getSingleResult();
            }

        } catch (NoResultException e) {
        }
        
        // An aggregate over zero rows returns null rather than throwing, so an empty period yields
        // "R$ 0,00".
        if (decimal == null) {
            return "R$ 0,00";
        }

        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(decimal);

    }

    /**
     * For each ManyToOne field, a nullable JoinColumn gives a left join, which keeps rows whose
     * reference is null, and otherwise an inner join. For example, a nullable field orgao adds "
     * left join fetch e.orgao ". Every ManyToOne field must also carry JoinColumn, or the
     * nullable() call throws.
     */
    private String montarJoinFetch(Class classe) {
        String s = "";
        for (Field field : classe.getDeclaredFields()) {
            if (field.isAnnotationPresent(ManyToOne.class)) {
                if (field.getAnnotation(JoinColumn.class).nullable()) {
                    s += " left join fetch e." + field.getName() + " ";
                } else {
                    s += " inner join fetch e." + field.getName() + " ";
                }
            }
        }
        return s;
    }

    private List<Object> buscarRegistros(Class classe) {

        // Each call discards the previous transaction by rollback before beginning a new one;
        // nothing read here is committed.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();

        if (temAnoReferencia(classe)) {
            // Alias e is required because montarJoinFetch emits paths as e.<field>. The year and
            // month are concatenated straight into the JPQL.
            return entityManager.createQuery("From " + classe.getSimpleName() + " e " + montarJoinFetch(classe) + " where e.anoReferencia = " + unidadeGestora.getAnoReferencia() + " and e.mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();
        }

        return entityManager.createQuery("From " + classe.getSimpleName() + " e " + montarJoinFetch(classe)).getResultList();

    }

    public List<ClasseExportacao> getClassesExportacao() {
        return classesExportacao;
    }

    public List<String> getLogs() {
        return logs;
    }

    private List<ClasseExportacao> carregarClassesExportacao() {
        // Only descriptors with indicadorExportacao 'S' are exported.
        List<ClasseExportacao> lista = entityManager.createQuery("From ClasseExportacao where indicadorExportacao = 'S'").getResultList();
        return lista;
    }

   private void registrarLog(String log) {
        logs.add(log);
    }

    // Omite listas, relações marcadas e referências conhecidas; demais entidades aninhadas são tratadas recursivamente.
    private void omitirCamposXml(XStream stream, Class classe) throws ClassNotFoundException {
        // Registered on the shared EntityTCE type, so it applies to every subclass serialized by
        // this XStream.
        stream.omitField(EntityTCE.class, "changeSupport");
        stream.omitField(classe, "serialVersionUID");
        
        for (Field field : classe.getDeclaredFields()) {
            if(field.getName().equals("cpfOrdenador")){
                System.out.print("cpfOrdenador");
            }
            // Omits List fields, ManyToOne fields that also have RelationMarker, and fixed type
            // pairs. These include the self-referencing fields of CodigoReceitaOrcamentaria and
            // ElencoConta and the colunaInutilizada column of CadastroConta.
            if (field.getType().equals(List.class)
                    || ((field.getAnnotation(ManyToOne.class) != null && field.getAnnotation(RelationMarker.class) != null)
                    || (classe.equals(UnidadeOrcamentaria.class)
                    && (field.getType().equals(TecnicoResponsavel.class)
                    || field.getType().equals(UnidadeGestoraAdm.class)))
                    || (classe.equals(RetencaoResto.class)
                    && (field.getType().equals(PagamentoResto.class)
                    || field.getType().equals(PagamentoRestoEstorno.class)))
                    || (classe.equals(CadastroConta.class) && field.getName().equals("colunaInutilizada"))
                    || (classe.equals(CodigoReceitaOrcamentaria.class) && field.getType().equals(CodigoReceitaOrcamentaria.class))
                    || (classe.equals(ElencoConta.class) && field.getType().equals(ElencoConta.class)))) {
                stream.omitField(classe, field.getName());
            } else if (field.getType().getName().startsWith("br.gov.pi.tce.sagres.entity.v2012")
                    && !field.getType().equals(classe)) {
                omitirCamposXml(stream, field.getType());
            }
        }
    }

    /**
     * getMethod finds only a public inicializaTransientes, inherited ones included. Without one,
     * nothing is done for the class.
     */
    private void inicializarTransientes(Class classe, List<Object> listaObjetos) {
        Method method = null;
        try {
            method = classe.getMethod("inicializaTransientes");
            
        } catch (NoSuchMethodException ex) {
            return;
        } catch (SecurityException ex) {
            return;
        }

        // Related transients are filled before the object's own initializer runs. An exception for
        // one object is printed and the loop moves on to the next object.
        for (Object o : listaObjetos) {
            try {
                preencherTransientes(classe, o);
                method.invoke(o);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * For each field that has both markers, this finds the fields of the class whose type is its
     * classeRelacionada and fills the transients of their values.
     */
    private void preencherTransientes(Class classe, Object o) {

        Class classeAlvo = null;
        AnotacaoRelacaoTransiente anotacaoCampo = null;
        for (Field campo : classe.getDeclaredFields()) {
            anotacaoCampo = getAnotacaoTransiente(campo);
            if (anotacaoCampo != null) {
                classeAlvo = anotacaoCampo.classeRelacionada();
                // void.class marks an annotation that names no related class; such fields are
                // skipped.
                if (!classeAlvo.equals(void.class)) {
                    for (Field campotransiente : classe.getDeclaredFields()) {
                        // Matches fields whose type name equals the target class name by stripping
                        // the "class " prefix from Class.toString.
                        if (campotransiente.getType().toString().replace("class ", "").equals(classeAlvo.getName())
                                && !transienteCompleto(classe, classeAlvo, o, campotransiente)) {
                            // Recurses into the related object only when its transients are not
                            // yet complete. valorCampo can return null, which is then passed as
                            // the object.
                            preencherTransientes(classeAlvo, valorCampo(classe, o, campotransiente));
                        }

                    }
                }
            }
        }

    }

    /**
     * The getter name is built from the field name, for example orgao gives getOrgao. Any
     * reflection failure returns null.
     */
    private Object valorCampo(Class classe, Object o, Field campo) {
        try {
            return classe.getMethod("get" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1)).invoke(o);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the annotation only when the field also has javax.persistence Transient; otherwise
     * it returns null.
     */
    private AnotacaoRelacaoTransiente getAnotacaoTransiente(Field field) {
        AnotacaoRelacaoTransiente d = null;

        if (field.isAnnotationPresent(Transient.class)) {
            if (field.isAnnotationPresent(AnotacaoRelacaoTransiente.class)) {
                try {
                    d = field.getAnnotation(AnotacaoRelacaoTransiente.class);
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            }
        }
        return d;
    }

    /**
     * Is true when every marked field's getter returns non-null, and true when the class has no
     * marked fields.
     */
    private boolean camposTransientesPreenchidos(Class classe, Object o) {

        boolean camposTransientesEstaoAlimentados = true;
        Annotation anotacao = null;

        for (Field campo : classe.getDeclaredFields()) {
            anotacao = getAnotacaoTransiente(campo);

            if (anotacao != null) {

                try {
                    Method metodoGetClasse = classe.getMethod(
                            "get" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1));

                    Object objetoGet = metodoGetClasse.invoke(o);
                    camposTransientesEstaoAlimentados = camposTransientesEstaoAlimentados && objetoGet != null;
                } catch (NoSuchMethodException ex) {
                    // An absent or blocked getter sets the running result to true; an invocation
                    // failure below sets it to false.
                    camposTransientesEstaoAlimentados = true;
                } catch (SecurityException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (IllegalAccessException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (IllegalArgumentException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (InvocationTargetException ex) {
                    camposTransientesEstaoAlimentados = false;

                }catch (Exception ex) {
                    
                    camposTransientesEstaoAlimentados = false;

                }

            }
        }

        return camposTransientesEstaoAlimentados;
    }

    /**
     * Fetches the related object through its getter, runs its inicializaTransientes, then checks
     * its marked fields.
     */
    private boolean transienteCompleto(Class classe, Class classeAlvo, Object o, Field campo) {
        try {
            Method metodoGetClasse = classe.getMethod(
                    "get" + campo.getName().substring(0, 1).toUpperCase()
                    + campo.getName().substring(1));
            Object objetoClasseAlvo = metodoGetClasse.invoke(o);
            Method metodoIniTransientesClasseAlvo = classeAlvo.getMethod("inicializaTransientes");
            metodoIniTransientesClasseAlvo.invoke(objetoClasseAlvo);

            return camposTransientesPreenchidos(classeAlvo, objetoClasseAlvo);
        } catch (NoSuchMethodException ex) {

            return true;
        } catch (SecurityException ex) {

            return true;
        } catch (IllegalAccessException ex) {

            return true;
        } catch (IllegalArgumentException ex) {

            return true;
        } catch (InvocationTargetException ex) {

            return true;
        }catch (Exception ex) {

            return true;
            
        }
    }

   
}
