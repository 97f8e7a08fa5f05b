/*
 * Reads fixed-width text files for one management unit and turns each line into a JPA entity,
 * following the ClasseImportacao rows flagged 'S' in ascending import order. For each class,
 * processar resolves the entity class by name and checks the period rule. It then sorts that
 * class's annotated fields into four lists, and importaTabela reads the file line by line. Each
 * line becomes a new instance that is filled in this order: positional fields, lookups in
 * preloaded auxiliary maps, JPQL lookups built from key fields, then unit and period. The instance
 * is then validated and persisted. Helpers share per-line state through fields (classeAtual,
 * linhaAtual, registroAtual, numeroLinha, parametrosChave), so their call order matters. Errors
 * pile up in erros, and in interactive mode a dialog lets the user ignore the remaining errors or
 * abort.
 */
package br.gov.pi.tce.sagres.annotation;

import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Gestor;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.entity.v2012.Ordenador;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.entity.v2012.SaldoMensal;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.gui.util.LeitorArquivo;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Importa os arquivos posicionais da unidade gestora para as entidades,
 * conforme as classes de importação cadastradas.
 */
public class ImportadorTabelas {

    private Logger logger = Logger.getLogger(ImportadorTabelas.class);
    /**
     * Every query, persist and flush goes through this one EntityManager; when processar fails it
     * rolls back its transaction, which expects a transaction to be active already.
     */
    private EntityManager entityManager;
    /**
     * Files are looked up here by a name built from the unit code, a two-digit month, the year and
     * the class's file name; their extensions are lowercased before each class is read.
     */
    private File diretorioArquivos;
    /**
     * Progress messages, only ever appended; getLogs hands out this same list.
     */
    private List<String> logs;
    /**
     * User-facing inconsistency messages from every class of the run; nothing in this class clears
     * them.
     */
    private List<String> erros;
    /**
     * When true, errors open a Prosseguir/Abortar dialog unless the user already chose to ignore
     * errors or the run is aborted.
     */
    private boolean interativo;
    /**
     * Loaded once in the constructor; importaTabela writes each entry's record count, status and
     * formatted total back into it.
     */
    private List<ClasseImportacao> classesImportacao;
    /**
     * Supplies the unit code and reference month/year for file names and period rules, and is set
     * on each imported record.
     */
    private UnidadeGestora unidadeGestora;
    //total da classe atual
    private BigDecimal valorTotal = BigDecimal.ZERO;
    // GUI
    private Component componentePai;
    /**
     * Once true it stops the line loop and the class loop, skips flushes and makes
     * perguntaProsseguir return without showing a dialog.
     */
    private boolean abortado;
    // true: prossegue nos próximos erros sem perguntar ao usuário
    private boolean ignorarErros = false;
    /**
     * Exact raw lines already seen in the current file; used only when verificaDuplicados is on,
     * and cleared each time a file is opened.
     */
    private List<String> linhasProcessadas;
    // campos da classe atual separados pelo tipo de anotação
    private ArrayList<Field> camposPosicionais;
    private ArrayList<Field> camposMapeamentoDireto;
    private ArrayList<Field> camposMapeamentoIndireto;
    private ArrayList<Field> camposChave;
    /**
     * Built once; validaRegistro gets a fresh Validator from it for each record.
     */
    private ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
    /**
     * The initializer is replaced by the constructor argument. Keys are entity classes named in
     * CampoMapeamentoDireto.tabela(), and values map a converted key to the entity to assign.
     */
    private Map<Class, Map<Object, Object>> tabelasAuxiliares = new HashMap<Class, Map<Object, Object>>();
    // valores dos parâmetros das condições geradas a partir dos campos chave
    private Map<String, Object> parametrosChave = new HashMap<String, Object>();
    /**
     * The ClasseImportacao being processed; montaIdentificadorErro reads its file name, so it must
     * be set before any error message is built.
     */
    private ClasseImportacao classeAtual;
    /**
     * Raw text of the line in process. Annotation positions are 1-based and inclusive, so they are
     * cut with substring(start - 1, end).
     */
    private String linhaAtual;
    /**
     * Entity being filled from linhaAtual; montaIdentificadorErro calls getClass and a method on
     * it, so it must be set before errors are reported.
     */
    private Object registroAtual;
    //número da linha em processamento
    private int numeroLinha;
    /**
     * Turns on two checks: skipping identical lines in a file, and the entity's count query before
     * persisting.
     */
    private boolean verificaDuplicados;
    // true quando alguma gravação da classe atual falhou
    private boolean erroDescarga;

    /**
     * Only stores its arguments and the per-run lists; the import runs in processar.
     */
    public ImportadorTabelas(boolean interativo, EntityManager entityManager, File diretorio, UnidadeGestora unidadeGestora, Component componentePai, Map<Class, Map<Object, Object>> listas, boolean verificaDuplicados) {
        this.entityManager = entityManager;
        this.diretorioArquivos = diretorio;
        this.logs = new ArrayList<String>();
        this.erros = new ArrayList<String>();
        this.interativo = interativo;
        // Needs entityManager to be assigned first, because the ClasseImportacao query runs
        // through it.
        this.classesImportacao = this.carregaClassesImportacao();
        this.unidadeGestora = unidadeGestora;
        this.componentePai = componentePai;
        this.tabelasAuxiliares = listas;
        this.verificaDuplicados = verificaDuplicados;
        this.linhasProcessadas = new ArrayList<String>();
    }

