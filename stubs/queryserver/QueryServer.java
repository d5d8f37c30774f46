// Stand-in for the more-apps query server at http://appserver.example/queryserver, which can't be
// had here. POST /queryserver takes the form field query and answers {"data":[...]} with the rows
// of rows.tsv (version, tab, row) whose version its version filter names; none past them.
// Start it from the project root, as root for port 80: java stubs/queryserver/QueryServer.java
package queryserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryServer {

    private static final Pattern VERSION_FILTER =
            Pattern.compile("column:'version',\\s*operator:'=',\\s*value:'(\\d+)'");

    public static HttpServer start(int port, Path rowsFile) throws IOException {
        List<String> rows = Files.readAllLines(rowsFile, StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/queryserver", exchange -> {
            String query = "";
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                if (field.startsWith("query=")) {
                    query = URLDecoder.decode(field.substring("query=".length()), StandardCharsets.UTF_8);
                }
            }
            Matcher filter = VERSION_FILTER.matcher(query);
            String version = filter.find() ? filter.group(1) : null;
            StringJoiner data = new StringJoiner(",", "{\"data\":[", "]}");
            for (String row : rows) {
                String[] columns = row.split("\t", 2);
                if (columns.length == 2 && columns[0].equals(version)) {
                    data.add(columns[1]);
                }
            }
            byte[] body = data.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(80, Paths.get("stubs/queryserver/rows.tsv"));
        System.out.println("query server on http://appserver.example/queryserver (port 80)");
    }
}
