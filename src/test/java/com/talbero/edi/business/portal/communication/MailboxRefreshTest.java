package com.talbero.edi.business.portal.communication;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.talbero.argo.business.atoms.JobStateEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.edimodel.EdiBizFacadeImpl;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiQueuedInterchange;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.portal.job.EdiCommunicationSessionJob;
import com.talbero.framework.configuration.ConfigSetting;
import com.talbero.framework.email.EmailManager;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.JobKey;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.JobExecutionContextImpl;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Mailboxes pull and push files through FTP, SFTP and e-mail servers that the tests start on
 * 127.0.0.1; the mailbox's communication address names the server as host:port.
 */
public class MailboxRefreshTest {

    /**
     * The only credentials that both the FTP and the SFTP server accept; the refused-login tests
     * pass "wrong" as the password instead.
     */
    private static final String USER = "edi";
    private static final String PASSWORD = "secret";

    /**
     * Gives each test a fresh root; startSftp also writes the generated host key and the home/.ssh
     * folder under it.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private FtpServer _ftpServer;
    private SshServer _sshServer;
    /**
     * Captured when the instance is made so that stopServers can restore it after startSftp has
     * pointed "user.home" at the temporary folder.
     */
    private final String _userHome = System.getProperty("user.home");
    private GreenMail _greenMail;

    /**
     * Runs after each test and stops only the servers that test started; the others are still
     * null. It then restores "user.home" and removes the SMTP host and port, so a later test does
     * not reach a stopped mail server.
     */
    @After
    public void stopServers() throws IOException {
        if (_ftpServer != null) {
            _ftpServer.stop();
        }
        if (_sshServer != null) {
            _sshServer.stop(true);
        }
        if (_greenMail != null) {
            _greenMail.stop();
        }
        System.setProperty("user.home", _userHome);
        System.clearProperty(EmailManager.SMTP_HOST);
        System.clearProperty(EmailManager.SMTP_PORT);
    }

    /** A third file, whose download a leftover local ".tmp" makes the pull skip, stays on the server. */
    @Test(timeout = 60000)
    public void communicationSessionJobPullsTheTwoFilesOfItsFtpInboxAndDeletesThemRemotely() throws Exception {
        // Each file pulled must land under "jobinbox" with the same name and content, and be
        // removed from the server's "in" folder.
        File home = _folder.newFolder("ftphome4");
        File remote = new File(home, "in");
        remote.mkdirs();
        write(new File(remote, "A1.edi"), "UNB+first\n");
        write(new File(remote, "A2.edi"), "UNB+second\n");
        write(new File(remote, "A3.edi"), "UNB+third\n");
        int port = startFtp(home);
        File local = new File(_folder.getRoot(), "jobinbox");
        // Nothing in this test creates the local folder, so the write below relies on the generic
        // create having made it.
        Long gkey = createInboxAsTheMailboxFormDoes("TRN_FTP_JOB_IN", local, "127.0.0.1:" + port, "/in");
        // An empty leftover "A3.edi.tmp" in the local folder is what makes the pull skip A3.edi.
        write(new File(local, "A3.edi.tmp"), "");

        // Builds the job detail and fired bundle by hand so that execute runs as if the scheduler
        // had fired it, with the mailbox's gkey in the job data under EDI_MAILBOX.
        JobDetailImpl detail = new JobDetailImpl();
        detail.setKey(JobKey.jobKey("TRN_FTP_JOB_IN"));
        detail.setJobClass(EdiCommunicationSessionJob.class);
        detail.getJobDataMap().put(EdiCommunicationConsts.EDI_MAILBOX, gkey);
        OperableTrigger trigger = (OperableTrigger) TriggerBuilder.newTrigger().forJob(detail.getKey()).startNow().build();
        EdiCommunicationSessionJob job = new EdiCommunicationSessionJob();
        // No scheduler is given; the bundle holds the detail, a trigger that starts now, no
        // calendar, no recovery and the current time as fire time.
        JobExecutionContextImpl context = new JobExecutionContextImpl(null,
                new TriggerFiredBundle(detail, trigger, null, false, new Date(), null, null, null), job);
        job.execute(context);

        // The job leaves a JobExecutionResult as the context's result; its text is the assertion
        // message so that a failed state shows why.
        JobExecutionResult result = (JobExecutionResult) context.getResult();
        assertEquals(String.valueOf(result), JobStateEnum.SUCCESS, result.getState());
        assertEquals("UNB+first\n", read(new File(local, "A1.edi")));
        assertEquals("UNB+second\n", read(new File(local, "A2.edi")));
        // The server folder must hold exactly A3.edi: A1 and A2 were deleted after their download,
        // and A3 was never fetched.
        assertEquals("the pulled remote files are deleted, the skipped one stays", Collections.singletonList("A3.edi"),
                Arrays.asList(remote.list()));
    }

