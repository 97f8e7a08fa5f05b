/*
 * Maps a user row of TCE.Usuario: name, password, optional e-mail, access level and the
 * CodigoUGestora it belongs to, with the table keeping the pair of name and unit unique. Setters
 * other than the id's report the old and new values through the inherited changeSupport, and
 * equality and hashing rest on the generated id. getNamedQuery returns an unexecuted query
 * counting the users that have the same name in the same unit, which is the same pair the unique
 * constraint covers.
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * User of the system, in the main database. The login (LoginFrame) looks it up with getSingleResult by
 * name within the chosen unidade gestora, so the name is unique in each unit. Here
 * unidadeGestora is a CodigoUGestora (paths unidadeGestora.idCodUGestora and
 * unidadeGestora.codigoUG in LoginFrame), not the UnidadeGestora of the UG database.
 */
@Entity
@Table(name = "Usuario", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nm_Usuario", "id_CodUGestora"})})
@NamedQueries(
@NamedQuery(name = "Usuario.naoDeveExistir", query = "select count(*) from Usuario obj where obj.nome = :nome and obj.unidadeGestora = :unidadeGestora"))
public class Usuario extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Assigned by the identity column on insert; null before, when hashCode gives 0.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Usuario", nullable = false)
    private Integer idUsuario;
    // The column holds at most 50 characters, but no Length rule checks it here, so a longer name
    // passes validation and is left to the database.
    @NotEmpty(message = "O nome do usuário é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nm_Usuario", nullable = false, length = 50)
    private String nome;
    // Required and non-empty; the column holds at most 50 characters.
    @NotEmpty(message = "A senha é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "de_Senha", nullable = false, length = 50)
    private String senha;
    // Optional and unvalidated, up to 100 characters.
    @Column(name = "de_Email", length = 100)
    private String email;
    // "Administrador" or another level; LoginFrame only compares with "Administrador".
    @NotEmpty(message = "O nível do usuário é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "de_Nivel", nullable = false, length = 30)
    private String nivel;
    // Required owner, loaded lazily, so the getter may return a proxy; the join column
    // id_CodUGestora is also part of the unique constraint with the name.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_USU_CODIGO_UGESTORA")
    private CodigoUGestora unidadeGestora;

    public Usuario() {
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String newValue) {
        String oldValue = this.senha;
        this.senha = newValue;
        changeSupport.firePropertyChange("senha", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = this.email;
        this.email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String newValue) {
        String oldValue = this.nivel;
        this.nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    public CodigoUGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    // Accepts null here; the NotNull rule and the non-null join column reject it at validation or
    // flush.
    public void setUnidadeGestora(CodigoUGestora newValue) {
        CodigoUGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns 0 until the id is assigned and the id's hash afterwards, so the value changes on
        // persist.
        hash += (idUsuario != null ? idUsuario.hashCode() : 0);
        return hash;
    }

    // Equality by id; instances still without an id are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof lets a Hibernate proxy subclass of the same row pass.
        if (!(object instanceof Usuario)) {
            return false;
        }
        Usuario other = (Usuario) object;
        return this.idUsuario != null && this.idUsuario.equals(other.getIdUsuario());
    }

    @Override
    public String toString() {
        // Shows only the name, and an empty string instead of "null" when the name is unset,
        // unlike the unit classes.
        return nome == null ? "" : nome;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast is unchecked, so obj must be a Usuario or a ClassCastException is thrown.
        Usuario entity = (Usuario) obj;
        Query q = em.createNamedQuery("Usuario.naoDeveExistir");
        q.setParameter("nome", entity.getNome());
        // JPQL compares the bound CodigoUGestora with the association by identifier; as with the
        // number check, an already saved user counts itself, giving 1.
        q.setParameter("unidadeGestora", entity.getUnidadeGestora());
        return q;
    }
}
