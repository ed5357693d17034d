package com.talbero.host;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host application's start: what the host does when it loads the EDI module. It
 * opens the database (an H2 file; the schema is made from the mappings), builds the bean context
 * (host beans and the module's), which runs the module's start-up hooks, and then does the host's
 * part for each typed command, one per line, taken from the arguments, from a file named by an
 * argument "@file", or from standard input.
 */
public class HostLauncher {

    private final PrintStream _out;

    public HostLauncher(PrintStream inOut) {
        _out = inOut;
    }

    public static void main(String[] inArgs) throws IOException {
        if (System.getProperty(HibernateApi.DB_URL_PROPERTY) == null) {
            System.setProperty(HibernateApi.DB_URL_PROPERTY, "jdbc:h2:file:./data/edi;AUTO_SERVER=TRUE");
        }
        HostLauncher launcher = new HostLauncher(System.out);
        launcher.start();
        List<String> commands = new ArrayList<>();
        for (String arg : inArgs) {
            if (arg.startsWith("@")) {
                commands.addAll(Files.readAllLines(Paths.get(arg.substring(1))));
            } else {
                commands.add(arg);
            }
        }
        if (inArgs.length == 0) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                launcher.run(line);
            }
        } else {
            for (String command : commands) {
                launcher.run(command);
            }
        }
        System.exit(0);
    }

    /**
     * Opens the database and builds the bean context.
     */
    public void start() {
        HibernateApi.getInstance();
        Roastery.getApplicationContext();
        _out.println("EDI module started");
    }

    /**
     * Runs one command line; a failure is reported and the launcher goes on.
     */
    public void run(String inLine) {
        String line = inLine.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        _out.println("> " + line);
        List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
        String command = words.remove(0);
        try {
            switch (command) {
                case "list":
                    list(words);
                    break;
                default:
                    _out.println("unknown command: " + command);
            }
        } catch (RuntimeException e) {
            _out.println("failed: " + e);
        }
    }

    /**
     * list Entity [property=value ...]: the matching rows with their fields.
     */
    private void list(List<String> inWords) {
        DomainQuery dq = QueryUtils.createDomainQuery(inWords.get(0));
        for (String condition : inWords.subList(1, inWords.size())) {
            String[] pair = condition.split("=", 2);
            dq.addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(pair[0]), pair[1]));
        }
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        for (int i = 0; i < result.getTotalResultCount(); i++) {
            ValueHolder row = result.getValueHolder(i);
            StringBuilder sb = new StringBuilder(inWords.get(0)).append(' ').append(row.getEntityPrimaryKey()).append(':');
            for (MetafieldId field : row.getFields()) {
                Object value = row.getFieldValue(field);
                if (value != null) {
                    sb.append(' ').append(field.getFieldId()).append('=').append(value);
                }
            }
            _out.println(sb);
        }
        _out.println(result.getTotalResultCount() + " row(s)");
    }
}
