package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for the Fabric crash and analytics service (not served): it keeps its kits and sends nothing. */
public class Fabric {
    public static Fabric instance;
    public final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        // Every call replaces instance here, unlike Fabric, which keeps its first instance.
        instance = fabric;
        return fabric;
    }

    public static class Builder {
        private Object[] kits = {};

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
