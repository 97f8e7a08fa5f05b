/*
 * Test helper that builds an EntityManagerFactory for the named persistence unit but points it at
 * an embedded in-memory Derby database.
 */
package br.gov.pi.tce.sagres;

import java.util.HashMap;
import java.util.Map;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/** Disposable in-memory Derby database, with the schema created by Hibernate. */
public final class BancoTeste {

    private BancoTeste() {
    }

    public static EntityManagerFactory abrir(String unidade, String nome) {
        Map<String, String> p = new HashMap<>();
        // These properties override the unit's own connection settings. create=true makes the
        // database on first connect, each distinct name gets separate data, and reusing a name in
        // the same JVM reaches the same database.
        p.put("hibernate.connection.url", "jdbc:derby:memory:" + nome + ";create=true");
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        return Persistence.createEntityManagerFactory(unidade, p);
    }
}
