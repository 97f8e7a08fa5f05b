/*
 * Maps one budget ação row in TCE.Acao with its competência, number, description, tipo and owning
 * unidade gestora. The validation annotations carry the rules checked before saving. Each setter
 * except the id's announces the old and new value through the inherited changeSupport.
 * getNamedQuery supplies the count used to see whether the numero and tipoAcao pair is already
 * taken.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Ação (projeto, atividade ou operação especial) of the budget. An ação is looked up by numero
 * together with tipoAcao.numero (ImportadorTabelas.criaDotacao, EmpenhoController.findAcao), so
 * that pair must not repeat.
 */
@Entity
@Table(name = "Acao", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "Acao.naoDeveExistir", query = "select count(*) from Acao obj where obj.numero = :numero and obj.tipoAcao = :tipoAcao"))
public class Acao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the row is inserted. With IDENTITY the database assigns the value, so Hibernate
     * issues the insert when the entity is persisted in order to read it back.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Acao", nullable = false)
    private Integer idAcao;
    /**
     * Checked by bean validation, not by the column: 1999 or 2021 fails with this message, while
     * the database itself would accept either.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months run 1 to 12; 0 or 13 fail validation with this message.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * NotEmpty rejects null and the empty string, and the length limit matches the column, so a
     * seven-character number is refused before any SQL is sent.
     */
    @NotEmpty(message = "O número da ação é de preenchimento obrigatório.")
    @Length(max = 6, message = "O número da ação deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Acao", nullable = false, length = 6)
    private String numero;
    /**
     * Required by validation but declared without a length, so the column takes the JPA default
     * length.
     */
    @NotEmpty(message = "A descrição da ação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "de_Acao", nullable = false)
    private String descricao;
    /**
     * LAZY means the getter may hand back an uninitialized proxy; reading its fields needs the
     * EntityManager that loaded this ação to be open.
     */
    @NotNull(message = "O tipo da ação deve ser informado.")
    @JoinColumn(name = "id_Tipo_Acao", referencedColumnName = "id_Tipo_Acao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ACA_TIPO_ACAO")
    private TipoAcao tipoAcao;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ACA_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    /**
     * JPA needs a no-argument constructor to build entities when it loads rows.
     */
    public Acao() {
    }

    public Integer getIdAcao() {
        return idAcao;
    }

    public void setIdAcao(Integer idAcao) {
        this.idAcao = idAcao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        // Fired after the field is set, so a listener that reads the entity sees the new value.
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public TipoAcao getTipoAcao() {
        return tipoAcao;
    }

    public void setTipoAcao(TipoAcao newValue) {
        TipoAcao oldValue = this.tipoAcao;
        this.tipoAcao = newValue;
        changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Shown in the ação combo of DotacaoCadastro.
    @Override
    public String toString() {
        // Uses only its own columns, never the lazy relations. Numero "1001" with descricao "Obra"
        // shows "1001 - Obra", and unset fields appear as the text null.
        return numero + " - " + descricao;
    }

    // Binds the related entity, because the query compares obj.tipoAcao itself.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The argument, not this object, supplies the values; anything other than an Acao causes a
        // ClassCastException.
        Acao entity = (Acao) obj;
        Query q = em.createNamedQuery("Acao.naoDeveExistir");
        q.setParameter("numero", entity.getNumero());
        // A null tipoAcao makes the equality match no row, so the count is 0 whatever the number.
        q.setParameter("tipoAcao", entity.getTipoAcao());
        return q;
    }
}