    @Test(timeout = 60000)
    public void ftpOutboxSendsFileAndArchivesIt() throws Exception {
        assertOutboxSendsFileAndArchivesIt("TRN_FTP_OUT", EdiCommunicationTypeEnum.FTP, "F1.edi", "UNB+f1\n");
    }

    @Test(timeout = 60000)
    public void sftpOutboxSendsFileAndArchivesIt() throws Exception {
        assertOutboxSendsFileAndArchivesIt("TRN_SFTP_OUT", EdiCommunicationTypeEnum.SFTP, "COPARN1.edi", "UNB+coparn\n");
    }

    @Test(timeout = 60000)
    public void sftpInboxQueuesReceivesAndDeletesRemoteFiles() throws Exception {
        // The SFTP server's virtual root is "sftpinroot", so the mailbox folder "/in" is this "in"
        // folder.
        File root = _folder.newFolder("sftpinroot");
        File remote = new File(root, "in");
        remote.mkdirs();
        write(new File(remote, "B1.edi"), "UNB+b1\n");
        int port = startSftp(root);
        File local = new File(_folder.getRoot(), "sftpinbox");

        final Long gkey = saveMailbox("TRN_SFTP_IN", local, EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.SFTP,
                "127.0.0.1:" + port, USER, PASSWORD, "/in");
        refresh(gkey);

        assertEquals("UNB+b1\n", read(new File(local, "B1.edi")));
        // The remote folder is empty after the refresh, so the pulled file was deleted on the
        // server.
        assertEquals(0, remote.list().length);
        // The refresh must also queue exactly one interchange for this mailbox, carrying the
        // pulled file's name.
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                List queued = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiQueuedInterchange")
                        .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("ediquinMlbx"), gkey)));
                assertEquals(1, queued.size());
                assertEquals("B1.edi", ((EdiQueuedInterchange) queued.get(0)).getEdiquinFileName());
            }
        });
    }

    @Test(timeout = 60000)
    public void emailOutboxSendsFileAsAttachmentToItsAddresses() throws Exception {
        // Port 0 with dynamicPort lets the mail server pick a free port; the properties below
        // point the EmailManager at that port, and stopServers clears them.
        _greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        _greenMail.start();
        System.setProperty(EmailManager.SMTP_HOST, "127.0.0.1");
        System.setProperty(EmailManager.SMTP_PORT, String.valueOf(_greenMail.getSmtp().getPort()));
        // The sender and reply-to addresses come from these global settings, which the asserts on
        // From and Reply-To check.
        setGlobalSetting(EdiConfig.EMAIL_FROM.getConfigId(), "edi@terminal.example.org");
        setGlobalSetting(EdiConfig.EMAIL_REPLY_TO.getConfigId(), "desk@terminal.example.org");
        File local = new File(_folder.getRoot(), "mailoutbox");
        local.mkdirs();
        write(new File(local, "BAPLIE1.edi"), "UNB+baplie\n");

        // For SMTP the communication address holds the comma-separated recipients; user, password
        // and folder are null.
        Long gkey = saveMailbox("TRN_SMTP_OUT", local, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.SMTP,
                "line@carrier.example.com,agent@carrier.example.com", null, null, null);
        refresh(gkey);

        MimeMessage[] received = _greenMail.getReceivedMessages();
        // The mail server keeps one copy of the message per recipient, so two addresses give 2
        // received messages.
        assertEquals("one copy per recipient", 2, received.length);
        MimeMessage message = received[0];
        assertEquals("TRN_SMTP_OUT", message.getSubject());
        assertEquals("edi@terminal.example.org", message.getFrom()[0].toString());
        assertEquals("desk@terminal.example.org", message.getReplyTo()[0].toString());
        List<String> to = Arrays.asList(toStrings(message.getAllRecipients()));
        assertEquals(Arrays.asList("line@carrier.example.com", "agent@carrier.example.com"), to);
        // The file travels as the first body part, named after the file and holding its bytes
        // unchanged.
        Part attachment = ((Multipart) message.getContent()).getBodyPart(0);
        assertEquals("BAPLIE1.edi", attachment.getFileName());
        try (InputStream in = attachment.getInputStream()) {
            assertEquals("UNB+baplie\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // After sending, the file is moved to the mailbox's "archive" subfolder.
        assertEquals("UNB+baplie\n", read(new File(local, "archive/BAPLIE1.edi")));
    }

    @Test(timeout = 60000)
    public void ftpOutboxRefusedLoginEndsInUserNamePasswordFailure() throws Exception {
        File home = _folder.newFolder("ftphome2");
        int port = startFtp(home);
        File local = new File(_folder.getRoot(), "ftpoutbox");
        local.mkdirs();
        write(new File(local, "C1.edi"), "UNB+c1\n");

        Long gkey = saveMailbox("TRN_FTP_OUT_REFUSED", local, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.FTP,
                "127.0.0.1:" + port, USER, "wrong", "/");
        assertRefreshFailsOnTheLogin(gkey);
        assertTrue("the file is not archived", new File(local, "C1.edi").exists());
    }

    @Test(timeout = 60000)
    public void ftpInboxRefusedLoginEndsInUserNamePasswordFailure() throws Exception {
        File home = _folder.newFolder("ftphome3");
        File remote = new File(home, "in");
        remote.mkdirs();
        write(new File(remote, "E1.edi"), "UNB+e1\n");
        int port = startFtp(home);
        File local = new File(_folder.getRoot(), "ftpinbox3");

        Long gkey = saveMailbox("TRN_FTP_IN_REFUSED", local, EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.FTP,
                "127.0.0.1:" + port, USER, "wrong", "/in");
        assertRefreshFailsOnTheLogin(gkey);
        assertTrue("the remote file stays", new File(remote, "E1.edi").exists());
    }

    @Test(timeout = 60000)
    public void sftpOutboxRefusedLoginOrUnknownHostEndsInAnErrorMessageOfTheRefreshRequest() throws Exception {
        File root = _folder.newFolder("sftproot2");
        int port = startSftp(root);
        File local = new File(_folder.getRoot(), "sftpoutbox2");
        local.mkdirs();
        write(new File(local, "D1.edi"), "UNB+d1\n");

        final Long gkey = saveMailbox("TRN_SFTP_OUT_REFUSED", local, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.SFTP,
                "127.0.0.1:" + port, USER, "wrong", "/");
        final MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                new EdiBizFacadeImpl().refreshMailbox(UserContextUtils.getSystemUserContext(), mc, gkey);
            }
        });
        assertTrue(mc.hasError());
        assertTrue(mc.toString(), mc.containsMessage(EdiPropertyKeys.CONNECTION_OPEN_FAILURE));
        assertTrue(new File(local, "D1.edi").exists());

        // the right password, but a host whose key is not known
        Files.delete(new File(_folder.getRoot(), "home/.ssh/known_hosts").toPath());
        // A second mailbox with its own name shares the local folder, so D1.edi is still the file
        // to send.
        final Long unknownHost = saveMailbox("TRN_SFTP_OUT_UNKNOWN", local, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.SFTP,
                "127.0.0.1:" + port, USER, PASSWORD, "/");
        final MessageCollector unknownMc = MessageCollectorFactory.createMessageCollector();
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                new EdiBizFacadeImpl().refreshMailbox(UserContextUtils.getSystemUserContext(), unknownMc, unknownHost);
            }
        });
        // Only the collected message is checked here, since the server is the same and only the
        // host key is missing.
        assertTrue(unknownMc.toString(), unknownMc.containsMessage(EdiPropertyKeys.CONNECTION_OPEN_FAILURE));
        assertTrue(new File(local, "D1.edi").exists());
    }

    /**
     * An outbox of that name sends its file to the folder "out" of an FTP or SFTP server, then
     * archives it.
     */
    private void assertOutboxSendsFileAndArchivesIt(String inName, EdiCommunicationTypeEnum inCommType, String inFileName,
                                                    String inText) throws Exception {
        File root = _folder.newFolder(inName + "_remote");
        File remote = new File(root, "out");
        remote.mkdirs();
        int port = EdiCommunicationTypeEnum.SFTP.equals(inCommType) ? startSftp(root) : startFtp(root);
        File local = new File(_folder.getRoot(), inName + "_local");
        local.mkdirs();
        write(new File(local, inFileName), inText);

        Long gkey = saveMailbox(inName, local, EdiMessageDirectionEnum.S, inCommType, "127.0.0.1:" + port, USER, PASSWORD, "/out");
        refresh(gkey);

        assertEquals(inText, read(new File(remote, inFileName)));
        assertFalse(new File(local, inFileName).exists());
        assertEquals(inText, read(new File(local, "archive/" + inFileName)));
    }

    /**
     * Runs the callback in a persistence transaction as the system user, with no complex in its
     * scope.
     */
    private static void inTransaction(CarinaPersistenceCallback inCallback) {
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(inCallback);
    }

    /**
     * A user context scoped to the tests' complex (mailboxes take the complex of the context they are made in).
     */
    private static UserContext complexContext() {
        // A one-element array lets the anonymous callback hand back the complex. The complex
        // "TRNCPX" is looked up and saved only when missing, so repeated calls reuse the same
        // complex.
        final Complex[] complex = new Complex[1];
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                complex[0] = (Complex) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("Complex")
                        .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cpxId"), "TRNCPX")));
                if (complex[0] == null) {
                    complex[0] = new Complex();
                    complex[0].setFieldValue(MetafieldIdFactory.valueOf("cpxId"), "TRNCPX");
                    HibernateApi.getInstance().save(complex[0]);
                }
            }
        });
        // User gkey 0 and the name "transport-test" identify the context; only its scope, the
        // complex's gkey, matters to the mailboxes made under it.
        return UserContextUtils.createUserContext(0L, "transport-test", new ScopeCoordinates(null, complex[0].getCpxGkey()));
    }

    /**
     * Saves the mailbox in a transaction of the complex's context so that it belongs to the test
     * complex, under the shared partner "TRN_PTNR". Direction R goes through Inbox; every other
     * direction goes through Outbox. The returned gkey is what the refresh helpers load.
     */
    private static Long saveMailbox(final String inName, final File inDirectory, final EdiMessageDirectionEnum inDirection,
                                    final EdiCommunicationTypeEnum inCommType, final String inAddr, final String inUser,
                                    final String inPassword, final String inFolder) {
        final Long[] gkey = new Long[1];
        new PersistenceTemplate(complexContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("TRN_PTNR", null);
                EdiMailbox mailbox = EdiMessageDirectionEnum.R.equals(inDirection)
                        ? Inbox.findOrCreateInbox(partner, inName, inDirectory.getPath(), inDirection, inCommType, inAddr, inUser, inPassword, inFolder)
                        : Outbox.findOrCreateOutbox(partner, inName, inDirectory.getPath(), inDirection, inCommType, inAddr, inUser, inPassword, inFolder);
                gkey[0] = mailbox.getEdimlbxGkey();
            }
        });
        assertNotNull("mailbox " + inName + " is saved", gkey[0]);
        return gkey[0];
    }

    /**
     * An FTP inbox made as the mailbox form's submit makes it: the generic create of an Inbox with the
     * typed fields and no complex (the create takes the user's).
     */
    private static Long createInboxAsTheMailboxFormDoes(String inName, File inDirectory, String inAddr, String inFolder) {
        // Two steps: the partner's gkey is fetched in its own transaction, then the inbox is
        // created through the generic CRUD create of entity "Inbox" from field changes, as a form
        // submit would. No complex field is set, so the create has to take it from the context.
        UserContext uc = complexContext();
        final Long[] partner = new Long[1];
        new PersistenceTemplate(uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                partner[0] = EdiTradingPartner.findOrCreate("TRN_PTNR", null).getEdiptnrGkey();
            }
        });
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDIMLBX_NAME, inName);
        changes.setFieldChange(EdiField.EDIMLBX_DIRECTION, EdiMessageDirectionEnum.R);
        changes.setFieldChange(EdiField.EDIMLBX_TRADING_PARTNER, partner[0]);
        changes.setFieldChange(EdiField.EDIMLBX_DIRECTORY, inDirectory.getPath());
        changes.setFieldChange(EdiField.EDIMLBX_COMM_TYPE, EdiCommunicationTypeEnum.FTP);
        changes.setFieldChange(EdiField.EDIMLBX_COMM_ADDR, inAddr);
        changes.setFieldChange(EdiField.EDIMLBX_COMM_USER_ID, USER);
        changes.setFieldChange(EdiField.EDIMLBX_COMM_PASSWD, PASSWORD);
        changes.setFieldChange(EdiField.EDIMLBX_COMM_FOLDER, inFolder);
        // The created primary key is the mailbox gkey that the job reads from its data map.
        return (Long) CrudDelegate.requestCreate(uc, "Inbox", null, changes).getCreatedPrimaryKey();
    }

    /**
     * Loads the mailbox as the communication job does and refreshes it.
     */
    private static MessageCollector refresh(final Long inGkey) {
        // Loads the mailbox by gkey as the system user and refreshes it inside the transaction;
        // the collector returned by invoke is what callers inspect for error keys.
        return new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiMailbox mailbox = (EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class, inGkey);
                mailbox.refresh();
            }
        });
    }

    private static void assertRefreshFailsOnTheLogin(Long inGkey) {
        // FTP logins that the server refuses must surface as USERNAME_PASSWORD_FAILURE in the
        // refresh's collector.
        assertTrue("a refused login must fail the refresh", refresh(inGkey).containsMessage(EdiPropertyKeys.USERNAME_PASSWORD_FAILURE));
    }

    private static void setGlobalSetting(final String inConfigId, final String inValue) {
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Upserts a global setting: the setting is looked up by its config id, created
                // with that id when missing, and saveOrUpdate then covers both the new and the
                // existing row.
                ConfigSetting setting = (ConfigSetting) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("ConfigSetting")
                        .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cnfigId"), inConfigId)));
                if (setting == null) {
                    setting = new ConfigSetting();
                    setting.setCnfigId(inConfigId);
                }
                setting.setCnfigValue(inValue);
                HibernateApi.getInstance().saveOrUpdate(setting);
            }
        });
    }

    /**
     * Port 0 lets the operating system pick a free port, so the real port is read back from the
     * listener after start. The one user gets the folder as home and write permission, which the
     * uploads and remote deletes here need.
     */
    private int startFtp(File inHome) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(inHome.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        serverFactory.setUserManager(userManager);
        _ftpServer = serverFactory.createServer();
        _ftpServer.start();
        return serverFactory.getListener("default").getPort();
    }

    /**
     * Starts an SFTP server on a free port that accepts only USER/PASSWORD and serves inRoot as
     * its file-system root. It generates its host key into "hostkey.ser" and records that key as
     * the only known host of the home it then sets.
     */
    private int startSftp(File inRoot) throws IOException, GeneralSecurityException {
        _sshServer = SshServer.setUpDefaultServer();
        _sshServer.setHost("127.0.0.1");
        _sshServer.setPort(0);
        _sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(_folder.getRoot(), "hostkey.ser").toPath()));
        _sshServer.setPasswordAuthenticator((inUser, inPassword, inSession) -> USER.equals(inUser) && PASSWORD.equals(inPassword));
        _sshServer.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        _sshServer.setFileSystemFactory(new VirtualFileSystemFactory(inRoot.toPath()));
        _sshServer.start();
        // the server's key is the one known host of the user the module runs as
        File knownHosts = new File(_folder.getRoot(), "home/.ssh/known_hosts");
        knownHosts.getParentFile().mkdirs();
        write(knownHosts, "[127.0.0.1]:" + _sshServer.getPort() + " "
                + PublicKeyEntry.toString(_sshServer.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");
        // The parent of ".ssh" becomes "user.home", so the module finds this known_hosts file;
        // stopServers puts the old value back.
        System.setProperty("user.home", knownHosts.getParentFile().getParent());
        return _sshServer.getPort();
    }

    /**
     * Turns each address into its text so that the recipient list can be compared as plain
     * strings, in the order the message gives them.
     */
    private static String[] toStrings(Address[] inAddresses) {
        String[] result = new String[inAddresses.length];
        for (int i = 0; i < inAddresses.length; i++) {
            result[i] = inAddresses[i].toString();
        }
        return result;
    }

    /**
     * Writes and reads both use UTF-8, so text written by the test compares exactly with what the
     * transports moved.
     */
    private static void write(File inFile, String inText) throws IOException {
        Files.write(inFile.toPath(), inText.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File inFile) throws IOException {
        return new String(Files.readAllBytes(inFile.toPath()), StandardCharsets.UTF_8);
    }
}
