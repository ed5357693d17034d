package com.talbero.framework.upgrade;

import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.message.MessageCollector;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the host application's upgrade runner: runs the upgrade actions of a package (the
 * classes found there on the class path, as the host has them registered) against the database in
 * build-number order, each once. Each action run is recorded in frm_upgrade_action_history with
 * whether it succeeded (no error in its collector, no exception); an action recorded there is not
 * run again.
 */
public class UpgradeRunner {

    private static final Logger LOGGER = Logger.getLogger(UpgradeRunner.class);

    /** The package of the EDI module's upgrade actions. */
    public static final String EDI_UPGRADE_ACTIONS = "com.talbero.edi.upgrade.actions";

    private static final String CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS frm_upgrade_action_history ("
            + "upact_gkey BIGINT AUTO_INCREMENT PRIMARY KEY, upact_class_name VARCHAR(255) NOT NULL, "
            + "upact_build_number INT, upact_succeeded INT NOT NULL, upact_run_date TIMESTAMP)";

    private final String _package;
    private final DatabaseHelper _dbHelper;
    private final JdbcTemplate _jt;

    public UpgradeRunner(String inPackage) {
        _package = inPackage;
        _dbHelper = new DatabaseHelper(HibernateApi.getInstance().getDataSource());
        _jt = new JdbcTemplate(_dbHelper.getDataSource());
    }

    /**
     * The upgrade actions of the package, in build-number order.
     */
    public List<AbstractUpgradeAction> findActions() {
        List<AbstractUpgradeAction> actions = new ArrayList<>();
        try {
            String pattern = "classpath*:" + _package.replace('.', '/') + "/*.class";
            for (Resource resource : new PathMatchingResourcePatternResolver().getResources(pattern)) {
                String name = resource.getFilename();
                if (name == null || name.contains("$")) {
                    continue;
                }
                Class c = Class.forName(_package + "." + name.substring(0, name.length() - ".class".length()));
                if (AbstractUpgradeAction.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                    actions.add((AbstractUpgradeAction) c.getDeclaredConstructor().newInstance());
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot find the upgrade actions of " + _package, e);
        }
        actions.sort(Comparator.comparing(AbstractUpgradeAction::getBuildNumber).thenComparing(a -> a.getClass().getName()));
        return actions;
    }

    /**
     * Runs the actions not run before; one line for each action run: its build number, class and
     * whether it succeeded, with its messages.
     */
    public List<String> run() {
        _jt.execute(CREATE_HISTORY);
        List<String> lines = new ArrayList<>();
        for (AbstractUpgradeAction action : findActions()) {
            String className = action.getClass().getName();
            Integer runs = _jt.queryForObject("SELECT COUNT(*) FROM frm_upgrade_action_history WHERE upact_class_name = ?",
                    Integer.class, className);
            if (runs != null && runs > 0) {
                continue;
            }
            action._dbHelper = _dbHelper;
            boolean succeeded;
            String messages;
            try {
                MessageCollector mc = action.upgradeTask();
                succeeded = mc == null || !mc.hasError();
                messages = mc == null ? "" : mc.toString().trim();
            } catch (RuntimeException e) {
                LOGGER.error("upgrade action " + className + " failed", e);
                succeeded = false;
                messages = e.toString();
            }
            _jt.update("INSERT INTO frm_upgrade_action_history (upact_class_name, upact_build_number, upact_succeeded, upact_run_date) "
                    + "VALUES (?, ?, ?, ?)", className, action.getBuildNumber(), succeeded ? 1 : 0, new Timestamp(System.currentTimeMillis()));
            lines.add(action.getBuildNumber() + " " + className + ": " + (succeeded ? "succeeded" : "failed")
                    + (messages.isEmpty() ? "" : " " + messages.replace('\n', ' ')));
        }
        return lines;
    }
}
