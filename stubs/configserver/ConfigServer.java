package configserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the remote config server: serves app_config.json, daily_challenge.json and the
 * daily challenge pictures from a folder (default stubs/config-server/ under the working
 * directory) on 127.0.0.1. The app's URL settings (app_config_json_url, daily_challenge_json_url)
 * point at port 18080.
 *
 * Plain HTTP/1.1 on a ServerSocket, one request per connection: GET path returns the file, or
 * 404 when it is missing. Run alone with: java -cp target/classes configserver.ConfigServer [port] [dir]
 */
public final class ConfigServer {
    public static final int DEFAULT_PORT = 18080;

    private final File root;
    private ServerSocket serverSocket;
    private Thread thread;

    public ConfigServer(File root) {
        this.root = root;
    }

    /** Starts serving on port (0 picks a free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket socket = serverSocket;
        thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> handle(client), "config-server-request").start();
                } catch (IOException e) {
                    // Closed by stop().
                }
            }
        }, "config-server");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
    }

    private void handle(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            // The headers are read and ignored.
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            OutputStream out = socket.getOutputStream();
            if (parts.length < 2 || !parts[0].equals("GET")) {
                respond(out, "405 Method Not Allowed", "text/plain", "Method Not Allowed\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
            File file = new File(root, path).getCanonicalFile();
            // Only files inside the folder are served.
            if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                respond(out, "404 Not Found", "text/plain", "Not Found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            respond(out, "200 OK", contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            System.err.println("config-server: " + e);
        }
    }

    private static void respond(OutputStream out, String status, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/config-server");
        ConfigServer server = new ConfigServer(dir);
        System.out.println("config server: serving " + dir.getAbsolutePath() + " on http://127.0.0.1:" + server.start(port) + "/");
        server.thread.join();
    }
}
