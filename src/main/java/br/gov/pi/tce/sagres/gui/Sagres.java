/*
 * Starts the program on the Swing event thread, where it shows the login window and then connects
 * it to the main database.
 */
package br.gov.pi.tce.sagres.gui;

/**
 * Program start: opens the login window and connects to the main database, as
 * MainFrame.trocarUsuario does after closing the main window.
 */
public class Sagres {

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LoginFrame login = new LoginFrame();
                login.setVisible(true);
                login.conectarBancoPrincipal();
            }
        });
    }
}
