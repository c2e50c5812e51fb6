// Stand-in for the hospital's HTTP backend (not part of the app): an error answer.
package server;

/**
 * Thrown by a handler; the server answers the envelope {code, msg} with it. Codes the app reads:
 * -500 account logged in elsewhere, -501 not logged in / token unknown, -1 pay
 * settlement failed, -99 pay special; {@link #FAIL} for any other refusal.
 */
public class ApiError extends RuntimeException {
    public static final int FAIL = 400;
    public static final int NOT_FOUND = 404;
    public static final int ELSEWHERE = -500;
    public static final int NO_LOGIN = -501;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiError(String msg) {
        this(FAIL, msg);
    }
}
