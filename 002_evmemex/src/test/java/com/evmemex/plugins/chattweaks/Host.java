package com.evmemex.plugins.chattweaks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import standin.StandinServer;

/**
 * Runs ChatTweaks in the stand-in console server, in a folder of its own, and returns what the
 * console lines print.
 */
class Host {
	final File root;
	/**
	 * Holds all server output; type() clears it first, so output from direct server calls stays
	 * until the next type().
	 */
	final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	StandinServer server;

	Host(File root) {
		this.root = root;
	}

	/** Writes the bundled file into the data folder with one text replaced, before start(). */
	Host edit(String file, String from, String to) throws Exception {
		// Reads the file on disk when present, so several edits stack and edits also work after
		// start().
		File target = new File(root, "plugins/ChatTweaks/" + file);
		String text;
		if (target.exists()) {
			text = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
		} else {
			InputStream in = getClass().getClassLoader().getResourceAsStream(file);
			// The \A delimiter makes the whole resource one token.
			text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// Fails when the text is absent, so a changed default file cannot make an edit silently do
		// nothing.
		if (!text.contains(from)) {
			throw new IllegalArgumentException(file + " has no " + from);
		}
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** The setting that most tests turn off, as several chat lines follow each other at once. */
	Host noSpam() throws Exception {
		return edit("Configuration.yml", "Enable Spam Configuration: true", "Enable Spam Configuration: false");
	}

	Host start() throws Exception {
		server = new StandinServer(root, new PrintStream(bytes, true, "UTF-8"));
		server.load(getClass().getClassLoader());
		server.enable();
		return this;
	}

	ChatTweaks plugin() {
		return (ChatTweaks) server.getPluginManager().getPlugin("ChatTweaks");
	}

	String type(String... lines) throws Exception {
		bytes.reset();
		for (String line : lines) {
			server.line(line);
		}
		return bytes.toString("UTF-8");
	}
}
