// Teacher-server stand-in: serves the start-up config (files/api/getConfig) and the images it names
// from stubs/server/files over HTTP on 127.0.0.1, on a free port. The start and the tests share it.
package teacherserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class TeacherServer {
    public final HttpServer http;

    public TeacherServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            File file = new File("stubs/server/files", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    /** The server setting ("loginURL") that points the app at this server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }
}