    /**
     * Resets the line counter, the ignore flag and the abort flag so one instance can run again.
     * It then walks the ordered classes, importing each one the period rule allows, and stops
     * after the class during which an abort happened.
     */
    public void processar() throws Exception {
        try {
            this.numeroLinha = 0;
            this.ignorarErros = false;
            setAbortado(false);
            //percorre a lista ordenada das classes.
            for (ClasseImportacao classeImportacao : this.getClassesImportacao()) {
                this.classeAtual = classeImportacao;

                this.registraLog("#################################################");
                this.registraLog("Iniciando processo com a classe " + this.classeAtual.getNome());

                // The entity class comes from appending the ClasseImportacao name to the fixed
                // entity package. An unknown name throws ClassNotFoundException, which ends the
                // whole loop in the catch below.
                Class classe = Class.forName("br.gov.pi.tce.sagres.entity.v2012." + this.classeAtual.getNome());
                System.out.println("\n inicio processo da classe " + classe.getSimpleName() + " " + new Date());

                // ***********************************************************
                // Valida se o arquivo é importado conforme o período
                // ***********************************************************
                if (this.classeAtual.getPeriodo().equals("anual/mensal")) {
                    this.mapeiaCampos(classe);
                    this.importaTabela();
                } else if (this.classeAtual.getPeriodo().equals("mensal")) {
                    this.mapeiaCampos(classe);
                    this.importaTabela();
                } // ***********************************************************
                // Arquivos com importação anual são importados somente
                // no primeiro mês.
                // ***********************************************************
                else if (this.classeAtual.getPeriodo().equals("anual")
                        && ((this.unidadeGestora.getMesReferencia().equals(this.unidadeGestora.getMesInicial())
                        && this.unidadeGestora.getAnoReferencia().equals(this.unidadeGestora.getAnoInicial()))
                        || this.unidadeGestora.getMesReferencia().shortValue() == (short) 1)) {
                    // An "anual" class is imported only when the reference month/year equals the
                    // initial one, or the reference month is 1. With initial 03/2013: reference
                    // 03/2013 imports, 04/2013 skips, 01/2014 imports.
                    this.mapeiaCampos(classe);
                    this.importaTabela();
                }
                System.out.println("\n fim processo da classe " + classe.getSimpleName() + " " + new Date());
                this.registraLog("#################################################");

                // ***********************************************************
                // interrompe se o processo foi abortado
                // ***********************************************************
                if (this.isAbortado()) {
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            this.registraLog("Erro ao encontrar classe.");
            this.logger.error(this.getClass().getName() + " - metodo processar", ex);
            this.entityManager.getTransaction().rollback();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.entityManager.getTransaction().rollback();
            throw ex;
        }
    }

    /**
     * Opens the current class's file, then builds, fills and persists one entity per non-blank
     * line. It flushes every thousand lines and once at the end, then writes the read count,
     * status and BigDecimal total into classeAtual.
     */
    private void importaTabela() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // 0 à esquerda (se o mes for menor que 10).
        String mes = "";
        LeitorArquivo leitor = null;
        Class classe;

        // Pads the month to two digits for the file name: 5 gives "05", 11 gives "11".
        if (this.unidadeGestora.getMesReferencia().intValue() > 9) {
            mes = String.valueOf(this.unidadeGestora.getMesReferencia().intValue());
        } else {
            mes = "0" + String.valueOf(this.unidadeGestora.getMesReferencia().intValue());
        }

        // padroniza as extensões que encontrar em caixa baixa
        padronizaExtensoes(this.diretorioArquivos + MainFrame.fileSeparator);

        try {
            // The path must match the on-disk name exactly, which is why extensions were
            // lowercased first.
            leitor = new LeitorArquivo(
                    new File(this.diretorioArquivos + MainFrame.fileSeparator + this.unidadeGestora.getCodigoUG() + mes + this.unidadeGestora.getAnoReferencia() + this.classeAtual.getNomeArquivo()),
                    "ISO8859-1");
            classe = Class.forName("br.gov.pi.tce.sagres.entity.v2012." + this.classeAtual.getNome());
            // Per-file state is reset only once the file is open; the not-found branch sets the
            // status and totals itself.
            this.valorTotal = BigDecimal.ZERO;
            this.linhasProcessadas.clear();
            this.registroAtual = null;
            this.erroDescarga = false;
            this.registraLog("Abrindo arquivo " + this.classeAtual.getNomeArquivo());

        } catch (FileNotFoundException ex) {
            this.registraLog("Arquivo " + this.unidadeGestora.getCodigoUG() + mes + this.unidadeGestora.getAnoReferencia() + this.classeAtual.getNomeArquivo() + " não encontrado.");
            this.erros.add("Arquivo " + this.unidadeGestora.getCodigoUG() + mes + this.unidadeGestora.getAnoReferencia() + this.classeAtual.getNomeArquivo() + " não encontrado.");
            this.logger.error(this.getClass().getName() + " - metodo importaTabela", ex);
            // atualiza status e valor
            this.classeAtual.setRegistrosLidos(0);
            this.classeAtual.setSituacao("Erro");
            this.classeAtual.setValor("R$ 0,00");
            if (this.interativo && !this.ignorarErros) {
                this.setAbortado(!this.perguntaProsseguir("Arquivo " + this.classeAtual.getNomeArquivo() + " não encontrado."));
            }
            return;
        }

        // Priming read. Every path through the loop body, including each continue, must load the
        // next line or set null, or the loop never ends.
        if (leitor.temProximaLinha()) {
            this.linhaAtual = leitor.proximaLinha();
        } else {
            this.linhaAtual = null;
        }
        //itera o arquivo importando o registro.
        while (this.linhaAtual != null && !this.isAbortado()) {
            // Blank or whitespace-only lines are skipped before numeroLinha is updated.
            if (this.linhaAtual.trim().equals("")) {
                if (leitor.temProximaLinha()) {
                    this.linhaAtual = leitor.proximaLinha();
                } else {
                    this.linhaAtual = null;
                }
                continue;
            }
            if (this.verificaDuplicados) {
                // Only the first copy of an identical line is imported; later copies are dropped
                // with no message.
                if (this.linhasProcessadas.contains(this.linhaAtual)) {
                    if (leitor.temProximaLinha()) {
                        this.linhaAtual = leitor.proximaLinha();
                    } else {
                        this.linhaAtual = null;
                    }
                    continue;
                } else {
                    this.linhasProcessadas.add(this.linhaAtual);
                }
            }

            // Mirrors the reader's counter; error messages and the thousand-line flush test both
            // read it.
            this.numeroLinha = leitor.getNumeroLinha();
            // Cria registro
            this.registroAtual = (classe).newInstance();

            try {
                // gestor
                if (classe.equals(Gestor.class)) {
                    this.importaGestor();
                    if (leitor.temProximaLinha()) {
                        this.linhaAtual = leitor.proximaLinha();
                    } else {
                        this.linhaAtual = null;
                    }
                    continue;
                }
                // ordenador
                if (classe.equals(Ordenador.class)) {
                    this.importaOrdenador();
                    if (leitor.temProximaLinha()) {
                        this.linhaAtual = leitor.proximaLinha();
                    } else {
                        this.linhaAtual = null;
                    }
                    continue;
                }
                //demais classes!
                this.setaCamposSemMapeamento(classe);
                this.setaCamposComMapDireto(classe);
                this.setaCamposComMapIndireto(classe);
                this.setaUnidadeEPeriodo(classe);
                this.persisteRegistro(this.registroAtual, classe);
            } catch (EntityExistsException ex) {
                ex.printStackTrace();
                this.registraErro(
                        "MSG 2: Há um registro duplicado." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                        ex,
                        "MSG 2: Há um registro duplicado." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                        " - metodo importaTabela");

            } catch (PersistenceException ex) {
                ex.printStackTrace();
                // A persistence failure caused by Hibernate's ConstraintViolationException is
                // reported as a duplicate; any other cause is reported as inconsistent data.
                if (ex.getCause().getClass().equals(ConstraintViolationException.class)) {
                    this.registraErro(
                            "MSG 2: Há um registro duplicado." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                            ex,
                            "MSG 2: Há um registro duplicado." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                            " - metodo importaTabela");
                } else {
                    this.registraErro(
                            "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                            ex,
                            "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. \n" + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                            " - metodo importaTabela");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                this.registraErro(
                        "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                        ex,
                        "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual),
                        " - metodo importaTabela");
            }

            if (leitor.temProximaLinha()) {
                this.linhaAtual = leitor.proximaLinha();
            } else {
                this.linhaAtual = null;
            }

            // Flushes and clears whenever the current line number is a multiple of 1000 (1000,
            // 2000, …), so managed entities don't build up in memory.
            if (this.numeroLinha % 1000 == 0) {
                this.descarregaEntidades(this.classeAtual);
            }
        }
        // The final flush writes the rest of the batch, for example the last 345 lines of a
        // 2345-line file.
        this.descarregaEntidades(this.classeAtual);

        //atualiza status e valor
        this.classeAtual.setRegistrosLidos(leitor.getNumeroLinha());
        // Only a failed flush marks the class as Erro; per-record problems go to erros but leave
        // the status OK.
        this.classeAtual.setSituacao(this.erroDescarga ? "Erro" : "OK");
        this.numeroLinha = 0;
        // Formats the summed total as Brazilian currency, e.g. 1234.5 becomes "R$ 1.234,50".
        this.classeAtual.setValor(NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(this.valorTotal));

        leitor.fechar();
    }

    /**
     * Records the message and logs the exception. In interactive mode, and only while errors are
     * not ignored and the run is not aborted, it asks the user; choosing Abortar sets abortado.
     */
    private void registraErro(String mensagemInconsistencia, Exception ex, String mensagemProsseguir, String metodoErro) {
        this.erros.add(mensagemInconsistencia);
        this.logger.error(this.getClass().getName() + metodoErro, ex);
        if (!this.ignorarErros && this.interativo && !this.isAbortado()) {
            this.setAbortado(!this.perguntaProsseguir(mensagemProsseguir));
        }
    }

    /**
     * Renames each file in the folder so the text after its last dot is lowercase: "ARQ.TXT"
     * becomes "ARQ.txt". A name with no dot is lowercased whole. The path must end with a
     * separator, because the new name is appended to it directly. Any exception is printed and not
     * thrown.
     */
    public void padronizaExtensoes(String diretorio) {
        try {
            File pasta = new File(diretorio);
            File[] listFiles = pasta.listFiles();
            String novoNomeArquivo;
            for (File file : listFiles) {
                String extensao = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                novoNomeArquivo = extensao = extensao.toLowerCase();
                novoNomeArquivo = file.getName().substring(0, file.getName().lastIndexOf(".") + 1);
                file.renameTo(new File(diretorio + novoNomeArquivo + extensao));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // descarrega as entidades do camada de persistência, aliviando assim a memória.
    private void descarregaEntidades(ClasseImportacao classeImportacao) {
        try {
            if (!this.isAbortado()) {
                this.entityManager.flush();
                this.entityManager.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.erroDescarga = true;
            this.registraErro(
                    "MSG 3: Não foi possível gravar " + classeImportacao.getNome() + ". Este erro pode ter sido provocado por erros ocorridos anteriormente.",
                    ex,
                    "MSG 3: Não foi possível gravar " + classeImportacao.getNome() + ". Este erro pode ter sido provocado por erros ocorridos anteriormente.",
                    " - metodo descarregaEntidades");
            // após erro no flush, apenas limpa o contexto de persistência
            try {
                // After a failed flush the context is only cleared, which drops the unsaved
                // entities of that batch, and only if the transaction is still active.
                if (this.entityManager.getTransaction().isActive()) {
                    this.entityManager.clear();
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
    }

    /**
     * Rebuilt for each class. Only fields declared on the class itself are scanned, not inherited
     * ones. A field with several of these annotations lands in the first matching list, in the
     * order CampoArquivo, CampoMapeamentoDireto, RelationMarker, AnotacaoRelacaoTransiente.
     */
    private void mapeiaCampos(Class classe) {
        this.camposPosicionais = new ArrayList<Field>();
        this.camposMapeamentoDireto = new ArrayList<Field>();
        this.camposMapeamentoIndireto = new ArrayList<Field>();
        this.camposChave = new ArrayList<Field>();

        // ****************************************************
        // Percorre os campos das classes separando pelo tipo:
        // posicionais,
        // mapeamento direto,
        // mapeamento indireto e
        // campos para geração de condições para consultas a outras tabelas.
        // ****************************************************
        for (Field field : classe.getDeclaredFields()) {
            if (field.isAnnotationPresent(CampoArquivo.class)) {
                this.camposPosicionais.add(field);
            } else if (field.isAnnotationPresent(CampoMapeamentoDireto.class)) {
                this.camposMapeamentoDireto.add(field);
            } else if (field.isAnnotationPresent(RelationMarker.class)) {
                this.camposMapeamentoIndireto.add(field);
            } else if (field.isAnnotationPresent(AnotacaoRelacaoTransiente.class)) {
                this.camposChave.add(field);
            }
        }
    }

    /**
     * The layout is read with 0-based substrings: CPF at 6–16, date (ddMMyyyy) at 17–24, flag at
     * 25, budget unit at 26–35. A missing agent or unit is recorded in erros and left null. A bad
     * date returns without saving anything.
     */
    private void importaGestor() {
        this.registroAtual = new Gestor();

        // ****************************************************
        // extrai os campos fora do padrão
        // ****************************************************
        // campo CPF
        String numeroCPF = this.linhaAtual.substring(6, 17);
        AgentePolitico agentePolitico = null;
        try {
            // NoResultException is caught here, but more than one agent with the same CPF throws
            // out of the method and is reported by importaTabela as inconsistent data.
            agentePolitico = (AgentePolitico) this.entityManager.createQuery("From AgentePolitico where cpf = :cpf").setParameter("cpf", numeroCPF).getSingleResult();
        } catch (NoResultException ex) {
            this.erros.add("MSG 4: Não foi possível encontrar o campo Agente Politico." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
        }

        // campo data inicio/fim.
        Date data = null;
        String dataCampoPosicional = this.linhaAtual.substring(17, 25);
        try {
            data = new SimpleDateFormat("ddMMyyyy").parse(dataCampoPosicional);
        } catch (ParseException ex) {
            this.erros.add("MSG 5: Erro ao converter valor de campo Data inicio/fim para o formato de data." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
            this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
            return;
        }

        // campo número da Unidade orçamentária
        String nrUnidadeOrcamentaria = this.linhaAtual.substring(26, 36);
        UnidadeOrcamentaria unidadeOrcamentaria = null;
        try {
            unidadeOrcamentaria = (UnidadeOrcamentaria) this.entityManager.createQuery("From UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numeroUnidade").setParameter("numeroUnidade", nrUnidadeOrcamentaria).getSingleResult();
        } catch (NoResultException ex) {
            this.erros.add("MSG 8: Não foi possível encontrar a Unidade Orcamentaria. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
        }

        ((Gestor) this.registroAtual).setMesReferencia(this.unidadeGestora.getMesReferencia());
        ((Gestor) this.registroAtual).setAnoReferencia(this.unidadeGestora.getAnoReferencia());
        ((Gestor) this.registroAtual).setUnidadeGestora(this.unidadeGestora);
        ((Gestor) this.registroAtual).setAgentePolitico(agentePolitico);
        ((Gestor) this.registroAtual).setUnidadeOrcamentaria(unidadeOrcamentaria);

        // 1 = Inclusão | 0 = Alteração
        if (this.linhaAtual.substring(25, 26).equals("1") == true) {
            // ****************************************************
            // INCLUSÃO DE REGISTRO
            // ****************************************************
            ((Gestor) this.registroAtual).setStatusSituacao(true);
            ((Gestor) this.registroAtual).setDataInicio(data);
            // Flag "1" stores a new Gestor that starts on the line's date; any other flag closes
            // an open one instead.
            this.persisteRegistro(this.registroAtual, Gestor.class);
        } else {
            // ****************************************************
            // ALTERAÇÃO DE REGISTRO
            // ****************************************************

            Query query = this.entityManager.createQuery("From Gestor g ");
            List lista = query.getResultList();
            // coloca a data final no último gestor para cada agente analisado.
            Query query2 = this.entityManager.createQuery("From Gestor g where g.agentePolitico.cpf = :cpf " + "and g.dataFinal is null order by g.idGestor desc");
            query2.setParameter("cpf", numeroCPF);
            List listaGestor = query2.getResultList();

            // ****************************************************
            // procura pelo último Gestor da lista e preenche data final,
            // pois este é o último Gestor então possui data final em branco.
            // ****************************************************
            if (!listaGestor.isEmpty()) {

                ((Gestor) listaGestor.get(0)).setDataFinal(data);

            }// else - se é nulo quer dizer que não foi incluido e teremos um problema
            // mais abaixo na definição do gestor.
        }
    }

    /**
     * The layout differs from Gestor: CPF at 6–16, budget unit at 17–26, date at 27–34, flag at
     * 35. Missing lookups are recorded and left null, and a bad date returns without saving
     * anything.
     */
    private void importaOrdenador() {
        this.registroAtual = new Ordenador();

        // ****************************************************
        // extrai os campos fora do padrão
        // ****************************************************
        // campo CPF
        String numeroCPF = this.linhaAtual.substring(6, 17);
        AgentePolitico agentePolitico = null;
        try {
            agentePolitico = (AgentePolitico) this.entityManager.createQuery("From AgentePolitico where cpf = :cpf").setParameter("cpf", numeroCPF).getSingleResult();
        } catch (NoResultException ex) {
            this.erros.add("MSG 7: Não foi possível encontrar o campo Agente Politico." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
        }

        // campo número da Unidade orçamentária
        String nrUnidadeOrcamentaria = this.linhaAtual.substring(17, 27);
        UnidadeOrcamentaria unidadeOrcamentaria = null;
        try {
            unidadeOrcamentaria = (UnidadeOrcamentaria) this.entityManager.createQuery("From UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numeroUnidade").setParameter("numeroUnidade", nrUnidadeOrcamentaria).getSingleResult();
        } catch (NoResultException ex) {
            this.erros.add("MSG 8: Não foi possível encontrar a Unidade Orcamentaria. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
        }

        // campo data inicio/fim vigência.
        Date data = null;
        String dataCampoPosicional = this.linhaAtual.substring(27, 35);
        try {
            data = new SimpleDateFormat("ddMMyyyy").parse(dataCampoPosicional);
        } catch (ParseException ex) {
            this.erros.add("MSG 9: Erro ao converter o valor do campo Data de inicio/fim de vigência do Ordenador  para o formato de data." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
            this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
            return;
        }

        ((Ordenador) this.registroAtual).setMesReferencia(this.unidadeGestora.getMesReferencia());
        ((Ordenador) this.registroAtual).setAnoReferencia(this.unidadeGestora.getAnoReferencia());
        ((Ordenador) this.registroAtual).setUnidadeGestora(this.unidadeGestora);
        ((Ordenador) this.registroAtual).setAgentePolitico(agentePolitico);
        ((Ordenador) this.registroAtual).setUnidadeOrcamentaria(unidadeOrcamentaria);

        // 1 = Inclusão | 0 = Alteração
        if (this.linhaAtual.substring(35, 36).equals("1")) {
            // ****************************************************
            // INCLUSÃO DE REGISTRO
            // ****************************************************
            ((Ordenador) this.registroAtual).setStatusSituacao(true);
            ((Ordenador) this.registroAtual).setDataInicio(data);
            // Flag "1" stores a new Ordenador starting on the line's date; any other flag closes
            // the open one for the same CPF and unit.
            this.persisteRegistro(this.registroAtual, Ordenador.class);
        } else {
            // ****************************************************
            // ALTERAÇÃO DE REGISTRO
            // ****************************************************

            try {
                // Reads the unit number from the unit found above, so this branch needs that
                // lookup to have succeeded. The managed result replaces registroAtual, so setting
                // its end date is written at the next flush.
                this.registroAtual = (Ordenador) this.entityManager.createQuery("From Ordenador o where o.agentePolitico.cpf = :cpf " + "and o.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numeroUnidade " + "and o.dataFinal is null")
                        .setParameter("cpf", numeroCPF)
                        .setParameter("numeroUnidade", unidadeOrcamentaria.getNumeroUnidadeOrcamentaria())
                        .getSingleResult();
            } catch (NoResultException ex) {
                this.erros.add("MSG 4: Não foi possível encontrar o Agente Politico. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
            } catch (NonUniqueResultException ex) {
                this.registraErro("MSG 10: O Ordenador com o CPF = " + numeroCPF + " e cuja a data final " + "do período esteja em aberto, na linha " + this.numeroLinha + " tabela Ordenador já existe.",
                        ex,
                        "MSG 10: O Ordenador com o CPF = " + numeroCPF + " e cuja a data final do período\n" + "esteja em aberto, na linha " + this.numeroLinha + " tabela Ordenador já existe.",
                        "importaOrdenador");
            }
            ((Ordenador) this.registroAtual).setDataFinal(data);
        }
    }

    /**
     * For each positional field, it cuts the 1-based inclusive range (start 5, end 10 gives
     * substring(4,10), six characters), converts it to the field's type and calls its setter. A
     * failure on one field is reported and the rest still run, so the record is still persisted.
     */
    private void setaCamposSemMapeamento(Class classe) {
        CampoArquivo campoArquivo = null;

        for (Field field : this.camposPosicionais) {
            try {
                campoArquivo = field.getAnnotation(CampoArquivo.class);
                Object valor = this.converteValor(this.linhaAtual.substring(campoArquivo.posicaoInicial() - 1, campoArquivo.posicaoFinal()), field.getType(), field.getName());
                // Objeto, campo, valor a ser setado, classe.
                setaValorCampo(this.registroAtual, field, valor, classe);

                // se for um campo com valor (soma em tempo de execução)
                // ignora se der alguma exception......
                try {
                    // Fields marked AnotacaoSomaValor add their BigDecimal to the class total as
                    // soon as they are read, before validation or persistence.
                    if (field.getAnnotation(AnotacaoSomaValor.class) != null) {

                        if (valor instanceof BigDecimal) {
                            // soma o valor do campo do registro atual
                            // ao total da classe em questão.
                            this.valorTotal = this.valorTotal.add(((BigDecimal) valor));
                        }
                    }
                } catch (Exception ex) {
                }

            } catch (IndexOutOfBoundsException ex) {
                this.erros.add("MSG 11: Erro ao acessar o campo " + campoArquivo.descricao() + " nas posições (" + (campoArquivo.posicaoInicial() - 1) + "," + campoArquivo.posicaoFinal() + ")."
                        + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
                this.logger.error(
                        this.getClass().getName() + " - metodo setaCamposSemMapeamento."
                        + "Erro ao acessar o campo " + campoArquivo.descricao()
                        + " nas posições (" + (campoArquivo.posicaoInicial() - 1) + "," + campoArquivo.posicaoFinal() + ") "
                        + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual), ex);
                if (!this.ignorarErros && this.interativo && !this.isAbortado()) {
                    this.setAbortado(!this.perguntaProsseguir("MSG 12: Erro ao acessar o campo " + campoArquivo.descricao() + " nas posições (" + (campoArquivo.posicaoInicial() - 1) + "," + campoArquivo.posicaoFinal() + ") " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual)));
                }
            } catch (Exception ex) {
                this.registraLog("MSG 13: Erro ao tentar inserir o campo " + campoArquivo.descricao() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
                this.logger.error(this.getClass().getName() + " - metodo setaCamposSemMapeamento", ex);
                if (!this.ignorarErros && this.interativo && !this.isAbortado()) {
                    this.setAbortado(!this.perguntaProsseguir("MSG 13: Erro ao tentar inserir o campo " + campoArquivo.descricao() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual)));
                }
            }
        }
    }

    /**
     * Unlike positional fields, a failure here is rethrown, so the record is not persisted. Since
     * answering the dialog sets ignorarErros or abortado, the later registraErro in importaTabela
     * never asks a second time.
     */
    private void setaCamposComMapDireto(Class classe) throws ParseException, Exception {
        CampoMapeamentoDireto campoMapeamentoDireto;
        String valor;
        for (Field field : this.camposMapeamentoDireto) {
            try {
                campoMapeamentoDireto = field.getAnnotation(CampoMapeamentoDireto.class);
                valor = this.linhaAtual.substring(campoMapeamentoDireto.posicaoInicial() - 1, campoMapeamentoDireto.posicaoFinal());
                this.resolveMapeamentoDireto(campoMapeamentoDireto.tabela(), campoMapeamentoDireto, valor, field, classe);
            } catch (Exception ex) {
                this.registraLog("Erro ao tentar inserir o campo " + field.getName() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
                this.logger.error(this.getClass().getName() + " - metodo setaCamposComMapDireto", ex);
                if (!this.ignorarErros && this.interativo && !this.isAbortado()) {
                    this.setAbortado(!this.perguntaProsseguir("Erro ao tentar inserir o campo " + field.getName() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual)));
                }
                throw new Exception("Erro ao setar valor no objeto " + classe.getName() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
            }
        }
    }

    /**
     * Converts the raw text to the annotation's key type, then reads the preloaded map. For
     * example "007" with an Integer key looks up 7, so the map keys must have exactly that type. A
     * missing optional value leaves the field unset, and a missing required one adds MSG 14
     * without stopping the record.
     */
    private void resolveMapeamentoDireto(Class classeTabela, CampoMapeamentoDireto campoMapDireto, String valor, Field field, Class classe) throws Exception {
        Object valorChaveResolvido = null;

        // procura a lista da tabela e a correspondente chave...
        Map lista = this.tabelasAuxiliares.get(classeTabela);

        if (lista == null) {
            // Thrown when the caller never loaded a map for this table, so every record of the
            // class fails.
            throw new IllegalArgumentException("Não foi possível encontrar a lista das tabelas de " + classeTabela.getSimpleName());
        }

        // ---> Encontra o código na tabela correspondente às tabelas auxiliares
        valorChaveResolvido = lista.get(converteValor(valor, campoMapDireto.tipoChave(), field.getName()));

        // ---> Se o código não foi encontrado e é obrigatório, então gera erro...
        if (valorChaveResolvido != null) {
            this.setaValorCampo(this.registroAtual, field, valorChaveResolvido, classe);
        } else if (campoMapDireto.obrigatorio()) {
            // o valor é OBRIGATÓRIO e não foi encontrado
            this.erros.add("MSG 14: Não foi possível encontrar o campo " + field.getName() + " cujo valor é [" + valor + "]." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
        }
    }

    /**
     * For each relation field, it queries the field's entity type using the key fields aimed at
     * that type. If nothing is found for an AtualizacaoOrcamentaria's Dotacao, it creates the
     * Dotacao. Failures are reported but not rethrown, so the record is still persisted.
     */
    private void setaCamposComMapIndireto(Class classe) {
        RelationMarker relMarker;
        Object valor;
        for (Field field : this.camposMapeamentoIndireto) {
            relMarker = field.getAnnotation(RelationMarker.class);
            try {
                // o tipo do campo possui o mapeamento
                Class classeCampo = field.getType();

                valor = this.buscaRegistro(classeCampo, this.geraListaCamposChave(classeCampo));
                // completado com sucesso
                if (valor != null) {
                    this.setaValorCampo(this.registroAtual, field, valor, classe);
                    // Caso especifico da classe dotação
                } else if (field.getType().equals(Dotacao.class) && classe.equals(AtualizacaoOrcamentaria.class)) {
                    // Only the Dotacao field of AtualizacaoOrcamentaria is created when missing; a
                    // failure in criaDotacao lands in the catch below.
                    valor = this.criaDotacao(this.linhaAtual);
                    if (valor != null) {
                        this.setaValorCampo(this.registroAtual, field, valor, classe);
                    }
                }
                // verifica se obrigatório e se existe
                if (valor == null && relMarker.obrigatorio()) {
                    this.erros.add("Não foi possível encontrar o campo " + field.getName() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (!this.ignorarErros) {
                    this.registraLog("Erro ao inserir valor de campo com mapeamento indireto da classe " + classe.getSimpleName() + "." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual));
                    this.logger.error(this.getClass().getName() + " - metodo setaCamposComMapIndireto", ex);
                    if (!this.ignorarErros && this.interativo && !this.isAbortado()) {
                        this.setAbortado(!this.perguntaProsseguir("Erro ao inserir valor." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual)));
                    }
                }
            }
        }
    }

    /**
     * Builds the setter name from the field name, e.g. "numero" gives "setNumero". The setter must
     * be public and take exactly the field's declared type. Every reflection failure, including a
     * null passed to a primitive parameter, becomes a generic Exception for the caller.
     */
    private void setaValorCampo(Object registro, Field campo, Object valor, Class classe) throws Exception {
        String nomeMetodoSetter = "set" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1);
        Method metodoSetter;
        try {
            metodoSetter = classe.getMethod(nomeMetodoSetter, new Class[]{campo.getType()});
            metodoSetter.invoke(registro, valor);
        } catch (IllegalAccessException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (IllegalArgumentException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (InvocationTargetException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (NoSuchMethodException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (SecurityException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        }
    }

    /**
     * Trims the text, then converts it by target type. A parse failure adds a message and returns
     * null, so the field is set to null. An unsupported type, or a Boolean other than S/N/1/0,
     * adds MSG 16 and throws IllegalArgumentException.
     */
    private Object converteValor(String valor, Class classe, String nomeCampo) {
        valor = valor.trim();
        if (classe.equals(String.class)) {
            return valor;
        } else if (classe.equals(Integer.class)) {
            try {
                // An empty or blank field fails to parse and yields null, not zero.
                return new Integer(Integer.parseInt(valor));
            } catch (NumberFormatException ex) {
                this.erros.add("MSG 15: Erro ao converter valor de campo " + nomeCampo + " para o formato numerico. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
                this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
                return null;
            }
        } else if (classe.equals(Long.class)) {
            try {
                return new Long(Long.parseLong(valor));
            } catch (NumberFormatException ex) {
                this.erros.add("MSG 15: Erro ao converter valor de campo " + nomeCampo + " para o formato numerico. " + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
                this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
                return null;
            }
        } else if (classe.equals(BigDecimal.class)) {
            // Parses with Brazilian conventions, comma as decimal and dot as thousands: "1.234,56"
            // gives 1234.56 and "123456" gives 123456.00, with no implied decimals. Parsing stops
            // at the first character that can't be read.
            DecimalFormat formato = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("pt", "BR"));
            formato.setMinimumFractionDigits(2);
            Number n = null;
            try {
                n = formato.parse(valor);
            } catch (ParseException ex) {
                this.erros.add("MSG 15: Erro ao converter valor de campo " + nomeCampo + " para o formato numerico." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
                this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
                return null;
            }
            // The value passes through double and is rounded to two places, half-down.
            return new BigDecimal(n.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        } else if (classe.equals(Date.class)) {
            // Expects day, month, four-digit year with no separators: "05032013" is 5 March 2013.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
            try {
                return (sdf.parse(valor));
            } catch (ParseException ex) {
                this.erros.add("MSG 16: Erro ao converter valor de campo " + nomeCampo + " para o formato de data." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
                this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
                return null;
            }
        } else if (classe.equals(Short.class)) {
            try {
                return new Short(Short.parseShort(valor));
            } catch (NumberFormatException ex) {
                this.erros.add("MSG 15: Erro ao converter valor de campo " + nomeCampo + " para o formato numérico." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
                this.logger.error(this.getClass().getName() + " - metodo converteValor", ex);
                return null;
            }
        } else if (classe.equals(Boolean.class)) {
            // Any other text for a Boolean falls through to the unknown-type error below.
            if (valor.equals("S") || valor.equals("1")) {
                return Boolean.TRUE;
            }
            if (valor.equals("N") || valor.equals("0")) {
                return Boolean.FALSE;
            }
        }
        this.erros.add("MSG 16: Erro causado por tipo de dado desconhecido pela aplicação. Tipo encontrado: " + classe.getSimpleName() + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
        throw new IllegalArgumentException("O Tipo de dado do campo " + nomeCampo + " não foi tratado.");
    }

    /**
     * Busca o registro relacionado a um campo com mapeamento indireto; retorna
     * null se não houver exatamente um registro.
     */
    private Object buscaRegistro(Class classe, List<String> listaCondicao) {
        try {
            StringBuilder listaCondicaoOrdenador = new StringBuilder("");
            for (String condicao : listaCondicao) {
                listaCondicaoOrdenador.append(!listaCondicaoOrdenador.toString().equals("") ? "and " : "where ");
                listaCondicaoOrdenador.append(condicao);
            }
            if (classe.equals(Ordenador.class) == true) {
                listaCondicaoOrdenador.append(" and statusSituacao = true ");
            }
            Object retorno = null;
            Query query = null;
            // Conditions are joined as "where a = 1 and b = :chave0". An Ordenador gets " and
            // statusSituacao = true" appended. The named parameters come from parametrosChave, so
            // geraListaCamposChave must run just before this.
            query = this.entityManager.createQuery("From " + classe.getSimpleName() + " " + listaCondicaoOrdenador.toString());
            if (query == null) {
                return retorno;
            } else {
                for (Map.Entry<String, Object> parametro : this.parametrosChave.entrySet()) {
                    query.setParameter(parametro.getKey(), parametro.getValue());
                }
                retorno = query.getSingleResult();
            }
            return retorno;
        } catch (NoResultException ex) {
            return null;
        } catch (NonUniqueResultException ex) {
            return null;
        }
    }

    /**
     * Ascending ordemImportacao sets the class order processar follows. Lookups in later classes
     * query rows that earlier classes have already persisted.
     */
    private List<ClasseImportacao> carregaClassesImportacao() {
        Query query = this.entityManager.createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao asc");
        return query.getResultList();
    }

    /**
     * Text values become named parameters "chave" plus the current map size: chave0, chave1, and
     * so on. Any other value is inlined as a plain decimal, so " 0012 " becomes "12". Non-numeric
     * text throws NumberFormatException, which setaCamposComMapIndireto catches.
     */
    private String formataValorChave(Class classe, String valor) {
        String valorChave;
        if (classe.equals(String.class)) {
            String nomeParametro = "chave" + this.parametrosChave.size();
            this.parametrosChave.put(nomeParametro, valor);
            valorChave = ":" + nomeParametro;
        } else {
            valorChave = new BigDecimal(valor.trim()).toPlainString();
        }
        return valorChave;
    }

    /**
     * Clears parametrosChave, then turns each key field whose classeRelacionada is the requested
     * type into "atributo = value". For SaldoMensal, anoSaldoMensal and mesSaldoMensal use the
     * year and month of MainFrame's static unit rather than text from the line.
     */
    private List<String> geraListaCamposChave(Class classe) {
        // armazena o conjunto de campos utilizados como campo chave para fazer "busca dentro da busca"
        List<String> listaCondicao = new ArrayList<String>();
        this.parametrosChave.clear();

        // Percorre todos os campos chaves
        for (Field field : this.camposChave) {
            String campoSQL = "";
            AnotacaoRelacaoTransiente anot = null;
            try {
                anot = field.getAnnotation(AnotacaoRelacaoTransiente.class);

                if (anot.classeRelacionada().equals(classe)) {
                    // Ajusta o campo que representa o valor que será e modelado conforme o formato do campo
                    String valorCampo = "";
                    if (classe.equals(SaldoMensal.class)
                            && (field.getName().equals("anoSaldoMensal") || field.getName().equals("mesSaldoMensal"))) {
                        if (field.getName().equals("anoSaldoMensal")) {
                            valorCampo = String.valueOf(MainFrame.unidadeGestora.getAnoReferencia());
                        } else {
                            valorCampo = String.valueOf(MainFrame.unidadeGestora.getMesReferencia());
                        }
                    } else {
                        valorCampo = this.linhaAtual.substring(anot.posicaoInicial() - 1, anot.posicaoFinal());
                    }
                    String atributoRelacao = anot.atributo();
                    // Formata a chave de acordo com o tipo de dados
                    String valorChave = this.formataValorChave(field.getType(), valorCampo);
                    listaCondicao.add(atributoRelacao + " = " + valorChave + " ");
                }
            } catch (IndexOutOfBoundsException ex) {
                // A short line drops only this condition, which widens the query; buscaRegistro
                // then returns null if more than one row matches.
                this.erros.add("Erro ao acessar os caracteres nas posições (" + (anot.posicaoInicial() - 1) + "," + anot.posicaoFinal() + ")." + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
                this.logger.error(this.getClass().getName() + " - metodo geraListaCamposChave", ex);
            }
        }
        return listaCondicao;
    }

    /**
     * Invalid records only add one message per violation and are not saved. With
     * verificaDuplicados on, the entity's own getNamedQuery(Object, EntityManager) supplies a
     * count query. A count above zero skips the record with no message, and any failure to get or
     * run that query counts as zero.
     */
    private void persisteRegistro(Object registroAtual, Class classe) {
        // ****************************************************
        // valida o registro, e caso haja erros,
        // exibe a lista de atributos que causaram o problema.
        // ****************************************************
        List validacao = this.validaRegistro(registroAtual);
        if (validacao != null) {
            Iterator it = validacao.iterator();
            while (it.hasNext()) {
                this.erros.add("Inconsistência no arquivo " + registroAtual.getClass().getSimpleName() + " " + it.next() + " na linha " + this.numeroLinha);
            }
        } else {
            // ver se o registro já não existe
            if (this.verificaDuplicados) {
                Query query = null;
                try {
                    // consulta de contagem fornecida pela própria entidade
                    query = (Query) classe.getMethod("getNamedQuery", new Class[]{Object.class, EntityManager.class}).invoke(registroAtual, registroAtual, this.entityManager);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
                //igual a zero não tem problemas
                Long resultId = new Long(0);
                try {
                    if (query != null) {
                        resultId = (Long) query.getSingleResult();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resultId = new Long(0);
                }
                if ((resultId.intValue()) > 0) {
                    return;
                }
            }

            // Without the duplicate check, a clash shows up here or at flush time as
            // EntityExistsException or PersistenceException.
            this.entityManager.persist(registroAtual);
        }
    }

    public List<String> getLogs() {
        return this.logs;
    }

    public List<String> getErros() {
        return this.erros;
    }

    public List<ClasseImportacao> getClassesImportacao() {
        return this.classesImportacao;
    }

    /**
     * Seta dados do periodo e unidade Gestora.
     */
    private void setaUnidadeEPeriodo(Class classe) throws Exception {
        Method metodoSetterUnidadeGestora = null;
        try {
            metodoSetterUnidadeGestora = classe.getMethod("setUnidadeGestora", new Class[]{UnidadeGestora.class});
        } catch (NoSuchMethodException ex) {
        }
        Method metodoSetterAno = classe.getMethod("setAnoReferencia", new Class[]{Short.class});
        Method metodoSetterMes = classe.getMethod("setMesReferencia", new Class[]{Short.class});

        try {
            if (metodoSetterUnidadeGestora != null) {
                metodoSetterUnidadeGestora.invoke(this.registroAtual, this.unidadeGestora);
            }
            metodoSetterAno.invoke(this.registroAtual, this.unidadeGestora.getAnoReferencia());
            metodoSetterMes.invoke(this.registroAtual, this.unidadeGestora.getMesReferencia());
        } catch (IllegalAccessException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName() + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
        } catch (IllegalArgumentException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName() + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
        } catch (InvocationTargetException ex) {
            this.logger.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName() + this.montaIdentificadorErro(this.registroAtual, this.linhaAtual.toString()));
        }
    }

    private void registraLog(String log) {
        this.logs.add(log);
    }

    /**
     * Returns null, not an empty list, when there are no violations; persisteRegistro tests for
     * null.
     */
    protected List<String> validaRegistro(Object referencia) {
        List<String> erros = new ArrayList<String>();
        Validator validador = this.validatorFactory.getValidator();
        Set<ConstraintViolation<Object>> violations = validador.validate(referencia);

        for (ConstraintViolation<Object> constraintViolation : violations) {
            erros.add(constraintViolation.getMessage());
        }

        return erros.size() == 0 ? null : erros;
    }

    /**
     * Returns true without asking once the run is aborted. Prosseguir (index 0) returns true and
     * sets ignorarErros for the rest of the run. Abortar, or closing the dialog (-1), returns
     * false and clears ignorarErros.
     */
    private boolean perguntaProsseguir(String msg) {
        String[] botoes = {"Prosseguir", "Abortar"};

        if (this.abortado) {
            return true;
        }

        int resposta = JOptionPane.showOptionDialog(componentePai, msg + "\nDeseja ignorar este erro e prosseguir?",
                "Prosseguir processando...",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, //do not use a custom Icon
                botoes, //the titles of buttons
                botoes[1]); //default button title
        this.ignorarErros = (resposta == 0);
        return (resposta == 0);
    }

    public boolean isAbortado() {
        return this.abortado;
    }

    public void setAbortado(boolean abortar) {
        this.abortado = abortar;
    }

    /**
     * Builds and persists a zero-valued Dotacao from the AtualizacaoOrcamentaria line, using
     * 0-based ranges. Unit is at 10–19, function 20–21, subfunction 22–24, program 25–28, action
     * 29–34, action type 35, source 36–37. Category is 56, nature 57, modality 58–59, element
     * 60–61, and the classification covers 56–61. Any missing or ambiguous lookup adds a message
     * and rethrows.
     */
    private Dotacao criaDotacao(String linhaAtual) throws Exception {
        Dotacao dotacao = new Dotacao();

        // Dados necessários para a dotação
        dotacao.setAno(this.unidadeGestora.getAnoReferencia());
        dotacao.setMesReferencia(this.unidadeGestora.getMesReferencia());
        dotacao.setAnoReferencia(this.unidadeGestora.getAnoReferencia());

        dotacao.setUnidadeGestora(this.unidadeGestora);

        try {
            // Orcamento - Campo posicional
            dotacao.setOrcamento((Orcamento) this.buscaUnicoRegistro("Orcamento", "ano = " + this.unidadeGestora.getAnoReferencia()));
            //UnidadeOrcamentaria UnidadeOrcamentaria - Campo posicional
            dotacao.setUnidadeOrcamentaria((UnidadeOrcamentaria) this.entityManager.createQuery("From UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numeroUnidade")
                    .setParameter("numeroUnidade", linhaAtual.substring(10, 20)).getSingleResult());
            //CodigoFuncao funcao - Campo posicional
            dotacao.setCodigoFuncao((CodigoFuncao) this.buscaUnicoRegistro("CodigoFuncao", "numero = " + Integer.parseInt(linhaAtual.substring(20, 22)) + " "));
            //CodigoSubFuncao CodigoSubFuncao - Campo posicional
            dotacao.setCodigoSubfuncao((CodigoSubFuncao) this.buscaUnicoRegistro("CodigoSubFuncao", "numero = " + Integer.parseInt(linhaAtual.substring(22, 25)) + " "));
            //Programa programa - Campo posicional
            dotacao.setPrograma((Programa) this.entityManager.createQuery("From Programa where numeroPrograma = :numeroPrograma")
                    .setParameter("numeroPrograma", linhaAtual.substring(25, 29)).getSingleResult());
            //Acao acao - Campo posicional
            dotacao.setAcao((Acao) this.entityManager.createQuery("From Acao where numero = :numero and tipoAcao.numero = :tipoAcao")
                    .setParameter("numero", linhaAtual.substring(29, 35))
                    .setParameter("tipoAcao", linhaAtual.substring(35, 36)).getSingleResult());
            TipoFonteRecurso tipofontrecurso = (TipoFonteRecurso) this.buscaUnicoRegistro("TipoFonteRecurso", "numero = " + Integer.parseInt(linhaAtual.substring(36, 38)) + " ");
            //TipoFonteRecurso tipoFonteRecurso - Campo posicional
            dotacao.setTipoFonteRecurso(tipofontrecurso);
            //CodigoCategoriaEconomica CodigoCategoriaEconomica - Campo posicional
            dotacao.setCodigoCategoriaEconomica((CodigoCategoriaEconomica) this.buscaUnicoRegistro("CodigoCategoriaEconomica", "numero = " + Integer.parseInt(linhaAtual.substring(56, 57)) + " "));
            //CodigoElementoDespesa CodigoElementoDespesa - Campo posicional
            dotacao.setCodigoElementoDespesa((CodigoElementoDespesa) this.entityManager.createQuery("From CodigoElementoDespesa where numero = :numero")
                    .setParameter("numero", linhaAtual.substring(60, 62)).getSingleResult());
            //CodigoNaturezaDespesa CodigoNaturezaDespesa - Campo posicional
            dotacao.setCodigoNaturezaDespesa((CodigoNaturezaDespesa) this.buscaUnicoRegistro("CodigoNaturezaDespesa", "numero = " + Integer.parseInt(linhaAtual.substring(57, 58)) + " "));
            //CodigoModalidadeDespesa CodigoModalidadeDespesa - Campo posicional
            dotacao.setModalidadeDespesa((CodigoModalidadeDespesa) this.buscaUnicoRegistro("CodigoModalidadeDespesa", "numero = " + Integer.parseInt(linhaAtual.substring(58, 60)) + " "));
            //String classificacao - Campo posicional
            dotacao.setClassificacao(linhaAtual.substring(56, 62));
            //atualiza valores
            dotacao.setValorOrcado(BigDecimal.ZERO);
            dotacao.setValorAtualizado(BigDecimal.ZERO);
            dotacao.setValorUtilizado(BigDecimal.ZERO);
            // Persisted at once, so the same Dotacao is found by the next line that refers to it.
            this.entityManager.persist(dotacao);
            return dotacao;
        } catch (NoResultException ex) {
            this.erros.add("No arquivo de atualização orçamentária, na linha " + this.numeroLinha + ", possui uma dotação não cadastrada. O sistema ao tentar "
                    + "cadastrar esta dotação encontrou um erro, pois um dos campos que compõe "
                    + "esta dotação não existe.");
            throw ex;
        } catch (Exception ex) {
            this.erros.add("No arquivo de atualização orçamentária, na linha " + this.numeroLinha + ", possui uma dotação não cadastrada. O sistema ao tentar "
                    + "cadastrar esta dotação encontrou um erro, verifique se os campos "
                    + "informados estão corretos.");
            throw ex;
        }
    }

    /**
     * Concatenates the entity name and condition into JPQL. NoResultException and
     * NonUniqueResultException reach the caller unchanged.
     */
    private Object buscaUnicoRegistro(String entidade, String condicao) {
        Query query = this.entityManager.createQuery("From " + entidade + " where " + condicao);
        // força o hibernate a executar a query
        Object retorno = query.getSingleResult();
        return retorno;
    }

    /**
     * Monta a identificação da linha e do registro usada nas mensagens de erro.
     *
     * @param registroAtual registro em processamento
     * @param linhaAtual linha do arquivo em processamento
     * @return texto identificador do registro
     */
    private String montaIdentificadorErro(Object registroAtual, String linhaAtual) {
        // Appends the record's own montaIdentificadorRegistro(String) text after the line number
        // and file name. If that method is missing, invoke on null lands in the last catch. The
        // markers <1> to <4> show which failure occurred, followed by the raw line.
        Class classe = registroAtual.getClass();
        Method metodo = null;
        String identificadorRegistro = " Linha: " + this.numeroLinha + " do arquivo: " + this.classeAtual.getNomeArquivo() + " ";
        try {
            metodo = classe.getMethod("montaIdentificadorRegistro", new Class[]{String.class});
        } catch (NoSuchMethodException ex) {
            System.out.println("NoSuchMethodException");
        } catch (SecurityException ex) {
            System.out.println("SecurityException");
        }
        try {
            identificadorRegistro += (String) metodo.invoke(registroAtual, linhaAtual);
        } catch (IllegalAccessException ex) {
            this.logger.error("Erro ", ex);
            identificadorRegistro += linhaAtual + "<1>";
            System.out.println("IllegalAccessException");
        } catch (IllegalArgumentException ex) {
            this.logger.error("Erro ", ex);
            identificadorRegistro += linhaAtual + "<2>";
            System.out.println("IllegalArgumentException");
        } catch (InvocationTargetException ex) {
            this.logger.error("Erro ", ex);
            identificadorRegistro += linhaAtual + "<3>";
            System.out.println("InvocationTargetException");
        } catch (Exception ex) {
            this.logger.error("Erro ", ex);
            identificadorRegistro += linhaAtual + "<4>";
            System.out.println("Exception");
        }

        return identificadorRegistro;
    }
}
