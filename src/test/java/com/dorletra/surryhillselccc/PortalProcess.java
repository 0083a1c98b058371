/*
 * Makes sure the portal server of stubs/portal is listening before tests or StartApp need it. It
 * starts the server as a single-file Java source program with this JVM's java binary, passes on
 * the keystore properties and then polls port 443 on the loopback address.
 */
package com.dorletra.surryhillselccc;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Paths;

/**
 * Starts the portal stand-in of stubs/portal in a process of its own, once, unless one already
 * listens; it logs to target/portal.log and ends with the JVM.
 */
final class PortalProcess {

    private PortalProcess() {
    }

    static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        final Process portal = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dportal.keystore=" + System.getProperty("portal.keystore"),
                "-Dportal.password=" + System.getProperty("portal.password"),
                "stubs/portal/Portal.java")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/portal.log"))
                .start();
        // The hook kills the server when the test JVM ends.
        Runtime.getRuntime().addShutdownHook(new Thread(portal::destroy));
        // Polls every 100 ms and gives up after 300 tries, about 30 seconds, or as soon as the
        // process has exited; the cause is then in the log.
        for (int tries = 0; !listening(); tries++) {
            if (!portal.isAlive() || tries == 300) {
                throw new IllegalStateException("The portal stand-in did not start: see target/portal.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        // Any accepted connection counts as listening, and the socket is closed at once.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
