package com.bravalia.homtom.employee;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

/**
 * A small plain SMTP listener on 127.0.0.1 that keeps every mail it receives. It creates the
 * process's default JavaMail session first, pointed at itself, so the app's mail tasks (which
 * take the default session) deliver here without any change to the app. JavaMail is loaded once
 * for the whole run while each Robolectric sandbox loads this class anew, so the list of mails
 * is kept in the system properties and shared by every sandbox's instance.
 */
public final class SmtpListener {
    private static SmtpListener instance;
    private static final String SHARED = "com.bravalia.homtom.employee.SmtpListener.mails";
    private ServerSocket server;
    private final List<String> mails;

    @SuppressWarnings("unchecked")
    private SmtpListener() throws Exception {
        synchronized (System.class) {
            List<String> shared = (List<String>) System.getProperties().get(SHARED);
            if (shared != null) {
                mails = shared;
                return;
            }
            mails = new ArrayList<>();
            System.getProperties().put(SHARED, mails);
        }
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Properties props = new Properties();
        props.put("mail.smtp.host", "127.0.0.1");
        props.put("mail.smtp.port", String.valueOf(server.getLocalPort()));
        Session.getDefaultInstance(props, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("test", "test");
            }
        });
        Thread thread = new Thread(this::serve, "smtp-listener");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized SmtpListener get() throws Exception {
        if (instance == null) {
            instance = new SmtpListener();
        }
        return instance;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = socket.getOutputStream();
                reply(out, "220 localhost");
                String line;
                while ((line = in.readLine()) != null) {
                    String command = line.toUpperCase();
                    if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                        reply(out, "250 localhost");
                    } else if (command.startsWith("AUTH")) {
                        reply(out, "235 ok");
                    } else if (command.equals("DATA")) {
                        reply(out, "354 go on");
                        StringBuilder mail = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            mail.append(line.startsWith("..") ? line.substring(1) : line).append('\n');
                        }
                        synchronized (mails) {
                            mails.add(mail.toString());
                            mails.notifyAll();
                        }
                        reply(out, "250 kept");
                    } else if (command.equals("QUIT")) {
                        reply(out, "221 bye");
                        break;
                    } else {
                        reply(out, "250 ok");
                    }
                }
            } catch (Exception ignored) {
                // the next connection gets a fresh start
            }
        }
    }

    private static void reply(OutputStream out, String text) throws Exception {
        out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    public void clear() {
        synchronized (mails) {
            mails.clear();
        }
    }

    /** Waits up to ten seconds for the count-th mail since clear() and returns all of them. */
    public List<String> await(int count) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        synchronized (mails) {
            while (mails.size() < count && System.nanoTime() < end) {
                mails.wait(100);
            }
            return new ArrayList<>(mails);
        }
    }
}
