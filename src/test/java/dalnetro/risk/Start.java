package dalnetro.risk;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dalnetro.risk.activitys.GuideActivity;

/**
 * The start (not a *Test, so only `mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` runs it):
 * a fresh install opened from the launcher, through the guide, to the screen the app rests on.
 * Prints each screen with its text and saves the last one as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.launch();
            // The guide shows only on a fresh install's first start. A start that lands elsewhere
            // goes straight on.
            if (driver.current instanceof GuideActivity) {
                driver.leaveGuide();
            }
            for (String screen : driver.transcript) {
                System.out.println("== " + screen);
            }
            System.out.println("-- requests: " + String.join("\n   ", driver.server.log));
            File png = new File("target/start.png");
            // The native graphics mode set on the class gives the PNG real pixels.
            driver.savePng(driver.current, png);
            System.out.println("-- saved " + png.getAbsolutePath());
        } finally {
            // Stops the driver's server even when a step fails.
            driver.stop();
        }
    }
}
