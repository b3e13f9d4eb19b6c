/*
 * Stand-in for the receipt printer, which is a device: listens on 127.0.0.1 at the given port
 * (0 picks a free one), accepts connections one after another and appends the bytes it receives
 * to the given file. It prints the port it listens on.
 * Run with: java stubs/ImpresoraPrueba.java PUERTO FICHERO
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class ImpresoraPrueba {
    public static void main(String[] args) throws Exception {
        ServerSocket servidor = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Impresora de prueba en 127.0.0.1:" + servidor.getLocalPort());
        while (true) {
            try (Socket cliente = servidor.accept();
                 InputStream entrada = cliente.getInputStream();
                 OutputStream fichero = Files.newOutputStream(Paths.get(args[1]),
                         StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                entrada.transferTo(fichero);
            }
        }
    }
}
