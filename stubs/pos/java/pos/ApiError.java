package pos;

/** A failure the stand-in answers as {"meta":{"code":code,"error":error,"info":info}}. */
final class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    final int code;
    final String error;
    final String info;

    ApiError(int code, String error, String info) {
        super(code + " " + error);
        this.code = code;
        this.error = error;
        this.info = info;
    }
}
