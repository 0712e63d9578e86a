/*
 * Runnable that sends one cast-server event over the server's channel. kind chooses the event, and
 * the two strings fill its argument map; no result callback is passed.
 */
package unnamed;

public final class ServerEventTask implements Runnable {
  public final int kind;
  public final CastServer server;
  public final String primary;
  public final String secondary;

  public ServerEventTask(CastServer server, String primary, String secondary, int kind) {
    this.kind = kind;
    this.server = server;
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public void run() {
    switch (this.kind) {
      // Kind 0 nests the pair inside a setting_update remote command, with primary as the key and
      // secondary as the value.
      case 0 -> {
        server.channel.invoke("onRemoteCommand", MapUtil.mapOf(new SizePair("action", "setting_update"), new SizePair("value", MapUtil.mapOf(new SizePair("key", primary), new SizePair("value", secondary)))), null);
      }
      case 1 -> {
        // Report the connected device over the channel
        server.channel.invoke("onDeviceConnected", MapUtil.mapOf(new SizePair("name", primary), new SizePair("type", secondary)), null);
      }
      default -> {
        // Any other kind shows the PIN code
        server.channel.invoke("onShowPinCode", MapUtil.mapOf(new SizePair("pin", primary), new SizePair("clientName", secondary)), null);
      }
    }
  }
}
