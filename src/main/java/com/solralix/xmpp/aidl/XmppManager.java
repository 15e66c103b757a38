/*
 * Runs one account's XMPP session on a single worker thread. Login, logout, suspend and network
 * changes are all queued there, so doLogin and close never overlap. doLogin asks the backend for a
 * server, connects through WatchingSocketFactory and logs in, registering the account if the first
 * login fails, and reports each step with setState. Once logged in, each incoming message gets a
 * receipt if it asks for one, and its body is parsed on the main thread. A stream error suspends
 * the session, unless a conflict was seen in the raw stream, which turns it into a kick-off.
 */
package com.solralix.xmpp.aidl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvinor.beibei.push.PushChatParserTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.XmppServer;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.xmpp.engine.ImConnection;
import com.solralix.xmpp.engine.ImErrorInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.SocketFactory;

/**
 * The XMPP connection of one account: asks the backend which server to use, logs in as the
 * account's uid with its token (registering in-band the first time), answers receipt requests and
 * hands each message body (a push payload) to PushChatParserTask.
 */
public final class XmppManager extends ImConnection implements PacketListener, ConnectionListener {

    /** One fixed resource, so a second login of the account elsewhere closes this one. */
    static final String RESOURCE = "tiger";

    static {
        // Registered once per process in a static block, so every connection parses receipt
        // requests into an extension that processPacket can find with getExtension.
        ProviderManager.getInstance().addExtensionProvider("request", "urn:xmpp:receipts",
                new ElementExtensionProvider("request", "urn:xmpp:receipts"));
    }

    private final Context mContext;
    private final String mUser;
    private final String mPassword;
    /**
     * One thread runs all session work in the order it was submitted. It is a daemon thread, so it
     * does not keep the process alive by itself.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "XmppManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the worker and by connectionClosedOnError, and read by heartbeat and packet
     * callbacks, hence volatile. It is null until a login succeeds and again after close or a
     * stream error.
     */
    private volatile XMPPConnection mConnection;
    /**
     * Set by scanStream on the socket's reading thread and read in connectionClosedOnError. open
     * clears it for each new connection.
     */
    private volatile boolean mConflictSeen;
    /**
     * The last 80 characters of the incoming stream, so a conflict element split across two reads
     * is still found.
     */
    private String mStreamTail = "";

    public XmppManager(Context context, String user, String password) {
        mContext = context;
        mUser = user;
        mPassword = password;
    }

    @Override
    public int getCapability() {
        // Session reestablishment is advertised, and reestablishSessionAsync answers it with a
        // plain new login.
        return CAPABILITY_SESSION_REESTABLISHMENT;
    }

    @Override
    public void loginAsync(boolean signInImmediately) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    @Override
    public void reestablishSessionAsync(Map<String, String> sessionContext) {
        // The session context is not used; a full login is queued instead.
        loginAsync(true);
    }

