/*
 * Base strategy for a sync screen. Each subclass is tagged with a type (receiver or sender) and a
 * slave flag, and isResponsible lets a caller pick the strategy matching the current role. The
 * subclass supplies a Configuration holding two image values, two calling values and a message,
 * which the getters read through getConfig on every call. Parsed NFC tags are handed to the
 * subclass through transmitTag.
 */
package com.calvano.inventoryapp.activities.count;

import android.view.View;

import com.calvano.inventoryapp.services.NFCService;

public abstract class AbstractSyncScreenStrategy implements NFCService.OnNFCTagParsed {

    public static final int TYPE_RECEIVER = 1;
    /**
     * Evaluates to 2, a different bit from TYPE_RECEIVER (1), so the two types never compare
     * equal.
     */
    public static final int TYPE_SENDER = TYPE_RECEIVER << 1;

    private final int type;
    private final boolean slave;

    public AbstractSyncScreenStrategy(int type, boolean slave) {
        this.type = type;
        this.slave = slave;
    }

    /**
     * Both the type and the slave flag must match; note the argument order is slave first, unlike
     * the constructor, e.g. a strategy built as (TYPE_SENDER, true) answers true only to
     * isResponsible(true, TYPE_SENDER).
     */
    public boolean isResponsible(boolean slave, int type) {
        return this.type == type && this.slave == slave;
    }

    public int getImageFrom() {
        return getConfig().imageFrom;
    }

    public int getImageTo() {
        return getConfig().imageTo;
    }

    public int getCallingFrom() {
        return getConfig().callingFrom;
    }

    public int getCallingTo() {
        return getConfig().callingTo;
    }

    public String getMessage() {
        return getConfig().message;
    }

    /**
     * Returns an Android View visibility constant, not a boolean: senders show the button,
     * receivers get INVISIBLE, which hides it but keeps its layout space.
     */
    public int getButtonVisibility() {
        return type == TYPE_SENDER ? View.VISIBLE : View.INVISIBLE;
    }

    public abstract Configuration getConfig();

    @Override
    public abstract void transmitTag(Object tag);

    /**
     * Immutable value object created only through its Builder; any field the builder never sets
     * stays 0, or null for the message.
     */
    public static class Configuration {

        private final int imageFrom;
        private final int imageTo;
        private final int callingFrom;
        private final int callingTo;
        private final String message;

        private Configuration(Builder builder) {
            imageFrom = builder.imageFrom;
            imageTo = builder.imageTo;
            callingFrom = builder.callingFrom;
            callingTo = builder.callingTo;
            message = builder.message;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Each setter returns the builder so calls can be chained before build(), which copies the
         * current values into a new Configuration.
         */
        public static class Builder {
            private int imageFrom;
            private int imageTo;
            private int callingFrom;
            private int callingTo;
            private String message;

            public Builder imageFrom(int imageFrom) {
                this.imageFrom = imageFrom;
                return this;
            }

            public Builder imageTo(int imageTo) {
                this.imageTo = imageTo;
                return this;
            }

            public Builder callingFrom(int callingFrom) {
                this.callingFrom = callingFrom;
                return this;
            }

            public Builder callingTo(int callingTo) {
                this.callingTo = callingTo;
                return this;
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
