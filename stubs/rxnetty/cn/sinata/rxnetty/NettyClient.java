// Stand-in for the push library (rxnetty's NettyClient): a plain socket client of the push channel
// (newline-delimited JSON over TCP); each line read is handed to the listener on the reader thread.
// The client tells the channel who it is by sending its alias (the driver's id) as a line.
package cn.sinata.rxnetty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class NettyClient {
    private static final NettyClient INSTANCE = new NettyClient();

    private String host;
    private int port;
    private OnMessageListener listener;
    private volatile Thread worker;
    private volatile Socket socket;
    private volatile String alias;

    public static NettyClient getInstance() {
        return INSTANCE;
    }

    public void init(String host, int port, OnMessageListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    /** Connects on a background thread and retries every 3 s until stopService. */
    public synchronized void startService() {
        if (worker != null || host == null) return;
        worker = new Thread(this::run, "push-client");
        worker.setDaemon(true);
        worker.start();
    }

    /** Names this client to the channel (null or empty: nobody), now and on every connect. */
    public void setAlias(String alias) {
        this.alias = alias;
        Socket s = socket;
        if (s != null) sendAlias(s);
    }

    public synchronized void stopService() {
        Thread w = worker;
        worker = null;
        closeSocket();
        if (w != null) w.interrupt();
    }

    private void run() {
        Thread me = Thread.currentThread();
        while (worker == me) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 3000);
                socket = s;
                if (worker != me) break;
                sendAlias(s);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line; worker == me && (line = in.readLine()) != null; ) {
                    if (line.isEmpty() || listener == null) continue;
                    try {
                        listener.onMessage(line);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException ignored) {
                // not reachable or closed: retry below
            }
            socket = null;
            try {
                if (worker == me) Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void sendAlias(Socket s) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(((alias == null ? "" : alias) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException ignored) {
            // closed: the next connect sends it
        }
    }

    private void closeSocket() {
        Socket s = socket;
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public interface OnMessageListener {
        void onMessage(String line);
    }
}