    @Override
    public void logout() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setState(LOGGING_OUT, null);
                close();
                setState(DISCONNECTED, null);
            }
        });
    }

    @Override
    public void suspend() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                close();
                setState(SUSPENDED, null);
            }
        });
    }

    @Override
    public void networkTypeChanged() {
        // Only a logged-in session is rebuilt on a network change. Sessions in any other state are
        // left as they are.
        if (mState == LOGGED_IN) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    close();
                    doLogin();
                }
            });
        }
    }

    @Override
    public void sendHeartbeat(long heartbeatInterval) {
        XMPPConnection con = mConnection;
        if (con != null && con.isAuthenticated()) {
            // The heartbeat is an available presence, sent only while authenticated; otherwise
            // nothing is sent.
            con.sendPacket(new Presence(Presence.Type.available));
        }
    }

    private void doLogin() {
        // Lets a queued login return at once when the session is already up, for example after two
        // loginAsync calls in a row.
        if (mState == LOGGED_IN && mConnection != null && mConnection.isAuthenticated()) {
            return;
        }
        setState(LOGGING_IN, null);
        // The old connection is closed first, so it can no longer report to this listener.
        close();
        // A blocking network call on the worker thread. A null result fails the login below in the
        // same way as a connection error.
        XmppServer server = fetchServer();
        XMPPConnection con = null;
        try {
            if (server == null) {
                throw new XMPPException("no XMPP server assigned");
            }
            con = open(server);
            try {
                con.login(mUser, mPassword, RESOURCE);
            } catch (XMPPException e) {
                // Unknown account: register it in-band, then log in on a fresh stream.
                try {
                    // Registration runs on the same stream as the failed login. If it fails, the
                    // error reported is the original login error, not the registration error.
                    con.getAccountManager().createAccount(mUser, mPassword);
                } catch (XMPPException registerError) {
                    con.disconnect();
                    setState(AUTH_FAILED, new ImErrorInfo(String.valueOf(e.getMessage())));
                    setState(DISCONNECTED, new ImErrorInfo(String.valueOf(e.getMessage())));
                    return;
                }
                con.disconnect();
                con = open(server);
                // An error from this second login falls through to the outer catch. It is reported
                // as unreachable and suspended, not as an auth failure.
                con.login(mUser, mPassword, RESOURCE);
            }
        } catch (XMPPException e) {
            if (con != null) {
                con.disconnect();
            }
            // Missing servers, connect errors and failed logins all end here, and any half-open
            // connection is disconnected first.
            ImErrorInfo error = new ImErrorInfo(String.valueOf(e.getMessage()));
            setState(UNREACHABLE, error);
            // Suspended with an error: the service retries later.
            setState(SUSPENDED, error);
            return;
        }
        // The connection listener is added only after login succeeds, so setup errors reach the
        // catch blocks and not connectionClosedOnError.
        con.addConnectionListener(this);
        // The field is set before LOGGED_IN is announced, so anything reacting to that state finds
        // a usable connection.
        mConnection = con;
        setState(LOGGED_IN, null);
    }

    private XMPPConnection open(XmppServer server) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(server.getHost(), server.getPort(), server.getDomain());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // Reconnecting is handled by this class through login and suspension, not by the library.
        config.setReconnectionAllowed(false);
        config.setSocketFactory(new WatchingSocketFactory());
        // The conflict flag and stream tail are reset for each connection, so text from an earlier
        // stream cannot mark this one.
        mConflictSeen = false;
        mStreamTail = "";
        XMPPConnection con = new XMPPConnection(config);
        con.connect();
        // The packet listener is added after connect, so packets reach processPacket only from
        // this point.
        con.addPacketListener(this, new AcceptAllFilter(this));
        return con;
    }

    private void close() {
        XMPPConnection con = mConnection;
        // The field is cleared first, so heartbeats and receipts stop using the connection at
        // once. The listener is removed before disconnecting, so this deliberate close sends no
        // callbacks here.
        mConnection = null;
        if (con != null) {
            con.removeConnectionListener(this);
            con.disconnect();
        }
    }

    private XmppServer fetchServer() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mUser);
        params.put("token", mPassword);
        // uid and token are the same values used as the XMPP user name and password.
        String json = ServerStub.StrRequest(ServerStub.buildURL(params, Constants.GET_XMPP_SERVER));
        if (json == null) {
            return null;
        }
        BeibeiBase<XmppServer> result = XmppServer.getXmppServer(json);
        // Only a reply with status 200 yields a server. Any other status, or a null parse result,
        // counts as no server.
        return result != null && result.status == 200 ? result.attachment : null;
    }

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof Message)) {
            return;
        }
        Message message = (Message) packet;
        XMPPConnection con = mConnection;
        // A receipt is sent only when the message has an id, asks for a receipt and a connection
        // is set. It goes back to the sender and carries that id.
        if (con != null && message.getPacketID() != null
                && message.getExtension("request", "urn:xmpp:receipts") != null) {
            Message receipt = new Message(message.getFrom());
            receipt.addExtension(new Receipts.ReceivedReceipt(message.getPacketID()));
            con.sendPacket(receipt);
        }
        final String body = message.getBody();
        if (body != null) {
            // Each message body starts its own parser task from the main thread. Messages without
            // a body are only acknowledged.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new PushChatParserTask(mContext, body, null).execute();
                }
            });
        }
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // Clearing the field stops heartbeats and receipts from using the failed connection.
        mConnection = null;
        ImErrorInfo error = new ImErrorInfo(String.valueOf(e.getMessage()));
        // A conflict means another login with the same resource took over. It is reported as
        // kicked off and then disconnected, not suspended.
        if (mConflictSeen) {
            setState(KICKED_OFF, error);
            setState(DISCONNECTED, error);
        } else {
            setState(SUSPENDED, error);
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }

    // smack 3.1.0 keeps only the last element of a stream error, and the server ends a conflict
    // with a <text/> element, so the incoming stream is watched for the conflict condition.
    void scanStream(String chunk) {
        // Double quotes become single quotes, so the check matches either quoting of the namespace
        // attribute.
        String text = (mStreamTail + chunk).replace('"', '\'');
        if (text.contains("<conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'")) {
            mConflictSeen = true;
        }
        // Keeping 80 characters, more than the searched text's length, means a match split across
        // two chunks is completed on the next read.
        mStreamTail = text.substring(Math.max(0, text.length() - 80));
    }

    private final class WatchingSocketFactory extends SocketFactory {
        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // A plain socket whose input stream is wrapped once and then reused, so every array
            // read passes through scanStream before the library parses it.
            return new Socket(host, port) {
                private InputStream in;

                @Override
                public synchronized InputStream getInputStream() throws IOException {
                    if (in == null) {
                        in = new FilterInputStream(super.getInputStream()) {
                            @Override
                            public int read(byte[] buffer, int offset, int count) throws IOException {
                                // Only this array form of read is watched. A read that returns
                                // zero or -1 passes through without a scan.
                                int n = super.read(buffer, offset, count);
                                if (n > 0) {
                                    scanStream(new String(buffer, offset, n, "UTF-8"));
                                }
                                return n;
                            }
                        };
                    }
                    return in;
                }
            };
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            // The local address and port are not used. Every overload ends in the host-and-port
            // socket above.
            return createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket(host.getHostAddress(), port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSocket(host.getHostAddress(), port);
        }
    }

    /**
     * An extension element known only by its name, namespace and attributes.
     */
    static final class AttributeExtension implements PacketExtension {
        /**
         * Holds an element name, a namespace and unordered attributes. toXML writes them as an
         * empty element, for example <x xmlns='n' id='5'/>.
         */
        private final String elementName;
        private final String namespace;
        private final HashMap<String, String> attributes = new HashMap<String, String>();

        AttributeExtension(String elementName, String namespace) {
            this.elementName = elementName;
            this.namespace = namespace;
        }

        void setAttribute(String name, String value) {
            attributes.put(name, value);
        }

        @Override
        public String getElementName() {
            return elementName;
        }

        @Override
        public String getNamespace() {
            return namespace;
        }

        @Override
        public String toXML() {
            StringBuilder builder = new StringBuilder();
            // Attribute values are escaped. The element name and namespace are written exactly as
            // given.
            builder.append('<').append(elementName).append(" xmlns='").append(namespace).append('\'');
            // Attributes appear in HashMap order, not in the order they were set.
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                builder.append(' ').append(attribute.getKey()).append("='")
                        .append(StringUtils.escapeForXML(attribute.getValue())).append('\'');
            }
            return builder.append("/>").toString();
        }
    }
}
