package com.fenterex;

/**
 * Goes on with the start-up once the platform splash has closed.
 */
class SplashCallback implements Runnable {
    final SdkInitializer initializer;

    SplashCallback(SdkInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void run() {
        initializer.autoLogin();
    }
}
