// Stand-in for the panel server, which can't be had here: on loopback it serves <base>/dns.php, the list of
// servers in stubs/panel.txt, and <base>/<server>/player_api.php?username=…&password=…, that server's answer
// for the account. Run from the project's root: java stubs/PanelStub.java PORT (0 takes a free port); it
// prints the base URL to put in mURL.mAdminURl.

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class PanelStub {

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, String[]>> servers = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs/panel.txt"))) {
            String[] field = line.trim().split("\\s+");
            if (field.length == 4 && !field[0].startsWith("#")) {
                servers.computeIfAbsent(field[0], name -> new HashMap<>()).put(field[1], new String[]{field[2], field[3]});
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String body = "{\"user_info\":{\"auth\":0}}";
            if (path.length == 2 && path[1].equals("dns.php")) {
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (String name : servers.keySet()) {
                    list.add("{\"xnamex\":\"" + name + "\",\"xurlx\":\"" + base + name + "\"}");
                }
                body = list.toString();
            } else if (path.length == 3 && path[2].equals("player_api.php") && servers.containsKey(path[1])) {
                Map<String, String> query = new HashMap<>();
                for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(keyValue[0], keyValue.length == 2 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
                }
                String[] account = servers.get(path[1]).get(query.get("username"));
                if (account != null && account[0].equals(query.get("password"))) {
                    LocalDate expiry = LocalDate.parse(account[1]);
                    body = "{\"user_info\":{\"username\":\"" + query.get("username") + "\",\"auth\":1,\"status\":\""
                            + (expiry.isBefore(LocalDate.now()) ? "Expired" : "Active") + "\",\"exp_date\":\""
                            + expiry.atStartOfDay().toEpochSecond(ZoneOffset.UTC) + "\"}}";
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        System.out.println(base);
    }
}
