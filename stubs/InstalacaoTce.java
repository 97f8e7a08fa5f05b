/*
 * Stand-in for the TCE installation package: writes configDB.dat, UG.zip, baseInicial.zip from
 * the data set beside it (stubs/instalacao.txt), and the main database's VersaoBanco row.
 *
 * (The TCE's installation package is not had here.) A file already in the target folder is kept.
 * The .dat files are Java object streams of the project's classes, read by LoginFrame with
 * ObjectInputStream up to the end of the file (one object per line of the data set). Lines whose
 * target is "banco principal" go to the main database (configDB.dat), created by Hibernate, only
 * when its table is empty: LoginFrame reads the VersaoBanco row when it connects.
 *
 * Run (Java 17 single-file source launch, with the compiled classes on the classpath):
 *   java -cp "target/classes:<dependencies>" stubs/InstalacaoTce.java [data] [target folder]
 * Defaults: data = stubs/instalacao.txt, folder = current folder.
 */

import br.gov.pi.tce.sagres.entity.v2012.ConfigDB;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Persistence;

public class InstalacaoTce {

    private static final String PACOTE = "br.gov.pi.tce.sagres.entity.v2012.";

    // Lines of each class, in the data file's order, and the .zip of each class.
    private static final Map<String, List<Object>> linhas = new LinkedHashMap<>();
    private static final Map<String, String> zipDaClasse = new LinkedHashMap<>();
    private static final List<Object> bancoPrincipal = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path dados = Paths.get(args.length > 0 ? args[0] : "stubs/instalacao.txt");
        Path destino = Paths.get(args.length > 1 ? args[1] : ".");

        boolean bancoEmbutido = false;
        String usuario = null;
        String senha = null;
        Map<String, String> principal = new HashMap<>();
        Map<String, String> ug = new HashMap<>();
        List<String[]> referencias = new ArrayList<>();

        for (String linha : Files.readAllLines(dados, StandardCharsets.UTF_8)) {
            if (linha.isBlank() || linha.startsWith("#")) {
                continue;
            }
            String[] partes = linha.split("\\|");
            String arquivo = partes[0].trim();
            String classe = partes[1].trim();
            Map<String, String> campos = new LinkedHashMap<>();
            for (int i = 2; i < partes.length; i++) {
                String par = partes[i].trim();
                int igual = par.indexOf('=');
                campos.put(par.substring(0, igual), par.substring(igual + 1));
            }

            if (classe.equals("ConfigDB")) {
                bancoEmbutido = Boolean.parseBoolean(campos.get("bancoEmbutido"));
                usuario = campos.get("usuario");
                senha = campos.get("senha");
            } else if (classe.equals("principal")) {
                principal.putAll(campos);
            } else if (classe.equals("ug")) {
                ug.putAll(campos);
            } else {
                Object objeto = Class.forName(PACOTE + classe).getDeclaredConstructor().newInstance();
                for (Map.Entry<String, String> campo : campos.entrySet()) {
                    if (campo.getValue().startsWith("@")) {
                        referencias.add(new String[] {classe, String.valueOf(linhas.getOrDefault(classe, List.of()).size()), campo.getKey(), campo.getValue().substring(1)});
                    } else {
                        atribuir(objeto, campo.getKey(), campo.getValue());
                    }
                }
                if (arquivo.equals("banco principal")) {
                    bancoPrincipal.add(objeto);
                    continue;
                }
                linhas.computeIfAbsent(classe, c -> new ArrayList<>()).add(objeto);
                zipDaClasse.put(classe, arquivo);
            }
        }

        // @Classe#n references, resolved after all lines are read.
        for (String[] ref : referencias) {
            String[] alvo = ref[3].split("#");
            Object objeto = linhas.get(ref[0]).get(Integer.parseInt(ref[1]));
            campo(objeto.getClass(), ref[2]).set(objeto, linhas.get(alvo[0]).get(Integer.parseInt(alvo[1]) - 1));
        }

