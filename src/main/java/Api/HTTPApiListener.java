/*
 * Callback pair for an HTTP call, receiving either result data or an error message.
 */
package Api;

public interface HTTPApiListener {

    public void success(Object data);

    public void failure(String error);

}
