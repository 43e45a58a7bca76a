/**
 * One game server of the server list ("name|host:port").
 */
public final class ServerEntry {
    public String address;
    public int port;
    public String name;

    public ServerEntry(String host, int port, String name) {
        this.address = host;
        this.port = port;
        this.name = name;
    }
}
