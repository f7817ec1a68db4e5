/*
 * Runs a web server on port 80 that serves stubs/www and an NTP server on port 123, and copies
 * stubs/hosts to target/hosts. stop() shuts both down and deletes that copy.
 */
package com.dalvanor.otome;

import org.apache.commons.net.examples.ntp.SimpleNTPServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.StubWebServer;

/** Starts the stand-in web and time servers and points the JVM's hosts file at them. */
public class Servers {
	static final File HOSTS = new File("target/hosts");
	static StubWebServer web;
	static SimpleNTPServer ntp;

	public static void start() throws Exception {
		// Calling stop() first releases both ports and the old hosts copy, so start() can be
		// called again without a second bind failing.
		stop();
		Files.copy(new File("stubs/hosts").toPath(), HOSTS.toPath(), StandardCopyOption.REPLACE_EXISTING);
		web = new StubWebServer(new File("stubs/www"), 80);
		web.start();
		ntp = new SimpleNTPServer(123);
		ntp.start();
	}

	/** Without the hosts file no name resolves, as on a phone with no network. */
	public static void stop() {
		if (web != null) web.stop();
		if (ntp != null) ntp.stop();
		web = null;
		ntp = null;
		HOSTS.delete();
	}
}
