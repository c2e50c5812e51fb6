// Stand-in for the hospital's HTTP backend (not part of the app): one module's endpoints.
package server;

/**
 * A module of the server stand-in. Each module registers its endpoints (and may load its own seed
 * file) in {@link #register}; {@link HospitalServer#MODULES} names the modules, one line each.
 */
public interface Api {

    void register(HospitalServer s);

    /** An endpoint: returns the envelope's {@code data} (any JSON value, or a {@link Reply}). */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Lets a handler set the envelope's msg and properties besides data. */
    final class Reply {
        final Object data;
        String msg = "success";
        String properties;

        public Reply(Object data) {
            this.data = data;
        }

        public Reply msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Reply properties(String properties) {
            this.properties = properties;
            return this;
        }
    }
}
