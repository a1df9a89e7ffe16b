/*
 * Stand-in for the outside servers the app downloads from, which can't be had here: the program
 * database server and the schools' KronoX and TimeEdit schedule servers. It answers from a data
 * folder that the user writes:
 *   <schoolId>.csv  the school's program database, "query~|~description" a line, served as it is;
 *   bookings.txt    a booking a line, fields split by '|', lists by ',':
 *                   codes|yyyy-MM-dd|HH:mm|HH:mm|course|teaching type|classes|teachers|rooms|moment
 * A request for a .csv file gets that file. A KronoX request (resurser=CODE&startDatum=...&
 * slutDatum=...) gets a schema document and a TimeEdit request (objects=CODE&p=yyyyMMdd-yyyyMMdd)
 * gets a result page, both with the bookings that carry the code and fall in the dates asked for.
 * Start: java -cp target/test-classes standin.ScheduleServer <port> <data folder>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleServer implements HttpHandler {

    private final File dataFolder;
    private final HttpServer server;

    public ScheduleServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ScheduleServer server = new ScheduleServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://localhost:" + server.getPort() + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = null;
        String type = "text/plain; charset=utf-8";

        if (path.endsWith(".csv")) {
            File file = new File(dataFolder, path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        } else if (query.containsKey("resurser")) {
            body = kronox(bookings(query.get("resurser"), query.get("startDatum"), query.get("slutDatum")));
            type = "text/xml; charset=utf-8";
        } else if (query.containsKey("objects") && query.containsKey("p")) {
            String[] period = query.get("p").split("-");
            body = timeEdit(bookings(query.get("objects"), isoDate(period[0]), isoDate(period[1])));
            type = "text/html; charset=utf-8";
        }

        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    query.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String isoDate(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
    }

    /** The bookings that carry the code, from the first date to the last, in time order. */
    private List<String[]> bookings(String code, String from, String to) throws IOException {
        List<String[]> found = new ArrayList<String[]>();
        File file = new File(dataFolder, "bookings.txt");
        if (!file.isFile()) {
            return found;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] booking = line.split("\\|", -1);
            if (booking.length < 10 || booking[1].compareTo(from) < 0 || booking[1].compareTo(to) > 0) {
                continue;
            }
            for (String bookedCode : list(booking[0])) {
                if (bookedCode.equalsIgnoreCase(code.trim())) {
                    found.add(booking);
                    break;
                }
            }
        }
        found.sort((a, b) -> (a[1] + a[2]).compareTo(b[1] + b[2]));
        return found;
    }

    private static List<String> list(String field) {
        List<String> items = new ArrayList<String>();
        for (String item : field.split(",")) {
            if (item.trim().length() > 0) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A KronoX schema: course names in explanation rows, then a schemaPost a booking. */
    private static String kronox(List<String[]> bookings) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><schema><forklaringsrader>");
        for (String[] b : bookings) {
            xml.append("<rad><kolumn rubrik=\"Id\">").append(escape(courseId(b))).append("</kolumn>")
                .append("<kolumn rubrik=\"KursNamn_SV\">").append(escape(b[4])).append("</kolumn></rad>");
        }
        xml.append("</forklaringsrader>");
        for (String[] b : bookings) {
            xml.append("<schemaPost><bokadeDatum startDatumTid=\"").append(b[1]).append(' ').append(b[2])
                .append(":00\" slutDatumTid=\"").append(b[1]).append(' ').append(b[3]).append(":00\"/><resursTrad>");
            resources(xml, "UTB_KURSINSTANS_GRUPPER", list(courseId(b)));
            resources(xml, "UTB_PROGRAMINSTANS_KLASSER", list(b[6]));
            resources(xml, "RESURSER_SIGNATURER", list(b[7]));
            resources(xml, "RESURSER_LOKALER", list(b[8]));
            xml.append("</resursTrad><moment>").append(escape(b[9])).append("</moment></schemaPost>");
        }
        return xml.append("</schema>").toString();
    }

    /** A booking's course is named by its first code. */
    private static String courseId(String[] booking) {
        return list(booking[0]).get(0);
    }

    private static void resources(StringBuilder xml, String type, List<String> ids) {
        for (String id : ids) {
            xml.append("<resursNod resursTypId=\"").append(type).append("\"><resursId>").append(escape(id))
                .append("</resursId></resursNod>");
        }
    }

    /** A TimeEdit result page: a header row, a date row a day and a row a booking. */
    private static String timeEdit(List<String[]> bookings) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table class=\"restable\">"
            + "<tr><td>Tid</td><td>Ämne</td><td>Undervisningstyp</td><td>Klass</td><td>Delkurs</td>"
            + "<td>Moment</td><td>Person</td><td>Lokal</td></tr>");
        String day = null;
        for (String[] b : bookings) {
            if (!b[1].equals(day)) {
                day = b[1];
                html.append("<tr><td></td><td>").append(day).append("</td><td></td></tr>");
            }
            html.append("<tr><td>").append(b[2]).append(" - ").append(b[3]).append("</td>");
            for (int field : new int[] {4, 5, 6}) {
                html.append("<td>").append(escape(b[field])).append("</td>");
            }
            html.append("<td></td>");
            for (int field : new int[] {9, 7, 8}) {
                html.append("<td>").append(escape(b[field])).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
