package com.talbero.host;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.argo.business.job.JobManager;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.platform.AbstractArgoPlatformComponentManager;
import com.talbero.argo.business.reference.Operator;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.argo.util.PropertyResolverRegistry;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.EdiFacade;
import com.talbero.edi.business.entity.EdiPropertyResolverProvider;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.webservice.EdiHostServices;
import com.talbero.edi.webservice.types.v1_0.MessageType;
import com.talbero.edi.webservice.types.v1_0.ResponseType;
import com.talbero.edi.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;
import com.talbero.framework.business.model.PurgeExecutor;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.ulc.server.application.navigation.NavigationNodeRegistry;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.upgrade.UpgradeRunner;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.TransactionParms;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.listeners.JobListenerSupport;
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
import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
    private UserContext _uc;

    public HostLauncher(PrintStream inOut) {
        _out = inOut;
    }

    public static void main(String[] inArgs) throws IOException {
        if (System.getProperty(HibernateApi.DB_URL_PROPERTY) == null) {
            System.setProperty(HibernateApi.DB_URL_PROPERTY, "jdbc:h2:file:./data/edi;AUTO_SERVER=TRUE;MODE=MySQL");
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
     * Opens the database and builds the bean context (the scheduler starts with it), runs the
     * module's start-up hooks, sets the launcher's user: operator OPR, complex CPX, and has the job
     * manager schedule the job definitions again; answers the user.
     */
    public UserContext start() {
        HibernateApi.getInstance();
        Roastery.getApplicationContext();
        new EdiPropertyResolverProvider().register(PropertyResolverRegistry.getInstance());
        ScreenCommands.registerEntityCommands();
        NavigationNodeRegistry.register(com.talbero.edi.ulc.server.application.navigation.EdiNavigationNodes.class);
        NavigationNodeRegistry.register(com.talbero.edi.zk.server.application.navigation.EdiNavigationNodes.class);
        _uc = createUser("OPR", "CPX");
        PresentationContextUtils.setRequestContext(new RequestContext(_uc));
        UlcRequestContextFactory.getUlcRequestContextFactory().setUserContext(_uc);
        new PersistenceTemplate(_uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ((JobManager) Roastery.getBean("jobManager")).scheduleDefinedJobs();
            }
        });
        _out.println("EDI module started");
        return _uc;
    }

    /**
     * The user of the launcher, working in that complex of that operator (both made if new).
     */
    private static UserContext createUser(final String inOperatorId, final String inComplexId) {
        final Serializable[] keys = new Serializable[2];
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi api = HibernateApi.getInstance();
                Operator operator = (Operator) api.getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("Operator")
                        .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("oprId"), inOperatorId)));
                if (operator == null) {
                    operator = new Operator();
                    operator.setFieldValue(MetafieldIdFactory.valueOf("oprId"), inOperatorId);
                    api.save(operator);
                }
                Complex complex = (Complex) api.getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("Complex")
                        .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cpxId"), inComplexId)));
                if (complex == null) {
                    complex = new Complex();
                    complex.setFieldValue(MetafieldIdFactory.valueOf("cpxId"), inComplexId);
                    complex.setFieldValue(MetafieldIdFactory.valueOf("cpxOperator"), operator);
                    api.save(complex);
                }
                keys[0] = operator.getPrimaryKey();
                keys[1] = complex.getPrimaryKey();
            }
        });
        return UserContextUtils.createUserContext(0L, "launcher", new ScopeCoordinates(keys[0], keys[1]));
    }

    /**
     * Runs one command line; a failure is reported and the launcher goes on. Work the command
     * started in the background is waited for.
     */
    public void run(String inLine) {
        String line = inLine.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        _out.println("> " + line);
        List<String> words = words(line);
        String command = words.remove(0);
        try {
            switch (command) {
                case "list":
                    list(words);
                    break;
                case "request":
                    request(words);
                    break;
                case "action":
                    new ScreenCommands(_out).action(words);
                    break;
                case "form":
                    new ScreenCommands(_out).form(words);
                    break;
                case "open":
                    new ScreenCommands(_out).open(words);
                    break;
                case "upload":
                    upload(words);
                    break;
                case "seed-message-types":
                    seedMessageTypes();
                    break;
                case "snx-import":
                    _out.print(SnxUtil.importSnx(new String(Files.readAllBytes(Paths.get(words.get(0))), StandardCharsets.UTF_8), _uc));
                    break;
                case "snx-export":
                    snxExport(words);
                    break;
                case "job":
                    job(words);
                    break;
                case "scheduler":
                    scheduler();
                    break;
                case "upgrade":
                    printLines(new UpgradeRunner(UpgradeRunner.EDI_UPGRADE_ACTIONS).run());
                    break;
                case "purge":
                    printLines(new PurgeExecutor().purgeAll());
                    break;
                case "ws":
                    ws(words);
                    break;
                case "create":
                    create(words);
                    break;
                case "platform-components":
                    platformComponents();
                    break;
                default:
                    _out.println("unknown command: " + command);
            }
            awaitIdle();
        } catch (Exception e) {
            _out.println("failed: " + e);
        }
    }

    /**
     * The words of a command line: split at white space, except inside '...' or "..." (the quotes
     * are dropped), so that a value can hold spaces.
     */
    private static List<String> words(String inLine) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : inLine.toCharArray()) {
            if (quote == 0 && Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            word = word == null ? new StringBuilder() : word;
            if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            } else {
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * create &lt;Entity&gt; [field=value ...]: the entity made through the host's generic create, as the
     * host's own screens make line operators, facilities, flag types, vessel visits, settings or
     * code extensions.
     */
    private void create(List<String> inWords) {
        FieldChanges changes = new FieldChanges();
        for (String word : inWords.subList(1, inWords.size())) {
            int eq = word.indexOf('=');
            MetafieldId field = MetafieldIdFactory.valueOf(word.substring(0, eq));
            changes.setFieldChange(field, ScreenCommands.convert(inWords.get(0), field, word.substring(eq + 1)));
        }
        print(CrudDelegate.requestCreate(_uc, inWords.get(0), null, changes));
    }

    /**
     * platform-components: the components that each registered platform component manager lists.
     */
    private void platformComponents() {
        int count = 0;
        for (AbstractArgoPlatformComponentManager manager : Roastery.getApplicationContext().getBeansOfType(AbstractArgoPlatformComponentManager.class).values()) {
            for (Object component : manager.getPlatformComponents()) {
                _out.println(component);
                count++;
            }
        }
        _out.println(count + " component(s)");
    }

    /**
     * request &lt;name&gt; [param=value ...] [Entity:field=value ...]: the named request as EdiDelegate
     * sends it; Entity:field values go into the field changes named Entity, [a,b] is an array, the
     * value of a parameter named as an atom field is that atom.
     */
    private void request(List<String> inWords) {
        BizRequest request = new BizRequest(_uc);
        Map<String, FieldChanges> changes = new LinkedHashMap<>();
        for (String word : inWords.subList(1, inWords.size())) {
            int eq = word.indexOf('=');
            String name = word.substring(0, eq);
            String text = word.substring(eq + 1);
            int colon = name.indexOf(':');
            if (colon > 0) {
                String entity = name.substring(0, colon);
                if (!changes.containsKey(entity)) {
                    changes.put(entity, new FieldChanges());
                    request.setParameter(entity, changes.get(entity));
                }
                MetafieldId field = MetafieldIdFactory.valueOf(name.substring(colon + 1));
                changes.get(entity).setFieldChange(field, ScreenCommands.convert(entity, field, text));
            } else if (text.startsWith("[") && text.endsWith("]")) {
                String[] items = text.substring(1, text.length() - 1).split(",");
                boolean numbers = true;
                for (String item : items) {
                    numbers &= item.matches("-?\\d+");
                }
                Serializable[] values = numbers ? new Long[items.length] : new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    values[i] = numbers ? Long.valueOf(items[i]) : items[i];
                }
                request.setParameter(name, values);
            } else {
                Class type = HiberCache.getFieldClass(name);
                request.setParameter(name, type != null && AtomizedEnum.class.isAssignableFrom(type) ? AtomizedEnum.getEnum(type, text)
                        : (Serializable) ScreenCommands.convert(null, null, text));
            }
        }
        print(EdiDelegate.executeBizRequest(request, inWords.get(0)));
    }

    private void print(BizResponse inResponse) {
        _out.print(inResponse.getMessageCollector());
        if (!inResponse.hasRequestFailed() && inResponse.getCreatedPrimaryKey() != null) {
            _out.println("created " + inResponse.getCreatedPrimaryKey());
        }
        if (inResponse.getReturnValue() != null) {
            Object value = inResponse.getReturnValue();
            _out.println("returned " + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value));
        }
        QueryResult result = inResponse.getQueryResult();
        for (Object row : result == null ? java.util.Collections.emptyList() : result.getRetrievedResults()) {
            _out.println("row " + (row instanceof Object[] ? Arrays.toString((Object[]) row) : row));
        }
        _out.println(inResponse.hasRequestFailed() ? "request failed" : "request done");
    }

    /**
     * seed-message-types: the message types and maps of EdiMessageTypes.xml, as the host seeds them.
     */
    private void seedMessageTypes() {
        final BizResponse response = new BizResponse();
        response.setMessageCollector(new PersistenceTemplate(_uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    ((EdiFacade) Roastery.getBean(EdiFacade.BEAN_ID)).configureMsgTypeAndMaps(new BizRequest(_uc), response);
                } catch (BizViolation e) {
                    TransactionParms.getBoundParms().getMessageCollector().registerExceptions(e);
                }
            }
        }));
        print(response);
        list(Arrays.asList("EdiMessageMap"));
    }

    /**
     * upload &lt;file&gt; &lt;session id&gt; [post]: what the upload screen does with that file and session.
     */
    private void upload(List<String> inWords) throws IOException {
        EdiSession session = (EdiSession) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_NAME, inWords.get(1))));
        if (session == null) {
            _out.println("no session " + inWords.get(1));
            return;
        }
        EdiBizFacade facade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
        String key = "loadEdiInterchange" + System.currentTimeMillis();
        facade.loadClassifyMapAndPostInBackground(_uc, key, inWords.get(0), new ByteArrayInputStream(Files.readAllBytes(Paths.get(inWords.get(0)))),
                session.getEdisessGkey(), inWords.contains("post"), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        _out.println("upload started: " + key);
    }

    /**
     * snx-export &lt;Entity&gt; &lt;gkey ...&gt; [&gt; file]: the SNX document of those entities.
     */
    private void snxExport(List<String> inWords) throws IOException {
        int redirect = inWords.indexOf(">");
        List<String> keys = inWords.subList(1, redirect < 0 ? inWords.size() : redirect);
        Long[] gkeys = new Long[keys.size()];
        for (int i = 0; i < gkeys.length; i++) {
            gkeys[i] = Long.valueOf(keys.get(i));
        }
        String xml = SnxUtil.exportSnx(inWords.get(0), gkeys);
        if (redirect < 0) {
            _out.println(xml);
        } else {
            Files.write(Paths.get(inWords.get(redirect + 1)), xml.getBytes(StandardCharsets.UTF_8));
            _out.println("written " + inWords.get(redirect + 1));
        }
    }

    /**
     * job &lt;job definition id&gt;: runs it now through the job manager and prints its result.
     */
    private void job(List<String> inWords) throws InterruptedException {
        HibernatingEntity definition = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                QueryUtils.createDomainQuery("EdiJobDefinition").addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("jobdefId"), inWords.get(0))));
        if (definition == null) {
            _out.println("no job definition " + inWords.get(0));
            return;
        }
        JobExecutionResult result = ((JobManager) Roastery.getBean("jobManager")).runJobNow(definition.getPrimaryKey());
        _out.println("job " + inWords.get(0) + " " + result.getState() + "\n" + result.getReport());
    }

    /**
     * scheduler: prints the scheduled jobs with their next run, then each run as it ends, until
     * stopped.
     */
    private void scheduler() throws SchedulerException, InterruptedException {
        Scheduler scheduler = (Scheduler) Roastery.getBean("persistentQuartzScheduler");
        for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.anyTriggerGroup())) {
            Trigger trigger = scheduler.getTrigger(key);
            _out.println("job " + trigger.getJobKey() + " next at " + trigger.getNextFireTime());
        }
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            public String getName() {
                return "launcher";
            }

            public void jobWasExecuted(JobExecutionContext inContext, JobExecutionException inException) {
                Object result = inContext.getResult();
                _out.println(new Date() + " ran " + inContext.getJobDetail().getKey() + ": " + (result instanceof JobExecutionResult
                        ? ((JobExecutionResult) result).getState() + "\n" + ((JobExecutionResult) result).getReport() : inException == null ? "done" : inException));
            }
        });
        _out.println("scheduler running; stop with Ctrl-C");
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * ws vesselExtract &lt;session id&gt; &lt;vessel code&gt; &lt;voyage&gt; [encoding]: the web service as its
     * container calls it, in the launcher's operator and complex.
     */
    private void ws(List<String> inWords) {
        ScopeCoordinateIdsWsType scope = new ScopeCoordinateIdsWsType("OPR", "CPX", null, null);
        VesselExtractResponseWsType response = new EdiHostServices().vesselExtract(scope, inWords.get(1), inWords.get(2),
                inWords.size() > 4 ? inWords.get(4) : null, inWords.get(3));
        ResponseType common = response.getCommonResponse();
        _out.println("status " + common.getStatus() + " " + common.getStatusDescription());
        if (common.getMessageCollector() != null && common.getMessageCollector().getMessages() != null) {
            for (MessageType message : common.getMessageCollector().getMessages()) {
                _out.println(message.getSeverityLevel() + ": " + message.getMessage());
            }
        }
        if (response.getExtractPayload() != null) {
            _out.println(response.getExtractPayload());
        }
    }

    private void printLines(List<String> inLines) {
        for (String line : inLines) {
            _out.println(line);
        }
    }

    /**
     * Waits until the scheduler runs no job and has none due.
     */
    public static void awaitIdle() throws SchedulerException, InterruptedException {
        Scheduler scheduler = (Scheduler) Roastery.getBean("persistentQuartzScheduler");
        for (int idle = 0; idle < 3; ) {
            Thread.sleep(100);
            boolean due = false;
            for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.anyTriggerGroup())) {
                Trigger trigger = scheduler.getTrigger(key);
                due |= trigger != null && trigger.getNextFireTime() != null && trigger.getNextFireTime().getTime() < System.currentTimeMillis() + 1000;
            }
            idle = scheduler.getCurrentlyExecutingJobs().isEmpty() && !due ? idle + 1 : 0;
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
                    String text = (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value)).replaceAll("\\s+", " ");
                    sb.append(' ').append(field.getFieldId()).append('=').append(text.length() > 160 ? text.substring(0, 160) + "..." : text);
                }
            }
            _out.println(sb);
        }
        _out.println(result.getTotalResultCount() + " row(s)");
    }
}
