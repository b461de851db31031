/*
 * Declares a callback that reports either a file path on success or a failure with no details.
 */
package dalnetro.risk.Interface;

public class CommonInterface {
  public interface CommonCallback {
    void onSuccess(String filePath);
    void onFailure();
  }


}
