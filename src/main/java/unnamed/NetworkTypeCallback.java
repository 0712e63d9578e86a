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
      // Override types 3, 4 and 5 are the NR (5G) overrides and report 10. Every other type
      // reports 5.
      int resultType = override != 3 && override != 4 && override != 5 ? 0 : 1;
      int newResultType = resultType != 0 ? 10 : 5;
      this.sink.onNetworkTypeChanged(newResultType);
   }
}
