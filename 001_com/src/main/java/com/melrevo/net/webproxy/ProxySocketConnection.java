/*
 * Keeps one non-blocking TCP link to a proxy server and trades length-framed messages over it.
 * sendData encodes a message with a new sequence number, stores its callback under that number and
 * queues the bytes. The connect thread's select loop writes the queue, reads replies and hands
 * each reply to the callback with the same sequence. A monitor thread, started by each connect
 * thread, wakes every 30 seconds to reconnect or send a heartbeat and to expire requests over 10
 * seconds old. The state, the queues and the callback map are shared by the calling, connect and
 * monitor threads.
 */
package com.melrevo.net.webproxy;

import com.melrevo.log.ZGLog;
import com.melrevo.net.NetworkManager;
import com.melrevo.net.webproxy.node.NodeMessage;
import com.melrevo.utils.AndroidUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxySocketConnection {
	public static final String LOG_TAG = "NETWORK_SOCKET";
	/**
	 * Expiry is only checked this often, so with the 10-second limit a request can wait up to
	 * about 40 seconds for CODE_EXPIRED.
	 */
	static final int CHECK_INTERVAL_MS = 30000;
	/**
	 * Once the last pong is older than this, sendHeartBeat stops sending; the link itself stays
	 * open.
	 */
	private static final int HEARTBEAT_TIMEOUT_MS = 60000;
	public static final int STATE_IDLE = 0;
	private static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	class PendingRequest {
		protected NodeMessage request;
		protected NodeMessage response;
		protected volatile boolean expectReply;
		protected volatile long sentTime = System.currentTimeMillis();

		PendingRequest(NodeMessage request, boolean expectReply) {
			this.request = request;
			this.expectReply = expectReply;
		}
	}

	/**
	 * Static, so numbers are unique across all connections in the process, starting at 1;
	 * heartbeats use -1 outside this count.
	 */
	private static AtomicInteger sequence = new AtomicInteger();

	private InetSocketAddress address;
	private Selector selector;
	/**
	 * Written by the calling, connect and monitor threads without a lock; the idle state also ends
	 * the connect thread's loop.
	 */
	private volatile int state = STATE_IDLE;
	private long lastPongTime = -1;

	private Thread clientThread = null;
	private LinkedBlockingQueue<ByteBuffer> writeQueue = new LinkedBlockingQueue<>();
	private ByteBuffer readBuffer = ByteBuffer.allocate(8192);
	/**
	 * Keyed by sequence; whichever of dispatchMessage or checkExpiredRequests removes an entry
	 * first is the only one to call it.
	 */
	private Map<Integer, ProxyResponseCallback> pendingCallbacks = new ConcurrentHashMap<>();
	/**
	 * Filled in send order, so the head is the oldest. Entries leave only through
	 * checkExpiredRequests, whether replied or not, and add throws IllegalStateException once
	 * 65536 are waiting.
	 */
	private ArrayBlockingQueue<PendingRequest> sentRequests = new ArrayBlockingQueue<>(65536);

	public ProxySocketConnection(InetSocketAddress address) {
		this.address = address;
		this.state = STATE_IDLE;
	}

	private void setState(int state) {
		ZGLog.e(LOG_TAG, "state:" + state);
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void connect() {
		if (state == STATE_IDLE) {
			ZGLog.e(LOG_TAG, "connect client thread");
			if (clientThread == null || !clientThread.isAlive()) {
				clientThread = new ConnectThread(this);
				clientThread.start();
			}
		}
	}

	/**
	 * Marks the link idle at once and interrupts the connect thread, which makes its select
	 * return; the thread then ends and its finally block closes the socket.
	 */
	public void close() {
		if (this.state != STATE_IDLE) {
			ZGLog.e(LOG_TAG, "close client thread");
			if (clientThread != null && clientThread.isAlive()) {
				clientThread.interrupt();
			}

			clientThread = null;
			this.state = STATE_IDLE;
		}
	}

	private NodeMessage newMessage(int cmdId) {
		NodeMessage m = new NodeMessage();
		m.setCmdId(cmdId);
		m.setSeq(sequence.addAndGet(1));
		return m;
	}

	/**
	 * Unless connected, the callback gets CODE_SEND_FAILED at once and nothing is queued.
	 * Otherwise the message is encoded into a growing buffer and copied to an exact-size array.
	 * The callback is stored before the bytes are queued, so a quick reply finds it.
	 */
	public void sendData(int cmdId, byte[] data,
			ProxyResponseCallback callback) {
		ZGLog.e("sendData:", "sendData: cmdId:" + cmdId + " state:" + state
				+ " size:" + data.length);
		if (state != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ProxyResponseCallback.CODE_SEND_FAILED, null);
			}
			return;
		}
		NodeMessage m = newMessage(cmdId);
		m.setData(data);
		com.melrevo.net.webproxy.buff.ExpandableByteBuffer bb = com.melrevo.net.webproxy.buff.ExpandableByteBuffer
				.allocate(1024).setAutoExpand(true);
		m.writeBuffer(bb);
		bb.flip();
		byte[] buf = new byte[bb.remaining()];
		bb.get(buf);
		ByteBuffer buffer = ByteBuffer.wrap(buf);

		if (callback != null) {
			pendingCallbacks.put(m.getSeq(), callback);
		}
		PendingRequest pr = new PendingRequest(m, true);
		sentRequests.add(pr);
		sendBuffer(buffer);
	}

	/**
	 * The wakeup makes a blocked select return, so the loop sees the queue and turns on write
	 * interest; the connect call here only acts when idle.
	 */
	private void sendBuffer(ByteBuffer buffer) {
		ZGLog.e(LOG_TAG, "send buffer");
		writeQueue.offer(buffer);
		connect();
		if (state == STATE_CONNECTED) {
			selector.wakeup();
		}
	}

	private void dispatchMessage(NodeMessage response) {
		ZGLog.e(LOG_TAG, "onReceived:" + response);
		// process callbacks and special handling; taking the callback out in one step leaves none
		// for the monitor thread to expire as well
		ProxyResponseCallback cb = pendingCallbacks.remove(response.getSeq());
		if (cb != null) {
			cb.onResult(ProxyResponseCallback.CODE_SUCCESS, response);
		} else {
			// With no waiting callback, the message is handled by command; command 100 is the
			// heartbeat reply and refreshes lastPongTime.
			int cmd = response.getCmdId();
			switch (cmd) {
			case 100:
				lastPongTime = System.currentTimeMillis();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs on the monitor thread and pops from the head while the oldest entry is at least 10001
	 * ms old. For example, an entry sent at t=0 expires at a check at t=10001 or later. A
	 * still-waiting callback gets CODE_EXPIRED, and the walk stops at the first younger entry.
	 */
	void checkExpiredRequests() {
		PendingRequest r = sentRequests.peek();
		long currentTime = System.currentTimeMillis();
		while (r != null
				&& currentTime >= (r.sentTime + 10000 + 1)) {
			PendingRequest pr = sentRequests.poll();
			if (pr == null || pr.request.getSeq() != r.request.getSeq()) {
				System.out
						.println("Check Expire Request Concurrent error, memeory peak");
			}
			ProxyResponseCallback cb = pendingCallbacks.remove(r.request.getSeq());
			if (cb != null) {
				cb.onResult(ProxyResponseCallback.CODE_EXPIRED, null);
				ZGLog.e(LOG_TAG,
						"proxy request expired:" + r.request.getSeq()
								+ ",time:" + (currentTime - r.sentTime)
								+ ", QueneSize:" + sentRequests.size());
			}
			r = sentRequests.peek();
		}
	}

	/**
	 * Marks the link idle when the device has no network; otherwise it connects or sends a
	 * heartbeat. The connect thread records the connected state once the connection is made.
	 */
	void checkConnection() {
		if (!AndroidUtils.isConnected(NetworkManager.getInstance().getContext())) {
			// Only the field changes here; a running connect thread sees idle once its next select
			// returns, then ends and closes its socket.
			this.state = STATE_IDLE;
			return;
		}

		try {
			if (state == STATE_IDLE) {
				connect();
			} else {
				sendHeartBeat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends command 100 with sequence -1, which never matches a stored callback. Before any pong
	 * it always sends. After one, it stops once more than 60 s have passed: with the last pong at
	 * t=0, a check at t=61 s sends nothing.
	 */
	private void sendHeartBeat() {
		ZGLog.e(LOG_TAG, "sendHeartBeat:" + lastPongTime + " time:"
				+ (System.currentTimeMillis() - lastPongTime));
		if (lastPongTime > 0
				&& (System.currentTimeMillis() - lastPongTime) > HEARTBEAT_TIMEOUT_MS) {
			return;
		}
		NodeMessage m = new NodeMessage();
		m.setCmdId(100);
		m.setSeq(-1);
		com.melrevo.net.webproxy.buff.ExpandableByteBuffer bb = com.melrevo.net.webproxy.buff.ExpandableByteBuffer
				.allocate(16).setAutoExpand(true);
		m.writeBuffer(bb);
		bb.flip();
		byte[] buf = new byte[bb.remaining()];
		bb.get(buf);
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		sendBuffer(buffer);
	}

	/**
	 * Sleeps before each check, so the first check comes 30 s after connecting. If the connect
	 * thread dies during a sleep, the checks still run once more, and checkConnection starts a new
	 * connect thread, with its own monitor, before this one exits. An interrupt only cuts one
	 * sleep short.
	 */
	class MonitorThread extends Thread {
		private ProxySocketConnection proxy;
		private ConnectThread connectThread;

		MonitorThread(ProxySocketConnection proxy, ConnectThread ct) {
			this.proxy = proxy;
			this.connectThread = ct;
		}

		@Override
		public void run() {
			while (this.connectThread.isAlive()) {
				try {
					MonitorThread.sleep(CHECK_INTERVAL_MS);
					proxy.checkConnection();
					proxy.checkExpiredRequests();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class ConnectThread extends Thread {
		ProxySocketConnection proxy;

		ConnectThread(ProxySocketConnection proxy) {
			this.proxy = proxy;
		}

		/**
		 * Opens a non-blocking channel and starts the connect and the monitor. It then loops on
		 * select until the state is idle, the thread is interrupted or an exception occurs. Each
		 * exit goes through finally, which closes the channel and resets the state to idle so
		 * connect can start a new thread.
		 */
		@Override
		public void run() {
			ZGLog.e(LOG_TAG,
					String.format("Thread[%d] start RUN.", this.getId()));

			SocketChannel socketChannel = null;

			try {
				setState(STATE_CONNECTING);
				socketChannel = SocketChannel.open();
				socketChannel.configureBlocking(false);

				selector = Selector.open();
				// The mask leaves OP_CONNECT as is, since OP_ACCEPT is a separate bit.
				socketChannel
						.register(selector, SelectionKey.OP_CONNECT & ~SelectionKey.OP_ACCEPT);

				ZGLog.e(LOG_TAG, "Connect to " + address.toString());
				socketChannel.connect(address);

				new MonitorThread(proxy, this).start();

				while (state != STATE_IDLE) {

					// Blocks until a key is ready, wakeup is called or the thread is interrupted;
					// the loop's state check runs only after it returns.
					selector.select();

					if (Thread.interrupted()) {
						throw new InterruptedException(
								String.format(Locale.getDefault(),
										"Thread[%d] has been Interrupted.",
										this.getId()));
					}

					Iterator<SelectionKey> iterator = selector.selectedKeys()
							.iterator();
					while (iterator.hasNext()) {
						ZGLog.e(LOG_TAG,"调用了？");
						SelectionKey key = iterator.next();
						// Selected keys stay in the set until removed, so skipping this would
						// handle the same key again in the next round.
						iterator.remove();

						if (!key.isValid()) {
							continue;
						}

						if (key.isConnectable()) {
							handleConnect(key);
						} else if (key.isReadable()) {
							handleRead(key);
						} else if (key.isWritable()) {
							handleWrite(key);
						}
					}

					// data is waiting to be written: switch to write interest
					if (!writeQueue.isEmpty()
							&& true == socketChannel.finishConnect()) {
						// finishConnect stays false until the connection is made, so writes are
						// armed only then; write interest replaces read until handleWrite drains
						// the queue and restores it.
						socketChannel.keyFor(selector).interestOps(
								SelectionKey.OP_WRITE);
					}
				}

			} catch (IOException e) {
				ZGLog.e(LOG_TAG, "IOException occur. " + e.getMessage());
			} catch (InterruptedException e) {
				ZGLog.e(LOG_TAG, "InterruptedException occur. "
						+ e.getMessage());
			} catch (Exception e) {
				ZGLog.e(LOG_TAG, "Exception：" + e.getMessage());
			} finally {
				// clean up some data
				if (socketChannel != null) {
					ZGLog.e(LOG_TAG, "socket close");
					SelectionKey key = socketChannel.keyFor(selector);
					if (key != null) {
						key.cancel();
					}
					try {
						socketChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Queued data and a partly read reply of a dead channel are dropped; pending
				// callbacks remain and end as CODE_EXPIRED.
				writeQueue.clear();
				readBuffer.clear();
				// The idle state lets the monitor's next checkConnection start a fresh connect
				// thread.
				setState(STATE_IDLE);
				ZGLog.d(LOG_TAG, String.format("Thread[%d] END", this.getId()));
			}
		}

		/**
		 * Completes the connect; only here does the state become connected, which sendData
		 * requires. A failed connect throws from finishConnect, and rethrowing it ends run.
		 */
		private void handleConnect(SelectionKey key) throws IOException {
			SocketChannel channel = (SocketChannel) key.channel();
			
			if (channel.isConnectionPending()) {
				try {
					if (channel.finishConnect()) {
						setState(STATE_CONNECTED);
						// read interest from here on: with OP_CONNECT left set, select would return at
						// once with nothing selected and the loop would spin
						key.interestOps(SelectionKey.OP_READ);
					}
				} catch (Exception e) {
					ZGLog.e(LOG_TAG, "connect fail:" + e.getMessage());
					throw e;
				}
			}
		}

		private void handleRead(SelectionKey key) throws IOException {
			SocketChannel channel = (SocketChannel) key.channel();
			int readCount = 0;

			// readBuffer still holds the start of a message that the last read did not finish
			readCount = channel.read(readBuffer);

			// -1 means the peer closed the stream and 0 that nothing was read; both end the
			// connect thread through this IOException.
			if (readCount <= 0) {
				throw new IOException(String.format(Locale.getDefault(),
						"Thread[%d] read error:%d", this.getId(), readCount));
			}

			ZGLog.e(LOG_TAG, "read byte size：" + readCount);
			readBuffer.flip();
			// Header is four ints: length, seq, option, cmd, so 16 bytes. For example len 40 means
			// 24 payload bytes. Every whole message read so far is dispatched; the rest waits for
			// the next read.
			while (readBuffer.remaining() >= NodeMessage.HEADER_LENGTH && readBuffer.remaining() >= readBuffer.getInt(readBuffer.position())) {
				// getInt at the position only peeked at the length; these four reads take the
				// header and move the position on.
				int len = readBuffer.getInt();
				NodeMessage response = new NodeMessage();
				response.setLen(len);
				response.setSeq(readBuffer.getInt());
				response.setOption(readBuffer.getInt());
				response.setCmdId(readBuffer.getInt());
				if (len > NodeMessage.HEADER_LENGTH) {
					byte[] dataRet = new byte[len - NodeMessage.HEADER_LENGTH];
					readBuffer.get(dataRet);
					response.setDataOnDecoder(dataRet);
				}
				dispatchMessage(response);
			}
			readBuffer.compact();
			// a message longer than the buffer gets the room to arrive whole
			if (!readBuffer.hasRemaining()) {
				// The buffer is full after compact, so flip exposes all held bytes and put copies
				// them into a buffer of double size, e.g. 8192 to 16384, left ready for the next
				// read.
				readBuffer.flip();
				readBuffer = ByteBuffer.allocate(readBuffer.capacity() * 2).put(readBuffer);
			}
		}

		private void handleWrite(SelectionKey key) throws Exception {
			SocketChannel channel = (SocketChannel) key.channel();
			int sendCount = 0;

			// A message leaves the queue only once the channel took all of it; the rest of a
			// partial write goes out on the next write readiness.
			while (!writeQueue.isEmpty()) {
				ByteBuffer buf = writeQueue.peek();
				try {
					// write may take only part of buf and moves its position past what was sent,
					// so the next write goes on from there.
					sendCount = channel.write(buf);
					ZGLog.e(LOG_TAG, "send byte size：" + sendCount);
				} catch (Exception e) {
					ZGLog.e(LOG_TAG, "write send failed:" + e.getMessage());
					throw e;
				}
				if (buf.hasRemaining()) {
					return;
				}
				writeQueue.poll();
			}

			// write queue drained: go back to read interest
			key.interestOps(SelectionKey.OP_READ);
		}
	}
}
