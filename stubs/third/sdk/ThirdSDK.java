package third.sdk;

/**
 * Stand-in for the pay SDK: it only holds the game's pay callback, which the pay-result
 * handler answers. It takes and decides no payment itself.
 */
public class ThirdSDK {

    public interface SdkCallback {
        void onPayFinishCallback(boolean success, String message);
    }

    private static final ThirdSDK instance = new ThirdSDK();
    private SdkCallback sdkCallback;

    public static ThirdSDK getInstance() {
        return instance;
    }

    public SdkCallback getSdkCallback() {
        return sdkCallback;
    }

    public void setSdkCallback(SdkCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }
}
