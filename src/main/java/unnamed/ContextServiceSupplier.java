package unnamed;

import android.content.Context;

/** Supplies a system service of a context by kind: 0 is the audio service. */
public final class ContextServiceSupplier implements ValueSupplier {
    private static final String[] SERVICES = {Context.AUDIO_SERVICE};
    public final Context context;
    public final int kind;

    public ContextServiceSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return context.getSystemService(SERVICES[kind]);
    }
}
