/*
 * Tests AGetRequest, AResourceRequest, AUploadRequest and AHttpEngine against an HttpServer that
 * each test starts on a free local port. Each context plays one kind of reply: text without a
 * charset, a 404, a chunked body of unknown length, a reply held until released, and an echo of an
 * upload. Requests run either directly on the test thread through run, or through the engine,
 * whose outcome is awaited with latches or polling.
 */
package com.alex.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

/** The request engine against a small server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AHttpRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	String base;
	/**
	 * Counted down by /slow once a request has reached the server, so the test knows it is in
	 * flight.
	 */
	final CountDownLatch slowHeld = new CountDownLatch(1);
	/**
	 * Holds the /slow handler until a test or stopServer releases it, for at most 10 s.
	 */
	final CountDownLatch slowReleased = new CountDownLatch(1);
	/**
	 * Written on a server thread and read on the test thread, hence volatile.
	 */
	volatile String uploadType;
	volatile String uploadBody;

	/** Keeps the body of a string reply. */
	static final class Text implements AHandleable {
		/**
		 * Last string body handed to this handler; the stream overload ignores its input.
		 */
		String body;

		@Override
		public AHandledResult handle(long id, String result, Bundle extras) {
			body = result;
			return null;
		}

		@Override
		public AHandledResult handle(long id, InputStream in, Bundle extras) {
			return null;
		}

		@Override
		public int getContentType() {
			return AHttpRequest.TYPE_STRING;
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body, boolean chunked) throws java.io.IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		// For this server, length 0 means chunked with no Content-Length and -1 means no body;
		// /chunked sends its ten bytes chunked.
		ex.sendResponseHeaders(status, chunked ? 0 : body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool means a held /slow handler does not block the other contexts.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/text", ex -> reply(ex, 200, "text/plain", "书架".getBytes(UTF_8), false));
		server.createContext("/missing", ex -> reply(ex, 404, "text/plain", new byte[0], false));
		server.createContext("/chunked", ex -> reply(ex, 200, null, "0123456789".getBytes(UTF_8), true));
		server.createContext("/slow", ex -> {
			slowHeld.countDown();
			try {
				slowReleased.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			reply(ex, 200, "text/plain", new byte[0], false);
		});
		server.createContext("/upload", ex -> {
			uploadType = ex.getRequestHeaders().getFirst("Content-Type");
			uploadBody = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			reply(ex, 200, "text/plain", new byte[0], false);
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Releasing first lets a held /slow handler finish before the server stops.
		slowReleased.countDown();
		server.stop(0);
	}

	/**
	 * Polls every 20 ms until the condition holds or time runs out, then checks once more.
	 */
	static boolean within(long millis, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		return condition.getAsBoolean();
	}

	@Test
	public void aTextReplyThatNamesNoCharsetIsReadAsUtf8() {
		Text text = new Text();
		// run on the test thread makes the whole request synchronously; the reply's Content-Type
		// names no charset.
		new AGetRequest(1, base + "/text", null, text, null).run();
		assertEquals("书架", text.body);
	}

	@Test
	public void requestsWithoutListenerLeaveTheEngineOnResultAndOnError() throws Exception {
		AHttpEngine engine = AHttpEngine.getInstance();
		// The engine's static table of live requests, keyed by serial number.
		Hashtable<Long, AHttpRequest> table = ReflectionHelpers.getStaticField(AHttpEngine.class, "requestTable");
		CountDownLatch cached = new CountDownLatch(1);
		AGetRequest ok = new AGetRequest(2, base + "/text", null, new Text(), (id, result) -> cached.countDown());
		AGetRequest failing = new AGetRequest(3, base + "/missing", null, new Text(), null);
		engine.request(ok);
		engine.request(failing);
		// Once the listening request has reported, both it and the 404 request must leave the
		// table within 5 s.
		assertTrue(cached.await(10, TimeUnit.SECONDS));
		assertTrue(within(5000, () -> !table.containsKey(ok.getSerialNumber())));
		assertTrue(within(5000, () -> !table.containsKey(failing.getSerialNumber())));
	}

	@Test
	public void aRunningRequestCanBeCancelled() throws Exception {
		AGetRequest slow = new AGetRequest(4, base + "/slow", null);
		AHttpEngine.getInstance().request(slow);
		assertTrue(slowHeld.await(10, TimeUnit.SECONDS));
		// Cancelled while the server still holds the reply, so the request is surely running.
		assertTrue(slow.cancel());
	}

	@Test
	public void aStoppedDownloadOfUnknownLengthStaysATempFile() throws Exception {
		File dir = tmp.newFolder();
		AResourceRequest download = new AResourceRequest(5, base + "/chunked", "a.bin", null, null);
		download.setResouceDir(dir.getPath() + "/");
		// Stopped before it runs, the chunked download of unknown length must stay under its .temp
		// name.
		download.stop();
		download.run();
		assertFalse(new File(dir, "a.bin").exists());
		assertTrue(new File(dir, "a.bin.temp").exists());
	}

	@Test
	public void aFinishedDownloadBecomesItsFileAndClosesIt() throws Exception {
		File dir = tmp.newFolder();
		AResourceRequest download = new AResourceRequest(6, base + "/chunked", "a.bin", null, null);
		download.setResouceDir(dir.getPath() + "/");
		download.run();
		assertEquals("0123456789", new String(Files.readAllBytes(new File(dir, "a.bin").toPath()), UTF_8));
		assertFalse(new File(dir, "a.bin.temp").exists());
		// Lists this process's open descriptors under Linux /proc and fails if any still points
		// into the download folder; a descriptor closed during the listing counts as none.
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).startsWith(dir.toPath());
				} catch (Exception gone) {
					return false;
				}
			}));
		}
	}

	@Test
	public void anUploadIsLabelledAsTheFileItSends() throws Exception {
		File file = tmp.newFile("up.txt");
		Files.write(file.toPath(), "hello".getBytes(UTF_8));
		AUploadRequest upload = new AUploadRequest(7, base + "/upload", null);
		upload.setUploadFilePath(file.getPath());
		upload.run();
		assertEquals("hello", uploadBody);
		// The server must have received the file's bytes as the body, with this Content-Type.
		assertEquals("binary/octet-stream", uploadType);
	}
}
