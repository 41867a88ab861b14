/*
 * Unchecked exception for a canceled operation; a null message is replaced by a default text.
 */
package app.file;

public final class OperationCanceledException extends RuntimeException {
    public OperationCanceledException() {
        this(null);
    }

    public OperationCanceledException(String message) {
        super(message != null ? message.toString() : "The operation has been canceled.");
    }
}
