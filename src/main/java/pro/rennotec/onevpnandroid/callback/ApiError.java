package pro.rennotec.onevpnandroid.callback;

public class ApiError {

    public final String message;

    // HTTP status of the answer, -1 when no answer came
    public final int statusCode;

    public ApiError(String message, int statusCode) {
        this.message = message;
        this.statusCode = statusCode;
    }
}
