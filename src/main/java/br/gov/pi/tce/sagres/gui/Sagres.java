package br.gov.pi.tce.sagres.gui;

/**
 * Início do programa: abre a tela de login e conecta ao banco principal, como
 * MainFrame.trocarUsuario faz depois de fechar a janela principal.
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
