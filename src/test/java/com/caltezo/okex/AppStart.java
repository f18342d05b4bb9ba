package com.caltezo.okex;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the app as its launcher does, on the Robolectric host, against
 * the local stand-in for the exchange's servers (see {@link AppStartTest}), then prints the texts
 * the main screen shows and saves a screenshot of it in target/main-screen.png.
 */
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("app.start", "true");
        Result result = new JUnitCore().run(AppStartTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
