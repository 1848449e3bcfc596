// Stand-in for the game's update server: a plain static file server on this machine (loopback only)
// that serves the files under its root folder by their path, and lays out there what the launcher
// reads, made from the native library that the build has just produced.
package update;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

	public static final String LIB_GAME = "target/native/libcocos2dcpp.so";

	public final File root;
	public final String address;
	private final HttpServer server;

	/** address is "host:port", as the launcher's version check config lists it. */
	public UpdateServer(File root, String address) throws IOException {
		this.root = root;
		this.address = address;
		int colon = address.lastIndexOf(':');
		server = HttpServer.create(new InetSocketAddress(address.substring(0, colon),
				Integer.parseInt(address.substring(colon + 1))), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static String sha1(File file) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Writes a file under the root, making its folders. */
	public File write(String path, byte[] data) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/**
	 * Publishes the native library for a channel: app/libgame/android/CHANNEL/libcocos2dcpp.zip and
	 * version.txt (version code, SHA-1 of the library, URL of the zip). Returns the version file.
	 */
	public File publishLibGame(String channel, int versionCode, File lib) throws Exception {
		String dir = "app/libgame/android/" + channel + "/";
		File zip = new File(root, dir + "libcocos2dcpp.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(lib.getName()));
			out.write(Files.readAllBytes(lib.toPath()));
			out.closeEntry();
		}
		String version = versionCode + "\n" + sha1(lib) + "\nhttp://" + address + "/" + dir + zip.getName() + "\n";
		return write(dir + "version.txt", version.getBytes("UTF-8"));
	}
}
