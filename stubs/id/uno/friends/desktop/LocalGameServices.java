package id.uno.friends.desktop;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import id.uno.friends.FriendsGame;
import id.uno.friends.GameElements.Player;
import id.uno.friends.GameElements.RemotePlayer;
import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.ActionsResolver;
import id.uno.friends.Utilities.AdsListener;
import id.uno.friends.screens.BaseScreen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A stand-in for the platform's game services and ads, with no accounts and no ad network: it
 * joins copies of this program running on this machine over a loopback TCP port (system properties
 * services.host and services.port). The first copy that signs in runs the hub, which relays rooms
 * and messages as UTF-8 lines of tab-separated fields.
 */
public class LocalGameServices implements ActionsResolver, AdsListener {
    private static final String TAG = "LocalGameServices";
    private final String host;
    private final int port;
    /**
     * The game id comes from this process id, not from a player account, so it changes on every
     * run.
     */
    private final String id = "p" + ProcessHandle.current().pid();
    private final Set<BannerAdId> banners = new LinkedHashSet<BannerAdId>();
    private volatile boolean signedIn, closing, hookAdded;
    private volatile Link link;
    private volatile Hub hub;
    private volatile String invitedRoom;
    private volatile Object gameScreen;

    public LocalGameServices() {
        host = System.getProperty("services.host", "localhost");
        port = Integer.getInteger("services.port", 47600);
    }

    /** Tabs and line breaks would split a field, so they become spaces. */
    static String clean(String s) {
        return s == null ? "" : s.replaceAll("[\t\r\n]", " ");
    }

    static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Calls the screen that is current when the render thread runs it. */
    private static void onScreen(final Consumer<BaseScreen> call) {
        Gdx.app.postRunnable(() -> {
            Object screen = currentScreen();
            if (screen instanceof BaseScreen) call.accept((BaseScreen) screen);
        });
    }

    private static Object currentScreen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** Tells the screen of the network game, while it is still current, that the game is cut. */
    private void onDisconnected(final String reason) {
        onScreen(screen -> {
            if (screen == gameScreen) screen.onDisconnected(reason);
        });
    }

    private static ResourceManager resources() {
        return ((FriendsGame) Gdx.app.getApplicationListener()).resourceManager;
    }

    /** Connects to the hub, or starts it when nobody listens yet. */
    @Override
    public void signIn() {
        if (signedIn) return;
        String name = clean(resources().settings.getPlayerName());
        try {
            Socket s;
            try {
                s = new Socket(host, port);
            } catch (ConnectException refused) {
                try {
                    hub = new Hub(host, port);
                } catch (BindException e) {
                    Gdx.app.log(TAG, "Another copy has just started the hub");
                }
                s = new Socket(host, port);
            }
            final Link mine = new Link(s);
            link = mine;
            closing = false;
            mine.send("HELLO\t" + id + "\t" + name);
            signedIn = true;
            daemon("services-reader", () -> {
                mine.readLines(this::receive);
                if (closing || link != mine) return;
                signedIn = false;
                close(mine.socket);
                Gdx.app.log(TAG, "Connection to the hub lost");
                onDisconnected("ConnectionLost");
            });
        } catch (IOException e) {
            Gdx.app.error(TAG, "Sign-in to " + host + ":" + port + " failed", e);
            return;
        }
        if (!hookAdded) {
            hookAdded = true;
            Runtime.getRuntime().addShutdownHook(new Thread(this::close, "services-close"));
        }
        Gdx.app.log(TAG, "Signed in as " + id + " (" + name + ")" + (hub != null ? ", hosting the hub" : ""));
    }

