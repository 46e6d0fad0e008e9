/*
 * Starts an SSH server with an SFTP subsystem on loopback before each test. It accepts one user
 * and password and keeps files in a virtual file system rooted in a temporary folder. knowHost
 * writes the server's host key to known_hosts; transfers work only after that step. loginRefused
 * shows login failing before knowHost, and failing after it when the password is wrong. stopServer
 * restores user.home and stops the server after each test.
 */
package hira.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SFTPUtil against an SFTP server on loopback whose host key is in the known_hosts file that
 * SFTPUtil reads (user.home points at a temporary folder while the test runs).
 */
public class SFTPUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SshServer sshd;
	private String userHome;
	private File home;

	@Before
	public void startServer() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; getPort then reads the actual one.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Only user "hira" with password "secret" is accepted.
		sshd.setPasswordAuthenticator((user, password, session) -> "hira".equals(user) && "secret".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(tmp.newFolder("remote").toPath()));
		sshd.start();
		// The original value is saved so that stopServer can restore it.
		userHome = System.getProperty("user.home");
		home = tmp.newFolder("home");
		System.setProperty("user.home", home.getPath());
	}

	@After
	public void stopServer() throws Exception {
		System.setProperty("user.home", userHome);
		sshd.stop(true);
	}

	private void knowHost() throws Exception {
		// The first key pair from the provider is the server's host key.
		KeyPair key = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
		Path knownHosts = new File(home, ".ssh/known_hosts").toPath();
		Files.createDirectories(knownHosts.getParent());
		// known_hosts form for a non-standard port: the host in brackets, a colon and the port,
		// then the public key.
		Files.write(knownHosts, ("[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void transfersFilesAndDirectories() throws Exception {
		knowHost();
		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), "hello sftp".getBytes(StandardCharsets.UTF_8));
		SFTPUtil sftp = new SFTPUtil("127.0.0.1", sshd.getPort(), "hira", "secret");
		assertTrue(sftp.login());
		sftp.mkdir("up");
		sftp.put(src.getPath(), "up/a.txt");
		// list is expected to return entries as name@FILE or name@DIR.
		assertTrue(sftp.list("up").contains("a.txt@FILE"));
		assertTrue(sftp.list(".").contains("up@DIR"));
		// The back directory does not exist yet, so the test expects get to create it.
		File dst = new File(tmp.getRoot(), "back/a.txt");
		sftp.get("up/a.txt", dst.getPath());
		assertEquals("hello sftp", new String(Files.readAllBytes(dst.toPath()), StandardCharsets.UTF_8));
		sftp.rm("up/a.txt");
		// The directory is removed only after its file, leaving it empty.
		sftp.rmDir("up");
		assertFalse(sftp.list(".").contains("up@DIR"));
		sftp.logout();
		sftp.disconnect();
	}

	@Test
	public void loginRefused() throws Exception {
		// host key not in known_hosts (StrictHostKeyChecking)
		assertFalse(new SFTPUtil("127.0.0.1", sshd.getPort(), "hira", "secret").login());
		knowHost();
		assertFalse(new SFTPUtil("127.0.0.1", sshd.getPort(), "hira", "wrong").login());
	}
}