        Path configDB = destino.resolve("configDB.dat");
        if (Files.exists(configDB)) {
            System.out.println("Mantido: " + configDB);
        } else {
            try (ObjectOutputStream saida = new ObjectOutputStream(new FileOutputStream(configDB.toFile()))) {
                saida.writeObject(new ConfigDB(bancoEmbutido, principal, ug, usuario, senha));
            }
            System.out.println("Gravado: " + configDB);
        }

        for (String zip : zipDaClasse.values().stream().distinct().toList()) {
            Path arquivoZip = destino.resolve(zip);
            if (Files.exists(arquivoZip)) {
                System.out.println("Mantido: " + arquivoZip);
                continue;
            }
            try (ZipOutputStream saidaZip = new ZipOutputStream(new FileOutputStream(arquivoZip.toFile()))) {
                for (String classe : linhas.keySet()) {
                    if (!zipDaClasse.get(classe).equals(zip)) {
                        continue;
                    }
                    numerarIds(classe);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ObjectOutputStream saida = new ObjectOutputStream(bytes)) {
                        for (Object objeto : linhas.get(classe)) {
                            saida.writeObject(objeto);
                        }
                    }
                    saidaZip.putNextEntry(new ZipEntry(classe + ".dat"));
                    saidaZip.write(bytes.toByteArray());
                    saidaZip.closeEntry();
                }
            }
            System.out.println("Gravado: " + arquivoZip);
        }

        // The embedded Derby database lives in the target folder, like the files.
        System.setProperty("derby.system.home", destino.toAbsolutePath().toString());
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("startSagresPU", principal);
        EntityManager em = emf.createEntityManager();
        for (Object objeto : bancoPrincipal) {
            if (em.createQuery("from " + objeto.getClass().getSimpleName()).getResultList().isEmpty()) {
                em.getTransaction().begin();
                em.persist(objeto);
                em.getTransaction().commit();
                System.out.println("Gravado no banco principal: " + objeto.getClass().getSimpleName());
            }
        }
        em.close();
        emf.close();
    }

    // Database-generated id: empty in the lines of the class's own file (the database generates it
    // on import) and equal to the line's position when the object goes as a reference in another.
    private static void numerarIds(String classeDoArquivo) throws Exception {
        for (Map.Entry<String, List<Object>> entrada : linhas.entrySet()) {
            List<Object> objetos = entrada.getValue();
            for (Field f : objetos.get(0).getClass().getDeclaredFields()) {
                if (f.isAnnotationPresent(Id.class) && f.isAnnotationPresent(GeneratedValue.class)) {
                    f.setAccessible(true);
                    for (int i = 0; i < objetos.size(); i++) {
                        f.set(objetos.get(i), entrada.getKey().equals(classeDoArquivo) ? null : Integer.valueOf(i + 1));
                    }
                }
            }
        }
    }

    private static void atribuir(Object objeto, String nome, String valor) throws Exception {
        Field f = campo(objeto.getClass(), nome);
        Class<?> tipo = f.getType();
        Object convertido;
        if (tipo == String.class) {
            convertido = valor;
        } else if (tipo == Short.class || tipo == short.class) {
            convertido = Short.valueOf(valor);
        } else if (tipo == Integer.class || tipo == int.class) {
            convertido = Integer.valueOf(valor);
        } else if (tipo == Long.class || tipo == long.class) {
            convertido = Long.valueOf(valor);
        } else if (tipo == Boolean.class || tipo == boolean.class) {
            convertido = Boolean.valueOf(valor);
        } else if (tipo == BigDecimal.class) {
            convertido = new BigDecimal(valor);
        } else {
            throw new IllegalArgumentException("Tipo não tratado: " + tipo + " em " + nome);
        }
        f.set(objeto, convertido);
    }

    private static Field campo(Class<?> classe, String nome) throws NoSuchFieldException {
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return f;
    }
}
