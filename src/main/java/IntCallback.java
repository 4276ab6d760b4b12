/**
 * Receives a single int value through invoke(), for any caller that passes one number.
 */
public interface IntCallback {
   void invoke(int value);
}
