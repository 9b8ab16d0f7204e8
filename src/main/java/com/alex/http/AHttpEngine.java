package com.alex.http;

import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton dispatcher: its own thread moves queued requests into a cached thread pool.
 */
public class AHttpEngine implements Runnable {

	private static AHttpEngine instance;
	private ExecutorService threadPool;
	private Queue<AHttpRequest> pendingQueue;
	private static Hashtable<Long, AHttpRequest> requestTable;
	private Thread engineThread;
	public String TAG = "AHttpEngine";

	private boolean dirty = false;

	/**
	 * The polling thread starts here, so the first getInstance call begins dispatching.
	 */
	private AHttpEngine() {
		requestTable = new Hashtable<Long, AHttpRequest>();

		threadPool = Executors.newCachedThreadPool();
		pendingQueue = new ConcurrentLinkedQueue<AHttpRequest>();

		engineThread = new Thread(this);
		engineThread.start();
	}

	public static synchronized AHttpEngine getInstance() {
		if (instance == null)
			instance = new AHttpEngine();
		return instance;
	}

	/**
	 * Marking the request canceled before dropping it makes run skip any later listener callback.
	 */
	public void removeRequest(AHttpRequest request) {
		if (request != null && requestTable.containsKey(request.getSerialNumber())) {
			requestTable.get(request.getSerialNumber()).markCanceled(true);
			requestTable.remove(request.getSerialNumber());
			AHttpLog.print(TAG+"/"+request.getRequestId()+"/"+request.getSerialNumber(), "<removeRequest>");
		}
	}

	public void request(AHttpRequest request) {
		dirty = false;
		requestTable.put(request.getSerialNumber(), request);
		pendingQueue.add(request);
	}

	@Override
	public void run() {

		// Sleeps 100 ms whenever the queue is empty; this loop never exits.
		while (true) {
			if (pendingQueue.peek() != null) {
				AHttpRequest httpRequest = pendingQueue.remove();
				httpRequest.mFeature = threadPool.submit(httpRequest);
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