    /** Handles one line from the hub; malformed lines are dropped. */
    private void receive(final String[] f) {
        if (f[0].equals("INVITE") && f.length > 2) {
            invitedRoom = f[1];
            onScreen(screen -> screen.showInvitation(f[2]));
        } else if (f[0].equals("NONE")) {
            Gdx.app.log(TAG, "no game request");
        } else if (f[0].equals("WITHDRAW")) {
            invitedRoom = null;
            onScreen(BaseScreen::dismissInvitation);
        } else if (f[0].equals("LEFT")) {
            onDisconnected("OtherPlayer");
        } else if (f[0].equals("MSG") && f.length > 1) {
            try {
                final byte[] data = Base64.getDecoder().decode(f[1]);
                onScreen(screen -> screen.onRealTimeMessage(data));
            } catch (IllegalArgumentException e) {
                Gdx.app.error(TAG, "Dropped a message that is not Base64");
            }
        } else if (f[0].equals("START") && f.length >= 6 && f.length % 2 == 0) {
            invitedRoom = null;
            onScreen(screen -> {
                startGame(screen, f);
                gameScreen = currentScreen();
            });
        }
    }

    /** START, runner id, then id and name per member in join order; this copy's seat comes first. */
    private void startGame(BaseScreen screen, String[] f) {
        int n = (f.length - 2) / 2, me = -1;
        for (int i = 0; i < n; i++)
            if (f[2 + 2 * i].equals(id)) me = i;
        if (me < 0) return;
        ResourceManager res = resources();
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player(res.settings.getPlayerName(), id, res));
        for (int k = 1; k < n; k++) {
            int i = 2 + 2 * ((me + k) % n);
            players.add(new RemotePlayer(f[i + 1], f[i], res));
        }
        screen.startGame(players, f[1].equals(id));
    }

    private void send(String line) {
        Link l = link;
        if (l == null || !signedIn) Gdx.app.log(TAG, "Not signed in");
        else if (!l.send(line)) Gdx.app.error(TAG, "Sending to the hub failed");
    }

    /** Shutdown hook: the hosting copy lets the hub tell the others; any other copy sends LEAVE. */
    private void close() {
        closing = true;
        if (hub != null) hub.shutdown(id);
        else if (signedIn) send("LEAVE");
        if (link != null) close(link.socket);
    }

    @Override
    public void sendMessage(String participantId, byte[] message) {
        send("SEND\t" + clean(participantId) + "\t" + Base64.getEncoder().encodeToString(message));
    }

    @Override
    public AdsListener getAdsListener() {
        return this;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public String getGameId() {
        return id;
    }

    @Override
    public void createNewGame() {
        send("CREATE");
    }

    @Override
    public void acceptGameRequest() {
        send("REQUEST");
    }

    @Override
    public void startRandomGame(int opponents) {
        send("RANDOM\t" + (opponents + 1));
    }

    @Override
    public void acceptInvitation() {
        if (invitedRoom != null) send("JOIN\t" + invitedRoom);
        else Gdx.app.log(TAG, "No invitation to accept");
    }

    @Override
    public void cancelInvitation() {
        invitedRoom = null;
        send("LEAVE");
    }

    @Override
    public void showBanner(BannerAdId bannerAdId) {
        // Only the banner id is recorded and logged. No ad appears, unlike a real ads listener,
        // which shows one.
        if (banners.add(bannerAdId)) Gdx.app.log(TAG, "Banners: " + banners);
    }

    @Override
    public void hideBanners() {
        if (banners.isEmpty()) return;
        banners.clear();
        Gdx.app.log(TAG, "Banners: " + banners);
    }

    /** A socket of lines; on the hub it also holds the client's id, name and room. */
    static class Link {
        final Socket socket;
        final Writer out;
        String id, name;
        Room room;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        /** Reads until the socket ends or fails. */
        void readLines(Consumer<String[]> handler) {
            try {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null)
                    handler.accept(line.split("\t", -1));
            } catch (IOException ignored) {
            }
        }

        synchronized boolean send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** Two seats for friends or 2-6 for random players; the first member created or opened it. */
    static class Room {
        final List<Link> members = new ArrayList<Link>();
        final Set<Link> shown = new LinkedHashSet<Link>();
        int id, size;
        boolean friends, started;
    }

    /** The relay that one copy runs for all copies. */
    static class Hub {
        private final ServerSocket server;
        private final Map<String, Link> clients = new HashMap<String, Link>();
        private final List<Room> rooms = new ArrayList<Room>();
        private int nextRoom = 1;

        Hub(String host, int port) throws IOException {
            server = new ServerSocket(port, 50, InetAddress.getByName(host));
            daemon("services-hub", () -> {
                while (!server.isClosed()) {
                    try {
                        final Link c = new Link(server.accept());
                        daemon("services-hub-client", () -> {
                            c.readLines(f -> handle(c, f));
                            closed(c);
                        });
                    } catch (IOException e) {
                        if (!server.isClosed()) Gdx.app.error(TAG, "Hub could not accept", e);
                    }
                }
            });
        }

        synchronized void handle(final Link c, final String[] f) {
            if (f[0].equals("HELLO") && f.length > 2 && c.id == null && !f[1].isEmpty()) {
                c.id = clean(f[1]);
                c.name = clean(f[2]);
                clients.put(c.id, c);
            } else if (c.id == null) {
                return;
            } else if (f[0].equals("CREATE")) {
                leave(c);
                join(c, open(true, 2));
            } else if (f[0].equals("REQUEST")) {
                Room r = find(x -> x.friends && !x.started && x.members.get(0) != c);
                if (r != null) r.shown.add(c);
                c.send(r == null ? "NONE" : "INVITE\t" + r.id + "\t" + r.members.get(0).name);
            } else if (f[0].equals("JOIN") && f.length > 1) {
                Room r = find(x -> f[1].equals(String.valueOf(x.id)) && x.friends && !x.started
                        && x.shown.contains(c) && !x.members.contains(c));
                if (r != null) {
                    leave(c);
                    join(c, r);
                }
            } else if (f[0].equals("RANDOM") && f.length > 1 && f[1].matches("[2-6]")) {
                final int size = Integer.parseInt(f[1]);
                leave(c);
                Room r = find(x -> !x.friends && !x.started && x.size == size);
                join(c, r != null ? r : open(false, size));
            } else if (f[0].equals("LEAVE")) {
                leave(c);
            } else if (f[0].equals("SEND") && f.length > 2 && clients.containsKey(f[1])) {
                clients.get(f[1]).send("MSG\t" + f[2]);
            }
        }

        /** The oldest room that matches, or null. */
        private Room find(Predicate<Room> p) {
            for (Room r : rooms)
                if (p.test(r)) return r;
            return null;
        }

        private Room open(boolean friends, int size) {
            Room r = new Room();
            r.id = nextRoom++;
            r.friends = friends;
            r.size = size;
            rooms.add(r);
            return r;
        }

        /** A room that becomes full starts, run by the accepter (friends) or the opener (random). */
        private void join(Link c, Room r) {
            r.members.add(c);
            c.room = r;
            if (r.members.size() < r.size) return;
            r.started = true;
            StringBuilder start = new StringBuilder("START\t").append(r.friends ? c.id : r.members.get(0).id);
            for (Link m : r.members)
                start.append('\t').append(m.id).append('\t').append(m.name);
            for (Link m : r.members)
                m.send(start.toString());
        }

        private void leave(Link c) {
            Room r = c.room;
            if (r == null) return;
            c.room = null;
            boolean opener = r.members.get(0) == c;
            r.members.remove(c);
            if (r.started) {
                for (Link m : r.members)
                    m.send("LEFT\t" + c.id);
                if (r.members.isEmpty()) rooms.remove(r);
            } else if (opener) {
                rooms.remove(r);
                for (Link m : r.members)
                    m.room = null;
                for (Link s : r.shown)
                    s.send("WITHDRAW\t" + r.id);
            }
        }

        synchronized void closed(Link c) {
            leave(c);
            if (c.id != null) clients.remove(c.id, c);
            for (Room r : rooms)
                r.shown.remove(c);
            close(c.socket);
        }

        /** The hosting copy closes: the others learn that it left, then every socket closes. */
        synchronized void shutdown(String ownId) {
            if (clients.containsKey(ownId)) leave(clients.get(ownId));
            close(server);
            for (Link c : clients.values())
                close(c.socket);
        }
    }
}
