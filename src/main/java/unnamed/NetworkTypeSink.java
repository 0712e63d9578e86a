package unnamed;

/** Told the network type: 10 for 5G, 5 otherwise. */
public interface NetworkTypeSink {
    void onNetworkTypeChanged(int networkType);
}
