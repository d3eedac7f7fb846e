/*
 * Checks how the DNS manager resolves the platform host names against the test server, which setUp
 * starts and points the app at before each test. awaitParsed starts a parse and waits for it to
 * leave the parsing state. Each test then reads the final state and, on success, the resolved
 * addresses.
 */
package com.velravik.sdk.dns;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.stub.VideoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform hosts are resolved by the cloud's DNS server, trying its addresses in turn. */
@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {
    private VideoCloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new Velravik.Builder(app).build();
        server = new VideoCloudServer().start();
        server.pointApp(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the state once parsing ends. If 15 s pass first, it returns DNS_PARSING, which fails
     * the equality asserts.
     */
    static int awaitParsed() throws InterruptedException {
        DnsManager dns = DnsManager.getInstance();
        dns.parse();
        long end = System.currentTimeMillis() + 15000;
        // Loops while the state is DNS_PARSING, rather than waiting for DNS_SUCCESS as the other
        // set-ups do, so a failed parse returns at once.
        while (dns.getParseState() == DnsManager.DNS_PARSING && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return dns.getParseState();
    }

    @Test
    public void resolvesPlatformHostsThroughFallbackAddress() throws Exception {
        // https://<dns>:443 and http://<dns>:80 refuse; http://<dns>:8080 answers
        assertEquals(DnsManager.DNS_SUCCESS, awaitParsed());
        DnsManager dns = DnsManager.getInstance();
        assertEquals(server.getAddress(), dns.getDnsResult().get("video-cms.example"));
        assertEquals(server.getAddress(), dns.getVelravikHostAddr());
        assertEquals(server.getAddress(), dns.getBlobAddr());
        // Exactly one request reaches the /query path: the address that answers is asked only
        // once.
        assertEquals(1, server.hits("/query"));
    }

    @Test
    public void failsWhenNoDnsServerAnswers() throws Exception {
        // Stopping the server before the parse leaves every address refusing.
        server.stop();
        assertEquals(DnsManager.DNS_FAILED, awaitParsed());
    }

    @Test
    public void failsOnUnusableAddressSetting() throws Exception {
        // Both stored DNS address settings get a value that is not a usable host. commit writes
        // them at once, before awaitParsed starts the parse.
        app.getSharedPreferences("owon_info", 0).edit()
                .putString("velravik_dns_addr", "no such host")
                .putString("velravik_dns_addr_ip", "no such host").commit();
        assertEquals(DnsManager.DNS_FAILED, awaitParsed());
    }
}
