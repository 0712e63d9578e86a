/*
 * Value key for a connection. It combines address, path, type, flags, optional credentials and two
 * configuration objects, so keys built from equal settings compare and hash the same.
 */
package unnamed;

import java.util.Objects;

public final class ConnectionKey {
  public final String host;
  public final int port;
  public final String path;

    public final int type;

    public final int flags;

    public final AttributeMap key;

    public final RtpMapInfo config;

    public final String user;

    public final String password;

    public final String token;

  public ConnectionKey(DetailsBuilder details, AttributeMap key, RtpMapInfo options) {
    this.host = details.host;
    this.port = details.port;
      this.path = details.path;
      this.type = details.type;
      this.user = details.user;
      this.password = details.password;
      this.flags = details.flags;
      this.token = details.token;
    this.key = key;
    this.config = options;
  }

  /**
   * host, path, config and key must be non-null, because they are compared through equals or
   * Checks.mapsEqual. user, password and token may be null, and two nulls count as equal.
   */
  @Override
  public final boolean equals(Object o) {
    if ((this == o)) {
      return true;
    }
    if ((o == null)) return false;
      if (ConnectionKey.class != o.getClass()) return false;
    ConnectionKey me= (ConnectionKey) o;
    return this.host.equals(me.host)
            && this.port == me.port
            && this.path.equals(me.path)
            && this.type == me.type
            && this.flags == me.flags
            && Checks.mapsEqual(this.key, me.key)
            && this.config.equals(me.config)
            && Objects.equals(this.user, me.user) 

        && Objects.equals(this.password, me.password) 

        && Objects.equals(this.token, me.token);
  }

  @Override
  public final int hashCode() {
    // Hashes in the same field order as equals, using a 31 multiplier. A null credential adds 0,
    // so with hash 5 and a null user the next value is 5 * 31 + 0 = 155.
    int i = KeyDerivation.hashWith((KeyDerivation.hashWith(217, 31, this.host) + this.port) * 31, 31, this.path)
        + this.type;
    i = (i * 31) + this.flags;
    i = (i * 31) + this.key.hashCode();
    int hash = (31 * i) + this.config.hashCode();

      String str = this.user;
      int hs = (hash * 31) + (str != null ? str.hashCode() : 0);
      str = password;
      i = (hs * 31) + (str != null ? str.hashCode() : 0);

      str = this.token;
      return (31 * i) + (str != null ? str.hashCode() : 0);
  }
}
