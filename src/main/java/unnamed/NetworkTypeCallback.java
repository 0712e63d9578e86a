/*
 * Listens for telephony display-info changes and reports 10 to the sink when the override network
 * type is one of the three NR overrides checked, and 5 for any other value, including no override.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public final class NetworkTypeCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
   public final NetworkTypeSink sink;

   public NetworkTypeCallback(NetworkTypeSink sink) {
      this.sink = sink;
   }

   public final void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {

      int override = displayInfo.getOverrideNetworkType();
      boolean isNr = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
          || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
          || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
      this.sink.onNetworkTypeChanged(isNr ? 10 : 5);
   }
}
